// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): crop view. Draws the bitmap
// stretched to the view with four draggable corner points (top left, top right, bottom right, bottom
// left). setPoint takes view pixels; getPointList gives the points in bitmap pixels, within the bitmap.
package com.inzisoft.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class CardPointView extends View {
    private final Paint linePaint = new Paint();
    private Bitmap bitmap;
    private Point[] points;
    private double[] pointScale;
    private int dotResId;
    private int dotSelectedResId;
    private int dragIndex = -1;

    public CardPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropDotImage(int dotResId, int dotSelectedResId) {
        this.dotResId = dotResId;
        this.dotSelectedResId = dotSelectedResId;
    }

    public void setCropLineColor(int type, int alpha, int red, int green, int blue, float width) {
        linePaint.setColor(Color.argb(alpha * 255 / 100, red, green, blue));
        linePaint.setStrokeWidth(width);
    }

    /** The stand-in has one mode: four free corner points. */
    public void setViewMode(int mode) {
    }

    public void setDrawPointType(int type) {
    }

    /** Starting points as fractions of the view (left, top, right, bottom) until setPoint is called. */
    public void makeCardPointScale(double left, double top, double right, double bottom) {
        pointScale = new double[]{left, top, right, bottom};
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setPoint(Point[] points) {
        this.points = points;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (points == null && pointScale != null) {
            int l = (int) (w * pointScale[0]), t = (int) (h * pointScale[1]);
            int r = (int) (w * pointScale[2]), b = (int) (h * pointScale[3]);
            points = new Point[]{new Point(l, t), new Point(r, t), new Point(r, b), new Point(l, b)};
        }
    }

    public Vector<Point> getPointList() {
        Vector<Point> list = new Vector<>();
        if (points == null || bitmap == null || getWidth() == 0 || getHeight() == 0)
            return list;
        for (Point p : points) {
            int x = (int) ((long) p.x * bitmap.getWidth() / getWidth());
            int y = (int) ((long) p.y * bitmap.getHeight() / getHeight());
            list.add(new Point(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y))));
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        if (points == null)
            return;
        for (int i = 0; i < points.length; i++) {
            Point a = points[i], b = points[(i + 1) % points.length];
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
        }
        for (int i = 0; i < points.length; i++) {
            Drawable dot = getContext().getDrawable(i == dragIndex ? dotSelectedResId : dotResId);
            if (dot == null)
                continue;
            int r = dot.getIntrinsicWidth() / 2;
            dot.setBounds(points[i].x - r, points[i].y - r, points[i].x + r, points[i].y + r);
            dot.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points == null)
            return false;
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long best = Long.MAX_VALUE;
                for (int i = 0; i < points.length; i++) {
                    long d = (long) (points[i].x - x) * (points[i].x - x) + (long) (points[i].y - y) * (points[i].y - y);
                    if (d < best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0)
                    points[dragIndex].set(Math.max(0, Math.min(getWidth(), x)), Math.max(0, Math.min(getHeight(), y)));
                break;
            default:
                dragIndex = -1;
        }
        invalidate();
        return true;
    }
}
