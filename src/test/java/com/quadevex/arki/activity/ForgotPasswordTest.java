/*
 * Drives ForgotPasswordActivity under Robolectric against a running Parse server. The send helper
 * types an address, taps send and waits for a toast. The tests then compare the toast with the
 * expected string resource and check whether the screen closed. For a known address, the test also
 * polls the mail file for a JSON "to" field holding that address.
 */
package com.quadevex.arki.activity;

import android.widget.EditText;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Password reset against the Parse server, whose stand-in mail adapter writes each mail to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /**
     * The file lies in the directory named by the ARKI_RUN environment variable, or /tmp/arki-run
     * when it is unset.
     */
    private static final File MAILS = new File(System.getenv().getOrDefault("ARKI_RUN", "/tmp/arki-run"), "mails.jsonl");

    private static String send(ForgotPasswordActivity screen, String email) throws Exception {
        // Clearing earlier toasts lets the wait below see only the toast from this send, since one
        // screen sends three times in the refusal test.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.forgot_my_mail_add)).setText(email);
        screen.findViewById(R.id.forgot_pw_send_btn).performClick();
        // The result of waitFor is ignored: if no toast comes within 20 s, String.valueOf returns
        // "null" and the caller's assertion fails.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownEmailGetsTheResetMail() throws Exception {
        String email = Host.newUser().getEmail();
        // Logging out after sign-up leaves no current user, like someone who has forgotten their
        // password.
        ParseUser.logOut();
        ForgotPasswordActivity screen = Robolectric.setupActivity(ForgotPasswordActivity.class);
        assertEquals(screen.getString(R.string.forgot_password_send_message), send(screen, email));
        // The screen finishes itself after a successful send; the refusal test checks that it
        // stays open.
        assertTrue(screen.isFinishing());
        // The mail reaches the file after the toast, so this polls for up to 10 s before the
        // assertion reads the file again.
        Host.waitFor(() -> MAILS.exists() && new String(Files.readAllBytes(MAILS.toPath()), StandardCharsets.UTF_8)
                .contains("\"to\":\"" + email + "\""), 10);
        assertTrue(new String(Files.readAllBytes(MAILS.toPath()), StandardCharsets.UTF_8).contains("\"to\":\"" + email + "\""));
    }

    @Test
    public void malformedAndUnknownEmailsAreRefused() throws Exception {
        ForgotPasswordActivity screen = Robolectric.setupActivity(ForgotPasswordActivity.class);
        assertEquals(screen.getString(R.string.com_parse_ui_no_email_toast), send(screen, "not-an-address"));
        // parse-server answers an unknown address with code 101: no account has it
        assertEquals(screen.getString(R.string.com_parse_ui_invalid_email_toast),
                send(screen, "nobody-" + System.nanoTime() + "@example.com"));
        // a top-level domain of more than four letters is a well-formed address, asked of the server too
        assertEquals(screen.getString(R.string.com_parse_ui_invalid_email_toast),
                send(screen, "nobody-" + System.nanoTime() + "@example.museum"));
        // After three refused sends, the screen must still be open.
        assertFalse(screen.isFinishing());
    }
}
