/*
 * Draws two trails of dots (left and right) over this view, shifted by offsets chosen for the
 * screen density. doDraw stores the caller's point lists and paints and calls invalidate, and
 * onDraw then walks the lists by index. For each index it draws a left circle and a right circle,
 * and the right one is moved further right by the width of a central image. init runs from every
 * constructor and fixes the offsets once, from the display's densityDpi and pixel width.
 */
package com.quadevex.arki.activity.walkinganalysis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.quadevex.arki.util.COMMONUTIL;

import java.util.LinkedList;

public class CustomLayout extends View  {
    private static final String TAG = CustomLayout.class.getSimpleName();
    /**
     * Left foot points go in queueX/queueY and right foot points in queueX2/queueY2. doDraw keeps
     * the caller's list references rather than copies, so if the caller changes those lists, the
     * next redraw shows the change.
     */
    private LinkedList<Float> queueX;
    private LinkedList<Float> queueY;
    private LinkedList<Float> queueX2;
    private LinkedList<Float> queueY2;

    private Paint leftPaint;
    private Paint rightPaint;

    private static final float DEFAULT_X = 45f;
    private static final float DEFAULT_Y = 120f;
    private static final float DEFAULT_W = 1080f;
    private int density = -1;
    private int width = -1;

    /**
     * These offsets are in dp and are turned into pixels in onDraw. They stay -1 only until init
     * assigns them.
     */
    private float calibratedX = -1f;
    private float calibratedY = -1f;

    private float centerImageWidth = 200.0f;

    public CustomLayout(Context context) {
        super(context);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.densityDpi;
        width = metrics.widthPixels;
        Log.w(TAG, "init: density:" + density);
        // 420 dpi gets its own offsets, and 480 and 640 dpi share the defaults. Any other density
        // is scaled from the defaults.
        switch (density) {
            case 420: {
                calibratedX = 72;
                calibratedY = 144;
                break;
            }
            case 640 :{
                calibratedX = DEFAULT_X;
                calibratedY = DEFAULT_Y;
                break;
            }

            case 480: {
                calibratedX = DEFAULT_X;
                calibratedY = DEFAULT_Y;
                break;
            }

            default: {
                // scale the offsets relative to a 1080px wide, 480dpi screen
                calibratedX = width / DEFAULT_W * density * DEFAULT_X / 480;
                // For example, a 720 px wide screen at 320 dpi gives X = 720/1080*320*45/480 = 20
                // and Y = 320*120/480 = 80.
                calibratedY = density * DEFAULT_Y / 480;
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until both paints are set. The one-paint doDraw sets only leftPaint, so
        // the six-argument overload must have run at least once.
        if (leftPaint != null && rightPaint != null) {
            leftPaint.setStyle(Paint.Style.FILL);
            rightPaint.setStyle(Paint.Style.FILL);

            // Both X lists need at least two points. The loop runs over queueX's size and uses the
            // same index in all four lists, so the other three lists must be at least that long.
            if (queueX.size() > 1 && queueX2.size() > 1) {
                Log.w(TAG, "onDraw: queue size > 1, density " + density);
                for (int i = 0; i < queueX.size(); i++) {
                    float x = queueX.get(i) + COMMONUTIL.getPixelFromDP(getContext(), calibratedX);
                    float y = queueY.get(i) + COMMONUTIL.getPixelFromDP(getContext(), calibratedY);
                    // The radius of 20 is in raw pixels and is not converted from dp.
                    canvas.drawCircle(x, y, 20f, leftPaint);

                    float x2 = queueX2.get(i) + COMMONUTIL.getPixelFromDP(getContext(), calibratedX);
                    float y2 = queueY2.get(i) + COMMONUTIL.getPixelFromDP(getContext(), calibratedY);
                    // centerImageWidth (200 dp) is converted to pixels again on each pass of the
                    // loop.
                    float fixedCenterImageWidthPx = COMMONUTIL.getPixelFromDP(getContext(), centerImageWidth);

                    // right foot points are drawn to the right of the center image
                    x2 = x2 + fixedCenterImageWidthPx;
                    canvas.drawCircle(x2, y2, 20f, rightPaint);
                }
            }

        }

    }


    public void doDraw(LinkedList<Float> x, LinkedList<Float> y, Paint paint) {
        this.queueX = x;
        this.queueY = y;

        leftPaint = paint;

        invalidate();
    }

    public void doDraw(LinkedList<Float> x, LinkedList<Float> y, LinkedList<Float> x2, LinkedList<Float> y2, Paint paint, Paint curPaint) {
        this.queueX = x;
        this.queueY = y;

        this.queueX2 = x2;
        this.queueY2 = y2;

        leftPaint = paint;
        rightPaint = curPaint;

        invalidate();
    }

    /**
     * Only requests a redraw. The stored lists and paints are kept, so the same points are drawn
     * again.
     */
    public void resetDraw() {
        invalidate();
    }


}
