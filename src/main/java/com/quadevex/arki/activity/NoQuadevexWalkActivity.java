package com.quadevex.arki.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.quadevex.arki.R;
import com.quadevex.arki.fragment.NoWalkFragmentInfo1;
import com.quadevex.arki.fragment.NoWalkFragmentInfo2;
import com.quadevex.arki.fragment.NoWalkFragmentInfo3;
import com.quadevex.arki.fragment.PagerFragment;

/**
 * Three swipeable pages about the band for users who do not own one yet. Each page's back button
 * finishes this activity, which returns to QuestionWalkActivity.
 */
public class NoQuadevexWalkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_quadevex_walk);

        ViewPager vpPager = (ViewPager) findViewById(R.id.no_walk_viewpager);
        vpPager.setAdapter(new NoWalkPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Tells each page when it becomes the current one: the pager marks it as primary item, and
     * onPageCurrent runs after the update has added the page.
     */
    public static class NoWalkPagerAdapter extends FragmentPagerAdapter {
        private PagerFragment mCurrentPage;
        private boolean mCurrentPageChanged;

        public NoWalkPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new NoWalkFragmentInfo1();
                case 1:
                    return new NoWalkFragmentInfo2();
                default:
                    return new NoWalkFragmentInfo3();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object != mCurrentPage) {
                mCurrentPage = (PagerFragment) object;
                mCurrentPageChanged = true;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            if (mCurrentPageChanged) {
                mCurrentPageChanged = false;
                mCurrentPage.onPageCurrent();
            }
        }
    }
}
