/*
 * Lists the matches a user took part in, page by page, and opens a match's detail screen when the
 * adapter reports a click. The user is read from the intent extra, falling back to the signed-in
 * user. PRMListView drives loading: the first query runs from onResume while nothing is shown,
 * refresh resets the page number first, and load-more reuses the current one. Each response, or
 * null on failure, goes to ListViewHelper with that page number.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterMatch;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.Match;
import com.beldador.android.model.User;
import com.beldador.android.model.data.MatchData;
import com.beldador.android.net.query.ProductionQuery;

/**
 * 我参与的比赛
 */
public class ActivityMyMatch extends ActivityBaseCommonTitle implements
		IOnRefreshListener, AdapterMatch.IAdapterMatchListener {

	public static final String EXTRA_USER = "extra_user";

	private PRMListView lv;
	private AdapterMatch mAdapter;

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);

		mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
		if (mUser == null) { // 查看自己参与的比赛
			mUser = UserManager.sUser;
		}

		mAdapter = new AdapterMatch(mContext);
		// The activity itself receives match clicks, so onClickMatch below is reached through the
		// adapter.
		mAdapter.setIAdapterMatchListener(this);

		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询我参与的比赛，请稍候...");
		lv.setNoDataTip("还没获取到我参与的比赛\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			refreshData();
		}
	}

	private void refreshData() {
		lv.resetPageNo();

		sendQueryMyMatch();
	}

	private void sendQueryMyMatch() {
		// With no extra and no signed-in user the request is skipped and no callback reaches
		// ListViewHelper.
		if (mUser != null) {
			ProductionQuery.myGamesList(mContext, mUser.getId(),
					lv.getPageNo(), new SimpleRespondListener<MatchData>() {

						@Override
						public void onSuccess(MatchData pageData, HttpResult result) {
							ListViewHelper.handlePagedResult(mContext, lv, mAdapter, 
									pageData.getData(), lv.getPageNo(), 10);
						}
						
						@Override
						public void onFailure(int status, String error, HttpResult result) {
							ListViewHelper.handlePagedResult(mContext, lv, mAdapter, 
									null, lv.getPageNo(), 10);
						}
					});
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		sendQueryMyMatch();
	}

	@Override
	public void onClickMatch(Match match) {
		Intent itMatchDetail = new Intent(mContext, ActivityMatchDetail.class);
		// The match travels under the "extra_match" key, the same string the detail screen has to
		// use to read it back.
		itMatchDetail.putExtra("extra_match", match);
		startActivity(itMatchDetail);
	}
}
