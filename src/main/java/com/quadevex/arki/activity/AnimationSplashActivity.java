/*
 * Shows a full-screen splash layout, then after one second records the pixel sizes of several
 * layout views in the SleepDataSharedpreference singleton and opens the next screen. onCreate
 * looks up the views and posts splashHandler to a Handler on the main thread. splashHandler reads
 * the auto-checked flag to choose between MainActivity and NewUberStyleSplashActivity, then
 * finishes the splash.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadevex.arki.R;
import com.quadevex.arki.util.SleepDataSharedpreference;

public class AnimationSplashActivity extends Activity{
	private LinearLayout loginBoxHeight;

    private RelativeLayout dpWidth;
    private LinearLayout dpHeight;
    private LinearLayout dpHeightGraph;
    private LinearLayout dpDynamicHeightGraph;
    private LinearLayout dpTrendGraphHeight;
    private LinearLayout dpTrendGraphWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_splash);

        loginBoxHeight = (LinearLayout) findViewById(R.id.login_box_height);
        Handler mHandler = new Handler();
        // The one-second delay gives the first layout pass time to run; before layout every view
        // reports 0 for its width and height. The runnable is queued on this same thread, so the
        // lookups below always finish before it runs.
        mHandler.postDelayed(new splashHandler(),1000);

        dpWidth = (RelativeLayout) findViewById(R.id.dp_width);
        dpHeight= (LinearLayout) findViewById(R.id.dp_height);
        dpHeightGraph= (LinearLayout) findViewById(R.id.dp_height_graph);
        dpDynamicHeightGraph= (LinearLayout) findViewById(R.id.dp_dynamic_height_graph);
        dpTrendGraphHeight= (LinearLayout) findViewById(R.id.dp_trend_graph_height);
        dpTrendGraphWidth= (LinearLayout) findViewById(R.id.dp_trend_graph_width);
    }

    class splashHandler implements Runnable {
        public void run() {
            boolean isChecked = SleepDataSharedpreference.getInstance().getAutoChecked();
            // Each size is the view's measured pixel value at the moment the runnable runs, stored
            // as-is with no conversion.
            SleepDataSharedpreference.getInstance().setDpEditHeight(loginBoxHeight.getHeight());

            SleepDataSharedpreference.getInstance().setDpWidth(dpWidth.getWidth());
            SleepDataSharedpreference.getInstance().setDpHeight(dpHeight.getHeight());
            SleepDataSharedpreference.getInstance().setDpHeightGraph(dpHeightGraph.getHeight());
            SleepDataSharedpreference.getInstance().setDpDynamicHeightGraph(dpDynamicHeightGraph.getHeight());
            SleepDataSharedpreference.getInstance().setTrendHeight(dpTrendGraphHeight.getHeight());
            SleepDataSharedpreference.getInstance().setTrendWidth(dpTrendGraphWidth.getWidth());

            if(isChecked){
                // Either value of the join flag leads to MainActivity, so only the auto-checked
                // flag changes the destination.
                if(SleepDataSharedpreference.getInstance().getJoinChecked()) {
                    startActivity(new Intent(AnimationSplashActivity.this, MainActivity.class));
                }else{
                    startActivity(new Intent(AnimationSplashActivity.this, MainActivity.class));
                }
            }else{
                startActivity(new Intent(AnimationSplashActivity.this, NewUberStyleSplashActivity.class));
            }
            // Finishing here keeps the splash off the back stack, so pressing back on the next
            // screen does not return to it.
            finish();
        }

    }
}
