/*
 * Holds a row's child views, found once at inflation, so recycled rows can be rebound without new
 * lookups.
 */
package com.quadevex.arki.activity.lab.appalarm;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppAlarmListViewHolder {
    ImageView appIconImage;
    TextView appNameText;
    TextView appPackageNameText;
    CheckBox appAlarmCheckout;
}
