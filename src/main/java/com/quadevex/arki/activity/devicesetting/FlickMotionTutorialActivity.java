/*
 * Shows the flick motion tutorial pager and reports screen visits to Google Analytics. onCreate
 * sets up the tracker, wires both buttons to finish, and attaches
 * FlickMotionTutorialPagerFragment. Finishing returns to the screen underneath, such as
 * FlickMotionSettingActivity, which opens this one. onStart and onStop report when the activity
 * becomes visible and when it stops.
 */
package com.quadevex.arki.activity.devicesetting;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.fragment.newsetting.FlickMotionTutorialPagerFragment;
import com.quadevex.arki.util.COMMONUTIL;

public class FlickMotionTutorialActivity extends AppCompatActivity implements FragmentInteractionListener {
    private boolean isSetFirst;
    private boolean isSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        COMMONUTIL.initTracker(this);
        setContentView(R.layout.activity_flick_motion_tutorial);

        findViewById(R.id.flick_motion_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The settings button only finishes, because the setting screen that opened this one is
        // still underneath.
        findViewById(R.id.go_to_flick_setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView flickTopText = (TextView) findViewById(R.id.flick_motion_top_text);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", flickTopText);

        attachFragment();
    }

    private void attachFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FlickMotionTutorialPagerFragment tutorialPagerFragment = FlickMotionTutorialPagerFragment.newInstance();

        manager.beginTransaction().replace(R.id.flick_motion_tutorial_container, tutorialPagerFragment).commit();

        // The fragment gets the same tracker setup as the activity.
        COMMONUTIL.initTracker(tutorialPagerFragment);
    }

    /**
     * Fragment callbacks are accepted to satisfy the interface and ignored.
     */
    @Override
    public void onInteraction(String tag, Object obj) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // reportActivityStart here and reportActivityStop in onStop are paired, so Analytics sees
        // each visible span of the screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
