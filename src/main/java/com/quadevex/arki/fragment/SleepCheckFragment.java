/*
 * Shows the signed-in user's sleep history as a scrolling list covering two weeks at a time,
 * beginning at the shared DATAUTIL.curSleepDate. Once the login request returns the user id,
 * drawList reads two weeks of records from DBManager and flattens them into a header row per day
 * followed by that day's sleep rows. Days that have no local list are fetched from the server, and
 * drawList runs again after the last reply. The footer button moves the window back two weeks;
 * scrolling hard at the top moves it forward again, but never past today.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.SleepDetailActivity;
import com.quadevex.arki.adapter.SleepMainListAdapter;
import com.quadevex.arki.item.SleepMainListItem;
import com.quadevex.arki.item.SleepWeekListItem;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.network.ISleepRequestListener;
import com.quadevex.arki.network.IUserIDListener;
import com.quadevex.arki.network.QuadevexClient;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class SleepCheckFragment extends Fragment {
    private ListView listView;
    private Context mContext;    //Context
    /**
     * Flat row list handed to the adapter: each day adds a header item whose Title is the day
     * text, followed by record items whose Title is empty.
     */
    private ArrayList<SleepMainListItem> data;
    private SleepMainListAdapter adapter;
    private Button btnLoadExtra;
    /**
     * Stays 0 until the footer button has been attached, which keeps it from being added again on
     * every redraw.
     */
    private int flag = 0;
    private DBManager dbManager;
    Toolbar mainToolbar;
    AnimationDrawable loadingAnim;

    /**
     * After a rebuild, true means the list can be shown and the loading overlay hidden;
     * drawListRefresh reads it.
     */
    private boolean loadingCount = false;
    /**
     * Code in this class only ever sets this to true, so once any day sets it, it stays true for
     * the life of the fragment.
     */
    private boolean loadingCount2 = false;
    private FrameLayout loadingPage;
    /**
     * Counts the empty records (start equals end) within the day being built and is reset for each
     * day.
     */
    private int count_no_data = 0;
    /**
     * Sign-up time in milliseconds. If parsing fails it stays 0; days before it are never
     * requested from the server.
     */
    private long parsedDateTime = 0;
    private TextView textViewGlobal;

    private ImageView ani;

    /**
     * Walks up from pos to the nearest row with a non-empty title, which is the header of the day
     * that row belongs to. With a header at 2 and records at 3 and 4, GetPrevious(4) returns the
     * header's title; if there is no header, it returns "".
     */
    public String GetPrevious(int pos) {
        for (int i = pos; i >= 0; i--){
            if (!adapter.getItem(i).Title.isEmpty())
                return adapter.getItem(i).Title;
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sleep_list_page, container, false);
        mContext = getActivity();
        dbManager = DBManager.getInstance(mContext);
        listView = (ListView) v.findViewById(R.id.sleeplistview);
        textViewGlobal = (TextView) v.findViewById(R.id.global_text);
        loadingPage = (FrameLayout) v.findViewById(R.id.loading_page);
        ani = (ImageView) v.findViewById(R.id.ani_loading);
        count_no_data = 0;
        btnLoadExtra = new Button(mContext);
        btnLoadExtra.setBackgroundResource(R.drawable.sleep_list_more_btn);
        btnLoadExtra.setText("          " + mContext.getString(R.string.get_sleep_data_btn));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", btnLoadExtra);
        btnLoadExtra.setTextSize(14);

        mainToolbar = (Toolbar) v.findViewById(R.id.main_toolbar);

        // One AnimationDrawable is shared by every refresh and scroll path, so start and stop here
        // act on the same running animation.
        loadingAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading_anim);

        // Date.toString() is always written in English, so it has to be parsed with an English locale
        SimpleDateFormat sdf = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.US);
        Date parsedDate;
        try {
            // Round-tripping through Date.toString() keeps only whole seconds, so parsedDateTime
            // has second precision.
            parsedDate = sdf.parse(ParseUser.getCurrentUser().getCreatedAt().toString());
            parsedDateTime = parsedDate.getTime(); //현재 유저의 가입일시
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click moves the window two weeks further back and redraws it.
                new loadMoreListView().execute();
            }
        });
        data = new ArrayList<>();
        // curSleepDate is static state in DATAUTIL; the footer, the scroll listener and the server
        // callbacks all redraw from it, so changes made there carry across this fragment.
        DATAUTIL.curSleepDate = CalendarManager.getNowDay();

        // Nothing is drawn until esLoginRequest calls back with the id that drawList passes to the
        // server requests.
        if(ParseUser.getCurrentUser().getObjectId() != null) {
            QuadevexClient.esLoginRequest(new IUserIDListener() {
                @Override
                public void onRequestComplete(String userObjectId) {
                    mUserObjectId = userObjectId;
                    drawList(DATAUTIL.curSleepDate, userObjectId);
                }
            });
        }
        return v;
    }
    private String mUserObjectId;
    /**
     * The background step only posts a Runnable to the UI thread, because drawList changes views;
     * the date shift and the redraw both run on the UI thread.
     */
    public class loadMoreListView extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 14 * 86400000 = 1,209,600,000 ms, which is two weeks and still fits in an
                    // int.
                    DATAUTIL.curSleepDate -= 14 * 86400000; //2주씩 날짜 지정
                    if (CalendarManager.getNowDay() == DATAUTIL.curSleepDate) {
                        return;
                    }
                    drawList(DATAUTIL.curSleepDate, mUserObjectId);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Counts onScroll calls in a row, during an active scroll, in which the first visible row is
     * 0; onScrollStateChanged uses it to spot a pull at the top.
     */
    private int scrollFirstCount;
    /**
     * Used only to delay the forward redraw by one second; the Handler is bound to the looper of
     * the thread that built the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Redraws from whatever curSleepDate holds when it runs, not from the value at the time it was
     * posted.
     */
    class callDrawHandler implements Runnable{
        @Override
        public void run(){
            drawList(DATAUTIL.curSleepDate, mUserObjectId);
        }
    }

    private boolean backToRecent;
    /**
     * Rebuilds data from scratch for the two weeks starting at fromTime, asks the server for the
     * missing days, then hands the result to drawListRefresh. Server replies call it again, so it
     * can run many times for one window.
     */
    private void drawList(long fromTime, String userObjectId) {
        String start_date = CalendarManager.changeSleepDis(fromTime);
        ((AppCompatActivity) mContext).getSupportActionBar().setTitle(Html.fromHtml("<font>" + mContext.getResources().getString(R.string.sleep_page) + "</font>" +
                "&nbsp" +
                "<font size='-10' color='#9aa0a5'>" +
                "<small><small>" +
                start_date +
                "</small></small></font>"));

        //loadingCount true : 화면에 보여줄 마지막 데이터까지 리스트에 붙은 상태
        loadingCount = false;
        ArrayList<SleepData> arr = new ArrayList<>();  //디비에서 가져온 데이터를 저장할 ArrayList ( 날짜 구분해서 리스트아이템포지션을 만들기 위해서 따로 뺌 )
        ArrayList<SleepWeekListItem> arrDays = dbManager.getTwoWeekSleepData(fromTime); //2주치 데이터 가져오기.
        // A null result returns before data.clear(), so the list on screen stays as it was.
        if (arrDays == null)
            return;
        String dayString;
        int latchMaxCount = 0;
        // Counts the days that have no local list and are not before sign-up, the ones asked from
        // the server below; the latch needs that many server callbacks before it reaches zero.
        for (int latchCount = 0; latchCount < arrDays.size(); latchCount++){
            if (arrDays.get(latchCount).getArrayList() == null && CalendarManager.getDay(parsedDateTime) <= arrDays.get(latchCount).getDate())
                latchMaxCount++;
        }

        // The latch is never awaited; it only counts replies, so the UI thread never blocks.
        final CountDownLatch latch = new CountDownLatch(latchMaxCount);

        data.clear();
        for (int i1 = 0; i1 < arrDays.size(); ++i1) {

            count_no_data = 0;

            arr = arrDays.get(i1).getArrayList();
            // A zero date is replaced only here, after the latch loop above has already counted
            // the days.
            if (arrDays.get(i1).getDate() == 0)
                arrDays.get(i1).setDate(CalendarManager.getRealNowTimeMill());

            String aString = CalendarManager.changeMonth(arrDays.get(i1).getDate());
            String dString = CalendarManager.changeMDay(arrDays.get(i1).getDate());
            dayString = "";
            if (aString != null && dString != null) {
                dayString = aString + mContext.getString(R.string.month_sleepdata) + " " + dString + mContext.getString(R.string.day_sleepdata);
                // The header row carries only the day text; its all-zero fields make no sleep
                // values, and GetPrevious finds it by its non-empty title.
                SleepMainListItem item10 = new SleepMainListItem(dayString, (long)0, (long)0, "", 0, 0, (long)0, (long)0, (long)0);
                if (item10 == null) {
                    break;
                }
                data.add(item10);
            }

            if(arr != null) {
                if (DATAUTIL.sleepTag == false) {
                    loadingCount2 = true;
                }
                for (int i = 0; i < arr.size(); i++ ) {
                    loadingPage.setVisibility(View.VISIBLE);

                    SleepMainListItem item;
                    if (arr.get(i) == null)
                        break;

                    // Only the last record of a day can set loadingCount to true, and each later
                    // day overwrites it, so its value after the loop comes from the last day
                    // processed.
                    if (i == arr.size()-1) {
                        if(loadingCount2 == true)
                            loadingCount = true;
                        else
                            loadingCount = false;
                    } else {
                        loadingCount = false;
                    }
                    // Equal start and end marks a record with no sleep. A placeholder row is added
                    // only when the day holds one record, so a day with two empty records gets no
                    // rows besides its header.
                    if (arr.get(i).getSleepEnd() == arr.get(i).getSleepStart()) {
                        count_no_data++;
                        if (count_no_data == 1 && arr.size() < 2) {
                            item = new SleepMainListItem("",(long)0, (long)0,"", 0, 0, (long)0, (long)0,  (long)0);
                            data.add(item);
                        }
                    }
                    else {
                        item = new SleepMainListItem("",
                                arr.get(i).getSleepStart(),
                                arr.get(i).getSleepEnd(),
                                arr.get(i).getSleepGraph().toString(),
                                (arr.get(i).getRestlessCount()),
                                arr.get(i).getWakeupCount(),
                                arr.get(i).getDeepStart(),
                                arr.get(i).getTotalTime(),
                                arr.get(i).getSleepBadTime());
                        data.add(item);
                    }

                }
            } else {
                if (DATAUTIL.syncTag) { //동기화 태그가 있다면
                    loadingCount = false;
                    loadingPage.setVisibility(View.VISIBLE);
                    if(CalendarManager.getDay(parsedDateTime) > arrDays.get(i1).getDate()) { //가입일 이전 날짜라면
                        // The break leaves the whole day loop, so every later entry in arrDays is
                        // skipped, headers included.
                        break; //더 이상 서버에 요청하지 않음
                    } else {
                        loadingCount2 = true;
                        // The reply body is ignored; the callback only counts down.
                        QuadevexClient.getSleepForSleepPage(mContext, arrDays.get(i1).getDate(), userObjectId, new ISleepRequestListener() {
                            @Override
                            public void onRequestComplete(String str) {
                                latch.countDown();
                                // With three missing days the latch starts at 3, and the third
                                // reply triggers the redraw; earlier replies only count down.
                                if (latch.getCount() == 0) {
                                    drawList(DATAUTIL.curSleepDate, mUserObjectId);
                                }
                            }
                        });
                    }
                }
           }
        }

        // Runs even when server requests are still pending; their final callback calls drawList
        // again, which rebuilds data and calls this again.
        drawListRefresh();
    }




    private void drawListRefresh () { //리스트 재그리기: drawList에서 호출됨
        // A new adapter over the shared data list is built on every redraw, and the listeners
        // below are set again each time.
        adapter = new SleepMainListAdapter(mContext, data);
        if(flag == 0){
            listView.addFooterView(btnLoadExtra);
            flag = flag + 1;
        }

        // Shows the first row's title in the fixed header, or "" when row 0 has no title.
        textViewGlobal.setText(GetPrevious(0));

        if (loadingCount) { //데이터 로딩이 완료되었을 때 (화면에 보여줄 마지막 데이터가 로딩되었거나, 진행되지 않았을때)
            loadingPage.setVisibility(View.GONE);
            ani.setImageDrawable(loadingAnim);
            loadingAnim.stop();
            listView.setAdapter(adapter);
        } else {
            // Otherwise the overlay and the animation stay on only while both sync and sleep tags
            // are set.
            if(DATAUTIL.syncTag && DATAUTIL.sleepTag) {
                loadingPage.setVisibility(View.VISIBLE);
                ani.setImageDrawable(loadingAnim);
                loadingAnim.start();
                listView.setAdapter(adapter);
            } else {
                loadingPage.setVisibility(View.GONE);
                ani.setImageDrawable(loadingAnim);
                loadingAnim.stop();
                listView.setAdapter(adapter);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), SleepDetailActivity.class); //수면상세페이지로 이동
                SleepMainListItem item = new SleepMainListItem();
                // The item made on the line before is replaced at once by the row at the clicked
                // position, which goes to SleepDetailActivity under "dataItem".
                item = (SleepMainListItem) parent.getAdapter().getItem(position);
                i.putExtra("dataItem", item);
                startActivity(i);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mScrollState = 0;
            private boolean scrollLock = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                // More than one onScroll call at the top during a scroll counts as pulling for
                // newer data.
                if(scrollFirstCount > 1){
                    scrollFirstCount = 0;
                    if(CalendarManager.getNowDay() > DATAUTIL.curSleepDate){
                        // Moves the window two weeks forward, but not past today: from 28 days ago
                        // it goes to 14 days ago; from 7 days ago, min(today + 7 days, today)
                        // gives today.
                        DATAUTIL.curSleepDate = Math.min(DATAUTIL.curSleepDate + 14 * 86400000, CalendarManager.getNowDay()); //2주씩 날짜 지정
                        loadingPage.setVisibility(View.VISIBLE);
                        ani.setImageDrawable(loadingAnim);
                        loadingAnim.start();
                        Toast.makeText(mContext, mContext.getString(R.string.sleep_page_call_loading), Toast.LENGTH_SHORT).show();
                        // The redraw is delayed one second, so the overlay and the toast can show
                        // first.
                        mHandler.postDelayed(new callDrawHandler(), 1000);
                    }
                }
                // State 0 is idle, so stopping the scroll clears a half-built pull count.
                if(scrollState == 0){ scrollFirstCount = 0;}

                Log.i("NKEK_scrollState", "scrollState : " + scrollState);
            }

            @Override
            public void onScroll(AbsListView list, int firstItem, int visibleCount, int totalCount){
                // Only scrolls that are under way count; before the first state change
                // mScrollState is 0, so early onScroll calls do nothing.
                if (mScrollState != 0) {
                    if(firstItem == 0){
                        scrollFirstCount++;
                    }else{
                        scrollFirstCount = 0;
                    }

                    Log.i("NKEK_scrollState", "list.getCheckedItemPosition() : " + visibleCount +" / firstItem : " + firstItem + " / totalCount : " + totalCount);
                    {
                        for (int i = 0; i < visibleCount; i++) {
                            View v = list.getChildAt(i);
                            // the load-more footer, always last, has no title
                            if (v == null || v.findViewById(R.id.sleep_title) == null)
                                break;
                            TextView textViewHeaderTitle = (TextView) v.findViewById(R.id.sleep_title);
                            // When the top visible child is a header, the fixed header shows its
                            // text directly.
                            if (i == 0) {
                                v.getTop();
                                v.getHeight();
                                if (textViewHeaderTitle.getVisibility() == View.VISIBLE)
                                    textViewGlobal.setText(textViewHeaderTitle.getText());
                            }

                            // When the second child is a header, the fixed header shows the day
                            // that the first visible row belongs to, found by walking back from
                            // firstItem.
                            if (i == 1) {
                                if (textViewHeaderTitle.getVisibility() == View.VISIBLE)
                                    textViewGlobal.setText(GetPrevious(firstItem));
                            }
                        }
                    }

                    // Only the call that sets the lock posts a release, so the lock clears 5 s
                    // after that call, not after the last one.
                    if (!scrollLock) {
                        scrollLock = true;
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A layout is requested before the lock is released, five seconds
                                // after it was set.
                                listView.requestLayout();
                                scrollLock = false;
                            }
                        }, 5000); // 5초 후 잠금 해제
                    }
                }
            }
        });
    }
}
