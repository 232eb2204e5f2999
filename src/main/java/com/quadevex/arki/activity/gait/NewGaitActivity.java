/*
 * Runs a two-stage walk measurement, first with the left hand and then with the right, while a
 * looping tutorial video plays for the current stage. Tapping start shows a loading indicator and
 * asks SyncPropertyManager to connect and register gaitListener. The result list reports a result
 * code, the detected hand and three scores. currentGaitHand is the shared stage state: a left
 * success switches it to the right stage and swaps the video, while each failure opens
 * NewGaitFailedActivity and keeps the stage. After a right success, the launch extras decide
 * whether the scores are saved and the activity finishes, or a completion fragment is shown that
 * triggers the save through onInteraction.
 */
package com.quadevex.arki.activity.gait;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.RegisterCompleteActivity;
import com.quadevex.arki.activity.newui.interfaces.FragmentInteractionListener;
import com.quadevex.arki.bluetooth.OnGaitListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.fragment.NewGaitRegisterCompleteFragment;
import com.quadevex.arki.model.BodyItem;
import com.quadevex.arki.model.DataBaseMigration;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.DATAUTIL;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class NewGaitActivity extends Activity implements FragmentInteractionListener {
    private static final String TAG = "NewGaitActivity";
    private Realm realm;
    private TextView gaitStartBtn;
    private ParseUser parseUser;
    private Context ctx;
    private SyncPropertyManager propertyManager;
    /**
     * Holds the three scores from the latest callback. saveBodyBalanceToRealm and
     * setBodyBalanceScoreToPropertyManager read it, so they only make sense after a result has
     * arrived.
     */
    private List<Integer> rightScores;
    private VideoView gaitTutorialVideoView;
    /**
     * Stage marker: 1 is the left-hand walk and 0 the right-hand walk. It starts at 1 and changes
     * only after a left success. It also selects the tutorial video and the failure message.
     */
    private int currentGaitHand = 1;
    /**
     * Set from the "IntroGate" extra; after a right success it leads to RegisterCompleteActivity
     * with result 1000.
     */
    private boolean whereFromCallMe;
    /**
     * Set from the "DeviceActivity" extra; after a right success it finishes with result 9. If
     * both flags are true, whereFromCallMe wins because it is checked first.
     */
    private boolean whereFromCallMe2;

    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startGait();
        }
    };
    private OnGaitListener gaitListener = new OnGaitListener() {
        @Override
        public void onGaitResult(ArrayList<Integer> gaitResult) {
            if(gaitResult ==null)
            {
                handleGaitCallbackError();
            } else {
                // Index 0 is the result code (0 means success), index 1 is the hand the sensor
                // reported, and indexes 2 to 4 are the scores. The list therefore needs at least
                // five items.
                int resultCode = gaitResult.get(0);
                int hand = gaitResult.get(1);
                Log.w(TAG, "result code : " + resultCode);
                Log.w(TAG, "hand : " + hand);
                // subList(2, 5) takes indexes 2, 3 and 4, so rightScores has three entries. It is
                // a view backed by gaitResult, not a copy.
                rightScores = gaitResult.subList(2, 5);
                for (int s : rightScores) {
                    Log.w(TAG, "score : " + s);
                }
                // A result counts only when the reported hand matches the stage: hand 1 in the
                // left stage, hand 0 in the right stage. Example: resultCode 0 with hand 0 during
                // the left stage goes to the failure screen.
                if (currentGaitHand == 1) {
                    // it is left hand
                    if (resultCode == 0) {
                        if (hand == 1) {
                            Toast.makeText(ctx, "Left hand success", Toast.LENGTH_SHORT).show();
                            currentGaitHand = 0; // switch to right hand just after left hand success
                            COMMONUTIL.stopLoading();
                            gaitTutorialVideoView.stopPlayback();
                            // setTutorialVideo now sees stage 0 and loads the right-hand video;
                            // start() resumes playback after stopPlayback.
                            setTutorialVideo();
                            gaitTutorialVideoView.start();
                        }
                        else {
                            // currentGaitHand stays 1, so after the failure screen closes the next
                            // tap repeats the left walk.
                            COMMONUTIL.stopLoading();
                            // failed to detect!
                            Intent leftHandFailedIntent = new Intent(ctx, NewGaitFailedActivity.class);
                            leftHandFailedIntent.putExtra(NewGaitFailedActivity.ERROR_TITLE, getString(R.string.couldnt_detect_walk));
                            leftHandFailedIntent.putExtra(NewGaitFailedActivity.ERROR_DESCRIPTION, getString(R.string.please_walk_left_again));
                            startActivity(leftHandFailedIntent);
                        }
                    } else {
                        // sensor detect failed
                        COMMONUTIL.stopLoading();
                        // A non-zero result code leads to the same screen and message as a wrong
                        // hand.
                        Intent unIdentifiedIntent = new Intent(ctx, NewGaitFailedActivity.class);
                        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_TITLE, getString(R.string.couldnt_detect_walk));
                        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_DESCRIPTION, getString(R.string.please_walk_left_again));
                        startActivity(unIdentifiedIntent);
                    }
                } else if (currentGaitHand == 0) {
                    // it is right hand
                    if (resultCode == 0) {
                        if (hand == 0) {
                            Toast.makeText(ctx, "Right hand success", Toast.LENGTH_SHORT).show();
                            COMMONUTIL.stopLoading();
                            gaitTutorialVideoView.stopPlayback();
                            // Right hand walking success!
                            if( whereFromCallMe ) {
                                // The save's own Realm callbacks also call finish.
                                saveBodyBalanceToRealm();
                                setBodyBalanceScoreToPropertyManager();
                                Intent devicePu = new Intent(NewGaitActivity.this, RegisterCompleteActivity.class);
                                startActivity(devicePu);
                                setResult(1000);
                                finish();
                            }
                            else if(whereFromCallMe2){
                                saveBodyBalanceToRealm();
                                setBodyBalanceScoreToPropertyManager();
                                setResult(9);
                                finish();

                            }else {
                                // With neither flag set, the activity stays open and shows the
                                // completion fragment. The save then waits for that fragment to
                                // call onInteraction.
                                attachSuccessFragment();
                            }
                        }
                        else {
                            // currentGaitHand stays 0, so a retry repeats only the right walk.
                            COMMONUTIL.stopLoading();
                            // failed to detect!
                            Intent rightHandFailedIntent = new Intent(ctx, NewGaitFailedActivity.class);
                            rightHandFailedIntent.putExtra(NewGaitFailedActivity.ERROR_TITLE, getString(R.string.couldnt_detect_walk));
                            rightHandFailedIntent.putExtra(NewGaitFailedActivity.ERROR_DESCRIPTION, getString(R.string.please_walk_right_again));
                            startActivity(rightHandFailedIntent);
                        }
                    } else {
                        // sensor detect failed
                        COMMONUTIL.stopLoading();
                        Intent unIdentifiedIntent = new Intent(ctx, NewGaitFailedActivity.class);
                        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_TITLE, getString(R.string.couldnt_detect_walk));
                        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_DESCRIPTION, getString(R.string.please_walk_right_again));
                        startActivity(unIdentifiedIntent);
                    }
                }
            }
        }
    };

    /**
     * Used for a null result and for no stored band. It shows the same failure screen as a failed
     * detection.
     */
    private void handleGaitCallbackError(){
        Log.w(TAG,"handleGaitCallbackError");
        COMMONUTIL.stopLoading();
        Intent unIdentifiedIntent = new Intent(ctx, NewGaitFailedActivity.class);
        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_TITLE, getString(R.string.couldnt_detect_walk));
        // Stage 0 selects the right-hand message; any other stage value selects the left-hand one.
        unIdentifiedIntent.putExtra(NewGaitFailedActivity.ERROR_DESCRIPTION, getString(currentGaitHand == 0 ? R.string.please_walk_right_again : R.string.please_walk_left_again));
        startActivity(unIdentifiedIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gait);
        // Missing extras default to false, which leads to the completion-fragment path after a
        // right success.
        whereFromCallMe = getIntent().getBooleanExtra("IntroGate",false);
        whereFromCallMe2 = getIntent().getBooleanExtra("DeviceActivity",false);
        LinearLayout gait_back_btn_layout = (LinearLayout) findViewById(R.id.gait_back_btn_layout);
        gait_back_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    /**
     * Order matters: initView sets ctx, which initParameters passes to the Realm setup. initView
     * also finds the VideoView that setTutorialVideo configures.
     */
    private void init() {
        COMMONUTIL.initTracker(this);
        initView();

        initParameters();

        setTutorialVideo();
    }

    private void initView() {
        ctx = this;
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Semibold.ttf", (TextView)findViewById(R.id.gait_back_btn_text));
        gaitTutorialVideoView = (VideoView)findViewById(R.id.new_gait_tutorial_videoview);

        gaitStartBtn = (TextView) findViewById(R.id.start_new_gait_btn);
        COMMONUTIL.setCustomFontToTextView(ctx, "fonts/OpenSans-Bold.ttf", gaitStartBtn);
        gaitStartBtn.setOnClickListener(startListener);
    }

    private void initParameters() {
        // This Realm instance is used by saveBodyBalanceToRealm and closed in onDestroy.
        realm = DATAUTIL.migrateRealmDB(ctx, 6, new DataBaseMigration());
        // Supplies the user id stored with each BodyItem.
        parseUser = ParseUser.getCurrentUser();
        propertyManager = SyncPropertyManager.getInstance();
    }

    /**
     * Picks one of four bundled videos from two inputs, stage and language. The default covers the
     * left stage and is replaced for Korean, and the right stage overrides both choices.
     */
    private void setTutorialVideo() {
        // resource 폴더에서 영상 가져오기
        // Default tutorial is in english first
        String tutorialUri = "android.resource://" + getPackageName() + "/2131296260";
        if(COMMONUTIL.isLanguageKorea()){
            tutorialUri = "android.resource://" + getPackageName() + "/2131296259";
        }
        // right hand tutorial
        if( currentGaitHand == 0 ){
            if(COMMONUTIL.isLanguageKorea()){
                tutorialUri = "android.resource://" + getPackageName() + "/2131296263";
            } else {
                tutorialUri = "android.resource://" + getPackageName() + "/2131296264";
            }
        }
        Uri video = Uri.parse(tutorialUri);
        // Restarting on completion makes the tutorial loop.
        gaitTutorialVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                gaitTutorialVideoView.start();
            }
        });
        // This only sets the source; playback starts in onStart or after a left success.
        gaitTutorialVideoView.setVideoURI(video);
    }

    private void startGait() {

        // Every outcome stops this loading indicator: each branch of the gait callback, the missing
        // band and the catch below.
        COMMONUTIL.startLoading(ctx, getString(R.string.please_walk), null);
        try {
            // The result arrives later in gaitListener.onGaitResult; with no stored band none comes.
            if (!propertyManager.connectAndRegisterGait(gaitListener)) {
                handleGaitCallbackError();
            }
        } catch (SyncStateWaitException e) {
            // A SyncStateWaitException means no callback will come. The indicator is cleared here
            // and a toast is shown instead of the failure screen.
            COMMONUTIL.stopLoading();
            Toast.makeText(this, "Sync failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void attachSuccessFragment() {
        Fragment fragment = new NewGaitRegisterCompleteFragment();
        // Insert the fragment by replacing any existing fragment
        android.app.FragmentManager fragmentManager = getFragmentManager();
        // commitAllowingStateLoss lets the replace run even after the activity state was saved, at
        // the cost of the change possibly being lost if that state is restored.
        fragmentManager.beginTransaction()
                .replace(R.id.gait_complete_container, fragment)
                .commitAllowingStateLoss();
    }

    private void setBodyBalanceScoreToPropertyManager(){
        // Hands the three scores to the shared SyncPropertyManager instance.
        propertyManager.setBodyBalanceScores(rightScores);
    }

    /**
     * Creates one BodyItem stamped with the current time and the current user's id, holding the
     * three scores in order. The callbacks finish the activity on both success and error, and only
     * success sets RESULT_OK.
     */
    private void saveBodyBalanceToRealm() {
        realm.beginTransaction();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                GregorianCalendar savedDateCalendar = new GregorianCalendar();

                BodyItem bodyItem = bgRealm.createObject(BodyItem.class);
                bodyItem.setMeasuredAt(savedDateCalendar.getTime());
                bodyItem.setUserId(parseUser.getObjectId());
                bodyItem.setPoint1(rightScores.get(0));
                bodyItem.setPoint2(rightScores.get(1));
                bodyItem.setPoint3(rightScores.get(2));
                Log.w(TAG,"body balance scores : " + rightScores.get(0) + "/" + rightScores.get(1) +"/" + rightScores.get(2)) ;
                Log.w(TAG,"body balance saving date " + savedDateCalendar.getTime());

            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                Log.w(TAG,"realm success!");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "realm error!, e : ");
                e.printStackTrace();
                finish();
            }
        });
        realm.commitTransaction();
    }
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Starts or resumes the tutorial each time the screen becomes visible; onPause pauses it.
        gaitTutorialVideoView.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        gaitTutorialVideoView.stopPlayback();
        // Closes the Realm opened in initParameters.
        realm.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gaitTutorialVideoView.pause();
    }
    /**
     * Called by the completion fragment. Only the "NEW_GAIT_REGISTER_COMPLETE" tag saves the
     * scores, any other tag is ignored, and obj is not used.
     */
    @Override
    public void onInteraction(String tag, Object obj) {
        switch (tag){
            case "NEW_GAIT_REGISTER_COMPLETE":
                saveBodyBalanceToRealm();
                setBodyBalanceScoreToPropertyManager();
                break;
            default:break;
        }
    }
}
