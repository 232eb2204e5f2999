/*
 * Runs one timed walking-analysis demo screen that waits for sensor data from a
 * WalkingAnalysisFacade before counting down. A progress dialog is shown when the view is created,
 * and a 20 s check treats the connection as failed if that dialog is still up. The first data
 * delivery dismisses the dialog and starts a 20 s countdown. Each later delivery goes to displayUI
 * on the UI thread. The demo ends through endDemo when the countdown runs out, when skip is
 * pressed, or after the failure notice is acknowledged. Leaving by back key or detach stops the
 * facade and the timer through cancelTask.
 */
package com.quadevex.arki.activity.walkinganalysis.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevex.arki.R;
import com.quadevex.arki.activity.walkinganalysis.WalkingAnalysisFacade;
import com.quadevex.arki.bluetooth.OnSuccessListener;
import com.quadevex.arki.bluetooth.operator.SyncStateWaitException;
import com.quadevex.arki.model.WalkingAnalysisData;

public abstract class WalkingAnalysisBaseFragment extends Fragment {

    /**
     * The inflated layout must contain the count_text and walking_analysis_done_btn views, because
     * onCreateView and onViewCreated look them up without null checks.
     */
    abstract protected int getLayoutID();

    /**
     * Called on the UI thread for every data delivery, including the first one, but only while the
     * fragment is added.
     */
    abstract protected void displayUI(WalkingAnalysisData data);
    /**
     * Called after the base class has found its views and built the dialog, so subclasses can rely
     * on them here.
     */
    abstract protected void initView(View base);
    /**
     * Called once per countdown tick, right after the remaining seconds are written to countText.
     */
    abstract protected void doInTimer();
    /**
     * Reached from countdown end, the skip button, or the OK button of the connection-failure
     * notice.
     */
    abstract protected void endDemo();

    /**
     * Stays null if the constructor throws SyncStateWaitException, which makes cancelTask do
     * nothing.
     */
    protected WalkingAnalysisFacade facade;

    private TextView bottomBtn;
    private TextView countText;
    private ProgressDialog progressDialog;
    /**
     * Set on the first data delivery so later deliveries neither dismiss the dialog again nor
     * restart the countdown.
     */
    private boolean isStart = false;

    /**
     * Runs 20 s with 1 s ticks, and is started only from the first data delivery.
     */
    private CountDownTimer timer = new CountDownTimer(20000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division floors the value, so 14600 ms left shows "14".
            countText.setText(String.valueOf(millisUntilFinished / 1000));
            doInTimer();
        }

        public void onFinish() {
            completeTask();
        }
    };

    public WalkingAnalysisBaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseView = inflater.inflate(getLayoutID(), container, false);

        countText = baseView.findViewById(R.id.count_text);
        bottomBtn = baseView.findViewById(R.id.walking_analysis_done_btn);

        // Built here, before initView, so it exists when onViewCreated shows it; tapping outside
        // does not dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCanceledOnTouchOutside(false);

        initView(baseView);

        return baseView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressDialog.show();
        // Treat the connection as failed if no data has arrived after 20 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The dialog is dismissed only by the first data delivery, so if it is still
                // showing here, no data arrived in the 20 s. A user who left before has no
                // screen for the notice.
                if (isAdded() && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                    // Stops the facade; the countdown has not started yet, because only the first
                    // data delivery starts it.
                    cancelTask();

                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.notice)
                            .setMessage(R.string.connection_failed)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    endDemo();
                                }
                            }).create();

                    alertDialog.show();
                }
            }
        }, 20 * 1000);

        bottomBtn.setText(R.string.skip_big);
        // The click handler branches on this tag, not on the button text.
        bottomBtn.setTag("skip");
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("skip".equals((String) view.getTag())) {

                    // Cancelling first stops the timer, so its onFinish cannot call completeTask
                    // and endDemo a second time after the skip.
                    cancelTask();

                    completeTask();

                } else {
                    // Any tag other than "skip" closes the host activity instead.
                    getActivity().finish();
                }
            }
        });

        try {
            // Created after the dialog and the timeout check, so the first delivery can dismiss a
            // dialog that is already showing; the callback's UI work is posted through
            // runOnUiThread.
            facade = new WalkingAnalysisFacade(new OnSuccessListener() {
                @Override
                public void onComplete(final WalkingAnalysisData data) {
                    // getActivity() returns null once the fragment is detached, and a delivery at
                    // that point is dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStart) {
                                    progressDialog.dismiss();
                                    timer.start();
                                    isStart = true;
                                }
                                if (isAdded())
                                    displayUI(data);
                            }
                        });
                    }
                }
            });

        } catch (SyncStateWaitException e) {
            // The facade stays null here, so no data arrives and the timeout check later shows the
            // connection-failure notice.
            Toast.makeText(getActivity(), "Sync failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while the facade is null; the timer cancel also sits inside that check.
     */
    public void cancelTask() {
        if (facade != null) {
            facade.stop();
            timer.cancel();
        }
    }

    protected void completeTask() {
        // Shows 0 whether the countdown ran out or was skipped part way.
        countText.setText("0");
        endDemo();
    }

    /**
     * Colours the first occurrence of the subtitle inside the title, and returns null when the
     * title does not contain it. For title "Walk slowly" and subtitle "slowly", start is 5 and the
     * span covers 5 to 11. colorCode must be a string Color.parseColor accepts, such as "#FF0000".
     */
    protected SpannableString makeSpannableString(int resTitleId, int resSubTitleId, String colorCode) {

        String title = getString(resTitleId);
        String subTitle = getString(resSubTitleId);

        SpannableString sps = null;

        if (title.contains(subTitle)) {
            int start = title.indexOf(subTitle);
            sps =  new SpannableString(title);
            sps.setSpan(new ForegroundColorSpan(Color.parseColor(colorCode)), start, subTitle.length() + start, 0);
        }

        return sps;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive the back key through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean isBack = false;
                // Only the key release is handled, so the back press is acted on once rather than
                // on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isBack = true;

                        cancelTask();
                        getActivity().finish();
                    }
                }

                // Returns true only for the handled back release; every other key event is left
                // for other handlers.
                return isBack;
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the facade and timer when the fragment leaves its host, whatever the route.
        cancelTask();
    }
}
