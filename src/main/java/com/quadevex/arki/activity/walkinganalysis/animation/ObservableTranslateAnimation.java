package com.quadevex.arki.activity.walkinganalysis.animation;

import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

/**
 * A TranslateAnimation (absolute pixel deltas) that reports its current translation to a listener
 * on every frame, so the caller can follow the moving view, e.g. to draw its trail.
 */
public class ObservableTranslateAnimation extends TranslateAnimation {

    private final float fromXDelta;
    private final float toXDelta;
    private final float fromYDelta;
    private final float toYDelta;
    private final OnAnimationTestListener listener;

    public ObservableTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, OnAnimationTestListener listener) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        this.fromXDelta = fromXDelta;
        this.toXDelta = toXDelta;
        this.fromYDelta = fromYDelta;
        this.toYDelta = toYDelta;
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The same translation the parent applies; a reversed repeat already arrives as 1 -> 0.
        if (listener != null) {
            listener.onResult(fromXDelta + (toXDelta - fromXDelta) * interpolatedTime,
                    fromYDelta + (toYDelta - fromYDelta) * interpolatedTime);
        }
    }

    public interface OnAnimationTestListener {
        /**
         * x and y are the current translation in pixels from the view's own position.
         */
        void onResult(float x, float y);
    }
}
