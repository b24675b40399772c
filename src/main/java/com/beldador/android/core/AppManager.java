/*
 * Shuts the app down. The confirm button of a dialog calls exit. exit stops the background audio
 * service, finishes the calling Activity unless it is already finishing, and starts
 * ActivityLoading with CLEAR_TOP and extra_exit_app set to true.
 */
package com.beldador.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.media.backend.BackendAudioService;
import com.beldador.android.ui.ActivityLoading;

public final class AppManager {
	/** 执行程序退出 */
	private static void performExitApp(Activity activity) {
		Intent intentBackendService = new Intent(activity, BackendAudioService.class);
		activity.stopService(intentBackendService);
	}

	public static void showExitAppDialog(final Activity activity) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManager.exit(activity);
			}
		};

		// Only the confirm button gets a listener; the cancel button is passed null.
		DialogUtil.showDialog(activity, "确定要退出应用吗？", "确定", listener, "取消", null);
	}

	/**
	 * 应用退出
	 * <p>
	 * 停止后台音频服务，结束当前 Activity，并以退出标记启动 ActivityLoading
	 *
	 * @param activity 触发程序退出的 Activity 实例
	 */
	public static void exit(Activity activity) {
		// A null activity makes exit do nothing; no service is stopped and no screen is started.
		if (null != activity) {
			performExitApp(activity);

			if (!activity.isFinishing()) {
				activity.finish();
			}

			Intent intent = new Intent(activity, ActivityLoading.class);
			// CLEAR_TOP brings an existing ActivityLoading in the task forward and removes the
			// activities above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("extra_exit_app", true);
			activity.startActivity(intent);
		}
	}

}
