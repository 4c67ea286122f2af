/*
 * Wraps a click listener so that each click is reported to the agent as an event, then passed on.
 * The event is keyed by the wrapped listener's class name and by "onClick#" plus the given id.
 */
package io.ralvotro.mpm.event;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

// 람다로 만든 click listener 를 감싸 click 을 event 로 기록한다
public class IMQAOnClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final int id;

    private IMQAOnClickListener(View.OnClickListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    public static View.OnClickListener newInstance(View.OnClickListener listener, int id) {
        return new IMQAOnClickListener(listener, id);
    }

    @Override
    public void onClick(View v) {
        String className = listener.getClass().getName();
        IMQAMpmAgent.getInstance().startEvent(className, "onClick#" + id);
        try {
            listener.onClick(v);
        } finally {
            // The finally block closes the event even when the wrapped listener throws.
            IMQAMpmAgent.getInstance().endEvent(className, "onClick#" + id);
        }
    }
}
