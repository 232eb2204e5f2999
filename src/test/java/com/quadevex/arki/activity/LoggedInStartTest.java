/*
 * Robolectric tests of the start with a remembered login, decided by the appVersion rows on the
 * Parse server. Each test first sets an appVersion row through admin REST calls, or leaves none.
 * It then starts SplashActivity, follows the intent it sends to WelcomeScreenloggedinActivity, and
 * builds that activity from it. It then waits until that activity either starts another activity
 * or shows an alert dialog. The appVersion table is emptied before and after every test, so one
 * test's row cannot decide the next test's start.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start with a remembered login: the app version row on Parse decides between going on to
 * the main screen and asking for an update (the app is 1.18.2).
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedInStartTest {

    @Before
    public void setUp() throws Exception {
        Host.newUser();
        // Marks the login as remembered. With this flag false the splash opens the login screen
        // instead, as MainActivityTest's logout test asserts.
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        clearAppVersions();
    }

    @After
    public void tearDown() throws Exception {
        clearAppVersions();
    }

    /**
     * Lists the appVersion rows with an admin GET and deletes each one by its objectId, so the
     * table is empty afterwards.
     */
    private static void clearAppVersions() throws Exception {
        JSONArray rows = new JSONObject(Host.parseAdmin("GET", "classes/appVersion", null)).getJSONArray("results");
        for (int i = 0; i < rows.length(); i++) {
            Host.parseAdmin("DELETE", "classes/appVersion/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    /** SplashActivity, followed to the logged-in splash; returns what that one starts. */
    private static Intent startFromSplash(Activity[] welcome) throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper by 200 ms of fake time so the splash's posted work runs before
        // its started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeScreenloggedinActivity.class.getName(), next.getComponent().getClassName());
        // The welcome activity is handed back through the one-slot array, so a caller can read its
        // string resources after this method returns.
        welcome[0] = Robolectric.buildActivity(WelcomeScreenloggedinActivity.class, next).setup().get();
        Intent[] started = new Intent[1];
        // The lambda cannot assign a local, so the started intent is kept in a one-slot array. It
        // stays null when a dialog appears and no activity was started, which is the update case.
        Host.waitFor(() -> (started[0] = shadowOf(welcome[0]).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestAlertDialog() != null, 20);
        return started[0];
    }

    @Test
    public void versionNotNewerThanTheAppGoesOnToTheMainScreen() throws Exception {
        // "1.18" is not newer than the app's 1.18.2, so no update is asked for and MainActivity is
        // started.
        Host.parseAdmin("POST", "classes/appVersion", "{\"android\":\"1.18\"}");
        Intent started = startFromSplash(new Activity[1]);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void newerVersionAsksForAnUpdate() throws Exception {
        // "1.19" is newer than 1.18.2, so the welcome screen starts nothing and shows the update
        // dialog with the app_update_needed text.
        Host.parseAdmin("POST", "classes/appVersion", "{\"android\":\"1.19\"}");
        Activity[] welcome = new Activity[1];
        assertNull(startFromSplash(welcome));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome[0].getString(R.string.app_update_needed), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void noVersionRowGoesOnToTheMainScreen() throws Exception {
        // With no row at all, as clearAppVersions leaves the table, the start goes on to
        // MainActivity as if the version were current.
        Intent started = startFromSplash(new Activity[1]);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
