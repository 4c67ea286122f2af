/*
 * Shows the image file whose path comes from the launching intent, lets the user turn it in
 * 90-degree steps, and on completion writes it back over the same path. The bitmap field holds the
 * current rotated state: each rotation replaces it and refreshes imageView, and the complete
 * button saves whatever it holds at that moment. Lifecycle callbacks and clicks are bracketed by
 * start and end calls to the IMQA agent.
 */
package com.ml.cloudocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

import unnamed.Logger2;
import unnamed.PatternCodec;
import unnamed.ToastHelper;

public class ImageRotateActivity extends KinfaBaseActivity implements View.OnClickListener {

    public String imagePath;
    public ImageView imageView;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.CREATED);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_image_rotate);
	imagePath = getIntent().getExtras().getString("");
	// Without a path, bitmap and imageView stay null, so the bitmap checks in onClick make rotate
	// and complete do nothing and only cancel acts.
	if(imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath);
            imageView = (ImageView) findViewById(R.id.image);
            imageView.setImageBitmap(bitmap);
	}

	findViewById(R.id.turn_left).setOnClickListener(this);
	findViewById(R.id.turn_right).setOnClickListener(this);
	findViewById(R.id.btn_cancel).setOnClickListener(this);
	findViewById(R.id.btn_complete).setOnClickListener(this);
	IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(ToastHelper.decode((Object) ""), PatternCodec.decodeString(""));

	int id = v.getId();
	Matrix matrix = new Matrix();
	if(id == R.id.turn_left && bitmap != null) {
            matrix.setRotate(-90f);
            // A quarter turn swaps the dimensions, so a 400x300 bitmap becomes 300x400. The new
            // bitmap is stored back in the field so that later turns build on it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            imageView.setImageBitmap(bitmap);
	} else if(id == R.id.turn_right && bitmap != null) {
            matrix.setRotate(90f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            imageView.setImageBitmap(bitmap);
	} else if(id == R.id.btn_cancel) {
            finish();
	} else if(id == R.id.btn_complete && bitmap != null) {
            // An existing file is deleted first, then the current bitmap is written to the same
            // path as JPEG at quality 100.
            File file = new File(imagePath);
            if(file.exists()) {
                if(!file.delete()) {
                    finish();
                }
            }

            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch(IOException e) {
                // Only the message is logged, and the activity still finishes below.
                Logger2.logError(e.getMessage());
            }
            finish();

	}
        IMQAMpmAgent.getInstance().endEvent(ToastHelper.decode((Object) ""), PatternCodec.decodeString(""));
    }

    @Override
    public void onResume() {
	IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.RESUMED);
	super.onResume();
	IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.RESUMED);
    }

    @Override
    public void onStart() {
	IMQAMpmAgent.getInstance().startRender(this, ActivityRenderData.STARTED);
	super.onStart();
	IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.STARTED);
    }
}
