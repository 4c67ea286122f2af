/*
 * Runs a pattern-lock authentication screen on top of AuthBaseActivity: onCreate builds a 3x3
 * PatternLockView wired to a PatternLockListener, and verifyPin or startFidoAuth start the actual
 * check. Helper objects (listener, runnables, verify thread, network callback) are separate
 * classes built with this activity, and the static accessor methods give them read and write
 * access to its private fields and methods. Work coming back from those helpers reaches the screen
 * through runOnUiThread with PatternAuthTask or PatternResultTask. The shared mutable state is
 * attemptCount, pinInput and firstAttempt.
 */
package kr.or.gartavik.nfcs.m.teltevio.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

import unnamed.AuthBaseActivity;
import unnamed.ClearPatternRunnable;
import unnamed.Logger2;
import unnamed.PatternAuthTask;
import unnamed.PatternFidoListener;
import unnamed.PatternLockListener;
import unnamed.PatternNetworkCallback;
import unnamed.PatternResultTask;
import unnamed.PatternVerifyThread;
import unnamed.ResultListener;

public class PatternActivity extends AuthBaseActivity implements View.OnClickListener
    {
    
    public static final String EMPTY = "";
    /**
     * Counts pattern attempts; it only changes through incrementAttemptCount.
     */
    private int attemptCount = 0;
    private String pinInput;
    private TextView errorText2;
    private TextView errorText;
    private PatternLockView patternLockView;
    private SSUserManager.SSFidoListener fidoListener;
    private TextView retryRegText;    private LinearLayout retryRegLayout;
    private LinearLayout errorLayout;
    /**
     * Chooses between the first-time and retry titles in loadAuthData; it is changed only through
     * setFirstAttempt.
     */
    private boolean firstAttempt = true;

    /**
     * Called after super.onCreate; findViewById returns null if no layout holding
     * pattern_lock_view is set by then, and the first setter would then throw.
     */
    private void setupPatternLockView()
        {
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.setDotCount(3);
        patternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        patternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this,
                                                                               R.dimen.pattern_lock_dot_selected_size));
        patternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        patternLockView.setAspectRatioEnabled(true);
        patternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        patternLockView.setDotAnimationDuration(150);
        patternLockView.setPathEndAnimationDuration(100);
        patternLockView.setBackgroundColor(Color.WHITE);
        patternLockView.setNormalStateColor(0xff242530);
        patternLockView.setCorrectStateColor(0xff242530);
        patternLockView.setWrongStateColor(0xffff0000);
        patternLockView.setInStealthMode(false);
        patternLockView.setTactileFeedbackEnabled(true);
        patternLockView.setInputEnabled(true);
        // patternListener is a field initializer, so it is already built here; field initializers
        // run during construction, before onCreate.
        patternLockView.addPatternLockListener(patternListener);
        }
    /**
     * Built with this during construction, in field order, so the helper must not use views that
     * only exist after initAuthUi.
     */
    private ResultListener callback = new PatternNetworkCallback(this);

    @Override
    public void loadAuthData()
        {
        // clientId must be non-null because equalsIgnoreCase is called on it, and both comparisons
        // ignore case.
        if (!clientId.equalsIgnoreCase(Logger2.decodeString(""))
                && !clientId.equalsIgnoreCase(GitpleWebAppInterface.decodeXorString("")))
            {
            if (clientId.equalsIgnoreCase(Logger2.decodeString("")))
                {
                // firstAttempt picks the first-time title or the retry title.
                if (firstAttempt)
                    titleText.setText(getString(R.string.easy_pass_pattern_title));
                else
                    titleText.setText(getString(R.string.easy_pass_pattern_title_retry));
                menuLayout.setVisibility(View.GONE);
                }
            return;
            }
        // Reached only when clientId matches one of the two decoded constants; every other
        // clientId leaves through the return above.
        titleText.setText(getString(R.string.easy_pass_pattern_title_auth));
        menuLayout.setVisibility(View.VISIBLE);
        }

    @Override
    public void initAuthUi()
        {
        menuLayout = findViewById(R.id.llMenu);
        pinLoginLayout = findViewById(R.id.llPinLogin);
        retryRegLayout = findViewById(R.id.llRetryReg);
        errorLayout = findViewById(R.id.llError);
        // The error block starts hidden, and other code shows it when an error arrives.
        errorLayout.setVisibility(View.GONE);

        titleText = findViewById(R.id.tvTitle);
        errorText = findViewById(R.id.tvError);
        errorText2 = findViewById(R.id.tvError2);
        retryRegText = findViewById(R.id.tv_retry_reg);
        pinLoginText = findViewById(R.id.tv_pin_login);
        // The underline flag is ORed into the existing paint flags, so the flags already set are
        // kept.
        retryRegText.setPaintFlags(retryRegText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        pinLoginText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | pinLoginText.getPaintFlags());
        // Both links send their clicks to onClick, which tells them apart by view id.
        pinLoginLayout.setOnClickListener(this);
        retryRegLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progressbar);
        }

    private Runnable pendingRunnable = new ClearPatternRunnable(this);


    private PatternLockViewListener patternListener = new PatternLockListener(this);
    private void showMessage(String originalData, String uafRequest)
        {
        // Can be called from a background thread; the task runs on the UI thread.
        runOnUiThread(new PatternAuthTask(this, uafRequest, originalData));
        }

    private void startVerifyThread(String pinValue)
        {
        PatternVerifyThread verifyThread = new PatternVerifyThread(this);
        // The pattern is set before start(), and start() happens-before everything the new thread
        // runs, so the thread sees the value.
        PatternVerifyThread.setPattern(verifyThread, pinValue);
        // As a daemon thread it does not keep the process's JVM running when it exits.
        verifyThread.setDaemon(true);
        verifyThread.start();
        }



    @Override
    public void onClick(View view)
        {
        // Every click is wrapped in a start/end event pair, including clicks on ids that match no
        // case.
        IMQAMpmAgent.getInstance().startEvent(Logger2.decodeString(""), GitpleWebAppInterface.decodeXorString(""));
        switch (view.getId())
            {
            case R.id.llRetryReg: 
                // The two links return the same empty first argument and differ only in the
                // decoded second value.
                returnResult("", Logger2.decodeString(""));
                break;
            case R.id.llPinLogin: 
                returnResult("", GitpleWebAppInterface.decodeXorString(""));
                break;
            }
        IMQAMpmAgent.getInstance().endEvent(Logger2.decodeString(""), GitpleWebAppInterface.decodeXorString(""));
        }

    public static int incrementAttemptCount(PatternActivity patternactivity)
        {
        // Post-increment returns the old value: with attemptCount 2 it returns 2 and leaves the
        // field at 3.
        return patternactivity.attemptCount++;
        }

    public static TextView getErrorText2(PatternActivity patternactivity)
        {
        return patternactivity.errorText2;
        }

    public static int getAttemptCount(PatternActivity patternactivity)
        {
        return patternactivity.attemptCount;
        }

    public static LinearLayout getErrorLayout(PatternActivity patternactivity)
        {
        return patternactivity.errorLayout;
        }

    public static TextView getErrorText(PatternActivity patternactivity)
        {
        return patternactivity.errorText;
        }

    public static PatternLockView getPatternLockView(PatternActivity patternactivity)
        {
        return patternactivity.patternLockView;
        }

    public static Runnable getPendingRunnable(PatternActivity patternactivity)
        {
        return patternactivity.pendingRunnable;
        }

    public static String getPinInput(PatternActivity patternactivity)
        {
        return patternactivity.pinInput;
        }

    /**
     * Returns the assigned value, so the caller can assign and use it in one expression.
     */
    public static String setPinInput(PatternActivity patternactivity, String pinInput)
        {
        return patternactivity.pinInput = pinInput;
        }

    public static ResultListener getCallback(PatternActivity patternactivity)
        {
        return patternactivity.callback;
        }

    public static void callUpdateError(PatternActivity patternactivity, int errorCode, String errorMessage)
        {
        patternactivity.updateError(errorCode, errorMessage);
        }
    private LinearLayout pinLoginLayout;

    @Override
    public void onCreate(Bundle bundle)
        {
        // The render timing brackets super.onCreate and the pattern view setup, so both are
        // measured.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(bundle);
        setupPatternLockView();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
        }

    public static void callShowMessage(PatternActivity patternactivity, String originalData, String uafRequest)
        {
        patternactivity.showMessage(originalData, uafRequest);
        }

    public static boolean isFirstAttempt(PatternActivity patternactivity)
        {
        return patternactivity.firstAttempt;
        }
    private TextView pinLoginText;

    /**
     * Returns the new value, as the assignment expression does.
     */
    public static boolean setFirstAttempt(PatternActivity patternactivity, boolean firstAttempt)
        {
        return patternactivity.firstAttempt = firstAttempt;
        }
    private LinearLayout menuLayout;

    private void updateError(int errorCode, String errorMessage)
        {
        // Error updates from any thread are passed to the UI thread before they touch views.
        runOnUiThread(new PatternResultTask(this, errorCode, errorMessage));
        }


    @Override
    public void onResume()
        {
        // The start and end calls bracket super so that only the lifecycle call itself is timed.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
        }

    @Override
    public void onStart()
        {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
        }

    public void startFidoAuth(String clientId, String callbackUrl, String uafRequest, String originalData)
        {
        // The verbose log line joins a decoded prefix with originalData.
        Logger2.logVerbose(GitpleWebAppInterface.decodeXorString("") + originalData);
        // Each call makes a new listener and replaces the field, so only the latest clientId is
        // held.
        fidoListener = new PatternFidoListener(this, clientId);
        // titleMode comes from the base class; the last argument is always false here.
        userManager.setFidoListener(fidoListener, this, callbackUrl, uafRequest, originalData, titleMode, false);
        }

    public void verifyPin(String pinValue)
        {
        // Only these clientIds get background verification of the pattern.
        if (clientId.equalsIgnoreCase(Logger2.decodeString("")) || clientId.equalsIgnoreCase(GitpleWebAppInterface.decodeXorString("")) || clientId.equalsIgnoreCase(Logger2.decodeString("")))
            {
            startVerifyThread(pinValue);
            return;
            } else
            {
            // Any other clientId gets an immediate result with two empty strings and no
            // verification.
            returnResult("", "");
            return;
            }
        }

    private TextView titleText;
    }
