/*
 * Shows the user's sound-walking score as a count-up number, an animated circular progress bar and
 * two randomly chosen comments picked by score band. onCreate opens the Realm database and reads
 * the current Parse user. onCreateView inflates the layout, sets up the first-run coachmark, binds
 * views in init and then picks the score. A non-zero score from the sync manager is used first;
 * otherwise getScoreQuery finds today's stored ScoreItems and getSoundWalking takes the latest,
 * falling back to a shared-preference value. Either way the display is posted to run 100 ms later,
 * and onDestroy closes the Realm.
 */
package com.quadevex.arki.fragment;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.bluetooth.module.DemoCallable;
import com.quadevex.arki.bluetooth.module.GetPedoRunnable;
import com.quadevex.arki.bluetooth.operator.BluetoothLeModuleHandler;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.model.ScoreItem;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.SleepDataSharedpreference;
import com.quadevex.arki.view.CircleProgressBar;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class SoundWalkingFragment extends Fragment implements OnChartValueSelectedListener {

	/**
	 * Opened in onCreate and closed and nulled in onDestroy; getScoreQuery needs it open, so it
	 * may only run between those two callbacks.
	 */
	private Realm realm;
	private Context mContext;
	private TextView walkingCoachSaysText;
	private TextView quadevexWalkCommentText;
	private TextView walkScoreText;
	private TextView walkingCoachText;
	private View helpBtn;
	private View soundWalkingTimeLineBtn;

	private DemoCallable demoCallable;
	private DemoCallable demoCallable2;
	private DemoCallable demoCallable3;
	private DemoCallable demoCallable4;
	private DemoCallable demoCallable5;
	private DemoCallable demoCallable6;
	private DemoCallable demoCallable7;
	private DemoCallable demoCallable8;
	private DemoCallable demoCallable9;

	private CircleProgressBar circleProgressBar;
	private TextView walkPointText;
	private TextView walkingSpeedText;
	/**
	 * Score shown on screen; set in onCreateView or getSoundWalking, then read by the delayed
	 * runnable when it fires.
	 */
	private int walkPoint = 0;
	private ParseQuery parseQuery;
	private ParseUser parseUser;

	private GetPedoRunnable r;
	private Integer pedo;
	private BluetoothLeModuleHandler bluetoothLeModuleHandler;
	public static byte[] COMMAND_GET_PEDO = DATAUTIL.hexStringToByteArray("700603");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is available here because onCreate follows attachment; mContext is kept
		// for the font and string-array lookups made later.
		mContext = getActivity();

		// intitialize realm
		realm = DATAUTIL.migrateRealmDB(getActivity(), 6, new DataBaseMigration());

		// Its object id filters ScoreItems in getScoreQuery, so that query needs a logged-in user.
		parseUser = ParseUser.getCurrentUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w("TORU", "SoundWalking, onCreateView");

		final View view = inflater.inflate(R.layout.fragment_sound_walking,
				container, false);

		// handleCoachmark and init only look up views in the freshly inflated layout; init must
		// finish before the posted runnable fires, because the runnable uses the views init
		// assigns.
		handleCoachmark(view);

		init(view);

		if (isAdded()) {
			// Sync scores from 1 to 49 are raised to 50 and scores above 99 are capped: 30 becomes
			// 50 and 120 becomes 99, while 0 is left alone to mean no sync score and triggers the
			// stored-score fallback.
			walkPoint = SyncPropertyManager.getInstance().getSyncOnePhaseItem().getSoundWalkingScore();
			if (walkPoint > 0 && walkPoint < 50) {
				walkPoint = 50;
			}
			if (walkPoint > 99) {
				walkPoint = 99;
			}

			if (walkPoint != 0) {
				Runnable timeRunnable = new Runnable() {
					@Override
					public void run() {
						COMMONUTIL.stopLoading();

						doTextAnimation(walkPoint, walkPointText);
						circleProgressBar.setDuration(1000);
						circleProgressBar.setProgressWithAnimation(walkPoint); // =1s

						quadevexWalkCommentText.setText(getComment(walkPoint));
						walkingCoachText.setText(getWalkingCoachComment(walkPoint));
					}
				};
				Handler timeHandler = new Handler();
				// The Handler binds to the thread running onCreateView, so the runnable updates
				// the views on that thread 100 ms later, after this method has returned the view.
				timeHandler.postDelayed(timeRunnable, 100);

			} else {
				// 동기화 점수가 없으면 오늘 저장된 점수를 사용
				getSoundWalking(getScoreQuery());
			}
		}
		return view;
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (realm != null) {
			// Releases the instance opened in onCreate; nulling it makes a repeated onDestroy skip
			// the close.
			realm.close();
			realm = null;
		}
		super.onDestroy();
	}

	private void init(final View v) {

		walkPointText = (TextView) v.findViewById(R.id.balanceTextView1);
		walkingSpeedText = (TextView) v.findViewById(R.id.balanceTextView4);
		walkScoreText = (TextView) v.findViewById(R.id.balanceTextView2);
		walkingCoachSaysText = (TextView) v.findViewById(R.id.walking_coach_says);

		circleProgressBar = (CircleProgressBar) v.findViewById(R.id.balanceProgress);

		quadevexWalkCommentText = (TextView) v.findViewById(R.id.balanceCenterTextView);

		walkingCoachText = (TextView) v.findViewById(R.id.walking_coach_comment_text);
		soundWalkingTimeLineBtn = v.findViewById(R.id.balanceRrightButton);
		helpBtn = v.findViewById(R.id.sound_walking_help_icon);
		// Fonts are loaded from asset paths: Semibold for the score number and the coach-says
		// label, Regular for the other texts.
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", walkingCoachText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", walkScoreText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", walkPointText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", walkingCoachSaysText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", quadevexWalkCommentText);
	}

	private void handleCoachmark(final View v) {

		final View coachmark = (View) v.findViewById(R.id.fragment_balance_coachmark);

		// A Korean locale swaps in a Korean coachmark image; other locales keep the layout's
		// default background.
		if(COMMONUTIL.isLocaleKorean())
			coachmark.setBackgroundResource(R.drawable.sound_ko);

		// The preference defaults to true, so on first run the coachmark stays visible until
		// tapped; the tap hides it and stores false, and later calls hide it at once.
		if (DATAUTIL.getBooleanPreference(getActivity(), "isFirstBalanceFragment", true)) {
			coachmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					coachmark.setVisibility(View.GONE);
					DATAUTIL.setBooleanPreference(getActivity(), "isFirstBalanceFragment", false);
				}
			});
		} else {
			coachmark.setVisibility(View.GONE);
		}
	}


	private RealmResults<ScoreItem> getScoreQuery() {

		// Get start date
		GregorianCalendar today = new GregorianCalendar();
		// Zeroing the time fields gives local midnight today; the same calendar is then moved to
		// 23:59:59.000 for the end, so the two inclusive bounds span the current local day.
		today.set(GregorianCalendar.HOUR_OF_DAY, 0);
		today.set(GregorianCalendar.MINUTE, 0);
		today.set(GregorianCalendar.SECOND, 0);
		today.set(GregorianCalendar.MILLISECOND, 0);
		Date startDate = today.getTime();

		Log.w("TORU", "start date : " + startDate);

		// Get end date
		today.set(GregorianCalendar.HOUR_OF_DAY, 23);
		today.set(GregorianCalendar.MINUTE, 59);
		today.set(GregorianCalendar.SECOND, 59);
		today.set(GregorianCalendar.MILLISECOND, 0);
		Date endDate = today.getTime();

		Log.w("TORU", "end date : " + endDate);

		RealmQuery<ScoreItem> query = realm.where(ScoreItem.class);
		// Only the current user's ScoreItems measured within today's range are matched.
		query.equalTo("userId", parseUser.getObjectId());
		query.greaterThanOrEqualTo("measuredAt", startDate);
		query.lessThanOrEqualTo("measuredAt", endDate);
		RealmResults<ScoreItem> result = query.findAll();

		// Sorting here
		result.sort("measuredAt", false);

		return result;
	}



	private void getSoundWalking(RealmResults<ScoreItem> result) {

		Log.w("TORU", "getSoundWalking");

		if (result.size() > 0) {
				Log.w("TORU", "result size > 0");
				// A stored score is clamped to 50..99 with no exception for zero: 0 or 40 shows as
				// 50, and 130 shows as 99.
				walkPoint = result.get(0).getWalkScore();
				if (walkPoint < 50) {
					walkPoint = 50;
				}
				if (walkPoint > 99) {
					walkPoint = 99;
				}

		} else {
			Log.w("TORU", "result size <= 0");
			// With no score stored today, the shared-preference value is shown as read, without
			// clamping; a value outside 50..99 leaves both comment texts empty.
			walkPoint = SleepDataSharedpreference.getInstance().getSoundWalkingScore();
		}

		Log.w("SoundWalkingFragment", "walk point : " + walkPoint);


		Handler TimeHandler = new Handler();

		// Same display step as in onCreateView: the count-up text and the circle progress both run
		// for 1000 ms, then the two comment texts are set for the same score.
		Runnable TimeRunnable = new Runnable() {
			@Override
			public void run() {
				COMMONUTIL.stopLoading();

				doTextAnimation(walkPoint, walkPointText);
				circleProgressBar.setDuration(1000);
				circleProgressBar.setProgressWithAnimation(walkPoint); // =1s

				quadevexWalkCommentText.setText(getComment(walkPoint));
				walkingCoachText.setText(getWalkingCoachComment(walkPoint));
			}
		};

		TimeHandler.postDelayed(TimeRunnable, 100);
	}

	// 점수 구간에 따라 임의의 코멘트 선택
	private String getComment(int point) {

		// Score bands are half-open: 50-69 bad, 70-79 normal, 80-89 healthy, 90-99 power; for
		// example 75 loads normal_case_comment. Any other score leaves the array empty, and an
		// empty string is returned.
		int arrLength = 0;
		String[] commentArr = new String[0];

		if (point >= 50 && point < 70) {
			commentArr = mContext.getResources().getStringArray(R.array.bad_case_comment);
			arrLength = commentArr.length;
		} else if (point >= 70 && point < 80) {
			commentArr = mContext.getResources().getStringArray(R.array.normal_case_comment);
			arrLength = commentArr.length;
		} else if (point >= 80 && point < 90) {
			commentArr = mContext.getResources().getStringArray(R.array.healthy_case_comment);
			arrLength = commentArr.length;
		} else if (point >= 90 && point < 100) {
			commentArr = mContext.getResources().getStringArray(R.array.power_case_comment);
			arrLength = commentArr.length;
		}

		// Seeded with the current time; nextInt(arrLength) yields an index from 0 to arrLength-1,
		// and the guard below keeps a zero length from reaching nextInt, which rejects 0.
		Random mRandom = new Random(System.currentTimeMillis());
		int randVal = 0;
		String comment = "";

		if (arrLength != 0) {
			randVal = mRandom.nextInt(arrLength);
			comment = commentArr[randVal];
		}

		return comment;
	}

	// 점수 구간에 따라 임의의 코치 코멘트 선택
	private String getWalkingCoachComment(int point) {

		// Same bands as getComment but drawn from the walking-coach arrays, so with the same score
		// both texts on screen describe the same band.
		int arrLength = 0;
		String[] coachingCommentArr = new String[0];

		if (point >= 50 && point < 70) {
			coachingCommentArr = mContext.getResources().getStringArray(R.array.bad_case_walking_coach_comment);
			arrLength = coachingCommentArr.length;
		} else if (point >= 70 && point < 80) {
			coachingCommentArr = mContext.getResources().getStringArray(R.array.normal_case_walking_coach_comment);
			arrLength = coachingCommentArr.length;
		} else if (point >= 80 && point < 90) {
			coachingCommentArr = mContext.getResources().getStringArray(R.array.healthy_case_walking_coach_comment);
			arrLength = coachingCommentArr.length;
		} else if (point >= 90 && point < 100) {
			coachingCommentArr = mContext.getResources().getStringArray(R.array.power_case_walking_coach_comment);
			arrLength = coachingCommentArr.length;
		}

		Random mRandom = new Random(System.currentTimeMillis());
		int randVal = 0;
		String comment = "";

		// A zero length, from a score outside 50..99 or from an empty resource array, returns an
		// empty string.
		if (arrLength != 0) {
			randVal = mRandom.nextInt(arrLength);
			comment = coachingCommentArr[randVal];
		}

		return comment;
	}

	// count up 애니메이션
	private void doTextAnimation(final int lastValue, final TextView tv) {
		// Animates from 0 to lastValue over 1000 ms and writes each frame's value into tv as text.
		ValueAnimator va = new ValueAnimator();
		va.setObjectValues(0, lastValue);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				tv.setText(((Integer) valueAnimator.getAnimatedValue()) + "");
			}
		});
		va.setEvaluator(new TypeEvaluator<Integer>() {
			@Override
			public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
				// Linear interpolation rounded to an int: for a lastValue of 80 at fraction 0.5
				// the text shows 40, and at fraction 1 it shows exactly lastValue.
				return Math.round(startValue + (endValue - startValue)*fraction);
			}
		});
		va.setDuration(1000);
		va.start();
	}

}
