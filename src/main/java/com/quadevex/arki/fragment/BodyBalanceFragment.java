/*
 * Shows the current user's latest posture measurement as three colored body-part images (shoulder,
 * spine, pelvis) with star rows, and under them one exercise video per part. onCreateView binds
 * the views in init, loads the user's BodyItem rows from Realm, and getBodyData draws the upper
 * graph from the newest row, or from zeros, then asks Parse for the Video_list class.
 * drawUpperGraph stores a type code per part in typePoints, and drawUnderMenu then matches each
 * video's videoType against those codes. It tags the three buttons with the id and URL that
 * onClick passes to YoutubeActivity. Repeated avatar taps also switch
 * ParseLoginConfig.ES_SERVER_URL between two server addresses.
 */
package com.quadevex.arki.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.YoutubeActivity;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.ParseLoginConfig;
import com.quadevex.arki.view.HelpDialog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the click listener itself, so every clickable view here (avatars, help button, score
 * rows, video buttons, coachmark) is routed through onClick by view id.
 */
public class BodyBalanceFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds the most recent Video_list query started by getBodyData; each reload replaces it.
	 */
	private ParseQuery parseQuery;
	private View femaleAvaterView;
	private View maleAvatarView;
	private Context mContext;
	/**
	 * Filled by drawUpperGraph with either femaleImages or maleImages, so the animation and image
	 * updates only touch the set that init made visible.
	 */
	private ImageView[] genderImages;
	private ImageView[] maleImages;
	private ImageView[] femaleImages;
	private TextView goodText, mildText, seriousText;
	private TextView shoulderText, waistText, pelvisText;
	private ViewGroup shoulderScoreLayout, spineScoreLayout, pelvicScoreLayout;
	private RelativeLayout maleLayout;
	private RelativeLayout femaleLayout;
	private ImageView helpBtn;

	private static final String OBJECT_ID = "objectId";
	private static final String VIDEO_URL = "videoUrl";
	private static final String VIDEO_CATEGORY = "videoCategory";
	private static final String VIDEO_TYPE = "videoType";
	private static final String EXERCISE_TYPE = "exerciseType";
	private static final String EXERCISE_SET = "exerciseSet";
	private static final String VIDEO_TITLEKO = "videoTitle_ko";
	private static final String VIDEO_TITLE = "videoTitle";

	private static final String TAG = "BodyBalanceFragment";
	private static final String VIDEO_LIST = "Video_list";
	/**
	 * Counts avatar taps toward the server switch in onClick; reset to zero on every onResume and
	 * after each switch.
	 */
	private int modeChange = 0;

	// Bottom data
	private ImageView videoIcon1, videoIcon2, videoIcon3;
	private TextView videoText1, videoText2, videoText3;
	private TextView exerciseSetText1, exerciseSetText2, exerciseSetText3;
	private View videoButton1, videoButton2, videoButton3;

	/**
	 * Read from the Parse user in onCreate, before init uses it to pick the visible layout.
	 */
	private int gender = 0; // 2: 여자, 나머지: 남자
	/**
	 * Each part's images are ordered red, yellow, green, so column index 0, 1 and 2 match grades
	 * 3, 2 and 1 in drawUpperGraph.
	 */
	private int[] maleImageSrc1 = new int[] { R.drawable.body_balance_male_01_red,
			R.drawable.body_balance_male_01_yellow, R.drawable.body_balance_male_01_green }; // 어깨
	private int[] maleImageSrc2 = new int[] { R.drawable.body_balance_male_02_red,
			R.drawable.body_balance_male_02_yellow, R.drawable.body_balance_male_02_green }; // 허리
	private int[] maleImageSrc3 = new int[] { R.drawable.body_balance_male_03_red,
			R.drawable.body_balance_male_03_yellow, R.drawable.body_balance_male_03_green }; // 골반

	private int[] femaleImageSrc1 = new int[] { R.drawable.body_balance_female_01_red,
			R.drawable.body_balance_female_01_yellow, R.drawable.body_balance_female_01_green };
	private int[] femaleImageSrc2 = new int[] { R.drawable.body_balance_female_02_red,
			R.drawable.body_balance_female_02_yellow, R.drawable.body_balance_female_02_green };
	private int[] femaleImageSrc3 = new int[] { R.drawable.body_balance_female_03_red,
			R.drawable.body_balance_female_03_yellow, R.drawable.body_balance_female_03_green };

	/**
	 * Rows follow the same part order as the image views (0 shoulder, 1 spine, 2 pelvis), so
	 * drawUpperGraph can index [part][colour] with the loop counter.
	 */
	private int[][] maleImageSrcs = new int[][] { maleImageSrc1, maleImageSrc2, maleImageSrc3 };
	private int[][] femaleImageSrcs = new int[][] { femaleImageSrc1, femaleImageSrc2, femaleImageSrc3 };

	/**
	 * One type code per part, written by drawUpperGraph as 100 * (part + 1) + grade. For example,
	 * a spine grade of 2 gives 202. drawUnderMenu compares these codes to each video's videoType,
	 * so the graph must be drawn before the videos are matched.
	 */
	private int[] typePoints = new int[3];

	/**
	 * Opened in onCreate and closed in onDestroy; the queries in getBodyItem depend on it staying
	 * open while the view is in use.
	 */
	private Realm realm;
	private ParseUser parseUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the Context for fonts and toasts; it is taken from the activity, which is
		// already attached when onCreate runs.
		mContext = getActivity();
		// The Realm comes from DATAUTIL.migrateRealmDB with a DataBaseMigration, so opening it
		// here also applies that migration before any BodyItem query.
		realm = DATAUTIL.migrateRealmDB(getActivity(), 6,  new DataBaseMigration());

		// A logged-in Parse user is required here: both gender and the userId filter in
		// getBodyItem read from it.
		parseUser = ParseUser.getCurrentUser();
		gender = parseUser.getInt("gender");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_body_balance, container, false);
		// The coachmark is set up before init, so a first-time visit shows it over the freshly
		// bound views.
		handleCoachmark(view);
		// init must run before the data load, because getBodyData draws into the view fields it
		// assigns.
		init(view);
		// Guards the Realm read and the Parse request so they only start while the fragment is
		// attached to an activity.
		if (isAdded()) {
			// 데이터 가져오기
			RealmResults<BodyItem> data = getBodyItem();
			getBodyData(data);
		}
		return view;
	}

	private void handleCoachmark(View v) {
		// The overlay shown on a first visit. Tapping it reaches onClick, which hides it and
		// stores the preference.
		View coachmark = v.findViewById(R.id.fragment_body_coachmark);
		// A Korean locale swaps in a localized background image for the overlay.
		if (COMMONUTIL.isLocaleKorean()) {
			coachmark.setBackgroundResource(R.drawable.balance_ko);
		}
		// The preference defaults to true, so the overlay stays clickable until onClick sets it to
		// false; on later visits it is hidden at once.
		if (DATAUTIL.getBooleanPreference(getActivity(), "isFirstBodyFragment", true)) {
			coachmark.setOnClickListener(this);
		} else {
			coachmark.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every view, applies the custom fonts and registers click listeners. Only the layout
	 * for the stored gender is made visible, so the other set of body images stays hidden.
	 */
	private void init(View v) {

		helpBtn = (ImageView) v.findViewById(R.id.body_balance_help_btn);
		helpBtn.setOnClickListener(this);

		maleLayout = (RelativeLayout) v.findViewById(R.id.maleLayout);
		femaleLayout = (RelativeLayout) v.findViewById(R.id.femaleLayout);
		maleAvatarView = (View) v.findViewById(R.id.maleAvatar);
		femaleAvaterView = (View) v.findViewById(R.id.femaleAvatar);
		maleAvatarView.setOnClickListener(this);
		femaleAvaterView.setOnClickListener(this);

		// 자세 이미지 객체들
		maleImages = new ImageView[3]; // idx 0: 어깨, 1: 허리, 2:골반 // 남성
		maleImages[0] = (ImageView) v.findViewById(R.id.maleShoulder);
		maleImages[1] = (ImageView) v.findViewById(R.id.maleSpine);
		maleImages[2] = (ImageView) v.findViewById(R.id.malePelvic);

		// Legend labels for the three grade colours, set in the light font.
		goodText = (TextView) v.findViewById(R.id.textView94);
		mildText = (TextView) v.findViewById(R.id.textView96);
		seriousText = (TextView) v.findViewById(R.id.textView98);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", goodText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", mildText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Light.ttf", seriousText);

		shoulderText = (TextView) v.findViewById(R.id.label_shoulder);
		waistText = (TextView) v.findViewById(R.id.label_spine);
		pelvisText = (TextView) v.findViewById(R.id.pelvic_score_out);

		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", shoulderText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", waistText);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", pelvisText);

		femaleImages = new ImageView[3]; // 자세 이미지 // 여성
		femaleImages[0] = (ImageView) v.findViewById(R.id.femaleShoulder);
		femaleImages[1] = (ImageView) v.findViewById(R.id.femaleSpine);
		femaleImages[2] = (ImageView) v.findViewById(R.id.femalePelvic);

		// Left empty here; drawUpperGraph fills it from the visible gender's images each time it
		// runs.
		genderImages = new ImageView[3];

		shoulderScoreLayout = (ViewGroup) v.findViewById(R.id.shoulder_rate_layout);
		spineScoreLayout = (ViewGroup) v.findViewById(R.id.spine_rate_layout);
		pelvicScoreLayout = (ViewGroup) v.findViewById(R.id.pelvis_rate_layout);

		// The score rows are wired to onClick but have no case there, so a tap on them falls
		// through to the default branch.
		shoulderScoreLayout.setOnClickListener(this);
		spineScoreLayout.setOnClickListener(this);
		pelvicScoreLayout.setOnClickListener(this);

		// Bottom View Set List
		videoIcon1 = (ImageView) v.findViewById(R.id.videoIcon1);
		videoIcon2 = (ImageView) v.findViewById(R.id.videoIcon2);
		videoIcon3 = (ImageView) v.findViewById(R.id.videoIcon3);

		videoText1 = (TextView) v.findViewById(R.id.videoTitle1);
		videoText2 = (TextView) v.findViewById(R.id.videoTitle2);
		videoText3 = (TextView) v.findViewById(R.id.videoTitle3);

		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", videoText1);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", videoText2);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", videoText3);

		exerciseSetText1 = (TextView) v.findViewById(R.id.exerciseSet1);
		exerciseSetText2 = (TextView) v.findViewById(R.id.exerciseSet2);
		exerciseSetText3 = (TextView) v.findViewById(R.id.exerciseSet3);

		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", exerciseSetText1);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", exerciseSetText2);
		COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Regular.ttf", exerciseSetText3);

		videoButton1 = (View) v.findViewById(R.id.videoButton1);
		videoButton2 = (View) v.findViewById(R.id.videoButton2);
		videoButton3 = (View) v.findViewById(R.id.videoButton3);

		helpBtn = (ImageView) v.findViewById(R.id.body_balance_help_btn);
		helpBtn.setOnClickListener(this);

		// Only gender 2 shows the female layout; any other value, including the default 0, shows
		// the male one. drawUpperGraph uses the same test to pick images.
		if (gender == 2) { // 2 : 여성 , 나머지 0:defualt남성
			femaleLayout.setVisibility(View.VISIBLE);
			maleLayout.setVisibility(View.INVISIBLE);
		} else {
			femaleLayout.setVisibility(View.INVISIBLE);
			maleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaving and returning to the fragment restarts the avatar tap count from zero.
		modeChange = 0;
		Log.w(TAG, "onResume");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.w("TORU", "BodyBalance attach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.w("TORU", "BodyBalance Detach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the open in onCreate; nothing after this may use realm.
		realm.close();
	}

	/** 데이터 관리하기 위한 함수들 Start **/

	private RealmResults<BodyItem> getBodyItem() {
		GregorianCalendar todayCalendar = new GregorianCalendar();
		todayCalendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		todayCalendar.set(GregorianCalendar.MINUTE, 0);
		todayCalendar.set(GregorianCalendar.SECOND, 0);
		todayCalendar.set(GregorianCalendar.MILLISECOND, 0);
		todayCalendar.getTime();

		todayCalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);
		todayCalendar.set(GregorianCalendar.MINUTE, 59);
		todayCalendar.set(GregorianCalendar.SECOND, 59);
		todayCalendar.set(GregorianCalendar.MILLISECOND, 0);
		todayCalendar.getTime();

		// Returns every BodyItem stored for the current Parse user's objectId, in no particular
		// order; getBodyData sorts the results.
		RealmQuery<BodyItem> query = realm.where(BodyItem.class);
		query.equalTo("userId", parseUser.getObjectId());
		return query.findAll();
	}

	/** 데이터 관리하기 위한 함수들 End **/

	private int clipScore(int point) {
		// Clamps a score into 0..99: for example -5 becomes 0, 120 becomes 99 and 85 stays 85.
		return (point < 0) ? 0 : (point > 99) ? 99 : point;
	}

	/**
	 * Maps a score to a colour grade: 0..70 gives 3 (red), 71..80 gives 2 (yellow), and anything
	 * else gives 1 (green). Examples: 70 gives 3, 75 gives 2, 81 gives 1.
	 */
	private int getGradeFromScore(int score) {
		// 70 이하: 나쁨 3, 70~80 보통2, 80 이상 좋음 1
		return (score >= 0 && score <= 70) ? 3 : (score > 70 && score <= 80) ? 2 : 1;
	}

	/**
	 * Maps a score to a filled-star count: 0..60 gives 0, 61..70 gives 1, 71..80 gives 2, and
	 * anything else gives 3. Examples: 65 gives 1 and 90 gives 3.
	 */
	private int getMyStarRate(int point) {
		// 60이하, 60이상 70이하, 70이상 80이하, 80이상
		Log.w("TORU", "score :: " + point);
		return (point >= 0 && point <= 60) ? 0 : (point > 60 && point <= 70) ? 1 : (point > 70 && point <= 80) ? 2 : 3;
	}

	/**
	 * Latest shoulder, spine and pelvis scores taken from the newest BodyItem; they stay 0 when
	 * the user has no rows.
	 */
	int shoulderPoint = 0;
	int spinePoint = 0;
	int pelvisPoint = 0;

	/**
	 * Draws the upper graph first and then requests the video list, because drawUnderMenu relies
	 * on the typePoints that drawUpperGraph writes. With rows it uses the newest measurement; with
	 * none it draws all parts as score 0, which is grade 3 with zero stars.
	 */
	private void getBodyData(RealmResults<BodyItem> result) {

		/* = =최신 것 부터 나오는 것에 대한 보장 = = */
		if (result.size() > 0) {
			// Sorts on measuredAt with ascending set to false, so index 0 is the most recent
			// measurement. point1, point2 and point3 are read as shoulder, spine and pelvis.
			result.sort("measuredAt", false);
			shoulderPoint = result.get(0).getPoint1() ;
			spinePoint = result.get(0).getPoint2() ;
			pelvisPoint = result.get(0).getPoint3() ;
			drawUpperGraph(shoulderPoint, spinePoint, pelvisPoint);

			// Without a connection no request is made, so the bottom buttons keep no tag or
			// listener and stopLoading is not called from here.
			if (COMMONUTIL.IsInternet(getActivity())) {
				parseQuery = ParseQuery.getQuery(VIDEO_LIST);
				parseQuery.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							Log.w("TORU", "result size > 0");
							if (isAdded())
								drawUnderMenu(objects);
							// Loading is stopped on success and on error alike. The menu is drawn
							// only if the fragment is still attached when the callback arrives.
							COMMONUTIL.stopLoading();
						} else {
							Log.e("DAY", "Parse Error : " + e.getMessage());
							COMMONUTIL.stopLoading();
						}
					}
				});
			}
		} else {
			// Same request as the branch above. drawUpperGraph(0, 0, 0) follows it here, and the
			// callback reads typePoints when it runs.
			if (COMMONUTIL.IsInternet(getActivity())) {
				parseQuery = ParseQuery.getQuery(VIDEO_LIST);
				parseQuery.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							Log.w("TORU", "result size <= 0");
							if (isAdded())
								drawUnderMenu(objects);
							COMMONUTIL.stopLoading();
						} else {
							Log.e("DAY", "Parse Error : " + e.getMessage());
							COMMONUTIL.stopLoading();
						}
					}
				});
			}
			// With no measurement every part is drawn as score 0: red images, all black blank
			// stars and type codes 103, 203 and 303.
			drawUpperGraph(0, 0, 0);
		}
	}

	/**
	 * For each part, clamps the score, chooses the image colour by grade and fills that part's
	 * star row by star count, then records the type code. Because a grade fixes the score range,
	 * grade 1 always has 3 stars, grade 2 always 2, and grade 3 has 0 or 1. For example, 75 gives
	 * two yellow stars and yellow blanks for the rest.
	 */
	private void drawUpperGraph(int shoulderPoint, int spinePoint, int pelvisPoint) {

		// 60이하, 60이상 70이하, 70이상 80이하, 80이상
		shoulderPoint = clipScore(shoulderPoint);
		// The parameters shadow the fields of the same name, so the clamped values stay local to
		// this call.
		spinePoint = clipScore(spinePoint);
		pelvisPoint = clipScore(pelvisPoint);
		// Points genderImages at the visible set so the loops below work on either gender without
		// branching.
		if (gender == 2) { // 2: 여, 나머지: 남자
			for (int i = 0; i < genderImages.length; ++i) {
				genderImages[i] = femaleImages[i];
			}
		} else {
			for (int i = 0; i < genderImages.length; ++i) {
				genderImages[i] = maleImages[i];
			}
		}

		// Star counts are computed from the clamped scores, so an out-of-range score such as 150
		// still gives 3 stars.
		int shoulderStarRate = getMyStarRate(shoulderPoint);
		int spineStarRate = getMyStarRate(spinePoint);
		int pelvisStarRate = getMyStarRate(pelvisPoint);

		// One fade-in composer is shared across the three images; its start listener turns all
		// three images visible as soon as the animation begins.
		YoYo.AnimationComposer composer = YoYo.with(Techniques.FadeIn);
		composer.withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				for (int i = 0; i < genderImages.length; ++i) {
					genderImages[i].setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		// 어깨, 허리, 골반 에니메이션 fadein 효과 타임 올려줌
		for (int i = 0; i < genderImages.length; ++i) {
			// Each image gets its own one-second fade with no delay, so all three fade in
			// together.
			composer.duration(1000).delay(0).playOn(genderImages[i]);
		}

		// Same order as the image arrays, so index i selects the matching image, star row and type
		// code.
		int[] points = new int[] { shoulderPoint, spinePoint, pelvisPoint };
		for (int i = 0; i < points.length; ++i) {
			Log.w("TORU", "grade : " + getGradeFromScore(points[i]));
			// The grade picks the colour column: grade 1 uses index 2 (green), grade 2 uses index
			// 1 (yellow) and grade 3 uses index 0 (red).
			switch (getGradeFromScore(points[i])) {
			case 1: // 80이 상 ~ 좋음
				if (gender == 2) {
					genderImages[i].setImageResource(femaleImageSrcs[i][2]);
				} else {
					genderImages[i].setImageResource(maleImageSrcs[i][2]);
				}

				// per 값 별 개수 점수
				switch (i) {
				case 0: // 어깨
					// Partial ratings fill the first starRate children and blank the rest; this
					// assumes every child of a score row is an ImageView.
					if (shoulderStarRate > 0 && shoulderStarRate < 3) {
						for (int a = 0; a < shoulderStarRate; ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
						for (int a = shoulderStarRate; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star_blank);
						}
					} else if (shoulderStarRate == 3) {
						// A rating of 3 fills every child in the row, however many the layout
						// holds.
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
					} else { // <= 60 black star
						// A rating of 0 blanks every child of the row in black, whatever the grade
						// colour.
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 1: // 허리
					if (spineStarRate > 0 && spineStarRate < 3) {
						for (int a = 0; a < spineStarRate; ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
						for (int a = spineStarRate; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star_blank);
						}
					} else if (spineStarRate == 3) {
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 2: // 골반
					if (pelvisStarRate > 0 && pelvisStarRate < 3) {
						for (int a = 0; a < pelvisStarRate; ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
						for (int a = pelvisStarRate; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star_blank);
						}
					} else if (pelvisStarRate == 3) {
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.green_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				default:
					break;
				}

				// Green grade codes are 101, 201 and 301 for shoulder, spine and pelvis.
				typePoints[i] = 101 + i * 100; // idx 0: 어깨, 1: 허리, 2:골반
				break;
			case 2: // 70이상 ~ 80이하 : 보통
				if (gender == 2) {
					genderImages[i].setImageResource(femaleImageSrcs[i][1]);
				} else {
					genderImages[i].setImageResource(maleImageSrcs[i][1]);
				}
				// per 값 별 개수 점수
				switch (i) {
				case 0: // 어깨
					if (shoulderStarRate > 0 && shoulderStarRate < 3) {
						for (int a = 0; a < shoulderStarRate; ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
						for (int a = shoulderStarRate; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star_blank);
						}
					} else if (shoulderStarRate == 3) {
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 1: // 허리
					if (spineStarRate > 0 && spineStarRate < 3) {
						for (int a = 0; a < spineStarRate; ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
						for (int a = spineStarRate; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star_blank);
						}
					} else if (spineStarRate == 3) {
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 2: // 골반
					if (pelvisStarRate > 0 && pelvisStarRate < 3) {
						for (int a = 0; a < pelvisStarRate; ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
						for (int a = pelvisStarRate; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star_blank);
						}
					} else if (pelvisStarRate == 3) {
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.yellow_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				default:
					break;
				}

				// Yellow grade codes are 102, 202 and 302.
				typePoints[i] = 102 + i * 100;
				break;
			case 3: // 70이하 ~ 나쁨
				if (gender == 2) {
					genderImages[i].setImageResource(femaleImageSrcs[i][0]);
				} else {
					genderImages[i].setImageResource(maleImageSrcs[i][0]);
				}
				// per 값 별 개수 점수
				switch (i) {
				case 0: // 어깨
					// In the red grade a score of 61..70 shows one red star followed by red
					// blanks; a score of 0..60 falls to the black branch below.
					if (shoulderStarRate > 0 && shoulderStarRate < 3) {
						for (int a = 0; a < shoulderStarRate; ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
						for (int a = shoulderStarRate; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star_blank);
						}
					} else if (shoulderStarRate == 3) {
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < shoulderScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) shoulderScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 1: // 허리
					if (spineStarRate > 0 && spineStarRate < 3) {
						for (int a = 0; a < spineStarRate; ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
						for (int a = spineStarRate; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star_blank);
						}
					} else if (spineStarRate == 3) {
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < spineScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) spineScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				case 2: // 골반
					if (pelvisStarRate > 0 && pelvisStarRate < 3) {
						for (int a = 0; a < pelvisStarRate; ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
						for (int a = pelvisStarRate; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star_blank);
						}
					} else if (pelvisStarRate == 3) {
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.red_star1);
						}
					} else { // <= 60 black star
						for (int a = 0; a < pelvicScoreLayout.getChildCount(); ++a) {
							ImageView star = (ImageView) pelvicScoreLayout.getChildAt(a);
							star.setImageResource(R.drawable.black_star_blank);
						}
					}
					break;
				default:
					break;
				}

				// Red grade codes are 103, 203 and 303.
				typePoints[i] = 103 + i * 100;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Scans every video and, for each part, shows the one whose category matches the part and
	 * whose videoType equals that part's code in typePoints. If several videos match, the last one
	 * in the list wins; if none match, that button keeps no tag.
	 */
	private void drawUnderMenu(List<ParseObject> objects) {
		// Bottom View Intent Data
		int shoulderType = typePoints[0]; // 유형에 따라서 동영상 바꾸도록
		int spineType = typePoints[1];
		int pelvisType = typePoints[2];

		// Each object supplies category, type, exercise kind, set count and a title; the Korean
		// title replaces the default one under a Korean locale.
		for (int i = 0; i < objects.size(); ++i) {
			ParseObject parseObject = objects.get(i);
			int videoCategory = parseObject.getInt(VIDEO_CATEGORY);
			int videoType = parseObject.getInt(VIDEO_TYPE);
			int exerciseType = parseObject.getInt(EXERCISE_TYPE);
			String exerciseSet = parseObject.getString(EXERCISE_SET);
			String _videoTitle = parseObject.getString(VIDEO_TITLE);
			if (COMMONUTIL.isLocaleKorean())
				_videoTitle = parseObject.getString(VIDEO_TITLEKO);
			// Category 1 feeds the shoulder slot, 2 the spine slot and 3 the pelvis slot,
			// mirroring the part index plus one used in the type codes.
			switch (videoCategory) {
			case 1: // 어깨
				// For example, a shoulder score of 85 sets shoulderType to 101, so only category-1
				// videos with videoType 101 fill this slot.
				if (videoType == shoulderType) {
					switch (exerciseType) {
					case 1: // 동작
						videoIcon1.setImageResource(R.drawable.sports_icon_01);
						break;
					case 2: // 도구
						videoIcon1.setImageResource(R.drawable.sports_icon_03);
						break;
					case 3: // 스트레칭
						videoIcon1.setImageResource(R.drawable.sports_icon_02);
						break;
					default:
						break;
					}
					// The set count is shown with the localized set suffix appended. getActivity
					// is used here, which the isAdded check before this call keeps non-null.
					exerciseSetText1.setText(exerciseSet + getActivity().getString(R.string.set));

					// The button's tag carries the object id and video URL; onClick reads them
					// back when the button is tapped.
					HashMap<String, String> data1 = new HashMap<String, String>();
					data1.put(OBJECT_ID, parseObject.getObjectId());
					data1.put(VIDEO_URL, parseObject.getString(VIDEO_URL));
					videoButton1.setTag(data1);
					videoText1.setText(_videoTitle);
				}
				break;
			case 2:
				if (videoType == spineType) {
					switch (exerciseType) {
					case 1: // 동작
						videoIcon2.setImageResource(R.drawable.sports_icon_01);
						break;
					case 2: // 도구
						videoIcon2.setImageResource(R.drawable.sports_icon_03);
						break;
					case 3: // 스트레칭
						videoIcon2.setImageResource(R.drawable.sports_icon_02);
						break;
					default:
						break;
					}
					exerciseSetText2.setText(exerciseSet + getActivity().getString(R.string.set));

					HashMap<String, String> data2 = new HashMap<String, String>();
					data2.put(OBJECT_ID, parseObject.getObjectId());
					data2.put(VIDEO_URL, parseObject.getString(VIDEO_URL));
					videoButton2.setTag(data2);
					videoText2.setText(_videoTitle);
				}
				break;
			case 3:
				if (videoType == pelvisType) {
					switch (exerciseType) {
					case 1: // 동작
						videoIcon3.setImageResource(R.drawable.sports_icon_01);
						break;
					case 2: // 도구
						videoIcon3.setImageResource(R.drawable.sports_icon_03);
						break;
					case 3: // 스트레칭
						videoIcon3.setImageResource(R.drawable.sports_icon_02);
						break;
					default:
						break;
					}
					exerciseSetText3.setText(exerciseSet + getActivity().getString(R.string.set));

					HashMap<String, String> data3 = new HashMap<String, String>();
					data3.put(OBJECT_ID, parseObject.getObjectId());
					data3.put(VIDEO_URL, parseObject.getString(VIDEO_URL));
					videoButton3.setTag(data3);
					videoText3.setText(_videoTitle);
				}
				break;
			default:
				break;
			}
		}

		// Listeners are added only after a successful Parse response. Without one the buttons do
		// nothing, and a button with no match returns early in onClick because its tag is null.
		videoButton1.setOnClickListener(this);
		videoButton2.setOnClickListener(this);
		videoButton3.setOnClickListener(this);
	}

	/**
	 * Dispatches every click by view id. Avatar taps drive the server switch, the help button
	 * opens HelpDialog type 1, the video buttons open YoutubeActivity from their tags, and the
	 * coachmark dismisses itself.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.maleAvatar:
			// The 9th tap shows a toast and the 10th performs the switch, because the count must
			// exceed 9 before the switch happens.
			modeChange++;
			if (modeChange == 9) {
				Toast.makeText(mContext, getString(R.string.change_dev_server), Toast.LENGTH_SHORT).show();
			}
			// Resets the count before switching, so the next switch needs another ten taps.
			if (modeChange > 9) {
				modeChange = 0;
				// Toggles ParseLoginConfig.ES_SERVER_URL between its two known values; if it holds
				// any other value nothing changes. The new value is written to ParseLoginConfig,
				// so it is kept after this fragment is gone.
				if (ParseLoginConfig.ES_SERVER_URL.equals("http://prod-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.change_dev_server), Toast.LENGTH_SHORT).show();
					ParseLoginConfig.ES_SERVER_URL = "http://dev-server.example:8080/";
				} else if (ParseLoginConfig.ES_SERVER_URL.equals("http://dev-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.change_es_server), Toast.LENGTH_SHORT).show();
					ParseLoginConfig.ES_SERVER_URL = "http://prod-server.example:8080/";
				}
			}
			break;
		case R.id.femaleAvatar:
			modeChange++;
			// The female avatar's 9th tap shows a notice that depends on the current address,
			// while the male avatar shows the same toast every time.
			if (modeChange == 9) {
				if (ParseLoginConfig.ES_SERVER_URL.equals("http://prod-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.noti_change_dev_server), Toast.LENGTH_SHORT).show();
				} else if (ParseLoginConfig.ES_SERVER_URL.equals("http://dev-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.noti_change_es_server), Toast.LENGTH_SHORT).show();
				}
			}
			if (modeChange > 9) {
				modeChange = 0;
				if (ParseLoginConfig.ES_SERVER_URL.equals("http://prod-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.change_dev_server), Toast.LENGTH_SHORT).show();
					ParseLoginConfig.ES_SERVER_URL = "http://dev-server.example:8080/";
				} else if (ParseLoginConfig.ES_SERVER_URL.equals("http://dev-server.example:8080/")) {
					Toast.makeText(mContext, getString(R.string.change_es_server), Toast.LENGTH_SHORT).show();
					ParseLoginConfig.ES_SERVER_URL = "http://prod-server.example:8080/";
				}
			}
			break;
		case R.id.body_balance_help_btn:
			// The 1 is passed through to HelpDialog to choose its content, as the constructor
			// defines.
			HelpDialog helpDialog = new HelpDialog(getActivity(), 1);
			helpDialog.show();
			break;
		/** 어깨 **/
		case R.id.videoButton1:
			// The tag is the map set in drawUnderMenu; null means no video matched this part, so
			// nothing opens.
			HashMap<String, String> obj1 = (HashMap<String, String>) view.getTag();
			if (obj1 == null)
				break;
			// The activity receives the object id, the URL and the title currently shown on the
			// button, under the same key names used for the tag.
			Intent intent1 = new Intent(getActivity(), YoutubeActivity.class);
			intent1.putExtra(OBJECT_ID, obj1.get(OBJECT_ID)).putExtra(VIDEO_URL, obj1.get(VIDEO_URL))
					.putExtra(VIDEO_TITLE, videoText1.getText().toString());

			startActivity(intent1);

			break;
		/** 허리 **/
		case R.id.videoButton2:

			HashMap<String, String> obj2 = (HashMap<String, String>) view.getTag();
			if (obj2 == null)
				break;
			Intent intent2 = new Intent(getActivity(), YoutubeActivity.class);
			intent2.putExtra(OBJECT_ID, obj2.get(OBJECT_ID)).putExtra(VIDEO_URL, obj2.get(VIDEO_URL))
					.putExtra(VIDEO_TITLE, videoText2.getText().toString());

			startActivity(intent2);
			break;
		/** 골반 **/
		case R.id.videoButton3:
			HashMap<String, String> obj3 = (HashMap<String, String>) view.getTag();
			if (obj3 == null)
				break;
			Intent intent3 = new Intent(getActivity(), YoutubeActivity.class);
			intent3.putExtra(OBJECT_ID, obj3.get(OBJECT_ID)).putExtra(VIDEO_URL, obj3.get(VIDEO_URL))
					.putExtra(VIDEO_TITLE, videoText3.getText().toString());

			startActivity(intent3);
			break;
		case R.id.fragment_body_coachmark:
			// Hides the overlay at once and stores false, so handleCoachmark hides it on later
			// visits.
			view.setVisibility(View.GONE);
			DATAUTIL.setBooleanPreference(getActivity(), "isFirstBodyFragment", false);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles only request code 1000 with RESULT_OK, reloading the stored measurements and
	 * redrawing both the graph and the video list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			Log.w(TAG, "onActivityResult");
			RealmResults<BodyItem> result2 = getBodyItem();
			getBodyData(result2);
		}
	}
}
