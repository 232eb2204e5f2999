/*
 * Drives the sign-up screens under Robolectric by clicking views, confirming dialogs and building
 * each started activity from the intent the previous one recorded, because Robolectric records a
 * start instead of performing it. The helpers click, ok and open let queued main-thread work run
 * through Host.pass after acting, so a step's fragment or dialog exists before the next lookup.
 * The static UNITUTIL fields carry the entered profile from screen to screen, and tests that begin
 * mid-flow set them directly. Host.parseAdmin reads back what the server stored.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.parse.ParseUser;
import com.quadevex.arki.Host;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.MarketingActivity;
import com.quadevex.arki.countrycode.CountryMaster;
import com.quadevex.arki.fragment.CalculateBMFragment;
import com.quadevex.arki.fragment.InsertBirthdayFragment;
import com.quadevex.arki.fragment.InsertEmailFragment;
import com.quadevex.arki.fragment.InsertGenderFragment;
import com.quadevex.arki.fragment.InsertHeightFragment;
import com.quadevex.arki.fragment.InsertNameFragment;
import com.quadevex.arki.fragment.InsertNetworkFragment;
import com.quadevex.arki.fragment.InsertPasswordFragment;
import com.quadevex.arki.fragment.InsertWeightFragment;
import com.quadevex.arki.fragment.TermsAndConditionsFragment;
import com.quadevex.arki.util.UNITUTIL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up: the member-info wizard from the marketing page's start button, the review, and the
 * terms and privacy pages, against the running parse-server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Walks the whole wizard from the marketing start button to the gait prompt, then checks each
     * screen and the saved user against the exact inputs.
     */
    @Test
    public void wizardSignsUpAndSavesExactlyTheValuesTyped() throws Exception {
        // Permissions are granted up front so no runtime prompt interrupts the flow.
        Host.grantAll();
        MarketingActivity marketing = Robolectric.setupActivity(MarketingActivity.class);
        marketing.findViewById(R.id.newui_register_start_btn).performClick();
        FragmentActivity host = (FragmentActivity) open(marketing, InsertMemberInfoActivity.class);

        click(host, R.id.gender_women_btn);
        click(host, R.id.gender_next_btn);
        click(host, R.id.height_num_tv);
        // The height picker's index is the value minus 91, so index 74 shows 165.
        AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) height.findViewById(R.id.firstPicker1)).setValue(165 - 91);
        ok(height);
        assertEquals("165", text(host, R.id.height_num_tv));
        click(host, R.id.height_next_btn);
        click(host, R.id.weight_num_tv);
        // The unit picker is moved to index 1 (pounds) before the number pickers are set, because
        // the assertion below expects the pound label.
        AlertDialog weight = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) weight.findViewById(R.id.unitPicker)).setValue(1);
        ((NumberPicker) weight.findViewById(R.id.firstPicker2)).setValue(55 - 32); // "121" lbs
        ((NumberPicker) weight.findViewById(R.id.secondPicker2)).setValue(3);
        ok(weight);
        // The whole part and the decimal part come from separate pickers, so 121 and 3 join as
        // "121.3".
        assertEquals("121.3 " + host.getString(R.string.pound), text(host, R.id.weight_num_tv) + " " + text(host, R.id.weight_unit_tv));
        click(host, R.id.weight_next_btn);
        click(host, R.id.birth_num);
        DatePickerDialog birth = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        birth.getDatePicker().updateDate(1990, Calendar.APRIL, 15);
        ok(birth);
        // The dialog month is zero-based (Calendar.APRIL), but the screen shows it one-based as 4.
        assertEquals("1990 4 15", text(host, R.id.birth_year_num_tv) + " " + text(host, R.id.birth_month_num_tv)
                + " " + text(host, R.id.birth_day_num_tv));
        click(host, R.id.birth_next_btn);
        // The age is taken from the current year only, matching the whole-year age the screen
        // works with.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // The cast truncates the decimal part. For example, with age 35: 655.1 + 525.8 + 305.25 -
        // 163.8 = 1322.35, which is shown as "1322".
        assertEquals("" + (int) (655.1 + 9.56 * 55.0 + 1.85 * 165 - 4.68 * age), text(host, R.id.bm_num_tv)); // 121.3 lbs = 55.0 kg
        click(host, R.id.bm_understood_btn);
        click(host, R.id.network_email_btn);
        // A random local part keeps the address unused on the shared server across repeated runs;
        // a taken one sends the wizard back to the e-mail step.
        String email = "w" + UUID.randomUUID().toString().substring(0, 10) + "@example.com";
        type(host, R.id.insert_email_edit, email);
        click(host, R.id.email_next_btn);
        type(host, R.id.insert_pw_edit, "secret12");
        TextView pw = host.findViewById(R.id.insert_pw_edit);
        // The password field masks every character, so eight typed characters become eight
        // asterisks.
        assertEquals("********", pw.getTransformationMethod().getTransformation(pw.getText(), pw).toString());
        click(host, R.id.insert_pw_next_btn);
        type(host, R.id.insert_re_pw_edit, "secret12");
        click(host, R.id.insert_re_pw_next_btn);
        // Sign-up goes to the server after the repeated password, so the name step appears only
        // once the answer arrives.
        assertTrue(Host.waitFor(() -> current(host) instanceof InsertNameFragment, 20));
        type(host, R.id.insert_name_edit, "Ann Lee");
        click(host, R.id.insert_name_next_btn);

        host.findViewById(R.id.country_num).performClick();
        // The country row is started for result; the test builds that activity from the recorded
        // intent and then hands its result back itself.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity countries = Robolectric.buildActivity(CountryNumberActivity.class, pick).setup().get();
        // Germany's row is found by its position in the country list rather than by a fixed index,
        // so the click follows the list order.
        int germany = CountryMaster.getInstance(countries).getCountries().indexOf(CountryMaster.getInstance(countries).getCountryByIso("DE"));
        ListView list = countries.findViewById(R.id.country_list);
        list.performItemClick(null, germany, 0);
        assertTrue(countries.isFinishing());
        // Delivering the picker's result code and intent to the wizard stands in for Android's
        // onActivityResult call.
        shadowOf(host).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+49 Germany", text(host, R.id.country_num));
        type(host, R.id.insert_phone_num_edit, "01012345678");
        click(host, R.id.insert_phone_num_next_btn);
        // The phone number is the last step, so the wizard finishes and starts the review screen.
        assertTrue(host.isFinishing());

        Activity review = open(host, ReviewAllMemberInfoActivity.class);
        assertEquals("Ann Lee|" + review.getString(R.string.female) + "|165|121.3|1990|4|15", text(review,
                R.id.review_all_info_name_tv) + "|" + text(review, R.id.review_all_info_gender_tv) + "|"
                + text(review, R.id.review_all_info_height_tv) + "|" + text(review, R.id.review_all_info_weight_tv) + "|"
                + text(review, R.id.review_all_info_birth_year_tv) + "|" + text(review, R.id.review_all_info_birth_month_tv)
                + "|" + text(review, R.id.review_all_info_birth_day_tv));
        // Done passes the check for missing values and opens the terms screen.
        review.findViewById(R.id.review_all_info_done_btn).performClick();
        Activity terms = open(review, TermsAndPolicyActivity.class);
        click(terms, R.id.terms_accept_btn);
        // Accepting the policy saves the profile and ends the terms screen once the save
        // completes, hence the wait.
        terms.findViewById(R.id.new_policy_accept_btn).performClick();
        assertTrue(Host.waitFor(() -> terms.isFinishing(), 20));
        assertEquals(DoyouWantGaitActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        // The user is read through the admin request, not the client's copy, so the assertions see
        // what the server actually stored.
        JSONObject user = new JSONObject(Host.parseAdmin("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null));
        assertEquals(email, user.getString("username"));
        assertEquals(email, user.getString("email"));
        assertEquals("Ann Lee", user.getString("name"));
        // Choosing women is stored as 2.
        assertEquals(2, user.getInt("gender"));
        assertEquals(165, user.getInt("height"));
        assertEquals(121.3, user.getDouble("weight"), 0);
        // The height was entered in centimetres, so the feet flag is false; the weight was entered
        // in pounds, so the pound flag is true and the number stays 121.3.
        assertEquals(false, user.getBoolean("isFeet"));
        assertEquals(true, user.getBoolean("isPound"));
        assertEquals("+49", user.getString("countryCode"));
        assertEquals("01012345678", user.getString("phoneNumber"));
        assertEquals(true, user.getBoolean("isSync"));
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(user.getLong("birth"));
        // Calendar.MONTH is zero-based, so April appears here as 3, not 4.
        assertEquals("1990-3-15", born.get(Calendar.YEAR) + "-" + born.get(Calendar.MONTH) + "-" + born.get(Calendar.DAY_OF_MONTH));
        ParseUser.logOut();
        // Logging in with the typed password returns the same object id, which proves the password
        // was stored as entered.
        assertEquals(user.getString("objectId"), ParseUser.logIn(email, "secret12").getObjectId());
    }

    /**
     * Each input step rejects a bad value with its toast and stays on the same fragment; a taken
     * e-mail is refused only by the server after both passwords.
     */
    @Test
    public void eachWrongEntryIsRefusedWithItsMessage() throws Exception {
        // A freshly created user provides an address that is certainly taken.
        String taken = Host.newUser().getEmail();
        InsertMemberInfoActivity host = Robolectric.setupActivity(InsertMemberInfoActivity.class);
        // The test jumps straight to a later step; Host.pass lets the fragment transaction commit
        // before its views are looked up.
        host.attachNetworkFragment();
        Host.pass(200);
        click(host, R.id.network_email_btn);
        refused(host, R.id.insert_email_edit, "ann@example", R.id.email_next_btn, "Please enter your e-mail address correctly");
        type(host, R.id.insert_email_edit, taken);
        click(host, R.id.email_next_btn);
        // The value is seven characters with the spaces and five without, so the length check
        // evidently ignores the outer spaces.
        refused(host, R.id.insert_pw_edit, " abc12 ", R.id.insert_pw_next_btn, "Please enter a password of six characters or more");
        type(host, R.id.insert_pw_edit, "secret1");
        click(host, R.id.insert_pw_next_btn);
        refused(host, R.id.insert_re_pw_edit, "secret2", R.id.insert_re_pw_next_btn, host.getString(R.string.password_not_match));
        type(host, R.id.insert_re_pw_edit, "secret1");
        click(host, R.id.insert_re_pw_next_btn);
        assertTrue(Host.waitFor(() -> current(host) instanceof InsertEmailFragment, 20)); // back to the e-mail step
        assertEquals(host.getString(R.string.com_parse_ui_username_taken_toast), ShadowToast.getTextOfLatestToast());

        host.attachNameFragment();
        Host.pass(200);
        // A name of only spaces is refused like an empty one.
        refused(host, R.id.insert_name_edit, "  ", R.id.insert_name_next_btn, "insert your name");
        type(host, R.id.insert_name_edit, "Bo");
        click(host, R.id.insert_name_next_btn);
        // Six digits are refused and no activity starts; seven digits are accepted below.
        refused(host, R.id.insert_phone_num_edit, "123456", R.id.insert_phone_num_next_btn, "too short");
        assertNull(shadowOf(host).getNextStartedActivity());
        type(host, R.id.insert_phone_num_edit, "1234567");
        click(host, R.id.insert_phone_num_next_btn);
        assertEquals("+1", UNITUTIL.COUNTRY_CODE); // no country picked, not a Korean phone
        assertTrue(host.isFinishing());
    }

    /**
     * Each step's back button returns to the step before it; on the name step the system back asks
     * before leaving.
     */
    @Test
    public void backStepsGoToThePreviousStepAndLeavingAsksFirst() throws Exception {
        InsertMemberInfoActivity host = Robolectric.setupActivity(InsertMemberInfoActivity.class);
        // Each row holds how to open a step, that step's back button, and the fragment class
        // expected after pressing it.
        Object[][] steps = {
                {(Runnable) host::attachHeightFragment, R.id.insert_height_back_btn, InsertGenderFragment.class},
                {(Runnable) host::attachWeightFragment, R.id.weight_back_btn, InsertHeightFragment.class},
                {(Runnable) host::attachBirthFragment, R.id.insert_birth_back_btn, InsertWeightFragment.class},
                {(Runnable) host::attachCalculateBMFragment, R.id.calculate_bm_back_btn, InsertBirthdayFragment.class},
                {(Runnable) host::attachNetworkFragment, R.id.insert_network_back_btn, CalculateBMFragment.class},
                {(Runnable) host::attachEmailFragment, R.id.email_back_btn, InsertNetworkFragment.class},
                {(Runnable) host::attachPasswordFragment, R.id.insert_pw_back_btn, InsertEmailFragment.class},
                {(Runnable) host::attachRePasswordFragment, R.id.insert_re_pw_back_btn, InsertPasswordFragment.class},
                {(Runnable) host::attachPhoneNumberFragment, R.id.insert_phone_num_back_btn, InsertNameFragment.class}};
        for (Object[] step : steps) {
            ((Runnable) step[0]).run();
            Host.pass(200);
            click(host, (Integer) step[1]);
            // The fragment in the container must be exactly the previous step's class.
            assertEquals(step[2], current(host).getClass());
        }
        // The last row leaves the name step showing, so this back press comes from the name step.
        host.onBackPressed();
        Host.pass(200);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.really_cancel_info), shadowOf(ask).getMessage().toString());
        // The negative button keeps the wizard open on the same step.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!host.isFinishing() && current(host) instanceof InsertNameFragment);
        host.onBackPressed();
        Host.pass(200);
        // The positive button leaves and finishes the wizard.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(host.isFinishing());
    }

    /**
     * Each review row reopens its input dialog; Done names the first missing value and starts
     * nothing until none is missing.
     */
    @Test
    public void reviewRowsReopenTheirDialogsAndDoneNeedsEveryValue() throws Exception {
        // The review screen reads these shared statics when it is created, so they are set before
        // it is built. Name and birth start empty, gender and both unit flags start set.
        UNITUTIL.NAME = null;
        UNITUTIL.GENDER = 1;
        UNITUTIL.BIRTH = 0;
        UNITUTIL.ISFEET = UNITUTIL.ISPOUND = false;
        Activity review = Robolectric.setupActivity(ReviewAllMemberInfoActivity.class);
        // Name is checked before birth, so with both missing the name message comes first.
        done(review, R.string.name_must_be_entered);
        click(review, R.id.review_all_info_name);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.edittext)).setText("Bo Kim");
        ok(name);
        done(review, R.string.birth_must_be_entered);
        click(review, R.id.review_all_info_birth);
        DatePickerDialog birth = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        birth.getDatePicker().updateDate(1985, Calendar.JUNE, 2);
        ok(birth);
        click(review, R.id.review_all_info_gender);
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender list is the choice the review then shows as female.
        gender.getListView().performItemClick(null, 1, 1);
        ok(gender);
        click(review, R.id.review_all_info_height);
        AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) height.findViewById(R.id.firstPicker1)).setValue(180 - 91);
        ok(height);
        click(review, R.id.review_all_info_weight);
        // With the pound flag false, the kilogram pickers firstPicker1 and secondPicker1 are used:
        // index 40 is 72 and decimal 0, shown as "72.0 kg".
        AlertDialog weight = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) weight.findViewById(R.id.firstPicker1)).setValue(72 - 32);
        ((NumberPicker) weight.findViewById(R.id.secondPicker1)).setValue(0);
        ok(weight);
        assertEquals("Bo Kim|" + review.getString(R.string.female) + "|180 cm|72.0 kg|1985-6-2",
                text(review, R.id.review_all_info_name_tv) + "|" + text(review, R.id.review_all_info_gender_tv) + "|"
                + text(review, R.id.review_all_info_height_tv) + " " + text(review, R.id.review_all_info_height_unit_tv) + "|"
                + text(review, R.id.review_all_info_weight_tv) + " " + text(review, R.id.review_all_info_weight_unit_tv) + "|"
                + text(review, R.id.review_all_info_birth_year_tv) + "-" + text(review, R.id.review_all_info_birth_month_tv)
                + "-" + text(review, R.id.review_all_info_birth_day_tv));
        // the dialogs never leave these at 0, but the profile page copies a user's missing values as 0
        UNITUTIL.GENDER = 0;
        // A zero value triggers its own message even after the dialogs filled it, so each check
        // reads the current static value.
        done(review, R.string.gender_must_be_selected);
        UNITUTIL.GENDER = 2;
        UNITUTIL.HEIGHT = 0;
        done(review, R.string.height_must_be_entered);
        UNITUTIL.HEIGHT = 180;
        UNITUTIL.WEIGHT = 0;
        done(review, R.string.weight_must_be_entered);
        UNITUTIL.WEIGHT = 72;
        // With every value present, Done opens the terms screen and finishes the review.
        review.findViewById(R.id.review_all_info_done_btn).performClick();
        open(review, TermsAndPolicyActivity.class);
        assertTrue(review.isFinishing());
    }

    /**
     * Privacy back returns to the terms fragment. Accepting with no network keeps the profile on
     * the phone and leaves the server copy untouched.
     */
    @Test
    public void privacyBackReturnsToTermsAndOfflineAcceptKeepsTheProfileOnThePhone() throws Exception {
        // A logged-in user is created so the offline save has a user to pin.
        ParseUser user = Host.newUser();
        UNITUTIL.NAME = "Cy";
        FragmentActivity terms = Robolectric.setupActivity(TermsAndPolicyActivity.class);
        click(terms, R.id.terms_accept_btn);
        click(terms, R.id.new_policy_back_btn);
        assertTrue(terms.getSupportFragmentManager().findFragmentById(R.id.terms_and_conditions_container)
                instanceof TermsAndConditionsFragment);
        click(terms, R.id.terms_accept_btn);
        ConnectivityManager cm = (ConnectivityManager) terms.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected mobile network makes the device look offline when accepting.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        terms.findViewById(R.id.new_policy_accept_btn).performClick();
        assertTrue(Host.waitFor(() -> terms.isFinishing(), 20));
        assertEquals(DoyouWantGaitActivity.class.getName(),
                shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The offline copy is read from the local pin named OFFLINE_ARKI.
        ParseUser pinned = ParseUser.getQuery().fromPin("OFFLINE_ARKI").get(user.getObjectId());
        assertEquals("Cy", pinned.getString("name"));
        // The isSync flag is false because the server never received this save.
        assertEquals(false, pinned.getBoolean("isSync"));
        // The server copy has no name, which confirms that nothing was sent.
        assertFalse(new JSONObject(Host.parseAdmin("GET", "users/" + user.getObjectId(), null)).has("name"));
    }

    /**
     * Types a bad value, presses next, and checks both the toast and that the wizard stayed on the
     * same fragment class.
     */
    private static void refused(Activity host, int edit, String value, int next, String toast) throws Exception {
        // The step is recorded before typing so any move to another fragment fails the last
        // assertion.
        Class<?> step = current((FragmentActivity) host).getClass();
        type(host, edit, value);
        click(host, next);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(step, current((FragmentActivity) host).getClass());
    }

    /**
     * Presses Done on the review and expects the given message with no activity started.
     */
    private static void done(Activity review, int toast) throws Exception {
        click(review, R.id.review_all_info_done_btn);
        assertEquals(review.getString(toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    /** Lets the main thread run, checks that from started the given activity, then creates and shows that. */
    private static Activity open(Activity from, Class<? extends Activity> next) throws Exception {
        // Lets pending work run so the start has been recorded before it is read.
        Host.pass(300);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The new activity is built from the recorded intent, so any extras the caller put in it
        // reach the new screen.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /**
     * Every click is followed by Host.pass so fragment changes and dialogs it triggers are in
     * place before the next lookup.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Host.pass(200);
    }

    private static void ok(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(200);
    }

    /**
     * Typing does not run the main thread; the next click does.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wizard keeps one step at a time in insert_member_container, so this is the current step.
     */
    private static Fragment current(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.insert_member_container);
    }
}
