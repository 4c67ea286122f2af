/*
 * Lets the user drag a crop frame over an image file and writes the cropped area back over the
 * same file as a JPEG at quality 100. onCreate decodes the file into sourceBitmap and configures
 * the CardPointView; onClick crops using the view's point list, and either button finishes the
 * activity. Each click is wrapped in an IMQA agent event.
 */
package com.ml.cloudocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.inzisoft.mobile.view.CardPointView;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import unnamed.CertificateInfo;
import unnamed.CropViewLayoutRunnable;
import unnamed.LaunchGuard;
import unnamed.Logger2;

public class ImageCropActivity extends KinfaBaseActivity implements View.OnClickListener{

    public CardPointView cropView;
    public Bitmap sourceBitmap;
    public String outputPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.CREATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // outputPath is both the source and the destination, so a completed crop overwrites the
        // image it was read from; if no path is supplied, nothing is decoded or configured.
        outputPath = extras.getString("");
        if (outputPath != null) {
            sourceBitmap = BitmapFactory.decodeFile(outputPath);

            cropView = findViewById(R.id.view_image);
            cropView.setCropDotImage(R.drawable.icon_circle, R.drawable.icon_circle);
            cropView.setCropLineColor(1, 100, 66, 108, 205, 20/getResources().getDisplayMetrics().density);
            cropView.setViewMode(0);
            cropView.setDrawPointType(0);
            cropView.setViewMode(16);
            cropView.makeCardPointScale(0.03, 0.03, 0.97, 0.97);
            cropView.invalidate();

            // Posting queues the runnable on the UI thread to run after onCreate returns, by which
            // time the view can have been laid out.
            cropView.post(new CropViewLayoutRunnable(this));
        }
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.CREATED);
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

    @Override
    public void onClick(View view) {
        IMQAMpmAgent.getInstance().startEvent(
                CertificateInfo.decryptText(""),
                LaunchGuard.decryptString(""));

        if(view.getId() == R.id.btn_complete) {
            File cropFile = new File(outputPath);
            // Point 0 gives the top-left corner and point 2 the opposite corner; for example,
            // points (30,40) and (930,1240) give a 900 by 1200 crop. Bitmap.createBitmap throws if
            // the width or height is not positive or if the rectangle leaves sourceBitmap.
            Vector<Point> pointList = cropView.getPointList();
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap,
                    pointList.get(0).x,
                    pointList.get(0).y,
                    pointList.get(2).x - pointList.get(0).x,
                    pointList.get(2).y - pointList.get(0).y);

            // An existing file is deleted before the stream opens it again; an IOException during
            // writing is only logged, and the activity still finishes.
            if (cropFile.exists()) {
                if (!cropFile.delete()) {
                    finish();
                }
            }

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(cropFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch(IOException e) {
                Logger2.logError(e.getMessage());
            }
        }
        // Cancel and complete both end here; finish() only schedules the close, so endEvent still
        // runs and pairs with the startEvent above.
        finish();
        IMQAMpmAgent.getInstance().endEvent(
                CertificateInfo.decryptText(""),
                LaunchGuard.decryptString(""));

    }
}
