/*
 * Robolectric tests of the firmware update that a sync starts. In each one the band object from
 * Host.bandNear reports BLE version 1.0.3, while the user's bluetooth_version is 1.0.4. setUp
 * gives the user a full profile, a remembered login and a seen notice. It also stores the band's
 * address, a last sync an hour ago, and one walk minute on the band from ten minutes ago, so a
 * sync has work to do. The tests wait for the sync to start OverTheAirActivity from the
 * application, then press its proceed or cancel button. Outcomes are checked on the band itself:
 * the images it received, its BLE version, its remaining minutes and its clock. served downloads
 * the image the band should have received, for a byte-for-byte comparison.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import band.StandInBand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update that a sync starts when the band runs another BLE version than the user's
 * bluetooth_version, before it or after it has fetched the user again: the file downloaded from the
 * replacement server and sent to the stand-in band.
 */
@RunWith(RobolectricTestRunner.class)
public class OverTheAirTest {

    private static final String ADDRESS = "C4:BE:84:00:00:01";
    /**
     * The user's bluetooth_version; the update must send this version's image and leave the band
     * on it.
     */
    private static final String USER_VERSION = "1.0.4";
    private Application mApp;
    private StandInBand mBand;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mBand = Host.bandNear(ADDRESS);
        // 1.0.3 differs from the user's 1.0.4, and that difference is what starts the update.
        mBand.bleVersion = "1.0.3";
        ParseUser user = Host.newUser();
        // as the member-info wizard and the registration of a band leave the user
        user.put("name", "Kim");
        user.put("height", 170);
        user.put("weight", 70.0);
        user.put("gender", 1);
        user.put("birth", CalendarManager.changeMill(1990, Calendar.MAY, 6));
        user.put("bluetooth_version", USER_VERSION);
        // The firmware version equals the band's MCU version, so the BLE version is the only
        // mismatch.
        user.put("firmware_version", mBand.mcuVersion);
        user.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
        // Stores the band's address and, under ZIKTOSYNC, a last sync time one hour back, as a
        // registered band leaves them.
        DATAUTIL.setStringPreference(mApp, "ZIKTOADDRESS", ADDRESS);
        // the last sync was an hour ago
        DATAUTIL.setLongPreference(mApp, "ZIKTOSYNC", System.currentTimeMillis() - 3600000L);
        // One minute stamped ten minutes ago (600000 ms) in yyyy-MM-ddTHH:mm form. A finished sync
        // takes it off the band, leaving minutes empty.
        mBand.minutes.add(String.format("%tFT%<tR 120 walk", System.currentTimeMillis() - 600000L));
    }

    @Test
    public void syncFindingAnotherVersionUpdatesTheBandAndThenGoesOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OverTheAirActivity ota = started();
        // The download URL is firmware_url, plus "1.0.4", plus ".bin".
        assertEquals(mApp.getString(R.string.firmware_url) + USER_VERSION + ".bin", ota.getIntent().getStringExtra("firmware_url"));
        ota.findViewById(R.id.ota_proceed_btn).performClick();
        Host.pass(300);
        List<Double> progress = new ArrayList<>();
        // Records the percentage only while the activity runs and the text has a decimal point, so
        // labels without a number are skipped. Polling stops once the activity finishes.
        assertTrue(Host.waitFor(() -> {
            String shown = text(ota, R.id.ota_progress_percentage);
            if (!ota.isFinishing() && shown.contains(".")) {
                progress.add(Double.parseDouble(shown));
            }
            return ota.isFinishing();
        }, 120));

        assertEquals(1, mBand.firmware.size());
        // Exactly one image arrived, byte-identical to the file the server serves for 1.0.4.
        assertArrayEquals(served(USER_VERSION), mBand.firmware.get(0));
        assertEquals(USER_VERSION, mBand.bleVersion);
        // the percentage rises with the bytes sent, up to 100
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        // Each reading is no lower than the one before, at least one falls in [90, 100), and the
        // last is exactly 100.0.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p >= 90 && p < 100));
        assertEquals(100.0, progress.get(progress.size() - 1), 0);

        // the sync goes on with the updated band
        assertTrue(SyncPropertyManager.getInstance().isAllowAutoSync());
        // Auto sync stays allowed after a finished update. The sync then takes the band's minute
        // and shows the synced_l text.
        assertTrue(Host.waitFor(() -> mBand.minutes.isEmpty()
                && main.getString(R.string.synced_l).equals(text(main, R.id.synced_text)), 120));
        // Still one image, so the sync after the update does not send another.
        assertEquals(1, mBand.firmware.size());
    }

    @Test
    public void versionRaisedOnParseAfterTheAppCachedTheUserSendsTheNewVersionsImageAfterTheSync() throws Exception {
        ParseUser user = ParseUser.getCurrentUser();
        // The version first equals the band's, so the user the app caches at start shows no
        // mismatch.
        user.put("bluetooth_version", mBand.bleVersion);
        user.save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the vendor's backend raises the user's version; the sync compares the band with the cached user
        Host.parseAdmin("PUT", "users/" + user.getObjectId(), "{\"bluetooth_version\":\"" + USER_VERSION + "\"}");
        // The version is raised on Parse only after MainActivity started, so the update must come
        // from fetching the user again after the sync.
        OverTheAirActivity ota = started();
        // The band's minute is already taken when the update opens, so the sync ran before it.
        assertTrue(mBand.minutes.isEmpty());
        assertEquals(USER_VERSION, ota.getIntent().getStringExtra("firmware_version"));
        // The clock is cleared so the later wait sees it set again, which marks the sync that
        // follows the update.
        mBand.clock = null;
        ota.findViewById(R.id.ota_proceed_btn).performClick();
        assertTrue(Host.waitFor(ota::isFinishing, 120));
        assertEquals(1, mBand.firmware.size());
        assertArrayEquals(served(USER_VERSION), mBand.firmware.get(0));
        assertEquals(USER_VERSION, mBand.bleVersion);
        // the sync that the update forces ends here, so none of it runs on into the next test
        assertTrue(Host.waitFor(() -> mBand.clock != null
                && main.getString(R.string.synced_l).equals(text(main, R.id.synced_text)), 120));
    }

    @Test
    public void cancelDuringTheUpdateAsksThenStopsItAndAutoSync() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        OverTheAirActivity ota = started();
        // Proceeds, then waits for a percentage with a decimal point, so the cancel comes while
        // the image is being sent.
        ota.findViewById(R.id.ota_proceed_btn).performClick();
        Host.pass(300);
        assertTrue(Host.waitFor(() -> text(ota, R.id.ota_progress_percentage).contains("."), 60));
        ota.findViewById(R.id.ota_cancel_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.ota_cancel_need_to_restart), shadowOf(dialog).getMessage().toString());
        // The neutral button confirms the cancel. The activity finishes and auto sync is switched
        // off.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.pass(200);
        assertTrue(ota.isFinishing());
        assertFalse(SyncPropertyManager.getInstance().isAllowAutoSync());

        // a whole image takes less than 10 s to send; none arrives, and no sync goes on
        assertFalse(Host.waitFor(() -> !mBand.firmware.isEmpty(), 10));
        // The band keeps 1.0.3 and its clock stays null, so no sync set it. Its minute also stays
        // on the band.
        assertEquals("1.0.3", mBand.bleVersion);
        assertNull(mBand.clock);
        assertFalse(mBand.minutes.isEmpty());
    }

    @Test
    public void failedDownloadOrRefusedImageEndsWithItsMessage() throws Exception {
        // the user's version has no file on the server
        OverTheAirActivity ota = open(mApp.getString(R.string.firmware_url) + "none.bin");
        // The proceed is pressed on an activity opened with none.bin, which has no file on the
        // server. It finishes with the download-failure toast.
        ota.findViewById(R.id.ota_proceed_btn).performClick();
        assertTrue(Host.waitFor(ota::isFinishing, 30));
        assertEquals("다운로드에 실패했습니다.", ShadowToast.getTextOfLatestToast());

        // The band refuses the image. The activity finishes with "OTA Fail\n", nothing is kept and
        // the version stays 1.0.3.
        mBand.acceptsUpdate = false;
        OverTheAirActivity refused = open(mApp.getString(R.string.firmware_url) + USER_VERSION + ".bin");
        refused.findViewById(R.id.ota_proceed_btn).performClick();
        assertTrue(Host.waitFor(refused::isFinishing, 60));
        assertEquals("OTA Fail\n", ShadowToast.getTextOfLatestToast());
        assertTrue(mBand.firmware.isEmpty());
        assertEquals("1.0.3", mBand.bleVersion);
    }

    /** OverTheAirActivity as the sync opens it from the application, created and shown as Android would. */
    private OverTheAirActivity started() throws Exception {
        Intent[] intent = new Intent[1];
        // The sync starts the update from the application. Any other intent polled from the
        // application queue while waiting is taken off and dropped.
        assertTrue(Host.waitFor(() -> (intent[0] = shadowOf(mApp).getNextStartedActivity()) != null
                && OverTheAirActivity.class.getName().equals(intent[0].getComponent().getClassName()), 60));
        // Built from the sync's own intent, so its extras are the ones the sync chose.
        OverTheAirActivity ota = Robolectric.buildActivity(OverTheAirActivity.class, intent[0]).setup().get();
        Host.pass(300);
        return ota;
    }

    private OverTheAirActivity open(String url) throws Exception {
        // Opens the update without a sync. It gives the firmware_url and firmware_version extras
        // that the sync-started intents are shown to carry.
        Intent intent = new Intent(mApp, OverTheAirActivity.class).putExtra("firmware_url", url).putExtra("firmware_version", USER_VERSION);
        OverTheAirActivity ota = Robolectric.buildActivity(OverTheAirActivity.class, intent).setup().get();
        Host.pass(300);
        return ota;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The firmware file the replacement server serves for this version. */
    private byte[] served(String version) throws Exception {
        // Downloads the same URL the activity uses, one byte at a time, into a byte array.
        try (InputStream in = new URL(mApp.getString(R.string.firmware_url) + version + ".bin").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }
}
