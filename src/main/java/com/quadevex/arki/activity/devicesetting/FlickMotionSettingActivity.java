/*
 * Hosts FlickMotionSettingFragment and hands the flick motion on/off state back to the caller. The
 * fragment reports the state through onInteraction under the FLICK tag, and flickMotionResult
 * keeps it. The overridden finish then puts it into the result Intent with RESULT_OK. The help
 * button opens FlickMotionTutorialActivity.
 */
package com.quadevex.arki.activity.devicesetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.fragment.newsetting.FlickMotionSettingFragment;

public class FlickMotionSettingActivity extends AppCompatActivity implements FragmentInteractionListener, View.OnClickListener {
    private static final String TAG = "FlickMotionSettingAct";

    /**
     * Tag that onInteraction matches to take the flick state; other tags are ignored.
     */
    public static final String FLICK = "flick";

    private static final int TUTORIAL_MODE = 0;
    private static final int SETTING_MODE = 1;

    private boolean isFlickMotionFirst = true;
    private boolean isFlickMotionSet = false;
    /**
     * Defaults to false, so finishing before any report returns false.
     */
    private boolean flickMotionResult;

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flick_motion_setting);

        ctx = this;

        findViewById(R.id.flick_motion_top_bar_back_btn).setOnClickListener(this);
        findViewById(R.id.go_to_flick_help_btn).setOnClickListener(this);

        attachFragment();
    }

    private void attachFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FlickMotionSettingFragment motionSettingfragment = new FlickMotionSettingFragment();

        manager.beginTransaction().replace(R.id.flick_setting_container, motionSettingfragment).commit();
    }

    /**
     * Each finish call, from the back button or from the default system back handling, passes
     * through here, so the result carries the last reported state.
     */
    @Override
    public void finish() {
        Intent flickResult = new Intent();
        flickResult.putExtra("flick_motion_enable_or_disable", flickMotionResult);

        setResult(RESULT_OK, flickResult);
        super.finish();
    }

    @Override
    public void onInteraction(String tag, Object obj) {
        switch (tag) {
            case FLICK:
                Log.w(TAG, "current status: " + (boolean) obj);
                // obj must be a Boolean here; any other type makes the cast fail.
                flickMotionResult = (boolean) obj;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flick_motion_top_bar_back_btn:
                finish();
                break;
            case R.id.go_to_flick_help_btn:
                // CLEAR_TOP with SINGLE_TOP reuses a tutorial instance already on the back stack
                // instead of stacking a new one.
                startActivityForResult(new Intent(ctx, FlickMotionTutorialActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 9999);
                break;
        }
    }
}
