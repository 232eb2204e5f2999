package com.quadevex.arki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to the largest circle centred in the view, as for a
 * profile photo.
 */
public class MLRoundedImageView extends ImageView {
    private final Path mCircle = new Path();

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCircle.reset();
        mCircle.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        int count = canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
