/*
 * Shows the user's step history as a scrollable bar chart with hourly, daily, weekly and monthly
 * tabs, plus summary text beneath it. onCreateView loads hourly step records from DBManager and
 * derives the daily, weekly and monthly lists from them through COMMONUTIL. It also builds two
 * timestamp-keyed tables: per-hour extra data, and per-day step totals split into four six-hour
 * periods. Each tab click calls setData, drawText and defaultChartSet in that order, because
 * drawText reads the data set that setData has just built. The tab then converts the shared
 * mTimeMill to its own period, centers the matching bar and fills the details through
 * barItemSelected. Dragging the chart updates mTimeMill from the centered bar and calls
 * barItemSelected too. Flags shared between the listeners keep tab-driven scrolling from being
 * handled a second time as a drag.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.ActiveStepPercentage;
import com.quadevex.arki.model.DailyStepData;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.MonthlyData;
import com.quadevex.arki.model.PedoExtraData;
import com.quadevex.arki.model.WeeklyStepData;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.util.UNITUTIL;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Selection is driven by the chart's gesture listener and the tab click listeners. Bar
 * highlighting is turned off in setData, so the selected bar is shown only by recoloring it in
 * setBarColors.
 */
public class WalkingTrendFragment extends Fragment implements OnChartValueSelectedListener {
    private BarChart mChart;
    private BarData data;
    private Context mContext;
    /**
     * Source list for every tab. It is null when the database returns no hourly records, and each
     * tab handler checks this before touching the chart.
     */
    private ArrayList<HourlyStepData> stepHourlyList;
    /**
     * Derived from the hourly list. setData rebuilds this list and the weekly list on every call;
     * the monthly list is built only in onCreateView.
     */
    private ArrayList<DailyStepData> stepDailyList;
    private ArrayList<WeeklyStepData> stepWeeklyList;
    private ArrayList<MonthlyData> stepMonthlyList;
    private LinearLayout newTrendHourlyTab, newTrendDailyTab, newTrendWeeklyTab, newTrendMonthlyTab, notHourlyModeView;
    private FrameLayout hourlyModeHiphPowerBox, weeklyHighDate, notHourlyModePercentageBox;
    /**
     * One slot per hour of today, filled from the hourly extra-data table by drawText in hourly
     * mode. barItemSelected works on a local array of the same name instead of this one.
     */
    private int[] highPower = new int[24];
    /**
     * maxTime and maxHour hold the largest value and its index from the most recent scan, whether
     * done inline or by getMostData. trendMode is the current tab as one of the four mode
     * constants.
     */
    private int maxTime, maxHour, trendMode;
    private int dropStep;
    /**
     * Current bar data set, replaced by each setData call. drawText, both gesture callbacks,
     * barItemSelected and setBarColors read bar heights and colors from it by x index.
     */
    private BarDataSet set1;
    private TextView newTrendTotalStepText, graphMainLineStepCount, hourlyModeHighPowerMin;
    private TextView newTrendHourlyTabText, newTrendDailyTabText, newTrendWeeklyTabText, newTrendMonthlyTabText;
    private TextView newTrendDateText, newTrendKcalData, newTrendPowerHour, newTrendKmData;
    private TextView newTrendpageLongActiveText, newTrendCompare, newTrendPowerTime;
    private TextView newTrendDawn, newTrendMorning, newTrendAfternoon, newTrendNight;
    private TextView newTrendTodayTotalDateText, newTrendCompareUnit, newTrendPowerWeeklymodeDate;
    private TextView newTrendPowerWeeklyMinUnit;
    private ParseUser parseUser;
    private TextView newTrendpageHourMode, newTrendpagePastUnit, newTrendpageMostActiveTimeText, newTrendMaxSteps;
    private ImageView newTrendHourlyBetaImage;
    private boolean clickBarMode = false;
    private boolean tabClickStopCall;
    /**
     * trendMode takes these values. The axis label formatter compares trendMode against the
     * literals 0 to 3, so these numbers must stay in this order.
     */
    private static final int newTrendHourlyMode = 0;
    private static final int newTrendDailyMode = 1;
    private static final int newTrendWeeklyMode = 2;
    private static final int newTrendMonthlyMode = 3;
    /**
     * These tell barItemSelected who called it. whereCallGesture equals the hourly mode value and
     * whereCallTab equals the daily mode value. The tab switches compare whereFrom, which holds a
     * mode value, against both kinds of constant.
     */
    private static final int whereCallGesture = 0;
    private static final int whereCallTab = 1;
    private static final int whereCallMySelf = 2;
    /**
     * Mode of the last tab handled. Each tab reads it to pick the conversion of mTimeMill from the
     * previous period to its own. It starts at hourly.
     */
    private int whereFrom = 0;
    /**
     * Set by barItemSelected when a tab selects a bar and cleared when a new touch gesture starts.
     * While it is set, translate events neither rescale the axis nor select a bar.
     */
    private boolean stopFlag = false;
    private ScrollView newTrendScrollView;
    private int translateCount = 0;
    /**
     * Timestamp of the bar at the center of the view, carried across tab switches so that the new
     * tab lands on the period containing it. A value of 0 means the center was a padding bar, and
     * tabs then skip centering.
     */
    private long mTimeMill;
    /**
     * Keyed by the exact hour timestamp of each hourly record. Lookups add whole hours, in
     * milliseconds, to a day or week start.
     */
    private Hashtable<Long, PedoExtraData> pedoExtraDataHashTable;
    /**
     * Keyed by day start as returned by CalendarManager.changeDailyTime. Each value holds that
     * day's steps split into four six-hour periods.
     */
    private Hashtable<Long, ActiveStepPercentage> percentageHashTable;

    /**
     * True when the center bar index has moved since the last handled translate event, so repeated
     * events at the same position are ignored.
     */
    private boolean isChange = false;
    /**
     * False while a tab click is being processed, so that the scrolling caused by centerViewTo is
     * not handled as a drag.
     */
    private boolean isTabClicked = true;

    /**
     * Center index seen by the last translate event. It starts at -1 so that the first event
     * always counts as a change.
     */
    private int CurrentMid = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The fragment starts in hourly mode because onCreateView first builds the hourly chart
        // and text. It then switches to daily through a simulated tab click.
        trendMode = newTrendHourlyMode;
        // Seeds the shared timestamp with the current time, so the first tab click can convert it
        // and find today's bar.
        mTimeMill = CalendarManager.getRealNowTimeMill();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_walking_trend, container, false);
        mChart = (BarChart) v.findViewById(R.id.chart1);
        newTrendScrollView = (ScrollView) v.findViewById(R.id.new_trend_scrollview);
        newTrendHourlyTab = (LinearLayout) v.findViewById(R.id.new_trend_hourly_tab);
        newTrendDailyTab = (LinearLayout) v.findViewById(R.id.new_trend_daily_tab);
        newTrendWeeklyTab = (LinearLayout) v.findViewById(R.id.new_trend_weekly_tab);
        newTrendMonthlyTab = (LinearLayout) v.findViewById(R.id.new_trend_monthly_tab);
        graphMainLineStepCount = (TextView) v.findViewById(R.id.graph_main_line_step_count);
        newTrendHourlyTabText = (TextView) v.findViewById(R.id.new_trend_hourly_tab_text);
        newTrendDailyTabText = (TextView) v.findViewById(R.id.new_trend_daily_tab_text);
        newTrendWeeklyTabText = (TextView) v.findViewById(R.id.new_trend_weekly_tab_text);
        newTrendMonthlyTabText = (TextView) v.findViewById(R.id.new_trend_monthly_tab_text);
        newTrendDateText = (TextView) v.findViewById(R.id.new_trend_date_text);
        newTrendTotalStepText = (TextView) v.findViewById(R.id.new_trend_total_step_text);
        newTrendKcalData = (TextView) v.findViewById(R.id.new_trend_kcal_data);
        newTrendTodayTotalDateText = (TextView) v.findViewById(R.id.new_trend_today_total_date);
        newTrendKmData = (TextView) v.findViewById(R.id.new_trend_km_data);
        newTrendPowerHour = (TextView) v.findViewById(R.id.new_trend_power_hour);
        newTrendPowerTime = (TextView) v.findViewById(R.id.new_trend_power_time);
        newTrendDawn = (TextView) v.findViewById(R.id.new_trend_midnight);
        newTrendMorning = (TextView) v.findViewById(R.id.new_trend_dawn);
        newTrendAfternoon = (TextView) v.findViewById(R.id.new_trend_afternoon);
        newTrendNight = (TextView) v.findViewById(R.id.new_trend_sunset);
        newTrendCompare = (TextView) v.findViewById(R.id.new_trend_compare);
        newTrendCompareUnit = (TextView) v.findViewById(R.id.new_trend_compare_unit);
        newTrendpagePastUnit = (TextView) v.findViewById(R.id.new_trendpage_past_unit);
        weeklyHighDate = (FrameLayout) v.findViewById(R.id.weekly_high_date);
        newTrendpageMostActiveTimeText = (TextView) v.findViewById(R.id.new_trendpage_most_active_time_text);
        newTrendHourlyBetaImage = (ImageView) v.findViewById(R.id.new_trend_hourly_beta_image);
        notHourlyModeView = (LinearLayout) v.findViewById(R.id.not_hourly_mode_view);
        notHourlyModePercentageBox = (FrameLayout) v.findViewById(R.id.not_hourly_mode_percentage_box);
        hourlyModeHiphPowerBox = (FrameLayout) v.findViewById(R.id.hourly_mode_hiph_power_box);
        hourlyModeHighPowerMin = (TextView) v.findViewById(R.id.hourly_mode_high_power_min);
        newTrendpageHourMode = (TextView) v.findViewById(R.id.new_trendpage_hour_mode);
        newTrendPowerWeeklymodeDate = (TextView) v.findViewById(R.id.new_trend_power_weeklymode_date);
        newTrendPowerWeeklyMinUnit = (TextView) v.findViewById(R.id.new_trend_power_weekly_min_unit);
        newTrendpageLongActiveText = (TextView) v.findViewById(R.id.new_trendpage_long_active_text);
        newTrendMaxSteps = (TextView) v.findViewById(R.id.new_trend_max_steps);

        TextView newTrendKmText = (TextView) v.findViewById(R.id.new_trend_km_text);
        TextView newTrendCalUnit = (TextView) v.findViewById(R.id.new_trend_cal_unit);
        TextView newTrendCalText = (TextView) v.findViewById(R.id.new_trend_cal_text);
        TextView newTrendKmUnit = (TextView) v.findViewById(R.id.new_trend_km_unit);
        TextView newTrendStepsUnit = (TextView) v.findViewById(R.id.new_trend_steps_unit);

        // Light, semi-bold and bold faces come from shared Typeface fields in COMMONUTIL. The
        // fragment uses them as they are.
        hourlyModeHighPowerMin.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendpageMostActiveTimeText.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendpageHourMode.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendPowerWeeklyMinUnit.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendPowerWeeklymodeDate.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendpageLongActiveText.setTypeface(COMMONUTIL.nanumTypeface);

        newTrendPowerTime.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendPowerHour.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendKmText.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendCalUnit.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendCalText.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendKmUnit.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendKmData.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendKcalData.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendTodayTotalDateText.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendpagePastUnit.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendCompareUnit.setTypeface(COMMONUTIL.nanumTypeface);
        newTrendDateText.setTypeface(COMMONUTIL.nanumTypeface);

        newTrendCompare.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendNight.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendAfternoon.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendMorning.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendDawn.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendTotalStepText.setTypeface(COMMONUTIL.sansLightTypeface);
        newTrendStepsUnit.setTypeface(COMMONUTIL.sansSemiBoldTypeface);
        graphMainLineStepCount.setTypeface(COMMONUTIL.sansSemiBoldTypeface);
        newTrendHourlyTabText.setTypeface(COMMONUTIL.sansBoldTypeface);
        newTrendDailyTabText.setTypeface(COMMONUTIL.sansBoldTypeface);
        newTrendWeeklyTabText.setTypeface(COMMONUTIL.sansBoldTypeface);
        newTrendMonthlyTabText.setTypeface(COMMONUTIL.sansBoldTypeface);

        // Supplies the user profile to UNITUTIL when steps are converted to distance and calories.
        parseUser = ParseUser.getCurrentUser();
        // A stored width of 0 is treated as unset, and the chart keeps its layout width.
        if (SleepDataSharedpreference.getInstance().getDpWidth() != 0) {
            mChart.setMinimumWidth(SleepDataSharedpreference.getInstance().getDpWidth());
        }
        stepHourlyList = new ArrayList<>();
        stepDailyList = new ArrayList<>();
        stepWeeklyList = new ArrayList<>();
        stepMonthlyList = new ArrayList<>();
        // Replaces the empty list above with the database result, which may be null.
        stepHourlyList = DBManager.getInstance(mContext).getAllHourlyStepCount();

        // With no hourly records, the derived lists stay empty and set1 and both hash tables stay
        // null. Every tab checks for this and leaves the chart empty.
        if (stepHourlyList != null) {
            // The weekly and monthly lists are both aggregated from the daily list, not from the
            // hourly one.
            stepDailyList = COMMONUTIL.getAllDailyStepCount(stepHourlyList);
            stepWeeklyList = COMMONUTIL.getAllWeeklyStepCount(stepDailyList);
            stepMonthlyList = COMMONUTIL.getAllMonthlyStepCount(stepDailyList);

            // Must be built before drawText(0), which reads today's hourly high-power values from
            // this table.
            pedoExtraDataHashTable = getPedoExtraHashData();

            // Builds the hourly chart first so that drawText has a data set to read. The daily tab
            // click later in this method replaces it.
            setData(0);
            drawText(0);

            // Built after the first drawText, because only barItemSelected reads it. The first
            // barItemSelected call comes from the daily tab click at the end of this method.
            percentageHashTable = hashMode();
        }

        // Finds the hour with the most high-power time. The comparison is strict, so ties keep the
        // earliest hour. For example, if hours 8 and 17 both hold 12 and nothing is higher,
        // maxHour is 8.
        if (highPower != null) {
            maxTime = highPower[0];
            maxHour = 0;
            for (int i = 1; i < highPower.length; i++) {
                if (highPower[i] > maxTime) {
                    maxTime = highPower[i];
                    maxHour = i;
                }
            }
        }

        // Applies the hourly axis limit because trendMode is still hourly at this point.
        defaultChartSet();

        // Each x value is a period timestamp stored as a decimal string, and padding bars carry an
        // empty string. The formatter parses the timestamp back and formats it according to the
        // current tab, leaving padding labels blank.
        mChart.getXAxis().setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                String timeLine = "";
                if (trendMode == 0) {
                    if (original.equals("")) {
                        timeLine = "";
                    } else {
                        timeLine += CalendarManager.changeHour(Long.parseLong(original));
                    }
                } else if (trendMode == 1) {
                    if (original.equals("")) {
                        timeLine = "";
                    } else {
                        timeLine += CalendarManager.changeDay(Long.parseLong(original));
                    }
                } else if (trendMode == 2) {
                    if (original.equals("")) {
                        timeLine = "";
                    } else {
                        timeLine = CalendarManager.changeWeek(Long.parseLong(original));
                    }
                } else {
                    if (original.equals("")) {
                        timeLine = "";
                    } else {
                        timeLine = CalendarManager.changeMonth(Long.parseLong(original));
                    }
                }
                return timeLine;
            }
        });


        mChart.setOnChartGestureListener(new OnChartGestureListener() {

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                // A new touch clears the tab's hold, so translate events in this drag can select
                // bars again.
                stopFlag = false;

                // The center of the visible window is the average of its edge indices. With 13
                // bars visible from index 10 to 22, the center is 16. A negative result is clamped
                // to 1.
                int index = (mChart.getLowestVisibleXIndex() + mChart.getHighestVisibleXIndex()) / 2;
                if (index < 0) {
                    index = 1;
                }

                long timeMill = 0;

                // Padding bars have empty labels, so timeMill stays 0 when the center is padding.
                if (mChart.getXValue(index) != null && !mChart.getXValue(index).equals("")) {
                    timeMill = Long.parseLong(mChart.getXValue(index));
                }
                long max = 0;
                // Finds the tallest bar among the visible ones so the axis can be fitted to what
                // is on screen.
                for (int i = mChart.getLowestVisibleXIndex(); i <= mChart.getHighestVisibleXIndex(); i++) {
                    long entryValue = (long) set1.getYValForXIndex(i);
                    if (entryValue > max) {
                        max = entryValue;
                    }
                }
                // Shows the raw maximum, then sets the axis top to 1.2 times it. For 8000 steps
                // the axis becomes 9600, so the tallest bar fills about 83% of the height. A zero
                // maximum keeps the axis top set by defaultChartSet.
                newTrendMaxSteps.setText("max : " + max);
                max = (long) (max * 1.2);
                if (max > 0) {
                    mChart.getAxisLeft().setAxisMaxValue(max);
                    mChart.notifyDataSetChanged();
                }

                // Records the center bar's period for the next tab switch. A padding center stores
                // 0, and the tabs then skip centering.
                mTimeMill = timeMill;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

                // Same center computation as at gesture start, but here a negative result is
                // clamped to 0.
                int index = (mChart.getLowestVisibleXIndex() + mChart.getHighestVisibleXIndex()) / 2;
                if (index < 0) {
                    index = 0;
                }

                if (CurrentMid != index) {
                    isChange = true;
                    CurrentMid = index;
                }

                // A translate is acted on only when the center holds a real bar, the center has
                // moved, and no tab click is in progress.
                if (mChart.getXValue(index) != null && !mChart.getXValue(index).equals("")
                        && isChange && isTabClicked) {

                    // Cleared first, so further events at the same center are ignored until it
                    // moves again.
                    isChange = false;

                    long timeMill = Long.parseLong(mChart.getXValue(CurrentMid));

                    long max = 0;
                    for (int i = mChart.getLowestVisibleXIndex(); i <= mChart.getHighestVisibleXIndex(); i++) {
                        long entryValue = (long) set1.getYValForXIndex(i);
                        if (entryValue > max) {
                            max = entryValue;
                        }
                    }

                    newTrendMaxSteps.setText("max : " + max);

                    // While a tab's selection is held, the new maximum text is shown but the axis,
                    // mTimeMill and the selected bar stay as the tab left them.
                    if (!stopFlag) {
                        max = (long) (max * 1.2);
                        if (max > 0) {
                            mChart.getAxisLeft().setAxisMaxValue(max);
                            mChart.notifyDataSetChanged();
                        }

                        mTimeMill = timeMill;

                        // Passes the gesture caller code, and barItemSelected checks stopFlag
                        // again before it acts.
                        barItemSelected(CurrentMid, timeMill, whereCallGesture);
                    }
                }
            }
        });

        mChart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        newTrendHourlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no hourly data, no tab state changes at all, not even whereFrom.
                if (stepHourlyList == null) {
                    return;
                }

                // Blocks translate handling while setData and centerViewTo move the chart. The
                // flag is restored at the end of the handler.
                isChange = false;
                isTabClicked = false;

                tabClickStopCall = true;
                trendMode = newTrendHourlyMode;

                newTrendHourlyTabText.setTextColor(getResources().getColor(R.color.black));
                newTrendHourlyBetaImage.setImageResource(R.drawable.activity_trend_walk_hourly_beta_on);
                newTrendDailyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendWeeklyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendMonthlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                // Order matters: setData replaces set1 and the chart data, drawText reads set1,
                // and defaultChartSet resets the axis top and the 13-bar window for the new data.
                setData(newTrendHourlyMode);
                drawText(newTrendHourlyMode);
                defaultChartSet();

                // Converts the previous tab's timestamp to an hour timestamp. The case labelled
                // whereCallTab has the daily mode value, so it handles arrival from the daily tab.
                // Every other source, including hourly, uses changeHourly.
                if (mTimeMill != 0) {
                    long myTime = CalendarManager.changeHourly(mTimeMill);
                    switch (whereFrom) {
                        case whereCallTab:
                            myTime = CalendarManager.changeHourlyFromDaily(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        case newTrendWeeklyMode:
                            myTime = CalendarManager.changeHourlyFromWeekly(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        case newTrendMonthlyMode:
                            myTime = CalendarManager.changeHourlyFromMonthly(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        default:
                            mTimeMill = myTime;
                            break;
                    }
                    // Linear search for the bar whose hour timestamp equals mTimeMill. If none
                    // matches, the view stays wherever setData left it.
                    for (int index = 0; index < stepHourlyList.size(); index++) {
                        if (stepHourlyList.get(index).getStepDataTime() == mTimeMill) {
                            // Adds the six padding bars at the start of the data set. A match at
                            // list index 40 is chart bar 46.
                            int ind = index + 6;

                            newTrendMaxSteps.setText("max : 20000");

                            mChart.centerViewTo(ind, 0, YAxis.AxisDependency.LEFT);

                            // As a tab call, this sets stopFlag, so the translate events from
                            // centering do not reselect another bar.
                            barItemSelected(ind, mTimeMill, whereCallTab);

                        }
                    }
                }

                // Records hourly as the source for the next tab's time conversion.
                whereFrom = newTrendHourlyMode;

                isTabClicked = true;
            }
        });

        newTrendDailyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other tabs, an empty data case still falls through to update
                // whereFrom and isTabClicked below.
                if (stepHourlyList != null) {

                    isChange = false;
                    isTabClicked = false;

                    tabClickStopCall = true;
                    trendMode = newTrendDailyMode;

                    newTrendHourlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                    newTrendHourlyBetaImage.setImageResource(R.drawable.activity_trend_walk_hourly_beta_off);
                    newTrendDailyTabText.setTextColor(getResources().getColor(R.color.black));
                    newTrendWeeklyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                    newTrendMonthlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                    setData(newTrendDailyMode);
                    drawText(newTrendDailyMode);
                    defaultChartSet();

                    if (mTimeMill != 0) {
                        // The case labelled whereCallGesture has the hourly mode value, so it
                        // converts from an hour timestamp. Weekly and monthly sources use their
                        // own conversions, and anything else goes through changeDailyTime.
                        long myTime = CalendarManager.changeDailyTime(mTimeMill);
                        switch (whereFrom) {
                            case whereCallGesture:
                                myTime = CalendarManager.changeDailyFromHourly(mTimeMill);
                                mTimeMill = myTime;
                                break;
                            case newTrendWeeklyMode:
                                myTime = CalendarManager.changeDailyFromWeekly(mTimeMill);
                                mTimeMill = myTime;
                                break;
                            case newTrendMonthlyMode:
                                myTime = CalendarManager.changeDailyFromMonthly(mTimeMill);
                                mTimeMill = myTime;
                                break;
                            default:
                                mTimeMill = myTime;
                                break;
                        }

                        for (int index = 0; index < stepDailyList.size(); index++) {
                            // Matches on the day start timestamp, the same value that setData
                            // stores in the x labels for daily bars.
                            if (stepDailyList.get(index).getStepDataTime() == mTimeMill) {
                                int ind = index + 6;

                                float barWidth = 6.55f;
                                float from = ind - barWidth;
                                mChart.centerViewTo(ind, 0, YAxis.AxisDependency.LEFT);

                                // Shows the daily axis top set by defaultChartSet, before
                                // barItemSelected updates the details.
                                newTrendMaxSteps.setText("max : 50000");

                                barItemSelected(ind, mTimeMill, whereCallTab);

                            }
                        }
                    }
                }

                whereFrom = newTrendDailyMode;

                isTabClicked = true;
            }
        });

        newTrendWeeklyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepHourlyList == null) {
                    return;
                }

                isTabClicked = false;
                isChange = false;

                tabClickStopCall = true;

                trendMode = newTrendWeeklyMode;
                newTrendHourlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendHourlyBetaImage.setImageResource(R.drawable.activity_trend_walk_hourly_beta_off);
                newTrendDailyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendWeeklyTabText.setTextColor(getResources().getColor(R.color.black));
                newTrendMonthlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                setData(newTrendWeeklyMode);
                drawText(newTrendWeeklyMode);
                defaultChartSet();

                if (mTimeMill != 0) {
                    // whereCallGesture here means arrival from the hourly tab and whereCallTab
                    // means arrival from the daily tab, by their shared numeric values.
                    long myTime = CalendarManager.changeWeeklyTime(mTimeMill);
                    switch (whereFrom) {
                        case whereCallGesture:
                            myTime = CalendarManager.changeWeeklyFromHourly(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        case whereCallTab:
                            myTime = CalendarManager.changeWeeklyFromDaily(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        case newTrendMonthlyMode:
                            myTime = CalendarManager.changeWeeklyFromMonthly(mTimeMill);
                            mTimeMill = myTime;
                            break;
                        default:
                            mTimeMill = myTime;
                            break;
                    }

                    for (int index = 0; index < stepWeeklyList.size(); index++) {
                        // Weekly bars are matched by week start time, the same value setData uses
                        // for weekly x labels.
                        if (stepWeeklyList.get(index).getstepDataTimeWeekStart() == mTimeMill) {
                            int ind = index + 6;

                            float barWidth = 6.55f;
                            float from = ind - barWidth;
                            mChart.centerViewTo(ind, 0, YAxis.AxisDependency.LEFT);
                            newTrendMaxSteps.setText("max : 250000");

                            barItemSelected(ind, mTimeMill, whereCallTab);

                        }
                    }
                } else {
                    // Reached only when mTimeMill is 0, which happens when the center bar at the
                    // last gesture start was padding. No bar is centered in that case.
                    Toast.makeText(mContext, "newTrendDailyTab mTimeMill = 0", Toast.LENGTH_SHORT).show();
                }

                whereFrom = newTrendWeeklyMode;

                isTabClicked = true;
            }
        });

        newTrendMonthlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepHourlyList == null) {
                    return;
                }

                isTabClicked = false;
                isChange = false;

                tabClickStopCall = true;
                trendMode = newTrendMonthlyMode;
                newTrendHourlyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendHourlyBetaImage.setImageResource(R.drawable.activity_trend_walk_hourly_beta_off);
                newTrendDailyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendWeeklyTabText.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                newTrendMonthlyTabText.setTextColor(getResources().getColor(R.color.black));
                setData(newTrendMonthlyMode);
                drawText(newTrendMonthlyMode);
                defaultChartSet();

                if (mTimeMill != 0) {
                    // One conversion is used whatever tab came before, so whereFrom is not
                    // consulted here.
                    long myTime = CalendarManager.changeMonthlyFromEverywhere(mTimeMill);
                    mTimeMill = myTime;

                    for (int index = 0; index < stepMonthlyList.size(); index++) {
                        // Matches against the monthly list built in onCreateView, which setData
                        // does not rebuild.
                        if (stepMonthlyList.get(index).getStepDataTime() == mTimeMill) {
                            int ind = index + 6;

                            float barWidth = 6.55f;
                            float from = ind - barWidth;

                            mChart.centerViewTo(ind, 0, YAxis.AxisDependency.LEFT);

                            newTrendMaxSteps.setText("max : 500000");

                            barItemSelected(ind, mTimeMill, whereCallTab);

                        }
                    }
                } else {
                    Toast.makeText(mContext, "newTrendDailyTab mTimeMill = 0", Toast.LENGTH_SHORT).show();
                }

                whereFrom = newTrendMonthlyMode;

                isTabClicked = true;
            }
        });

        // Runs the daily handler right away, so the view opens on the daily tab centered on
        // today's bar, converted from the initial hourly state.
        newTrendDailyTab.callOnClick();

        // Runs after the daily centering and scrolls the chart to the end of the data.
        drawChart2();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets the chart's fixed look and the axis top after each data change. The per-mode tops are
     * 20,000 steps an hour, 50,000 a day, 250,000 a week and 500,000 a month.
     */
    private void defaultChartSet() {

        if (trendMode == newTrendHourlyMode) {
            mChart.getAxisLeft().setAxisMaxValue(20000);
            newTrendMaxSteps.setText("max : 20000");
        } else if (trendMode == newTrendDailyMode) {
            mChart.getAxisLeft().setAxisMaxValue(50000);
            newTrendMaxSteps.setText("max : 50000");

        } else if (trendMode == newTrendWeeklyMode) {
            mChart.getAxisLeft().setAxisMaxValue(250000);
            newTrendMaxSteps.setText("max : 250000");

        } else {
            mChart.getAxisLeft().setAxisMaxValue(500000);
            newTrendMaxSteps.setText("max : 500000");
        }
        // Turning off drag deceleration keeps a drag from scrolling on after the finger lifts.
        mChart.setDragDecelerationEnabled(false);
        mChart.notifyDataSetChanged();
        // Fixing both limits at 13 bars removes horizontal zoom. The center of a 13-bar window
        // sits 6 bars from each edge, which matches the six padding bars setData adds to each end,
        // so the first and last real bars can be centered.
        mChart.setVisibleXRangeMaximum(13);
        mChart.setVisibleXRangeMinimum(13);
        mChart.setScaleYEnabled(false);
        mChart.setDrawBarShadow(false);
        mChart.setDescription("");
        mChart.setClickable(false);
        mChart.setFocusable(false);
        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDescription("");
        mChart.getAxisLeft().setDrawLabels(false);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.setDrawGridBackground(false);
        mChart.getXAxis().setLabelsToSkip(0);
        mChart.getXAxis().setTextColor(getResources().getColor(R.color.new_trend_time_line_text));
        mChart.getAxisLeft().setStartAtZero(true);
        mChart.getAxisRight().setStartAtZero(true);
        mChart.getAxisRight().setSpaceBottom(30);
        mChart.getAxisLeft().setSpaceBottom(30);
        mChart.getAxisRight().setDrawZeroLine(false);
        mChart.getAxisLeft().setDrawZeroLine(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setDrawAxisLine(false);
        mChart.getXAxis().setDrawLimitLinesBehindData(false);
        mChart.getAxisLeft().setZeroLineColor(getResources().getColor(R.color.transcolor));
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisLeft().setDrawAxisLine(false);
        mChart.getAxisRight().setZeroLineColor(getResources().getColor(R.color.transcolor));
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.setDrawBorders(false);
        mChart.getLegend().setEnabled(false);
    }

    private void drawChart2() {
        // Moving to the last x index scrolls the chart to its right end. With 13 bars visible, the
        // center then falls on the last real bar, six before the end.
        mChart.requestFocus(View.FOCUS_RIGHT);
        mChart.setBackgroundDrawable(getResources().getDrawable(R.drawable.trend_graph_bg));
        if (stepHourlyList != null) {
            mChart.moveViewToX(mChart.getXValCount() - 1);
        }
    }

    /**
     * Fills the summary area for a mode from the bar at the current view center. It must run after
     * setData, because it reads set1. At this point the window position may still be the one left
     * from the previous data set.
     */
    private void drawText(int mode) {
        // Start of today. Today's hourly entries are looked up as this value plus whole hours.
        long todayMill = CalendarManager.changeDailyTime(CalendarManager.getRealNowTimeMill());
        int mid = (mChart.getLowestVisibleXIndex() + mChart.getHighestVisibleXIndex()) / 2;
        int pedo, yesterdayPedo;
        switch (mode) {
            case newTrendHourlyMode:
                pedo = (int) set1.getYValForXIndex(mid);
                // With no extra data for midnight today, the hourly high-power slots keep their
                // previous values.
                if (pedoExtraDataHashTable.get(todayMill) != null) {
                    hourlyModeHighPowerMin.setText(pedoExtraDataHashTable.get(todayMill).getHighPower() + "");
                    for (int i = 0; i < 24; i++) {
                        // The hour offset stays within int range, since 23 hours is 82,800,000 ms.
                        // For example, i = 9 looks up todayMill + 32,400,000.
                        if (pedoExtraDataHashTable.get(i * 60 * 60 * 1000 + todayMill) != null) {
                            highPower[i] = pedoExtraDataHashTable.get(i * 60 * 60 * 1000 + todayMill).getHighPower();
                        }
                    }
                    // Same strict scan as in onCreateView: ties keep the earliest hour.
                    if (highPower != null) {
                        maxTime = highPower[0];
                        maxHour = 0;
                        for (int i = 1; i < highPower.length; i++) {
                            if (highPower[i] > maxTime) {
                                maxTime = highPower[i];
                                maxHour = i;
                            }
                        }
                    }

                }

                // Hourly mode shows the high-power box and hides the period-percentage views used
                // by the other modes.
                hourlyModeHiphPowerBox.setVisibility(View.VISIBLE);
                notHourlyModeView.setVisibility(View.GONE);
                notHourlyModePercentageBox.setVisibility(View.GONE);
                newTrendPowerWeeklymodeDate.setVisibility(View.GONE);
                newTrendTotalStepText.setText(pedo + "");
                graphMainLineStepCount.setText(pedo + "");
                newTrendDateText.setText(CalendarManager.getTodayKr());
                // The calorie figure for hourly mode comes from the shared DATAUTIL value, not
                // from the bar's steps.
                newTrendKcalData.setText((int) DATAUTIL.newTrenKcal + "");
                newTrendTodayTotalDateText.setText(getResources().getString(R.string.new_trendpage_today_total_step));
                newTrendpagePastUnit.setText(getResources().getString(R.string.new_trendpage_yesterday));
                newTrendPowerWeeklyMinUnit.setText(getResources().getString(R.string.new_trendpage_min));
                break;
            case newTrendDailyMode:
                hourlyModeHiphPowerBox.setVisibility(View.GONE);
                notHourlyModeView.setVisibility(View.VISIBLE);
                notHourlyModePercentageBox.setVisibility(View.VISIBLE);
                newTrendpageHourMode.setVisibility(View.GONE);
                newTrendPowerWeeklymodeDate.setVisibility(View.GONE);
                newTrendPowerWeeklyMinUnit.setVisibility(View.VISIBLE);
                // The bar one to the left is the previous day. Next to the first real bar it is
                // padding and reads 0.
                yesterdayPedo = (int) set1.getYValForXIndex(mid - 1);
                pedo = (int) set1.getYValForXIndex(mid);
                newTrendTotalStepText.setText(pedo + "");
                graphMainLineStepCount.setText(pedo + "");
                newTrendDateText.setText(CalendarManager.getTodayKr());
                newTrendKmData.setText(UNITUTIL.calculateWalkKM(pedo, parseUser));
                newTrendKcalData.setText(UNITUTIL.calculateWalkKcal(pedo, parseUser));
                newTrendpageMostActiveTimeText.setText(getString(R.string.new_trendpage_daily_most_active_time));
                newTrendPowerWeeklyMinUnit.setText(getResources().getString(R.string.new_trendpage_min));
                newTrendpageLongActiveText.setText(getResources().getString(R.string.new_trendpage_daily_long_active_time));
                // A previous value of 0 shows a dash, which avoids dividing by zero. Otherwise the
                // change is unsigned and truncated: 6000 against 4000 gives 2000 * 100 / 4000 =
                // 50%.
                if (yesterdayPedo == 0) {
                    newTrendCompare.setText("-");
                } else {
                    newTrendCompare.setText((Math.abs(pedo - yesterdayPedo) * 100 / (yesterdayPedo)) + "%");
                }
                // Overwrites the calorie text set a few lines above with the shared DATAUTIL
                // value.
                newTrendKcalData.setText((int) DATAUTIL.newTrenKcal + "");
                newTrendTodayTotalDateText.setText(getResources().getString(R.string.new_trendpage_today_total_step));
                break;
            case newTrendWeeklyMode:
                hourlyModeHiphPowerBox.setVisibility(View.GONE);
                notHourlyModeView.setVisibility(View.VISIBLE);
                notHourlyModePercentageBox.setVisibility(View.VISIBLE);
                newTrendpageHourMode.setVisibility(View.GONE);
                newTrendPowerWeeklymodeDate.setVisibility(View.VISIBLE);
                newTrendPowerWeeklyMinUnit.setVisibility(View.VISIBLE);
                pedo = (int) set1.getYValForXIndex(mid);
                // In weekly mode the previous bar is the previous week, even though the variable
                // keeps the name used for days.
                yesterdayPedo = (int) set1.getYValForXIndex(mid - 1);
                newTrendTotalStepText.setText(pedo + "");
                graphMainLineStepCount.setText(pedo + "");
                newTrendKmData.setText(UNITUTIL.calculateWalkKM(pedo, parseUser));
                newTrendKcalData.setText(UNITUTIL.calculateWalkKcal(pedo, parseUser));
                // The heading shows the current week, not the week at the center bar.
                // barItemSelected later replaces it with the selected week.
                newTrendDateText.setText(CalendarManager.getWeeklyString(CalendarManager.getRealNowTimeMill(), false));

                newTrendpageMostActiveTimeText.setText(getString(R.string.new_trendpage_weekly_high_time));
                newTrendpageLongActiveText.setText(getResources().getString(R.string.new_trendpage_weekly_long_active_time));

                if (yesterdayPedo == 0) {
                    newTrendCompare.setText("-");
                } else {
                    newTrendCompare.setText((Math.abs(pedo - yesterdayPedo) * 100 / (yesterdayPedo)) + "%");
                }
                newTrendTodayTotalDateText.setText(getResources().getString(R.string.new_trendpage_thisweek_total_step));
                newTrendpagePastUnit.setText(getResources().getString(R.string.new_trendpage_lastweek));
                break;
            case newTrendMonthlyMode:
                hourlyModeHiphPowerBox.setVisibility(View.GONE);
                notHourlyModeView.setVisibility(View.VISIBLE);
                notHourlyModePercentageBox.setVisibility(View.VISIBLE);
                newTrendpageHourMode.setVisibility(View.GONE);
                newTrendPowerWeeklymodeDate.setVisibility(View.GONE);
                newTrendPowerWeeklyMinUnit.setVisibility(View.GONE);
                pedo = (int) set1.getYValForXIndex(mid);
                // In monthly mode the previous bar is the previous month.
                yesterdayPedo = (int) set1.getYValForXIndex(mid - 1);
                newTrendTotalStepText.setText(pedo + "");
                graphMainLineStepCount.setText(pedo + "");
                newTrendKmData.setText(UNITUTIL.calculateWalkKM(pedo, parseUser));
                newTrendKcalData.setText(UNITUTIL.calculateWalkKcal(pedo, parseUser));
                newTrendDateText.setText(CalendarManager.getWeeklyString(CalendarManager.getRealNowTimeMill(), false));

                if (yesterdayPedo == 0) {
                    newTrendCompare.setText("-");
                } else {
                    newTrendCompare.setText((Math.abs(pedo - yesterdayPedo) * 100 / (yesterdayPedo)) + "%");
                }

                newTrendpageMostActiveTimeText.setText(getString(R.string.new_trendpage_monthly_high_week));
                newTrendTodayTotalDateText.setText(getResources().getString(R.string.new_trendpage_thismonth_total_step));
                newTrendpagePastUnit.setText(getResources().getString(R.string.new_trendpage_lastmonth));
                newTrendpageLongActiveText.setText(getResources().getString(R.string.new_trendpage_monthly_high_day));
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds set1 and the chart data for a mode from the step lists. The last daily entry is
     * taken as today, so the daily list must have at least one element.
     */
    private void setData(int mode) {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        int basicColor = getResources().getColor(R.color.new_trend_page_graphbar_color);
        float val;

        // The daily and weekly lists are rebuilt from the hourly records on every call. The
        // monthly list keeps the values built in onCreateView.
        stepDailyList = COMMONUTIL.getAllDailyStepCount(stepHourlyList);
        stepWeeklyList = COMMONUTIL.getAllWeeklyStepCount(stepDailyList);

        DailyStepData todayData = stepDailyList.get(stepDailyList.size() - 1);

        // Today's bar shows the live count held in DATAUTIL instead of the sum of today's hourly
        // records.
        todayData.setStepDataCount(DATAUTIL.newTrendStepCount);

        dropStep = stepDailyList.get(stepDailyList.size() - 1).getStepDataCount();
        stepDailyList.set(stepDailyList.size() - 1, todayData);

        // six empty bars pad each side of the data so the first and last entries can be centered
        switch (mode) {
            case newTrendHourlyMode:
                // Adds twelve padding bars. For 3 records, count is 15: indices 0 to 5 and 9 to 14
                // are empty, and 6, 7 and 8 hold records 0, 1 and 2.
                int count = stepHourlyList.size() + 12;
                for (int i = 0; i < count; i++) {
                    if (i > 5 && i < count - 6) {
                        val = stepHourlyList.get(i - 6).getStepDataCount();
                        // The x label is the hour timestamp as a string. The label formatter, the
                        // gesture callbacks and the tab searches all depend on this format.
                        xVals.add(stepHourlyList.get(i - 6).getStepDataTime() + "");
                    } else {
                        val = 0f;
                        xVals.add("");
                    }

                    yVals1.add(new BarEntry(val, i));
                }

                set1 = new BarDataSet(yVals1, "");

                // One color per bar, so setBarColors can later recolor a single index in place.
                int[] barColors = new int[count];
                for (int i = 0; i < barColors.length; i++) {
                    barColors[i] = basicColor;
                }
                set1.setColors(barColors);

                break;
            case newTrendDailyMode:
                int countDaily = stepDailyList.size() + 12;
                for (int i = 0; i < countDaily; i++) {
                    if (i > 5 && i < countDaily - 6) {
                        val = stepDailyList.get(i - 6).getStepDataCount();
                        xVals.add(stepDailyList.get(i - 6).getStepDataTime() + "");
                    } else {
                        val = 0f;
                        xVals.add("");
                    }

                    yVals1.add(new BarEntry(val, i));
                }

                set1 = new BarDataSet(yVals1, "");

                int[] barColorsDaily = new int[stepDailyList.size() + 12];
                for (int i = 0; i < barColorsDaily.length; i++) {
                    barColorsDaily[i] = basicColor;
                }
                set1.setColors(barColorsDaily);

                break;
            case newTrendWeeklyMode:

                int countWeekly = stepWeeklyList.size() + 12;
                for (int i = 0; i < countWeekly; i++) {
                    if (i > 5 && i < countWeekly - 6) {
                        val = stepWeeklyList.get(i - 6).getStepDataCount();
                        // Weekly bars are labelled with the week start time rather than a generic
                        // data time.
                        xVals.add(stepWeeklyList.get(i - 6).getstepDataTimeWeekStart() + "");
                    } else {
                        val = 0f;
                        xVals.add("");
                    }

                    yVals1.add(new BarEntry(val, i));
                }

                set1 = new BarDataSet(yVals1, "");

                int[] barColorsWeekly = new int[stepWeeklyList.size() + 12];
                for (int i = 0; i < barColorsWeekly.length; i++) {
                    barColorsWeekly[i] = basicColor;
                }
                set1.setColors(barColorsWeekly);

                break;
            case newTrendMonthlyMode:

                int countMonthly = stepMonthlyList.size() + 12;
                for (int i = 0; i < countMonthly; i++) {
                    if (i > 5 && i < countMonthly - 6) {
                        val = stepMonthlyList.get(i - 6).getStepDataCount();
                        xVals.add(stepMonthlyList.get(i - 6).getStepDataTime() + "");
                    } else {
                        val = 0f;
                        xVals.add("");
                    }

                    yVals1.add(new BarEntry(val, i));
                }

                set1 = new BarDataSet(yVals1, "");

                int[] barColorsMonthly = new int[stepMonthlyList.size() + 12];
                for (int i = 0; i < barColorsMonthly.length; i++) {
                    barColorsMonthly[i] = basicColor;
                }
                set1.setColors(barColorsMonthly);

                break;
            default:
                break;
        }

        // The white highlight color is unused while highlighting is disabled. The selected bar is
        // colored white by setBarColors instead.
        set1.setHighLightColor(getResources().getColor(R.color.white));
        set1.setDrawValues(false);
        set1.setBarSpacePercent(50);
        set1.setHighlightEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        // Replacing the chart data also replaces the list of x labels, which is why the labels are
        // rebuilt together with the entries.
        data = new BarData(xVals, dataSets);
        mChart.setData(data);
    }

    /**
     * Shows the details for the bar at index, whose period starts at timeMill. It recolors the
     * bars, sets the date headings and the step total and, outside hourly mode, fills in period
     * percentages, the most active time and the change from the previous bar.
     */
    private void barItemSelected(int index, long timeMill, int whereCallme) {

        int periodPedoDawn = 0;
        int periodPedoMorning = 0;
        int periodPedoAfternoon = 0;
        int periodPedoNight = 0;

        // A tab selection holds until the next touch starts, so the translate events it causes are
        // ignored.
        if (whereCallme == whereCallTab) {
            stopFlag = true;
        }

        // Gesture calls are dropped while a tab selection holds. Tab calls and whereCallMySelf
        // calls always proceed when the index is not negative.
        if (index >= 0 && (whereCallme == whereCallGesture && !stopFlag || whereCallme == whereCallTab || whereCallme == whereCallMySelf)) {

            setBarColors(index, whereCallme);

            if (trendMode == newTrendHourlyMode) {
                newTrendDateText.setText(CalendarManager.getChangedayKrHourly(timeMill));
                newTrendTodayTotalDateText.setText(CalendarManager.getChangedayKrHourly(timeMill));
                // Looks up the exact hour timestamp, so the high-power text changes only when that
                // hour has a record.
                if (pedoExtraDataHashTable.get(timeMill) != null) {
                    hourlyModeHighPowerMin.setText(pedoExtraDataHashTable.get(timeMill).getHighPower() + "");
                }

            } else if (trendMode == newTrendDailyMode) {
                newTrendDateText.setText(CalendarManager.getChangedayKr(timeMill, false));
                newTrendTodayTotalDateText.setText(CalendarManager.getChangedayKr(timeMill, true));

                // timeMill is a day start here, the same key that hashMode uses. Days without
                // records keep all four periods at 0.
                if (percentageHashTable.get(timeMill) != null) {
                    periodPedoDawn = percentageHashTable.get(timeMill).getMidnightPedo();
                    periodPedoMorning = percentageHashTable.get(timeMill).getDawnPedo();
                    periodPedoAfternoon = percentageHashTable.get(timeMill).getAfternoonPedo();
                    periodPedoNight = percentageHashTable.get(timeMill).getSunsetPedo();
                }

            } else if (trendMode == newTrendWeeklyMode) {
                newTrendDateText.setText(CalendarManager.getWeeklyString(timeMill, false));
                newTrendTodayTotalDateText.setText(CalendarManager.getWeeklyString(timeMill, true));

                // Each weekly sum covers the days of the week containing timeMill, read from the
                // per-day period table.
                periodPedoDawn = sumMidnightDataWeekly(timeMill);

                periodPedoMorning = sumDawnDataWeekly(timeMill);

                periodPedoAfternoon = sumAfternoonDataWeekly(timeMill);

                periodPedoNight = sumSunsetDataWeekly(timeMill);

            } else if (trendMode == newTrendMonthlyMode) {

                newTrendDateText.setText(CalendarManager.changeYear(timeMill) + getResources().getString(R.string.new_trendpage_year));
                newTrendTodayTotalDateText.setText(CalendarManager.getMonthlyString(timeMill));

                periodPedoDawn = sumMidnightDataMonthly(timeMill);

                periodPedoMorning = sumDawnDataMonthly(timeMill);

                periodPedoAfternoon = sumAfternoonDataMonthly(timeMill);

                periodPedoNight = sumSunsetDataMonthly(timeMill);
            }


            // Step total read from the chart bar itself. For today in daily mode, this is the live
            // DATAUTIL count set in setData.
            int totalStep = (int) set1.getYValForXIndex(index);

            graphMainLineStepCount.setText(totalStep + "");
            newTrendTotalStepText.setText(totalStep + "");

            if (trendMode != newTrendHourlyMode) {
                int standardPedo;
                // For today, the percentages are based on the four period sums from the hourly
                // records, because the bar shows the live count, which can differ from them. Every
                // other case uses the bar total.
                if (trendMode == newTrendDailyMode && CalendarManager.getRealNowToday() == (CalendarManager.changeDailyTime(timeMill))) {
                    standardPedo = periodPedoDawn + periodPedoMorning + periodPedoAfternoon + periodPedoNight;
                } else {
                    standardPedo = totalStep;
                }

                // Each period's share is truncated to a whole percent, so the four shares can add
                // up to less than 100.
                int dawnActivePercentage = calaulateActivePercentage(periodPedoDawn, standardPedo);

                int morningActivePercentage = calaulateActivePercentage(periodPedoMorning, standardPedo);

                int afternoonActivePercentage = calaulateActivePercentage(periodPedoAfternoon, standardPedo);

                int sunsetActivePercentage = calaulateActivePercentage(periodPedoNight, standardPedo);

                // The shortfall is added to the largest share. For 24, 33, 30 and 12 the sum is
                // 99, so morning shows 34. If every share is 0, the first period receives the full
                // 100.
                int[] max = isOnehundredPercent(dawnActivePercentage, morningActivePercentage, afternoonActivePercentage, sunsetActivePercentage);

                int maxIndex = max[0];
                int hitch = max[1];
                switch (maxIndex) {
                    case 0:
                        setBottomAvtivePercent((dawnActivePercentage + hitch), morningActivePercentage, afternoonActivePercentage, sunsetActivePercentage);
                        break;
                    case 1:
                        setBottomAvtivePercent(dawnActivePercentage, (morningActivePercentage + hitch), afternoonActivePercentage, sunsetActivePercentage);
                        break;
                    case 2:
                        setBottomAvtivePercent(dawnActivePercentage, morningActivePercentage, (afternoonActivePercentage + hitch), sunsetActivePercentage);
                        break;
                    case 3:
                        setBottomAvtivePercent(dawnActivePercentage, morningActivePercentage, afternoonActivePercentage, (sunsetActivePercentage + hitch));
                        break;
                    case 4:
                        setBottomAvtivePercent(dawnActivePercentage, morningActivePercentage, afternoonActivePercentage, sunsetActivePercentage);
                        break;
                    default:
                        break;
                }

                // local copy so the 24-hour field is not replaced by weekly/monthly day totals
                int[] highPower = new int[24];

                // The previous bar: the previous day, week or month. Next to the first real bar it
                // is padding and reads 0.
                int totalYesterdayStep = (int) set1.getYValForXIndex(index - 1);

                newTrendKmData.setText(UNITUTIL.calculateWalkKM(totalStep, parseUser));

                // For today's period the calorie text uses the shared live value. Other periods
                // compute calories from the bar total and the user profile.
                if (CalendarManager.isToday(timeMill)) {
                    newTrendKcalData.setText((int) DATAUTIL.newTrenKcal + "");
                } else {
                    newTrendKcalData.setText(UNITUTIL.calculateWalkKcal(totalStep, parseUser));
                }

                // Reads the 24 hour keys starting at timeMill. In daily mode timeMill is a day
                // start, so slot i is hour i of that day. Missing hours are zeroed.
                for (int i = 0; i < highPower.length; i++) {
                    if (pedoExtraDataHashTable.get(i * 60 * 60 * 1000 + timeMill) != null) {
                        highPower[i] = pedoExtraDataHashTable.get(i * 60 * 60 * 1000 + timeMill).getHighPower();
                    } else {
                        highPower[i] = 0;
                    }
                }

                if (highPower != null) {
                    maxTime = highPower[0];
                    maxHour = 0;
                    for (int i = 1; i < highPower.length; i++) {
                        if (highPower[i] > maxTime) {
                            maxTime = highPower[i];
                            maxHour = i;
                        }
                    }
                }

                if (trendMode == newTrendDailyMode) {

                    newTrendpageMostActiveTimeText.setText(getString(R.string.new_trendpage_daily_most_active_time));

                    // Shows the hour with the most high-power time as "HH:00", and the amount for
                    // that hour next to it.
                    newTrendPowerHour.setText(CalendarManager.zeroPlusTime(maxHour) + ":00");

                    newTrendPowerTime.setText(maxTime + "");

                } else if (trendMode == newTrendWeeklyMode) {

                    // Replaces the local array with seven daily sums. getMostData then leaves the
                    // busiest day's index, 0 to 6, in maxHour.
                    highPower = sumHighPowerDataWeekly(timeMill);
                    int[] highPowerMostDayList = sumHighPowerDataMostHourWeekly(timeMill);

                    if (highPower != null) {
                        getMostData(highPower);
                    }

                    // Adds whole days to the week start. The int product stays in range, since 6
                    // days is 518,400,000 ms.
                    newTrendPowerHour.setText(CalendarManager.getChangedayKr(CalendarManager.getWeekStartMill(timeMill) + (maxHour * 24 * 60 * 60 * 1000), false));

                    // Index of the busiest of the week's 168 hours, turned back into a timestamp.
                    // For example, index 50 is the week start plus 50 hours, which is day 2 at
                    // 02:00.
                    long mostTime = CalendarManager.getWeekStartMill(timeMill) + getMostDataWeekly(highPowerMostDayList) * 60 * 60 * 1000;

                    newTrendPowerWeeklymodeDate.setText(CalendarManager.getChangedayKr(mostTime, false));

                    newTrendPowerTime.setText(CalendarManager.getChangeHourKr(mostTime));
                    newTrendPowerWeeklyMinUnit.setText(getResources().getString(R.string.new_trendpage_hour) + CalendarManager.getChangeHourKrUnit(mostTime));

                } else if (trendMode == newTrendMonthlyMode) {

                    // Replaces the local array with 31 daily sums, so maxHour becomes the busiest
                    // day of the month, counted from 0.
                    highPower = sumHighPowerDataMonthly(timeMill);

                    int[] highPowerMostDayList = sumHighPowerWeeklyDataMostHourMonthly(timeMill);

                    if (highPower != null) {
                        getMostData(highPower);
                    }

                    newTrendPowerTime.setText(CalendarManager.getChangedayKr(CalendarManager.getChangedayKrMonthly(timeMill, maxHour), false));

                    // The busiest week comes from the five week totals built by stepping through
                    // the month seven days at a time.
                    newTrendPowerHour.setText(CalendarManager.getMonthlyStringWeekForm(timeMill) + CalendarManager.getChangeWeeklyKr(timeMill, getMostWeeklyData(highPowerMostDayList)));
                }

                if (totalYesterdayStep == 0) {
                    newTrendCompare.setText("-");
                    newTrendCompareUnit.setVisibility(View.GONE);
                    newTrendCompare.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Signed and truncated: 5000 against 4000 gives 25 and shows as an increase.
                    // 3000 against 4000 gives -25 and shows as "25%" in the faded decrease style.
                    // A rate of 0 also uses the decrease style.
                    int rate = ((totalStep - totalYesterdayStep) * 100 / totalYesterdayStep);

                    newTrendCompareUnit.setVisibility(View.VISIBLE);
                    if (rate > 0) {
                        newTrendCompare.setText(rate + "%");
                        newTrendCompare.setTextColor(getResources().getColor(R.color.new_trend_page_percent_color));
                        newTrendCompareUnit.setTextColor(getResources().getColor(R.color.new_trend_page_percent_color));
                        newTrendCompareUnit.setText(getResources().getString(R.string.new_trendpage_percent_up_unit));
                    } else {
                        newTrendCompare.setText((-rate) + "%");
                        newTrendCompare.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                        newTrendCompareUnit.setTextColor(getResources().getColor(R.color.new_trend_page_fade_color));
                        newTrendCompareUnit.setText(getResources().getString(R.string.new_trendpage_percent_down_unit));
                    }
                }
            }
        }

    }

    /**
     * Writes into the shared maxTime and maxHour fields instead of returning a value. The strict
     * comparison keeps the earliest index on ties. A null list leaves both fields unchanged.
     */
    private void getMostData(int[] list) {
        if (list != null) {
            maxTime = list[0];
            maxHour = 0;
            for (int i = 1; i < list.length; i++) {
                if (list[i] > maxTime) {
                    maxTime = list[i];
                    maxHour = i;
                }
            }
        }
    }

    /**
     * Returns the index of the largest value, or 0 for a null list. Ties keep the earliest index.
     * The monthly caller passes five week totals.
     */
    private int getMostWeeklyData(int[] list) {
        int sumTime = 0;
        int hour = 0;
        if (list != null) {
            sumTime = list[0];
            hour = 0;
            for (int i = 1; i < list.length; i++) {
                if (list[i] > sumTime) {
                    sumTime = list[i];
                    hour = i;
                }
            }
        }
        return hour;
    }

    /**
     * Same scan as getMostWeeklyData, used on the 168 hourly slots of a week. The result is an
     * hour offset from the week start.
     */
    private int getMostDataWeekly(int[] list) {
        int times = 0;
        int hour = 0;
        if (list != null) {
            times = list[0];
            hour = 0;
            for (int i = 1; i < list.length; i++) {
                if (list[i] > times) {
                    times = list[i];
                    hour = i;
                }
            }
        }
        return hour;
    }

    /**
     * Edits the data set's color list in place, making only the bar at index white. An index
     * outside the list leaves every bar in the base color.
     */
    private void setBarColors(int index, int whereCallme) {

        int basicColor = getResources().getColor(R.color.new_trend_page_graphbar_color);
        int selectColor = getResources().getColor(R.color.white);

        List<Integer> barColors = set1.getColors();

        for (int i = 0; i < barColors.size(); i++) {
            if (i == index) {
                barColors.set(index, selectColor);
            } else {
                barColors.set(i, basicColor);
            }
        }

        set1.setColors(barColors);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * The arguments go to the four period TextViews in order. The fields are named one period off
     * from their view ids, which are midnight, dawn, afternoon and sunset.
     */
    private void setBottomAvtivePercent(int midnight, int dawn, int afternoon, int sunset) {
        newTrendDawn.setText(midnight + "%");
        newTrendMorning.setText(dawn + "%");
        newTrendAfternoon.setText(afternoon + "%");
        newTrendNight.setText(sunset + "%");
    }

    /**
     * 백분률 계산
     */
    private int calaulateActivePercentage(int typeValue, int allValue) {
        // Integer division truncates before Math.round sees the value, so the rounding has no
        // effect. For example, 2 of 3 steps gives 200 / 3 = 66. A total of 0 returns 0.
        return allValue == 0 ? 0 : Math.round((typeValue * 100) / allValue);
    }

    /**
     * 100%로 다 안나와있을때 가장 큰 차지를 한 놈 parsing
     */
    private int[] isOnehundredPercent(int midnight, int dawn, int afternoon, int sunset) {
        // Returns a pair: the index of the largest share, with ties going to the earlier one, and
        // 100 minus the sum. When the sum is exactly 100, the index is 4 with a gap of 0, which
        // the caller's fourth case treats as nothing to adjust.
        int percentage = midnight + dawn + afternoon + sunset;
        int[] arr = {midnight, dawn, afternoon, sunset};
        int[] max;
        if (percentage != 100) {
            int maxIndex = 0;
            for (int i = 1; i < arr.length; i++) {
                int newnumber = arr[i];
                if ((newnumber > arr[maxIndex])) {
                    maxIndex = i;
                }
            }
            max = new int[]{maxIndex, (100 - percentage)};
        } else {
            max = new int[]{4, (100 - percentage)};
        }
        return max;
    }

    /**
     * 하루 전체의 시간대 수치를 해쉬 모드로 만드는 툴
     */
    private Hashtable<Long, ActiveStepPercentage> hashMode() {
        // Groups hourly records by day start and adds each into one of four six-hour periods. For
        // example, a 14:00 record of 300 steps adds 300 to that day's afternoon period.
        Hashtable<Long, ActiveStepPercentage> hashtable = new Hashtable<>();
        for (HourlyStepData hourlyStepData : stepHourlyList) {
            long hourlyStepTime = hourlyStepData.getStepDataTime();
            int hourlyStep = hourlyStepData.getStepDataCount();
            ActiveStepPercentage activeStepPercentage = hashtable.get(CalendarManager.changeDailyTime(hourlyStepTime));
            if (activeStepPercentage == null) {
                activeStepPercentage = new ActiveStepPercentage();
            }
            int hour = CalendarManager.changeHour(hourlyStepTime);
            // Hours 0 to 5, 6 to 11 and 12 to 17 go to the first three periods, and every later
            // hour to the fourth.
            if (hour >= 0 && hour < 6) {
                activeStepPercentage.addMidnightPedo(hourlyStep);
            } else if (hour >= 6 && hour < 12) {
                activeStepPercentage.addDawnPedo(hourlyStep);
            } else if (hour >= 12 && hour < 18) {
                activeStepPercentage.addAfternoonPedo(hourlyStep);
            } else {
                activeStepPercentage.addSunsetPedo(hourlyStep);
            }
            hashtable.put(CalendarManager.changeDailyTime(hourlyStepTime), activeStepPercentage);
        }
        return hashtable;
    }

    /**
     * Maps each exact hour timestamp to that hour's extra counters. If two records share a
     * timestamp, the same entry is reused and the later record's values overwrite the earlier
     * ones.
     */
    private Hashtable<Long, PedoExtraData> getPedoExtraHashData() {
        Hashtable<Long, PedoExtraData> hashtable = new Hashtable<>();
        for (HourlyStepData hourlyStepData : stepHourlyList) {
            long hourlyStepTime = hourlyStepData.getStepDataTime();
            int highPower = hourlyStepData.getHighPowerTime();
            int others = hourlyStepData.getStepDataOther();
            int sleeping = hourlyStepData.getStepDataSleeping();
            int stepDrag = hourlyStepData.getStepDataDrag();
            int stepHunch = hourlyStepData.getStepDataHunch();
            int stepPhone = hourlyStepData.getStepDataPhone();
            int stepSlow = hourlyStepData.getStepDataSlow();
            int stepWalking = hourlyStepData.getStepDataWalking();

            PedoExtraData pedoExtraData = hashtable.get(hourlyStepTime);
            if (pedoExtraData == null) {
                pedoExtraData = new PedoExtraData();
            }

            pedoExtraData.setHighPower(highPower);
            pedoExtraData.setOthers(others);
            pedoExtraData.setSleeping(sleeping);
            pedoExtraData.setStepDrag(stepDrag);
            pedoExtraData.setStepHunch(stepHunch);
            pedoExtraData.setStepPhone(stepPhone);
            pedoExtraData.setStepSlow(stepSlow);
            pedoExtraData.setWalking(stepWalking);

            hashtable.put(hourlyStepTime, pedoExtraData);
        }
        return hashtable;
    }


    private int sumMidnightDataMonthly(long todayTime) {
        int sum = 0;
        long startTime = CalendarManager.getMonthStartMill(todayTime);
        long endTime = CalendarManager.getMonthEndMill(todayTime);
        // Steps through the month one day at a time, 86,400,000 ms, including the end time, and
        // normalizes each step to the day-start key the period table uses.
        for (long time = startTime; time <= endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                sum += percentageHashTable.get(CalendarManager.changeDailyTime(time)).getMidnightPedo();
            }
        }

        return sum;
    }


    /**
     * Returns one high-power total per day of the month, each the sum of the day's 24 hour keys.
     * Months shorter than 31 days leave the trailing slots at 0.
     */
    private int[] sumHighPowerDataMonthly(long todayTime) {
        int sum = 0;
        int[] weeklyHighPowerList = new int[31];

        long startMonthTime = CalendarManager.getMonthStartMill(todayTime);
        long endMonthTime = CalendarManager.getMonthEndMill(todayTime);

        CalendarManager.getDayStartMill(todayTime);
        CalendarManager.getDayEndMill(todayTime);

        // The date counter doubles as the array index. Hour keys are matched exactly, so they must
        // line up with the stored hourly timestamps.
        for (long time = startMonthTime, date = 0; time <= endMonthTime; time += (24 * 60 * 60 * 1000), date++) {
            for (long clock = time; clock < (time + (24 * 60 * 60 * 1000)); clock += (60 * 60 * 1000)) {
                if (pedoExtraDataHashTable.get(clock) != null) {
                    sum += pedoExtraDataHashTable.get(clock).getHighPower();
                }
            }
            weeklyHighPowerList[(int) date] = sum;
            sum = 0;
        }

        return weeklyHighPowerList;
    }

    private int sumDawnDataMonthly(long todayTime) {
        int sum = 0;
        long startTime = CalendarManager.getMonthStartMill(todayTime);
        long endTime = CalendarManager.getMonthEndMill(todayTime);
        for (long time = startTime; time <= endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                sum += percentageHashTable.get(CalendarManager.changeDailyTime(time)).getDawnPedo();
            }
        }

        return sum;
    }

    private int sumAfternoonDataMonthly(long todayTime) {
        int sum = 0;
        long startTime = CalendarManager.getMonthStartMill(todayTime);
        long endTime = CalendarManager.getMonthEndMill(todayTime);
        for (long time = startTime; time <= endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                sum += percentageHashTable.get(CalendarManager.changeDailyTime(time)).getAfternoonPedo();
            }
        }
        return sum;
    }

    private int sumSunsetDataMonthly(long todayTime) {
        int sum = 0;
        long startTime = CalendarManager.getMonthStartMill(todayTime);
        long endTime = CalendarManager.getMonthEndMill(todayTime);
        for (long time = startTime; time <= endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                sum += percentageHashTable.get(CalendarManager.changeDailyTime(time)).getSunsetPedo();
            }
        }
        return sum;
    }

    /**
     * Adds up the first-period steps of each day in the week containing todayTime, using one slot
     * per day. Days without records count as 0.
     */
    private int sumMidnightDataWeekly(long todayTime) {
        int midnightWeeklyList[] = new int[7];
        int i = 0;
        int sum = 0;
        long startTime = CalendarManager.getWeekStartMill(todayTime);
        long endTime = CalendarManager.getWeekEndtMill(todayTime);
        // Uses a strict upper bound. Whether the last day is included depends on the value
        // CalendarManager.getWeekEndtMill returns.
        for (long time = startTime; time < endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                midnightWeeklyList[i] = percentageHashTable.get(CalendarManager.changeDailyTime(time)).getMidnightPedo();
            }
            i++;
        }
        for (int k = 0; k < midnightWeeklyList.length; k++) {
            sum += midnightWeeklyList[k];
        }

        return sum;
    }

    /**
     * Returns seven daily high-power totals for the week containing todayTime. Unlike the period
     * sums, the loop includes the end time itself.
     */
    private int[] sumHighPowerDataWeekly(long todayTime) {
        int sum = 0;
        int[] weeklyHighPowerList = new int[7];

        long startWeekTime = CalendarManager.getWeekStartMill(todayTime);
        long endWeekTime = CalendarManager.getWeekEndtMill(todayTime);

        for (long time = startWeekTime, date = 0; time <= endWeekTime; time += (24 * 60 * 60 * 1000), date++) {
            for (long clock = time; clock < (time + (24 * 60 * 60 * 1000)); clock += (60 * 60 * 1000)) {
                if (pedoExtraDataHashTable.get(clock) != null) {
                    sum += pedoExtraDataHashTable.get(clock).getHighPower();
                }
            }
            weeklyHighPowerList[(int) date] = sum;
            sum = 0;
        }

        return weeklyHighPowerList;
    }

    /**
     * Steps through the month in 7-day jumps (604,800,000 ms, within int range) and totals the
     * high-power time of the week containing each step. Each total fills one of five slots.
     */
    private int[] sumHighPowerWeeklyDataMostHourMonthly(long todayTime) {
        int[] weeklyHighPowerMostHourList = new int[5];

        long startMonthTime = CalendarManager.getMonthStartMill(todayTime);
        long endMonthTime = CalendarManager.getMonthEndMill(todayTime);

        int k = 0;
        for (long time = startMonthTime; time <= endMonthTime; time += (7 * 24 * 60 * 60 * 1000)) {
            int sum = 0;
            int[] weekData = sumHighPowerDataWeekly(time);
            for (int j = 0; j < weekData.length; j++) {
                sum += weekData[j];
            }

            weeklyHighPowerMostHourList[k] = sum;
            k++;
        }
        return weeklyHighPowerMostHourList;
    }

    /**
     * Returns one slot for each of the week's 168 hours, holding that exact hour's high-power
     * time, or 0 when the hour has no record.
     */
    private int[] sumHighPowerDataMostHourWeekly(long todayTime) {
        int[] weeklyHighPowerMostHourList = new int[168];
        long startWeekTime = CalendarManager.getWeekStartMill(todayTime);
        long endWeekTime = CalendarManager.getWeekEndtMill(todayTime);
        int k = 0;
        for (long time = startWeekTime; time <= endWeekTime; time += 60 * 60 * 1000) {
            if (pedoExtraDataHashTable.get(time) != null) {
                weeklyHighPowerMostHourList[k] = pedoExtraDataHashTable.get(time).getHighPower();
            }
            k++;
        }
        return weeklyHighPowerMostHourList;
    }

    /**
     * Same per-day weekly sum as sumMidnightDataWeekly, but for the second six-hour period.
     */
    private int sumDawnDataWeekly(long todayTime) {
        int dawnWeeklyList[] = new int[7];
        int i = 0;
        int sum = 0;
        long startTime = CalendarManager.getWeekStartMill(todayTime);
        long endTime = CalendarManager.getWeekEndtMill(todayTime);
        for (long time = startTime; time < endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                dawnWeeklyList[i] = percentageHashTable.get(CalendarManager.changeDailyTime(time)).getDawnPedo();
            }
            i++;
        }
        for (int k = 0; k < dawnWeeklyList.length; k++) {
            sum += dawnWeeklyList[k];
        }

        return sum;
    }

    /**
     * Per-day weekly sum of the third period, hours 12 to 17.
     */
    private int sumAfternoonDataWeekly(long todayTime) {
        int afternoonWeeklyList[] = new int[7];
        int i = 0;
        int sum = 0;
        long startTime = CalendarManager.getWeekStartMill(todayTime);
        long endTime = CalendarManager.getWeekEndtMill(todayTime);
        for (long time = startTime; time < endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                afternoonWeeklyList[i] = percentageHashTable.get(CalendarManager.changeDailyTime(time)).getAfternoonPedo();
            }
            i++;
        }
        for (int k = 0; k < afternoonWeeklyList.length; k++) {
            sum += afternoonWeeklyList[k];
        }
        return sum;
    }

    /**
     * Per-day weekly sum of the fourth period, hours 18 to 23.
     */
    private int sumSunsetDataWeekly(long todayTime) {
        int sunsetWeeklyList[] = new int[7];
        int i = 0;
        int sum = 0;
        long startTime = CalendarManager.getWeekStartMill(todayTime);
        long endTime = CalendarManager.getWeekEndtMill(todayTime);
        for (long time = startTime; time < endTime; time += 86400000L) {
            if (percentageHashTable.get(CalendarManager.changeDailyTime(time)) != null) {
                sunsetWeeklyList[i] = percentageHashTable.get(CalendarManager.changeDailyTime(time)).getSunsetPedo();
            }
            i++;
        }
        for (int k = 0; k < sunsetWeeklyList.length; k++) {
            sum += sunsetWeeklyList[k];
        }
        return sum;
    }
}
