/*
 * Draws an A4-shaped guide frame centred in the camera view, with a gray outline and a translucent
 * dark fill outside it. The guide is recomputed from the view size on every draw and stored in the
 * inherited mGuideRect.
 */
package com.ml.cloudocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import com.inzisoft.mobile.view.overlay.CameraOverlayView;

import unnamed.DeepLinkParams;

public class PaperTypeOverlayView extends CameraOverlayView
{

	public PaperTypeOverlayView(Context context) {
		super(context);
	}

	@Override
	public void onDrawOverlayView(Canvas canvas) {
		int guideWidth;
		// One device model gets 6/11 of the view width and all others get 9/10. Multiplying before
		// dividing keeps integer precision, so a width of 1080 gives 589 or 972.
		if (Build.MODEL.equalsIgnoreCase(DeepLinkParams.decryptString("")) == true) 
		{
			guideWidth = (getWidth() * 6 / 11);
		} 
		else 
		{
			guideWidth = (getWidth() * 9 / 10);
		}
		// A4 aspect ratio 1:1.41
		int guideHeight = (int) (guideWidth*1.41); 
		// For a 1080x1920 view and a 972x1370 guide (972*1.41 truncated), the guide starts at (54,
		// 275).
		int startX = (this.getWidth() - guideWidth) / 2;
		int startY = (this.getHeight() - guideHeight) / 2;
		mGuideRect = new Rect(startX, startY, startX + guideWidth, startY + guideHeight);

		if (mGuideRect != null) {

			// guide border
			Paint paint = new Paint();
			paint.setColor(0xFF8C8C8C); // gray
			
			canvas.drawLine(mGuideRect.left, mGuideRect.top, mGuideRect.right, mGuideRect.top, paint);
			canvas.drawLine(mGuideRect.left, mGuideRect.top, mGuideRect.left, mGuideRect.bottom, paint);
			
			canvas.drawLine(mGuideRect.left, mGuideRect.bottom, mGuideRect.right, mGuideRect.bottom, paint);
			canvas.drawLine(mGuideRect.right, mGuideRect.top, mGuideRect.right, mGuideRect.bottom, paint);
			// dim the area outside the guide
			paint.setColor(0x55000000);
			// The side strips span the full height while the top and bottom strips span only the
			// guide width, so the strips never overlap.
			Rect leftRect 		= new Rect(0, 0, mGuideRect.left, this.getHeight());
			Rect rightRect 		= new Rect(mGuideRect.right, 0, this.getWidth(), this.getHeight());
			Rect topRect 		= new Rect(mGuideRect.left, 0, mGuideRect.right, mGuideRect.top);
			Rect bottomRect 	= new Rect(mGuideRect.left, mGuideRect.bottom, mGuideRect.right, this.getHeight() );
			canvas.drawRect(leftRect, paint);
			canvas.drawRect(rightRect, paint);
			canvas.drawRect(topRect, paint);
			canvas.drawRect(bottomRect, paint);
		}

	}

}
