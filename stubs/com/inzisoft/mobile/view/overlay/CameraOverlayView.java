// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): view drawn over the camera
// preview; subclasses draw the guide and set mGuideRect (the area to recognize, in view pixels).
package com.inzisoft.mobile.view.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class CameraOverlayView extends View {
    protected Rect mGuideRect;

    public CameraOverlayView(Context context) {
        super(context);
    }

    public Rect getGuideRect() {
        return mGuideRect;
    }

    public void onDrawOverlayView(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawOverlayView(canvas);
    }
}
