/*
 * Shows a single fixed layout and nothing else, with no state, input handling or result of its
 * own.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quadevex.arki.R;

public class WaitDialogActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_dialog);
	}

}
