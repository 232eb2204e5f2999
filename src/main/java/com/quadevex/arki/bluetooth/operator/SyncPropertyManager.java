/*
 * Process-wide singleton that holds the state of device synchronization: a summary item seeded
 * from Realm and preferences, the UI listeners, and the sync flags. updateNeeded decides whether a
 * sync is due, marks isSynchronizeNow and calls connectAndSync, which reads the stored device
 * address and hands it to a new BluetoothLeTaskOperator. Every connectAnd* method replaces
 * btManager with a fresh operator, so getBtManager and disconnect act on the most recently started
 * task. Progress comes back through updatePhaseOneItem, updateBluetoothStatus and updateOTAStatus,
 * which forward to whichever listeners are currently registered. registerLock freezes the listener
 * set against registerCallbacks until unregisterCallbacks unlocks it.
 */
package com.quadevex.arki.bluetooth.operator;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.activity.newui.interfaces.OnFindMeListener;
import com.quadevex.arki.activity.newui.interfaces.OnRegisterWalkResultListener;
import com.quadevex.arki.bluetooth.IBluetoothOnOffListener;
import com.quadevex.arki.bluetooth.IBluetoothStatusListener;
import com.quadevex.arki.bluetooth.IRegisterDeviceListener;
import com.quadevex.arki.bluetooth.ISyncOnePhaseCompleteListener;
import com.quadevex.arki.bluetooth.IUploadSuccessListener;
import com.quadevex.arki.bluetooth.OnGaitListener;
import com.quadevex.arki.bluetooth.SyncOnePhaseItem;
import com.quadevex.arki.bluetooth.task.IBluetoothOTAResult;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.model.DayObject;
import com.quadevex.arki.model.MinItem;
import com.quadevex.arki.model.ScoreItem;
import com.quadevex.arki.model.SleepObject;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SyncPropertyManager
{
    private static final String TAG = SyncPropertyManager.class.getName();
    public static final String CATEGORY_BLUETOOTH_ACTION = "Bluetooth Action";
    public static final String ACTION_WALK_SYNC_START = "Data Sync Start";
    public static final String ACTION_WALK_SYNC_SUCCESS = "Data Sync Successs";
    /**
     * Status codes passed to IBluetoothStatusListener.onBluetoothStatus; the high-bit values are
     * negative ints (FINDING is -2, ERROR is -99, NOT_REGISTERED is -100).
     */
    public static final int SYNC_ONE_PHASE = 0x0001;
    public static final int SYNC_TWO_PHASE = 0x0002;
    public static final int SUCCESS = 0x0000;
    public static final int FINDING = 0xFFFFFFFE;
    public static final int FILEUPLOAD = 0x0003;
    public static final int ERROR = 0xFFFFFF9D;
    public static final int NOT_REGISTERED = 0xFFFFFF9C;

    /**
     * Preference key holding the paired device address; connectAndSync and connectAndRegisterGait
     * treat a null read as "no device registered".
     */
    private static final String QUADEVEX_ADDRESS = "ZIKTOADDRESS";
    /**
     * Minimum gap between automatic syncs: 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes,
     * compared in updateNeeded against the time stored under "ZIKTOSYNC".
     */
    public static final int SYNC_PERIOD = 1000 * 60 * 30;

    /**
     * Overwritten by each connect method, so it always refers to the most recently created
     * operator.
     */
    private BluetoothLeTaskOperator btManager;
    /**
     * Watches for message 10000 and reports ERROR to the status listener if no sync is running
     * when it arrives.
     */
    private Handler connectionCheckhandler;

    private String walkingPostureResult;
    private SyncOnePhaseItem syncOnePhaseItem;
    private ISyncOnePhaseCompleteListener onePhaseCompleteListener;
    private IUploadSuccessListener fileUploadListener;
    private IBluetoothStatusListener bluetoothStatusListener;
    private IBluetoothOnOffListener mBluetoothOnOffListener;
    private IRegisterDeviceListener registerDeviceListener;
    private IBluetoothOTAResult mbluetoothOTAResult;

    private OnRegisterWalkResultListener registerWalkResultListener;
    private OnFindMeListener findlistener;

    private List<Integer> bodyBalanceScores;

    /**
     * Only written by the connection check handler, which sets it to ERROR.
     */
    private int currentStatus;
    private static SyncPropertyManager manager;

    private String BLEVersion = "";
    private String MCUVersion = "";


    /**
     * True from the moment updateNeeded starts a sync; reset here only when the start fails, so
     * another component must clear it when a sync ends.
     */
    private boolean isSynchronizeNow = false;
    /**
     * One-shot override consumed by updateNeeded: it skips the Bluetooth and period checks, but
     * not allowAutoSync.
     */
    private boolean forceSync = false;
    private boolean allowAutoSync = true;
    /**
     * While true, registerCallbacks leaves the existing listeners in place.
     */
    private boolean isLocked = false;

    public String getBLEVersion() {
        return BLEVersion;
    }

    public void setBLEVersion(String BLEVersion) {
        this.BLEVersion = BLEVersion;
    }

    public String getMCUVersion() {
        return MCUVersion;
    }

    public void setMCUVersion(String MCUVersion) {
        this.MCUVersion = MCUVersion;
    }

    /**
     * Seeds the phase-one item with the stored step count, today's walk score and the latest body
     * balance star, and mirrors the star into SleepDataSharedpreference. The first getInstance
     * call must therefore run where Realm is initialised, and on a thread with a Looper, because
     * the no-argument Handler constructor requires one.
     */
    private SyncPropertyManager()
    {
        initConnectionHandler();
        syncOnePhaseItem = new SyncOnePhaseItem();
        syncOnePhaseItem.setPedo(getPedo());
        syncOnePhaseItem.setSoundWalkingScore(getSavedSoundWalkingScore());
        syncOnePhaseItem.setBalanceStar(getSavedBodyBalanceScore());
        SleepDataSharedpreference.getInstance().setBodyBalanceStar(getSavedBodyBalanceScore());
    }

    public SyncOnePhaseItem getSyncOnePhaseItem()
    {
        return syncOnePhaseItem;
    }

    public void setSyncOnePhaseItem(SyncOnePhaseItem syncOnePhaseItem)
    {
        this.syncOnePhaseItem = syncOnePhaseItem;
    }

    public boolean isSynchronize()
    {
        return isSynchronizeNow;
    }

    public void setSynchronize(boolean isSynchronize)
    {
        this.isSynchronizeNow = isSynchronize;
    }

    public boolean isForceSync()
    {
        return forceSync;
    }

    public void setForceSync(boolean forceSync)
    {
        this.forceSync = forceSync;
    }

    public boolean isAllowAutoSync()
    {
        return allowAutoSync;
    }

    public void setAllowAutoSync(boolean allowAutoSync)
    {
        this.allowAutoSync = allowAutoSync;
    }

    public String getWalkingPostureResult() {
        return walkingPostureResult;
    }

    public void setWalkingPostureResult(String walkingPostureResult) {
        this.walkingPostureResult = walkingPostureResult;
    }

    /**
     * Returns {hours, minutes} of the most recent sleep found between yesterday 00:00 and today
     * 23:59:59. The sleep length is the number of MinItem rows between that sleep's start and end,
     * so 430 rows yields {7, 10}. Returns {0, 0} when there are no days, no sleeps, or no latest
     * sleep.
     */
    public int[] getSleepTime()
    {
        int[] sleepValue = {0, 0};

        GregorianCalendar calendar = new GregorianCalendar();

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Moves back one day for the window start; the add of +1 below returns to today before the
        // end time is set.
        calendar.add(Calendar.DAY_OF_YEAR, - 1);

        Date startDate = calendar.getTime();

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        Date endDate = calendar.getTime();

        Realm realm = Realm.getDefaultInstance();

        ArrayList<DayObject> dayList = DATAUTIL.getDayList(realm, startDate, endDate);

        if(dayList.size() > 0) {
            ArrayList<SleepObject> sleepList = DATAUTIL.getSleepList(dayList);

            if(sleepList.size() > 0) {
                SleepObject latestSleepObject = DATAUTIL.getLatestSleep(sleepList);

                if(latestSleepObject != null)
                {
                    Date startSleepDate = latestSleepObject.startDate;
                    Date endSleepDate = latestSleepObject.endDate;

                    RealmResults<MinItem> realSleepList = DATAUTIL.getMinItemList(startSleepDate, endSleepDate);
                    // Each MinItem counts as one minute of sleep.
                    int sleepMin = realSleepList.size();
                    sleepValue[0] = sleepMin / 60;
                    sleepValue[1] = sleepMin % 60;
                }
            }
        }

        // Closed on every path, because none of the branches above return early.
        realm.close();

        return sleepValue;
    }

    private int getPedo()
    {
        return DATAUTIL.getPreference(MainApplication.getApplication(), "ZIKTOWALK");
    }

    /**
     * Sums pedoData over today's MinItem rows for the logged-in user, where idxMinItem is compared
     * as epoch milliseconds. The end bound is exclusive at 23:59:59.000, so rows in the last
     * second of the day are not counted. Returns 0 when there is no user, the user has no id, or
     * there are no rows.
     */
    private int getSavedPedo() {
        Calendar cal = new GregorianCalendar();

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date startDate = cal.getTime();

        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        Date endDate = cal.getTime();

        int pedo = 0;

        ParseUser user = ParseUser.getCurrentUser();

        if(user != null) {
            String userId = user.getObjectId();

            if(userId != null && !userId.equals("")) {
                // realm
                Realm realm = Realm.getDefaultInstance();

                RealmQuery<MinItem> query = realm.where(MinItem.class);

                query.equalTo("userId", user.getObjectId());

                query.greaterThanOrEqualTo("idxMinItem", startDate.getTime());

                query.lessThan("idxMinItem", endDate.getTime());

                final RealmResults<MinItem> todayItemList = query.findAll();
                todayItemList.sort("idxMinItem", true);

                if(todayItemList.size() > 0) {
                    pedo = todayItemList.sum("pedoData").intValue();
                    Log.w("TORU", "today pedo : " + pedo);
                }

                realm.close();
            }
        }

        return pedo;
    }

    /**
     * Takes the newest ScoreItem measured today for the current user and clamps its walk score
     * into 50..99, so 42 becomes 50 and 120 becomes 99. Returns 0 (not clamped) when there is no
     * user or no score today.
     */
    private int getSavedSoundWalkingScore()
    {
        Log.w("TORU", "getSavedSoundWalkingScore");

        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        RealmResults<ScoreItem> result;

        int score = 0;

        Date startDate = cal.getTime();

        Log.w("TORU", "start date : " + startDate);

        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        Date endDate = cal.getTime();

        Log.w("TORU", "end date : " + endDate);

        ParseUser user = ParseUser.getCurrentUser();

        if(user != null) {
            String userId = user.getObjectId();

            if(userId != null && !userId.equals("")) {
                // realm
                Realm realm = DATAUTIL.migrateRealmDB(MainApplication.getApplication(), 6, new DataBaseMigration());

                RealmQuery<ScoreItem> query = realm.where(ScoreItem.class);
                query.equalTo("userId", userId);
                query.greaterThanOrEqualTo("measuredAt", startDate);
                query.lessThanOrEqualTo("measuredAt", endDate);

                result = query.findAll();
                // Descending order, so index 0 below is the latest measurement.
                result.sort("measuredAt", false);

                if (result.size() > 0) {
                    Log.w("TORU", "result size > 0");
                    score = result.get(0).getWalkScore();

                    if(score < 50)
                    {
                        score = 50;
                    }

                    if(score > 99)
                    {
                        score = 99;
                    }
                }

                realm.close();
            }
        }

        return score;
    }

    /**
     * Uses the newest BodyItem of the current user across all dates and converts its three points
     * into a star rating. Any exception during the query is swallowed, leaving the points at 0,
     * which rates as 0 stars. The finally block still closes the Realm.
     */
    private int getSavedBodyBalanceScore()
    {
        Log.w("TORU", "getSavedBodyBalanceScore");

        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.getTime();

        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 0);
        cal.getTime();

        int point1 = 0;
        int point2 = 0;
        int point3 = 0;
        RealmResults<BodyItem> result;

        ParseUser user = ParseUser.getCurrentUser();

        if(user != null) {
            String userId = user.getObjectId();

            if(userId != null && !userId.equals("")) {
                Realm realm = Realm.getDefaultInstance();

                if(realm != null) {
                    try
                    {
                        RealmQuery<BodyItem> query = realm.where(BodyItem.class);
                        query.equalTo("userId", userId);
                        result = query.findAll();
                        result.sort("measuredAt", false);

                        if (result.size() > 0) {
                            point1 = result.get(0).getPoint1();
                            point2 = result.get(0).getPoint2();
                            point3 = result.get(0).getPoint3();
                        }
                    }
                    catch (Exception e)
                    {}
                    finally
                    {
                        realm.close();
                    }
                }
            }
        }

        return getStar(point1, point2, point3);
    }

    /**
     * Rates the truncated integer average of the three points: at least 80 gives 3 stars, 70-79
     * gives 2, 60-69 gives 1, and anything lower gives 0. For example, 85, 72 and 70 sum to 227,
     * which averages to 75 and rates 2 stars.
     */
    private int getStar(int point1, int point2, int point3)
    {
        int balanceStar = 0;
        int average;
        average = (point1 + point2 + point3) / 3;

        Log.w(TAG, "average :: " + average);
        if(average >= 80)
        {
            balanceStar = 3;
        }
        else if(average < 80 && average >= 70)
        {
            balanceStar = 2;
        }
        else if(average < 70 && average >= 60)
        {
            balanceStar = 1;
        }
        else
        {
            balanceStar = 0;
        }

        return balanceStar;
    }

    public List<Integer> getBodyBalanceScores()
    {
        return bodyBalanceScores;
    }

    /**
     * Keeps the caller's list reference and recomputes the balance star from its first three
     * entries. The list must be non-null with at least three elements, otherwise the get calls
     * throw.
     */
    public void setBodyBalanceScores(List<Integer> bodyBalanceScores)
    {
        this.bodyBalanceScores = bodyBalanceScores;
        syncOnePhaseItem.setBalanceStar(getStar(bodyBalanceScores.get(0), bodyBalanceScores.get(1), bodyBalanceScores.get(2)));
    }

    public IUploadSuccessListener getUploadSuccessListener()
    {
        return fileUploadListener;
    }

    public IRegisterDeviceListener getRegisterDeviceListener()
    {
        return registerDeviceListener;
    }

    /**
     * Dropped silently when no phase-one listener is registered; the same pattern applies to the
     * two update methods below.
     */
    public void updatePhaseOneItem(SyncOnePhaseItem syncOnePhaseItem)
    {
        if(onePhaseCompleteListener != null)
        {
            onePhaseCompleteListener.onSyncOnePhaseComplete(syncOnePhaseItem);
        }
    }

    public void updateBluetoothStatus(int status, int percentage)
    {
        if(bluetoothStatusListener != null)
        {
            bluetoothStatusListener.onBluetoothStatus(status, percentage);
        }
    }

    public void updateOTAStatus(int status, double percentage)
    {
        if(mbluetoothOTAResult != null)
        {
            mbluetoothOTAResult.onResult(status, percentage);
        }
    }

    public IBluetoothOnOffListener getBluetoothOnOffListener()
    {
        return mBluetoothOnOffListener;
    }

    public void setBluetoothStatusListener(IBluetoothStatusListener listener)
    {
        bluetoothStatusListener = listener;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SyncPropertyManager getInstance()
    {
        if(manager == null)
        {
            manager = new SyncPropertyManager();
        }
        return manager;
    }

    /**
     * Only registerCallbacks honours the lock; setBluetoothStatusListener, registerOTACallback and
     * bluetoothOnOffListenerRegisterCallbacks still replace their listeners.
     */
    public void registerLock() {
        isLocked = true;
    }

    public void registerUnlock() {
        isLocked = false;
    }

    /**
     * Replaces all four listeners together, including with nulls; the call is ignored entirely
     * while locked.
     */
    public void registerCallbacks(ISyncOnePhaseCompleteListener phaseListener, IBluetoothStatusListener statusListener, IUploadSuccessListener uploadListener, IRegisterDeviceListener registerDeviceListener)
    {
        if(!isLocked)
        {
            onePhaseCompleteListener = phaseListener;
            bluetoothStatusListener = statusListener;
            fileUploadListener = uploadListener;
            this.registerDeviceListener = registerDeviceListener;
        }
    }

    public void registerOTACallback(IBluetoothOTAResult mbluetoothOTAResult)
    {
        this.mbluetoothOTAResult = mbluetoothOTAResult;
    }

    public void bluetoothOnOffListenerRegisterCallbacks(IBluetoothOnOffListener bluetoothOnOffListener)
    {
        mBluetoothOnOffListener = bluetoothOnOffListener;
    }

    /**
     * Also releases the lock. The device-registration listener and the OTA listener are left set.
     */
    public void unregisterCallbacks()
    {
        registerUnlock();
        if(onePhaseCompleteListener != null)
            onePhaseCompleteListener = null;
        if(bluetoothStatusListener != null)
            bluetoothStatusListener = null;
        if(fileUploadListener != null)
            fileUploadListener = null;
        if(mBluetoothOnOffListener != null)
            mBluetoothOnOffListener = null;
    }

    /**
     * Returns true whenever a sync is due, even if one is already running, in which case nothing
     * new is started. A sync is due when auto-sync is allowed and either Bluetooth is on with at
     * least SYNC_PERIOD elapsed, or forceSync is set. For example, a last sync 31 minutes ago
     * gives 1,860,000 >= 1,800,000, so it is due.
     */
    public boolean updateNeeded() throws SyncStateWaitException
    {
        long lastSyncDateLong = DATAUTIL.getLongPreference(MainApplication.getApplication(), "ZIKTOSYNC");
        long currentTime = System.currentTimeMillis();

        boolean returnFlag = false;

        if(allowAutoSync && ((DATAUTIL.bluetoothOnOFF && (currentTime - lastSyncDateLong) >= SYNC_PERIOD) || forceSync))
        {
            // Cleared as soon as it has triggered, so a forced sync happens once per
            // setForceSync(true).
            forceSync = false;

            if(isSynchronize())
            {
                // Do nothing
            }
            else
            {
                // Set before connecting so a re-entrant call sees a sync in progress; the finally
                // block undoes it if no address was found or connectAndSync threw.
                isSynchronizeNow = true;
                boolean started = false;
                try
                {
                    started = connectAndSync();
                }
                finally
                {
                    if (!started)
                    {
                        isSynchronizeNow = false;
                    }
                }
                // With no stored address, the UI is asked to show its device registration prompt.
                if (!started && registerDeviceListener != null)
                {
                    registerDeviceListener.onRegisterDeivcePopup();
                }
            }

            returnFlag = true;
        }

        return returnFlag;
    }

    /**
     * Creates the default operator and the check handler. Message 10000 does nothing while a sync
     * is running; otherwise, if a status listener exists, it reports ERROR with 0 percent and
     * removes any queued 10000 messages.
     */
    private void initConnectionHandler()
    {
        btManager = new BluetoothLeTaskOperator();

        connectionCheckhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 10000:
                        Log.w("TORU", "||||||||||||||--------------");
                        if (isSynchronize()) {
                            // Still synchronizing
                        } else {
                            setSynchronize(false);
                            if (bluetoothStatusListener != null) {
                                currentStatus = SyncPropertyManager.ERROR;
                                bluetoothStatusListener.onBluetoothStatus(SyncPropertyManager.ERROR, 0);
                                connectionCheckhandler.removeMessages(10000);
                            }
                        }

                        break;
                    default:

                        break;
                }
            }
        };
    }

    /**
     * Starts a walk sync on a new operator using the stored address. Returns false only when no
     * address is stored, which updateNeeded treats as an unregistered device.
     */
    private boolean connectAndSync() throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();

        String address = DATAUTIL.getStringPreference(MainApplication.getApplication(), QUADEVEX_ADDRESS);

        if(address != null)
        {
            btManager.syncWalk(address);
            return true;
        }
        return false;
    }

    /**
     * Keeps the listener in findlistener and starts a find on a fresh operator.
     */
    public void connectAndFindWalk(String address, OnFindMeListener listener) throws SyncStateWaitException
    {
        findlistener = listener;
        btManager = new BluetoothLeTaskOperator();
        btManager.findWalk(address, listener);
    }

    public void connectAndRegisterWalk(String address, OnRegisterWalkResultListener listener) throws SyncStateWaitException
    {
        Log.v(TAG, "connectAndRegisterWalk");
        registerWalkResultListener = listener;
        btManager = new BluetoothLeTaskOperator();
        btManager.registerWalk(address, registerWalkResultListener);
    }

    /**
     * Recreates the operator and check handler if the handler is missing, then starts gait
     * registration at the stored address. Returns false when no address is stored.
     */
    public boolean connectAndRegisterGait(OnGaitListener listener) throws SyncStateWaitException
    {
        if(connectionCheckhandler == null)
        {
            initConnectionHandler();
        }
        btManager = new BluetoothLeTaskOperator();

        String address = DATAUTIL.getStringPreference(MainApplication.getApplication(), QUADEVEX_ADDRESS);

        if(address != null)
        {
            btManager.registerGait(MainApplication.getApplication(), address, listener);
            return true;
        }
        return false;
    }

    /**
     * Disconnects only the most recently created operator; btManager is never null after
     * construction.
     */
    public void disconnect()
    {
        btManager.disconnect();
    }

    /**
     * Each configuration method creates its own operator, and results arrive through the supplied
     * Handler rather than through the registered listeners.
     */
    public void connectAndCheckDeviceConfiguration(String address, Handler handler) throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();
        btManager.doDeviceConfigurationCheck(address, handler);
    }

    public void connectAndSetDeviceConfiguration(String address, Handler handler, byte[] configs) throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();
        btManager.doDeviceConfigurationSet(address, configs, handler);
    }

    public void simepleFindMe(String address, OnFindMeListener listener) throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();
        btManager.simpleFindMe(address, listener);
    }

    public void connectAndCheckWalkUIConfiguration(String address, Handler handler) throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();
        btManager.doWalkUIConfigurationCheck(address, handler);
    }

    public void connectAndSetWalkUIConfiguration(String address, Handler handler, byte[] configs) throws SyncStateWaitException
    {
        btManager = new BluetoothLeTaskOperator();
        btManager.doWalkUIConfigurationSet(address, configs, handler);
    }

    public BluetoothLeTaskOperator getBtManager()
    {
        return btManager;
    }

    /**
     * Package-visible state holders with plain accessors; nothing in this class reads them.
     */
    int bleChangeLastState = 0;

    public int getBleChangeLastState() {
        return bleChangeLastState;
    }

    public void setBleChangeLastState(int bleChangeLastState) {
        this.bleChangeLastState = bleChangeLastState;
    }

    int bleChangeNewState = 0;

    public int getBleChangeNewState() {
        return bleChangeNewState;
    }

    public void setBleChangeNewState(int bleChangeNewState) {
        this.bleChangeNewState = bleChangeNewState;
    }

}
