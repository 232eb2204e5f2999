/*
 * Builds a settings-style screen with a toolbar and three tappable rows, and sends every row tap
 * through onClick. The first row opens a list dialog of three document titles, and the picked
 * position indexes termsURLArr, so the titles and the URL list must stay in the same order. The
 * second row opens a fixed web page. The third shows the installed version in a dialog whose
 * update button tries the store app first and falls back to the store's web page. Analytics start
 * and stop reports are paired with onStart and onStop.
 */
package com.quadevex.arki.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.location.OnGettingLocationListener;
import com.quadevex.arki.location.QuadevexLocationService;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.view.NormalDialog;

import java.util.ArrayList;

public class TermsActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String URL_TERMS_OF_POLICY = "http://www.vendor.example/1/w/terms-of-policy";
    private static final String URL_PRIVACY_POLICY = "http://www.vendor.example/1/w/privacy-policy";
    private static final String URL_LIMITED_WARRANTY = "http://www.vendor.example/1/w/limited-warranty";

    /**
     * Holds the three policy URLs in the same order as the titles built in onClick, so a dialog
     * position of 0, 1 or 2 picks the matching URL.
     */
    private ArrayList<String> termsURLArr;
    private Context mContext;

    /**
     * Replaces the default action bar with the layout's toolbar and clears its built-in title. The
     * activity title is shown in the toolbar's own TextView instead, so the custom font can be
     * applied to it; the up arrow it enables is handled in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.termsactivity_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setElevation(0);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        TextView titleText = (TextView) toolbar.findViewById(R.id.termsactivity_maintitle);
        titleText.setText(getTitle());
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", titleText);
    }

    /**
     * Each row includes a child with the id setting_text, so each lookup is scoped to its row to
     * reach the right label. The activity is the click listener for all three rows.
     */
    private void initView() {
        View termsView = (View) findViewById(R.id.terms_layout);
        View aboutWalkView = (View) findViewById(R.id.about_walk_layout);
        View checkCurrentVersionView = (View) findViewById(R.id.check_current_version_layout);

        TextView termsTitle = (TextView) termsView.findViewById(R.id.setting_text);
        TextView aboutwalkTitle = (TextView) aboutWalkView.findViewById(R.id.setting_text);
        TextView checkCurrentVersionTitle = (TextView) checkCurrentVersionView.findViewById(R.id.setting_text);

        termsTitle.setText(R.string.terms);
        aboutwalkTitle.setText(R.string.about_walk);
        checkCurrentVersionTitle.setText(R.string.current_version);

        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", termsTitle);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", aboutwalkTitle);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", checkCurrentVersionTitle);

        termsView.setOnClickListener(this);
        aboutWalkView.setOnClickListener(this);
        checkCurrentVersionView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsactivity);
        COMMONUTIL.initTracker(TermsActivity.this);
        // mContext must be set before initToolbar and initView run, because both pass it to the
        // font helper.
        mContext = TermsActivity.this;
        // The order matters: entries 0, 1 and 2 must match the title order built in onClick.
        termsURLArr = new ArrayList<>();
        termsURLArr.add(URL_TERMS_OF_POLICY);
        termsURLArr.add(URL_PRIVACY_POLICY);
        termsURLArr.add(URL_LIMITED_WARRANTY);

        initToolbar();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so no menu entries are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        boolean retValue;
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Starts a location service whose callback logs the latitude and longitude it reports.
     */
    private void testCode() {
        new QuadevexLocationService(this, new OnGettingLocationListener() {
            @Override
            public void onResult(Location loc) {
                Log.w("TermsActivity", "onLocationChanged: lat: " + loc.getLatitude() + ", lng: " + loc.getLongitude());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.terms_layout:
                // Titles are added in the same order as termsURLArr so that a clicked position
                // maps to its URL.
                ArrayList<String> termsArr = new ArrayList<>();
                termsArr.add(getString(R.string.terms_of_usage));
                termsArr.add(getString(R.string.privacy_policy));
                termsArr.add(getString(R.string.limited_warranty));


                NormalDialog termsDialog = new NormalDialog(mContext, termsArr, new NormalDialog.INormalDialogSelectItemListener() {
                    @Override
                    public void onClicked(int pos) {
                        // pos is used directly as an index into termsURLArr, so position 1 opens
                        // URL_PRIVACY_POLICY.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(termsURLArr.get(pos)));
                        startActivity(intent);
                    }
                });
                termsDialog.show();
                break;
            case R.id.about_walk_layout:
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://vendor.example/1/w/ko/")));
                break;
            case R.id.check_current_version_layout:
                // The view is inflated with a null parent because it becomes the dialog's content.
                // The label shows the version string followed by the app version.
                View dialogView = View.inflate(this, R.layout.version_layout, null);
                TextView versionText = (TextView) dialogView.findViewById(R.id.app_version);
                versionText.setText(new StringBuilder(getString(R.string.version)).
                        append(COMMONUTIL.getAppVersion(mContext)));
                COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", versionText);
                // Update sits on the negative button and cancel on the positive one. Cancel has a
                // null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(mContext).setView(dialogView).setNegativeButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market URI opens the store app. If no activity can handle it,
                            // the catch opens the same listing over https.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                }).setPositiveButton(getString(R.string.cancel), null).create().show();
                break;
        }
    }
}
