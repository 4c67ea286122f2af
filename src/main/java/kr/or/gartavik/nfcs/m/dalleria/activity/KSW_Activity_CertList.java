/*
 * Lists the certificates held by the certificate library and passes the user's choice back to the
 * calling screen. onResume and a granted permission both call setCopyMode, which writes entries
 * into the launching intent's bundle, switches the title and menu, reloads the list through
 * loadCertificates and re-enables the rows that clicks disabled. Tapping a certificate that is not
 * expired stores it in CertificateStore and opens the wireless password activity with the bundle,
 * under request code 0 or 1. onActivityResult hands RESULT_OK and code 203 back to the caller. The
 * close control either cancels the screen or leaves copy mode.
 */
package kr.or.gartavik.nfcs.m.dalleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import unnamed.CertificateInfo;
import unnamed.AppConstants;
import unnamed.Logger2;
import unnamed.DialogUtil;
import unnamed.CertListAdapter;
import unnamed.ToastHelper;
import unnamed.CertListClickListener;
import unnamed.CertificateStore;

/**
 * Handles clicks on the title bar and the menu rows, and clicks on list items. The extras bundle
 * is read in onCreate, and the later methods use it without a null check, so the launching intent
 * must carry it.
 */
public class KSW_Activity_CertList extends KinfaBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView certListView;
    public CertListAdapter certAdapter;
    public Bundle extras;
    /**
     * Display wrappers built from certificates in the same order, one for each element that
     * converts without an encoding error.
     */
    public ArrayList<CertificateInfo> certItems;
    /**
     * Raw certificate objects from the library; onItemClick indexes this list by the tapped row's
     * position.
     */
    public ArrayList<?> certificates = null;
    private TextView titleText;
    private Intent resultIntent;
    /**
     * Set only by setCopyMode; decides whether close cancels the screen or returns to the normal
     * list.
     */
    private boolean isCopyMode;
    /**
     * Read once in onCreate and passed to setCopyMode on every resume and after a granted
     * permission.
     */
    private boolean isPhoneCertMode;
    private LinearLayout menuLayout;
    private LinearLayout certPhoneLayout;
    private LinearLayout importLayout;
    private LinearLayout exportLayout;
    private LinearLayout noItemLayout;
    private ImageView backButton;
    private TextView closeButton;
    private TextView contentTitle;
    /**
     * Code 0 is shared by the permission request and the first password branch; code 1 is used by
     * the second password branch.
     */
    private static final int REQUEST_CODE_DEFAULT = 0;
    private static final int REQUEST_CODE_PWD_DEC = 1;
    private static final int REQUEST_CODE_IMPORT = 2;
    /**
     * initialValue == 1 evaluates to false, so isPhoneCertMode defaults to false when the bundle
     * lacks the entry.
     */
    private final int initialValue = 0;

    public KSW_Activity_CertList() {

    }

    /**
     * Copy mode writes two bundle entries, shows the copy title and hides the menu. Normal mode
     * writes one entry, restores the title and shows the menu.
     */
    private void setCopyMode(boolean aIsCopyMode) {
        isCopyMode = aIsCopyMode;
        if (isCopyMode) {
            extras.putString(AppConstants.resolveText(""), DialogUtil.decodeString(""));
            extras.putString(AppConstants.resolveText(""), DialogUtil.decodeString(""));
            contentTitle.setText(getString(R.string.certificate_list_copy_title));
            menuLayout.setVisibility(View.GONE);
        } else {
            extras.putString(AppConstants.resolveText(""), DialogUtil.decodeString(""));
            contentTitle.setText(getString(R.string.certificate_list_title));
            menuLayout.setVisibility(View.VISIBLE);
        }
        // The list is reloaded on every mode switch, so it always reflects the library's current
        // contents.
        loadCertificates();
        // Clicks disable these views to block repeated taps; each mode change turns them back on.
        if (certListView != null) {
            certListView.setEnabled(true);
        }
        if (certPhoneLayout != null) {
            certPhoneLayout.setEnabled(true);
        }
        if (importLayout != null) {
            importLayout.setEnabled(true);
        }
        if (exportLayout != null) {
            exportLayout.setEnabled(true);
        }
        // The phone-certificate row is shown only when this bundle entry matches the resolved
        // text; otherwise it is hidden.
        if (extras.getString("").equals(AppConstants.resolveText(""))) {
            certPhoneLayout.setVisibility(View.VISIBLE);
        } else {
            certPhoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a one-button dialog with the launcher icon; CertListClickListener, bound to this
     * activity, handles the button. The caller must call show().
     */
    private AlertDialog createAlert(String title, String msg) {
        CertListClickListener listener = new CertListClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title).setMessage(msg);
        builder.setPositiveButton(
                DialogUtil.decodeString(""), listener);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The agent's startEvent and endEvent calls bracket the whole handler, so each branch must
        // break rather than return.
        IMQAMpmAgent.getInstance().startEvent(DialogUtil.decodeString(""),
                AppConstants.resolveText(""));
        switch (v.getId()) {
            case R.id.ivPre:
            case R.id.tvClose:
                // For example, isCopyMode true and isPhoneCertMode false leads to
                // setCopyMode(false); every other combination cancels and finishes.
                if (!isCopyMode || isPhoneCertMode) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    setCopyMode(false);
                }
                break;

            case R.id.llCertPhone:
                certPhoneLayout.setEnabled(false);
                // The caller receives result code 202 for this row.
                setResult(202, resultIntent);
                finish();
                break;

            case R.id.llImport:
                // The row stays disabled until setCopyMode re-enables it on the next onResume.
                importLayout.setEnabled(false);
                startActivity(new Intent(this, KSW_Activity_ICRSImportCert.class));
                break;

            case R.id.llExport:
                // setCopyMode re-enables exportLayout, so the export row must be disabled after
                // the call to stay off in copy mode.
                setCopyMode(true);
                exportLayout.setEnabled(false);
                break;
        }
        IMQAMpmAgent.getInstance().endEvent(DialogUtil.decodeString(""),
                AppConstants.resolveText(""));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        // A custom title needs requestWindowFeature before setContentView and setFeatureInt after
        // it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.kinfa_activity_certlist);
        getWindow()
                .setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                        R.layout.kinfa_custom_title);
        Intent intent = getIntent();
        extras = intent.getBundleExtra(DialogUtil.decodeString(""));
        isPhoneCertMode = extras.getBoolean(
                AppConstants.resolveText(""), initialValue == 1);
        titleText = getWindow().findViewById(R.id.tvTitleBar);
        titleText.setText(DialogUtil.decodeString(""));

        backButton = getWindow().findViewById(R.id.ivPre);
        closeButton = getWindow().findViewById(R.id.tvClose);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only the close text stays visible in the title bar; the back arrow is hidden.
        backButton.setVisibility(View.GONE);

        bindViews();

        // Permission is requested only below Android 11; the answer arrives in
        // onRequestPermissionsResult with code 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (checkSelfPermission(AppConstants.resolveText("")) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{DialogUtil.decodeString("")},
                        REQUEST_CODE_DEFAULT);
            }
        }
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onResume runs after this method and calls setCopyMode(isPhoneCertMode) again.
        switch (requestCode) {
            case REQUEST_CODE_DEFAULT:
            case REQUEST_CODE_PWD_DEC: {
                // A successful password step finishes this screen and forwards the child's data
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                }
                // 결과 코드 203은 그대로 전달하고 종료
                if (resultCode == 203) {
                    setResult(resultCode);
                    finish();
                    break;
                }
                // For other results, only request code 1 switches back to normal mode; code 0
                // falls through to break.
                if (requestCode == REQUEST_CODE_PWD_DEC) {
                    setCopyMode(false);
                }
                break;
            }

            case REQUEST_CODE_IMPORT: {
                if (resultCode == Activity.RESULT_OK) {
                    data.getExtras();
                }

                break;
            }
            default:
                break;
        }

    }

    /**
     * Empties the old lists first, so a load that stops early does not leave stale rows. It then
     * fetches the array from the manager and rebuilds the wrapper list and a new adapter.
     */
    private void loadCertificates() {
        try {
            if (certificates != null) {
                certificates.clear();
                if (certItems != null) {
                    certItems.clear();
                }
                if (certAdapter != null) {
                    certAdapter.notifyDataSetChanged();
                }
            }
            /**
             * getInstance 함수로 인증서 라이브러리 객체 얻기
             */
            RSKSWCertManager RCM = RSKSWCertManager.getInstance(this);
            if (RCM != null) {
                // Logs the current loading mode and then sets it to 7 before the certificate array
                // is read.
                Logger2.logError(DialogUtil.decodeString("") + RCM.getCertLoadingMode());
                RCM.setCertLoadingMode(7);
                AppConstants.resolveText("");
                DialogUtil.decodeString("");
                AppConstants.resolveText("");
                certificates = RCM.getArrCert();
            } else {
                // With no manager, only a toast with the library state appears; the no-item view
                // is left as it was.
                String msg = AppConstants.resolveText("");
                msg += RSKSWCertManager.getLibraryState(this);
                ToastHelper.showToast(this, msg);
                return;
            }

        } catch (RSKSWException e) {
            // After an exception, the method still falls through to the empty check. Because
            // certificates was cleared above, a previously loaded list then shows the no-item
            // view.
            Logger2.logError(DialogUtil.decodeString("") + e.getMessage());
            AlertDialog errorPopup = createAlert(AppConstants.resolveText(""),
                    DialogUtil.decodeString(""));
            errorPopup.show();
        }

        // A null or empty array shows the no-item view and a toast, and returns before any adapter
        // is set.
        if (certificates == null || certificates.size() == 0) {
            noItemLayout.setVisibility(View.VISIBLE);
            ToastHelper.showToast(this,
                    AppConstants.resolveText(""));
            return;
        }

        noItemLayout.setVisibility(View.GONE);
        certItems = new ArrayList<CertificateInfo>();
        for (int i = 0; i < certificates.size(); i++) {
            try {
                certItems.add(new CertificateInfo((RSKSWCertificate) certificates.get(i)));
            } catch (UnsupportedEncodingException e) {
                AlertDialog errorPopup = createAlert(DialogUtil.decodeString(""), AppConstants.resolveText(""));
                errorPopup.show();
            }
        }

        // A new adapter is created on every load instead of reusing the old one.
        certAdapter = new CertListAdapter(this,
                R.layout.kinfa_certitem, certItems);
        certListView.setAdapter(certAdapter);
        certListView.setOnItemClickListener(this);
    }

    private void bindViews() {
        certListView = findViewById(R.id.usercertlist);
        noItemLayout = findViewById(R.id.llNoItem);
        menuLayout = findViewById(R.id.llMenu);
        certPhoneLayout = findViewById(R.id.llCertPhone);
        importLayout = findViewById(R.id.llImport);
        exportLayout = findViewById(R.id.llExport);
        certPhoneLayout.setOnClickListener(this);
        importLayout.setOnClickListener(this);
        exportLayout.setOnClickListener(this);
        contentTitle = findViewById(R.id.tv_title);
        TextView certPhone = findViewById(R.id.tv_cert_phone);
        TextView importText = findViewById(R.id.tv_import);
        TextView exportText = findViewById(R.id.tv_export);
        // The underline flag is OR-ed into the existing paint flags, so the other flags are kept.
        certPhone.setPaintFlags(certPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        importText.setPaintFlags(importText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        exportText.setPaintFlags(exportText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onBackPressed() {
        // Back always cancels, even in copy mode, whereas the close control may only leave copy
        // mode.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Empty grant arrays and other request codes go to the superclass.
        if (requestCode == REQUEST_CODE_DEFAULT && grantResults.length > 0) {
            // 사용자가 요청을 수락했는 지 검사
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, so the list loads right away.
                setCopyMode(isPhoneCertMode);
            } else if (permissions[0]
                    .equals(DialogUtil.decodeString(""))
                    || permissions[0]
                    .equals(AppConstants.resolveText(""))) {
                // A denial of the matching permission ends the screen only below Android 11.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    ToastHelper.showToast(
                            getApplicationContext(),
                            DialogUtil.decodeString(""));
                    finish();
                }
            }

        } else
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);

    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();
        // Every return to this screen reloads the list and re-enables the rows that clicks
        // disabled.
        setCopyMode(isPhoneCertMode);
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent;
        if (certListView != null) {
            // The list is disabled against double taps. If neither bundle branch below matches, it
            // stays disabled until the next setCopyMode.
            certListView.setEnabled(false);
        }
        RSKSWCertificate selectedCert = (RSKSWCertificate) certificates
                .get(position);

        // 만료된 인증서 copy 및 전송 불가
        if(0 > selectedCert.isExpired()) {
            certListView.setEnabled(true);
            return;
        }

        // The chosen certificate is shared through CertificateStore rather than through the
        // intent.
        CertificateStore.setSelectedCert(selectedCert);

        // Either entry matching starts the password activity with code 0; otherwise both entries
        // must match to use code 1.
        if (extras.getString(AppConstants.resolveText(""))
                .equals(DialogUtil.decodeString("")) ||
                extras.getString(AppConstants.resolveText("")).equals(DialogUtil.decodeString(""))) {
            intent = new Intent(KSW_Activity_CertList.this,
                    KSW_Activity_Pwd_DecWireless.class);
            intent.putExtra(AppConstants.resolveText(""), extras);
            startActivityForResult(intent, REQUEST_CODE_DEFAULT);
        } else if (extras.getString(
                DialogUtil.decodeString("")).equals(AppConstants.resolveText(""))
                && extras.getString(
                DialogUtil.decodeString("")).equals(AppConstants.resolveText(""))) {
            intent = new Intent(KSW_Activity_CertList.this,
                    KSW_Activity_Pwd_DecWireless.class);
            intent.putExtra(
                    DialogUtil.decodeString(""), extras);
            startActivityForResult(intent, REQUEST_CODE_PWD_DEC);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key goes to onBackPressed; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return result;
    }

    @Override
    public void onStart() {
        // Only render timing wraps the superclass call.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();

        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);

    }

}
