/*
 * Hosts a swipeable set of marketing pages and then moves on to member registration. init attaches
 * RegisterMarketingPagerAdapter to the ViewPager. When a page reports the go_on_register tag,
 * onInteraction starts InsertMemberInfoActivity, returns RESULT_OK to the caller and finishes.
 */
package com.quadevex.arki.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.InsertMemberInfoActivity;
import com.quadevex.arki.activity.newui.adapter.RegisterMarketingPagerAdapter;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;

public class MarketingActivity extends AppCompatActivity implements FragmentInteractionListener {
    private static final String TAG = "MarketingAct";

    private Context ctx;
    private ViewPager marketingViewPager;
    private RegisterMarketingPagerAdapter marketingPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newui_activity_marketing);

        init();
    }

    private void init(){
        ctx = this;

        marketingViewPager = (ViewPager) findViewById(R.id.newui_marketing_viewpager);

        // The adapter gets the support fragment manager, so its pages live as fragments of this
        // activity.
        marketingPagerAdapter = new RegisterMarketingPagerAdapter(ctx, getSupportFragmentManager());
        marketingViewPager.setAdapter(marketingPagerAdapter);
    }



    @Override
    public void onInteraction(String tag, Object obj) {
        // Any other tag has no effect, and calling equals on the literal also tolerates a null
        // tag.
        if("go_on_register".equals(tag)){

            Intent intent = new Intent(ctx, InsertMemberInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(intent);

            // RESULT_OK is set before finish so it reaches a caller that used
            // startActivityForResult.
            setResult(RESULT_OK);

            finish();
        }
    }
}
