package com.quadevex.arki.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadevex.arki.R;

/**
 * Plays one exercise video of the body balance page (extras objectId, videoUrl, videoTitle) with
 * the standard playback controls.
 */
public class YoutubeActivity extends Activity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube);

		TextView titleText = (TextView) findViewById(R.id.youtube_title_text);
		titleText.setText(getIntent().getStringExtra("videoTitle"));

		ImageView backBtn = (ImageView) findViewById(R.id.youtube_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mVideoView = (VideoView) findViewById(R.id.youtube_videoview);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.stopPlayback();
	}
}
