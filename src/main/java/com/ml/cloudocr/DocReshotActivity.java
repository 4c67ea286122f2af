/*
 * Shows the image at the path in reshot_file_name and offers two exits: retaking returns result
 * 300 with the same file name and file_list, while using the photo hands the list on to
 * CheckImageActivity and finishes.
 */
package com.ml.cloudocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.R;

public class DocReshotActivity extends BaseActivity
{
    private Intent intent;
    private ArrayList<String> imageFiles;
    private String reshotFileName;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_reshot);
        this.intent = this.getIntent();
        final ImageView imageView = (ImageView)this.findViewById(R.id.iv_image_reshot);
        this.imageFiles = this.getIntent().getStringArrayListExtra("file_list");
        this.reshotFileName = this.getIntent().getStringExtra("reshot_file_name");
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the image
        // view is then left empty.
        final Bitmap bitmap = BitmapFactory.decodeFile(this.reshotFileName);
        imageView.setImageBitmap(bitmap);
        this.findViewById(R.id.btn_reshot_again).setOnClickListener(this);
        this.findViewById(R.id.btn_use_photo).setOnClickListener(this);
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.CREATED);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_reshot_again) {
            // Puts the unchanged name and list back on the launching intent, the shape that the
            // 300 branch of DocCameraPreviewActivity.onActivityResult reads.
            this.intent.putExtra("reshot_file_name", this.reshotFileName);
            this.intent.putExtra("file_list", this.imageFiles);
            this.setResult(300, this.intent);
            this.finish();
        }
        else if (view.getId() == R.id.btn_use_photo) {
            // FLAG_ACTIVITY_FORWARD_RESULT makes CheckImageActivity deliver its result to whoever
            // started this activity, so finishing here does not lose that result.
            this.startActivity(this.intent.setClass(this, CheckImageActivity.class).putExtra("file_list", this.imageFiles).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            this.finish();
        }
    }

    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.RESUMED);
        super.onResume();
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onStart() {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.STARTED);

    }
}
