/*
 * Presents a yes/no question screen with a back control, using OpenSans typefaces applied at
 * runtime. Yes opens RegisterActivity and finishes this screen so back does not return to it. No
 * opens NoQuadevexWalkActivity and leaves this screen on the back stack. The back control just
 * finishes.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.newui.RegisterActivity;
import com.quadevex.arki.util.COMMONUTIL;

public class QuestionWalkActivity extends Activity {
    private TextView doyouownYesbtn;
    private TextView doyouownNobtn;
    private TextView qBackBtnText;
    private TextView doyouownQuadevexTitle;
    private TextView doyouownQuadevexContent1;
    private TextView doyouownQuadevexContent2;
    private LinearLayout qActivityBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_walk);

        // Each of these views gets a custom typeface below, so every lookup must find its view
        // before the font calls run.
        doyouownYesbtn = (TextView)findViewById(R.id.doyouown_yes_btn);
        doyouownNobtn = (TextView)findViewById(R.id.doyouown_no_btn);
        qBackBtnText = (TextView)findViewById(R.id.q_back_btn_text);

        doyouownQuadevexTitle = (TextView)findViewById(R.id.doyouown_quadevex_title);
        doyouownQuadevexContent1 = (TextView)findViewById(R.id.doyouown_quadevex_content1);
        doyouownQuadevexContent2 = (TextView)findViewById(R.id.doyouown_quadevex_content2);

        // Fonts load by asset path: the title and both buttons use bold, the back label uses
        // semibold, and the two content lines use regular.
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Semibold.ttf", qBackBtnText);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", doyouownQuadevexTitle);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", doyouownQuadevexContent1);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", doyouownQuadevexContent2);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", doyouownYesbtn);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", doyouownNobtn);

        doyouownYesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuestionWalkActivity.this, RegisterActivity.class));
                finish();
            }
        });

        // Unlike the yes branch, this one does not finish, so leaving the next screen returns the
        // user to this question.
        doyouownNobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuestionWalkActivity.this, NoQuadevexWalkActivity.class));
            }
        });

        qActivityBackBtn = (LinearLayout)findViewById(R.id.q_activity_back_btn);
        qActivityBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(1);
        finish();
    }
}
