/*
 * Shows a troubleshooting guide chosen by the error index in the launching intent and reports back
 * whether the user wants to retry. initView maps the index to one RegisterHowToFixFragment. The
 * fragment's "retry" tag and the Back key both finish with RESULT_OK, differing only in the
 * boolean Retry extra.
 */
package com.quadevex.arki.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.fragment.register.RegisterHowToFixFragment;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;

public class HowToFixActivity extends AppCompatActivity implements FragmentInteractionListener {

    /**
     * Extra key for the error index. It equals the literal read in onCreate.
     */
    public static final String ERROR_INDEX = "error_index";

    private Context ctx;
    private static final String TAG = "NewUIHowToFix";
    private Toolbar registerToolbar;
    private TextView label;
    private String errorIndex;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newui_registeractivity);

        errorIndex = getIntent().getStringExtra("error_index");
        Log.w(TAG, "error index : " + errorIndex);

        // On recreation the fragment manager restores the fragment already added, so the replace
        // is skipped.
        if (savedInstanceState == null)
            initView();
    }

    private void initView(){

        ctx = this;
        // errorIndex must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch(errorIndex){
            case "bt_trouble":
                RegisterHowToFixFragment howToFixFragment = RegisterHowToFixFragment.newInstance("register_troubleshooting_bt");
                // Tagged "howtofix" so the fragment can later be found by that tag.
                getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, howToFixFragment, "howtofix")
                        .commitAllowingStateLoss();
                break;
            case "no_ble_item":
                RegisterHowToFixFragment howToFixFragment2 = RegisterHowToFixFragment.newInstance("register_troubleshooting_case2");
                getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, howToFixFragment2, "howtofix")
                        .commitAllowingStateLoss();
                break;
            // "9001", "133" and any unlisted index, such as "connection_failed", all show the
            // connection-failed guide.
            case "9001":
            case "133":
                RegisterHowToFixFragment howToFixFragment3 = RegisterHowToFixFragment.newInstance("register_troubleshooting_connection_failed");
                getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, howToFixFragment3, "howtofix")
                        .commitAllowingStateLoss();
                break;
            default:
                RegisterHowToFixFragment howToFixFragment4 = RegisterHowToFixFragment.newInstance("register_troubleshooting_connection_failed");
                getSupportFragmentManager().beginTransaction().replace(R.id.newui_register_container, howToFixFragment4, "howtofix")
                        .commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onInteraction(String tag, Object obj) {
        switch(tag){
            case "retry":
                // Retry true asks the caller to try again. Both outcomes use RESULT_OK, so callers
                // must read the extra to tell them apart.
                setResult(RESULT_OK, new Intent().putExtra("Retry", true));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because it must
        // already be in place when finishing.
        setResult(RESULT_OK, new Intent().putExtra("Retry", false));
        super.onBackPressed();
    }
}
