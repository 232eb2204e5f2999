/*
 * Shows a walk-detection failure screen whose title and description come from the launching
 * intent. The retry button just closes it, returning the user to the screen underneath.
 */
package com.quadevex.arki.activity.gait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

public class NewGaitFailedActivity extends Activity{
    /**
     * Extra keys the caller fills with the title and description text to display.
     */
    public final static String ERROR_TITLE = "error_title";
    public final static String ERROR_DESCRIPTION = "error_description";
    private static final String TAG = "NEWGAITFAILED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gait_not_detected);
        Intent intent = getIntent();
        String errorTitle = intent.getStringExtra(ERROR_TITLE);
        String errorDescription = intent.getStringExtra(ERROR_DESCRIPTION);

        TextView registerCompleteTitle = (TextView) findViewById(R.id.gait_failed_theme_text);
        TextView registerCompleteContent = (TextView) findViewById(R.id.gait_failed_comment_text);
        TextView registerRetryBtn = (TextView)findViewById(R.id.gait_register_retry_btn);

        // The layout's own text is replaced only when both extras are non-empty; if either is
        // empty, both default texts stay.
        if(!errorTitle.equals("")&&!errorDescription.equals("")) {
            registerCompleteTitle.setText(errorTitle);
            registerCompleteContent.setText(errorDescription);
        }

        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", registerCompleteTitle);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", registerRetryBtn);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", registerCompleteContent);

        registerRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the activity that started this one, where the walk can be
                // started again.
                finish();
            }
        });


    }



}
