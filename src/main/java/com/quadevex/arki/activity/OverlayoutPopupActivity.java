/*
 * Shows a six-page swipeable notice popup whose dot indicators follow the current page, and stores
 * whether the user confirmed or dismissed it. onCreate connects a ViewPager to MyPagerAdapter,
 * which builds one OverlaySecondFragment per page from a fixed title and body text. It then
 * attaches a page listener that highlights the dot for the selected page. The check and cancel
 * buttons each save a flag through SleepDataSharedpreference and close the activity. The page
 * listener reads the indicator fields, but they are assigned only at the end of onCreate, so no
 * page may be selected before then.
 */
package com.quadevex.arki.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevex.arki.R;
import com.quadevex.arki.fragment.OverlaySecondFragment;
import com.quadevex.arki.util.SleepDataSharedpreference;

public class OverlayoutPopupActivity extends AppCompatActivity {
    /**
     * Adapter given to the pager in onCreate; its page count must equal the six indicator dots
     * declared below.
     */
    private FragmentPagerAdapter adapterViewPager;
    /**
     * Dot for page index 0; each following field is the dot for the next index, so
     * indicatorImgPage6 marks index 5. All six stay null until the end of onCreate.
     */
    private ImageView indicatorImgPage1;
    private ImageView indicatorImgPage2;
    private ImageView indicatorImgPage3;
    private ImageView indicatorImgPage4;
    private ImageView indicatorImgPage5;
    private ImageView indicatorImgPage6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlayout_popup);

        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        // The support FragmentManager is needed because the adapter extends the support-library
        // FragmentPagerAdapter, which keeps its page fragments in this manager.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());

        vpPager.setAdapter(adapterViewPager);

        // Only page selection matters here; the scroll-progress and scroll-state callbacks are
        // left empty.
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every branch sets exactly one dot to the selected drawable and the other five to
                // not-selected; case n highlights the dot for index n, so position 3 highlights
                // indicatorImgPage4.
                switch (position) {
                    case 1:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        break;
                    case 2:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        break;
                    case 3:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        break;
                    case 4:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        break;
                    case 5:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_selected);
                        break;
                    // Covers position 0 and any index outside 1 to 5 by highlighting the first
                    // dot.
                    default:
                        indicatorImgPage1.setImageResource(R.drawable.notice_slide_dot_selected);
                        indicatorImgPage2.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage3.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage4.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage5.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        indicatorImgPage6.setImageResource(R.drawable.notice_slide_dot_not_selected);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView overlayCheckBtn = (TextView)findViewById(R.id.overlay_check_btn);
        overlayCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stores true before closing, while the cancel button below stores
                // false, so the saved flag reflects whichever button was pressed last.
                SleepDataSharedpreference.getInstance().setOverlayCheck(true);
                OverlayoutPopupActivity.this.finish();
            }
        });

        // Cancel is a LinearLayout rather than a TextView, so this cast must match the view type
        // in the layout, or it throws ClassCastException.
        LinearLayout overlayCancelBtn = (LinearLayout)findViewById(R.id.overlay_cancel_btn);
        overlayCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SleepDataSharedpreference.getInstance().setOverlayCheck(false);
                OverlayoutPopupActivity.this.finish();
            }
        });

        // These lookups run after the listener is registered, and the listener dereferences the
        // fields only when a page is selected. Selecting a page earlier in onCreate, or moving
        // these lookups later, would reach null fields.
        indicatorImgPage1 = (ImageView)findViewById(R.id.indicator_img_page1);
        indicatorImgPage2 = (ImageView)findViewById(R.id.indicator_img_page2);
        indicatorImgPage3 = (ImageView)findViewById(R.id.indicator_img_page3);
        indicatorImgPage4 = (ImageView)findViewById(R.id.indicator_img_page4);
        indicatorImgPage5 = (ImageView)findViewById(R.id.indicator_img_page5);
        indicatorImgPage6 = (ImageView)findViewById(R.id.indicator_img_page6);
    }

    /**
     * Static nested class, so it holds no reference to the activity and needs only the fragment
     * manager passed in.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page count reported to the pager. getItem has explicit cases for indexes 0 to 5 and the
         * activity has six dots, so changing this value needs matching changes in both places. The
         * field is static and not final, so any assignment would affect every adapter instance.
         */
        private static int NUM_ITEMS = 6;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Each index maps to a fragment built from that index plus a fixed title and
            // multi-line body; for cases 0 to 5 the index is passed through unchanged.
            switch (position) {
                case 0:
                    fragment = OverlaySecondFragment.newInstance(position, "싱크 박스의 위치 이동",
                            "대시보드의슬라이드가 생기면서 가려졌던\n" +
                            "싱크박스가 위로 위치 이동이 됐습니다.\n " +
                            "더 간편하게 싱크가 가능해졌습니다.");

                    break;
                case 1:
                    fragment = OverlaySecondFragment.newInstance(position, "트렌드 및수면페이",
                                "메뉴의 수를 줄이고, 트렌드 및수면페이지로\n이동할 수있습니다. 거리,칼로리,스텝 수박스를 누르면\n" +
                                "\"트렌트 페이지\"로 수면박스를 누르면 \"수면 페이지\"로 넘어갑니다.");

                    break;
                case 2:
                    fragment = OverlaySecondFragment.newInstance(position, "워킹 데모 시연 가능",
                                "어떻게 라온워크가 여러분의 걸음걸이를\n체크하고 계산하는지 총 4가지의 워킹을\n직접 데모로 시연해보실 수 있습니다.");

                    break;
                case 3:
                    fragment = OverlaySecondFragment.newInstance(position, "더 밸런스 맴버십",
                                "라온의 새로운 서비스 더 밸런스 맴버십 런칭!\n검진센터 할인,무료 건강상담, 병원 VIP예약까지.\n모든 혜택을 무료로 누리세요.");

                    break;
                case 4:
                    fragment = OverlaySecondFragment.newInstance(position, "새로운 걸음걸이 분석기능",
                            "이 새로운 걸은걸이 분석에는\n기존의 데이터가 아닌 더 도움 되는 데이터들을 선보입니다.\n(준비중입니다)");

                    break;
                case 5:
                    fragment = OverlaySecondFragment.newInstance(position, "더 다양해진 라온 멘토",
                            "기존의 라온멘토의 미지미는 이제 지겨우시죠?\n이제 라온멘토에 들어가는 이미지들이 더욱 다양해집니다.\n(준비중입니다)");
                    break;
                // Not reached while getCount returns 6, but any other index falls back to a copy
                // of page 0 and passes 0 rather than the requested position.
                default:
                    fragment = OverlaySecondFragment.newInstance(0, "싱크 박스의 위치 이동",
                            "대시보드의슬라이드가 생기면서 가려졌던\n" +
                                    "싱크박스가 위로 위치 이동이 됐습니다.\n " +
                                    "더 간편하게 싱크가 가능해졌습니다.");
                    break;
            }

            return fragment;
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles contain only the index, so position 2 gives "Page 2"; the headings users see
            // come from the fragment arguments instead.
            return "Page " + position;
        }

    }
}
