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
	 * Each call creates a new MediaPlayer and overwrites the previous reference.
	 */
	public void playMusic(int id) {
		music = MediaPlayer.create(mContext, id);
		music.start();
	}
}
