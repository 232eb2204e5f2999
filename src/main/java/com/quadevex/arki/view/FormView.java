package com.quadevex.arki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container for the login screen's form; NewUberStyleSplashActivity moves it above the
 * screen once it is laid out.
 */
public class FormView extends LinearLayout {
    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
