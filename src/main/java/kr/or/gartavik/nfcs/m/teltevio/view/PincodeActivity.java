/*
 * Shows a six-digit PIN screen built on the TransKey secure keypad and sends the finished PIN to a
 * background verifier. Each keypad callback to input() decrypts the current buffer, checks it and
 * mirrors its length in six dot images. When six digits are complete, the PIN either becomes the
 * first half of a two-step confirmation or goes to handleAuthResult. That method starts a daemon
 * PincodeVerifyThread, and the static wrappers let the helper objects it builds post their results
 * back through runOnUiThread. initAuthUi must bind the views before loadAuthData runs, because
 * loadAuthData and input() use those fields. The fields isFirstInput, firstPin and ignoreNextInput
 * carry the entry state from one callback to the next.
 */
package kr.or.gartavik.nfcs.m.teltevio.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleria.ksw.RSKSWCertManager;
import com.softsecurity.transkey.ITransKeyActionListener;
import com.softsecurity.transkey.ITransKeyActionListenerEx;
import com.softsecurity.transkey.TransKeyActivity;
import com.softsecurity.transkey.TransKeyCipher;
import com.softsecurity.transkey.TransKeyCtrl;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import unnamed.AppConstants;
import unnamed.AuthBaseActivity;
import unnamed.LabelTextB;
import unnamed.PincodeFidoListener;
import unnamed.PincodeResponseHandler;
import unnamed.PincodeResultRunnable;
import unnamed.PincodeVerifyTask;
import unnamed.PincodeVerifyThread;
import unnamed.ResultListener;

/**
 * 간편인증 Pincode 사용자 인증 Activity
 */
public class PincodeActivity extends AuthBaseActivity implements View.OnClickListener,

        ITransKeyActionListener, ITransKeyActionListenerEx {

    private LinearLayout menuLayout;

    private LinearLayout retryRegLayout;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout errorLayout;
    private TextView errorText;
    private TextView errorText2;

    private ImageView pinDot1;
    private ImageView pinDot2;
    private ImageView pinDot3;
    private ImageView pinDot4;
    private ImageView pinDot5;
    private ImageView pinDot6;

    /**
     * True until a complete first entry is copied into firstPin. loadAuthData reads it to choose
     * between the first-entry and re-entry subtitles.
     */
    private boolean isFirstInput = true;
    /**
     * Set just before input() calls BackSpace on a rejected digit. The next input() call clears it
     * and returns early, so the callback caused by the deletion is not treated as a new keystroke.
     */
    private boolean ignoreNextInput = false;
    /**
     * Holds the first complete entry so it can be compared byte by byte with the second. It is
     * sized for exactly six digits, and it is zeroed after it is handed to handleAuthResult.
     */
    private byte[] firstPin = new byte[6];
    private int attemptCount = 0;

    private ArrayList<String> blockedPins;

    /**
     * Post-increment: the method returns the count from before this call, so the first call
     * returns 0 and leaves the count at 1.
     */
    public static int incrementAttemptCount(PincodeActivity activity) {
        return activity.attemptCount++;
    }

    /**
     * These static accessors and wrappers give objects built with this activity, such as
     * PincodeResponseHandler, PincodeResultRunnable and PincodeVerifyTask, access to its private
     * state and helpers.
     */
    public static TextView getErrorText(PincodeActivity activity) {
        return activity.errorText;
    }

    public static int getAttemptCount(PincodeActivity activity) {
        return activity.attemptCount;
    }

    public static LinearLayout getErrorLayout(PincodeActivity activity) {
        return activity.errorLayout;
    }

    public static TextView getErrorText2(PincodeActivity activity) {
        return activity.errorText2;
    }

    public static ResultListener getAuthListener(PincodeActivity activity) {
        return activity.authListener;
    }

    public static void showErrorOnUi(PincodeActivity activity, int messageResId, String errorCode) {
        activity.showErrorOnUiThread(messageResId, errorCode);
    }

    public static void postResultOnUi(PincodeActivity activity, String errorCode, String token) {
        activity.postResultOnUiThread(errorCode, token);
    }

    /**
     * Sends the PIN text to a new PincodeVerifyThread. The thread is marked as a daemon, so it
     * does not keep the process alive. A new thread is started on every call.
     */
    private void startSecureWorker(String payload) {
        PincodeVerifyThread worker = new PincodeVerifyThread(this);
        PincodeVerifyThread.setCode(worker, payload);
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Both helpers wrap their work in a Runnable for runOnUiThread, so a caller on the worker
     * thread can update views safely.
     */
    private void showErrorOnUiThread(int messageResId, String errorCode) {
        runOnUiThread(new PincodeResultRunnable(this, messageResId, errorCode));
    }

    private void postResultOnUiThread(String errorCode, String token) {
        runOnUiThread(new PincodeVerifyTask(this, token, errorCode));
    }

    /**
     * 연속된 숫자 3자리 체크 (123, 234 ...)
     */
    private boolean isSequentialPin(byte[] pin) {

        // n counts how many bytes in a row are exactly one more than the byte before. A result of
        // true needs n to reach 2, meaning three ascending bytes. Example: '4','5','6' gives n=1
        // at '5' and n=2 at '6'. A break such as '4','5','7' resets n to 0.
        int n = 0;
        byte prev = 0;
        for (byte cur : pin) {
            if (prev + 1 == cur) {
                n++;
                if (n >= 2) return true;
            } else {
                n = 0;
            }
            prev = cur;
        }
        return false;
    }

    public RSKSWCertManager mRSKSWCertManager;

    private void initKeypad() {
        // The keypad byte array is created here and handed to the cert manager before initTransKey
        // runs. The intent built by buildKeypadIntent carries this same array, so this order must
        // be kept.
        this.mRSKSWCertManager = RSKSWCertManager.getInstance(this);
        this.g_mdkeyPw = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.mRSKSWCertManager.setCertPwdModeMTranskey(this.g_mdkeyPw);
        // The arguments are positional: 4 is the custom ID, 1 the key type and 25 the maximum
        // length. The views are looked up from the current layout. The done button and key image
        // are passed as null.
        initTransKey(0, 4, 1,
                "", "",
                25, AppConstants.resolveText(""),
                5, true,
                this.findViewById(R.id.keypadContainer),
                this.findViewById(R.id.editText),
                this.findViewById(R.id.keyscroll),
                this.findViewById(R.id.keylayout),
                null,
                this.findViewById(R.id.keypadBallon),
                null, false);
    }

    /**
     * 같은 숫자 3번 연속 체크 (000, 111 ...)
     */
    private boolean hasTripleRepeat(byte[] pin) {
        // Only the last three bytes are compared. Example: 1,1,1,2 passes this check, while
        // 2,1,1,1 fails it. Arrays shorter than three bytes always pass.
        return pin.length >= 3 && pin[pin.length - 1] == pin[pin.length - 2] && pin[pin.length - 2] == pin[pin.length - 3];
    }

    /**
     * Resets all six dots to gray, then paints the first pos-1 dots red. Example: pos 4 turns dots
     * 1 to 3 red and leaves dot 4 gray. That matches the buffer after input() removes the rejected
     * fourth digit with BackSpace.
     */
    private void showErrorDots(int pos) {
        this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        for (int k = 0; k < pos - 1; k++) {
            switch (k + 1) {
                case 1:
                    this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
                case 2:
                    this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
                case 3:
                    this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
                case 4:
                    this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
                case 5:
                    this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
                case 6:
                    this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_red);
                    break;
            }
        }
    }

    @Override
    public void loadAuthData() {
        if (this.clientId.equalsIgnoreCase(AppConstants.resolveText(""))) {
            this.subtitleText.setText(getString(R.string.easy_pass_pincode_subtitle_auth)); //pin code 입력
            this.menuLayout.setVisibility(View.VISIBLE);
        } else if (this.clientId.equalsIgnoreCase(WebViewAndroidBridge.decryptString(""))) {
            // isFirstInput picks the subtitle: the plain prompt before the first entry, the retry
            // prompt after it.
            if (this.isFirstInput) {
                this.subtitleText.setText(getString(R.string.easy_pass_pincode_subtitle)); //pin code 입력
            } else {
                this.subtitleText.setText(getString(R.string.easy_pass_pincode_subtitle_retry)); //pin code 재 입력
            }
            this.menuLayout.setVisibility(View.GONE);
        }

        this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_gray);

        // The keypad is rebuilt on every load instead of once, so each prompt starts from an empty
        // keypad buffer.
        initKeypad();

        this.keypadCtrl.showKeypad(4);
    }

    // 사용자 인증결과 콜백
    private ResultListener authListener = new PincodeResponseHandler(this);


    /**
     * <pre>
     *      설명 : UI 관련 컴포넌트 초기화와 속성 설정 작업 처리
     * </pre>
     */
    @Override
    public void initAuthUi() {


        // 레이아웃 객체 *
        menuLayout = findViewById(R.id.llMenu);
        retryRegLayout = findViewById(R.id.llRetryReg);

        titleText = findViewById(R.id.tvTitle);
        subtitleText = findViewById(R.id.tvSubTitle);
        errorLayout = findViewById(R.id.llError);
        // The error area starts hidden. validatePin and input() show it only when a check fails.
        errorLayout.setVisibility(View.GONE);
        errorText = findViewById(R.id.tvError);
        errorText2 = findViewById(R.id.tvError2);

        TextView textView = findViewById(R.id.tv_retry_reg);
        // Adds the underline flag to the existing paint flags with a bitwise OR, so other flags
        // are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // 버튼 객체 *
        retryRegLayout.setOnClickListener(this);

        // 프로그레스 바 객체 *
        progressBar = findViewById(R.id.progressbar);


        // PIN 표시 이미지
        pinDot1 = findViewById(R.id.iv1);
        pinDot2 = findViewById(R.id.iv2);
        pinDot3 = findViewById(R.id.iv3);
        pinDot4 = findViewById(R.id.iv4);
        pinDot5 = findViewById(R.id.iv5);
        pinDot6 = findViewById(R.id.iv6);

        // Tapping any dot reopens the keypad through onClick.
        pinDot1.setOnClickListener(this);
        pinDot2.setOnClickListener(this);
        pinDot3.setOnClickListener(this);
        pinDot4.setOnClickListener(this);
        pinDot5.setOnClickListener(this);
        pinDot6.setOnClickListener(this);

    }

    /**
     * Holds whether the last input() call had status 0. A PIN is only acted on when this is true
     * and the length is 6.
     */
    private boolean isFullClear = true;
    /**
     * Result of the last validation. It stays true for client types that skip validatePin.
     */
    private boolean isInputValid = false;
    // TransKey 키패드 설정용 바이트 배열
    public byte[] g_mdkeyPw = null;
    public TransKeyCtrl keypadCtrl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the intent has no extras, blockedPins stays null; validatePin checks for null and
            // then skips the blocked-list check.
            blockedPins = extras.getStringArrayList(WebViewAndroidBridge.decryptString(""));
        }
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();

        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
    }

    /**
     * <pre>
     *     설명 : TransKey 키패드 초기화용 Intent 생성함수
     * </pre>
     * @param inputType    int
     * @param keypadType    int
     * @param initText    String
     * @param hintText    String
     * @param maxLength    int
     * @param keypadMsg    String
     * @param keyIndex    int
     * @param keyPadWidthRatio    int
     * @param checkOverlay    boolean
     */
    public Intent buildKeypadIntent(int inputType, int keypadType, String initText,
                                      String hintText, int maxLength, String keypadMsg,
                                      int keyIndex, int keyPadWidthRatio, boolean checkOverlay) {

        // Combines the caller's values with many fixed extras for TransKeyActivity. The byte array
        // from g_mdkeyPw is added as well, so initKeypad must assign it before this method is
        // reached through initTransKey.
        Intent intent = new Intent(getApplicationContext(), TransKeyActivity.class);
        intent.putExtra(AppConstants.resolveText(""), inputType);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), keypadType);
        intent.putExtra(AppConstants.resolveText(""), initText);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), false);
        intent.putExtra(AppConstants.resolveText(""), maxLength);

        intent.putExtra(WebViewAndroidBridge.decryptString(""), keypadMsg);
        intent.putExtra(AppConstants.resolveText(""), 1);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), this.g_mdkeyPw);
        intent.putExtra(AppConstants.resolveText(""), hintText);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), 0);
        intent.putExtra(AppConstants.resolveText(""), true);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), keyPadWidthRatio);
        intent.putExtra(AppConstants.resolveText(""), false);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), AppConstants.resolveText(""));
        intent.putExtra(WebViewAndroidBridge.decryptString(""), true);
        intent.putExtra(AppConstants.resolveText(""), true);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), false);
        intent.putExtra(AppConstants.resolveText(""), 6);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), true);
        intent.putExtra(AppConstants.resolveText(""), checkOverlay);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), false);
        intent.putExtra(AppConstants.resolveText(""), true);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), AppConstants.resolveText(""));
        intent.putExtra(WebViewAndroidBridge.decryptString(""), false);
        intent.putExtra(AppConstants.resolveText(""), 1.0F);
        intent.putExtra(WebViewAndroidBridge.decryptString(""), 0.44F);
        intent.putExtra(AppConstants.resolveText(""), false);

        return intent;
    }

    @Override
    /* ITransKeyActionListener 리스너 함수 재정의 */
    public void input(int status) {
        // The buffer is decrypted before the ignoreNextInput check, so its length always matches
        // what the keypad currently holds.
        int pinLength = keypadCtrl.getInputLength();
        TransKeyCipher transkeyCipher = new TransKeyCipher(AppConstants.resolveText(""));

        transkeyCipher.setSecureKey(keypadCtrl.getSecureKey());

        byte[] pin = new byte[pinLength];
        transkeyCipher.getDecryptCipherData(keypadCtrl.getCipherData(), pin);

        if(ignoreNextInput){
            ignoreNextInput = false;
            return;
        }

        isFullClear = false;

        // Only status 0 marks the input as complete. Any other status still updates the dots but
        // never submits the PIN.
        if (status == 0) {
            isFullClear = true;
        }

        isInputValid = true;

        // Pattern and blocked-list checks run only for this client type. For other types,
        // isInputValid stays true.
        if(this.clientId.equalsIgnoreCase(WebViewAndroidBridge.decryptString(""))) {
            isInputValid = validatePin(pin);
        }

        if (!isInputValid) {
            // BackSpace로 인해 다시 호출되는 input 무시
            ignoreNextInput = true;
            // Removes the digit that failed the check. The callback this deletion triggers is
            // skipped through ignoreNextInput.
            keypadCtrl.BackSpace();

            return;
        }

        this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        // Colors one dot blue for each digit entered. Example: pinLength 3 colors dots 1 to 3.
        for (int k = 0; k < pinLength; k++) {
            switch (k + 1) {
                case 1:
                    this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
                case 2:
                    this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
                case 3:
                    this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
                case 4:
                    this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
                case 5:
                    this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
                case 6:
                    this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_blue);
                    break;
            }
        }

        if (isFullClear && pinLength == 6) {
            // First stage of a confirmation: copy the six digits into firstPin, flip isFirstInput,
            // and call loadAuthData to show the re-entry prompt on a fresh keypad.
            if (this.clientId.equalsIgnoreCase(AppConstants.resolveText("")) && isFirstInput) {
                if (isInputValid) {
                    for (int i = 0; i < pinLength; i++) {
                        firstPin[i] = pin[i];
                    }
                    isFirstInput = false;
                    loadAuthData();
                }
            } else if (clientId.equalsIgnoreCase(WebViewAndroidBridge.decryptString(""))) {
                // Compares all six bytes of the stored first entry with the second. On a mismatch,
                // the retry error is shown and the screen reloads for another entry.
                if (!arePrefixEqual(firstPin, pin, pinLength)) {

                    errorLayout.setVisibility(View.VISIBLE);
                    errorText.setText(getString(R.string.easy_pass_pincode_retry_error));
                    loadAuthData();
                } else {
                    if (isInputValid) {
                        // The stored first entry is submitted; it equals the second entry at this
                        // point.
                        handleAuthResult(clientId, callbackUrl, LabelTextB.toText(firstPin));

                        /**
                         * 사용한 핀 초기화
                         */
                        if (firstPin != null) {
                            for (int i = 0; i < firstPin.length; i++) { firstPin[i] = (byte)0x00; }
                        }
                    }
                }
            } else {
                // Any other client type submits the current entry directly, with no confirmation
                // step.
                handleAuthResult(clientId, callbackUrl, LabelTextB.toText(pin));
            }
        }


        // Overwrites the decrypted digits before the method returns, so the plaintext PIN does not
        // stay in this buffer.
        for (int i = 0; i < pinLength; i++) {
            pin[i] = (byte)0x00;
        }

    }

    /**
     * Runs three checks in order, and the first failure wins: a triple repeat at the end, three
     * ascending bytes, then the blocked list. Each failure shows its own message, marks red dots
     * and returns false. Success hides the error area and clears its text.
     */
    private boolean validatePin(final byte[] pin) {

        int pinLength = pin.length;

        if (hasTripleRepeat(pin)) { // 같은 숫자 3번 반복 에러 처리
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(R.string.easy_pass_pincode_error1);
            showErrorDots(pinLength);

            return false;
        }

        if (isSequentialPin(pin)) { // 연속된 패턴 차단
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(R.string.easy_pass_pincode_error2);
            showErrorDots(pinLength);

            return false;
        }

        if (blockedPins != null && blockedPins.size() > 0) { // 사용 불가 핀코드 에러 처리
            // Each blocked entry is compared with the tail of the PIN of the same length. Example:
            // blocked "12" and a PIN ending in "...3412" compares "12" with "12" and fails.
            // Entries longer than the digits entered so far are skipped until the PIN grows.
            for (int idx = 0; idx < blockedPins.size(); idx++) {
                String blockedPin = blockedPins.get(idx);

                byte[] blocked = blockedPin.getBytes();
                if (pinLength >= blocked.length) {

                    byte[] subPasswd = new byte[blocked.length];
                    System.arraycopy(pin, pinLength - blocked.length, subPasswd, 0, blocked.length);

                    boolean isBlocked = arePrefixEqual(blocked, subPasswd, blocked.length);

                    if (isBlocked) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.easy_pass_pincode_error3);
                        showErrorDots(pinLength);
                    }

                    // The copied tail is zeroed before the early return, so it does not outlive
                    // the check.
                    for (int i = 0; i < subPasswd.length; i++) {
                        subPasswd[i] = (byte) 0x00;
                    }

                    if (isBlocked) return false;
                }
            }
        }

        errorLayout.setVisibility(View.GONE);
        errorText.setText(null);

        return true;
    }

    /**
     * Compares only the first prefixLen bytes. Both arrays must hold at least that many bytes, or
     * an ArrayIndexOutOfBoundsException is thrown. input() passes the six-byte firstPin with a
     * length of 6.
     */
    private boolean arePrefixEqual(byte[] a, byte[] b, int prefixLen) {
        for (int i = 0; i < prefixLen; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /**
     * Pincode TransKey 입력 클릭 이벤트 처리
     */
    @Override
    public void onClick(View v) {

        // The performance event brackets the whole click handling, including the keypad call or
        // returnResult.
        IMQAMpmAgent.getInstance().startEvent(WebViewAndroidBridge.decryptString(""), AppConstants.resolveText(""));

        switch (v.getId()) {
            case R.id.iv1:
            case R.id.iv2:
            case R.id.iv3:
            case R.id.iv4:
            case R.id.iv5:
            case R.id.iv6:
                // Any dot reopens the keypad in mode 4, the same mode loadAuthData uses.
                this.keypadCtrl.showKeypad(4);
                break;
            case R.id.llRetryReg: // 재등록
                // The retry link returns a result with an empty first argument and does not go
                // through the PIN checks.
                returnResult("", WebViewAndroidBridge.decryptString(""));
                break;
        }

        IMQAMpmAgent.getInstance().endEvent(AppConstants.resolveText(""), WebViewAndroidBridge.decryptString(""));

    }


    @Override
    public void done(Intent info) {
        // When the keypad reports done, all dots go back to gray. The keypad's stored digits are
        // not touched here.
        this.pinDot1.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot2.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot3.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot4.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot5.setImageResource(R.drawable.kinfa_pincode_circle_gray);
        this.pinDot6.setImageResource(R.drawable.kinfa_pincode_circle_gray);

    }

    /*ITransKeyActionListener 리스너 cancel 함수 재정의*/
    @Override
    public void cancel(Intent info) {
    }

    public void initTransKey(int inputType, int customID, int keyType, String initText,
                             String hintText, int maxLength, String keyboardSubject, int keyIndex,
                             boolean arrange, FrameLayout mainLayout, EditText mEditText, HorizontalScrollView mKeySc,
                             LinearLayout mKeyScL, ImageButton ksCtrl_done, RelativeLayout ksCtrl_ballon,
                             ImageView ksCtrl_keyImg, boolean isCrypted) {
        // The keypad controller is created once and reused; later calls only run init again with a
        // new intent.
        if (this.keypadCtrl == null) {
            keypadCtrl = new TransKeyCtrl(this);
        }

        // Arguments are passed by position: customID becomes the intent's input type and keyType
        // its keypad type. The fixed 40 is the width ratio, and isCrypted fills the overlay-check
        // parameter.
        Intent intent = buildKeypadIntent(customID, keyType, initText,
                hintText, maxLength, keyboardSubject,
                keyIndex, 40, isCrypted);


        keypadCtrl.init(intent, mainLayout, mEditText, mKeySc, mKeyScL, ksCtrl_done, ksCtrl_ballon, ksCtrl_keyImg);
        keypadCtrl.setReArrangeKeapad(arrange);
        // Registers this activity for both listener interfaces, so input(), done() and cancel()
        // receive the keypad events.
        keypadCtrl.setTransKeyListener(this);
        keypadCtrl.setTransKeyListenerEx(this);
    }

    public void initFido(String wpt, String start_url, String app_url, String pincode_key_1) {
        // The listener is kept in a field and registered with userManager, along with the given
        // URLs, key, the inherited titleMode and a fixed true.
        fidoListener = new PincodeFidoListener(this, wpt);

        userManager.setFidoListener(
                fidoListener,
                this,
                start_url,
                app_url,
                pincode_key_1,
                titleMode,
                true);
    }

    private SSUserManager.SSFidoListener fidoListener;

    public void handleAuthResult(String requestType, String url, String pin) {
        // Only three resolved request types are accepted. Any other value ends with
        // returnResult("", "") and starts no worker.
        if (!requestType.equalsIgnoreCase(AppConstants.resolveText(""))
                && !requestType.equalsIgnoreCase(WebViewAndroidBridge.decryptString(""))
                && !requestType.equalsIgnoreCase(AppConstants.resolveText(""))) {
            returnResult("", ""); // 비정상 요청
            return;
        }
        // Verification runs off the UI thread. Its outcome comes back through the static wrappers,
        // which post to the UI thread.
        startSecureWorker(pin);
    }

}
