/*
 * Shows the registration-complete screen with bold OpenSans text and a single button that leads to
 * the main screen.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

public class RegisterCompleteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete);

        TextView registerCompleteTitle = (TextView)findViewById(R.id.j_register_complete_title);
        TextView registerCompleteContent = (TextView)findViewById(R.id.all_doneregister_complete_content);
        TextView doThisBtn = (TextView)findViewById(R.id.do_reg_this_btn);

        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", registerCompleteTitle);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", doThisBtn);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", registerCompleteContent);

        doThisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto-check flag is saved as true before MainActivity starts. finish then
                // removes this screen, so back from the main screen does not reopen it.
                SleepDataSharedpreference.getInstance().setAutoChecked(true);
                startActivity(new Intent(RegisterCompleteActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
