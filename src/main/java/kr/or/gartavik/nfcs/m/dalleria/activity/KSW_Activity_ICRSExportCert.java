/*
 * Runs the screen that exports the selected certificate over an RSKSWICRProtocol connection.
 * onCreate builds the custom title bar, checks the native library state, sets the protocol's
 * static security level and opens the protocol to a relay host and port. initInputs then wires the
 * three input fields and the export button and copies the selected certificate's key material into
 * public fields. The watchers, export listener, dialog close listener and handler are separate
 * classes that are handed this activity and work through its public fields and static accessors.
 * Once the screen has paused, returning to it closes the protocol and shows an export error.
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

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWICRProtocol;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.BuildConfig;
import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import unnamed.AppConstants;
import unnamed.ExportCertHandler;
import unnamed.CertificateStore;
import unnamed.ExportButtonListener;
import unnamed.ExportCertCloseListener;
import unnamed.Input1Watcher;
import unnamed.Input2Watcher;
import unnamed.CertPinTextWatcher;
import unnamed.MessageDialog;
import unnamed.MessageStrings;
import unnamed.ToastHelper;

public class KSW_Activity_ICRSExportCert extends KinfaBaseActivity implements View.OnClickListener {

	/**
	 * Filled in onCreate from the launching intent's bundle extra; stays null when the intent
	 * carries no such bundle.
	 */
	public Bundle bundle = null;
	public Button exportButton;
	public RSKSWICRProtocol protocol;// KSWProtocol
	public EditText inputField1;
	public EditText inputField2;
	public EditText inputField3;

	private ProgressBar progressBar;
	private TextView titleView;
	private ImageView prevButton; // 이전 버튼
	private TextView closeView;
	private MessageDialog dialog; // 에러 발생 시 띄우기 위해

	/**
	 * Copied from the selected certificate in initInputs, so they are null until onCreate has run
	 * and must not be read before it.
	 */
	public byte[] certData = null;
	public byte[] kmCertData = null;
	public byte[] privateKeyData = null;
	public byte[] kmPrivateKeyData = null;
	/**
	 * Set only when the protocol constructor throws: the error code and the exception message
	 * joined, for whoever handles handler message 2.
	 */
	public String errorTitle;
	public String errorMessage;

	/**
	 * Set on every onPause and not cleared anywhere in this class, so any resume after the first
	 * pause is treated as a return from the background.
	 */
	public boolean paused = false;

	@Override
	public void onResume() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
		super.onResume();
		// The first onResume after onCreate sees false and does nothing; a later one ends the
		// connection instead of resuming it and shows the export error dialog as cancelable.
		if (paused) {
			// 일시정지 후 복귀하면 protocol을 닫고 오류 안내
			if (protocol != null)
				protocol.close();
			showErrorDialog(getString(R.string.certificate_export_error), true);
		}
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView or the platform throws;
		// setFeatureInt then installs the custom title layout whose views are looked up next.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.kinfa_activity_icrsexportcert);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.kinfa_custom_title);
		titleView = getWindow().findViewById(R.id.tvTitleBar);
		titleView.setText(AppConstants.resolveText(""));
		prevButton = getWindow().findViewById(R.id.ivPre);
		closeView = getWindow().findViewById(R.id.tvClose);
		prevButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		// The back arrow is hidden, leaving the close text visible; both would route to
		// onBackPressed in onClick.
		prevButton.setVisibility(View.GONE);

		bundle = getIntent().getBundleExtra(MessageStrings.decodeString(""));
		// A negative library state is shown as a toast with the number appended, e.g. -3 makes the
		// text end in -3; setup continues either way.
		int libState = RSKSWICRProtocol.getLibraryState(KSW_Activity_ICRSExportCert.this);
		if (libState < 0) {
			String toastMessage = AppConstants.resolveText("") + libState;
			ToastHelper.showToast(this, toastMessage);
		}

		String relayHost = MessageStrings.decodeString("");
		String outerMsg = AppConstants.resolveText("");

		// Set before the constructor so the protocol built below uses the SHA1 level; being
		// static, it is shared by every RSKSWICRProtocol user in the process.
		RSKSWICRProtocol.securityLevel = RSKSWICRProtocol.RSKSWConstCRSecLevel_SHA1;
		// With no relay host the protocol stays null, which onResume checks before closing it.
		if (relayHost != null) {
			try {
				protocol = new RSKSWICRProtocol(KSW_Activity_ICRSExportCert.this, relayHost, BuildConfig.DALLERIA_CERT_COPY_PORT);
			} catch (RSKSWException e) {
				// handler is initialised when the activity object is constructed, before onCreate,
				// so it already exists here even though it is declared further down.
				errorTitle = "";
				errorMessage = e.errorCode + MessageStrings.decodeString("") + e.getMessage();
				handler.sendMessage(handler.obtainMessage(2));
			}
		}

		// initInputs calls methods on CertificateStore.getSelectedCert() without a null check, so
		// a certificate must already be selected when this screen starts.
		initInputs();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
	}

	/**
	 * Attaches a separate watcher to each input field, copies the selected certificate's four byte
	 * arrays for the export listener, and binds the export button and progress bar.
	 */
	private void initInputs() {

		inputField1 = findViewById(R.id.et_input1);
		inputField1.addTextChangedListener(new Input1Watcher(this));

		inputField2 = findViewById(R.id.et_input2);
		inputField2.addTextChangedListener(new Input2Watcher(this));

		inputField3 = findViewById(R.id.et_input3);
		inputField3.addTextChangedListener(new CertPinTextWatcher(this));

		RSKSWCertificate cert = CertificateStore.getSelectedCert();
		certData = cert.getCertData();
		privateKeyData = cert.getKeyData();
		kmCertData = cert.getKmCertData();
		kmPrivateKeyData = cert.getKmKeyData();
		exportButton = findViewById(R.id.btn_export);
		exportButton.setOnClickListener(new ExportButtonListener(this));
		progressBar = findViewById(R.id.progressbar);

	}

	@Override
	public void onPause() {
		super.onPause();

		paused = true;
	}

	/*
	 * Error Dialog 설정
	 */
	private void showErrorDialog(String message, boolean cancelable) {

		// Skipped while the activity is finishing so no dialog is attached to a closing screen;
		// each shown dialog replaces the reference kept in dialog.
		if (!isFinishing()) {
			dialog = new MessageDialog(this, dialogListener, message, cancelable, false);
			dialog.show();
		}

	}

	/**
	 * Built with the object, before onCreate, so showErrorDialog can pass it even from onCreate's
	 * error path.
	 */
	private View.OnClickListener dialogListener = new ExportCertCloseListener(this);

	/*
	 * 이벤트 처리
	 */
	@Override
	public void onClick(View v) {
		IMQAMpmAgent.getInstance().startEvent(AppConstants.resolveText(""), MessageStrings.decodeString(""));
	
		// Only the back arrow and close text are handled; other views just get the timing events
		// around the switch.
		switch (v.getId()) {
		case R.id.ivPre:
		case R.id.tvClose:
			this.onBackPressed();
			break;
		}
		
		IMQAMpmAgent.getInstance().endEvent(AppConstants.resolveText(""), MessageStrings.decodeString(""));
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	public Handler handler = new ExportCertHandler(this);

	/**
	 * These static accessors let classes that are handed this activity reach its private progress
	 * bar, dialog and error dialog method.
	 */
	public static ProgressBar getProgressBar(KSW_Activity_ICRSExportCert activity) {
		return activity.progressBar;
	}

	public static MessageDialog getDialog(KSW_Activity_ICRSExportCert activity) {
		return activity.dialog;
	}

	public static void showErrorDialog(KSW_Activity_ICRSExportCert activity, String message, boolean cancelable) {
		activity.showErrorDialog(message, cancelable);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The back key finishes the activity directly; returning false reports every key, back
		// included, as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // touch back key
			this.onBackPressed();
		}
		return false;
	};

	@Override
	public void onStart() {
		IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
		super.onStart();
		IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
	}
}
