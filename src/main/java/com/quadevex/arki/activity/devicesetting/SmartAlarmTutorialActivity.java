/*
 * Shows the smart alarm tutorial pager and its two buttons. Back closes the tutorial. On a first
 * setup, the setting button opens SmartAlarmSettingActivity with the flags and configuration bytes
 * from this activity's own intent; on later visits it just closes the tutorial.
 */
package com.quadevex.arki.activity.devicesetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.fragment.newsetting.SmartAlarmTutorialPagerFragment;
import com.quadevex.arki.util.COMMONUTIL;

public class SmartAlarmTutorialActivity extends AppCompatActivity
    implements FragmentInteractionListener {

  /**
   * Read from the launching intent with the same keys and defaults that SmartAlarmSettingActivity
   * uses, so both screens agree on the first-setup case.
   */
  private boolean isSetFirst, isSet;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_alarm_tutorial);

    COMMONUTIL.initTracker(this);

    isSetFirst = getIntent().getBooleanExtra("is_smart_alarm_set_first", true);
    isSet = getIntent().getBooleanExtra("is_smart_alarm_set", false) ;

    TextView topText = (TextView) findViewById(R.id.smart_alarm_top_text);
    COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", topText);
    TextView gotoSettingText = (TextView) findViewById(R.id.go_to_alarm_setting_btn);
    COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", gotoSettingText);

    // back
    findViewById(R.id.smart_alarm_back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish() ;
      }
    });

    // go to setting
    findViewById(R.id.go_to_alarm_setting_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This branch does not finish the tutorial; only the else branch closes it.
        if (isSetFirst) {
          startActivity(new Intent(SmartAlarmTutorialActivity.this, SmartAlarmSettingActivity.class)
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
              .putExtra("is_smart_alarm_set_first", isSetFirst)
              .putExtra("is_smart_alarm_set", isSet)
              .putExtra("smart_alarm_protocol", getIntent().getByteArrayExtra("smart_alarm_protocol")));
        } else {
          finish();
        }
      }
    });

    attachFragment() ;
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

  /**
   * Fragment interactions are ignored on this screen.
   */
  @Override
  public void onInteraction(String tag, Object obj) {
  }

  /**
   * Uses replace rather than add, so calling it again swaps in a fresh pager instead of stacking a
   * second one.
   */
  private void attachFragment() {
    FragmentManager fragmanager = getSupportFragmentManager();
    SmartAlarmTutorialPagerFragment tutorialPagerFragment = SmartAlarmTutorialPagerFragment.newInstance();
    fragmanager.beginTransaction()
        .replace(R.id.smart_alarm_tutorial_container, tutorialPagerFragment)
        .commit();

    COMMONUTIL.initTracker(tutorialPagerFragment);
  }
}
