package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The logged-out start and the login screen.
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
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        return login;
    }

    @Test
    public void startWithoutStoredLoginShowsTheLoginFields() throws Exception {
        Activity login = openLoginScreen();
        assertTrue(login.findViewById(R.id.edit_username).isShown());
        assertTrue(login.findViewById(R.id.edit_password).isShown());
        assertTrue(login.findViewById(R.id.sign_with_email).isShown());
    }

    @Test
    public void signInWithoutEmailShowsItsToastAndStartsNothing() throws Exception {
        Activity login = openLoginScreen();
        ((TextView) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.sign_with_email).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(login.getString(R.string.com_parse_ui_no_email_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
