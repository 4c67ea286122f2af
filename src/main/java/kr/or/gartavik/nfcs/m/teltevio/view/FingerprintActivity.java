/*
 * Drives a fingerprint authentication step on top of AuthBaseActivity. initAuthUi binds the views,
 * loadAuthData sets the title and menu for the client, and every onResume dispatches on clientId
 * through handleStatus, either to a background login thread or to startFidoAuth. startFidoAuth
 * checks the device through userManager and registers a FingerprintAuthCallback, and otherwise
 * queues a notice. returnResult, which the PIN-login and re-register links also reach, cancels
 * fingerprint sensing, drops userManager and cancels the timeout timer. The static methods at the
 * end expose private state and helpers to the separate callback, task and runnable classes that
 * take this activity as an argument.
 */
package kr.or.gartavik.nfcs.m.teltevio.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.util.Timer;

import kr.or.gartavik.nfcs.m.R;

import unnamed.AuthBaseActivity;
import unnamed.FidoCallbackImpl;
import unnamed.FingerprintAuthCallback;
import unnamed.FingerprintAuthTask;
import unnamed.FingerprintLoginThread;
import unnamed.FingerprintResultRunnable;
import unnamed.FingerprintTimerTask;
import unnamed.DelayedMessageRunnable;
import unnamed.PatternCodec;
import unnamed.ResultListener;
import unnamed.UrlFetchThread;

public class FingerprintActivity extends AuthBaseActivity implements View.OnClickListener {

    private LinearLayout menuLayout;
    private ImageView fingerprintImage;
    private LinearLayout llPinLogin;
    private LinearLayout retryRegLayout;
    private LinearLayout errorLayout;
    private TextView titleText;
    private TextView errorText, errorText2;

    /**
     * Read and written only through the static accessors below.
     */
    private int attemptCount = 0;

    /**
     * Holds one pending timeout at a time, because restartTimeoutTimer cancels the old timer
     * before creating a new one and returnResult cancels and nulls it.
     */
    public Timer timeoutTimer;
    /**
     * Not changed inside this class, and read or set only through isFidoActive and setFidoActive.
     */
    private boolean fidoActive = false;

    private SSUserManager.SSFidoListener fidoListener;
    /**
     * Created once with this activity and handed out by getFidoCallback.
     */
    private ResultListener fidoCallback = new FidoCallbackImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The render measurement brackets the superclass call, so the recorded span covers
        // super.onCreate.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onStart() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this,ActivityRenderData.STARTED);
    }

    @Override
    public void initAuthUi() {

        menuLayout = findViewById(R.id.llMenu);
        llPinLogin = findViewById(R.id.llPinLogin);
        retryRegLayout = findViewById(R.id.llRetryReg);
        fingerprintImage = findViewById(R.id.ivFingerprint);
        errorLayout = findViewById(R.id.llError);
        errorLayout.setVisibility(View.GONE);
        titleText = findViewById(R.id.tvTitle);
        errorText = findViewById(R.id.tvError);
        errorText2 = findViewById(R.id.tvError2);
        TextView retry_reg = findViewById(R.id.tv_retry_reg);
        TextView pinLogin = findViewById(R.id.tv_pin_login);
        // OR-ing the underline flag keeps the paint flags already set on the text.
        retry_reg.setPaintFlags(retry_reg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pinLogin.setPaintFlags(pinLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        llPinLogin.setOnClickListener(this);
        retryRegLayout.setOnClickListener(this);

        // progressBar is an inherited field, bound here with the other views.
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void loadAuthData() {

        // Title and menu visibility are chosen by clientId, and a clientId that matches no branch
        // leaves both as the layout defines them.
        if(clientId.equalsIgnoreCase(UrlFetchThread.decodeString(""))||clientId.equalsIgnoreCase(PatternCodec.decodeString(""))){         // 우측 상단 '메뉴' 표시
            titleText.setText(getString(R.string.easy_pass_fingerprint_title_auth));
            menuLayout.setVisibility(View.VISIBLE);
        }else if(clientId.equalsIgnoreCase(UrlFetchThread.decodeString(""))){     // 우측 상단 '메뉴' 비활성화
            titleText.setText(getString(R.string.easy_pass_fingerprint_title));
            menuLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void returnResult(String clientId, String result) {

        // Superclass handling runs first, then sensing stops. stopFidoAuth nulls userManager, so
        // startFidoAuth returns at once until userManager is assigned again.
        super.returnResult(clientId,result);
        stopFidoAuth();

        if (this.timeoutTimer != null) {
            timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    /**
     * Runs on every resume, and _id must be non-null because equalsIgnoreCase is called on it. An
     * unmatched id reports empty clientId and result through returnResult.
     */
    public void handleStatus(String _id, String callbackUrl) {

        if(_id.equalsIgnoreCase(PatternCodec.decodeString(""))){

            startLoginThread();

        }else if(_id.equalsIgnoreCase(UrlFetchThread.decodeString(""))){

            startLoginThread();

        } else if(_id.equalsIgnoreCase(PatternCodec.decodeString(""))){

            startFidoAuth(_id,callbackUrl,titleMode,titleMode);

        }else{

            returnResult("","");

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity and consumes the event, while other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    private void startLoginThread(){

        FingerprintLoginThread thread = new FingerprintLoginThread(this);

        // As a daemon, this thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    public void startFidoAuth(String _id, String callbackUrl, String uafRequest, String purpose) {

        if (userManager == null) {
            return;
        }

        int fidoRet = userManager.SSCheckDevice();

        // Only a return of 0 from SSCheckDevice leads to listener registration, and any other
        // value posts the notice text without auto close.
        if (fidoRet == 0) {

            this.fidoListener = new FingerprintAuthCallback(this,_id, callbackUrl);
            // The listener is also kept in fidoListener, tied to this _id and callbackUrl.
            userManager.setFidoListener(this.fidoListener, this, callbackUrl, uafRequest, purpose, this.titleMode, true);


        } else {

            showMessageDelayed(getString(R.string.easy_pass_fingerprint_noti_dialog_title),false );

        }
    }

    private void stopFidoAuth() {

        if (userManager != null) {

            // Cancellation comes before the reference is dropped, because after that nothing here
            // can reach the manager to cancel it.
            userManager.SSCancelFingerprint();

            this.userManager = null;
        }
    }

    private void restartTimeoutTimer() {

        if (this.timeoutTimer != null) {

            timeoutTimer.cancel();
            this.timeoutTimer = null;
        }

        // A new Timer is created because a cancelled java.util.Timer cannot schedule further
        // tasks. FingerprintTimerTask runs once after 30000 ms, that is 30 seconds.
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new FingerprintTimerTask(this), 30000);
    }

    @Override
    public void onClick(View v) {

        // Event measurement wraps the click handling, with the same decoded name pair passed to
        // start and end.
        IMQAMpmAgent.getInstance().startEvent(UrlFetchThread.decodeString(""),PatternCodec.decodeString(""));

        switch (v.getId()) {

            case R.id.llPinLogin:      // PIN 로그인으로
                // Both links report a decoded result code with an empty clientId through
                // returnResult, which also stops sensing and the timer.
                this.returnResult("",PatternCodec.decodeString(""));
                break;
            case R.id.llRetryReg:      // 지문 재등록
                this.returnResult("",UrlFetchThread.decodeString(""));
                break;
            default:

                break;
        }

        IMQAMpmAgent.getInstance().endEvent(UrlFetchThread.decodeString(""),PatternCodec.decodeString(""));

    }

    private void showStatusText(final String text) {

        // Posting through runOnUiThread lets this be called from a background thread while the
        // view update still runs on the UI thread.
        runOnUiThread(new FingerprintAuthTask(this,text));

    }

    private void showErrorMessage(final int errStatus,final String errMsg) {

        runOnUiThread(new FingerprintResultRunnable(this, errStatus, errMsg));

    }

    private void showMessageDelayed(final String text,final boolean autoClose) {

        // A delay of 0 still posts to the main looper's queue, so the runnable runs after the
        // current main-thread work instead of inline.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedMessageRunnable(this,text,autoClose), 0);

    }


    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this,ActivityRenderData.RESUMED);
        super.onResume();


        // Because this runs on each resume, returning to the screen starts the login thread or
        // fingerprint flow again.
        handleStatus(clientId, callbackUrl);


        IMQAMpmAgent.getInstance().endRender(this,ActivityRenderData.RESUMED);
    }

    public static int getAttemptCount(FingerprintActivity instance) {
        return instance.attemptCount;
    }

    /**
     * Post-increment returns the count before adding one, so a count of 2 returns 2 and leaves 3.
     */
    public static int incrementAttemptCount(FingerprintActivity instance) {
        return instance.attemptCount++;
    }

    /**
     * Returns the value just stored, so a call can be used like an assignment.
     */
    public static int setAttemptCount(FingerprintActivity instance, int value) {
        instance.attemptCount = value;
        return value;
    }

    public static ImageView getFingerprintImage(FingerprintActivity instance) {
        return instance.fingerprintImage;
    }

    public static LinearLayout getErrorLayout(FingerprintActivity instance) {
        return instance.errorLayout;
    }

    public static TextView getErrorText(FingerprintActivity instance) {
        return instance.errorText;
    }

    public static ResultListener getFidoCallback(FingerprintActivity instance) {
        return instance.fidoCallback;
    }

    /**
     * These static bridges let the separate task and callback classes call private helpers, and
     * each one needs a non-null instance.
     */
    public static void invokeRestartTimeout(FingerprintActivity instance) {
        instance.restartTimeoutTimer();
    }

    public static void invokeShowErrorMessage(FingerprintActivity instance, int errStatus, String errMsg) {
        instance.showErrorMessage(errStatus, errMsg);
    }

    public static void invokeShowStatusText(FingerprintActivity instance, String text) {
        instance.showStatusText(text);
    }

    public static void invokeShowMessageDelayed(FingerprintActivity instance, String text, boolean autoClose) {
        instance.showMessageDelayed(text, autoClose);
    }

    public static boolean isFidoActive(FingerprintActivity instance) {
        return instance.fidoActive;
    }

    /**
     * Returns the stored value, the same as setAttemptCount.
     */
    public static boolean setFidoActive(FingerprintActivity instance, boolean value) {
        instance.fidoActive = value;
        return value;
    }
}
