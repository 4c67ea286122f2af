/*
 * Initialises the app's SDKs in a fixed order during Application.onCreate. SSUserManager is set up
 * first. Next an IMQAOption is built and handed to IMQAMpmAgent along with the context and project
 * key before init runs. FirebaseApp is initialised last.
 */
package kr.or.gartavik.nfcs.m;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import io.ralvotro.core.IMQAOption;
import io.ralvotro.mpm.IMQAMpmAgent;

import unnamed.PatternCodec;
import unnamed.SharedPrefs;

public class KinfaApplication extends Application {

	public String deepLinkPath = "";
	public String ucpidSignResult = "";

	private void initStonePass() {
		SSUserManager userManager = new SSUserManager();
		userManager.SSInit(this, null, PatternCodec.decodeString(""));
	}

	private void initImqaAgent() {
		IMQAOption option = new IMQAOption();
		option.setServerUrl(PatternCodec.decodeString(""));
		option.setCrashServerUrl(SharedPrefs.unscrambleText(""));
		option.setBuildType(false);
		option.setUploadPeriod(true);
		option.setKeepFileAtUploadFail(false);
		option.setDumpInterval(10000);
		option.setFileInterval(5);
		option.setHttpTracing(true);
		option.setCompressZstd(true);


		// The option, context and project key are set in the chain before init, so the agent is
		// configured by the time init is called.
		IMQAMpmAgent.getInstance()
				.setOption(option)
				.setContext(this,
						PatternCodec.decodeString(""))
				.setProjectKey(SharedPrefs.unscrambleText(""))
				.init();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initStonePass();
		initImqaAgent();
		//Firebase 설정
		FirebaseApp.initializeApp(this);
	}
}
