/*
 * Plays a voice clip from a URL through a MediaPlayer and keeps the playing tracker and player in
 * static fields shared by all instances. Any click therefore stops the current clip before
 * anything else. play prepares the player asynchronously and selects the icon. stop, reached from
 * a click, completion or a player error, releases the player and clears the shared state.
 */
package com.calretor.htuodanyy.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;

import java.io.IOException;

/**
 * A voice row's click listener: a click plays the voice, a click while it plays stops it. Only one
 * voice plays at a time.
 */
public class Tracker implements View.OnClickListener {

	/**
	 * When false, clicks only stop the current clip and never start one.
	 */
	public static boolean enabled = true;
	/**
	 * Becomes true only once the player is prepared and started, so it stays false while a clip is
	 * still loading.
	 */
	public static boolean isPlaying;
	public static Tracker instance;
	public static MediaPlayer currentPlayer;

	private String mAudioUrl;
	private ImageView mIcon;
	private Activity mActivity;

	// textView and seconds are the caller's; the length shown is theirs
	public Tracker(String audioUrl, ImageView icon, TextView textView, int seconds, Activity activity) {
		mAudioUrl = audioUrl;
		mIcon = icon;
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Read before stop clears instance: a click on the playing row only stops it, while a
		// click on another row stops that clip and starts this one.
		boolean mine = instance == this;
		if (instance != null) {
			instance.stop();
		}
		if (!mine && enabled) {
			play();
		}
	}

	private void play() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(mAudioUrl);
		} catch (IOException e) {
			player.release();
			DialogUtils.showToast(mActivity, R.string.tracker_play_error);
			return;
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				isPlaying = true;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stop();
				return true;
			}
		});
		currentPlayer = player;
		instance = this;
		mIcon.setSelected(true);
		player.prepareAsync();
	}

	public void stop() {
		if (currentPlayer != null) {
			currentPlayer.release();
			currentPlayer = null;
		}
		isPlaying = false;
		instance = null;
		// When reached through instance.stop(), this is the icon of the tracker that was playing.
		mIcon.setSelected(false);
	}
}
