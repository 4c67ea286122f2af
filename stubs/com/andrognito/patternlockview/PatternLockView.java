// Stand-in for the PatternLockView library (com.andrognito.patternlockview, not served by Maven Central):
// a square grid of dots; dragging a finger over them builds the pattern reported to the listeners.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class AspectRatio {
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int WRONG = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Returns a new Dot for any row and column, unlike the library, whose Dot.of rejects a row
         * or column outside the grid with an IllegalArgumentException and hands out shared
         * instances.
         */
        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int dotNormalSize = 20;
    private int dotSelectedSize = 24;
    private int pathWidth = 4;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode = PatternViewMode.CORRECT;
    private int normalStateColor = 0xff000000;
    private int correctStateColor = 0xff000000;
    private int wrongStateColor = 0xffff0000;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) { this.dotCount = dotCount; clearPattern(); }
    public int getDotCount() { return dotCount; }
    public void setDotNormalSize(int size) { dotNormalSize = size; invalidate(); }
    public void setDotSelectedSize(int size) { dotSelectedSize = size; invalidate(); }
    public void setPathWidth(int width) { pathWidth = width; invalidate(); }
    public void setAspectRatioEnabled(boolean enabled) { aspectRatioEnabled = enabled; requestLayout(); }
    public void setAspectRatio(int ratio) { aspectRatio = ratio; requestLayout(); }
    public void setViewMode(int mode) { viewMode = mode; invalidate(); }
    /**
     * Ignored in this stub; the library uses this duration to animate a dot as it is selected.
     */
    public void setDotAnimationDuration(int duration) { }
    /**
     * Ignored in this stub, which draws no animation; the library animates the drawn path with
     * this duration.
     */
    public void setPathEndAnimationDuration(int duration) { }
    public void setNormalStateColor(int color) { normalStateColor = color; invalidate(); }
    public void setCorrectStateColor(int color) { correctStateColor = color; invalidate(); }
    public void setWrongStateColor(int color) { wrongStateColor = color; invalidate(); }
    public void setInStealthMode(boolean stealth) { inStealthMode = stealth; invalidate(); }
    public void setTactileFeedbackEnabled(boolean enabled) { tactileFeedbackEnabled = enabled; }
    public void setInputEnabled(boolean enabled) { inputEnabled = enabled; }
    public void addPatternLockListener(PatternLockViewListener listener) { listeners.add(listener); }

    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onCleared();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) return;
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        int side = aspectRatio == AspectRatio.ASPECT_RATIO_HEIGHT_BIAS ? height : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() { return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / dotCount; }
    private float cellHeight() { return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / dotCount; }
    private float centerX(int column) { return getPaddingLeft() + cellWidth() * (column + 0.5f); }
    private float centerY(int row) { return getPaddingTop() + cellHeight() * (row + 0.5f); }

    private Dot dotAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || column < 0 || row >= dotCount || column >= dotCount) return null;
        // only the inner part of a cell hits its dot
        float dx = x - centerX(column), dy = y - centerY(row);
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? Dot.of(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                for (PatternLockViewListener listener : listeners) listener.onStarted();
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addDot(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) listener.onComplete(complete);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Adds only the dot under the finger, unlike the library, which also adds an unselected dot
     * lying between the previous dot and this one when the finger skips over it.
     */
    private void addDot(float x, float y) {
        Dot dot = dotAt(x, y);
        if (dot == null || pattern.contains(dot)) return;
        pattern.add(dot);
        if (tactileFeedbackEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        invalidate();
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : listeners) listener.onProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean showPath = !inStealthMode || viewMode == PatternViewMode.WRONG;
        int stateColor = viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
        paint.setStrokeWidth(pathWidth);
        paint.setColor(stateColor);
        for (int i = 1; showPath && i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean selected = showPath && pattern.contains(Dot.of(row, column));
                paint.setColor(selected ? stateColor : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), (selected ? dotSelectedSize : dotNormalSize) / 2f, paint);
            }
        }
    }
}
