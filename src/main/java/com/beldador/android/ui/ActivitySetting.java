/*
 * Settings screen that shows the image cache size, clears cached requests and images, opens the
 * about, protocol and recommend screens, and confirms logout. Both cache jobs run on a new worker
 * thread and post their view updates back with runOnUiThread. The size is recalculated on every
 * onResume, so it is refreshed after returning from other screens.
 */
package com.beldador.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.net.cache.RequestCacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brivezo.util.Progress;
import com.beldador.android.R;
import com.beldador.android.app.MovieDialog;
import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.UserManager;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置界面
 */
public class ActivitySetting extends ActivityBaseCommonTitle implements View.OnClickListener {

	private TextView tvCacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		initViews();
	}

	private void initViews() {

		tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

		findViewById(R.id.lay_clear_cache).setOnClickListener(this);
		findViewById(R.id.lay_about).setOnClickListener(this);
		findViewById(R.id.lay_protocol).setOnClickListener(this);
		findViewById(R.id.lay_recommend).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		calculateCacheSize();
	}

	private void calculateCacheSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long cacheSize = 0;
				// Only the directory's direct entries are summed; a subdirectory contributes its
				// own File.length, not its contents.
				File[] cacheFiles = StorageUtils.getOwnCacheDirectory(mContext, SketchbookApp.getImageCacheDir()).listFiles();
				if (cacheFiles != null) {
					for (File file : cacheFiles) {
						cacheSize += file.length();
					}
				}

				final DecimalFormat df = new DecimalFormat("0.0");
				// Bytes become mebibytes with one decimal: 3,145,728 bytes is 3.0, shown as
				// "3.0M". An empty or missing directory shows "0.0M".
				final String sizeText = df.format(cacheSize * 1.0 / 1024 / 1024);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvCacheSize.setText(sizeText + "M");
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_clear_cache:
			Progress.showProgress(mContext);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RequestCacheManager.reset();
						ImageLoader.getInstance().clearDiscCache();
					} catch (Exception e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Progress.dismissProgress();
							toastShort("已清除缓存");
							tvCacheSize.setText("0M");
						}
					});
				}
			}).start();

			break;
		case R.id.lay_about:
			Intent itAbout = new Intent(mContext, ActivityAbout.class);
			itAbout.putExtra("extra_url", "http://app.example/");
			startActivity(itAbout);
			break;
		case R.id.lay_protocol:
			startActivity(new Intent(mContext, ActivityUserProtocol.class));
			break;
		case R.id.lay_recommend:
			startActivity(new Intent(mContext, ActivityRecommend.class)); 
			break;
		case R.id.btn_logout:
			showLogoutDialog();
			break;
		}
	}

	private void showLogoutDialog() {
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button acts: it logs out, then returns to the homepage tab. The
				// cancel button is given no listener.
				UserManager.logout(mContext);

				UIController.returnHomepage(ActivitySetting.this, ActivityHomepager.Tab.homepager);
			}
		};
		MovieDialog.showDialog(mContext, "是否退出登录？",
				"确定", clickedOk, "取消", null);
	}
}
