/*
 * Plays one sound resource at a time through a single MediaPlayer field that each new call
 * replaces, releasing the player when playback ends.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayMusic {

	private Context mContext;
	private MediaPlayer music = null;

	public PlayMusic(Context context) {
		mContext = context;
	}

	/**
	 * Each call releases the previous MediaPlayer and creates a new one.
	 */
	public void playMusic(int id) {
		if (music != null) {
			music.release();
			music = null;
		}
		music = MediaPlayer.create(mContext, id);
		music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				// Clears the field only if it still holds the finished player, not a newer one
				// started since.
				if (music == mp) {
					music = null;
				}
			}
		});
		music.start();
	}
}
