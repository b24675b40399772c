/*
 * Gives empty bodies to the IOnPlayListener callbacks, so a subclass overrides only the events it
 * needs and ignores the rest.
 */
package com.brivezo.lib.media;

import android.media.MediaPlayer;

/**
 * Simple on-play listener.
 */
public class SimpleOnPlayListener implements IOnPlayListener {

	@Override
	public void onPlayStart(MediaPlayer player, String uri) {

	}

	@Override
	public void onPlayPrepared(MediaPlayer player) {

	}

	@Override
	public void onPlayPaused(MediaPlayer player) {
		
	}

	@Override
	public void onPlayRestarted(MediaPlayer player) {
		
	}

	@Override
	public void onPlayComplete(MediaPlayer player, boolean isSuccess, int error) {

	}

}
