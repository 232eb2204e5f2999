/*
 * Reuses the parent's mapping from roll angle to arm rotation, but swaps in its own rule for which
 * images to show. That rule has two accepted ranges, one for the left body and one for the right,
 * and flips a body image for each. Arm pivots are picked from the screen density. The end of the
 * demo is reported to the host activity through the listener it implements.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.OnFragmentItemListener;
import com.quadevex.arki.util.COMMONUTIL;

public class GoodWalkingAnalysisFragment extends PhoneWalkingAnalysisFragment{

    private ImageView bodyImg;
    private float prevAngle;
    private OnFragmentItemListener listener;

    public static GoodWalkingAnalysisFragment newInstance() {
        GoodWalkingAnalysisFragment fragment = new GoodWalkingAnalysisFragment();
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_good_walking_analysis;
    }

    @Override
    protected void animateImage(float angle) {
        // Roll 30 to 90 inclusive picks the left pose and -62 to -10 inclusive the right, e.g. 45
        // gives the left images and -20 the right. Values such as 0, 20 or 100 fall through to the
        // neutral images with the mark faded out.
        if(angle>=30 && angle<=90) {
            phoneMarkImage.animate().alpha(1).setDuration(200);
            bodyImg.setImageResource(R.drawable.active_good_body_left);
            armImg.setImageResource(R.drawable.upper_arm_zone_good);
            lowArmImg.setImageResource(R.drawable.bottom_arm_zone_good);
        } else if(angle<=-10 && angle>=-62) {
            phoneMarkImage.animate().alpha(1).setDuration(200);
            bodyImg.setImageResource(R.drawable.active_good_body_right);
            armImg.setImageResource(R.drawable.upper_arm_zone_good);
            lowArmImg.setImageResource(R.drawable.bottom_arm_zone_good);
        } else {
            phoneMarkImage.animate().alpha(0).setDuration(200);
            bodyImg.setImageResource(R.drawable.active_good_body);
            armImg.setImageResource(R.drawable.upper_arm);
            lowArmImg.setImageResource(R.drawable.bottom_arm);
        }
    }

    @Override
    protected void setImagePivot() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.w("Active", "setImagePivot: density : " + metrics.densityDpi);

        // The densities 420/560 and 480/640 get fixed dp pivots. Any other density scales pivot X
        // by densityDpi/480, e.g. at 320 dpi the upper arm pivot is 170*320/480 ≈ 113.3 dp, while
        // Y stays at 10 and 8 dp.
        switch(metrics.densityDpi) {
            case 420:
            case 560:
                arm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 190));
                arm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 10));

                lowArm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 170));
                lowArm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 8));

                break;
            case 480:
            case 640:
                arm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 175));
                arm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 10));

                lowArm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 145));
                lowArm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 8));
                break;

            default:
                arm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 170f * metrics.densityDpi / 480f));
                arm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 10));

                lowArm.setPivotX(COMMONUTIL.getPixelFromDP(getActivity(), 145f * metrics.densityDpi / 480f));
                lowArm.setPivotY(COMMONUTIL.getPixelFromDP(getActivity(), 8));
                break;
        }
    }

    /**
     * 위젯 초기화
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The parent binds the arm views and mark image first, and this adds the body image that
        // animateImage writes to on every sensor update.
        bodyImg = (ImageView) view.findViewById(R.id.phone_body_img);
    }

    @Override
    protected void endDemo() {
        // The listener is only non-null between onAttach and onDetach, so this must run while the
        // fragment is attached.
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
}
