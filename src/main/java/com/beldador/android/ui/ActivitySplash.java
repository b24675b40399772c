/*
 * Shows the splash layout for 500 ms, then opens the guide on the first launch of the current app
 * version or the homepage otherwise, forwarding the launch intent's extras and finishing itself.
 * The delayed post is removed in onPause, so leaving early cancels the jump and a later resume
 * posts it again.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brivezo.app.BaseActivity;
import com.brivezo.core.Configurators;
import com.beldador.android.R;

/**
 * 启动界面
 */
public class ActivitySplash extends BaseActivity {

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isFirstLaunched = isFirstLaunched();

				Intent intent;
				if (isFirstLaunched) {
					// The flag is saved before leaving, so only this launch goes to the guide.
					saveFirstLaunched();
					intent = new Intent(mContext, ActivityGuide.class);
				} else {
					intent = new Intent(mContext, ActivityHomepager.class);
				}
				final Bundle extras = getIntent().getExtras();
				if (extras != null) {
					intent.putExtras(extras);
				}
				startActivity(intent);
				finish();
			}
		}, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * SharedPreferences中保存已经运行过了的标志
	 */
	private void saveFirstLaunched() {
		Configurators.saveLaunched(mContext, getLaunchKey());
	}

	/**
	 * 读取SharedPreferences中的内容，判断是否是第一次运行时这个程序
	 */
	private boolean isFirstLaunched() {
		return Configurators.isFirstLaunch(mContext, getLaunchKey());
	}

	/**
	 * 启动的key
	 */
	private String getLaunchKey() {
		// Including the version name makes each new version name count as a first launch again.
		return this.getClass().getSimpleName() + "_" + Configurators.getAppVersionName(mContext);
	}
}
