/*
 * Runs a full-screen splash screen with a looping loading animation while the app checks whether
 * it may continue. When a network is available, it queries the appVersion class on Parse in the
 * background. The callback passes the outcome to mHandler as VERSION_RESULT with the version
 * string, or as VERSION_RESULT_FAIL on an error or an empty result. An up-to-date app, a failed
 * check or no network all lead, after one second, to splashHandler, which saves several view sizes
 * and starts MainActivity. An outdated app instead gets a dialog that either opens the store or,
 * if cancelled, carries on.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import java.util.List;

public class WelcomeScreenloggedinActivity extends Activity {
    /**
     * These views are measured by splashHandler. Their sizes are read only after the one-second
     * delay.
     */
    private LinearLayout loginBoxHeight;
    private FrameLayout dpWidth;
    private LinearLayout dpHeight;
    private LinearLayout dpHeightGraph;
    private LinearLayout dpDynamicHeightGraph;
    private LinearLayout newTrendHeightGraph;
    private AnimationDrawable animationDrawable;
    private ImageView welcomeLoading;
    private ParseObject versionObject;
    private Handler mHandler;
    /**
     * Message codes sent from the Parse callback to mHandler; they only need to be distinct from
     * each other.
     */
    private static final int VERSION_RESULT = 10001;
    private static final int VERSION_RESULT_FAIL = 9999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome_screenloggedin);


        TextView journeyToBalanceBeginsText1 = (TextView)findViewById(R.id.journey_to_balance_begins0_text);
        TextView journeyToBalanceBeginsText2 = (TextView)findViewById(R.id.journey_to_balance_begins1_text);
        TextView journeyToBalanceBeginsText3 = (TextView)findViewById(R.id.journey_to_balance_begins2_text);
        TextView journeyToBalanceBeginsText4 = (TextView)findViewById(R.id.journey_to_balance_begins3_text);


        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", journeyToBalanceBeginsText1);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", journeyToBalanceBeginsText2);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", journeyToBalanceBeginsText3);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", journeyToBalanceBeginsText4);




        loginBoxHeight = (LinearLayout) findViewById(R.id.login_box_height);
        dpWidth = (FrameLayout) findViewById(R.id.dp_width);
        dpHeight = (LinearLayout) findViewById(R.id.dp_height);
        newTrendHeightGraph = (LinearLayout) findViewById(R.id.new_trend_dp_height_graph);
        dpHeightGraph = (LinearLayout) findViewById(R.id.dp_height_graph);
        dpDynamicHeightGraph = (LinearLayout) findViewById(R.id.dp_dynamic_height_graph);
        welcomeLoading = (ImageView)findViewById(R.id.welcome_loading);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.splash_welcome_loading_ani);
        welcomeLoading.setImageDrawable(animationDrawable);
        animationDrawable.start();
        // The handler is created on the main thread, so messages sent from the background Parse
        // callback are handled on the UI thread, where dialogs and activity starts are allowed.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VERSION_RESULT:
                        if(isAppUptoDate(WelcomeScreenloggedinActivity.this,(String) msg.obj)){
                            // For example, server 1.4 and app 1.5 counts as up to date, so the
                            // next screen opens after one second.
                            mHandler.postDelayed(new splashHandler(), 1000);
                        } else {
                            // For an outdated app, OK leaves this screen and opens the store,
                            // while cancelling the dialog continues to the next screen anyway.
                            new AlertDialog.Builder(WelcomeScreenloggedinActivity.this).setMessage(R.string.app_update_needed).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish only marks the activity to close, so the store intent
                                    // below still starts.
                                    finish();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    mHandler.postDelayed(new splashHandler(), 1000);
                                }
                            }).create().show();

                        }
                        break;
                    case VERSION_RESULT_FAIL:
                        mHandler.postDelayed(new splashHandler(), 1000);
                        break;
                }
            }
        };
        // Without a network the version check is skipped, and the splash just waits one second and
        // moves on.
        if (COMMONUTIL.isNetworkAvailable(this)) {
            getCurrentVersionFromParse();
        } else {
            mHandler.postDelayed(new splashHandler(), 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the looping animation started in onCreate.
        animationDrawable.stop();
        super.onDestroy();
    }
    
    /**
     * Results arrive in the callback, and each of its three branches sends exactly one message to
     * mHandler.
     */
    private void getCurrentVersionFromParse(){
        FindCallback<ParseObject> versionCallback = new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null && list.isEmpty()) {
                    // No version row to compare with: go on as after a failed check.
                    mHandler.sendEmptyMessage(VERSION_RESULT_FAIL);
                } else if (e == null) {
                    versionObject = list.get(0);
                    // Only the first returned row is used, and its android column holds the
                    // server's version string.
                    String currentVersion = versionObject.getString("android");
                    final Message msg = new Message();
                    msg.what = VERSION_RESULT;
                    msg.obj = currentVersion;
                    mHandler.sendMessage(msg);
                } else {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(VERSION_RESULT_FAIL);
                }

            }
        };
        // The query has no constraints, so it fetches appVersion rows and the callback takes the
        // first one.
        ParseQuery parseQuery = ParseQuery.getQuery("appVersion");
        parseQuery.findInBackground(versionCallback);
    }

    /**
     * Compares only the first two dot-separated numbers of the server and installed versions, and
     * returns true when the app is not behind. For server 2.0 and app 1.9, 2 != 1 and 2 < 1 is
     * false, so the app is outdated; for server 1.3 and app 1.3.7, the 7 is ignored and the result
     * is true. Each string needs at least two numeric parts, or parsing throws.
     */
    private boolean isAppUptoDate(Context ctx, String appVersionFromServer){
        Log.w("IntroActivity", "server app version : " + appVersionFromServer);
        String appVersion = COMMONUTIL.getAppVersion(ctx);
        String[] serverAppVrsions = appVersionFromServer.split("\\.");
        int firstMajorServerVersion = Integer.parseInt(serverAppVrsions[0]);
        int secondMajorServerVersion = Integer.parseInt(serverAppVrsions[1]);
        String[] versions = appVersion.split("\\.");
        int firstMajorAppVersion = Integer.parseInt(versions[0]);
        int secondMajorAppVersion = Integer.parseInt(versions[1]);
        // the second number only matters when the first numbers are equal
        if (firstMajorServerVersion != firstMajorAppVersion) {
            return firstMajorServerVersion < firstMajorAppVersion;
        }
        // With equal first numbers, the app is up to date unless the server's second number is
        // larger, so 1.2 against 1.2 returns true.
        return !(secondMajorServerVersion > secondMajorAppVersion);
    }

    /**
     * Posted to mHandler, so it runs on the main thread after the delay. It stores view sizes for
     * later screens, then replaces this activity with MainActivity.
     */
    class splashHandler implements Runnable {
        public void run() {
            // getHeight and getWidth return 0 for a view that has not been laid out yet.
            SleepDataSharedpreference.getInstance().setDpEditHeight(loginBoxHeight.getHeight());
            SleepDataSharedpreference.getInstance().setDpWidth(
                    dpWidth.getWidth());
            SleepDataSharedpreference.getInstance().setDpHeight(
                    dpHeight.getHeight());
            SleepDataSharedpreference.getInstance().setDpHeightGraph(
                    dpHeightGraph.getHeight());
            SleepDataSharedpreference.getInstance().setDpDynamicHeightGraph(
                    dpDynamicHeightGraph.getHeight());
            SleepDataSharedpreference.getInstance().setTrendHeight(
                    newTrendHeightGraph.getHeight());
            startActivity(new Intent(WelcomeScreenloggedinActivity.this, MainActivity.class));
            // Finishing the splash means pressing back from MainActivity does not return here.
            finish();
        }
    }
}
