package com.brivezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivezo.framework.R;
import com.brivezo.widget.flat.FlatButton;

/**
 * 倒计时Button, 见 {@link FlatButton}实现类, 点击后进入倒计时, 例如发送验证码按钮.<br>
 * 
 * <p>
 * 使用带参数的{@link #countDown(String)}时, 每个 key 的计时起点保存在本地, 多个计时器可以并存.
 * 再次检查时先验证本地保存的计时起点, 如果仍在计时范围内, 继续计时.
 * 
 */
public class CountDownButton extends FlatButton {
	/** 计时总时长. 单位:秒. 默认 1秒, 减为0时候, 复位为可以点击. */
	private int mCountDownIntervalSecond = 1;
	/** 每一次计时点减小的秒数 */
	private int mCountDownStepSecond = 1;

	/** 计时器 */
	private ValidcodeCountDownTimer mCountDownTimer;

	/** 计时变化Listener */
	private ICountDownListener mCountDownListener;

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CountDownButton);
		// A missing attribute leaves a 1 s total and a 1 s step.
		mCountDownIntervalSecond = ta.getInteger(
				R.styleable.CountDownButton_cdbIntervalSecond, 1);
		mCountDownStepSecond = ta.getInteger(
				R.styleable.CountDownButton_cdbStepSecond, 1);
		ta.recycle();
	}

	/**
	 * 设置计时最大值. 单位 秒.
	 * 
	 * @param intervalSecond
	 *            计时器, 最大值.一般使用xml 中的属性 cdbIntervalSecond
	 */
	public void setCountDownInterval(int intervalSecond) {
		mCountDownIntervalSecond = intervalSecond;
	}

	/**
	 * 设置计时器参数
	 * 
	 * @param intervalSecond
	 *            计时器总时长.(单位 Second. 秒)
	 * @param stepSecond
	 *            计时器, 计时步长.(单位 Second.秒)
	 */
	public void settingCountDown(int intervalSecond, int stepSecond) {
		this.mCountDownIntervalSecond = intervalSecond;
		this.mCountDownStepSecond = stepSecond;
	}

	/**
	 * 不带 key 启动计时器, 按计时总时长计时, 计时起点不保存到本地.
	 */
	public void countDown() {
		initCountDown(mCountDownIntervalSecond * 1000);
	}

	/**
	 * 启动计时器.
	 * 
	 * @param showName
	 *            计时器的 key, 不为空时保存当前时间作为计时起点
	 */
	public void countDown(String showName) {
		if (!TextUtils.isEmpty(showName)) {
			saveCountDownStartTime(showName);
		}
		checkCountDownContinued(showName);
	}

	/**
	 * 取消倒计时
	 */
	public void cancel() {
		cancel(null);
	}

	/**
	 * 取消倒计时, 并移除 key 对应的计时起点
	 * 
	 * @param showName
	 */
	public void cancel(String showName) {
		if (!TextUtils.isEmpty(showName)) {
			removeCountDownStartTime(showName);
		}
		reset();
	}

	/**
	 * 根据保存的最后时间与. 当前时间比较, 继续计时.<br>
	 * 直接调用, 此方法.如果之前有计时. 将会继续计时, 否则复位.(ui线程调用).<br>
	 * 
	 * @param showName
	 *            本地计时器的 key
	 * @return 是否继续计时
	 */
	public boolean checkCountDownContinued(String showName) {
		// -1 means no saved start. It is also the getLong default for an absent key.
		long lastMillis = -1;
		// 获取上次保存的计时
		if (!TextUtils.isEmpty(showName)) {
			lastMillis = getLastCountDownStartedTime(showName);
		}

		if (lastMillis != -1) {
			// Elapsed time since the saved start. With a 60 s interval and a start 15 s ago, 60000
			// - 15000 = 45000 ms remain. A clock set backwards gives a negative elapsed time and a
			// remainder above the maximum, which initCountDown caps.
			long intervalMills = System.currentTimeMillis() - lastMillis;
			// 仍在计时范围内
			if (intervalMills < mCountDownIntervalSecond * 1000) {
				// 存在可用计时器,加载
				long countDownTime = mCountDownIntervalSecond * 1000
						- intervalMills;
				initCountDown(countDownTime);
				return true;
			}
		}

		reset();
		return false;
	}

	/**
	 * 处理计时效果.
	 * 
	 * @param countDownMilis
	 *            倒计时总时间.单位 毫秒, 如果超过最大值. 按照, 最大值启动计时
	 */
	private void initCountDown(long countDownMilis) {
		// Clamps the duration to 1 ms to interval * 1000 ms, so the timer always starts and ends
		// through onFinish, which re-enables the button.
		if (countDownMilis > mCountDownIntervalSecond * 1000) {
			countDownMilis = mCountDownIntervalSecond * 1000;
		}
		if (countDownMilis <= 0) {
			countDownMilis = 1;
		}
		// Only one timer drives the button. Any running one is stopped before a new one starts.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new ValidcodeCountDownTimer(countDownMilis,
				mCountDownStepSecond * 1000);
		mCountDownTimer.start();
	}

	private void block(long second) {
		setEnabled(false);
		if (mCountDownListener != null) {
			mCountDownListener.onCountDown(second);
		}
	}

	/**
	 * 复原显示状态. 取消, 计时, 允许点击
	 */
	private void reset() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		setEnabled(true);
		if (mCountDownListener != null) {
			mCountDownListener.onReset();
		}
	}

	/** 获取此 key 上次发起的计时 */
	private long getLastCountDownStartedTime(final String showName) {
		return getContext()
				.getSharedPreferences(getPrefName(), Context.MODE_PRIVATE)
				.getLong(showName, -1);
	}

	/**
	 * 存储发起计时的时候,当前时间.
	 * 
	 * @param showName
	 *            计时器的 key
	 */
	private void saveCountDownStartTime(String showName) {
		SharedPreferences prefs = getContext().getSharedPreferences(
				getPrefName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(showName, System.currentTimeMillis());
		// commit writes before returning, so the start point outlives this view and screen.
		edit.commit();
	}

	/**
	 * 移除保存的计时起点
	 */
	private void removeCountDownStartTime(final String showName) {
		SharedPreferences prefs = getContext().getSharedPreferences(
				getPrefName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(showName);
		edit.commit();
	}

	/**
	 * 不直接更新ui. 所有更新ui操作. 都通过计时器来管理.
	 */
	private class ValidcodeCountDownTimer extends CountDownTimer {

		public ValidcodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are truncated: 45900 ms left is reported as 45.
			block(millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			// The button becomes clickable again only here, or through cancel.
			reset();
		}
	}

	/**
	 * 获取同一Activity内, 不同Button 保存的计时时间点的统一前缀 标示
	 * 
	 * @return
	 */
	private String getPrefName() {
		// 一个Activity内每个Button使用一个缓存点保存
		StringBuilder sb = new StringBuilder();
		// One preference file per context class and view id. Buttons with the same id in the same
		// context class share saved start points. A view without an id uses -1.
		sb.append(getContext().getClass().getSimpleName());
		sb.append("_").append(getId());
		return sb.toString();
	}

	public void setICountDownListener(ICountDownListener countDownListener) {
		this.mCountDownListener = countDownListener;
	}

	/**
	 * 计时状态回调.
	 * 
	 * <li>进入计时状态</li>
	 * <li>结束计时状态</li>
	 * 
	 */
	public interface ICountDownListener {
		/**
		 * @param second
		 *            单位 s
		 */
		public void onCountDown(long second);

		public void onReset();
	}
}
