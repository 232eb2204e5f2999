package com.quadevex.arki.activity.gait;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.DoyouWantGaitActivity;
import com.quadevex.arki.activity.IfyouWantGaitLaterActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.RegisterCompleteActivity;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import band.StandInBand;
import io.realm.Realm;
import io.realm.RealmResults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gait measurement offered after sign-up: declining it leads to the main screen, taking it
 * measures the left hand, then the right, with the stand-in band, and stores the three scores.
 */
@RunWith(RobolectricTestRunner.class)
public class GaitTest {

    private static final String NEAR = "C4:BE:84:00:00:01";
    private StandInBand mBand;
    private ParseUser mUser;

    @Before
    public void setUp() throws Exception {
        mBand = Host.bandNear(NEAR);
        mUser = Host.newUser();
        // The app looks up its band under the ZIKTOADDRESS preference; the third test clears it to
        // get the no-band failure.
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "ZIKTOADDRESS", NEAR);
    }

    @Test
    public void declinedOfferLeadsThroughTheLaterNoticeAndCompletionToTheMainScreen() throws Exception {
        Activity offer = Robolectric.buildActivity(DoyouWantGaitActivity.class).setup().get();
        // Back is refused on the offer: it stays open and only toasts that going back is not
        // allowed.
        offer.onBackPressed();
        assertFalse(offer.isFinishing());
        assertEquals(offer.getString(R.string.you_can_not_go_back), ShadowToast.getTextOfLatestToast());

        offer.findViewById(R.id.no_gait_btn).performClick();
        // The offer starts the later notice for a result, so the notice's finish can be fed back
        // with receiveResult below.
        ShadowActivity.IntentForResult later = shadowOf(offer).getNextStartedActivityForResult();
        assertEquals(9, later.requestCode);
        Activity notice = Robolectric.buildActivity(IfyouWantGaitLaterActivity.class, later.intent).setup().get();
        notice.findViewById(R.id.want_it_later_ok_btn).performClick();
        assertTrue(notice.isFinishing());
        // Robolectric does not deliver activity results by itself; handing the notice's result
        // code to the offer is what makes the offer finish.
        shadowOf(offer).receiveResult(later.intent, shadowOf(notice).getResultCode(), null);
        assertTrue(offer.isFinishing());

        Activity complete = next(notice, RegisterCompleteActivity.class);
        complete.findViewById(R.id.do_reg_this_btn).performClick();
        assertTrue(complete.isFinishing());
        // Confirming the completion screen turns on the auto-check setting before the main screen
        // opens.
        assertTrue(SleepDataSharedpreference.getInstance().getAutoChecked());
        Activity main = next(complete, MainActivity.class);
        assertFalse(main.isFinishing());
    }

    @Test
    public void acceptedOfferMeasuresLeftThenRightAndStoresTheScoresForTheUser() throws Exception {
        Activity offer = Robolectric.buildActivity(DoyouWantGaitActivity.class).setup().get();
        offer.findViewById(R.id.yes_gait_btn).performClick();
        ShadowActivity.IntentForResult measure = shadowOf(offer).getNextStartedActivityForResult();
        Activity gait = Robolectric.buildActivity(NewGaitActivity.class, measure.intent).setup().get();

        // The fourth value must be 1 on the left-hand pass and 0 on the right-hand pass; the third
        // test shows that either mismatch fails.
        mBand.gait = new int[]{85, 75, 65, 1};
        walk(gait);
        assertEquals("Left hand success", ShadowToast.getTextOfLatestToast());
        assertFalse(gait.isFinishing());

        mBand.gait = new int[]{85, 75, 65, 0};
        walk(gait);
        // Saving follows the right-hand answer, so the test polls for the finish instead of
        // checking at once.
        assertTrue(Host.waitFor(gait::isFinishing, 10));
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BodyItem> items = realm.where(BodyItem.class).equalTo("userId", mUser.getObjectId()).findAll();
        // Exactly one BodyItem for this user, holding the three scores in the order the band sent
        // them.
        assertEquals(1, items.size());
        assertEquals(Arrays.asList(85, 75, 65), Arrays.asList(items.get(0).getPoint1(), items.get(0).getPoint2(), items.get(0).getPoint3()));
        assertEquals(Arrays.asList(85, 75, 65), SyncPropertyManager.getInstance().getBodyBalanceScores());
        // With scores 85, 75 and 65 the sync item's balance star is expected to be 2.
        assertEquals(2, SyncPropertyManager.getInstance().getSyncOnePhaseItem().getBalanceStar());

        assertEquals(RegisterCompleteActivity.class.getName(), shadowOf(gait).getNextStartedActivity().getComponent().getClassName());
        // Android passes on the result of the first finish(), 1000; the save's later setResult comes too late
        shadowOf(offer).receiveResult(measure.intent, 1000, null);
        assertTrue(offer.isFinishing());
    }

    @Test
    public void noBandWrongHandOrNoResultShowWhyAndRetryMeasuresTheSameHand() throws Exception {
        // Each failure keeps this activity open on the same hand, so one instance serves every
        // walk below.
        Activity gait = Robolectric.buildActivity(NewGaitActivity.class).setup().get();
        DATAUTIL.setStringPreference(gait, "ZIKTOADDRESS", null);
        walk(gait);
        failed(gait, R.string.please_walk_left_again);

        DATAUTIL.setStringPreference(gait, "ZIKTOADDRESS", NEAR);
        mBand.gait = new int[]{85, 75, 65, 0};
        // A right-hand answer, fourth value 0, during the left-hand pass is refused.
        walk(gait);
        failed(gait, R.string.please_walk_left_again);

        // the band is still measuring when the app stops waiting
        mBand.gait = null;
        walk(gait);
        failed(gait, R.string.please_walk_left_again);

        mBand.gait = new int[]{85, 75, 65, 1};
        walk(gait);
        assertEquals("Left hand success", ShadowToast.getTextOfLatestToast());
        // no answer on the right hand's pass asks for the right hand again
        mBand.gait = null;
        walk(gait);
        failed(gait, R.string.please_walk_right_again);
        mBand.gait = new int[]{85, 75, 65, 1};
        // A left-hand answer, fourth value 1, during the right-hand pass is refused too.
        walk(gait);
        failed(gait, R.string.please_walk_right_again);
        assertFalse(gait.isFinishing());
        // None of the failed passes saved anything for this user.
        assertEquals(0, Realm.getDefaultInstance().where(BodyItem.class).equalTo("userId", mUser.getObjectId()).findAll().size());
    }

    /** The failure screen the measurement opened shows the reason; its retry closes it. */
    private static void failed(Activity gait, int description) throws Exception {
        // Each failure opens NewGaitFailedActivity with a fixed title and a hand-specific comment;
        // retry only finishes it, leaving the measurement screen where it was.
        Activity failed = next(gait, NewGaitFailedActivity.class);
        assertEquals(gait.getString(R.string.couldnt_detect_walk), ((TextView) failed.findViewById(R.id.gait_failed_theme_text)).getText().toString());
        assertEquals(gait.getString(description), ((TextView) failed.findViewById(R.id.gait_failed_comment_text)).getText().toString());
        failed.findViewById(R.id.gait_register_retry_btn).performClick();
        assertTrue(failed.isFinishing());
    }

    /** The user taps start and walks: the loading dialog shows until the band's answer came. */
    private static void walk(Activity gait) throws Exception {
        gait.findViewById(R.id.start_new_gait_btn).performClick();
        // The start tap shows a ProgressDialog asking the user to walk; the test keeps a reference
        // to it before polling.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(gait.getString(R.string.please_walk), shadowOf(loading).getMessage().toString());
        // The limit is generous because the null-answer case ends only when the app stops waiting.
        assertTrue(Host.waitFor(() -> !loading.isShowing(), 60));
    }

    /** The next activity from started, created and shown as Android would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        // Takes the intent that this particular activity started, so an activity started by
        // another one is not picked up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        Host.pass(300);
        return activity;
    }
}
