/*
 * Shows the signed-in user's comment messages as a paged pull-to-refresh list. Unlike the fan and
 * match lists it takes no user from the intent: every query uses UserManager.getUid(). Refresh
 * resets the page number before querying, and load-more queries with the current page number.
 * Failures pass null to ListViewHelper in place of the data.
 */
package com.beldador.android.ui;

import android.os.Bundle;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterComment;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.data.CommentData;
import com.beldador.android.net.query.UserQuery;

/**
 * 我的消息
 */
public class ActivityMyMessage extends ActivityBaseCommonTitle implements IOnRefreshListener {

	private PRMListView lv;
	private AdapterComment mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);

		mAdapter = new AdapterComment(mContext);

		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询评论消息列表，请稍候...");
		lv.setNoDataTip("还没获取到评论消息列表\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An empty adapter is the only trigger here, so coming back to the screen keeps the old
		// rows.
		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			refreshData();
		}
	}

	private void refreshData() {
		lv.resetPageNo();

		sendQueryMessage();
	}

	private void sendQueryMessage() {
		// There is no null check here, so the query is sent whenever a refresh or load-more fires,
		// whatever getUid returns.
		UserQuery.commentList(mContext, UserManager.getUid(), lv.getPageNo(),
				new SimpleRespondListener<CommentData>() {

					@Override
					public void onSuccess(CommentData commentData, HttpResult result) {
						ListViewHelper.handlePagedResult(mContext, lv, mAdapter, 
								commentData.getData(), lv.getPageNo(), 10);
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						ListViewHelper.handlePagedResult(mContext, lv, mAdapter, 
								null, lv.getPageNo(), 10);
					}
				});
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		sendQueryMessage();
	}
}
