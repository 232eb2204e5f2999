/*
 * Robolectric tests of the logged-out start and the email login, run against the Parse server.
 * openLoginScreen starts SplashActivity with no current Parse user. It checks that the splash
 * hands off to NewUberStyleSplashActivity and finishes, then builds that screen from the
 * handed-off intent. signIn types an email and a password, taps the email sign-in button, and
 * waits until either an activity is started or a toast appears. Tests that log in first create an
 * account with Host.newUser and then log out, so the form has to do the login.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logged-out start and the login screen, against the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** SplashActivity with no stored login, followed to the screen it opens. */
    static Activity openLoginScreen() throws Exception {
        Host.grantAll();
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewUberStyleSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity login = Robolectric.buildActivity(NewUberStyleSplashActivity.class, next).setup().get();
        // Lets 1500 ms pass before the screen is returned, so the tests read it only after its
        // start-up work has run.
        Host.pass(1500);
        return login;
    }

    private static Intent signIn(Activity login, String email, String password) throws Exception {
        ((TextView) login.findViewById(R.id.edit_username)).setText(email);
        ((TextView) login.findViewById(R.id.edit_password)).setText(password);
        // The click is made only after both fields are filled, because the login reads whatever
        // text the fields hold at that moment.
        login.findViewById(R.id.sign_with_email).performClick();
        final Intent[] started = new Intent[1];
        // Returns null when only a toast appeared. A refused login therefore gives null, with the
        // reason left in ShadowToast.
        Host.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != null, 20);
        return started[0];
    }

    @Test
    public void startWithoutStoredLoginShowsTheLoginFields() throws Exception {
        Activity login = openLoginScreen();
        assertTrue(login.findViewById(R.id.edit_username).isShown());
        assertTrue(login.findViewById(R.id.edit_password).isShown());
        assertTrue(login.findViewById(R.id.sign_with_email).isShown());
    }

    @Test
    public void knownUserLogsInOpensTheMainScreenAndIsRemembered() throws Exception {
        String email = Host.newUser().getEmail();
        // Host.newUser leaves the new account as the current user, so it is logged out here to
        // make the splash take the logged-out path.
        ParseUser.logOut();
        Activity login = openLoginScreen();
        // "secret1" is the password this test expects the new account to accept; the refusal test
        // reuses it as the right password.
        Intent started = signIn(login, email, "secret1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        // A successful login stores the remembered-login flag, which the logged-in start of
        // LoggedInStartTest relies on.
        assertTrue(SleepDataSharedpreference.getInstance().getAutoChecked());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongOrMissingInputIsRefusedWithItsToast() throws Exception {
        String email = Host.newUser().getEmail();
        ParseUser.logOut();
        Activity login = openLoginScreen();
        // A wrong password starts nothing, shows the invalid-credentials toast and leaves no
        // current user.
        assertNull(signIn(login, email, "wrong-password"));
        assertEquals(login.getString(R.string.com_parse_ui_parse_login_invalid_credentials_toast), ShadowToast.getTextOfLatestToast());
        assertNull(ParseUser.getCurrentUser());

        // Without this reset the next signIn would stop waiting at once on the previous toast, and
        // its assertion would read the stale text.
        ShadowToast.reset();
        assertNull(signIn(login, email, ""));
        assertEquals(login.getString(R.string.com_parse_ui_no_password_toast), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Each missing field gets its own toast. In this order an empty password is reported
        // before an empty email is tried.
        assertNull(signIn(login, "", "secret1"));
        assertEquals(login.getString(R.string.com_parse_ui_no_email_toast), ShadowToast.getTextOfLatestToast());
        // After three refused attempts the remembered-login flag is still false.
        assertFalse(SleepDataSharedpreference.getInstance().getAutoChecked());
    }

    @Test
    public void linksOpenSignUpPasswordResetAndTheTermsPage() throws Exception {
        Activity login = openLoginScreen();
        // getNextStartedActivity takes each intent off the queue, so every check right after a
        // click sees only the intent that click started.
        login.findViewById(R.id.register_btn).performClick();
        assertEquals(QuestionWalkActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.login_forgot_pw_btn).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.login_terms_conditions).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The terms link opens an ACTION_VIEW intent with a web URL rather than an activity of the
        // app.
        assertTrue(browser.getDataString().startsWith("http"));
    }
}
