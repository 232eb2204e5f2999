/*
 * These tests open the profile editor and check what it shows, what each change does and where a
 * save lands. setUp gives the Parse user known profile values before any screen opens. openProfile
 * reaches the about-me page from the drawer and taps the toolbar button, whose id is
 * body_balance_remeasure_btn and whose label switches between about_me_edit and about_me_save.
 * profile() joins every shown field into one string, so a single assertion covers the whole page.
 * Edits go through typeInDialog, the country picker and pickAndCropPicture, and the results of
 * those screens are fed back with receiveResult. A save is checked on the server through
 * Host.parseAdmin, or in the OFFLINE_ARKI pin when there is no network.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.CountryNumberActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.countrycode.CountryMaster;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile, opened with the about-me page's toolbar button: the user's values online and offline, the rows'
 * dialogs, a new picture picked and cropped, and the save to Parse.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateInformationTest {

    private ParseUser mUser;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        Host.grantAll();
        mUser = Host.newUser();
        Calendar birth = Calendar.getInstance();
        // clear zeroes the time fields, so birth is midnight of March 7, 1985, which the profile
        // shows as 3-7-85.
        birth.clear();
        birth.set(1985, Calendar.MARCH, 7);
        mUser.put("name", "Kim");
        mUser.put("gender", 2);
        mUser.put("birth", birth.getTimeInMillis());
        // Height 175 and weight 70.0 show with the cm and kg units, while isFeet is unset.
        mUser.put("height", 175);
        mUser.put("weight", 70.0);
        mUser.put("phoneNumber", "01012345678");
        mUser.put("countryCode", "+1");
        mUser.save();
        SleepDataSharedpreference.getInstance().setAutoChecked(true);
        SleepDataSharedpreference.getInstance().setOverlayCheck(true);
    }

    /** The about-me page from the drawer, and its toolbar button. */
    private void openProfile() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.pass(1000);
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        int row = MainActivity.MYPAGE_FRAGMENT;
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.pass(1000);
        // On the about-me page this button reads about_me_edit; after the tap it reads
        // about_me_save.
        assertEquals(mMain.getString(R.string.about_me_edit), text(R.id.body_balance_remeasure_btn));
        mMain.findViewById(R.id.body_balance_remeasure_btn).performClick();
        Host.pass(500);
        assertTrue(mMain.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PrivateInformationFragment);
        assertEquals(mMain.getString(R.string.about_me_save), text(R.id.body_balance_remeasure_btn));
    }

    private String text(int id) {
        return ((TextView) mMain.findViewById(id)).getText().toString();
    }

    private String profile() {
        // Height and weight are joined to their units with no space, and the country code and
        // phone with one space.
        return text(R.id.about_me_name) + "|" + text(R.id.about_me_gender) + "|" + text(R.id.about_me_birth) + "|"
                + text(R.id.about_me_height) + text(R.id.about_me_height_unit) + "|" + text(R.id.about_me_weight)
                + text(R.id.about_me_weight_unit) + "|" + text(R.id.about_me_email_day) + "|"
                + text(R.id.about_me_country_code) + " " + text(R.id.about_me_phone);
    }

    private static boolean loading() {
        // Only the latest dialog counts, and with no dialog yet this is false.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private void typeInDialog(int row, int edit, String value) throws Exception {
        mMain.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(edit)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(100);
    }

    /** The user picks a picture and crops it; the crop screen writes it where it was asked to, as that screen does. */
    private void pickAndCropPicture() throws Exception {
        mMain.findViewById(R.id.snsImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
        // The tap must first ask for content; the test answers with a 400x300 JPEG written to the
        // cache.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(mMain.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(mMain).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(mMain).getNextStartedActivityForResult();
        // The picked file's Uri goes on to Crop as its data, and the crop writes to the Uri given
        // in the "output" extra.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra("output");
        // A 300x300 JPEG is written where the crop was asked to write, then that same output Uri
        // is returned.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(mMain).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));
    }

    private JSONObject savedUser() throws Exception {
        return new JSONObject(Host.parseAdmin("GET", "users/" + mUser.getObjectId(), null));
    }

    @Test
    public void theProfileShowsTheUserTakesEachChangeAndANewPictureAndSavesThem() throws Exception {
        // a Facebook login leaves an Upload row without a picture
        ParseObject noPicture = new ParseObject("Upload");
        noPicture.put("userId", mUser);
        noPicture.save();

        openProfile();
        // Loading the user online shows a dialog, so the values are read only once it is gone.
        assertTrue(Host.waitFor(() -> !loading(), 20));
        assertEquals("Kim|" + mMain.getString(R.string.female) + "|3-7-85|175" + mMain.getString(R.string.cm) + "|70.0"
                + mMain.getString(R.string.kg) + "|" + mUser.getEmail() + "|+1 01012345678", profile());

        typeInDialog(R.id.about_me_name_layout, R.id.edittext, "Lee");
        typeInDialog(R.id.about_me_phone, R.id.new_edittext_phone, "01098765432");
        mMain.findViewById(R.id.about_me_country_code).performClick();
        ShadowActivity.IntentForResult country = shadowOf(mMain).getNextStartedActivityForResult();
        ActivityController<CountryNumberActivity> picker = Robolectric.buildActivity(CountryNumberActivity.class,
                country.intent).setup();
        ListView countries = (ListView) picker.get().findViewById(R.id.country_list);
        // The Korea row's position in CountryMaster's list is the position tapped in the picker's
        // list.
        int korea = CountryMaster.getInstance(mMain).getCountries().indexOf(CountryMaster.getInstance(mMain).getCountryByIso("kr"));
        countries.performItemClick(countries.getAdapter().getView(korea, null, countries), korea, korea);
        // The picker's own result code and intent are handed back, after which the page shows +82.
        shadowOf(mMain).receiveResult(country.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        Host.pass(500);
        assertEquals("Lee|" + mMain.getString(R.string.female) + "|3-7-85|175" + mMain.getString(R.string.cm) + "|70.0"
                + mMain.getString(R.string.kg) + "|" + mUser.getEmail() + "|+82 01098765432", profile());
        assertFalse(loading());

        pickAndCropPicture();
        ImageView picture = (ImageView) mMain.findViewById(R.id.snsImage);
        // The page shows a bitmap 200 wide, even though the cropped file is 300 wide.
        assertTrue(Host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 200, 30));
        // Newest first by updatedAt, so the row that now holds the picture comes first.
        List<ParseObject> uploads = ParseQuery.getQuery("Upload").whereEqualTo("userId", mUser).orderByDescending("updatedAt").find();
        assertEquals(2, uploads.size());
        // Removing everything up to the last underscore strips Parse's prefix and leaves
        // objectId.jpg.
        assertEquals(mUser.getObjectId() + ".jpg", uploads.get(0).getParseFile("imageFile").getName().replaceAll("^.*_", ""));
        assertTrue(uploads.get(0).getParseFile("imageFile").getData().length > 0);

        mMain.findViewById(R.id.body_balance_remeasure_btn).performClick();
        assertTrue(Host.waitFor(() -> mMain.getString(R.string.save).equals(ShadowToast.getTextOfLatestToast()), 20));
        JSONObject saved = savedUser();
        // A save online also stores isSync as true.
        assertEquals("Lee|01098765432|+82|true", saved.getString("name") + "|" + saved.getString("phoneNumber") + "|"
                + saved.getString("countryCode") + "|" + saved.getBoolean("isSync"));

        // back on the about-me page the button opens the profile again
        int row = MainActivity.MYPAGE_FRAGMENT;
        ListView drawer = (ListView) mMain.mNavigationDrawerFragment.getView();
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.pass(1000);
        assertEquals(mMain.getString(R.string.about_me_edit), text(R.id.body_balance_remeasure_btn));
    }

    @Test
    public void inFeetAHeightOfTwelveLeftoverInchesShowsAsTheNextFoot() throws Exception {
        // 182 cm is about 71.65 inches, 5 feet and about 11.65 inches; those leftover inches,
        // reaching 12, must show as the next foot.
        mUser.put("height", 182);
        mUser.put("isFeet", true);
        mUser.save();
        openProfile();
        assertEquals("6' 0\"", text(R.id.about_me_height));
    }

    @Test
    public void offlineTheProfileShowsAndSavingKeepsItOnThePhone() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected mobile network makes the app see no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        openProfile();
        // Offline no loading dialog appears, yet the page still shows every stored value.
        assertFalse(loading());
        assertEquals("Kim|" + mMain.getString(R.string.female) + "|3-7-85|175" + mMain.getString(R.string.cm) + "|70.0"
                + mMain.getString(R.string.kg) + "|" + mUser.getEmail() + "|+1 01012345678", profile());

        mMain.findViewById(R.id.snsImage).performClick();
        // Offline the picture tap opens no content picker and shows image_change_fail instead.
        assertFalse(Intent.ACTION_GET_CONTENT.equals(shadowOf(mMain).getNextStartedActivityForResult().intent.getAction()));
        assertEquals(mMain.getString(R.string.image_change_fail), ShadowToast.getTextOfLatestToast());

        typeInDialog(R.id.about_me_name_layout, R.id.edittext, "Lee");
        mMain.findViewById(R.id.body_balance_remeasure_btn).performClick();
        // Offline the save pins the user under OFFLINE_ARKI instead, with isSync false, and the
        // server keeps the old name.
        assertTrue(Host.waitFor(() -> ParseUser.getQuery().fromPin("OFFLINE_ARKI").count() == 1, 20));
        ParseUser pinned = ParseUser.getQuery().fromPin("OFFLINE_ARKI").getFirst();
        assertEquals("Lee|false", pinned.getString("name") + "|" + pinned.getBoolean("isSync"));
        assertEquals("Kim", savedUser().getString("name"));
    }
}
