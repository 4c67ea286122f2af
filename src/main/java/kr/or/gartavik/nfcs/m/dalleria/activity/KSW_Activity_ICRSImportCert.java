/*
 * Runs the screen that imports a certificate over an RSKSWICRProtocol connection, with
 * RSKSWCertManager obtained for storage. onCreate builds the title bar, shows the progress bar,
 * keeps the import button unclickable, opens the protocol to a relay host and port and, if that
 * succeeded, starts ImportCertTask on a background thread. The tasks, handler and close listener
 * are separate classes that are handed this activity and share its public fields. Work from the
 * import button reaches the handler as a delayed message 100, and constructor failures arrive as
 * message 3. Returning after a pause closes the protocol and shows an import error.
 */
package kr.or.gartavik.nfcs.m.dalleria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWICRProtocol;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.BuildConfig;
import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import unnamed.CertCloseListener;
import unnamed.CertImportTask;
import unnamed.CertStartImportTask;
import unnamed.CharsetNames;
import unnamed.ImportCertTask;
import unnamed.ImportHandler;
import unnamed.Logger2;
import unnamed.MessageDialog;
import unnamed.ToastHelper;

public class KSW_Activity_ICRSImportCert extends KinfaBaseActivity implements View.OnClickListener {

	public Bundle bundle = null;

	/**
	 * Made unclickable in onCreate and again on every tap, so it stays inert until another class
	 * re-enables it.
	 */
	public Button importButton;
	public RSKSWICRProtocol protocol;// KSWProtocol
	public EditText inputField1;
	public EditText inputField2;
	public EditText inputField3;

	private ProgressBar progressBar;
	private TextView titleView;
	private ImageView prevButton; // 이전 버튼
	private TextView closeView; // 종료 버튼.
	private MessageDialog dialog; // 에러 발생 시 띄우기 위해

	public byte[] certData = null;
	public byte[] kmCertData = null;
	public byte[] privateKeyData = null;
	public byte[] kmPrivateKeyData = null;
	/**
	 * Obtained in onCreate with getInstance(this); its certificate saving mode is logged there.
	 */
	public RSKSWCertManager certManager = null;
	public RSKSWCertificate certificate = null;
	/**
	 * Start as empty strings rather than null; errorMessage is set in this class only when the
	 * protocol constructor throws.
	 */
	public String errorTitle = "";
	public String errorMessage = "";
	/**
	 * Only given initial values in this class; any later writes come from the classes this
	 * activity is handed to.
	 */
	public String statusText = "";
	public String pendingText = "";
	public String importText = "";

	/**
	 * Set on every onPause and not cleared here, so any resume after the first pause takes the
	 * error path.
	 */
	public boolean paused = false;
	public boolean importing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kinfa_activity_icrsimportcert);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.kinfa_custom_title);
		titleView = getWindow().findViewById(R.id.tvTitleBar);
		titleView.setText(WebViewAndroidBridge.decryptString(""));

        prevButton = getWindow().findViewById(R.id.ivPre);
        closeView = getWindow().findViewById(R.id.tvClose);
        prevButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        prevButton.setVisibility(View.GONE);
		
		bundle = getIntent().getBundleExtra(CharsetNames.decodeString(""));

		progressBar = findViewById(R.id.progressbar);
		// Shown from the start because saveCertificate may begin background work at the end of
		// onCreate.
		progressBar.setVisibility(View.VISIBLE);
	
		importButton = findViewById(R.id.btn_import);
		importButton.setOnClickListener(this);
		importButton.setClickable(false);

		inputField1 = findViewById(R.id.et_input1);
		inputField2 = findViewById(R.id.et_input2);
		inputField3 = findViewById(R.id.et_input3);

		// A negative library state is shown as a toast with the number appended; setup continues
		// regardless.
		int libState = RSKSWICRProtocol.getLibraryState(KSW_Activity_ICRSImportCert.this);
		if (libState < 0) {
			String toastMessage = WebViewAndroidBridge.decryptString("") + libState;
			ToastHelper.showToast(this, toastMessage);
		}

		String relayHost = CharsetNames.decodeString("");
		String outerMsg = WebViewAndroidBridge.decryptString("");

		// Logs the relay host and port before the connection is attempted.
		Logger2.logVerbose(CharsetNames.decodeString("") + relayHost + WebViewAndroidBridge.decryptString("") + BuildConfig.DALLERIA_CERT_COPY_PORT);

		certManager = RSKSWCertManager.getInstance(this);

		Logger2.logVerbose(CharsetNames.decodeString("") + certManager.getCertSavingMode());

		// Set before the constructor so the new protocol uses the SHA1 level; the field is static
		// and shared process-wide.
		RSKSWICRProtocol.securityLevel = RSKSWICRProtocol.RSKSWConstCRSecLevel_SHA1;

		if (relayHost != null) {
			try {
				protocol = new RSKSWICRProtocol(KSW_Activity_ICRSImportCert.this, relayHost, BuildConfig.DALLERIA_CERT_COPY_PORT);
			} catch (RSKSWException e) {
				errorTitle = "";
				errorMessage = e.errorCode + WebViewAndroidBridge.decryptString("") + e.getMessage();
				// handler is initialised with the object, before onCreate, so it exists here; the
				// failure reaches it as message 3 while protocol stays null.
				handler.sendMessage(handler.obtainMessage(3));
			}
		}

		// When the host was null or the constructor threw, no import thread is started and the
		// progress bar simply stays visible.
		if (protocol != null)
			saveCertificate();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
	}

	public static ProgressBar getProgressBar(KSW_Activity_ICRSImportCert activity) {
		return activity.progressBar;
	}

	public static MessageDialog getDialog(KSW_Activity_ICRSImportCert activity) {
		return activity.dialog;
	}

	public static void showErrorDialog(KSW_Activity_ICRSImportCert activity, String message, boolean cancelable) {
		activity.showErrorDialog(message, cancelable);
	}

	@Override
	public void onResume() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
		super.onResume();

		// The first onResume after onCreate skips this; a later one ends the connection rather
		// than resuming it and shows the cancelable import error.
		if (paused) {
			// 일시정지 후 복귀하면 protocol을 닫고 오류 안내
			if (protocol != null)
				protocol.close();
			showErrorDialog(getString(R.string.certificate_import_error), true);
		}
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * startImport, loadCertificate and saveCertificate each start a new thread on every call, so
	 * each call runs its task once more in parallel.
	 */
	public void startImport() {
		new Thread(new CertStartImportTask(this)).start();

	}

	private void showErrorDialog(String message, boolean cancelable) {

		// Skipped while finishing so no dialog is attached to a closing screen; the new dialog
		// replaces the stored reference.
		if (!isFinishing()) {
			dialog = new MessageDialog(this, dialogListener, message, cancelable, false);
			dialog.show();
		}

	}

	public void loadCertificate() {
		new Thread(new CertImportTask(this)).start();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key finishes the activity directly; returning false reports every key as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // touch back key
			this.onBackPressed();
		}
		return false;
	};

	/**
	 * Created with the object, so it is ready before any error path in onCreate calls
	 * showErrorDialog.
	 */
	private View.OnClickListener dialogListener = new CertCloseListener(this);

	public Handler handler = new ImportHandler(this);

	@Override
	public void onClick(View v) {
		IMQAMpmAgent.getInstance().startEvent(WebViewAndroidBridge.decryptString(""),
				CharsetNames.decodeString(""));
		switch (v.getId()) {
		case R.id.btn_import:
			// The tap shows the progress bar and disables the button against repeat presses, then
			// posts message 100 to the handler 1000 ms later instead of importing here.
			progressBar.setVisibility(View.VISIBLE);
			importButton.setClickable(false);
			handler.sendMessageDelayed(handler.obtainMessage(100), 1000);
			break;
		case R.id.tvClose:
		case R.id.ivPre:
			this.onBackPressed();
			break;
		}
		IMQAMpmAgent.getInstance().endEvent(WebViewAndroidBridge.decryptString(""),
				CharsetNames.decodeString(""));

	}

	public void saveCertificate() {

		new Thread(new ImportCertTask(this)).start();
	}

	@Override
	public void onStart() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
		super.onStart();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
	}
}
