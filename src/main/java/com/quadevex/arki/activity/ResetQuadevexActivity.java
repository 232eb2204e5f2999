package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.util.COMMONUTIL;

/**
 * Tells the user how to reset the band after a failed connection. Its retry button returns
 * RESULT_OK, so the caller searches for the band again.
 * The page is the reset_walk layout that RegisterHowToFixFragment also shows. It is set here
 * directly, because that fragment starts this activity for the same page.
 */
public class ResetQuadevexActivity extends AppCompatActivity {
    private static final String TAG = "ResetQuadevex";
    private Context ctx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register_how_to_fix_reset_walk);
        initView();
    }

    private void initView() {
        ctx = this;
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", (TextView) findViewById(R.id.reg_connet_back_text));
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", (TextView) findViewById(R.id.register_how_to_fix_theme_text));
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Regular.ttf", (TextView) findViewById(R.id.register_how_to_fix_comment_text));
        TextView retryTxt = (TextView) findViewById(R.id.register_retry_text);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", retryTxt);
        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w(TAG, "retry!!");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
