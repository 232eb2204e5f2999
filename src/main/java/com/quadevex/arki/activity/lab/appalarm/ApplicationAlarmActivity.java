/*
 * Shows installed non-system apps as a checkable list and keeps the set of checked package names.
 * initAppList loads the set saved under the preference key TAG, marks matching rows, and gives the
 * adapter a listener that adds or removes names as boxes change. onBackPressed, which the
 * toolbar's up button also calls, writes the set back under the same key, where the notification
 * listener reads it. The search view filters the list by app label through the adapter's filter on
 * each text change.
 */
package com.quadevex.arki.activity.lab.appalarm;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationAlarmActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Set in onCreate before initToolbar and initAppList, which both pass it to helpers.
     */
    private Context ctx;
    public static final String TAG = "ApplicationAlarm";
    private ListView appListView;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Package names of checked apps; the listener edits it in memory and onBackPressed saves it.
     */
    private Set<String> selectedPackageSet;
    private List<AppAlarmData> installedAppList;
    private InstalledAppListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_application_alarm);
        ctx = this;

        initToolbar();
        initAppList();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.application_activity_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();

        ab.setElevation(0);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // Blank so only the custom title TextView below shows the title.
        ab.setTitle("");

        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.application_activity_maintitle);
        toolbarTitle.setText(getTitle());
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", toolbarTitle);
    }

    @Override
    public void onBackPressed() {
        for(String pck : selectedPackageSet) {
            Log.w(TAG, "onBackPressed, pck : " + pck);
        }

        // Only this path saves the set, so it is stored when leaving by back or up.
        DATAUTIL.setStringSetPreference(ctx, TAG, selectedPackageSet);
        super.onBackPressed();
    }

    private void initAppList() {
        // Replaced a few lines below by the stored set or a new empty set.
        selectedPackageSet = new HashSet<>();
        appListView = (ListView)findViewById(R.id.installed_application_list);
        List<ApplicationInfo> allAppList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> allAppListExceptSystemApp = new ArrayList<>();

        for(ApplicationInfo info : allAppList) {
            // Keeps only apps without the FLAG_SYSTEM bit, so preinstalled system packages never
            // appear in the list.
            if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                allAppListExceptSystemApp.add(info);
        }

        installedAppList = new ArrayList<>();

        // get stored preference value
        selectedPackageSet = DATAUTIL.getStringSetPreference(ctx, TAG);

        // Null when nothing has been stored yet. Else a copy: a change to the preferences' own set
        // is never written.
        if(selectedPackageSet == null)          // first time to run
            selectedPackageSet = new HashSet<>();
        else
            selectedPackageSet = new HashSet<>(selectedPackageSet);

        for(ApplicationInfo info : allAppListExceptSystemApp) {
            AppAlarmData data = new AppAlarmData();
            data.setAppInfo(info);

            // A row is marked only when its package name is in the stored set; otherwise the flag
            // keeps its default false.
            if(selectedPackageSet != null && selectedPackageSet.size() > 0) {
                for (String pkg : selectedPackageSet) {
                    if (pkg.equals(info.packageName)) {
                        data.setAlarmSet(true);
                    }
                }
            } else {
                data.setAlarmSet(false);
            }

            installedAppList.add(data);
        }

        // Checking adds the name (a repeat add changes nothing); unchecking removes it only when
        // present.
        listAdapter = new InstalledAppListAdapter(ctx, installedAppList, new OnSetupListener() {
            @Override
            public void onSetup(String packageName, boolean set) {
                Log.w(TAG, "selected package : " + packageName);

                if(set == true) {
                    selectedPackageSet.add(packageName);

                    for(String selected : selectedPackageSet) {
                        Log.w(TAG, "set true, " + selected);
                    }
                } else {
                    if(selectedPackageSet.contains(packageName)) {
                        selectedPackageSet.remove(packageName);

                        for(String selected : selectedPackageSet) {
                            Log.w(TAG, "set false, " + selected);
                        }
                    }

                }
            }
        });

        appListView.setAdapter(listAdapter);
        // Filtering goes through the adapter's own filter from onQueryTextChange instead of the
        // ListView's text filter.
        appListView.setTextFilterEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchview, menu);

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.application_search_menu);
        searchView = (SearchView)searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);

        // Replaces the close button's handler with onClick below, which clears the query.
        final ImageView closeBtn = (ImageView)searchView.findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(this);

        searchView.setOnQueryTextListener(this);

        final EditText searchEdit = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard, yet returning true consumes every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.w(TAG, "search edit : " + searchEdit.getEditableText().toString());
                    COMMONUTIL.hideKeyboard(ctx, searchEdit);
                }
                return true;
            }
        });

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs for this request code; the result is otherwise ignored.
        if(requestCode == 1024) {
            Log.w(TAG, "accessibility setting");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Runs on each keystroke; the filter works off the UI thread and an empty text brings back
        // the full list.
        listAdapter.getFilter().filter(newText);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.search_close_btn: {
                EditText edt = (EditText)findViewById(R.id.search_src_text);

                edt.setText("");
                // Clearing without submit fires onQueryTextChange with "", which restores the
                // unfiltered list.
                searchView.setQuery("", false);
                break;
            }
        }
    }

    /**
     * Reports a package name and its new checked state from the adapter back to the activity.
     */
    public interface OnSetupListener {
        public void onSetup(String packageName, boolean set);
    }
}
