package com.quadevex.arki.util;

import android.Manifest;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.model.DailyStepData;
import com.quadevex.arki.model.HourlyStepData;
import com.quadevex.arki.model.MonthlyData;
import com.quadevex.arki.model.WeeklyStepData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class COMMONUTIL {
	public static final int SYNC_ACK_TYPE = 1004;
	public static final int SYNC_DATA_TYPE = 1005;
	public static final int SYNC_TIME_TYPE = 1006;
	public static final int SYNC_PEDO_TYPE = 1007;
	public static final int SYNC_SOUND_TYPE = 1008;
	public static final int SYNC_BODY_DATA_TYPE = 1009;
	public static final int SYNC_RESET_TYPE = 1010;
	public static final int SYNC_END_TYPE = 1011;
	public static final int SYNC_LINK_TYPE = 1012;
	public static final int SYNC_WALK_CATEGORY_TYPE = 1013;
	public static final int SYNC_BATTERY_TYPE = 1014;

	
	public static final int SYNC_BODY_ACK_TYPE = 1009;

	
	public static final String ACTION_DATA_SYNC = "com.quadevex.arki.ACTION_DATA_SYNC";
	public static final String ACTION_DATA_START = "com.quadevex.arki.ACTION_DATA_START";
	public static final String ACTION_DATA_SAVED = "com.quadevex.arki.ACTION_DATA_SAVED";
	public static final String ACTION_SYNC_START = "con.quadevex.arki.ACTION_SYNC_START";
	public static final String ACTION_SYNC_ERROR = "com.quadevex.arki.ACTION_SYNC_ERROR";
	public static final String ACTION_PHASE_ONE_END = "com.quadevex.arki.ACTION_PHASE_ONE_END";
	public static final String ACTION_SYNC_PHASE_TWO_PERCENTAGE = "con.quadevex.arki.ACTION_SYNC_PHASE_TWO_PERCENTAGE";
	public static final String ACTION_SYNC_CANCEL = "com.quadevex.arki.ACTION_SYNC_CANCEL";
	public static final String ACTION_SYNC_RETRY = "com.quadevex.arki.ACTION_SYNC_RETRY";
	public static final String ACTION_WALKCATEGORY = "com.quadevex.arki.ACTION_WALKCATEGORY";
	public static final String ACTION_BODYBALANCE = "com.quadevex.arki.ACTION_BODYBALANCE";
	public static final String ACTION_PEDOCOUNT = "com.quadevex.arki.ACTION_PEDOCOUNT";
	public static final String ACTION_SOUNDWALKING = "com.quadevex.arki.ACTION_SOUNDWALKING";
	public static final String ACTION_BATTERY = "com.quadevex.arki.ACTION_BATTERY";


	public static final String ACTION_CALL_NOTY = "com.quadevex.arki.ACTION_CALL_NOTY";

	
	
	public static final String SYNC_DATA = "SYNC_DATA";
	
	public static final int WALK_SLEEP_SCALE_UNIT = 5; // 최소 5분단위루 활동정보 가지고 있어야 함
	
	public static final int ACTIVITY_TYPE_WALK = 1;
	public static final int ACTIVITY_TYPE_SLEEP = 2;
	public static final int ACTIVITY_TYPE_OTHER = 7;
	
	public static final int WALK_TYPE_POWER = 0;
	public static final int WALK_TYPE_GOOD = 1; // 좋은 워크
	public static final int WALK_TYPE_NORMAL = 2; //그럭저럭한 워크
	public static final int WALK_TYPE_BAD = 3; //안좋은 워크
	
	public static final int WALK_TYPE_INPOCKET = 5; //in pocket 성태
	public static final int WALK_TYPE_SMARTPHONE = 7; //smartphone 성태
	
	
	public static final int WALK_THRESHHOLD_BODYBLANCE_SCORE = 300;
	public static final int WALK_THRESHHOLD_SOUNDWALKING_SCORE = 100;

	public static final int WALK_THRESHHOLD_STEP = 20000; //최대 보수 20000보
	public static final int WALK_THRESHHOLD_STEP_LEVEL1 = 0;
	public static final int WALK_THRESHHOLD_STEP_LEVEL2 = 300;
	public static final int WALK_THRESHHOLD_STEP_LEVEL3 = 500;

	
	
	public static boolean DEBUG = false;
	public static boolean DEBUG2 = false;

	
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	public static String VS_CHARACTERISTIC_DATA = "0000f0f1-1212-efde-1523-785feabcd123";
	public static String VS_CHARACTERISTIC_NOTY = "0000f0f2-1212-efde-1523-785feabcd123";
	
	public static boolean blockTwice = true;
	
	public static Typeface nanumTypeface = Typeface.createFromAsset(MainApplication.getApplication().getAssets(), COMMONUTIL.NANUM_REGULAR);
	public static Typeface sansLightTypeface = Typeface.createFromAsset(MainApplication.getApplication().getAssets(), COMMONUTIL.SANS_LIGHT);
	public static Typeface sansSemiBoldTypeface = Typeface.createFromAsset(MainApplication.getApplication().getAssets(), COMMONUTIL.SANS_SEMIBOLD);
	public static Typeface sansBoldTypeface = Typeface.createFromAsset(MainApplication.getApplication().getAssets(), COMMONUTIL.SANS_BOLD);
	public static Typeface sansRegularTypeface = Typeface.createFromAsset(MainApplication.getApplication().getAssets(), COMMONUTIL.SANS_REGULAR);

	public static final String NANUM_BOLD = "fonts/NanumBarunGothicBold.ttf";
	public static final String NANUM_LIGHT = "fonts/NanumBarunGothicLight.ttf";
	public static final String NANUM_REGULAR = "fonts/NanumBarunGothic.ttf";
	public static final String SANS_LIGHT = "fonts/OpenSans-Light.ttf";
	public static final String SANS_BOLD = "fonts/OpenSans-Bold.ttf";
	public static final String SANS_SEMIBOLD = "fonts/OpenSans-Semibold.ttf";
	public static final String SANS_REGULAR = "fonts/OpenSans-Regular.ttf";
	
	
	
	
	public static final long AUTO_SYNC_TIMESET = 1464717628;
	
	
	
	
	public static boolean IsInternet(Context ctx) {	// 인터넷 연결상태 확인

		ConnectivityManager mgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile_network = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi_network = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo lte_4g_network = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		if ((mobile_network != null && mobile_network.isConnected()) || (wifi_network.isConnected())
				|| (lte_4g_network != null && lte_4g_network.isConnected())) {
			return true;
		}
		return false;
	}
	
	public static void sendEventToGA(String category, String action, String label, long value) {
		Tracker tracker = MainApplication.getApplication().getTracker(MainApplication.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}

	public static void initTracker(Activity act) {
		Tracker tracker = MainApplication.getApplication().getTracker(MainApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName(act.getClass().getName());
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void initTracker(Fragment fragment) {
		Tracker tracker = MainApplication.getApplication().getTracker(MainApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName(fragment.getClass().getName());
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	public static void hideKeyboard(Context ctx, EditText edit) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
	public static void initShareIntent(Context context, String type, String _text, File file) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, _text);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		shareIntent.setType("image/jpeg");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.send_screen)));
	}
	
	/** PROGRESS DIALOG AREA **/
	public static ProgressDialog proDialog;
	
	public static void startLoading(final Context context) {
		stopLoading();
		
		try{
		    proDialog = new ProgressDialog(context);

		    proDialog.setMessage(context.getString(R.string.loading));
		    proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        proDialog.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                if(proDialog != null)
	                    proDialog.dismiss();
	                proDialog = null;
	                
	                Activity activity = (Activity)context;
	                Intent intent = activity.getIntent();
	                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
	                activity.finish();   
	                activity.startActivity(intent);
	                activity.overridePendingTransition(0, 0);
	            }
	        });
		    proDialog.setCancelable(false);
		    proDialog.show();
		}
		catch(Exception e){
		}
	}
	
	public static void startLoading(final Context context, String msg) {
		stopLoading();

		try{
			proDialog = new ProgressDialog(context);
			proDialog.setMessage(msg);
			proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			proDialog.setButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (proDialog != null)
						proDialog.dismiss();
					proDialog = null;

					Intent intent2 = new Intent(COMMONUTIL.ACTION_SYNC_CANCEL);
					context.sendBroadcast(intent2);

					Activity activity = (Activity) context;
					Intent intent = activity.getIntent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.finish();
					activity.startActivity(intent);
					activity.overridePendingTransition(0, 0);
				}
			});
			proDialog.setCancelable(false);
			proDialog.show();
		}
		catch(Exception e){
		}
	}
	
	public static void startLoading(Context context, String msg, DialogInterface.OnCancelListener listener) {
		stopLoading();
        
	    try{
	        proDialog = new ProgressDialog(context);
	        proDialog.setMessage(msg);
	        proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        proDialog.setOnCancelListener(listener);
	        proDialog.setCancelable(false);
	        proDialog.show();

	   	}
	   	catch(Exception e) {
	   	}	
	}
	
	public static void stopLoading() {
		if(proDialog != null && proDialog.isShowing()) {
			try{
			    proDialog.dismiss();
			    proDialog = null;
			}
	   	   catch(Exception e){
	   	   } 
		}
	}
	
	public static void showBluetoothErrorPopup(Context context)
	{
		COMMONUTIL.showPopup(context, context.getString(R.string.not_connect_to_band));
	}
	
	public static void showPopupWithLink(final Context context, String msg, String link)
	{
		String linkMessage = msg + "\n" + link;
		SpannableString s = new SpannableString(linkMessage);
		Linkify.addLinks(s, Linkify.ALL);
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setTitle(R.string.alert);
		builder1.setMessage(s);
		builder1.setCancelable(true);
		builder1.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
		});
		final AlertDialog alert = builder1.create();
		alert.show();
		((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		TextView tv = (TextView)alert.findViewById(android.R.id.message);
		tv.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				alert.dismiss();
			}
		});
	}
	
	public static void sorryPopupWithLink(final Context ctx)
	{

		String url = "http://company.example/1/w/faq/help/";

		String nation = getDefaultLanguage();
		if("ko".equals(nation))
		{
			url = "http://company.example/1/w/ko/faq/q106/";
		}
		COMMONUTIL.showPopupWithLink(ctx, ctx.getString(R.string.not_sync), url);
		
	}
	
	public static void showPopup(Context ctx, String msg, DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setNeutralButton(android.R.string.ok, listener);
		
		builder.create().show();
	}
	
	public static void showPopup(final Context context, String msg)
	{
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setTitle(R.string.alert);
		builder1.setMessage(msg);
		builder1.setCancelable(true);
		builder1.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

			                Activity activity = (Activity)context;
			                Intent intent = activity.getIntent();
			                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			                activity.finish();   
			                activity.startActivity(intent);
			                activity.overridePendingTransition(0, 0);
						}
		});
		AlertDialog alert = builder1.create();
		alert.show();
	}
	
	
	public static int getMostFrequentValue(int[] nums) {
	    int[] repeat = new int[100];//100 means i have 100 possible value to check for max repeat
	    int max = Integer.MIN_VALUE;
	    int selected = 0;
	    for (int i = 0; i < nums.length; i++) {
	        repeat[nums[i]]++;
	    }
	    for (int i = 0; i < repeat.length; i++) {
	        if (max < repeat[i]) {
	            max = repeat[i];
	            selected = i;
	        }
	    }
	    return selected;
	}
	
	public static String byteToHex(byte[] b)
	{
		StringBuffer sb = new StringBuffer(b.length * 3);
        for (int i = 0; i < b.length; i++) {
                String str = "0" + Integer.toHexString(b[i]&0xFF);
                sb.append( str.substring(str.length() - 2) + " " );
        }
        return sb.toString();
	}
	
	public static void releaseAlarm(Context context, Intent intent) {
		Log.i("MBOOK", "releaseAlarm()");
	
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		alarmManager.cancel(pIntent);
	}
	
	public static int getPixelFromDP(Context mContext, float DP)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DP, mContext.getResources().getDisplayMetrics());
	}
	
	public static int getDPFromPixel(Context context, float dps) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (Math.ceil(dps * scale));
		return pixels;
	}
	
	
	public static ArrayList<DailyStepData> getAllDailyStepCount(ArrayList<HourlyStepData> hourlyList)
	{
		ArrayList<DailyStepData> arr = new ArrayList<DailyStepData>();
		
		if(hourlyList == null || hourlyList.size() == 0)
		{
			arr = null;
			return arr;			
		}
		
		
		int stepCount = 0;
		int highPower = 0;
		
		long time = CalendarManager.changeDailyTime(hourlyList.get(0).getStepDataTime());
		
		
		for(int i = 0; i < hourlyList.size(); i++)
		{
			HourlyStepData hourly = hourlyList.get(i);
			
			if(time != CalendarManager.changeDailyTime(hourly.getStepDataTime()))
			{
				DailyStepData daily = new DailyStepData(time, stepCount, highPower);
				arr.add(daily);
				stepCount = hourly.getStepDataCount();
				highPower = hourly.getHighPowerTime();
				time = CalendarManager.changeDailyTime(hourly.getStepDataTime());
			}
			else
			{
				stepCount += hourly.getStepDataCount();
				highPower += hourly.getHighPowerTime();
				
				if(i == hourlyList.size() - 1)
				{
					DailyStepData daily = new DailyStepData(time, stepCount, highPower);
					arr.add(daily);
				}
			}
		}
		
		
		
		return arr;
	}
	
	public static int getWeeklyData(long stepTime, ArrayList<DailyStepData> arr)  {

		int weeklyTotalCount = 0;

		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(stepTime);//annoying java date/time api
		long end = cal.getTimeInMillis();
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.clear(java.util.Calendar.MINUTE);
		cal.clear(java.util.Calendar.SECOND);
		cal.clear(java.util.Calendar.MILLISECOND);
		cal.set(java.util.Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		long begin = cal.getTimeInMillis();

		if(arr.size() > 0) {
			for(int i=0; i<arr.size(); i++) {
				if(arr.get(i).getStepDataTime() <= end && arr.get(i).getStepDataTime() >= begin) {
					weeklyTotalCount += arr.get(i).getStepDataCount();
				}
			}
		}

		return weeklyTotalCount;
	}
	
	public static ArrayList<WeeklyStepData> getAllWeeklyStepCount(ArrayList<DailyStepData> dailyList)
	{
		ArrayList<WeeklyStepData> arr = new ArrayList<WeeklyStepData>();
		
		int stepCount = 0;
		int highPower = 0;
		
		long time = CalendarManager.changeWeeklyTime(dailyList.get(0).getStepDataTime());
		
		
		for(int i = 0; i < dailyList.size(); i++)
		{
			DailyStepData daily = dailyList.get(i);
			
			if(time != CalendarManager.changeWeeklyTime(daily.getStepDataTime()))
			{
				WeeklyStepData weekly = new WeeklyStepData(time, stepCount, highPower);
				arr.add(weekly);
				stepCount = daily.getStepDataCount();
				highPower = daily.getHighPowerTime();
				time = CalendarManager.changeWeeklyTime(daily.getStepDataTime());
			}
			else
			{
				stepCount += daily.getStepDataCount();
				highPower += daily.getHighPowerTime();
				
				if(i == dailyList.size() - 1)
				{
					WeeklyStepData weekly = new WeeklyStepData(time, stepCount, highPower);
					arr.add(weekly);
				}
			}
		}
		
		
		
		return arr;
	}
	
	public static ArrayList<MonthlyData> getAllMonthlyStepCount(ArrayList<DailyStepData> dailyList)
	{
		ArrayList<MonthlyData> arr = new ArrayList<MonthlyData>();
		
		int stepCount = 0;
		int highPower = 0;
		
		long time = CalendarManager.changeMonthlyTime(dailyList.get(0).getStepDataTime());
		
		
		for(int i = 0; i < dailyList.size(); i++)
		{
			DailyStepData daily = dailyList.get(i);
			
			if(time != CalendarManager.changeMonthlyTime(daily.getStepDataTime()))
			{
				MonthlyData monthly = new MonthlyData(time, stepCount, highPower);
				arr.add(monthly);
				stepCount = daily.getStepDataCount();
				highPower = daily.getHighPowerTime();
				time = CalendarManager.changeMonthlyTime(daily.getStepDataTime());
			}
			else
			{
				stepCount += daily.getStepDataCount();
				highPower += daily.getHighPowerTime();
				
				if(i == dailyList.size() - 1)
				{
					MonthlyData monthly = new MonthlyData(time, stepCount, highPower);
					arr.add(monthly);
				}
			}
		}
		
		
		
		return arr;
	}
	
	public static int getMonthlyData(long stepTime, ArrayList<WeeklyStepData> arr)  {

		int monthlyTotalCount = 0;

		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(stepTime);//annoying java date/time api
		long end = cal.getTimeInMillis();
		cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.clear(java.util.Calendar.MINUTE);
		cal.clear(java.util.Calendar.SECOND);
		cal.clear(java.util.Calendar.MILLISECOND);
		long begin = cal.getTimeInMillis();

		if(arr.size() > 0) {
			for(int i=0; i<arr.size(); i++) {
				if(arr.get(i).getstepDataTimeWeekStart() <= end && arr.get(i).getstepDataTimeWeekStart() >= begin) {
					monthlyTotalCount += arr.get(i).getStepDataCount();
				}
			}
		}

		return monthlyTotalCount;
	}
	
	public static String getAppVersion(Context context) {

		PackageInfo pi = null;

		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException eee) {
			eee.printStackTrace();
		}

		return pi.versionName;

	}
	
	public static long getInstalledTime(Context context) {
		long installed = 0;
	    PackageManager pm = context.getPackageManager();
	    try {
	        String appFile = pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
	        installed = new File(appFile).lastModified();
	    } catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
	    return installed;
	}
	
	public static void doTextAnimation(int lastValue, final TextView tv) {
		ValueAnimator animator = new ValueAnimator();

		animator.setObjectValues(0, lastValue);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tv.setText(String.valueOf(animation.getAnimatedValue()));

			}

		});
		animator.setEvaluator(new TypeEvaluator<Integer>() {

			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				return Math.round(startValue + (endValue - startValue) * fraction);
			}
		});
		animator.setDuration(2000);
		animator.start();
	}
	
	public static int getMissedCallCount(Context mContext)
    {
        Cursor c = null;
        int returnValue = 0;
        try
        {
            String[] projection = new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.TYPE};
            String where = android.provider.CallLog.Calls.TYPE+"="+android.provider.CallLog.Calls.MISSED_TYPE+" AND "+android.provider.CallLog.Calls.NEW+"=1";
            if(isMarshmallowAbove()) {
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
            }
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, where, null, null);

            if(c!=null)
            {
                c.moveToFirst();
                Log.e("DAY", "MISSED CALL COUNT : "+c.getCount());

                if(c.getCount() > 0) returnValue = c.getCount();
            }

            return returnValue;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if(c!=null) c.close();
        }

        return returnValue;

    }


    public static int getMissedSMSCount(Context mContext)
    {
        Cursor c = null;
        int returnValue = 0;
        try
        {
            String SMS_READ_COLUMN = "read";
            String WHERE_CONDITION = SMS_READ_COLUMN + " = 0";

            c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] { "count(" + BaseColumns._ID + ")"}, WHERE_CONDITION, null, null);
            c.moveToFirst();
            int unreadMessagesCount = c.getInt(0);

            Log.e("DAY","MISSED SMS COUNT : "+unreadMessagesCount);
            if(unreadMessagesCount > 0) {
                returnValue = unreadMessagesCount;
            }

            return returnValue;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(c!=null) c.close();
        }

        return returnValue;

    }
	public static Bitmap getUserBitmap(String username) {
		Bitmap userbmp = null;
		
		try {
			URL fbAvatarUrl = new URL("http://graph.facebook.com/"
					+ username + "/picture?type=normal");
			
			Log.w("COMMON", "avatar url : " + fbAvatarUrl.toString());
			
			HttpGet httpRequest = new HttpGet(fbAvatarUrl.toString());
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = (HttpResponse) httpclient.execute(httpRequest);
			
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			
			userbmp = BitmapFactory.decodeStream(bufHttpEntity.getContent());
			
			httpRequest.abort();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return userbmp;
	}
	
	public static boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

    public static boolean isLollipopAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

	public static boolean isMarshmallowAbove() {return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;}
	
	public static String filePath;
	
	public static void takeScreenshot(Context ctx) {
	    Date now = new Date();
	    android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
	    	    
	    filePath = "";
	    
	    try {
	        String mPath = Environment.getExternalStorageDirectory().toString() + "/" + CalendarManager.getRealNowTimeSecondMill()+".jpg";

	        View v1 = ((Activity)ctx).getWindow().getDecorView().getRootView();
	        v1.setDrawingCacheEnabled(true);
	        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
	        v1.setDrawingCacheEnabled(false);
	        File imageFile = new File(mPath);

	        FileOutputStream outputStream = new FileOutputStream(imageFile);
	        int quality = 100;
	        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
	        outputStream.flush();
	        outputStream.close();

	        filePath = mPath;
	        
	        
	    } catch (Throwable e) {
	        // Several error may come out with file handling or OOM
	        e.printStackTrace();
	    }
	    }
	
	
	private static String getDefaultLanguage() {
		String language = Locale.getDefault().getLanguage();
		
		Log.w("Common", "language : " + language);
		
		return language; 
	}
	
	private static String getCountryIso(Context ctx){
		TelephonyManager manager =  (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String country = manager.getNetworkCountryIso();
		
		Log.w("Common", "country : " + country);
		
		return country;
	}
	
	public static boolean isLocaleKorean() {
		return COMMONUTIL.isLanguageKorea();
	}
	
	public static boolean isLanguageKorea() {
		if("ko".equals(getDefaultLanguage()))
			return true;
		else
			return false;
	}
	
	public static boolean isCountryKorea(Context ctx) {
		if(isLanguageKorea() || "kr".equals(getCountryIso(ctx))) 
			return true;
		return false;
	}
	
	public static boolean isLanguageKorea(Context ctx) {
		if("ko".equals(getDefaultLanguage()))
			return true;
		return false;
	}
	
	public static boolean isSystemCountryKorea(Context ctx) {
		String country = getCountryIso(ctx);
		
		if(country.equals("kr") || country.equals(""))
			return true;
		else
			return false;
	}
	
	public static void setCustomFontToTextView(Context ctx, String path, TextView textView) throws RuntimeException{
	    Typeface myTypeface = Typeface.createFromAsset(ctx.getAssets(), path);
	    textView.setTypeface(myTypeface);
	}
	
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
