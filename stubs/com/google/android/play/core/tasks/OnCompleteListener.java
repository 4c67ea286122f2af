// Stand-in for Play Core 1.x tasks (com.google.android.play:core, not served; review 2.x has another API).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
