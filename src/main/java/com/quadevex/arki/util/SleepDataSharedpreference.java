/*
 * Stores app-wide layout sizes, walking counts, scores and on/off flags in one private
 * SharedPreferences file, each exposed as a getter and setter pair on a single lazily created
 * instance. Each getter returns an in-memory copy and reads storage only while that copy still
 * holds its empty marker (null, 0 or false), so later reads of a non-empty value skip storage.
 * Each setter updates the copy, puts the value through one shared editor and commits it at once,
 * so the copy and the file agree for keys written through this class.
 */
package com.quadevex.arki.util;

import android.content.SharedPreferences;

import com.quadevex.arki.MainApplication;

public class SleepDataSharedpreference {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * cached values and editor.
     */
    private static SleepDataSharedpreference instance;
    /**
     * Name of the preferences file; it is opened with mode 0, which is Context.MODE_PRIVATE.
     */
    private static final String PREF_NAME = "myprefs";
    private static final String GRID2_POSITION = "grid2_position";
    private static final String DP_WIDTH = "dp_width";
    private static final String DP_HEIGHT = "dp_height";
    private static final String DP_HEIGHT_GRAPH = "dp_height_graph";
    private static final String DP_DYNAMIC_HEIGHT_GRAPH = "dp_dynamic_height_graph";
    private static final String DP_EDIT_HEIGHT = "dp_edit_height";
    private static final String HUNCH_WALKING_COUNT = "hunch_walking_count";
    private static final String PHONE_WALKING_COUNT = "phone_walking_count";
    private static final String SLOW_WALKING_COUNT = "slow_walking_count";
    private static final String DRAG_WALKING_COUNT = "drag_walking_count";
    private static final String SOUND_WALKING_SCORE = "sound_walking_score";
    private static final String MAIN_DASH_BATTERY = "man_dash_battery";
    private static final String AUTO_CHECK = "auto_check";
    private static final String JOIN_CHECK = "join_check";
    private static final String BODY_BALANCE_STAR = "body_balance_star";
    private static final String NAVI_BAR_HEIGHT = "navi_bar_height";
    private static final String TREND_HEIGHT = "trend_height";
    private static final String TREND_WIDTH = "trend_width";
    private static final String AUTO_SYNC = "auto_sync";
    private static final String NEW_PHASE_SYNC = "new_phase_sync";
    private static final String OVERLAY_CHECK = "new_overlay_check";

    /**
     * Runs when the single instance is built, so MainApplication.getApplication() must already
     * return the application by the first getInstance call.
     */
    SharedPreferences mPrefs = MainApplication.getApplication().getSharedPreferences(PREF_NAME, 0);
    /**
     * One editor is reused by every setter; each setter puts a single key and commits it before
     * returning.
     */
    SharedPreferences.Editor mEditor = mPrefs.edit();

    /**
     * In-memory copies of the stored values; a default field value (0, false or null) means the
     * getter has not yet loaded that key, or has loaded an empty value.
     */
    private String grid2Position;
    private int dpWidth;
    private int dpHeight;
    private int dpHeightGraph;
    private int dpEditHeight;
    private int naviBarHeight;
    private int trendHeight;
    private int trendWidth;
    private int dpDynamicHeightGraph;
    private int hunchWalkingCount;
    private int phoneWalkingCount;
    private int slowWalkingCount;
    private int dragWalkingCount;
    private int soundWalkingScore;
    private boolean autoSync;
    private boolean newPhaseSync;
    private boolean newOverlayCheck;
    private int mainDashBattery;
    /**
     * Boxed so that null can mark "not loaded" while false stays a real loaded value; after the
     * first read both true and false are cached.
     */
    private Boolean autoChecked;
    private Boolean joinChecked;
    private int bodyBalanceStar;

    /**
     * Builds the instance on first call and hands back the same one afterwards.
     */
    public static SleepDataSharedpreference getInstance() {
        if (instance == null)
            instance = new SleepDataSharedpreference();
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private SleepDataSharedpreference() {

    }


    public String getGrid2Position() {
        // A null copy triggers one read; with nothing stored the default order string
        // "0,1,2,3,4,5" is cached and returned.
        if (grid2Position == null) {
            grid2Position = mPrefs.getString(GRID2_POSITION, "0,1,2,3,4,5");
        }
        return grid2Position;
    }

    public void setGrid2Position(String grid2Position) {
        this.grid2Position = grid2Position;
        // commit writes to disk synchronously on the calling thread before the setter returns.
        mEditor.putString(GRID2_POSITION, this.grid2Position);
        mEditor.commit();
    }

    public int getDpWidth() {
        // Zero serves as the "not loaded" marker, so a stored 0 is read again from storage on
        // every call and still comes back as 0.
        if (dpWidth == 0) {
            dpWidth = mPrefs.getInt(DP_WIDTH, 0);
        }
        return dpWidth;
    }

    public void setDpWidth(int dpWidth) {
        this.dpWidth = dpWidth;
        mEditor.putInt(DP_WIDTH, this.dpWidth);
        mEditor.commit();
    }

    public int getDpHeight() {
        if (dpHeight == 0) {
            // Example: with no DP_HEIGHT key, the first call finds 0, reads the default 150 and
            // caches it; later calls return 150 without a read. After setDpHeight(0) the key
            // exists, so each call reads and returns 0, not 150.
            dpHeight = mPrefs.getInt(DP_HEIGHT, 150);
        }
        return dpHeight;
    }

    public void setDpHeight(int dpHeight) {
        this.dpHeight = dpHeight;
        mEditor.putInt(DP_HEIGHT, this.dpHeight);
        mEditor.commit();
    }

    public int getDpHeightGraph() {
        if (dpHeightGraph == 0) {
            dpHeightGraph = mPrefs.getInt(DP_HEIGHT_GRAPH, 120);
        }
        return dpHeightGraph;
    }

    public void setDpHeightGraph(int dpHeightGraph) {
        this.dpHeightGraph = dpHeightGraph;
        mEditor.putInt(DP_HEIGHT_GRAPH, this.dpHeightGraph);
        mEditor.commit();
    }

    public int getDpDynamicHeightGraph() {
        if (dpDynamicHeightGraph == 0) {
            // With nothing stored this returns 1050; a stored value replaces it once read.
            dpDynamicHeightGraph = mPrefs.getInt(DP_DYNAMIC_HEIGHT_GRAPH, 1050);
        }
        return dpDynamicHeightGraph;
    }

    public void setDpDynamicHeightGraph(int dpDynamicHeightGraph) {
        this.dpDynamicHeightGraph = dpDynamicHeightGraph;
        mEditor.putInt(DP_DYNAMIC_HEIGHT_GRAPH, this.dpDynamicHeightGraph);
        mEditor.commit();
    }

    public int getMainDashBattery() {
        if (mainDashBattery == 0) {
            mainDashBattery = mPrefs.getInt(MAIN_DASH_BATTERY, 0);
        }
        return mainDashBattery;
    }

    public void setMainDashBattery(int mainDashBattery) {
        this.mainDashBattery = mainDashBattery;
        mEditor.putInt(MAIN_DASH_BATTERY, this.mainDashBattery);
        mEditor.commit();
    }

    public int getHunchWalkingCount() {
        if (hunchWalkingCount == 0) {
            hunchWalkingCount = mPrefs.getInt(HUNCH_WALKING_COUNT, 0);
        }
        return hunchWalkingCount;
    }

    public void setHunchWalkingCount(int hunchWalkingCount) {
        this.hunchWalkingCount = hunchWalkingCount;
        mEditor.putInt(HUNCH_WALKING_COUNT, this.hunchWalkingCount);
        mEditor.commit();
    }

    public int getPhoneWalkingCount() {
        if (phoneWalkingCount == 0) {
            phoneWalkingCount = mPrefs.getInt(PHONE_WALKING_COUNT, 0);
        }
        return phoneWalkingCount;
    }

    public void setPhoneWalkingCount(int phoneWalkingCount) {
        this.phoneWalkingCount = phoneWalkingCount;
        mEditor.putInt(PHONE_WALKING_COUNT, this.phoneWalkingCount);
        mEditor.commit();
    }


    public int getSlowWalkingCount() {
        if (slowWalkingCount == 0) {
            slowWalkingCount = mPrefs.getInt(SLOW_WALKING_COUNT, 0);
        }
        return slowWalkingCount;
    }

    public void setSlowWalkingCount(int slowWalkingCount) {
        this.slowWalkingCount = slowWalkingCount;
        mEditor.putInt(SLOW_WALKING_COUNT, this.slowWalkingCount);
        mEditor.commit();

    }

    public int getDragWalkingCount() {
        if (dragWalkingCount == 0) {
            dragWalkingCount = mPrefs.getInt(DRAG_WALKING_COUNT, 0);
        }
        return dragWalkingCount;
    }

    public void setDragWalkingCount(int dragWalkingCount) {
        this.dragWalkingCount = dragWalkingCount;
        mEditor.putInt(DRAG_WALKING_COUNT, this.dragWalkingCount);
        mEditor.commit();
    }

    public int getSoundWalkingScore() {
        if (soundWalkingScore == 0) {
            soundWalkingScore = mPrefs.getInt(SOUND_WALKING_SCORE, 0);
        }
        return soundWalkingScore;
    }

    public void setSoundWalkingScore(int soundWalkingScore) {
        this.soundWalkingScore = soundWalkingScore;
        mEditor.putInt(SOUND_WALKING_SCORE, this.soundWalkingScore);
        mEditor.commit();
    }

    public boolean getAutoChecked() {
        // Only a null copy triggers the read, so a stored false is read once and then cached like
        // true.
        if (autoChecked == null) {
            autoChecked = mPrefs.getBoolean(AUTO_CHECK, false);
        }
        return autoChecked;
    }

    public void setAutoChecked(boolean autoChecked) {
        this.autoChecked = autoChecked;
        mEditor.putBoolean(AUTO_CHECK, this.autoChecked);
        mEditor.commit();
    }

    public boolean getJoinChecked() {
        if (joinChecked == null) {
            joinChecked = mPrefs.getBoolean(JOIN_CHECK, false);
        }
        return joinChecked;
    }

    public void setJoinChecked(boolean joinChecked) {
        this.joinChecked = joinChecked;
        mEditor.putBoolean(JOIN_CHECK, this.joinChecked);
        mEditor.commit();
    }

    public int getBodyBalanceStar() {
        if (bodyBalanceStar == 0) {
            bodyBalanceStar = mPrefs.getInt(BODY_BALANCE_STAR, 0);
        }
        return bodyBalanceStar;
    }

    public void setBodyBalanceStar(int bodyBalanceStar) {
        this.bodyBalanceStar = bodyBalanceStar;
        mEditor.putInt(BODY_BALANCE_STAR, this.bodyBalanceStar);
        mEditor.commit();
    }

    public int getDpEditHeight() {
        if (dpEditHeight == 0) {
            // Default of 500 applies only when the key has never been written.
            dpEditHeight = mPrefs.getInt(DP_EDIT_HEIGHT, 500);
        }
        return dpEditHeight;
    }

    public void setDpEditHeight(int dpEditHeight) {
        this.dpEditHeight = dpEditHeight;
        mEditor.putInt(DP_EDIT_HEIGHT, this.dpEditHeight);
        mEditor.commit();
    }

    public int getNaviBarHeight() {
        if (naviBarHeight == 0) {
            // Default of 100 applies only when the key has never been written.
            naviBarHeight = mPrefs.getInt(NAVI_BAR_HEIGHT, 100);
        }
        return naviBarHeight;
    }

    public void setNaviBarHeight(int naviBarHeight) {
        this.naviBarHeight = naviBarHeight;
        mEditor.putInt(NAVI_BAR_HEIGHT, this.naviBarHeight);
        mEditor.commit();
    }

    public int getTrendHeight() {
        if (trendHeight == 0) {
            trendHeight = mPrefs.getInt(TREND_HEIGHT, 0);
        }
        return trendHeight;
    }

    public void setTrendHeight(int trendHeight) {
        this.trendHeight = trendHeight;
        mEditor.putInt(TREND_HEIGHT, this.trendHeight);
        mEditor.commit();
    }

    public int getTrendWidth() {
        if (trendWidth == 0) {
            trendWidth = mPrefs.getInt(TREND_WIDTH, 0);
        }
        return trendWidth;
    }

    public void setTrendWidth(int trendWidth) {
        this.trendWidth = trendWidth;
        mEditor.putInt(TREND_WIDTH, this.trendWidth);
        mEditor.commit();
    }

    public boolean getAutoSync() {
        // A primitive false doubles as the "not loaded" marker, so while the value is false every
        // call reads storage again; once true is read or set, it is returned from memory.
        if (!autoSync) {
            autoSync = mPrefs.getBoolean(AUTO_SYNC, false);
        }
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
        mEditor.putBoolean(AUTO_SYNC, this.autoSync);
        mEditor.commit();
    }

    public boolean getNewPhaseSync() {

        // Same rule as getAutoSync: false is re-read from storage on each call, true is cached.
        if (!newPhaseSync) {
            newPhaseSync = mPrefs.getBoolean(NEW_PHASE_SYNC, false);
        }
        return newPhaseSync;
    }

    public void setNewPhaseSync(boolean newPhaseSync) {
        this.newPhaseSync = newPhaseSync;
        mEditor.putBoolean(NEW_PHASE_SYNC, this.newPhaseSync);
        mEditor.commit();
    }

    public boolean getOverlayCheck() {
        // The copy is re-read while false; it is stored under the key held in OVERLAY_CHECK.
        if (!newOverlayCheck) {
            newOverlayCheck = mPrefs.getBoolean(OVERLAY_CHECK, false);
        }
        return newOverlayCheck;
    }

    /**
     * The argument is copied into the overlay flag and committed under OVERLAY_CHECK.
     */
    public void setOverlayCheck(boolean corDrawIsSVG) {
        newOverlayCheck = corDrawIsSVG;
        mEditor.putBoolean(OVERLAY_CHECK, newOverlayCheck);
        mEditor.commit();
    }
}
