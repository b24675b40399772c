/*
 * Wraps one MediaPlayer that plays a URL or file path, coordinated with audio focus and an
 * optional in-call audio route. startPlay requests focus, discards any previous player, builds a
 * fresh one and prepares it asynchronously; onPrepared then starts playback. onCompletion, onError
 * and permanent focus loss all end in stop(), which releases the player and abandons focus. The
 * isStopped and isPaused flags decide whether pause, restart and the getters touch the player.
 * Outcomes reach the listener through onPlayComplete codes: 0 success, 1 empty uri, 2 setup
 * failure, 3 start failure, 4 player error, 5 focus refused, 6 focus lost.
 */
package com.brivezo.lib.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * A Wrapper of {@link MediaPlayer}.
 *
 */
public final class Player implements
		MediaPlayer.OnCompletionListener,	//播放完成后触发。
        MediaPlayer.OnErrorListener,	//播放中遇到错误时触发。
        MediaPlayer.OnPreparedListener, //当MediaPlayer准备好播放时触发回调。
        MediaPlayer.OnBufferingUpdateListener,
		AudioManager.OnAudioFocusChangeListener{
	private static final String TAG = "media.Player";

	/** Audio Mode */
	public enum AudioMode{
		ModeInCall
	}
	
	// 创建一个MediaPlayer。  
	private MediaPlayer mPlayer;
	private AudioManager audioManager;
	private AudioMode audioMode;
	
	// 是否停止状态
	private boolean isStopped;
	// 是否暂停状态. stop will set isPaused to false.
	private boolean isPaused;
	private IOnPlayListener mOnPlayerListener;
	////////////////////////////////////////////////////////////////////////
	public Player(Context context){
		// A null mode leaves the system audio mode untouched, since setAudioMode and
		// resetAudioModeNormal both return early on null.
		this(context, null);
	}
	
	public Player(Context context, AudioMode mode) {
		audioMode = mode;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		initMediaPlayer();
	}
	
	private void initMediaPlayer(){
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnPreparedListener(this);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// 获取焦点改变回调  
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch(focusChange){
		//短暂丢失焦点
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Transient loss pauses, which sets isPaused so the AUDIOFOCUS_GAIN case below can
			// resume through restart().
			pause();
			break;
		//永久丢失焦点
		case AudioManager.AUDIOFOCUS_LOSS:
			stop();
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayComplete(mPlayer, false, 6);
			}
			break;
		// Ducking is ignored: playback continues at its current volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			break;
		//获得焦点。
		case AudioManager.AUDIOFOCUS_GAIN:
			// restart() only acts when a pause is pending, so gaining focus without an earlier
			// transient loss changes nothing.
			restart();
			break;
		default:
			break;
		}
	}
	/**
	 * Start a Audio.
	 * @param uri network url or local file path.
	 */
	public void startPlay(String uri){
		//check uri.
		if(uri == null || uri.trim().length() == 0){
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayComplete(mPlayer, false, 1);
			}
			return;
		}
		// isStopped starts false, so the first call also runs this check; after stop() it is true
		// and the check is skipped because that player was already released.
		if(!isStopped){//play continuously
			if(mPlayer != null && mPlayer.isPlaying()){
				//Should reset to avoid IllegalArgumentException
				//stop previous playing.
				stop();
			}
		}
		
		//Request audio focus for playback
		int result = audioManager.requestAudioFocus(
				this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
		if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			Log.i(TAG, "requestAudioFocus successfully.");
		} else {
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayComplete(mPlayer, false, 5);
			}
			return;
		}
		
		try {
			///////// Start playing
			if(mPlayer != null){
				// A released player cannot be reused, so every call releases the old one and
				// builds a fresh one with the same listeners.
				mPlayer.reset();
				mPlayer.release();
			}
			
			initMediaPlayer();
			
			//set audio mode
			setAudioMode();
			
			// The listener hears onPlayStart before setDataSource runs, so it is notified even
			// when the source then fails and code 2 follows.
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayStart(mPlayer, uri);
			}
			mPlayer.setDataSource(uri);	  
			// 准备
			mPlayer.prepareAsync();
			
			//set flags
			isPaused = false;
			// Cleared before onPrepared fires; onPrepared ignores the callback if stop() has set
			// this flag again in the meantime.
			isStopped = false;
			
			Log.i(TAG, "start play, uri: " + uri);
		} catch (Exception e) {
			Log.e(TAG, "start play failed. exception: " + e.getMessage());
			//fails. release resources
			if(mPlayer != null){
				mPlayer.reset();
			}
			// stop() catches its own exceptions, then restores the audio mode, abandons focus and
			// marks the player stopped.
			stop();
			
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayComplete(mPlayer, false, 2);
			}
		}
	}
	
	private void setAudioMode(){
		if(audioMode == null || audioManager == null)
			return;
		
		if(audioMode == AudioMode.ModeInCall){
			audioManager.setSpeakerphoneOn(false);	//使用耳机功放
			// With the speakerphone off, in-call mode sends playback to the earpiece; stop()
			// restores MODE_NORMAL through resetAudioModeNormal.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}
	
	private void resetAudioModeNormal(){
		if(audioMode == null || audioManager == null)
			return;
		
		if(audioMode == AudioMode.ModeInCall){
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	/**
	 * Comment: call back <code>onPrepared()</code> method when audio is prepared.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(isStopped){
			return;
		}
		
		if(mOnPlayerListener != null){
			mOnPlayerListener.onPlayPrepared(mPlayer);
		}
		
		Log.e(TAG, "onPrepared() ");
		
		try {
			//start palying
			mPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "onPrepared(): mediaplayer.start failed. exception: " + e.getMessage());
			//start fail.
			stop();
			
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayComplete(mPlayer, false, 3);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i(TAG, "MediaPlayer" + "buffer update ------ " + percent);
		// Once buffering reports 100 the listener is detached, so no further updates are logged
		// for this player.
		if(percent == 100){
			mp.setOnBufferingUpdateListener(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onError(MediaPlayer mp, int what, int errorCode) {
		Log.i(TAG, "onError(): what: " + what + ", errorCode: " + errorCode);
		
		// The player is released here, so the listener is given mp rather than the field stop()
		// has just nulled.
		stop();
		//方法1. 调用mediaplayer.reset()试着把其恢复到未初始化的状态：public void reset ();
		//方法2. 再设置另一个数据源：public void setDataSource (String path);
		//方法3. 调用mediaplayer.stop();
		//    注意：一旦mediaplayer.stop()调用之后，MediaPlayer对象里的资源就被释放了，所以要重新播放的话，必须要重新调用
		
		if(mOnPlayerListener != null){
			mOnPlayerListener.onPlayComplete(mp, false, 4);
		}
		
		// error handled, so OnCompletionListener is not called
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion.");
		stop();
		
		if(mOnPlayerListener != null){
			mOnPlayerListener.onPlayComplete(mp, true, 0);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	public void stop(){
		try {
			//has resources
			if(mPlayer != null){
				// 停止  
				mPlayer.stop();
				
				//释放资源
				mPlayer.reset();
				mPlayer.release();
				// Nulling the field makes isValid() false and makes pause, restart and the getters
				// skip the player.
				mPlayer = null;
			}
        } catch(Exception e) {  
            e.printStackTrace();  
        } 
		
		resetAudioModeNormal();
		if(audioManager != null){
			audioManager.abandonAudioFocus(this);
		}
		
		//set flags
		isPaused = false;
		isStopped = true;
	}
	
	public void pause(){
		if(!isStopped){// resume() does not using start again.
			// Only a player that is actually playing is paused, so a second pause() does not call
			// onPlayPaused again.
			if(mPlayer != null && mPlayer.isPlaying()){
				mPlayer.pause();
				isPaused = true;
				if(mOnPlayerListener != null){
					mOnPlayerListener.onPlayPaused(mPlayer);
				}
			}
		}
	}
	
	/**
	 * Returns true only when it paused or resumed; a stopped or never-started player gives false.
	 */
	public boolean togglePlay(){
		if(!isStopped && mPlayer != null && mPlayer.isPlaying()){
			pause();
		} else if(isPaused && !isStopped && mPlayer != null){
			restart();
		} else {
			return false;
		}
		return true;
	}
	
	public void restart(){
		//only when paused, we can restart.
		if(isPaused && !isStopped && mPlayer != null){
			mPlayer.start();
			isPaused = false;
			if(mOnPlayerListener != null){
				mOnPlayerListener.onPlayRestarted(mPlayer);
			}
		}
	}
	
	public boolean isPlaying(){
		return !isStopped && mPlayer != null && mPlayer.isPlaying();
	}
	
	public boolean isPaused(){
		return isPaused;
	}
	
	public boolean isValid(){
		return mPlayer != null;
	}
	
	public int getCurrentPosition(){
		// Paused playback also returns 0, because isPlaying() is false while paused; a track
		// paused at 12000 ms reports 0 until restart().
		return (isStopped || mPlayer == null || !mPlayer.isPlaying())? 0 : mPlayer.getCurrentPosition();
	}
	
	public int getDuration(){
		return (isStopped|| mPlayer == null || !mPlayer.isPlaying())? 0 : mPlayer.getDuration();
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	
	public void setIOnPlayListener(IOnPlayListener listener){
		this.mOnPlayerListener = listener;
	}
}
