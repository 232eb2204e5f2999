package com.quadevex.arki;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.SplashActivity;

import band.StandInBand;
import playservices.PlayServicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SplashActivity under Robolectric, with the stand-in band near the phone, Bluetooth on
 * and Google Play services installed, followed as Android would: each activity and service the app
 * starts is created and started, and each screen's name and visible texts are printed and a PNG
 * of it is saved under target/screens/. With
 * -Darki.login=e-mail:password the start types them into the login
 * screen and signs in, as a user would. Not part of the tests (pom.xml leaves it out); the README
 * says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final File mScreens = new File("target/screens");
    private int mShots;
    private CharSequence mLastToast;

    @Test
    public void start() throws Exception {
        Host.grantAll();
        // the stand-in band near the phone, with Bluetooth on; -Darki.band.<state>=<value> sets its state
        shadowOf(StandInBand.adapter()).setEnabled(true);
        StandInBand band = new StandInBand("C4:BE:84:00:00:01");
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("arki.band.")) {
                band.set(key.substring("arki.band.".length()), System.getProperty(key));
            }
        }
        // Google Play services on the phone, so the main screen gets its push token
        PlayServicesStandIn.install();
        mScreens.mkdirs();
        String login = System.getProperty("arki.login");
        Intent next = new Intent(mApp, SplashActivity.class);
        while (next != null && mShots < 30) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            next = follow(activity);
            if (next == null && activity instanceof MainActivity) {
                drawer((MainActivity) activity);
            }
            View username = activity.findViewById(R.id.edit_username);
            if (next == null && login != null && username != null) {
                ((EditText) username).setText(login.substring(0, login.indexOf(':')));
                ((EditText) activity.findViewById(R.id.edit_password)).setText(login.substring(login.indexOf(':') + 1));
                activity.findViewById(R.id.sign_with_email).performClick();
                login = null;
                next = follow(activity);
            }
        }
        System.out.println("Parse installation of the app: " + ParseInstallation.getCurrentInstallation().getInstallationId());
    }

    /** Runs the app until it starts another activity of its own (or goes quiet), showing the screen once. */
    private Intent follow(Activity activity) throws Exception {
        boolean shown = false;
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Host.runStartedServices();
            Intent started = shadowOf(mApp).getNextStartedActivity();
            while (started != null && (started.getComponent() == null
                    || !started.getComponent().getPackageName().equals(mApp.getPackageName()))) {
                System.out.println("  -> outside the app: " + started);
                started = shadowOf(mApp).getNextStartedActivity();
            }
            if (!shown && (started != null || i == 15)) {
                show(activity);
                shown = true;
            }
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    /**
     * The main screen's drawer, opened with the toolbar's menu button, then its first row (the dashboard) tapped.
     * Each is shown after the frames that Android would draw while the drawer slides.
     */
    private void drawer(MainActivity main) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames(main);
        show(main, "-drawer");
        ListView rows = (ListView) main.mNavigationDrawerFragment.getView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        frames(main);
        show(main, "-dashboard");
    }

    private static void frames(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private void show(Activity activity) throws Exception {
        show(activity, "");
    }

    private void show(Activity activity, String what) throws Exception {
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView().getRootView();
        texts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != mLastToast) {
            texts.add("[toast] " + toast);
            mLastToast = toast;
        }
        String name = String.format("%02d-%s%s", ++mShots, activity.getClass().getSimpleName(), what);
        System.out.println(name + ": " + String.join(" | ", texts));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(mScreens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
