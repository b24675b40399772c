package com.brivezo.lib.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records audio into an MP3 file.
 */
public final class MP3Record{
	private static final String TAG = "media.MP3Record";
	
	private static final int MSG_REC_UPDATING = 100;
	private static final int MSG_REC_CANCEL = 101;
	
	/**
	 * RecordHandler has no case for this code. startRecord sends it only to refuse a start while a
	 * recording is running.
	 */
	private static final int MSG_RECORDING = 1000;
	
	/**
	 * This is static, so the "mount storage" toast throttle is shared by every instance in the
	 * process.
	 */
	private static long lastToastTime = -1;
	
	private static final int DEFAULT_MAX_RECORD_SECONDS = 30;
	
	private static final String DEFAULT_FILE_NAME = "upload_recorder.mp3";
	
	/**
	 * Holds the MP3Record weakly so queued messages don't keep it alive. Messages that arrive
	 * after it has been collected are dropped.
	 */
	private static class RecordHandler extends Handler{
		private WeakReference<MP3Record> mRecord;
		
		public RecordHandler(MP3Record record){
			mRecord = new WeakReference<MP3Record>(record);
		}
		@Override
		public void handleMessage(Message msg) {
			if(mRecord == null || mRecord.get() == null)
				return;
			MP3Record record = mRecord.get();
			// Negative codes are errors. -6 also comes from startRecord when storage is not
			// mounted. Listeners always receive an empty message.
			switch(msg.what){
			//error codes sent by MP3Recorder.
			case -7:
			case -6:
			case -5:
			case -4:
			case -3:
			case -2:
			case -1:
				//error occurred.
				//update UI in UI thread.
				if(record.mOnRecordListener != null){
					record.mOnRecordListener.onRecordError("");
				}
				break;
			case MSG_REC_UPDATING:
				if(record.isRecording){
					// The timer task boxes the counter into msg.obj. Ticks that arrive after
					// isRecording is cleared are ignored.
					int recordSecs = (Integer)msg.obj;
					Log.v(TAG, "record seconds: " + recordSecs);
					record.notifyRecordUpdate(recordSecs);
				}
				break;
			//recording started.
			case 1:
				if(record.mOnRecordListener != null){
					record.mOnRecordListener.onRecordStart();
				}
				break;
			//recording stopped.
			case 5:
				//set not recording flag.
				record.isRecording = false;
				//notify
				record.notifyRecordCompleted();
				break;
			case MSG_REC_CANCEL:
				//set not recording flag.
				record.isRecording = false;
				//notify
				if(record.mOnRecordListener != null){
					record.mOnRecordListener.onRecordCancel();
				}
				break;
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	private Context mContext;
	
	private MP3Recorder mRecorder;
	private boolean isRecording;
	private String mFilePath;
	
	private boolean isEnable;
	
	private int mRecordSeconds;
	private int maxRecordLength;
	
	private Timer recordSecondTimer;
	
	private RecordHandler recordHandler = new RecordHandler(this);
	///////////////////////////////////////////////////////////////////////////
	public MP3Record(Context context) {
		mContext = context;
		init();
	}
	
	private void init(){
		maxRecordLength = DEFAULT_MAX_RECORD_SECONDS;
		
		isEnable = checkSDCardState();
		if(isEnable){
			//初始化录音路径
			mFilePath = getRecordUploadPath();
			mRecorder = new MP3Recorder(mFilePath, 16000);
			mRecorder.setHandle(recordHandler);
		}
	}
	
	public void setMaxRecordLength(int maxSecond){
	    maxRecordLength = maxSecond;
	}
	//////////////////////////////////////////////////////////////////////////
	/** 判断SD卡的状态是不是正常可用. */
	private boolean checkSDCardState(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	/** 
	 * 得到音频录制保存路径. 
	 */
	private String getRecordUploadPath(){
		return Util.getRecorderFilePath(DEFAULT_FILE_NAME);
	}
	//////////////////////////////////////////////////////////////////////////
	public String getFilePath(){
		return mFilePath;
	}
	
	public void startRecord(){
		startRecord(DEFAULT_FILE_NAME);
	}
	/**
	 * Start recording.
	 * @param fileName file name inside the recorder directory.
	 */
	public void startRecord(String fileName) {
		isEnable = checkSDCardState();
		if(!isEnable){
			//只提示一次,否则太过频繁了
			long nowl = System.currentTimeMillis();
			// The toast is shown at most once every 8000 ms. -1 means it has never been shown.
			if(lastToastTime == -1 || (nowl - lastToastTime) > 8000){
				lastToastTime = nowl;
				Toast.makeText(mContext, R.string.msg_need_mount_sd_card, Toast.LENGTH_SHORT).show();
			}
			recordHandler.sendEmptyMessage(-6);
			return;
		}
		
		// Both the recorder's own state and this flag are checked. isRecording stays true until
		// the handler processes the stop message.
		if(mRecorder != null && mRecorder.isRecording()){
			//not start recording if is recording
			recordHandler.sendEmptyMessage(MSG_RECORDING);
			return;
		}
		if(isRecording){
			recordHandler.sendEmptyMessage(MSG_RECORDING);
			return;
		}
		
		try {
			//set recording path
			mFilePath = Util.getRecorderFilePath(fileName);
			if(mRecorder == null){
				mRecorder = new MP3Recorder(mFilePath, 16000);
				mRecorder.setHandle(recordHandler);
			}
			//start recording
			mRecorder.start(mFilePath);
			//set recording time to 0.
			mRecordSeconds = 0;
			//record event
			isRecording = true;
			//start a timer to check whether recording is timeout.
			recordSecondTimer = new Timer();
			// This runs on the Timer thread: first at once, then every 1000 ms. The first tick
			// already counts as 1. With a maximum of 30, tick 31 triggers the timeout.
			recordSecondTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					// After cancel the current run still increments and posts once. The handler
					// drops that tick because isRecording is false.
					if(!isRecording){
						//stop timer
						recordSecondTimer.cancel();
					}
					Log.v(TAG, "----- record seconds: " + mRecordSeconds + ", " + recordSecondTimer);
					//count seconds and notify
					mRecordSeconds ++;
					recordHandler.sendMessage(recordHandler.obtainMessage(MSG_REC_UPDATING, mRecordSeconds));
				}}, 0, 1000);
		} catch (Throwable e) {
			Log.e(TAG, "Recording Failed");
		}
	}
	/**
	 * Comment: notify that recording is canceled.
	 */
	public void notifyRecordCanceled(){
		//stop timer.
		if(recordSecondTimer != null)
			recordSecondTimer.cancel();
		//stop recording with MP3Recorder.
		if(mRecorder != null){
			try {
				mRecorder.stop();
				//FIXME using messages to notify cancel event.
				recordHandler.sendEmptyMessage(MSG_REC_CANCEL);
				Thread.sleep(200);//FIXME when use handler to handle message, we should delay thread a moment.
			} catch (Exception e) {
				Log.e(TAG, "stopRecord catch exception: " + e.getMessage());
			}
		}
	}
	
	public void stop(){
		if(recordSecondTimer != null)
			recordSecondTimer.cancel();
		if(mRecorder != null){
			try {
				mRecorder.stop();
				// Code 5 is RecordHandler's "recording stopped" case, which ends in
				// onRecordSuccess; the recorder itself never sends it.
				recordHandler.sendEmptyMessage(5);
				Thread.sleep(200);//FIXME when use handler to handle message, we should delay thread a moment.
			} catch (Exception e) {
				Log.e(TAG, "stopRecord catch exception: " + e.getMessage());
			}
		}
	}
	
	/**
	 * The timeout is only checked when a listener is set. Without one the recording is never
	 * stopped automatically.
	 */
	private void notifyRecordUpdate(int seconds) {
		if(mOnRecordListener != null){
			if(seconds > maxRecordLength){
				stopRecordForTimeout();
			} else {
				mOnRecordListener.onRecordProgressUpdate(seconds);
			}
		}
	}
	
	private void stopRecordForTimeout(){
		if(mOnRecordListener != null){
			mOnRecordListener.onRecordTimeout(maxRecordLength);
		}
		// stop() posts code 5, so the listener gets onRecordTimeout and then onRecordSuccess.
		stop();
	}
	
	/**
	 * Comment: notify that recording is completed.
	 */
	private void notifyRecordCompleted(){
		if(mOnRecordListener != null){
			//check timeout
			if(mRecordSeconds > maxRecordLength){
				mRecordSeconds = maxRecordLength;
			}
			mOnRecordListener.onRecordSuccess(mRecordSeconds, mFilePath);
		}
	}
	
	public boolean isEnable(){
		return isEnable;
	}
	/////////////////////////////////////////////////////////////////
	private IOnRecordListener mOnRecordListener;
	public void setIOnRecordListener(IOnRecordListener listener){
		this.mOnRecordListener = listener;
	}
}
