/*
 * Lets the user review captured page images in a swipeable pager, edit them, and send them on for
 * scanning. The path list arrives as the "file_list" extra and is shared by the pager adapter and
 * the page listener, whose current page selects the image each action works on. Rotate and crop
 * open other screens. Reshot and back close this screen and return the list with result code 300
 * or 330. Next hands the list to ScanResultHandler. Each click is bracketed by a monitoring event.
 */
package com.ml.cloudocr;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.io.File;
import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import unnamed.CheckImagePageListener;
import unnamed.CheckImagePagerAdapter;
import unnamed.DialogUtil;
import unnamed.EditMenuToggle;
import unnamed.Logger2;
import unnamed.ScanResultHandler;

public class CheckImageActivity extends KinfaBaseActivity implements View.OnClickListener {
    private CheckImagePageListener pageChangeListener;
    private CheckImagePagerAdapter pagerAdapter;
    private TextView titleText;
    private Button nextButton;
    private LinearLayout editMenu;
    private FrameLayout progressView;
    private LinearLayout toolbar;
    private ArrayList<String> fileList;

    public CheckImageActivity() {
        // The listener is created before onCreate so it exists when the pager is wired; its
        // current page is the index used by reshot, delete, rotate and crop.
        this.pageChangeListener = new CheckImagePageListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the document images out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_check_image);
        this.fileList = getIntent().getStringArrayListExtra("file_list");
        this.nextButton = (Button) findViewById(R.id.next);
        this.editMenu = (LinearLayout) findViewById(R.id.edit_menu);
        this.titleText = (TextView) findViewById(R.id.edit_page_title);
        this.progressView = (FrameLayout) findViewById(R.id.check_image_progress);
        ViewPager imagePager = (ViewPager) findViewById(R.id.pager);
        this.pagerAdapter = new CheckImagePagerAdapter(this, getSupportFragmentManager());
        // The adapter shows one page per path, so setImagePaths is called again after every change
        // to the list to keep the pager in step.
        this.pagerAdapter.setImagePaths(this.fileList);
        this.pagerAdapter.setListener(new EditMenuToggle(this));
        imagePager.addOnPageChangeListener(this.pageChangeListener);
        imagePager.setAdapter(this.pagerAdapter);
        // Up to three pages on each side of the current one stay built.
        imagePager.setOffscreenPageLimit(3);
        imagePager.setPageMargin(50);
        this.nextButton.setOnClickListener(this);
        findViewById(R.id.reshot).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.result_btn_back).setOnClickListener(this);
        findViewById(R.id.rotate).setOnClickListener(this);
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onClick(View v) {
        // The event opened here is closed on every path through onClick, including the two early
        // returns.
        IMQAMpmAgent.getInstance().startEvent(Logger2.decodeString(""), WebViewAndroidBridge.decryptString(""));
        int id = v.getId();
        if (id == R.id.next) {
            // The progress view is shown before the network check and hidden again only on the
            // offline path; on the online path this code leaves it visible while ScanResultHandler
            // runs.
            this.progressView.setVisibility(View.VISIBLE);
            if (!isNetworkConnected()) {
                Toast.makeText(this, Logger2.decodeString(""), Toast.LENGTH_SHORT).show();
                this.progressView.setVisibility(View.GONE);
                IMQAMpmAgent.getInstance().endEvent(WebViewAndroidBridge.decryptString(""), Logger2.decodeString(""));
                return;
            }
            String scanParam = getIntent().getExtras().getString("intent_key_mobile_scan_param");
            // The scan parameter comes from the launching intent's extras and is passed to the
            // handler together with the whole file list.
            new ScanResultHandler(this, scanParam, getApplicationContext()).execute(new ArrayList[]{this.fileList});
        } else if (id == R.id.result_btn_back) {
            Intent i = new Intent();
            // Back returns the possibly edited list to the caller with result code 330.
            i.putExtra("file_list", this.fileList);
            setResult(330, i);
            finish();
        } else if (id == R.id.reshot) {
            Intent i = new Intent();
            // The path of the page on screen goes back as "reshot_file_name", together with the
            // full list, under result code 300.
            i.putExtra("reshot_file_name", this.fileList.get(this.pageChangeListener.getCurrentPage()));
            i.putExtra("file_list", this.fileList);
            setResult(300, i);
            finish();
        } else if (id == R.id.delete) {
            // This activity is passed as the dialog's click listener, so the dialog's left and
            // right buttons come back through onClick below.
            DialogUtil.showCommonDialog(this, R.string.delete_doc, R.string.delete_doc_content, R.string.cancel, R.string.delete, this);
        } else if (id == R.id.dialog_btn_left) {
            DialogUtil.dismissDialog();
        } else if (id == R.id.dialog_btn_right) {
            DialogUtil.dismissDialog();
            // If the file cannot be deleted, the list is left unchanged and the method returns.
            if (!new File(this.fileList.get(this.pageChangeListener.getCurrentPage())).delete()) {
                IMQAMpmAgent.getInstance().endEvent(WebViewAndroidBridge.decryptString(""), Logger2.decodeString(""));
                return;
            }
            // The entry is removed using the same current-page index that chose the file, and then
            // the adapter is reset with the shortened list.
            this.fileList.remove(this.pageChangeListener.getCurrentPage());
            this.pagerAdapter.setImagePaths(this.fileList);
        } else if (id == R.id.rotate) {
            Intent i = new Intent(this, ImageRotateActivity.class);
            i.putExtra("file_path", this.fileList.get(this.pageChangeListener.getCurrentPage()));
            // onActivityResult does not check request codes 210 and 220; a return is handled by
            // its result code alone.
            startActivityForResult(i, 210);
        } else if (id == R.id.crop) {
            Intent i = new Intent(this, ImageCropActivity.class);
            i.putExtra("file_path", this.fileList.get(this.pageChangeListener.getCurrentPage()));
            startActivityForResult(i, 220);
        }
        IMQAMpmAgent.getInstance().endEvent(WebViewAndroidBridge.decryptString(""), Logger2.decodeString(""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result 310 carries a replacement list in the "file_list" extra, which is loaded into the
        // adapter; any other result only asks the pager to redraw its pages.
        if (resultCode == 310) {
            Bundle b = intent.getExtras();
            this.fileList = b.getStringArrayList("file_list");
            this.pagerAdapter.setImagePaths(this.fileList);
            return;
        }
        this.pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
        super.onResume();
        // The title is rebuilt on each resume as a decoded prefix followed by the page count, so
        // it reflects a list replaced on return from another screen.
        this.titleText.setText(WebViewAndroidBridge.decryptString("") + this.pagerAdapter.getCount());
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    /**
     * This class extends KinfaBaseActivity rather than BaseActivity, so it carries its own copy of
     * the network check; a missing active network counts as disconnected.
     */
    private boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Logger2.decodeString(""))).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * These static accessors let other classes reach the private views and adapter of a given
     * instance.
     */
    public static Button getNextButton(CheckImageActivity activity) {
        return activity.nextButton;
    }

    public static FrameLayout getProgressView(CheckImageActivity activity) {
        return activity.progressView;
    }

    public static LinearLayout getEditMenu(CheckImageActivity activity) {
        return activity.editMenu;
    }

    public static TextView getTitleText(CheckImageActivity activity) {
        return activity.titleText;
    }

    public static CheckImagePagerAdapter getPagerAdapter(CheckImageActivity activity) {
        return activity.pagerAdapter;
    }

    @Override
    public void onStart() {
        // The start phase is bracketed by the render monitor, as the create and resume phases are.
        IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
    }
}
