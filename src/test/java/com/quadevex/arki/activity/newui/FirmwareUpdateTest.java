package com.quadevex.arki.activity.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.QuestionWalkActivity;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateCompleteFragment;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateDisadvantageFragment;
import com.quadevex.arki.activity.newui.fragment.firmware.FirmwareUpdateProgressFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateNoticeFragment;
import com.quadevex.arki.activity.newui.fragment.register.RegisterConnectAndVibrateResultFragment;
import com.quadevex.arki.util.DATAUTIL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import band.StandInBand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware update that follows registering a band: the firmware files of Parse's
 * Firmware_Version row, downloaded from the replacement server and sent to the stand-in band.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static final String ADDRESS = "C4:BE:84:00:00:01";
    private StandInBand mBand;
    /** Parse's Firmware_Version versions: BLE, MCU. */
    private String[] mRow;

    @Before
    public void setUp() throws Exception {
        mBand = Host.bandNear(ADDRESS);
        // Read from Parse each time, so the expected versions follow whatever row the backend
        // holds.
        mRow = firmwareRow();
        // older than the row's; the band reports only three numbers of its MCU version
        mBand.bleVersion = "0.0.0";
        mBand.mcuVersion = "0.0.0";
    }

    @Test
    public void bandWithBothPartsOlderIsUpdatedPartByPartAfterRegistering() throws Exception {
        // Both parts are listed in the band's updates, which the first screen reports as two
        // updates ready.
        mBand.updates.addAll(Arrays.asList("ble", "mcu"));
        Activity question = Robolectric.buildActivity(QuestionWalkActivity.class).setup().get();
        question.findViewById(R.id.doyouown_yes_btn).performClick();
        // Answering yes to owning a band leads to registration, whose skip, connect and vibrate
        // steps are clicked through in order, each waiting for its fragment.
        FragmentActivity register = (FragmentActivity) next(RegisterActivity.class);
        register.findViewById(R.id.register_prepare_skip_btn).performClick();
        assertTrue(Host.waitFor(() -> shown(register, R.id.newui_register_container) instanceof RegisterConnectAndVibrateNoticeFragment, 30));
        register.findViewById(R.id.tutorial_registerstart_btn).performClick();
        assertTrue(Host.waitFor(() -> shown(register, R.id.newui_register_container) instanceof RegisterConnectAndVibrateResultFragment, 30));
        register.findViewById(R.id.tutorial_register_vibrate_btn).performClick();
        // Registration finishes itself after the vibrate step and starts the firmware screen,
        // which next picks up.
        assertTrue(Host.waitFor(register::isFinishing, 30));

        FragmentActivity firmware = (FragmentActivity) next(FirmwareUpdateActivity.class);
        assertEquals(firmware.getString(R.string.two_updates_are_ready), text(firmware, R.id.firmware_update_total_theme_text));
        firmware.findViewById(R.id.firmware_update_start_btn).performClick();
        Host.pass(300);
        // After start the progress fragment must be in the container.
        assertTrue(shown(firmware, R.id.newui_firmware_container) instanceof FirmwareUpdateProgressFragment);
        List<Integer> progress = new ArrayList<>();
        // Each poll records the shown percentage when the text ends in %, until the complete
        // fragment replaces the progress one, within a limit of 180.
        assertTrue(Host.waitFor(() -> {
            if (shown(firmware, R.id.newui_firmware_container) instanceof FirmwareUpdateCompleteFragment) {
                return true;
            }
            String shownText = text(firmware, R.id.firmware_update_progressing_theme_text);
            if (shownText.endsWith("%")) {
                progress.add(Integer.parseInt(shownText.replace("%", "")));
            }
            return false;
        }, 180));

        // each part's file exactly as served, BLE first, and the band now reports the row's versions
        assertEquals(2, mBand.firmware.size());
        assertArrayEquals(served(mRow[0]), mBand.firmware.get(0));
        assertArrayEquals(served(mRow[1]), mBand.firmware.get(1));
        assertEquals(mRow[0], mBand.bleVersion);
        assertEquals(mRow[1], mBand.mcuVersion);
        // the first part fills the bar's first half, the second the rest
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        // So 50 must appear between the parts and the last reading must be 100; for example 0, 25,
        // 50, 75, 100 passes, while 0, 60, 100 fails.
        assertTrue(progress.toString(), progress.contains(50) && progress.get(progress.size() - 1) == 100);

        // The good button closes the update, after which the registration complete screen opens.
        firmware.findViewById(R.id.firmware_update_good_btn).performClick();
        assertTrue(firmware.isFinishing());
        next(RegisterCompleteActivity.class);
    }

    @Test
    public void skipShowsTheDisadvantagePageWhoseSkipLeadsOnWithoutUpdating() throws Exception {
        // Only the BLE part, with the row's BLE version as target.
        FragmentActivity firmware = open("ble", mRow[0]);
        firmware.findViewById(R.id.firmware_update_skip_btn).performClick();
        Host.pass(300);
        assertTrue(shown(firmware, R.id.newui_firmware_container) instanceof FirmwareUpdateDisadvantageFragment);
        firmware.findViewById(R.id.firmware_update_disadvantage_skip_btn).performClick();
        assertTrue(firmware.isFinishing());
        next(RegisterCompleteActivity.class);
        // Skipping sent no file to the band.
        assertTrue(mBand.firmware.isEmpty());
    }

    @Test
    public void failedDownloadOrRefusedImageEndsWithItsMessageAndOkStartsOver() throws Exception {
        // no file for this version on the server
        FragmentActivity firmware = open("ble", "none");
        firmware.findViewById(R.id.firmware_update_start_btn).performClick();
        assertTrue(Host.waitFor(() -> message() != null, 30));
        assertEquals("다운로드에 실패했습니다.", message());
        // The neutral button closes the activity and opens a fresh update screen, which for one
        // part announces a single update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.pass(200);
        assertTrue(firmware.isFinishing());
        Activity again = next(FirmwareUpdateActivity.class);
        assertEquals(again.getString(R.string.update_is_ready), text(again, R.id.firmware_update_total_theme_text));

        // the band refuses the first packet; the skip page's start leads to the update too
        ShadowAlertDialog.reset();
        mBand.acceptsUpdate = false;
        firmware = open("ble", mRow[0]);
        firmware.findViewById(R.id.firmware_update_skip_btn).performClick();
        Host.pass(300);
        firmware.findViewById(R.id.firmware_update_disadvantage_start_btn).performClick();
        assertTrue(Host.waitFor(() -> message() != null, 60));
        assertEquals("OTA Fail", message());
        assertTrue(mBand.firmware.isEmpty());
        assertEquals("0.0.0", mBand.bleVersion);
    }

    /** FirmwareUpdateActivity as the registration opens it for one part. */
    private static FragmentActivity open(String part, String version) throws Exception {
        // Stores the band address itself because no registration ran before.
        DATAUTIL.setStringPreference(RuntimeEnvironment.getApplication(), "ZIKTOADDRESS", ADDRESS);
        // Extras as RegisterActivity sends them: an update count of 1, the part name, a false
        // whereFromCallMe flag and the target version in a one-element array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class)
                .putExtra(RegisterActivity.FIRMWARE_UPDATE_COUNT, 1).putExtra(RegisterActivity.FIRMWARE_NEEDED_PART, part)
                .putExtra("whereFromCallMe", false).putExtra(RegisterActivity.FIRMWARE_UPDATE_VERSION, new String[]{version});
        FragmentActivity activity = Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
        Host.pass(300);
        return activity;
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null for no dialog or a dismissed one, which lets waitFor poll until a message is on
        // screen.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The firmware file the replacement server serves for this version. */
    private static byte[] served(String version) throws Exception {
        // The URL is the firmware_url string plus the version and .bin, so version 1.0.3 reads the
        // firmware_url string followed by 1.0.3.bin; try-with-resources closes the stream.
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.firmware_url) + version + ".bin").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    /** The next activity the app started, created and shown as Android would. */
    private static Activity next(Class<? extends Activity> expected) throws Exception {
        // Reads from the application's shadow, so it sees an activity started by any activity of
        // the app, not only by one given activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        Host.pass(300);
        return activity;
    }

    private static Fragment shown(FragmentActivity activity, int container) {
        // The fragment currently in the container, or null if it holds none.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The versions of Parse's first Firmware_Version row, which the test makes if there is none. */
    private static String[] firmwareRow() throws Exception {
        JSONArray rows = new JSONObject(Host.parseAdmin("GET", "classes/Firmware_Version", null)).getJSONArray("results");
        // An empty Firmware_Version class gets one row with BLE 1.0.3 and MCU 1.2.0, then the list
        // is read again so the returned values come from the server.
        if (rows.length() == 0) {
            Host.parseAdmin("POST", "classes/Firmware_Version", "{\"bluetooth_version\":\"1.0.3\",\"firmware_version\":\"1.2.0\"}");
            rows = new JSONObject(Host.parseAdmin("GET", "classes/Firmware_Version", null)).getJSONArray("results");
        }
        // Only the first row counts when several exist.
        return new String[]{rows.getJSONObject(0).getString("bluetooth_version"),
                rows.getJSONObject(0).getString("firmware_version")};
    }
}
