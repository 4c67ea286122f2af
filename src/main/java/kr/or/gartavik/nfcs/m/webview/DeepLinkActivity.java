/*
 * Acts as an invisible entry point for deep links. When the launching intent carries the expected
 * action, it rebuilds the link as host plus path, adding a separator and the query when present.
 * It stores the result in the application's deepLinkPath field and finishes at once.
 * GitpleWebViewActivity reads and clears that field in onResume. Each lifecycle step is wrapped in
 * render timing start and end calls.
 */
package kr.or.gartavik.nfcs.m.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.KinfaApplication;

import unnamed.DeepLinkParams;
import unnamed.PatternCodec;

public class DeepLinkActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();

        // The constant is on the left, so a null action simply fails the test; any other action
        // skips to finish and leaves deepLinkPath untouched.
        if ( DeepLinkParams.decryptString("").equals(intent.getAction()) ) {
    	    Uri uri = intent.getData();
    	    
    	    if (uri != null) {
    	        String host = uri.getHost();
    	        String path = uri.getPath();

    	        String query = uri.getQuery();

    	        // Example: host a, path /b and query c=1 give a, /b, the separator and c=1 joined
    	        // together; with no or an empty query the value is just a/b. A null host or path
    	        // is concatenated as the text null.
    	        if ( query != null && !query.isEmpty()) {
                    path = host + path + PatternCodec.decodeString("") + query;
    	        } else {
                    path = host + path;
    	        }
                ((KinfaApplication) getApplicationContext()).deepLinkPath = path;
    	    }
        }
        
        // Runs whether or not a link was stored, so this activity closes right after onCreate.
        finish();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
	}
	
	@Override
	public void onResume() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }
	
	@Override
	public void onStart() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
		super.onStart();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
	}
}
