/*
 * Keeps its own static back stack of snapshots of activities. startActivity records the calling
 * activity's intent and its saved state before launching the new intent. finishActivity pops the
 * latest snapshot and launches a fresh intent rebuilt from it, carrying the saved state as an
 * extra. It uses the finish transition for this and does not call finish itself. init clears the
 * stack.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivezo.framework.R;

import java.util.Stack;

/**
 * activity管理类提供跳转功能
 */
public class ActivityManager {
	public static final int START = 1;
	public static final int FINISH = 2;

	public static final String EXTRA_START_TYPE = "extra_start_type";
	public static final String EXTRA_SAVED_STATE = "extra_saved_state";

	/**
	 * LIFO and shared across all activities: each startActivity push is matched by at most one
	 * finishActivity pop.
	 */
	private static final Stack<IntentInfo> INTENTS = new Stack<IntentInfo>();

	private static final int ANIM_ACTIVITY_START_ENTER_DEFAULT = R.anim.activity_start_enter;
	private static final int ANIM_ACTIVITY_START_EXIT_DEFAULT = R.anim.activity_start_exit; 
	private static final int ANIM_ACTIVITY_FINISH_ENTER_DEFAULT = R.anim.activity_finish_enter;
	private static final int ANIM_ACTIVITY_FINISH_EXIT_DEFAULT = R.anim.activity_finish_exit;

	public static void init() {
		INTENTS.clear();
	}

	public static void startActivity(TransitoryActivity activity, Intent intent) {
		IntentInfo info = createInfoFromIntent(activity, activity.getIntent());
		INTENTS.push(info);

		activity.startActivity(intent);
		activity.overridePendingTransition(ANIM_ACTIVITY_START_ENTER_DEFAULT, ANIM_ACTIVITY_START_EXIT_DEFAULT);
	}

	public static void finishActivity(Activity activity) {
		// With nothing recorded, no activity is started and no transition is applied.
		if (INTENTS.isEmpty()) {
			return;
		}

		Intent intent = createIntentFormInfo(activity, INTENTS.pop());
		activity.startActivity(intent);
		activity.overridePendingTransition(ANIM_ACTIVITY_FINISH_ENTER_DEFAULT, ANIM_ACTIVITY_FINISH_EXIT_DEFAULT);
	}

	private static Intent createIntentFormInfo(Context context, IntentInfo info) {
		Intent intent = new Intent();
		// The component is rebuilt from this app's package name, so only activity classes in that
		// package can be restored.
		intent.setComponent(new ComponentName(context.getPackageName(), info.activityClass));

		if (!TextUtils.isEmpty(info.action)) {
			intent.setAction(info.action);
		}
		// createInfoFromIntent always copies getFlags(), so the -1 default is overwritten, and a
		// value of 0 leaves the new intent's flags untouched.
		if (info.flags > 0) {
			intent.setFlags(info.flags);
		}
		if (info.extra != null) {
			intent.putExtras(info.extra);
		}
		if (info.savedState != null) {
			// The restored activity reads its snapshot back from this extra key.
			intent.putExtra(EXTRA_SAVED_STATE, info.savedState);
		}

		return intent;
	}

	private static IntentInfo createInfoFromIntent(TransitoryActivity activity, Intent intent) {
		IntentInfo info = new IntentInfo();

		// Needs an intent that names a component; a null component throws NullPointerException
		// here.
		info.activityClass = intent.getComponent().getClassName();
		info.extra = intent.getExtras();
		info.action = intent.getAction();
		info.flags = intent.getFlags();
		// The state is captured when the snapshot is pushed, not when it is popped.
		info.savedState = activity.createSavedState();

		return info;
	}

	/**
	 * A plain holder whose private fields are reached only from the enclosing class.
	 */
	public static class IntentInfo {
		private String activityClass;
		private Bundle extra;
		private String action;
		private int flags = -1;
		private TransitoryActivity.SavedState savedState;
	}
}
