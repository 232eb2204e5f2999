/*
 * These tests log in or sign up through the real Facebook SDK and ParseFacebookUtils, with
 * FacebookStandIn answering both the login page and Graph, and check the outcome on the running
 * parse-server. setUp gives FacebookStandIn a new person with a random e-mail and an ACCEPT
 * answer; a test may change that answer before the tap. linkedUser creates a server-side user
 * already holding that person's facebook authData, and some tests create it before any screen
 * opens. Each test then taps a Facebook button on either NewUberStyleSplashActivity or the
 * InsertMemberInfoActivity wizard, calls answerLogin, and checks which activity started, the
 * toast, ParseUser.getCurrentUser and, through Host.parseAdmin, what the server holds. The
 * wizard's collected values are read from UNITUTIL's static fields.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.NewUberStyleSplashActivity;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.util.UNITUTIL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.UUID;

import javax.imageio.ImageIO;

import facebook.FacebookStandIn;
import facebook.FacebookStandIn.Answer;
import facebook.FacebookStandIn.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and sign-up with Facebook, through the Facebook stand-in (its login page and Graph) and the real Facebook
 * SDK and ParseFacebookUtils, against the running parse-server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.apache.http.impl.client", shadows = FacebookStandIn.GraphRoute.class)
public class FacebookLoginTest {

    private Person mPerson;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        // A fresh twelve-character part of a UUID keeps each run's e-mail unique on a server that
        // outlives the tests.
        String email = "fb" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
        // The birthday is month/day/year and the gender "female"; assertProfileSaved expects them
        // back as July 15, 1990 and gender 2.
        mPerson = new Person("Jane Q Roe", "07/15/1990", email, "female");
        FacebookStandIn.set(mPerson, Answer.ACCEPT);
    }

    /** A Parse user already linked to the person's Facebook account, as an earlier sign-up left it. */
    private String linkedUser() throws Exception {
        String appId = RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id);
        // The token is issued for this app's facebook_app_id, with an expiration date far ahead.
        JSONObject facebook = new JSONObject().put("id", mPerson.id).put("access_token", FacebookStandIn.token(appId, mPerson))
                .put("expiration_date", "2099-01-01T00:00:00.000Z");
        // Creates the user with the Parse admin API and returns the objectId from the response.
        return new JSONObject(Host.parseAdmin("POST", "users",
                new JSONObject().put("authData", new JSONObject().put("facebook", facebook)).toString())).getString("objectId");
    }

    private static ActivityController<NewUberStyleSplashActivity> openLoginScreen() throws Exception {
        ActivityController<NewUberStyleSplashActivity> login = Robolectric.buildActivity(NewUberStyleSplashActivity.class).setup();
        Host.pass(1500);
        return login;
    }

    /** The user taps a Facebook button and Facebook's login page answers. */
    private static void signInWithFacebook(ActivityController<? extends Activity> screen, int button) {
        screen.get().findViewById(button).performClick();
        // The tap has to start the login before answerLogin can answer it.
        FacebookStandIn.answerLogin(screen);
    }

    private static Intent waitForStartOrToast(Activity screen) throws Exception {
        // A one-element array lets the lambda keep the started intent, since a local variable
        // captured by a lambda must stay final.
        final Intent[] started = new Intent[1];
        // Stops at the first started activity or at any toast; the result is null when only a
        // toast came or the limit ran out.
        Host.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null, 30);
        return started[0];
    }

    private static JSONObject usersLinkedTo(Person person) throws Exception {
        // The where clause is URL-encoded JSON that matches on authData.facebook.id.
        return new JSONObject(Host.parseAdmin("GET", "users?where=" + URLEncoder.encode(
                new JSONObject().put("authData.facebook.id", person.id).toString(), "UTF-8"), null));
    }

    /** The profile's name, e-mail, gender and birthday, as the server holds them on the user. */
    private void assertProfileSaved(String objectId) throws Exception {
        JSONObject saved = new JSONObject(Host.parseAdmin("GET", "users/" + objectId, null));
        assertEquals("Jane Q Roe", saved.getString("name"));
        assertEquals(mPerson.email, saved.getString("email"));
        assertEquals(2, saved.getInt("gender"));
        Calendar birth = Calendar.getInstance();
        // birth is stored as milliseconds, and the date is read back in the default time zone.
        birth.setTimeInMillis(saved.getLong("birth"));
        assertEquals(1990, birth.get(Calendar.YEAR));
        assertEquals(Calendar.JULY, birth.get(Calendar.MONTH));
        assertEquals(15, birth.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void linkedUserLogsInWithFacebookGetsTheProfileAndOpensTheMainScreen() throws Exception {
        String objectId = linkedUser();
        ActivityController<NewUberStyleSplashActivity> login = openLoginScreen();
        signInWithFacebook(login, R.id.sign_with_facebook);
        Intent started = waitForStartOrToast(login.get());
        // No toast at all, so the login went through without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(objectId, ParseUser.getCurrentUser().getObjectId());
        // A successful Facebook login turns on AutoChecked; the unlinked case leaves it false.
        assertTrue(SleepDataSharedpreference.getInstance().getAutoChecked());
        assertTrue(login.get().isFinishing());
        assertProfileSaved(objectId);
    }

    @Test
    public void facebookAccountNotYetLinkedIsRemovedAgainAndToldToJoinFirst() throws Exception {
        ActivityController<NewUberStyleSplashActivity> login = openLoginScreen();
        signInWithFacebook(login, R.id.sign_with_facebook);
        assertNull(waitForStartOrToast(login.get()));
        assertEquals(login.get().getString(R.string.com_parse_ui_no_join_facebook_toast), ShadowToast.getTextOfLatestToast());
        // The user the SDK created during the login is gone again, so no server user is linked to
        // this Facebook id.
        assertEquals(0, usersLinkedTo(mPerson).getJSONArray("results").length());
        assertFalse(login.get().findViewById(R.id.dialog_loading_login).isShown());
        assertFalse(SleepDataSharedpreference.getInstance().getAutoChecked());
    }

    @Test
    public void cancelledOrFailedSignInStaysOnTheLoginScreen() throws Exception {
        // The link exists, so the later failures come from the answer alone.
        linkedUser();
        ActivityController<NewUberStyleSplashActivity> login = openLoginScreen();
        FacebookStandIn.answer = Answer.CANCEL;
        signInWithFacebook(login, R.id.sign_with_facebook);
        // A cancel is expected to produce neither a start nor a toast, so the test waits a fixed
        // time instead of polling.
        Host.pass(3000);
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        // With no toast after the cancel, the toast checked after FAIL can only come from that
        // second attempt.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.get().findViewById(R.id.dialog_loading_login).isShown());

        FacebookStandIn.answer = Answer.FAIL;
        signInWithFacebook(login, R.id.sign_with_facebook);
        assertNull(waitForStartOrToast(login.get()));
        assertEquals(login.get().getString(R.string.com_parse_ui_facebook_login_failed_toast), ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.get().findViewById(R.id.dialog_loading_login).isShown());
    }

    /** The sign-up wizard at its network step, as the step before it leaves it. */
    private static ActivityController<InsertMemberInfoActivity> openNetworkStep() throws Exception {
        ActivityController<InsertMemberInfoActivity> wizard = Robolectric.buildActivity(InsertMemberInfoActivity.class).setup();
        // Attaches the step before the network step; tapping its understood button moves the
        // wizard on.
        wizard.get().attachCalculateBMFragment();
        Host.pass(300);
        wizard.get().findViewById(R.id.bm_understood_btn).performClick();
        Host.pass(300);
        assertTrue(step(wizard) instanceof InsertNetworkFragment);
        return wizard;
    }

    private static Fragment step(ActivityController<InsertMemberInfoActivity> wizard) {
        // Whatever fragment sits in the wizard's container is the current step.
        return wizard.get().getSupportFragmentManager().findFragmentById(R.id.insert_member_container);
    }

    @Test
    public void wizardTakesANewFacebookUsersProfileAndPhotoAndGoesOnToEmail() throws Exception {
        ActivityController<InsertMemberInfoActivity> wizard = openNetworkStep();
        signInWithFacebook(wizard, R.id.network_facebook_btn);
        assertTrue(Host.waitFor(() -> step(wizard) instanceof InsertEmailFragment, 30));
        // NETWORK 2 marks a new Facebook user; the existing-user test gets 1.
        assertEquals(2, UNITUTIL.NETWORK);
        assertEquals("Jane Q Roe", UNITUTIL.NAME);
        assertEquals(mPerson.email, UNITUTIL.EMAIL);
        assertEquals(2, UNITUTIL.GENDER);

        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(user.getObjectId(), usersLinkedTo(mPerson).getJSONArray("results").getJSONObject(0).getString("objectId"));
        assertProfileSaved(user.getObjectId());
        // The wizard's BIRTH is the same millisecond value the server keeps on the user.
        assertEquals(user.getLong("birth"), UNITUTIL.BIRTH);

        // The cropped photo is cached as "Crop_" plus the objectId; comparing one pixel at (50,
        // 50) is enough to show it came from the person's picture.
        BufferedImage photo = ImageIO.read(new File(wizard.get().getCacheDir(), "Crop_" + user.getObjectId()));
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(mPerson.picture));
        assertEquals(picture.getRGB(50, 50), photo.getRGB(50, 50));
        // The Upload row is found by a Pointer to the _User with this objectId.
        JSONObject upload = new JSONObject(Host.parseAdmin("GET", "classes/Upload?where=" + URLEncoder.encode(
                new JSONObject().put("userId", new JSONObject().put("__type", "Pointer").put("className", "_User")
                        .put("objectId", user.getObjectId())).toString(), "UTF-8"), null)).getJSONArray("results").getJSONObject(0);
        // Parse puts a prefix before uploaded file names, so only the ending is compared.
        assertTrue(upload.getJSONObject("imageFile").getString("name").endsWith(user.getObjectId() + ".jpg"));
    }

    @Test
    public void wizardSendsANewFacebookUserBackToEmailWhenTheServerRefusesTheAddress() throws Exception {
        // Host.newUser leaves that user logged in, so logOut makes the wizard start with no
        // current user.
        String taken = Host.newUser().getEmail();
        ParseUser.logOut();
        ActivityController<InsertMemberInfoActivity> wizard = openNetworkStep();
        signInWithFacebook(wizard, R.id.network_facebook_btn);
        assertTrue(Host.waitFor(() -> step(wizard) instanceof InsertEmailFragment, 30));
        InsertMemberInfoActivity host = wizard.get();
        int[][] steps = {{R.id.insert_email_edit, R.id.email_next_btn}, {R.id.insert_pw_edit, R.id.insert_pw_next_btn},
                {R.id.insert_re_pw_edit, R.id.insert_re_pw_next_btn}};
        for (int[] field : steps) {
            ((EditText) host.findViewById(field[0])).setText(field[0] == R.id.insert_email_edit ? taken : "secret1");
            host.findViewById(field[1]).performClick();
            Host.pass(200);
        }
        String failed = host.getString(R.string.save_fail);
        // The server refuses the address and the save_fail toast appears, after which the wizard
        // is back at the e-mail step.
        assertTrue(Host.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30));
        Host.pass(500);
        assertTrue(step(wizard) instanceof InsertEmailFragment);
    }

    @Test
    public void wizardTellsAnExistingFacebookUserAndGoesOnWithEmail() throws Exception {
        String objectId = linkedUser();
        ActivityController<InsertMemberInfoActivity> wizard = openNetworkStep();
        signInWithFacebook(wizard, R.id.network_facebook_btn);
        assertTrue(Host.waitFor(() -> step(wizard) instanceof InsertEmailFragment, 30));
        // An already linked account still moves on to the e-mail step, after this toast.
        assertEquals("User Already logged up through Facebook!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UNITUTIL.NETWORK);
        // The current user becomes the one that was already linked.
        assertEquals(objectId, ParseUser.getCurrentUser().getObjectId());
    }
}
