/*
 * Base fragment that logs each lifecycle callback and records its class as the current fragment on
 * resume. On pause it hides the soft keyboard and dismisses the progress dialog. It turns
 * setUserVisibleHint into onVisible/onInvisible hooks. It can also run a delayed task after each
 * resume: a subclass sets a delay with settingExecWhenResumeDelayed. onResume then posts a
 * runnable that calls execDelayed once that delay has passed, and onPause cancels it if it has not
 * run yet.
 */
package com.brivezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.log.Log;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;

public abstract class BaseFragment extends Fragment {
	protected static final String TAG = "ui.brivezo.BaseFragment";
	
	/**
	 * -1 means no delayed task; any value of 0 or less also disables it.
	 */
	private long mDelayMillsWhenResume = -1;
	protected Context mContext;
	private Runnable mTaskRunnable;
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so execDelayed runs on that thread.
	 */
	private Handler mTaskHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the hosting activity, taken once in onCreate; it is not refreshed if the
		// fragment is reattached.
		mContext = getActivity();
		Log.i(TAG, getClass() + " onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, getClass() + " onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, getClass() + " onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, getClass() + " onStop");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, getClass() + " onActivityCreated");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, getClass() + " onSaveInstanceState");
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.i(TAG, getClass() + " onViewStateRestored");
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.i(TAG, getClass() + " onViewCreated");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, getClass() + " onResume");
		BrivezoApplication.sCurrentFragment = this.getClass();
		
		execDelayedWhenResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.w(TAG, getClass() + " onPause");
		Utility.hideSoftInputWindow(getActivity());
		// 清除进度条
		Progress.dismissProgress();
		
		// Removing the pending runnable keeps execDelayed from firing while paused. A task cut off
		// this way is not resumed, but the next onResume posts a new one.
		if (mTaskRunnable != null) {
			mTaskHandler.removeCallbacks(mTaskRunnable);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.w(TAG, getClass() + " onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, getClass() + " onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.e(TAG, getClass() + " onDetach");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.w(TAG, getClass()
				+ " setUserVisibleHint, isVisibleToUser: "
				+ isVisibleToUser);
		// The hooks run straight from setUserVisibleHint, whatever lifecycle state the fragment is
		// in.
		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}
	
	protected void onVisible() {
		Log.i(TAG, getClass() + " onVisible -----");
	}
	
	protected void onInvisible() {
		Log.i(TAG, getClass() + " onInvisible -----");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(TAG, getClass() + " onHiddenChanged");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, getClass() + " onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 结束fragment所在的activity
	 */
	protected void finish() {
		// Skips fragments that are detached or whose activity is already finishing, so finish is
		// not called twice.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		getActivity().finish();
	}
	
	/**
	 * 在onResume的时候延迟一段时间后执行(延迟时间由{@link #settingExecWhenResumeDelayed(long)}设定)
	 * 
	 * @see #execDelayed()
	 * @see #settingExecWhenResumeDelayed(long)
	 */
	private void execDelayedWhenResume() {
		// With a delay of 500, execDelayed runs 500 ms after every resume, unless a pause comes
		// first.
		if (mDelayMillsWhenResume > 0) {
			mTaskRunnable = new Runnable() {
				@Override
				public void run() {
					execDelayed();
				}
			};
			// The field keeps only the newest runnable; this is enough because onPause has already
			// removed the one posted by the previous resume.
			mTaskHandler.postDelayed(mTaskRunnable, mDelayMillsWhenResume);
		}
	}
	
	/**
	 * 实现此方法，实现延迟任务
	 * 
	 * @see #execDelayedWhenResume()
	 */
	protected void execDelayed() {}
	
	/**
	 * 设置onResume时，等待多长时间之后执行任务，若不大于0，则说明不执行任务
	 */
	protected void settingExecWhenResumeDelayed(long delayMills) {
		// The new value takes effect at the next onResume; a task already posted keeps its old
		// delay.
		mDelayMillsWhenResume = delayMills;
	}
}
