/*
 * Stand-in for MPAndroidChart's BarChart, which no registry serves at a usable version: a View that
 * draws plain bars, one per x index, through a window of setVisibleXRangeMaximum bars (all of them
 * until that is set). centerViewTo, moveViewToX and a horizontal drag move the window, clamped to
 * the data; a drag is reported to the OnChartGestureListener, and a chart without data takes no
 * touches. Zoom, highlight and styling settings are accepted and not applied.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private OnChartGestureListener mGestureListener;
    private ChartGesture mLastGesture = ChartGesture.NONE;

    /** Visible bars; 0 until setVisibleXRangeMaximum, meaning all. */
    private int mVisibleRange;
    private int mLowestIndex;
    private float mDownX, mDownY;
    private int mDownLowestIndex;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(BarData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        setLowestIndex(mLowestIndex);
    }

    public int getXValCount() {
        return mData == null ? 0 : mData.getXVals().size();
    }

    public String getXValue(int index) {
        if (mData == null || index < 0 || index >= getXValCount()) {
            return null;
        }
        return mData.getXVals().get(index);
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleRange = Math.max(1, (int) maxXRange);
        setLowestIndex(mLowestIndex);
    }

    private int visibleRange() {
        return mVisibleRange > 0 ? mVisibleRange : Math.max(1, getXValCount());
    }

    public int getLowestVisibleXIndex() {
        return mLowestIndex;
    }

    public int getHighestVisibleXIndex() {
        int highest = mLowestIndex + visibleRange() - 1;
        return mData == null ? highest : Math.min(highest, getXValCount() - 1);
    }

    /** Moves the window so that xIndex is its middle bar. */
    public void centerViewTo(int xIndex, float yValue, YAxis.AxisDependency axis) {
        // The real chart also centers on yValue along the given axis; this stub ignores yValue and
        // axis and only moves the bar window.
        setLowestIndex(xIndex - (visibleRange() - 1) / 2);
    }

    /** Moves the window so that it starts at xIndex. */
    public void moveViewToX(float xIndex) {
        setLowestIndex((int) xIndex);
    }

    private void setLowestIndex(int index) {
        mLowestIndex = Math.max(0, Math.min(index, getXValCount() - visibleRange()));
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // like the chart itself, one without data takes no touches
        if (mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownLowestIndex = mLowestIndex;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mDownX;
                float barWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / visibleRange();
                // The real chart pans by pixels, but this stub moves the window in whole bars: a
                // 130 px drag with 50 px bars rounds 2.6 to 3 and starts the window 3 bars
                // earlier.
                if (barWidth > 0) {
                    // Dragging right brings earlier bars into view.
                    setLowestIndex(mDownLowestIndex - Math.round(dX / barWidth));
                }
                mLastGesture = ChartGesture.DRAG;
                if (mGestureListener != null) {
                    mGestureListener.onChartTranslate(event, dX, event.getY() - mDownY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, the real chart draws its no-data text, while this stub draws nothing.
        if (mData == null) {
            return;
        }
        int lowest = getLowestVisibleXIndex();
        int highest = getHighestVisibleXIndex();
        float textSize = 10 * getResources().getDisplayMetrics().scaledDensity;
        float left = getPaddingLeft();
        float barWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / visibleRange();
        float bottom = getHeight() - getPaddingBottom() - textSize * 1.5f;
        float height = bottom - getPaddingTop();

        // Without an axis maximum, the real chart scales to all of its data with space on top;
        // here bars scale to the tallest visible value, so moving the window can rescale them.
        float max = mAxisLeft.getAxisMaxValue();
        if (Float.isNaN(max)) {
            max = 0;
            for (IBarDataSet set : mData.getDataSets()) {
                for (int i = lowest; i <= highest; i++) {
                    float val = set.getYValForXIndex(i);
                    if (val > max) {
                        max = val;
                    }
                }
            }
        }
        for (IBarDataSet set : mData.getDataSets()) {
            List<Integer> colors = set.getColors();
            for (int i = lowest; i <= highest && max > 0; i++) {
                float val = set.getYValForXIndex(i);
                if (Float.isNaN(val) || colors.isEmpty()) {
                    continue;
                }
                float x = left + (i - lowest) * barWidth;
                mPaint.setColor(colors.get(i % colors.size()));
                canvas.drawRect(x + barWidth / 4, bottom - height * Math.min(val, max) / max,
                        x + barWidth * 3 / 4, bottom, mPaint);
            }
        }

        XAxisValueFormatter formatter = mXAxis.getValueFormatter();
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = lowest; i <= highest; i++) {
            String label = getXValue(i);
            if (formatter != null) {
                label = formatter.getXValue(label, i, mViewPortHandler);
            }
            canvas.drawText(label, left + (i - lowest + 0.5f) * barWidth, bottom + textSize * 1.2f, mPaint);
        }
    }

    // Dragging is the only gesture and always stops with the finger; bars are drawn plain.
    public void setVisibleXRangeMinimum(float minXRange) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDescription(String desc) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }
}
