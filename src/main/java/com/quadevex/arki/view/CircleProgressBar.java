/*
 * Custom view that draws a grey ring with a blue, round-capped arc over it, sweeping clockwise
 * from the top in proportion to a progress value of 0..100. setProgress clamps the value and
 * redraws. setProgressWithAnimation drives that same setter through an ObjectAnimator on the
 * "progress" property, so the getter and setter must keep that name.
 */
package com.quadevex.arki.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that fills clockwise from the top by progress (0..100), e.g. the walking score.
 */
public class CircleProgressBar extends View {

    private static final float STROKE_DP = 10;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress = 0;
    private int mDuration = 1000;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels; at xhdpi (density 2) the stroke is 20 px.
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#e0e0e0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#4583d0"));
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** Used by the animator through the "progress" property. */
    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamped so the arc never passes a full circle: 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressWithAnimation(int progress) {
        // Animates from the current progress to the target, with each frame going through
        // setProgress and its clamping.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        // The duration is read when this is called, so setDuration must come first to take effect.
        animator.setDuration(mDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so a 20 px stroke needs a 10 px inset to keep the ring
        // inside the padding.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mRect, mTrackPaint);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100, false, mProgressPaint);
    }
}
