/*
 * Plays the video whose path comes in the intent, below the shared toolbar, with the platform's
 * play, pause and seek controls. Playback starts as soon as the screen is created.
 */
package com.calretor.htuodanyy.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calretor.htuodanyy.R;

/** Plays the video at "Video_path". */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		ScreenHelper.initToolbar(this, getText(R.string.video_title));
		VideoView videoView = findViewById(R.id.vv_video);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("Video_path"));
		videoView.start();
	}
}
