/*
 * Shows walking speed from sensor data as a whole number and fades a mark in while the speed is
 * below 100, out at 100 or above. It has no timer work and only reports the end of the demo to the
 * host activity, which must implement the listener.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;
import com.quadevex.arki.model.WalkingAnalysisData;

public class SlowWalkingAnalysisFragment extends WalkingAnalysisBaseFragment {

    private TextView slowWalkingCountText;
    private TextView slowWalkStatusText;
    private TextView slowWalkStatusDescText;
    private ImageView slowMarkImage;

    private OnFragmentItemListener listener;

    public static SlowWalkingAnalysisFragment newInstance() {
        SlowWalkingAnalysisFragment fragment = new SlowWalkingAnalysisFragment();
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_slow_walking_analysis;
    }

    /**
     * 위젯 초기화
     */
    @Override
    protected void initView(View view) {
        // The step text is looked up inside the count layout, not the whole view, and is reset to
        // "0" each time the view is built.
        slowWalkingCountText = (TextView) view.findViewById(R.id.slow_count_layout).findViewById(R.id.slow_walking_steps);
        slowMarkImage = (ImageView) view.findViewById(R.id.walking_mark_image);
        slowWalkingCountText.setText("0");

        slowWalkStatusText = (TextView) view.findViewById(R.id.slow_demo_status_text);
        slowWalkStatusDescText = (TextView) view.findViewById(R.id.slow_demo_status_desc_text);
    }

    @Override
    protected void doInTimer() {

    }

    @Override
    protected void endDemo() {
        // Valid only while attached, because onDetach clears the listener.
        listener.onFragmentInteraction("analysis_end");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // OnFragmentItemListener.
        listener = (OnFragmentItemListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * displayUI: 센서 데이터 결과 User Interface 적용
     *
     * @param data : 센서 데이터
     */
    @Override
    protected void displayUI(WalkingAnalysisData data) {
        Log.w("SlowWalkingAnalysis", "displayUI: " + data.getSpeed());
        float speed = data.getSpeed();
        // The int cast truncates toward zero, so 99.9 shows "99". The mark check below uses the
        // float, so 99.9 still shows the mark.
        slowWalkingCountText.setText(String.valueOf((int)speed));

        //이미지 애니메이션
        if(speed >= 100) {
            // 속도가 100 이상이면 표시 이미지 숨김
            slowMarkImage.animate().alpha(0).setDuration(100);
        } else {
            // 속도가 100 미만이면 표시 이미지 보임
            slowMarkImage.animate().alpha(1).setDuration(100);
        }
    }
}
