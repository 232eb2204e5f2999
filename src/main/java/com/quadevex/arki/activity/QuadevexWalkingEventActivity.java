/*
 * Inflates one fixed layout when the activity is created; it holds no state and adds nothing
 * beyond the inherited AppCompat lifecycle.
 */
package com.quadevex.arki.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.quadevex.arki.R;

public class QuadevexWalkingEventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quadevex_walking_evetn);
    }
}
