package com.quadevex.arki.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.activity.TermsActivity;
import com.quadevex.arki.receiver.AutoSyncReceiver;
import com.quadevex.arki.service.AutoSyncService;
import com.quadevex.arki.util.SleepDataSharedpreference;

/**
 * Settings screen of MainActivity: band settings, the auto sync switch, and terms/about/version.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * The two parameters are the ones MainActivity passes ("test1", "test2"); the screen needs none.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        v.findViewById(R.id.setting_device_text).setOnClickListener(this);
        v.findViewById(R.id.setting_terms_text).setOnClickListener(this);

        Switch autoSyncSwitch = (Switch) v.findViewById(R.id.setting_auto_sync_switch);
        autoSyncSwitch.setChecked(SleepDataSharedpreference.getInstance().getAutoSync());
        autoSyncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SleepDataSharedpreference.getInstance().setAutoSync(isChecked);
                // AutoSyncReceiver reads the flag and arms the four-hourly AutoSyncService alarm; it leaves an
                // armed alarm in place when the flag is off, so switching off cancels it here.
                if(isChecked) {
                    getActivity().sendBroadcast(new Intent(getActivity(), AutoSyncReceiver.class));
                } else {
                    ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(
                            getActivity(), 0, new Intent(getActivity(), AutoSyncService.class), 0));
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_device_text:
                ((MainActivity) getActivity()).goDeviceSetting();
                break;
            case R.id.setting_terms_text:
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;
            default:
                break;
        }
    }
}
