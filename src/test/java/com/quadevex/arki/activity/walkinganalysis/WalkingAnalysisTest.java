/*
 * Drives the four walking demos under Robolectric, starting from the band address stored in setUp.
 * Each demo activity is built, its three tutorial pages are clicked through, and start() shows the
 * demo fragment, which connects to the band. demo() queues value rows on mBand, records every text
 * the chosen view takes, and returns once the band has sent them all and the latest dialog is
 * gone. end() then moves simulated time past the demo's 20 s limit. Because the band's link runs
 * on real time, waits that depend on it use realTime(), which advances the main looper in step
 * with the wall clock instead of jumping ahead.
 */
package com.quadevex.arki.activity.walkinganalysis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.animation.ObservableTranslateAnimation;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisBaseFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisDemoEndFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialPagerFragment;
import com.quadevex.arki.activity.walkinganalysis.fragment.WalkingAnalysisTutorialStartFragment;
import com.quadevex.arki.util.DATAUTIL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import band.StandInBand;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four walking-analysis demos the dashboard's walking tiles open: tutorial, start, the band's
 * demo stream on the screen until skip or the 20 s end, retry; no data and leaving early.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkingAnalysisTest {

    /**
     * Stored as ZIKTOADDRESS in setUp, so every demo connects to the band created here.
     */
    private static final String NEAR = "C4:BE:84:00:00:01";
    private StandInBand mBand;

    @Before
    public void setUp() throws Exception {
        mBand = Host.bandNear(NEAR);
        // Stored before any demo is built, since the demo reads the address when it connects.
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "ZIKTOADDRESS", NEAR);
    }

    @Test
    public void eachDemoShowsTheBandsValuesUntilItsEndAndRetryRunsItAgain() throws Exception {
        // phone: the arm follows the roll; from 80 degrees the phone mark shows
        WalkingAnalysisBaseActivity phone = tutorial(PhoneWalkingAnalysisActivity.class);
        // Each row is comma-separated. In this demo the first field becomes the angle text, for
        // example 30 shows as "30.0°".
        List<String> angles = demo(phone, R.id.current_angle_text, "30,0,120,0,2,0", "95,0,80,0,7,0");
        assertEquals(Arrays.asList("30.0°", "95.0°"), angles);
        View screen = shown(phone).getView();
        // Rotations are read after the last row, 95,0,80,0,7,0; the lower arm follows the third
        // field, 80.
        assertEquals(15f, screen.findViewById(R.id.layout_arm_demo).getRotation(), 0.01);
        assertEquals(80f, screen.findViewById(R.id.layout_lower_arm_demo).getRotation(), 0.01);
        assertEquals("phone_upper_arm_zone", name(screen.findViewById(R.id.upper_arm)));
        // Alpha 1 means the mark is visible, since 95 is at least 80.
        assertEquals(1f, screen.findViewById(R.id.walking_mark_image).getAlpha(), 0.01);
        end(phone, R.string.phonewalking_demo_head_text2);
        // retry (the end page's button): the demo again, with the band's next values; skip ends it at once
        assertEquals(Arrays.asList("50.0°"), demo(phone, R.id.current_angle_text, "50,0,120,0,2,0"));
        // 50 is under 80, so the mark stays hidden.
        assertEquals(0f, shown(phone).getView().findViewById(R.id.walking_mark_image).getAlpha(), 0.01);
        // Done ends the demo at once, without the 21 s wait end() uses.
        shown(phone).getView().findViewById(R.id.walking_analysis_done_btn).performClick();
        Host.pass(300);
        assertTrue(shown(phone) instanceof WalkingAnalysisDemoEndFragment);

        // good: a swing into either zone turns the body
        WalkingAnalysisBaseActivity good = tutorial(GoodWalkingAnalysisActivity.class);
        // The second row, -40, swings into a zone and turns the body image to its right-facing
        // drawable.
        assertEquals(Arrays.asList("0.0°", "-40.0°"), demo(good, R.id.current_angle_text, "0,0,120,0,2,0", "-40,0,120,0,2,0"));
        assertEquals("active_good_body_right", name(shown(good).getView().findViewById(R.id.phone_body_img)));
        end(good, R.string.activewalking_demo_head_text2);

        // slow: the speed; under 100 the slow mark shows
        WalkingAnalysisBaseActivity slow = tutorial(SlowWalkingAnalysisActivity.class);
        // In this demo the third field shows as a whole number (120.5 becomes "120"), and 85,
        // under 100, shows the slow mark.
        assertEquals(Arrays.asList("120", "85"), demo(slow, R.id.slow_walking_steps, "10,0,120.5,0,2,0", "10,0,85,0,2,0"));
        assertEquals(1f, shown(slow).getView().findViewById(R.id.walking_mark_image).getAlpha(), 0.01);
        end(slow, R.string.slowwalking_demo_head_text2);

        // hunch: the magnitude, clamped to 0..10; above 5 the marks swing wide and turn orange
        WalkingAnalysisBaseActivity hunch = tutorial(HunchWalkingAnalysisActivity.class);
        // The fifth field is shown clamped, so 14 appears as "10.0". The pass afterwards lets the
        // marks' animation start.
        assertEquals(Arrays.asList("3.0", "10.0"), demo(hunch, R.id.current_angle_text, "10,0,120,0,3,0", "10,0,120,0,14,0"));
        Host.pass(1500);
        screen = shown(hunch).getView();
        assertEquals("hunch_reached", name(screen.findViewById(R.id.left_hunch_mark)));
        assertEquals(1f, screen.findViewById(R.id.walking_mark_image).getAlpha(), 0.01);
        assertTrue(screen.findViewById(R.id.left_hunch_mark).getAnimation() instanceof ObservableTranslateAnimation);
        end(hunch, R.string.hunchwalking_demo_head_text2);
    }

    @Test
    public void noDataInTwentySecondsShowsTheNoticeAndLeavingBeforeDataIsQuiet() throws Exception {
        WalkingAnalysisBaseActivity slow = tutorial(SlowWalkingAnalysisActivity.class);
        // Nothing is queued on the band, so the demo receives no data.
        start(slow);
        ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(slow.getString(R.string.connecting), shadowOf(connecting).getMessage().toString());
        // The wait allows 25 s of real time, longer than the app's 20 s, so the connecting dialog
        // has time to close.
        assertTrue(realTime(() -> !connecting.isShowing(), 25));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(slow.getString(R.string.connection_failed), shadowOf(notice).getMessage().toString());
        // The notice's neutral button moves to the demo's end page.
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.pass(300);
        assertTrue(shown(slow) instanceof WalkingAnalysisDemoEndFragment);

        // The controller is kept so the activity can be paused, stopped and destroyed after back.
        ActivityController<PhoneWalkingAnalysisActivity> leaving = Robolectric.buildActivity(PhoneWalkingAnalysisActivity.class).setup();
        Host.pass(300);
        pages(leaving.get());
        start(leaving.get());
        leaving.get().findViewById(R.id.terms_back_btn_img).performClick();
        assertTrue(leaving.get().isFinishing());
        leaving.pause().stop().destroy();
        // Clearing the recorded dialogs means any alert raised after leaving is caught; 21 s runs
        // just past the app's 20 s.
        ShadowAlertDialog.reset();
        // the app's 20 s pass, and the band's link, started before the user left, ends meanwhile
        assertFalse(realTime(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 21));
    }

    /** The demo opened as the dashboard's tile does, and its three tutorial pages read through. */
    private static WalkingAnalysisBaseActivity tutorial(Class<? extends WalkingAnalysisBaseActivity> demo) throws Exception {
        WalkingAnalysisBaseActivity activity = Robolectric.buildActivity(demo).setup().get();
        Host.pass(300);
        // The header text must equal the activity's toolbar title before the tutorial starts.
        assertEquals(activity.getToolbarTitle(), ((TextView) activity.findViewById(R.id.terms_back_text)).getText().toString());
        pages(activity);
        return activity;
    }

    private static void pages(WalkingAnalysisBaseActivity activity) throws Exception {
        // The tutorial pager fragment is shown first; its own ViewPager has three pages.
        WalkingAnalysisTutorialPagerFragment pager = (WalkingAnalysisTutorialPagerFragment) shown(activity);
        ViewPager pages = pager.getView().findViewById(R.id.newui_register_viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            // Each click must have advanced the pager by exactly one page.
            assertEquals(page, pages.getCurrentItem());
            for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                // The pager keeps neighbouring pages attached, so the child whose tutorial_index
                // matches the current page is found and its button clicked.
                if (f.getArguments().getInt("tutorial_index") == page) {
                    f.getView().findViewById(R.id.walking_analysis_start_btn).performClick();
                    break;
                }
            }
            // Lets the page change settle before the next check.
            Host.pass(500);
        }
        assertTrue(shown(activity) instanceof WalkingAnalysisTutorialStartFragment);
    }

    private static void start(WalkingAnalysisBaseActivity activity) throws Exception {
        // The start fragment's button replaces it with the demo fragment.
        shown(activity).getView().findViewById(R.id.walking_analysis_start_btn).performClick();
        Host.pass(100);
        assertTrue(shown(activity) instanceof WalkingAnalysisBaseFragment);
    }

    /** Starts (or retries) the demo with the band streaming values; the texts the screen showed, once all came. */
    private List<String> demo(WalkingAnalysisBaseActivity activity, int valueText, String... values) throws Exception {
        // Rows are queued before start so the band streams them once the link is up.
        mBand.demo.addAll(Arrays.asList(values));
        start(activity);
        List<String> shown = new ArrayList<>();
        ((TextView) shown(activity).getView().findViewById(valueText)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // Waits in real time, up to 20 s, until the band has sent every row and the connecting
        // dialog has closed.
        assertTrue(realTime(() -> mBand.demo.isEmpty() && !ShadowDialog.getLatestDialog().isShowing(), 20));
        // Lets the last value reach the screen before the recorded texts are returned.
        Host.pass(500);
        assertFalse(shown.isEmpty());
        return shown;
    }

    /** The 20 s count runs out: the demo's end page with the result title. */
    private static void end(WalkingAnalysisBaseActivity activity, int title) throws Exception {
        // 21000 ms of simulated time, past the 20 s count, brings the end page and its result
        // title.
        Host.pass(21000);
        assertTrue(shown(activity) instanceof WalkingAnalysisDemoEndFragment);
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.terms_back_text)).getText().toString());
    }

    private static Fragment shown(WalkingAnalysisBaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.walking_analysis_container);
    }

    /** The name of the drawable an ImageView shows. */
    private static String name(View image) {
        // The drawable's shadow keeps the resource id it was created from, which is turned into
        // the entry name.
        return image.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /**
     * Runs the main thread at about real speed until done, or false after seconds, so the app's
     * own 20 s limits keep their length against the band's real-time link.
     */
    private static boolean realTime(Callable<Boolean> done, int seconds) throws Exception {
        // seconds * 1000L is computed as long, so large limits do not overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the looper 20 ms and sleeps 20 ms, keeping simulated and real
            // time roughly equal; a 25 s limit is about 1250 rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }
}
