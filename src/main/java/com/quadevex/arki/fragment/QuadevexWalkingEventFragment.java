/*
 * Shows a weekly walking-mission calendar for the signed-in Parse user, marking each day of the
 * shown week as succeeded, failed or empty, and lets the user share a screenshot of it on
 * Facebook. When online, onViewCreated calls getEventInformation. Its answer gives the server user
 * id that checkUserRegister sends to the console. A "fail" answer opens a registration page in the
 * embedded WebView. A "success" answer sets the event start, builds the per-day result table,
 * computes the week limits, draws the icons and records the weeks already shared. The arrows move
 * the shown week by rewriting the shared currentYear, currentMonth and currentFirstDayOfWeek
 * fields. In Korea, a successful post reports that week's success count back to the console.
 */
package com.quadevex.arki.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.ParseLoginConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.TimeZone;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two week arrows and the bottom share area, all set up in
 * onViewCreated.
 */
public class QuadevexWalkingEventFragment extends Fragment implements View.OnClickListener {

    /**
     * The seven day icons in Monday-to-Sunday order; index i belongs to weekDayList.get(i), so
     * drawEventIconResult pairs a date with its icon by position only.
     */
    private ImageView[] imageArr;
    private ViewGroup firstRowForEventDays, secondRowForEventDays, weekdayEventLayout;
    private ImageView leftArrow, rightArrow, mondayImage, tuesdayImage, wednesdayImage, thursdayImage,
            fridayImage, saturdayImage, sundayImage;
    private Context ctx;
    /**
     * Produces the "yyyy-MM-dd" keys of eventSuccessMapTable; server dates are cut at "T" so they
     * match this form. It is created in onViewCreated, so the table can only be built after that.
     */
    private SimpleDateFormat sdf;
    private TextView userNameText, remainedDayText, thisWeekText, newEventWeekMon, newEventWeekTue,
            newEventWeekWed, newEventWeekThur, newEventWeekFri, newEventWeekSat, newEventWeekSun, newEventTotalCoin, newEventTotalCoinText;
    /**
     * currentMonth is zero-based like Calendar.MONTH, and currentFirstDayOfWeek is the day of
     * month of the shown week's Monday. The next* fields hold the shown week's Sunday and are set
     * only by getWeekDays. successCount counts the success icons of the shown week.
     */
    private int currentYear, currentMonth, currentFirstDayOfWeek, nextYear, nextMonth, nextDay, successCount = 0;
    // A create-user or share request that the server answers with another result is sent again, up to 3 times in all.
    private int createUserTries, shareTries;
    private long eventStartMill;
    /**
     * Both dates are local midnights, so they can be matched against weekDayList entries with
     * equals. todayDate stays null until the console answers with success, and onClick checks
     * this.
     */
    private Date todayDate, eventStartDate;
    /**
     * userObjectId is the event server's id for the user, returned by createUser and sent as esId
     * in every console request.
     */
    private String todayDateStr, userObjectId, responseInitDate;
    /**
     * Mondays, as "yyyy-MM-dd" strings, of the weeks already shared, taken from the console's
     * share_week array.
     */
    private ArrayList<String> shareWeekList = new ArrayList<>();

    /**
     * Seven midnight Dates of the shown week, Monday first, rebuilt by initAndSetTagToIcons on
     * each week change.
     */
    private ArrayList<Date> weekDayList;

    private WebView registerWebView;
    /**
     * Read from a string resource when the class loads; the API names below are appended to it
     * with no separator added.
     */
    private static final String CONSOLE_URL = MainApplication.getApplication().getString(R.string.console_url);
    private static final String GET_EVENT_DATA_API = "getMissionData";
    private static final String GET_EVENT_DATA_PARAMETER = "?esId=";
    private static final String GET_EVENT_SHARE_API = "uploadEventShare";
    private static final String TAG = "WalkEvent";


    /**
     * Maps a "yyyy-MM-dd" day to one of the three result codes below. A later put replaces an
     * earlier one, so makeLookupTable must run before setEventResult for successes to overwrite
     * the FAIL marks.
     */
    private HashMap<String, Integer> eventSuccessMapTable = new HashMap<String, Integer>();
    private static final int EVENT_SUCCESS = 0;
    private static final int EVENT_FAIL = -1;
    /**
     * EVENT_NULL means there is no result to show yet; the icon stays hidden. It is used for today
     * and later days.
     */
    private static final int EVENT_NULL = 1;
    /**
     * isUpperLimit is true when the shown week contains today and blocks the right arrow;
     * isLowerLimit is true when it contains the event start and blocks the left arrow.
     */
    private boolean isUpperLimit = false;
    private boolean isLowerLimit = false;
    private boolean isPost = false;
    private LinearLayout newEventBottomArea;

    /**
     * Receives the share dialog's result only through onActivityResult below, so it must exist
     * before postingFacebook runs.
     */
    private CallbackManager callbackManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts, dialogs and resources, including inside network callbacks that run
        // later.
        ctx = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_event_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting at zero makes the Korean coin text show 0 × 1000 = "0" until mission data
        // arrives.
        successCount = 0;

        // Setting a click listener also makes the view clickable, so the setClickable(false) below
        // must come after this line to keep the share area disabled until isShareWeek decides.
        view.findViewById(R.id.new_event_bottom_area).setOnClickListener(this);

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        leftArrow = (ImageView) view.findViewById(R.id.left_arrow_event_calendar);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) view.findViewById(R.id.right_arrow_event_calendar);
        rightArrow.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
        ImageView coinImage = (ImageView) view.findViewById(R.id.coin_image);

        newEventBottomArea = (LinearLayout) view.findViewById(R.id.new_event_bottom_area);
        newEventBottomArea.setClickable(false);

        newEventTotalCoin = (TextView) view.findViewById(R.id.new_event_total_coin);
        userNameText = (TextView) view.findViewById(R.id.event_registered_member_name_text);
        TextView newEventTotalCoinWon = (TextView) view.findViewById(R.id.new_event_total_coin_won);
        newEventTotalCoinText = (TextView) view.findViewById(R.id.new_event_total_coin_text);

        newEventWeekMon = (TextView) view.findViewById(R.id.new_event_week_mon);
        newEventWeekTue = (TextView) view.findViewById(R.id.new_event_week_tue);
        newEventWeekWed = (TextView) view.findViewById(R.id.new_event_week_wed);
        newEventWeekThur = (TextView) view.findViewById(R.id.new_event_week_thur);
        newEventWeekFri = (TextView) view.findViewById(R.id.new_event_week_fri);
        newEventWeekSat = (TextView) view.findViewById(R.id.new_event_week_sat);
        newEventWeekSun = (TextView) view.findViewById(R.id.new_event_week_sun);

        newEventWeekMon.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekTue.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekWed.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekThur.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekFri.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekSat.setTypeface(COMMONUTIL.nanumTypeface);
        newEventWeekSun.setTypeface(COMMONUTIL.nanumTypeface);

        // With Korean as the language, the weekday labels use 24 sp. Otherwise they use 14 sp with
        // 4 pixels of top padding.
        if (COMMONUTIL.isLanguageKorea(ctx)) {
            newEventWeekMon.setTextSize(24);
            newEventWeekTue.setTextSize(24);
            newEventWeekWed.setTextSize(24);
            newEventWeekThur.setTextSize(24);
            newEventWeekFri.setTextSize(24);
            newEventWeekSat.setTextSize(24);
            newEventWeekSun.setTextSize(24);
        } else {
            newEventWeekMon.setTextSize(14);
            newEventWeekTue.setTextSize(14);
            newEventWeekWed.setTextSize(14);
            newEventWeekThur.setTextSize(14);
            newEventWeekFri.setTextSize(14);
            newEventWeekSat.setTextSize(14);
            newEventWeekSun.setTextSize(14);
            newEventWeekSun.setPadding(0, 4, 0, 0);
            newEventWeekSat.setPadding(0, 4, 0, 0);
            newEventWeekFri.setPadding(0, 4, 0, 0);
            newEventWeekThur.setPadding(0, 4, 0, 0);
            newEventWeekWed.setPadding(0, 4, 0, 0);
            newEventWeekTue.setPadding(0, 4, 0, 0);
            newEventWeekMon.setPadding(0, 4, 0, 0);
        }

        // In Korea the total is a coin amount of 1000 per successful day with a currency label.
        // Elsewhere a document image and a weekly message replace it, and the currency label is
        // removed from the layout.
        if (COMMONUTIL.isSystemCountryKorea(ctx)) {
            coinImage.setImageResource(R.drawable.coin_img);
            newEventTotalCoin.setText(successCount * 1000 + "");
            newEventTotalCoinWon.setVisibility(View.VISIBLE);
            newEventTotalCoinText.setText(getString(R.string.new_event_total_coin_text));
        } else {
            coinImage.setImageResource(R.drawable.document_img);
            newEventTotalCoin.setText(getString(R.string.new_event_week_message));
            newEventTotalCoinWon.setVisibility(View.GONE);
            newEventTotalCoinText.setText(getString(R.string.new_event_week_mission_status));
        }

        // Builds the name label, adding a Korean suffix when the language is Korean. A missing
        // current user or name throws NullPointerException, which is caught, so the label keeps
        // its layout text.
        try {
            ParseUser user = ParseUser.getCurrentUser();
            if (user == null) {
                user = ParseUser.getCurrentUser();
            }
            StringBuilder sb = new StringBuilder(user.getString("name"));
            if (COMMONUTIL.isLanguageKorea()) {
                sb.append(" 님");
            }
            userNameText.setText(sb.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        weekdayEventLayout = (ViewGroup) view.findViewById(R.id.weekday_event_layout);
        firstRowForEventDays = (ViewGroup) view.findViewById(R.id.first_row_for_weekday_event);
        secondRowForEventDays = (ViewGroup) view.findViewById(R.id.seonc_row_for_weekday_event);

        // Must run before getCurrentWeekDay, which starts from the Monday fields this sets.
        initFirstDayOfThisWeek();


        thisWeekText = (TextView) view.findViewById(R.id.week_text_event_calendar);
        // Shifting by zero weeks also fills the next* fields with this week's Sunday, which
        // eventShareRequest reads later.
        thisWeekText.setText(getCurrentWeekDay());

        mondayImage = (ImageView) view.findViewById(R.id.event_monday_img);
        tuesdayImage = (ImageView) view.findViewById(R.id.event_tuesday_img);
        wednesdayImage = (ImageView) view.findViewById(R.id.event_wednesday_img);
        thursdayImage = (ImageView) view.findViewById(R.id.event_thursday_img);
        fridayImage = (ImageView) view.findViewById(R.id.event_friday_img);
        saturdayImage = (ImageView) view.findViewById(R.id.event_saturday_img);
        sundayImage = (ImageView) view.findViewById(R.id.event_sunday_img);

        newEventTotalCoinWon.setTypeface(COMMONUTIL.nanumTypeface);
        newEventTotalCoin.setTypeface(COMMONUTIL.nanumTypeface);
        newEventTotalCoinText.setTypeface(COMMONUTIL.nanumTypeface);

        // Must stay in the same Monday-first order as weekDayList.
        imageArr = new ImageView[]{
                mondayImage, tuesdayImage, wednesdayImage, thursdayImage,
                fridayImage, saturdayImage, sundayImage
        };

        registerWebView = (WebView) view.findViewById(R.id.register_webview);
        // The registration page loaded in checkUserRegister needs JavaScript.
        registerWebView.getSettings().setJavaScriptEnabled(true);
        registerWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "inapp" marks the end of registration: the WebView is hidden,
                // the join flag cleared and the toolbar restyled. Returning true keeps that URL
                // from loading; any other URL loads normally.
                if (url.contains("inapp")) {
                    registerWebView.setVisibility(View.GONE);
                    DATAUTIL.newWalkEventJoin = false;
                    ((MainActivity) getActivity()).setToolBarStyle(MainActivity.EVENT_FRAGMENT);
                    return true;
                }
                return false;
            }
        });

        registerWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new android.support.v7.app.AlertDialog.Builder(ctx)
                        .setTitle("AlertDialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });
        // The registration page starts hidden; checkUserRegister shows it only when the console
        // answers "fail".
        registerWebView.setVisibility(View.GONE);
        DATAUTIL.newWalkEventJoin = false;


        remainedDayText = (TextView) view.findViewById(R.id.event_remained_day_txt);

        // Without a network the arrows are disabled and no request is sent. todayDate then stays
        // null, so no week icons are drawn.
        if (COMMONUTIL.isNetworkAvailable(ctx)) {
            leftArrow.setClickable(true);
            rightArrow.setClickable(true);
            getEventInformation();
            // This runs before the shared weeks arrive, so the share area reflects only the
            // country and whether the shown week is this week. setEventShareResult calls it again
            // once the data is in.
            isShareWeek();
        } else {
            leftArrow.setClickable(false);
            rightArrow.setClickable(false);
            Toast.makeText(ctx, "Check your internet connection ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the shown week's seven dates and sets the arrow limits. Calendar.set(year, month,
     * day) keeps the current time of day, so the hour is set to 0 and smaller fields cleared. This
     * gives midnight, matching todayDate and eventStartDate exactly.
     */
    private void initAndSetTagToIcons() {

        Calendar cal = Calendar.getInstance();
        cal.set(currentYear, currentMonth, currentFirstDayOfWeek);

        Log.w(TAG, "current : " + currentYear + ", " + currentMonth + ", " + currentFirstDayOfWeek);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        if (weekDayList == null) {
            weekDayList = new ArrayList<>();
        }

        weekDayList.clear();
        weekDayList.add(cal.getTime());
        // Adding one day at a time crosses month ends. For example, a Monday on the 29th of a
        // 30-day month gives the 29th and 30th, then the 1st to the 5th of the next month.
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            weekDayList.add(cal.getTime());
        }

        // contains uses Date.equals, which compares exact milliseconds, so only
        // midnight-normalised dates match.
        if (weekDayList.contains(todayDate)) {
            isUpperLimit = true;
            isLowerLimit = false;
        } else if (weekDayList.contains(eventStartDate)) {
            isUpperLimit = false;
            isLowerLimit = true;
        } else {
            isUpperLimit = false;
            isLowerLimit = false;
        }

        // The week holding the event start is the lower limit, the week holding today the upper one
        if (weekDayList.contains(eventStartDate)) {
            // When the event started this week, both arrows are blocked.
            if (weekDayList.contains(todayDate)) {
                isUpperLimit = true;
                isLowerLimit = true;
            } else {
                isLowerLimit = true;
                isUpperLimit = false;
            }
        } else {
            if (weekDayList.contains(todayDate)) {
                isUpperLimit = true;
                isLowerLimit = false;
            } else {
                isUpperLimit = false;
                isLowerLimit = false;
            }
        }
    }

    /**
     * Registers the share callback, then opens the share dialog with the screenshot as a photo. On
     * success in Korea it reports the shown week through eventShareRequest. Cancel or error clears
     * isPost. On error it opens the store page for the Facebook app, or the web store page when no
     * activity handles the market scheme.
     */
    private void postingFacebook() {

        ShareDialog dialog = new ShareDialog(QuadevexWalkingEventFragment.this);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(ctx, "posting success!", Toast.LENGTH_SHORT).show();
                isPost = true;
                if (COMMONUTIL.isSystemCountryKorea(ctx)) {
                    if (isPost) {
                        eventShareRequest();
                    }
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(ctx, "posting cancel!", Toast.LENGTH_SHORT).show();
                isPost = false;
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(ctx, "posting error! please install facebook app", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                isPost = false;
                ctx.getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.facebook.katana")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.facebook.katana")));
                }
            }
        });

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Reads the file that COMMONUTIL.takeScreenshot wrote just before this method was
            // called from onClick.
            File bitmapFile = new File(COMMONUTIL.filePath);
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            dialog.show(content);
        } else {
            Toast.makeText(ctx, "posting error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // the weeks are known only once the console has answered with the event
        if (todayDate == null && v != newEventBottomArea) {
            return;
        }
        // Each arrow move runs these steps in order. getWeekDays shifts the Monday fields that
        // initAndSetTagToIcons reads. The new weekDayList and limits are then used by
        // drawEventIconResult and isShareWeek.
        switch (v.getId()) {
            case R.id.left_arrow_event_calendar:
                if (!isLowerLimit) {
                    thisWeekText.setText(getWeekDays(-1));
                    initAndSetTagToIcons();
                    drawEventIconResult();
                    isShareWeek();
                } else {
                    makeAlertDialog(getString(R.string.notice_start_week));
                }
                break;
            case R.id.right_arrow_event_calendar:
                if (!isUpperLimit) {
                    thisWeekText.setText(getWeekDays(1));
                    initAndSetTagToIcons();
                    drawEventIconResult();
                    isShareWeek();
                } else {
                    makeAlertDialog(getString(R.string.notice_last_week));
                }
                break;
            case R.id.new_event_bottom_area:
                // The screenshot is taken first so the posted photo shows the week on screen.
                COMMONUTIL.takeScreenshot(ctx);
                Toast.makeText(ctx, getString(R.string.new_event_connect_share_facebook), Toast.LENGTH_SHORT).show();
                postingFacebook();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a plain message with a single button that only closes it.
     */
    private void makeAlertDialog(String str) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setMessage(str).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Moves the shown Monday by plus weeks and stores it, then sets next* to the Sunday one week
     * later minus one day. It returns the range label. Months are zero-based and printed plus one.
     * For example, a Monday on the 28th of a 31-day month gives a Sunday on the 3rd of the next
     * month, possibly in the next year.
     */
    private String getWeekDays(int plus) {

        Calendar cal = Calendar.getInstance();
        cal.set(currentYear, currentMonth, currentFirstDayOfWeek);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        cal.add(Calendar.WEEK_OF_YEAR, plus);
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentFirstDayOfWeek = cal.get(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.WEEK_OF_YEAR, 1);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        nextYear = cal.get(Calendar.YEAR);
        nextMonth = cal.get(Calendar.MONTH);
        nextDay = cal.get(Calendar.DAY_OF_MONTH);

        // Formats with the default locale into an internal buffer; toString returns the text
        // written so far.
        Formatter fmt = new Formatter();
        fmt.format("%d.%02d.%02d - %d.%02d.%02d", currentYear, currentMonth + 1, currentFirstDayOfWeek, nextYear, nextMonth + 1, nextDay);
        return fmt.toString();
    }

    private String getCurrentWeekDay() {
        String currentWeek = getWeekDays(0);
        return currentWeek;
    }

    /**
     * Joda's withDayOfWeek(MONDAY) stays within the ISO week, so a Sunday maps to the Monday six
     * days earlier. The month is stored zero-based for later Calendar.set calls.
     */
    private void initFirstDayOfThisWeek() {

        LocalDate now = new LocalDate();
        LocalDate monday = now.withDayOfWeek(DateTimeConstants.MONDAY);

        currentYear = monday.getYear();
        currentMonth = monday.getMonthOfYear() - 1;
        currentFirstDayOfWeek = monday.getDayOfMonth();

        todayDateStr = String.format("%d-%d-%d", now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
    }

    /**
     * Keeps only the part before "T", splits it on "-" into year, month and day, and builds local
     * midnight of that day. Any time or offset after "T" is dropped. Fewer than three parts throw
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    private void initEventStartDate(String initDate) {
        String[] initialDate = initDate.split("T")[0].split("-");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(initialDate[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(initialDate[1]) - 1);
        cal.set(Calendar.DATE, Integer.parseInt(initialDate[2]));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        eventStartMill = cal.getTimeInMillis();
        eventStartDate = cal.getTime();
    }

    // Marks every day from the event start as failed; today is left without a result
    private void makeLookupTable() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Normalised to midnight so it equals the matching weekDayList entry.
        todayDate = calendar.getTime();

        // Whole days between the two midnights. For a start three days ago this is 3: the start
        // day is marked FAIL, the loop marks the next three days FAIL, and its last step turns
        // today into NULL.
        long diffDays = (todayDate.getTime() - eventStartDate.getTime()) / (24 * 60 * 60 * 1000);

        Calendar cal = Calendar.getInstance();
        cal.setTime(eventStartDate);
        eventSuccessMapTable.put(sdf.format(cal.getTime()), EVENT_FAIL);

        // When the event starts today, diffDays is 0 and the loop never runs, so the start day
        // itself must become NULL here.
        if (todayDate.compareTo(eventStartDate) == 0) {
            eventSuccessMapTable.put(sdf.format(cal.getTime()), EVENT_NULL);
        }

        for (int i = 0; i < diffDays; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            eventSuccessMapTable.put(sdf.format(cal.getTime()), EVENT_FAIL);

            // The last iteration lands on today, which has no final result yet.
            if (i == diffDays - 1) {
                eventSuccessMapTable.put(sdf.format(cal.getTime()), EVENT_NULL);
            }
        }
    }

    /**
     * Redraws the seven icons and recounts successCount for the shown week only. Days from today
     * on that have no entry are added as NULL, so they show nothing. Days before the event start
     * have no entry, so their icons stay hidden.
     */
    private void drawEventIconResult() {
        successCount = 0;

        for (int i = 0; i < weekDayList.size(); i++) {
            if (weekDayList.get(i).compareTo(todayDate) >= 0) {
                if (!eventSuccessMapTable.containsKey(sdf.format(weekDayList.get(i)))) {
                    eventSuccessMapTable.put(sdf.format(weekDayList.get(i)), EVENT_NULL);
                }
            }
            // Each icon is hidden first so an icon from the previously shown week does not remain.
            imageArr[i].setVisibility(View.GONE);
            Integer eventResult = eventSuccessMapTable.get(sdf.format(weekDayList.get(i)));
            if (eventResult != null) {
                switch (eventResult) {
                    case EVENT_FAIL:
                        imageArr[i].setVisibility(View.VISIBLE);
                        imageArr[i].setImageResource(R.drawable.event_false_ico);
                        break;
                    case EVENT_SUCCESS:
                        imageArr[i].setVisibility(View.VISIBLE);
                        imageArr[i].setImageResource(R.drawable.event_success_ico);
                        successCount++;
                        break;
                    case EVENT_NULL:
                        imageArr[i].setVisibility(View.GONE);
                        break;
                }
            }
        }
        if (COMMONUTIL.isSystemCountryKorea(ctx)) {
            // Four successful days, for example, show "4000".
            newEventTotalCoin.setText(successCount * 1000 + "");
        } else {
            newEventTotalCoin.setText(getString(R.string.new_event_week_message));
        }
    }

    /**
     * Each element is a day string. The part before "T" becomes a SUCCESS key, replacing any FAIL
     * or NULL mark, including today's. An element that cannot be read is skipped. The icons are
     * redrawn afterwards.
     */
    private void setEventResult(JSONArray dataArray) {
        if (dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    String eventResult = dataArray.getString(i).split("T")[0];
                    eventSuccessMapTable.put(eventResult, EVENT_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        drawEventIconResult();
    }

    /**
     * Sets the share area's look, clickability and message. Outside Korea it is always enabled. In
     * Korea the current week is disabled with the today message. Another week is enabled unless
     * its Monday, built with CalendarManager.zeroPlusTime on month and day, equals a shareWeekList
     * entry as a string; then it is disabled with the completion message.
     */
    private void isShareWeek() {
        if (!COMMONUTIL.isSystemCountryKorea(ctx)) {
            newEventBottomArea.setBackground(getResources().getDrawable(R.drawable.event_share_background_selector));
            newEventBottomArea.setClickable(true);
            remainedDayText.setText(getString(R.string.new_event_total_share_text));
        } else {
            if (CalendarManager.isThisWeek(currentYear, currentMonth, currentFirstDayOfWeek)) {
                newEventBottomArea.setBackgroundColor(getResources().getColor(R.color.event_share_btn_no_share));
                newEventBottomArea.setClickable(false);
                remainedDayText.setText(getString(R.string.new_event_week_today));
            } else {
                newEventBottomArea.setBackground(getResources().getDrawable(R.drawable.event_share_background_selector));
                remainedDayText.setText(getString(R.string.new_event_total_share_text));
                newEventBottomArea.setClickable(true);
                if (shareWeekList != null && shareWeekList.size() > 0) {
                    for (int i = 0; i < shareWeekList.size(); i++) {
                        if (shareWeekList.get(i).equals(currentYear + "-" + CalendarManager.zeroPlusTime(currentMonth + 1) + "-" + CalendarManager.zeroPlusTime(currentFirstDayOfWeek))) {
                            newEventBottomArea.setBackgroundColor(getResources().getColor(R.color.event_share_btn_no_share));
                            newEventBottomArea.setClickable(false);
                            remainedDayText.setText(getString(R.string.new_event_week_share_complete));
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces shareWeekList with each entry's "start" value cut at "T". Entries without "start"
     * are skipped by the catch. The share area is then refreshed.
     */
    private void setEventShareResult(JSONArray dataArray) {
        shareWeekList.clear();
        if (dataArray.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    String isShareDate = dataArray.getJSONObject(i).getString("start");
                    if (isShareDate != null && isShareDate != "") {
                        String eventResult = dataArray.getJSONObject(i).getString("start").split("T")[0];
                        if (eventResult != null && eventResult != "") {
                            shareWeekList.add(eventResult);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        isShareWeek();
    }

    /**
     * Sends a GET to the console's getMissionData with the esId and the device time zone id.
     * "success" maps to type 1, "fail" to type 0, and any other result to -1, which matches no
     * case, so nothing changes.
     */
    private void checkUserRegister(String esID) {
        StringBuilder userRegisterURLBuilder = new StringBuilder(CONSOLE_URL);
        userRegisterURLBuilder.append(GET_EVENT_DATA_API).append(GET_EVENT_DATA_PARAMETER).append(esID).append("&timeZone=").append(TimeZone.getDefault().getID());
        StringRequest request = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w(TAG, "user register response : " + response);
                // The answer can come after the user left this screen; then there is nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    int resultType = -1;
                    switch (result) {
                        case "success":
                            resultType = 1;
                            break;
                        case "fail":
                            resultType = 0;
                            break;
                    }
                    switch (resultType) {
                        case 0:
                            String url = object.getString("url");

                            Log.w(TAG, "result url : " + url);

                            // Shows the registration page and sets the join flag before restyling
                            // the toolbar, which reads that flag's state.
                            registerWebView.setVisibility(View.VISIBLE);
                            DATAUTIL.newWalkEventJoin = true;
                            ((MainActivity) getActivity()).setToolBarStyle(MainActivity.EVENT_FRAGMENT);

                            // The name is URL-encoded as UTF-8; if that encoding is unavailable,
                            // the raw name is used.
                            String encodedName = ParseUser.getCurrentUser().getString("name");
                            try {
                                encodedName = URLEncoder.encode(ParseUser.getCurrentUser().getString("name"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            StringBuilder requestURLBuilder = new StringBuilder(url);
                            requestURLBuilder
                                    .append("?esId=").append(userObjectId)
                                    .append("&name=").append(encodedName)
                                    .append("&phone=").append(ParseUser.getCurrentUser().getString("phoneNumber"))
                                    .append("&email=").append(ParseUser.getCurrentUser().getString("email"));
                            registerWebView.loadUrl(requestURLBuilder.toString());

                            break;
                        case 1:
                            // The order matters. The start date feeds makeLookupTable, which also
                            // sets todayDate. Both dates are needed for the week limits, and
                            // weekDayList must exist before results are drawn. A missing key
                            // throws JSONException and stops the steps at that point.
                            JSONArray dataArr = object.getJSONArray("data");
                            JSONArray shareWeekArr = object.getJSONArray("share_week");
                            DATAUTIL.eventInfoUrl = object.getString("faq_url");

                            if (!COMMONUTIL.isSystemCountryKorea(ctx)) {
                                remainedDayText.setText(object.getString("message"));
                            }

                            responseInitDate = object.getString("startDate");

                            initEventStartDate(responseInitDate);
                            makeLookupTable();
                            initAndSetTagToIcons();
                            setEventResult(dataArr);
                            setEventShareResult(shareWeekArr);
                            isShareWeek();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // A 20-second timeout with zero retries, so the backoff multiplier never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5f));
        ApplicationSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Sends the Parse object id to the event server's createUser. "already" and "success" both
     * give a usable userId, which is stored and passed to checkUserRegister. On a network error
     * the listener does nothing, so no mission data is requested.
     */
    private void getEventInformation() {
        String createUserURL = ParseLoginConfig.ES_SERVER_URL + "createUser?parseId=";
        String resultUrl = createUserURL + ParseUser.getCurrentUser().getObjectId();

        StringRequest request = new StringRequest(Request.Method.POST, resultUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String userID = json.getString("userId");
                    String isAlready = json.getString("result");

                    if (isAlready.equals("already") || isAlready.equals("success")) {
                        userObjectId = userID;
                        Log.i(TAG, userID);
                        checkUserRegister(userObjectId);
                    } else if (++createUserTries < 3) {
                        getEventInformation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5f));
        ApplicationSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Reports a share for the shown week: its Monday and Sunday, the successCount from the last
     * drawing, and today from CalendarManager.getTodayKrEvent. Each is given as midnight at UTC+9.
     * Month and day are not zero-padded here, so the 5th of March becomes 3-5.
     */
    private void eventShareRequest() {

        StringBuilder userRegisterURLBuilder = new StringBuilder(CONSOLE_URL);
        userRegisterURLBuilder
                .append(GET_EVENT_SHARE_API)
                .append("?esId=")
                .append(userObjectId)
                .append("&startDate=")
                .append(currentYear).append("-").append(currentMonth + 1).append("-").append(currentFirstDayOfWeek)
                .append("T00:00:00+09:00")
                .append("&endDate=")
                .append(nextYear).append("-").append(nextMonth + 1).append("-").append(nextDay)
                .append("T00:00:00+09:00")
                .append("&successCount=")
                .append(successCount)
                .append("&shareDate=")
                .append(CalendarManager.getTodayKrEvent())
                .append("T00:00:00+09:00");

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, userRegisterURLBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The answer can come after the user left this screen; then there is nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject reader = new JSONObject(response);
                    String message = reader.getString("result");
                    // On success, the mission data is fetched again so shareWeekList, and with it
                    // the share area, picks up the newly shared week.
                    if (message.equals("success")) {
                        Toast.makeText(ctx, getString(R.string.new_event_claim_success), Toast.LENGTH_SHORT).show();
                        checkUserRegister(userObjectId);
                    } else {
                        Toast.makeText(ctx, getString(R.string.new_event_claim_fail), Toast.LENGTH_SHORT).show();
                        if (++shareTries < 3) {
                            eventShareRequest();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 5f));
        ApplicationSingleton.getInstance(ctx).addToRequestQueue(stringRequest);
    }

    /**
     * Forwards the result so callbackManager can call the share callback registered in
     * postingFacebook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void clickableAllViewGroup() {
    }
}
