/*
 * Shows a hunch magnitude from sensor data, clamped to 0..10. On each timer tick it animates two
 * marks along crossing vertical sweeps whose horizontal reach grows with that magnitude. The
 * animation callbacks store each mark's latest position and trim the trail queues. A handler loop
 * wakes every 50 ms, appends those positions to four queues and has CustomLayout draw two trails
 * with shared paints. The loop starts on the first timer tick and its pending message is removed
 * on completeTask or detach.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;
import com.quadevex.arki.activity.walkinganalysis.animation.ObservableTranslateAnimation;
import com.quadevex.arki.activity.walkinganalysis.view.CustomLayout;
import com.quadevex.arki.model.WalkingAnalysisData;

import java.util.LinkedList;

/**
 * 구부정도 분석
 */
public class HunchWalkingAnalysisFragment extends WalkingAnalysisBaseFragment {

    private static final String TAG = HunchWalkingAnalysisFragment.class.getSimpleName();
    /**
     * Once a queue holds more than this many points, an animation callback drops the oldest point
     * before recording a new position.
     */
    private static final int TRAIL_SIZE = 5;
    /**
     * Vertical reach of each sweep: the marks move between -300 and 300 in y.
     */
    private static final float Y_SIZE = 300;
    /**
     * Horizontal scale: the clamped magnitude times 20 is the x endpoint, so magnitude 10 sweeps x
     * between 200 and -200.
     */
    private static final float FACTOR = 20f;

    /**
     * Upper clamp for the magnitude, which also makes 10 * FACTOR = 200 the widest possible sweep.
     */
    private static final float MAG_THRESHOLD = 10f;
    private TextView currentMagText;

    private float posX;
    private float posY;
    private float posX2;
    private float posY2;

    /**
     * queueX/queueY hold the left mark's trail (fed by animation2) and queueX2/queueY2 the right
     * mark's (animation1). Each x and y pair is added and removed together, so the two queues of a
     * pair stay the same length.
     */
    private LinkedList<Float> queueX;
    private LinkedList<Float> queueY;
    private LinkedList<Float> queueX2;
    private LinkedList<Float> queueY2;

    private ImageView leftHunchMark;
    private ImageView rightHunchMark;
    private ImageView hunchImage;

    /**
     * ARGB hex strings, parsed again every time a paint color changes in doInTimer.
     */
    private String normalColorStr = "#99bbbdbf";
    private String hunchColorStr = "#99f57e29";
    private Paint leftPaint;
    private Paint rightPaint;

    /**
     * Latest clamped magnitude, written by displayUI and read at the next doInTimer to size the
     * sweep and choose colors.
     */
    private float mag;

    private OnFragmentItemListener listener;

    public static HunchWalkingAnalysisFragment newInstance() {
        HunchWalkingAnalysisFragment fragment = new HunchWalkingAnalysisFragment();
        return fragment;
    }

    private CustomLayout customLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The queues are made fresh for each created view, so a new view starts with empty trails.
        queueX = new LinkedList<>();
        queueY = new LinkedList<>();
        queueX2 = new LinkedList<>();
        queueY2 = new LinkedList<>();
    }

    @Override
    protected void displayUI(WalkingAnalysisData data) {
        // Raw values are clamped before display, e.g. -3 shows 0, 4.5 shows 4.5 and 14 shows 10.
        mag = getCorrectedMagnitude(data.getHunchmag());
        currentMagText.setText(String.valueOf(mag));
    }

    /**
     * Guards the handler loop so only one self-rescheduling message chain exists. It is private
     * and is set to true only once, so later ticks never post the message again.
     */
    private boolean isStart = false;

    /**
     * Clamps to [0, MAG_THRESHOLD]; both ends are inclusive, so exactly 0 or 10 pass through
     * unchanged.
     */
    private float getCorrectedMagnitude(float mag) {
        if(mag <= 0) {
            mag = 0f;
        }
        if(mag >= MAG_THRESHOLD) {
            mag = MAG_THRESHOLD;
        }
        return mag;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_hunch_walking_analysis;
    }

    /**
     * 위젯 초기화
     */
    @Override
    protected void initView(View view) {
        //affordance 를표시하기 위한 이미지
        leftHunchMark = (ImageView) view.findViewById(R.id.left_hunch_mark);
        rightHunchMark = (ImageView) view.findViewById(R.id.right_hunch_mark);
        hunchImage = (ImageView) view.findViewById(R.id.walking_mark_image);
        customLayout = (CustomLayout) view.findViewById(R.id.custom_layout_test);
        currentMagText = (TextView) view.findViewById(R.id.current_angle_text);

        // Both paints start in the normal color with a 10-pixel stroke. doInTimer recolors these
        // same objects, and doDraw is handed them, so a color change shows on the next draw.
        leftPaint = new Paint();
        leftPaint.setStyle(Paint.Style.STROKE);
        leftPaint.setColor(Color.parseColor(normalColorStr));
        leftPaint.setStrokeWidth(10);

        rightPaint = new Paint();
        rightPaint.setStyle(Paint.Style.STROKE);
        rightPaint.setColor(Color.parseColor(normalColorStr));
        rightPaint.setStrokeWidth(10);

        // Clears any trail left from a previous view.
        customLayout.resetDraw();
    }

    // 50ms 마다 현재 좌표를 쌓아 궤적을 그림
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // The next tick is scheduled before the work, so the 50 ms loop keeps going
                    // even on ticks that draw nothing.
                    sendEmptyMessageDelayed(10001, 50);
                    queueX.add(posX);
                    queueY.add(posY);
                    queueX2.add(posX2);
                    queueY2.add(posY2);

                    // A trail needs at least two points to draw a line, so drawing waits until
                    // both left and right queues hold two or more.
                    if(queueX.size() > 1 && queueX2.size() > 1) {
                        customLayout.doDraw(queueX, queueY, queueX2, queueY2, leftPaint, rightPaint);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void doInTimer() {
        // Every tick wipes the drawn trails before starting a new sweep, but the queues themselves
        // are not cleared here.
        customLayout.resetDraw();
        if(!isStart) {
            isStart = true;
            handler.sendEmptyMessage(10001);
        }

        // Right mark: x goes from mag*20 to -mag*20 while y goes from -300 to 300, e.g. magnitude
        // 5 gives x from 100 to -100. Its callback keeps the right trail bounded and records the
        // latest position.
        ObservableTranslateAnimation animation1 = new ObservableTranslateAnimation(mag * FACTOR, -mag * FACTOR, -Y_SIZE, Y_SIZE, new ObservableTranslateAnimation.OnAnimationTestListener() {
            @Override
            public void onResult(float x, float y) {

                if(queueX2.size() > TRAIL_SIZE) {
                    queueX2.removeFirst();
                    queueY2.removeFirst();
                }
                posX2 = x;
                posY2 = y;

                Log.w("Animation", "onResult: x2 " + x + ", y2" + y);
            }
        });
        // Repeat count 2 with REVERSE gives three 500 ms passes (out, back, out), 1.5 s in total.
        // fillAfter keeps the mark at the final end of the path.
        animation1.setRepeatCount(2);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(500);
        animation1.setFillAfter(true);

        // Left mark: same x range but y runs from 300 to -300, so the two marks move in opposite
        // vertical directions and cross.
        ObservableTranslateAnimation animation2 = new ObservableTranslateAnimation(mag * FACTOR, -mag * FACTOR, Y_SIZE, -Y_SIZE, new ObservableTranslateAnimation.OnAnimationTestListener() {
            @Override
            public void onResult(float x, float y) {

                if(queueX.size() > TRAIL_SIZE) {
                    queueX.removeFirst();
                    queueY.removeFirst();
                }
                posX = x;
                posY = y;
                Log.w("Animation", "onResult: x1 " + x + ", y1" + y);
            }
        });
        animation2.setRepeatCount(2);
        animation2.setRepeatMode(Animation.REVERSE);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setDuration(500);
        animation2.setFillAfter(true);

        // Each animation is attached to its mark and started at once, replacing whatever sweep
        // that mark was running.
        rightHunchMark.setAnimation(animation1);
        rightHunchMark.startAnimation(animation1);

        leftHunchMark.setAnimation(animation2);
        leftHunchMark.startAnimation(animation2);

        // The threshold is strict on the 0..10 scale: magnitude 5 keeps the normal images and
        // colors, while 5.1 switches to the hunch images, color and visible mark.
        if(mag > 5) {
            hunchImage.animate().alpha(1).setDuration(200);
            leftHunchMark.setImageResource(R.drawable.hunch_reached);
            rightHunchMark.setImageResource(R.drawable.hunch_reached);

            leftPaint.setColor(Color.parseColor(hunchColorStr));
            rightPaint.setColor(Color.parseColor(hunchColorStr));
        } else {
            hunchImage.animate().alpha(0).setDuration(200);
            leftHunchMark.setImageResource(R.drawable.hunch_not_reached);
            rightHunchMark.setImageResource(R.drawable.hunch_not_reached);

            leftPaint.setColor(Color.parseColor(normalColorStr));
            rightPaint.setColor(Color.parseColor(normalColorStr));
        }
    }

    @Override
    protected void endDemo() {
        // Clears the trail before telling the host the demo ended; the listener must still be
        // attached.
        customLayout.resetDraw();
        listener.onFragmentInteraction("analysis_end");
    }

    public HunchWalkingAnalysisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnFragmentItemListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the pending message stops the 50 ms loop, so the handler stops drawing into
        // this fragment's views.
        handler.removeMessages(10001);
        listener = null;
    }

    @Override
    protected void completeTask() {
        super.completeTask();
        // Same stop as in onDetach, so the trail loop ends when the task completes.
        handler.removeMessages(10001);
    }
}
