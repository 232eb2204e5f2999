/*
 * Turns the phone's roll angle from sensor data into rotations for a two-segment arm drawing: an
 * upper arm turned by a shoulder angle and a lower arm by an elbow angle. It shows the raw roll as
 * text and switches the arm images and a mark by angle. Subclasses override animateImage and
 * setImagePivot to change the zones and pivots. The end of the demo is reported to the host
 * activity.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;
import com.quadevex.arki.model.WalkingAnalysisData;
import com.quadevex.arki.util.COMMONUTIL;

public class PhoneWalkingAnalysisFragment extends WalkingAnalysisBaseFragment {

    /**
     * Constants for the angle mapping: arm bend at rest (15), swing start (45) and upper arm rise
     * (90), all in degrees.
     */
    private float bentAtRest = 15.0f;
    private float preSwing = 45.0f;
    private float Angle_humerusRise = 90.0f;
    private float shoulderAngle = 0.0f;
    private float elbowAngle = 0.0f;


    protected ImageView phoneMarkImage;
    protected ImageView armImg;
    protected ImageView lowArmImg;

    protected View arm;
    protected View lowArm;
    private TextView degreeText;

    private OnFragmentItemListener listener;

    public static PhoneWalkingAnalysisFragment newInstance() {
        PhoneWalkingAnalysisFragment fragment = new PhoneWalkingAnalysisFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setImagePivot dereferences arm and lowArm, so those views must already be bound when
        // this runs, before super.onViewCreated.
        setImagePivot();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * displayUI: 센서 데이터 결과 User Interface 적용
     *
     * @param data: 센서 데이터
     */
    @Override
    protected void displayUI(WalkingAnalysisData data) {
        float roll = data.getAngle();
        // calculateAngle writes shoulderAngle and elbowAngle as fields, and the two lines below
        // read them straight away.
        calculateAngle(roll);

        arm.setRotation(shoulderAngle);
        lowArm.setRotation(elbowAngle);

        degreeText.setText(String.valueOf(roll).concat(getString(R.string.phonewalking_demo_text3)));

        // The raw roll, not the derived joint angles, decides which images show.
        animateImage(roll);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_phone_walking_analysis;
    }

    /**
     * 위젯 초기화
     */
    @Override
    protected void initView(View view) {
        degreeText = (TextView) view.findViewById(R.id.current_angle_text);

        arm = view.findViewById(R.id.layout_arm_demo);
        lowArm = view.findViewById(R.id.layout_lower_arm_demo);
        phoneMarkImage = (ImageView) view.findViewById(R.id.walking_mark_image);
        armImg = (ImageView) view.findViewById(R.id.upper_arm);
        lowArmImg = (ImageView) view.findViewById(R.id.bottom_arm);
    }

    @Override
    protected void doInTimer() {

    }

    @Override
    protected void endDemo() {
        listener.onFragmentInteraction("analysis_end");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnFragmentItemListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * calculateAngle: 폰 angle에 따른 실제 angle 계산
     * @param rollAngle : 폰 각도
     */
    private void calculateAngle(float rollAngle) {
        // Piecewise mapping, traced: roll 120 gives shoulder 30 and elbow 90, roll 60 gives 15/45,
        // roll 30 gives 0/30, roll 10 gives -15/25, roll -5 gives -15/10, and roll -30 gives
        // -30/0. In the middle four branches the shoulder and elbow add up to the roll. At 105 the
        // roll still falls to the second branch (15/90), which lines up with the first branch just
        // above it.
        if(rollAngle > (Angle_humerusRise + bentAtRest)) {
            shoulderAngle = rollAngle - Angle_humerusRise;
            elbowAngle = Angle_humerusRise;
        }
        else if(rollAngle > (preSwing)) {
            shoulderAngle = preSwing - 2*bentAtRest;
            elbowAngle = rollAngle - shoulderAngle;
        }
        else if(rollAngle > bentAtRest) {
            shoulderAngle = rollAngle - 2*bentAtRest;
            elbowAngle = rollAngle - shoulderAngle;
        }
        else if (rollAngle > 0) {
            shoulderAngle = -bentAtRest;
            elbowAngle = rollAngle - shoulderAngle;
        }
        else if(rollAngle > -bentAtRest) {
            shoulderAngle = -bentAtRest;
            elbowAngle = rollAngle - shoulderAngle;
        }
        else {
            shoulderAngle = rollAngle;
            elbowAngle = 0.0f;
        }


    }

    /**
     * animateImage: angle에 따른 이미지 변경
     */
    protected void animateImage(float angle) {
        // The mark and zone images appear from 80 degrees inclusive. The mark fades in over 200 ms
        // and out over 100 ms.
        if(angle>=80) {
            phoneMarkImage.animate().alpha(1).setDuration(200);
            armImg.setImageResource(R.drawable.phone_upper_arm_zone);
            lowArmImg.setImageResource(R.drawable.phone_bottom_arm_zone);
        }
        else {
            phoneMarkImage.animate().alpha(0).setDuration(100);
            armImg.setImageResource(R.drawable.upper_arm);
            lowArmImg.setImageResource(R.drawable.bottom_arm);
        }
    }

    /**
     * setImagePivot: 좌표 초기화
     */
    protected void setImagePivot() {
        // Fixed dp pivots for the base layout; GoodWalkingAnalysisFragment replaces these with
        // density-based values.
        arm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 110f));
        arm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 10));

        lowArm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 100f));
        lowArm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 10));
    }
}
