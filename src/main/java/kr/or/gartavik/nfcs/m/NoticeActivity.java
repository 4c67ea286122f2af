/*
 * Shows a notice whose time stamp, title and message come from Firebase Remote Config and fill
 * three TextViews. Its button finishes the activity. onCreate, onStart and onResume each wrap
 * their work in IMQAMpmAgent.startRender and endRender with the matching ActivityRenderData phase,
 * so the agent measures each callback, including the super call.
 */
package kr.or.gartavik.nfcs.m;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.event.IMQAOnClickListener;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

import unnamed.UrlFetchThread;

public class NoticeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // startRender comes before super.onCreate, so the CREATED span also covers the framework's
        // create work and the layout inflation.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // No fetch or activate is done here, so the three texts are whatever Remote Config values
        // are active when the activity is created.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String timeStamp = firebaseRemoteConfig.getString(UrlFetchThread.decodeString(""));
        String title = firebaseRemoteConfig.getString(GitpleWebAppInterface.decodeXorString(""));
        String msg = firebaseRemoteConfig.getString(UrlFetchThread.decodeString(""));

        TextView tvTimeStamp = findViewById(R.id.tv_notice_time_stamp);
        tvTimeStamp.setText(timeStamp);

        TextView tvTitle = findViewById(R.id.tv_notice_title);
        tvTitle.setText(title);

        TextView tvMsg = findViewById(R.id.tv_notice_msg);
        tvMsg.setText(msg);

        // 액티비티 종료
        findViewById(R.id.btn_goto_app).setOnClickListener(IMQAOnClickListener.newInstance(view -> finish(), 28));


        // This closes the CREATED span opened at the top, after the view setup and the wrapped
        // click listener are in place.
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onResume() {

        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);


        super.onResume();
        // The RESUMED span covers only super.onResume, because nothing else runs between the two
        // render calls.
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onStart() {

        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);


        super.onStart();

        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
    }
}
