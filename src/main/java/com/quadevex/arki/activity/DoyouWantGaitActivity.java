/*
 * Asks the user whether to set up gait now. Yes opens NewGaitActivity with request code 1000 and
 * the flags DeviceActivity, GaitActivity and IntroGate set to true. No opens
 * IfyouWantGaitLaterActivity with request code 9. This screen closes only when a child returns
 * result 1000 for request 1000, or result 99 for any request. The back key never closes it.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.gait.NewGaitActivity;
import com.quadevex.arki.util.COMMONUTIL;

public class DoyouWantGaitActivity extends Activity{
    private Context mContext;
    private TextView yesBtn;
    private TextView noBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doyou_want_gait);
        mContext = this;

        yesBtn = (TextView)findViewById(R.id.yes_gait_btn);
        noBtn = (TextView)findViewById(R.id.no_gait_btn);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, NewGaitActivity.class).putExtra("DeviceActivity",true).putExtra("GaitActivity",true).putExtra("IntroGate",true),1000);

            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext,IfyouWantGaitLaterActivity.class), 9);
            }
        });

        TextView doyouWantGaitTitleThemeText = (TextView) findViewById(R.id.doyouwant_gait_theme_text);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", doyouWantGaitTitleThemeText);

        TextView doyouWantGaitCommentText = (TextView) findViewById(R.id.doyouwant_gait_comment_text);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", doyouWantGaitCommentText);

        TextView doyouWantTitleBackText = (TextView) findViewById(R.id.doyouwant_title_back_text);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", doyouWantTitleBackText);

        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Bold.ttf", yesBtn);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Bold.ttf", noBtn);

    }
    /**
     * For example, request 1000 with result 1000 finishes this screen, and request 9 with result
     * 99 finishes it too. Request 9 with result 1000 leaves it open.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        if(requestCode == 1000){
            switch (resultCode){
                case 1000:
                    finish();
                    break;
            }
        }

        // This check runs for every request code, so either child can close this screen by
        // returning 99.
        if(resultCode == 99){
            finish();
        }
        super.onActivityResult (requestCode, resultCode, data);

    }

    /**
     * super.onBackPressed is not called, so back only shows a toast and the user must answer yes
     * or no.
     */
    public void onBackPressed() {
        Toast.makeText(mContext,mContext.getString(R.string.you_can_not_go_back), Toast.LENGTH_SHORT).show();
    }
}
