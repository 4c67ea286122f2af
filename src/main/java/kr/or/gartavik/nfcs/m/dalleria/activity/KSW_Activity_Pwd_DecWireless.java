/*
 * Collects a certificate password through a secure on-screen keypad, then uses it with the chosen
 * certificate to sign data, to check the password before a background task, or to open a
 * certificate export screen, and returns the outcome to the caller through setResult. onCreate
 * reads the caller's bundle, builds the keypad controller, and onResume shows the keypad. The
 * keypad's done callback turns the typed text into a cipher string in encryptPassword and calls
 * processPassword right away. processPassword reads shared fields set earlier (bundle,
 * resultIntent, pwd, encryptPassword, cmgr, cert), branches on values in the bundle, and either
 * finishes with a result or shows an error dialog that counts failures. When debug logging is on,
 * onResume skips the keypad and feeds processPassword a certificate path and cipher text taken
 * from LogFacade.
 */
package kr.or.gartavik.nfcs.m.dalleria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;
import com.softsecurity.transkey.Global;
import com.softsecurity.transkey.ITransKeyActionListener;
import com.softsecurity.transkey.ITransKeyActionListenerEx;
import com.softsecurity.transkey.TransKeyActivity;
import com.softsecurity.transkey.TransKeyCipher;
import com.softsecurity.transkey.TransKeyCtrl;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.KinfaApplication;
import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import unnamed.CertFileStore;
import unnamed.MessageDialog;
import unnamed.LogFacade;
import unnamed.Logger2;
import unnamed.NativeConstants;
import unnamed.DeepLinkParams;
import unnamed.Crypto;
import unnamed.CancelClickListener;
import unnamed.ProgressTask;
import unnamed.CertificateStore;
import unnamed.CertStrings;

public class KSW_Activity_Pwd_DecWireless extends KinfaBaseActivity implements
        View.OnClickListener, ITransKeyActionListener, ITransKeyActionListenerEx
{
  /**
   * Caller parameters read from the launch intent in onCreate; processPassword reads its mode
   * strings from here and writes result strings back into it before attaching it to resultIntent.
   */
  public Bundle bundle = null;
  public String bioPinPayload;
  public byte[] signature = null;
  public byte[] randomData = null;
  public byte[] certData = null;
  /**
   * A 20-byte array created in onCreate; the same reference goes to the cert manager's mode
   * setters, into the keypad intent, and into getPasswdFromTranskeyEncData.
   */
  public byte[] pwd = null;
  public EditText inputField = null;
  public Intent resultIntent = null;
  public RSKSWCertificate cert = null;
  public ViewGroup keyScroll = null;
  public ViewGroup keyLayout = null;
  /**
   * Hex cipher text of the typed password, set by done, by onActivityResult or by the debug path
   * in onResume, and set to null by cancel; the confirm button is enabled only while it is
   * non-empty.
   */
  public String encryptPassword;
  public String tkPlainData;
  public String tempInput = "";
  public String tempValue = "";
  public Hashtable<?, ?> paramTable = new Hashtable<>();
  public TransKeyCtrl tkCtrl = null;
  public String dirPath = null;
  public String encPwd = null;
  public RSKSWCertManager cmgr = null;
  public ProgressDialog progressDialog = null;
  private FrameLayout fl_total = null;
  private Button btn_confirm;
  private MessageDialog mMessageDialog = null;
  private static final int REQUEST_TRANSKEY = 100;
  private static final int REQUEST_EXPORT_CERT = 200;
  /**
   * Incremented on each wrong password in processPassword and not reset within this class; the
   * extra warning text is added only when the count equals 5.
   */
  private int failCount = 0;
  private View.OnClickListener cancelListener = new CancelClickListener(this);
  private TextView tvTitleBar = null;
  private ImageView imgPrevious = null;
  private TextView tvClose = null;
  /**
   * True while the keypad is open (set by onClick, cleared by done and cancel); onBackPressed uses
   * it to close the keypad instead of the screen.
   */
  public boolean is_KeypadActivity = false;

  public String errorMessage = "";
  /**
   * Turns encryptPassword into password bytes for the selected certificate and runs the action
   * chosen by the bundle. Results go out through bundle and resultIntent, failures through
   * showErrorDialog and failCount. The password buffers are wiped before the method exits.
   */
  private void processPassword() {
    RSKSWCertificate target = null;
    byte[] passwordBytes = null;
    byte[] transkeyDecrypted = null;

    // With debug logging on and a non-empty log path and tag, the certificate that onResume loaded
    // is used. Otherwise the selected certificate is fetched and also stored in cert, so branches
    // that read cert see the same object as target.
    if (LogFacade.isDebugEnabled() && !LogFacade.getLogPath().equals("") &&
            !LogFacade.getLogTag().equals(""))
    {
      target = cert;
    }
    else
    {
      target = cert = CertificateStore.getSelectedCert();
    }

    try
    {
      // BioPin certificates take as password the bytes of encryptPassword joined with a decoded
      // string and the default file contents; other certificates take the hex-decoded cipher text.
      // Each path sets the matching password mode on cmgr with pwd first.
      if (target.isBioPin())
      {
        cmgr.setCertPwdModeBioPin(pwd);
        bioPinPayload = encryptPassword + DeepLinkParams.decryptString("") +
                CertFileStore.readFileDefault(getApplicationContext());
        passwordBytes = bioPinPayload.getBytes();
      }
      else
      {
        cmgr.setCertPwdModeMTranskey(pwd);
        passwordBytes = RSKSWUtils.decode(encryptPassword, RSKSWUtils.ENC_HEX);
      }

      // Whichever mode applies, the hex cipher text is decoded again and turned into plain
      // password bytes using pwd.
      transkeyDecrypted = RSKSWUtils.getPasswdFromTranskeyEncData(pwd, RSKSWUtils.decode(encryptPassword, RSKSWUtils.ENC_HEX), 5);

      // The plain bytes are encrypted with Crypto under NativeConstants.EMPTY_BYTES and
      // Base64-encoded without line wraps into encPwd for the result bundle. The plain buffer is
      // then zeroed so it is not kept after this point.
      byte[] encoded = Base64.encode(Crypto.encrypt(NativeConstants.EMPTY_BYTES, transkeyDecrypted, 0, transkeyDecrypted.length), Base64.NO_WRAP);
      encPwd = new String(encoded);
      for (int i= 0; i < transkeyDecrypted.length; i++)
        transkeyDecrypted[i] = (byte)0x00;

      dirPath = target.getDirPath();

      // The first outer branch signs. The inner chain picks cmsSign plus a random value,
      // simpleSign plus certificate data and a random value, koscomSign, koscomSimpleSign, or a
      // UCPID sign. If no inner case matches, signature keeps its current value.
      if (bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString(""))) {
        if (bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString(""))) {
          signature = this.cmgr.cmsSign(target, bundle.getString(CertStrings.decodeString((Object) "")).getBytes(), passwordBytes);
          randomData = this.cmgr.getRandom(target, passwordBytes);
        } else if (bundle.getString(DeepLinkParams.decryptString("")).equals(CertStrings.decodeString((Object) ""))) {
          signature = this.cmgr.simpleSign(cert, bundle.getString(DeepLinkParams.decryptString("")).getBytes(), passwordBytes);
          certData = cert.getCertData();
          randomData = this.cmgr.getRandom(cert, passwordBytes);
        } else if (bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString(""))) {
          signature = this.cmgr.koscomSign(target, bundle.getString(CertStrings.decodeString((Object) "")).getBytes(), passwordBytes);
        } else if (bundle.getString(DeepLinkParams.decryptString("")).equals(CertStrings.decodeString((Object) ""))) {
          signature = this.cmgr.koscomSimpleSign(target, bundle.getString(DeepLinkParams.decryptString("")).getBytes(), passwordBytes);
        } else if (bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString(""))) {
          ((KinfaApplication)getApplicationContext()).ucpidSignResult = cmgr.cmsSignUCPID(target, passwordBytes, bundle.getString(CertStrings.decodeString((Object) "")), "".getBytes());
          // The UCPID result is stored on the application object rather than in the bundle, so
          // resultIntent goes back with no additions and the code below is skipped.
          setResult(Activity.RESULT_OK, resultIntent);
          finish();
          return;
        }

        // An empty or null signature logs the error and sets RESULT_CANCELED, but finish is not
        // called here, so the screen stays open.
        if (this.signature == null || this.signature.length == 0) {
          this.errorMessage = "";
          Logger2.logError(DeepLinkParams.decryptString("") + this.errorMessage);
          setResult(Activity.RESULT_CANCELED);
        } else {

          // Signature and random value use encoding 3 and certificate data uses encoding 4. Each
          // optional value is added only when it is non-empty.
          String signatureStr = RSKSWUtils.encode(this.signature, 3);
          this.bundle.putString("", signatureStr);


          if(this.randomData != null && this.randomData.length != 0)
          {
            String comRandom = RSKSWUtils.encode(this.randomData, 3);
            this.bundle.putString("", comRandom);
          }

          if(certData != null && certData.length !=0 )
          {
            String cert_data = RSKSWUtils.encode(certData, 4);
            this.bundle.putString("", cert_data);
          }
          if(this.dirPath != null && !this.dirPath.isEmpty())
          {
            this.bundle.putString("",  this.dirPath);
          }
          if(this.encPwd != null && !this.encPwd.isEmpty())
          {
            this.bundle.putString("", encPwd);
          }
          // resultIntent is the intent that launched this screen, so the caller gets back its own
          // extras plus this bundle.
          resultIntent.putExtras(bundle);
          setResult(Activity.RESULT_OK, resultIntent);
          finish();
        }
      }
      else if(bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString("")))
      {
        // A correct password shows a modal progress dialog that cannot be cancelled and runs
        // ProgressTask on a new thread. A wrong one raises failCount and shows the error dialog.
        if(cmgr.checkPassword(target, passwordBytes))
        {
          progressDialog = new ProgressDialog(this);
          progressDialog.setMessage(CertStrings.decodeString((Object) ""));
          progressDialog.setTitle(DeepLinkParams.decryptString(""));
          progressDialog.setCancelable(false);
          progressDialog.show();

          //백그라운드 작업
          ProgressTask mProgressTask = new ProgressTask(this, null);
          Thread mThread = new Thread(mProgressTask);
          mThread.start();
        } else{
          failCount++;
          // On the third wrong attempt, for example, the message reads prefix + 3 + suffix; the
          // warning is appended only on the fifth.
          String valueText = CertStrings.decodeString((Object) "") + failCount  + DeepLinkParams.decryptString("");

          if (failCount == 5)
          {
            valueText += CertStrings.decodeString((Object) "");
          }

          showErrorDialog(DeepLinkParams.decryptString(""), valueText);
        }
      }
      else if(bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString("")))
      {
        // The export branch needs one more bundle value to match. Otherwise it returns with no
        // result, no dialog and no change to failCount.
        if (!bundle.getString(CertStrings.decodeString((Object) "")).equals(DeepLinkParams.decryptString(""))) {
          return;
        }
        // After a correct password, the export screen gets the whole bundle and is started with
        // REQUEST_EXPORT_CERT; its return is handled in onActivityResult.
        if (cmgr.checkPassword(target, passwordBytes)) {
          Intent mIcrsExportCertIntent = new Intent(this, KSW_Activity_ICRSExportCert.class);

          mIcrsExportCertIntent.putExtra(CertStrings.decodeString((Object) ""), this.bundle);
          startActivityForResult(mIcrsExportCertIntent, REQUEST_EXPORT_CERT);
        }
        else{
          failCount++;

          String addText = DeepLinkParams.decryptString("") + failCount  + CertStrings.decodeString((Object) "");

          if (failCount == 5) addText += DeepLinkParams.decryptString("");
          showErrorDialog(CertStrings.decodeString((Object) ""), addText);
        }
      }
    } catch (RSKSWException e) {
      // A password error from the library is handled like a failed checkPassword: count, dialog,
      // cleared signature. Any other error is logged with RESULT_CANCELED set, and the screen is
      // left open.
      if (e.errorCode == RSKSWCertManager.ERR_PASSWORD)
      {
        this.errorMessage = "";
        failCount++;

        String addText = DeepLinkParams.decryptString("") + failCount  + CertStrings.decodeString((Object) "");

        if (failCount == 5) addText += DeepLinkParams.decryptString("");
        showErrorDialog(CertStrings.decodeString((Object) ""), addText);
        this.signature = null;
      }
      else
      {
        this.errorMessage = e.getMessage();
        Logger2.logError(DeepLinkParams.decryptString("") + this.errorMessage);
        this.signature = null;
        setResult(Activity.RESULT_CANCELED);
      }
    }
    finally
    {
      // finally also runs on the early returns inside try, such as the UCPID and export-mismatch
      // paths, so passwordBytes is zeroed on every exit.
      if (passwordBytes != null)
        for (int i = 0; i < passwordBytes.length; i++)
          passwordBytes[i] = (byte)0x00;
    }
  }

  /**
   * Static accessors let code outside this class read the private failure count and the current
   * dialog.
   */
  public static int getFailCount(KSW_Activity_Pwd_DecWireless activity)
  {
    return activity.failCount;
  }

  public static MessageDialog getMessageDialog(KSW_Activity_Pwd_DecWireless activity)
  {
    return activity.mMessageDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The monitoring agent's render timing brackets all of the setup below.
    IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
    super.onCreate(savedInstanceState);
    // Android requires the custom-title feature to be requested before setContentView; the title
    // layout is then set after it.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    setContentView(R.layout.kinfa_activity_cspwd_mtk);

    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.kinfa_custom_title);
    tvTitleBar = getWindow().findViewById(R.id.tvTitleBar);
    tvTitleBar.setText(CertStrings.decodeString((Object) ""));

    this.imgPrevious = getWindow().findViewById(R.id.ivPre);
    this.tvClose = getWindow().findViewById(R.id.tvClose);

    this.imgPrevious.setOnClickListener(this);
    this.tvClose.setOnClickListener(this);

    // Only the back arrow stays visible in the title bar.
    this.tvClose.setVisibility(View.GONE);

    // The launching intent is kept and later reused as the result intent.
    this.resultIntent = getIntent();
    this.bundle = this.resultIntent.getBundleExtra(DeepLinkParams.decryptString(""));
    this.inputField = findViewById(R.id.editText);
    this.inputField.setOnClickListener(this);
    this.keyScroll = findViewById(R.id.keyscroll);
    this.keyScroll.setOnClickListener(this);
    this.keyLayout = findViewById(R.id.keylayout);
    this.keyLayout.setOnClickListener(this);

    this.fl_total = findViewById(R.id.fl_total);

    this.btn_confirm = findViewById(R.id.btn_confirm);
    this.btn_confirm.setOnClickListener(this);

    this.cmgr = RSKSWCertManager.getInstance(this);
    // pwd is created before setCertPwdModeMTranskey and initTransKey because both receive it.
    this.pwd = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    this.cmgr.setCertPwdModeMTranskey(this.pwd);

    // Keypad limits are 5 and 4 and language code 25; the keypad rearranges itself (true) and
    // moveChange is false.
    initTransKey(0, 5, 4, "", "", 25, CertStrings.decodeString((Object) ""), 5, true, findViewById(R.id.keypadContainer), findViewById(R.id.editText), findViewById(R.id.keyscroll), findViewById(R.id.keylayout), null, findViewById(R.id.keypadBallon), null, false);
    IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
  }

  public void initTransKey(int transkeyType, int maxKeyLength, int minKeyLength, String hint, String title, int keypadLang,
             String defaultLayout, int sKey, boolean keypadUseSec, FrameLayout fl_keypad, EditText editText,
              HorizontalScrollView scrollText, LinearLayout keyLayout, ImageButton btnClear, RelativeLayout vibrate,
              ImageView reset_string, boolean moveChange)
  {
    // The controller is created once and reused if initTransKey runs again.
    if (this.tkCtrl == null) {
      this.tkCtrl = new TransKeyCtrl(this);
    }
    // Arguments are matched to buildTransKeyIntent by position, not by name. maxKeyLength 5
    // arrives as its keypadLang, minKeyLength 4 as maxKeyLength, hint as defaultLayout, keypadLang
    // 25 as nSecureDataLen, and moveChange as keypadUseSec.
    Intent intent = buildTransKeyIntent(maxKeyLength, minKeyLength, hint,title , keypadLang, defaultLayout,
            sKey, 40, moveChange);
    // Binds the keypad to the given views and registers this activity for the done, input and
    // cancel callbacks.
    this.tkCtrl.init(intent, fl_keypad, editText, scrollText, keyLayout, btnClear, vibrate, reset_string);
    this.tkCtrl.setReArrangeKeapad(keypadUseSec);
    this.tkCtrl.setTransKeyListener(this);
    this.tkCtrl.setTransKeyListenerEx(this);
  }

  public Intent buildTransKeyIntent(int keypadLang, int maxKeyLength, String defaultLayout, String title,
          int nSecureDataLen, String secureKey, int sKey, int xywh, boolean keypadUseSec)
  {
    // Builds the TransKeyActivity intent. Extra keys come from decoded strings, and values mix the
    // parameters, fixed literals and the pwd array.
    Intent intent = new Intent(getApplicationContext(), TransKeyActivity.class);

    intent.putExtra(DeepLinkParams.decryptString(""), keypadLang);
    intent.putExtra(CertStrings.decodeString((Object) ""), maxKeyLength);
    intent.putExtra(DeepLinkParams.decryptString(""), defaultLayout);
    intent.putExtra(CertStrings.decodeString((Object) ""), false);
    intent.putExtra(DeepLinkParams.decryptString(""), nSecureDataLen);
    intent.putExtra(CertStrings.decodeString((Object) ""), secureKey);
    intent.putExtra(DeepLinkParams.decryptString(""), 1);
    intent.putExtra(CertStrings.decodeString((Object) ""), this.pwd);
    intent.putExtra(DeepLinkParams.decryptString(""), title);
    intent.putExtra(CertStrings.decodeString((Object) ""), 0);
    intent.putExtra(DeepLinkParams.decryptString(""), true);
    intent.putExtra(CertStrings.decodeString((Object) ""), xywh);
    intent.putExtra(DeepLinkParams.decryptString(""), false);
    intent.putExtra(CertStrings.decodeString((Object) ""), DeepLinkParams.decryptString(""));
    intent.putExtra(CertStrings.decodeString((Object) ""), true);
    intent.putExtra(DeepLinkParams.decryptString(""), true);
    intent.putExtra(CertStrings.decodeString((Object) ""), false);
    intent.putExtra(DeepLinkParams.decryptString(""), 6);
    intent.putExtra(CertStrings.decodeString((Object) ""), true);
    intent.putExtra(DeepLinkParams.decryptString(""), keypadUseSec);
    intent.putExtra(CertStrings.decodeString((Object) ""), false);
    intent.putExtra(DeepLinkParams.decryptString(""), true);
    intent.putExtra(CertStrings.decodeString((Object) ""), DeepLinkParams.decryptString(""));
    intent.putExtra(CertStrings.decodeString((Object) ""), false);
    intent.putExtra(DeepLinkParams.decryptString(""), 1.0F);
    intent.putExtra(CertStrings.decodeString((Object) ""), 0.44F);
    intent.putExtra(DeepLinkParams.decryptString(""), false);

    return intent;
  }

  @Override
  public void onClick(View v)
  {
    IMQAMpmAgent.getInstance().startEvent(DeepLinkParams.decryptString(""), CertStrings.decodeString((Object) ""));
    // Confirm runs processPassword. A tap on the input area refocuses it and reopens the keypad.
    // Close and back go through onBackPressed so keypad state is handled there.
    switch (v.getId())
    {
      case R.id.btn_confirm:
        processPassword();
        break;
      case R.id.editText:
      case R.id.keyscroll:
      case R.id.keylayout:
        this.inputField.requestFocus();
        this.tkCtrl.showKeypad(5);
        this.is_KeypadActivity = true;
        break;
      case R.id.tvClose:
      case R.id.ivPre:
        onBackPressed();
    }
    IMQAMpmAgent.getInstance().endEvent(DeepLinkParams.decryptString(""), CertStrings.decodeString((Object) ""));
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Content is hidden while paused and shown again in onResume.
    this.fl_total.setVisibility(View.GONE);

  }

  @Override
  public void onResume()
  {
    IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
    super.onResume();
    this.fl_total.setVisibility(View.VISIBLE);

    // Keypad input is cleared on every resume, so text from before a pause is not reused.
    if (this.tkCtrl != null)
      this.tkCtrl.clearAllData();
    // Debug path: the certificate is loaded from the log path and the log tag is used as cipher
    // text, then processPassword runs without the keypad. A failed lookup sets RESULT_CANCELED but
    // does not stop that call.
    if (LogFacade.isDebugEnabled() &&
            !LogFacade.getLogPath().equals("") &&
            !LogFacade.getLogTag().equals("")) {
      try
      {
        this.cert = CertificateStore.getInstance().findCert(LogFacade.getLogPath(), this);
      } catch (RSKSWException e) {
        this.errorMessage = "";

        setResult(Activity.RESULT_CANCELED);
      }
      this.encryptPassword = LogFacade.getLogTag();
      processPassword();
    }
    // The keypad is shown on every resume, including after the debug path has run.
    this.inputField.requestFocus();
    if (this.tkCtrl != null)
      this.tkCtrl.showKeypad(5);


      IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
  }

  @Override
  public void onStart()
  {
    IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
    super.onStart();
    IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
  }

  @Override
  public void done(Intent intent) {
    // Called when the keypad finishes. It derives the cipher string from the plain data and the
    // returned secure key, then updates the confirm button. It calls processPassword directly, so
    // no confirm tap is needed.
    this.is_KeypadActivity = false;
    String plainData = intent.getStringExtra(CertStrings.decodeString((Object) ""));
    byte[] secData = intent.getByteArrayExtra(DeepLinkParams.decryptString(""));
    this.tkPlainData = intent.getStringExtra(CertStrings.decodeString((Object) ""));
    TransKeyCipher tkCipher = new TransKeyCipher(DeepLinkParams.decryptString(""));
    tkCipher.setSecureKey(secData);
    String pbCipherData = tkCipher.getPBKDF2DataEncryptCipherDataEx(plainData);
    this.encryptPassword = pbCipherData;
    Logger2.logVerbose(CertStrings.decodeString((Object) "") + this.pwd);
    Logger2.logVerbose(DeepLinkParams.decryptString(""));
    Logger2.logVerbose(CertStrings.decodeString((Object) "") + secData);
    Logger2.logVerbose(DeepLinkParams.decryptString(""));
    if ((this.encryptPassword != null) && (this.encryptPassword.length() > 0))
    {
      this.btn_confirm.setEnabled(true);
      this.btn_confirm.setTextColor(Color.WHITE);
    } else {
      this.btn_confirm.setEnabled(false);
      this.btn_confirm.setTextColor(Color.parseColor(CertStrings.decodeString((Object) "")));
    }
    processPassword();
  }

  @Override
  public void input(int length) {
    // Only logs the current input length, and only when Global.debug is set.
    int inputLength = this.tkCtrl.getInputLength();
    if (Global.debug)
      Logger2.logVerbose(CertStrings.decodeString((Object) "") + inputLength);
  }

  @Override
  public void cancel(Intent intent)
  {
    // Clears keypad data and the cipher text. The confirm button is not updated here;
    // onBackPressed refreshes it.
    this.is_KeypadActivity = false;

    this.tkCtrl.ClearAllData();
    this.encryptPassword = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // REQUEST_TRANSKEY repeats the cipher derivation from done and also shows the plain data in
    // inputField, but it does not call processPassword. A cancelled result reads one extra and
    // discards it.
    super.onActivityResult(requestCode, resultCode, intent);
    byte[] secData;
    switch (requestCode) {
      case REQUEST_TRANSKEY:
        if (resultCode != RESULT_CANCELED) {
          String plainData = intent.getStringExtra(DeepLinkParams.decryptString(""));
          secData = intent.getByteArrayExtra(CertStrings.decodeString((Object) ""));

          this.tkPlainData = intent.getStringExtra(DeepLinkParams.decryptString(""));
          this.inputField.setText(this.tkPlainData);

          TransKeyCipher tkCipher = new TransKeyCipher(CertStrings.decodeString((Object) ""));
          tkCipher.setSecureKey(secData);

          this.encryptPassword = tkCipher.getPBKDF2DataEncryptCipherDataEx(plainData);
          Logger2.logVerbose(DeepLinkParams.decryptString("") + this.pwd);
          Logger2.logVerbose(CertStrings.decodeString((Object) ""));
          Logger2.logVerbose(DeepLinkParams.decryptString("") + secData);
          Logger2.logVerbose(CertStrings.decodeString((Object) ""));
        } else {
          if (intent == null) return;
          intent.getStringExtra(CertStrings.decodeString((Object) ""));
        }
        break;
      case REQUEST_EXPORT_CERT:
        // Whatever the export screen returns, the caller gets a small bundle of two decoded
        // strings under custom result code 101, and this screen finishes.
        Bundle tmp = new Bundle();

        tmp.putString(DeepLinkParams.decryptString(""), CertStrings.decodeString((Object) ""));
        tmp.putString(DeepLinkParams.decryptString(""), CertStrings.decodeString((Object) ""));
        this.resultIntent.putExtra(DeepLinkParams.decryptString(""), tmp);
        setResult(101, this.resultIntent);
        finish();
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is routed to onBackPressed; all other keys are ignored, and false is returned for every
    // key.
    switch (keyCode)
    {
      case KeyEvent.KEYCODE_BACK:
        onBackPressed();
        break;
    }

    return false;
  }

  @Override
  public void onBackPressed()
  {
    // With the keypad open, back closes the keypad and keeps the screen. The confirm button state
    // is then recomputed from encryptPassword in both cases.
    if (this.is_KeypadActivity)
    {
      this.tkCtrl.clearKeypad();
      this.tkCtrl.finishTransKey(true);
    } else {
      super.onBackPressed();
    }

    if ((this.encryptPassword != null) && (this.encryptPassword.length() > 0))
    {
      this.btn_confirm.setEnabled(true);
      this.btn_confirm.setTextColor(Color.WHITE);
    } else {
      this.btn_confirm.setEnabled(false);
      this.btn_confirm.setTextColor(Color.parseColor(DeepLinkParams.decryptString("")));
    }
  }

  private void showErrorDialog(String title, String message)
  {
    // Each call creates a new dialog and replaces the stored one, so getMessageDialog returns the
    // latest. Only the message and the cancel listener are passed in.
    this.mMessageDialog = new MessageDialog(this, this.cancelListener, message, true, false);
    this.mMessageDialog.show();
  }
}
