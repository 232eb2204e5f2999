package com.quadevex.arki.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadevex.arki.MainApplication;
import com.quadevex.arki.OnFragmentInteractionListener;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.adapter.MenuCustomAdapter;
import com.quadevex.arki.item.MenuCustomItem;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer menu of MainActivity. Row n is MainActivity's index n, so a tapped row reaches the
 * host as that index.
 */
public class NavigationDrawerFragment extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private ArrayList<MenuCustomItem> mMenuItems;
    private MenuCustomAdapter mMenuAdapter;
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    /**
     * Called from the host's onCreate after it has set its index constants by locale, so the rows
     * are built here and not in onCreateView (which runs during setContentView, before that).
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, OnFragmentInteractionListener listener, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mListener = listener;

        // The membership row exists only in Korea; elsewhere MainActivity gives its index to MYPAGE.
        MenuCustomItem[] items = new MenuCustomItem[MainActivity.EVENT_FRAGMENT + 1];
        items[MainActivity.DASHBOARD_FRAGMENT] = newItem(R.string.dashboard, R.drawable.dashboard_step_ico);
        if(COMMONUTIL.isLanguageKorea() || COMMONUTIL.isCountryKorea(MainApplication.getApplication())) {
            items[MainActivity.BALANCE_MEMBERSHIP_FRAGMENT] = newItem(R.string.the_balance_membership, R.drawable.dashboard_star_ico_on);
        }
        items[MainActivity.MYPAGE_FRAGMENT] = newItem(R.string.about_me, R.drawable.register_info1_man_ico);
        items[MainActivity.SUPPORT_FRAGMENT] = newItem(R.string.support, R.drawable.document_img);
        items[MainActivity.SETTINGS_FRAGMENT] = newItem(R.string.settings, R.drawable.dashbaord_synced_ico);
        items[MainActivity.NEWFEATURE_FRAGMENT] = newItem(R.string.new_feature, R.drawable.activity_icon_01);
        items[MainActivity.WALKINGSCORE_FRAGMENT] = newItem(R.string.sound_walking, R.drawable.dashboard_walking_score_ico);
        items[MainActivity.BODYBALANCE_FRAGMENT] = newItem(R.string.body_balance, R.drawable.dashboard_body_balance_ico);
        items[MainActivity.NEWTREND_FRAGMENT] = newItem(R.string.new_trendpage_title, R.drawable.dashboard_distance_ico);
        items[MainActivity.SLEEP_FRAGMENT] = newItem(R.string.sleep_page, R.drawable.dashboard_sleep_ico);
        items[MainActivity.EVENT_FRAGMENT] = newItem(R.string.quadevex_walking_event_calendar, R.drawable.coin_img);
        mMenuItems = new ArrayList<>(Arrays.asList(items));
        mMenuAdapter = new MenuCustomAdapter(getActivity(), mMenuItems);
        mDrawerListView.setAdapter(mMenuAdapter);

        // The host has set its own menu icon on the toolbar; a tap on it opens or closes the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDrawerOpen()) {
                    closeDrawer();
                } else {
                    mDrawerLayout.openDrawer(mFragmentContainerView);
                }
            }
        });
    }

    private MenuCustomItem newItem(int titleRes, int imageRes) {
        String title = getString(titleRes);
        return new MenuCustomItem(title, title, false, imageRes);
    }

    /**
     * Marks the row of the screen now shown; the adapter colours the checked row.
     */
    public void setDrawerItem(int position) {
        for(int i = 0; i < mMenuItems.size(); i++) {
            mMenuItems.get(i).setCheck(i == position);
        }
        mMenuAdapter.notifyDataSetChanged();
    }

    public void selectItem(int position) {
        closeDrawer();
        mListener.onNavigationDrawerItemSelected(position);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
