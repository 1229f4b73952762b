package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the SimpleRatingBar view: five stars drawn as polygons, filled up to the rating
 * (a part star is filled in part) and outlined beyond it. Touching it (while enabled) sets the
 * rating to the star under the finger, rounded up to a whole star; the listener hears it with
 * fromUser = true when the finger lifts, and hears setRating with fromUser = false.
 */
public class SimpleRatingBar extends View {

    private static final int STARS = 5;
    private static final int FILL_COLOUR = 0xFFFFB300;
    private static final int OUTLINE_COLOUR = 0xFF9E9E9E;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float rating;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passes attrs only to View and reads none of the library's srb_ attributes, so star count,
     * star size, colours, step size and starting rating stay fixed here, where the library applies
     * them.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(FILL_COLOUR);
        fillPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(OUTLINE_COLOUR);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(
            resolveSize(star * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
            resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Always rounds up to a whole star, where the library snaps to its configurable step size;
        // a touch 2.3 star-widths in gives 3.
        float touched = contentWidth <= 0 ? 0 : (float) Math.ceil((event.getX() - getPaddingLeft()) * STARS / contentWidth);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                rating = Math.max(0, Math.min(STARS, touched));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setRating(touched, true);
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STARS;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float outer = Math.min(cell, height) * 0.45f;
        float centerY = getPaddingTop() + height / 2;
        for (int i = 0; i < STARS; i++) {
            float centerX = getPaddingLeft() + cell * (i + 0.5f);
            buildStar(centerX, centerY, outer);
            float filled = Math.max(0, Math.min(1, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(centerX - outer, centerY - outer, centerX - outer + 2 * outer * filled, centerY + outer);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, outlinePaint);
        }
    }

    /** A five-pointed star: ten points alternating between the outer radius and 0.4 of it. */
    private void buildStar(float centerX, float centerY, float outer) {
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.PI * point / 5 - Math.PI / 2;
            float radius = point % 2 == 0 ? outer : outer * 0.4f;
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }
}
