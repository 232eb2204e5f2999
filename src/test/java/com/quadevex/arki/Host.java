package com.quadevex.arki;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import band.StandInBand;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does around the app in tests: permissions the user granted, the services the
 * app starts, and time passing on the main thread while the app's worker threads and servers answer.
 */
public final class Host {

    private Host() {
    }

    /** The user has granted every permission the app asks for. */
    public static void grantAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Every permission granted, Bluetooth on and the stand-in band near the phone at address.
     * Frames come as time passes, so the screens' endless animations don't race the clock.
     */
    public static StandInBand bandNear(String address) throws Exception {
        grantAll();
        ShadowChoreographer.setPaused(true);
        shadowOf(StandInBand.adapter()).setEnabled(true);
        return new StandInBand(address);
    }

    /** Runs each service the app has started since the last call, as Android would: created, then started. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
                    started).create().startCommand(0, 1);
        }
    }

    /** A new user on the Parse server (password "secret1"), now the current user. */
    public static ParseUser newUser() throws ParseException {
        String email = "u" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret1");
        user.setEmail(email);
        user.signUp();
        return user;
    }

    /** A request to the Parse server with the master key, as its administrator would make it. */
    public static String parseAdmin(String method, String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication()
                .getString(R.string.parse_server_url) + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.parse_application_id));
        http.setRequestProperty("X-Parse-Master-Key", "master");
        http.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            http.setDoOutput(true);
            http.getOutputStream().write(json.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Lets the main thread run for about ms milliseconds of app time. */
    public static void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Runs the main thread until done is true, giving up after seconds of real time. */
    public static boolean waitFor(Callable<Boolean> done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }
}
