/*
 * A list footer that shows a circular progress indicator with a refreshing label while more items
 * load, and a done label with the indicator hidden once nothing more remains; its views come from
 * an inflated layout and the methods only change those cached views and labels.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivezo.lib.lv.R;
import com.brivezo.widget.material.ProgressBarCircularIndeterminate;

public class FooterLoadingMoreLayout extends FrameLayout {
	private CharSequence mRefreshingLabel;
	private CharSequence mDoneLabel;

	private TextView mHeaderText;
	private ProgressBarCircularIndeterminate mHeaderProgress;
	private FrameLayout mInnerLayout;

	public FooterLoadingMoreLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.lib_prl_footer_more_vertical, this);

		// Default labels come from string resources. The label setters replace them, but the shown
		// text changes only at the next refreshing or setHasMore call.
		mRefreshingLabel = context
				.getString(R.string.lib_prl_footer_refreshing_label_vertical);
		mDoneLabel = context.getString(R.string.lib_prl_footer_done_label_vertical);

		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		
		mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBarCircularIndeterminate) mInnerLayout.findViewById(R.id.pull_to_refresh_progress);
	}

	public final void refreshing() {
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(mRefreshingLabel);
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setDoneLabel(CharSequence doneLabel) {
		mDoneLabel = doneLabel;
	}

	/**
	 * true shows the spinner with the refreshing label; false removes the spinner with GONE and
	 * shows the done label.
	 */
	public void setHasMore(boolean hasMore) {
		if (hasMore) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderText.setText(mRefreshingLabel);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderText.setText(mDoneLabel);
        }
	}

	public void setTextColor(int color) {
		mHeaderText.setTextColor(color);
	}

	public void setTextSize(int unit, float textSize) {
		mHeaderText.setTextSize(unit, textSize);
	}

	/**
	 * Shows a fixed network message with no spinner; it stays until refreshing or setHasMore
	 * replaces the text.
	 */
	public void setNetworkDisabled() {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.msg_network_disabled);
	}

}
