/*
 * These Robolectric tests seed the state a screen reads first: Parse user fields, BodyItem rows
 * written to Realm by measured, and shared preferences. Only then do they build MainActivity and
 * open a screen by tapping its navigation drawer row. bodyBalance and walkingScore both tap that
 * row through the adapter's own row view, then check which fragment sits in R.id.container. The
 * parts, stars, name and text helpers turn views into drawable entry names or plain strings, so
 * each assertion compares one readable string. The band object's gait and scores fields are set
 * just before the step that reads them.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.view.HelpDialog;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.YoutubeActivity;
import com.quadevex.arki.activity.gait.NewGaitActivity;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.view.CircleProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import band.StandInBand;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two screens of the drawer that show how the user walks. Body balance: the newest measurement's
 * grades and stars on the user's avatar, the exercise videos Parse's Video_list gives for those
 * grades, and a remeasurement with the stand-in band. Walking score: the score the band's last
 * sync brought, its circle and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyBalanceTest {

    /**
     * The band's address: Host.bandNear takes it, and setUp stores it under ZIKTOADDRESS so the
     * app pairs with that same band.
     */
    private static final String NEAR = "C4:BE:84:00:00:01";
    private StandInBand mBand;
    private ParseUser mUser;

    @Before
    public void setUp() throws Exception {
        // Each test sets fields on mBand (gait, scores) to choose what the band reports, so setUp
        // only creates it.
        mBand = Host.bandNear(NEAR);
        mUser = Host.newUser();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        // The app looks up its band by this preference, so it must match the address given to
        // Host.bandNear.
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "ZIKTOADDRESS", NEAR);
        // synced a moment ago, so the dashboard leaves the band free
        DATAUTIL.setLongPreference(RuntimeEnvironment.getApplication(), "ZIKTOSYNC", System.currentTimeMillis());
    }

    @Test
    public void newestMeasurementShowsOnTheAvatarWithItsVideosAndRemeasureShowsTheNewOne() throws Exception {
        // Gender 2 makes the female avatar show; the second test leaves gender unset and gets the
        // male one.
        mUser.put("gender", 2);
        mUser.save();
        // Two rows for the same user, one 60 s old with 50 everywhere and one 1 s old; only the
        // newer 85/75/65 must reach the screen.
        measured(50, 50, 50, 60000);
        measured(85, 75, 65, 1000);
        MainActivity main = bodyBalance();
        View screen = main.findViewById(R.id.container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.femaleLayout).getVisibility());
        // Grades by value here: 85 is green, 75 yellow, 65 red; the male test puts the bounds
        // between 80 and 85, 70 and 75, and 60 and 65.
        assertEquals("body_balance_female_01_green body_balance_female_02_yellow body_balance_female_03_red", parts(screen, "female"));
        // Each grade has its own star drawables: green fills three, yellow two, red one, and the
        // rest are that colour's blank star.
        assertEquals("green_star1 green_star1 green_star1", stars(screen, R.id.shoulder_rate_layout));
        assertEquals("yellow_star1 yellow_star1 yellow_star_blank", stars(screen, R.id.spine_rate_layout));
        assertEquals("red_star1 red_star_blank red_star_blank", stars(screen, R.id.pelvis_rate_layout));
        // The video list arrives from Parse after the screen is shown, so only the first title is
        // waited for; once it shows, the other two are read directly.
        assertTrue(Host.waitFor(() -> "Shoulder movement".equals(text(screen, R.id.videoTitle1)), 20));
        // Titles follow the grade: green gives a movement video, yellow an exercise, red a
        // stretching one.
        assertEquals("Spine exercise with a ball", text(screen, R.id.videoTitle2));
        assertEquals("Pelvis stretching", text(screen, R.id.videoTitle3));
        // The set count is the number followed by the R.string.set text, with no space between
        // them.
        assertEquals("3" + main.getString(R.string.set), text(screen, R.id.exerciseSet2));
        // The icons are not in part order: the spine video here carries icon 03 and the pelvis
        // video icon 02.
        assertEquals("sports_icon_01 sports_icon_03 sports_icon_02", name(screen.findViewById(R.id.videoIcon1))
                + " " + name(screen.findViewById(R.id.videoIcon2)) + " " + name(screen.findViewById(R.id.videoIcon3)));

        // Robolectric only records the start, so the test builds YoutubeActivity itself from the
        // recorded intent.
        screen.findViewById(R.id.videoButton2).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), video.getComponent().getClassName());
        Activity youtube = Robolectric.buildActivity(YoutubeActivity.class, video).setup().get();
        assertEquals("Spine exercise with a ball", ((TextView) youtube.findViewById(R.id.youtube_title_text)).getText().toString());
        String url = shadowOf((VideoView) youtube.findViewById(R.id.youtube_videoview)).getVideoURIString();
        // The video URL is es_server_url plus videos/202.mp4, and the server must really serve it:
        // status 200, type video/mp4.
        assertEquals(main.getString(R.string.es_server_url) + "videos/202.mp4", url);
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("video/mp4", served.getContentType());

        // remeasure: the dialog, then both hands, then the completion page saves
        main.findViewById(R.id.body_balance_remeasure_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.register_gait_again), shadowOf(ask).getMessage().toString());
        // Host.pass gives the positive button's work time to start NewGaitActivity for its result.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pass(200);
        ShadowActivity.IntentForResult measure = shadowOf(main).getNextStartedActivityForResult();
        // Started intents are queued in order, so earlier ones are drained until the one with
        // request code 1000 appears.
        while (measure.requestCode != 1000) { // the video and the main screen's own starts before it
            measure = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(NewGaitActivity.class.getName(), measure.intent.getComponent().getClassName());
        Activity gait = Robolectric.buildActivity(NewGaitActivity.class, measure.intent).setup().get();
        // Each band value is set before its tap; after the first measurement the toast reads "Left
        // hand success", then the second one, with the last element 0, ends at the completion
        // page.
        mBand.gait = new int[]{66, 92, 78, 1};
        gait.findViewById(R.id.start_new_gait_btn).performClick();
        assertTrue(Host.waitFor(() -> "Left hand success".equals(ShadowToast.getTextOfLatestToast()), 60));
        mBand.gait = new int[]{66, 92, 78, 0};
        gait.findViewById(R.id.start_new_gait_btn).performClick();
        // The complete button exists only once the completion page is shown, so the test waits for
        // the view itself.
        assertTrue(Host.waitFor(() -> gait.findViewById(R.id.gait_register_complete_btn) != null, 60));
        gait.findViewById(R.id.gait_register_complete_btn).performClick();
        assertTrue(Host.waitFor(gait::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(gait).getResultCode());
        // Robolectric does not deliver the finished activity's result, so RESULT_OK is handed to
        // MainActivity by hand, and Host.pass lets the screen reload.
        shadowOf(main).receiveResult(measure.intent, Activity.RESULT_OK, null);
        Host.pass(1500);

        // The new row 66/92/78 is now the newest: 66 red, 92 green and 78 yellow, so the avatar
        // parts, stars and videos all change.
        assertEquals("body_balance_female_01_red body_balance_female_02_green body_balance_female_03_yellow", parts(screen, "female"));
        assertEquals("red_star1 red_star_blank red_star_blank", stars(screen, R.id.shoulder_rate_layout));
        assertEquals("green_star1 green_star1 green_star1", stars(screen, R.id.spine_rate_layout));
        assertEquals("yellow_star1 yellow_star1 yellow_star_blank", stars(screen, R.id.pelvis_rate_layout));
        assertTrue(Host.waitFor(() -> "Shoulder stretching".equals(text(screen, R.id.videoTitle1)), 20));
        assertEquals("Spine movement", text(screen, R.id.videoTitle2));
        assertEquals("Pelvis exercise with a band", text(screen, R.id.videoTitle3));
    }

    @Test
    public void gradesAndStarsChangeAtTheirBoundsOnTheMaleAvatar() throws Exception {
        // No gender is put on the user, so the male layout shows and the female layout is
        // INVISIBLE.
        measured(80, 70, 60, 1000);
        MainActivity main = bodyBalance();
        View screen = main.findViewById(R.id.container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.maleLayout).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.femaleLayout).getVisibility());
        // 80 falls just under green and gives yellow; 70 falls just under yellow and gives red.
        assertEquals("body_balance_male_01_yellow body_balance_male_02_red body_balance_male_03_red", parts(screen, "male"));
        assertEquals("yellow_star1 yellow_star1 yellow_star_blank", stars(screen, R.id.shoulder_rate_layout));
        assertEquals("red_star1 red_star_blank red_star_blank", stars(screen, R.id.spine_rate_layout));
        // 60 is below red, so the row keeps its three children but all of them are black blanks.
        assertEquals("black_star_blank black_star_blank black_star_blank", stars(screen, R.id.pelvis_rate_layout));
        assertTrue(Host.waitFor(() -> "Shoulder exercise with a band".equals(text(screen, R.id.videoTitle1)), 20));
        assertEquals("Spine stretching", text(screen, R.id.videoTitle2));
        // A black grade gets the same stretching video as a red one.
        assertEquals("Pelvis stretching", text(screen, R.id.videoTitle3));

        // the help button's dialog (HelpDialog type 1) and its close button
        screen.findViewById(R.id.body_balance_help_btn).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        help.findViewById(R.id.help_close_btn).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void walkingScoreShowsWhatTheDashboardsSyncBroughtWithItsCircleAndComments() throws Exception {
        // The first score slot is what the band hands over on sync, and 87 is what the screen must
        // show.
        mBand.scores[0] = 87;
        mUser.put("bluetooth_version", mBand.bleVersion); // the band's versions, as Parse keeps them for the user
        mUser.put("firmware_version", mBand.mcuVersion);
        mUser.save();
        // Resetting the sync time undoes setUp's recent-sync mark, so the dashboard syncs with the
        // band on start.
        DATAUTIL.setLongPreference(RuntimeEnvironment.getApplication(), "ZIKTOSYNC", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the whole sync ends here, so none of it runs on into the next test
        assertTrue(Host.waitFor(() -> SleepDataSharedpreference.getInstance().getSoundWalkingScore() == 87
                && main.getString(R.string.synced_l).equals(text(main.findViewById(R.id.container), R.id.synced_text)), 90));
        View screen = walkingScore(main);
        assertEquals("87", text(screen, R.id.balanceTextView1));
        // The circle's progress equals the score, so 87 fills 87 of its range.
        assertEquals(87f, ((CircleProgressBar) screen.findViewById(R.id.balanceProgress)).getProgress(), 0.01);
        // The comment may be any entry of its array, so the test only checks membership; 87 falls
        // in the healthy arrays.
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.healthy_case_comment))
                .contains(text(screen, R.id.balanceCenterTextView)));
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.healthy_case_walking_coach_comment))
                .contains(text(screen, R.id.walking_coach_comment_text)));
    }

    @Test
    public void walkingScoreWithoutASyncScoreShowsTheStoredOneAndLowScoresCountAsFifty() throws Exception {
        // setUp's recent sync time means no sync runs, so the screen falls back to this stored 72,
        // which takes the normal comments.
        SleepDataSharedpreference.getInstance().setSoundWalkingScore(72);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = walkingScore(main);
        assertEquals("72", text(screen, R.id.balanceTextView1));
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.normal_case_comment))
                .contains(text(screen, R.id.balanceCenterTextView)));

        // A score in the sync item wins over the stored one; 37 is low, so it shows as 50 with the
        // bad-case coach comment.
        SyncPropertyManager.getInstance().getSyncOnePhaseItem().setSoundWalkingScore(37);
        // Opening the row again builds the screen anew, so the changed sync score is read.
        screen = walkingScore(main);
        assertEquals("50", text(screen, R.id.balanceTextView1));
        assertEquals(50f, ((CircleProgressBar) screen.findViewById(R.id.balanceProgress)).getProgress(), 0.01);
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.bad_case_walking_coach_comment))
                .contains(text(screen, R.id.walking_coach_comment_text)));
    }

    /** The drawer's walking score row tapped, and its count-up run. */
    private static View walkingScore(MainActivity main) throws Exception {
        // Gives MainActivity time to settle before the drawer is tapped.
        Host.pass(1000);
        ListView list = (ListView) main.mNavigationDrawerFragment.getView();
        int row = MainActivity.WALKINGSCORE_FRAGMENT;
        // The row is tapped with the adapter's own view for that position, as a real tap would
        // give.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Long enough for the score's count-up to end before its text and circle are read.
        Host.pass(2000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SoundWalkingFragment);
        return main.findViewById(R.id.container);
    }

    /** A gait measurement of the current user stored ago ms before now. */
    private void measured(int shoulder, int spine, int pelvis, long ago) {
        // Opens Realm at schema 6 with DataBaseMigration, the same way the app opens it.
        Realm realm = DATAUTIL.migrateRealmDB(RuntimeEnvironment.getApplication(), 6, new DataBaseMigration());
        realm.executeTransaction(r -> {
            // Each call adds one row and replaces nothing, so a later call with a smaller ago
            // makes the newest row.
            BodyItem item = r.createObject(BodyItem.class);
            item.setUserId(mUser.getObjectId());
            item.setMeasuredAt(new Date(System.currentTimeMillis() - ago));
            // point1, point2 and point3 hold shoulder, spine and pelvis, in the order the
            // assertions read them.
            item.setPoint1(shoulder);
            item.setPoint2(spine);
            item.setPoint3(pelvis);
        }, new Realm.Transaction.Callback());
    }

    /** The main screen, and its drawer's body balance row tapped. */
    private static MainActivity bodyBalance() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity needs this second before its drawer's rows can be tapped.
        Host.pass(1000);
        ListView list = (ListView) main.mNavigationDrawerFragment.getView();
        int row = MainActivity.BODYBALANCE_FRAGMENT;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Time for the fragment to swap in before the container is checked.
        Host.pass(1500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BodyBalanceFragment);
        return main;
    }

    private static String parts(View screen, String gender) {
        // View ids are built from the gender and part, such as "female" plus "Pelvic" giving
        // femalePelvic, and looked up by name.
        String[] ids = {"Shoulder", "Spine", "Pelvic"};
        StringBuilder names = new StringBuilder();
        for (String id : ids) {
            // A space goes before every name except the first, so three parts give "a b c".
            names.append(names.length() > 0 ? " " : "").append(name(screen.findViewById(
                    screen.getResources().getIdentifier(gender + id, "id", screen.getContext().getPackageName()))));
        }
        return names.toString();
    }

    private static String stars(View screen, int layout) {
        ViewGroup row = screen.findViewById(layout);
        StringBuilder names = new StringBuilder();
        // Reads every child of the row from left to right, so blank stars count as well.
        for (int i = 0; i < row.getChildCount(); i++) {
            names.append(i > 0 ? " " : "").append(name(row.getChildAt(i)));
        }
        return names.toString();
    }

    /** The name of the drawable an ImageView shows. */
    private static String name(View image) {
        // Robolectric's shadow records which resource id the drawable was made from;
        // getResourceEntryName turns that id into a name such as green_star1.
        return image.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    private static String text(View screen, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
