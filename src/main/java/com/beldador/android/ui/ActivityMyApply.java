/*
 * Lists a user's entries in a pull-to-refresh list, page by page. Without EXTRA_USER the signed-in
 * user from UserManager is used. onResume loads the first page only while the adapter is empty;
 * pull-down starts again from the first page and load-more continues. The query used depends on
 * whether the user is the signed-in one.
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
import com.beldador.android.adapter.AdapterApply;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.User;
import com.beldador.android.model.data.ApplyData;
import com.beldador.android.net.query.ProductionQuery;

/**
 * app界面：我的赛赛界面
 */
public class ActivityMyApply extends ActivityBaseCommonTitle implements IOnRefreshListener{

	/**
	 * 传入的用户信息，如果不带，则显示自己的信息<br>
	 * 类型：User
	 * */
	public final static String EXTRA_USER = "extra_user";

	private User mUser;
	
	private PRMListView lv;
	private AdapterApply mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);
		
		Intent data = getIntent();
		mUser = (User) data.getSerializableExtra(EXTRA_USER);
		// With no user passed, falls back to the signed-in user.
		mUser = mUser == null ? UserManager.sUser : mUser;
		
		mAdapter = new AdapterApply(mContext);
		
		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询我的参赛作品，请稍候...");
		lv.setNoDataTip("还没获取到我的参赛作品\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The empty check keeps loaded rows when the screen comes back to the front.
		if(mAdapter.isEmpty()){
			lv.showLoadingProgress();
			refreshData();
		}
	}
	
	private void refreshData() {
		// Resets paging so a refresh starts from the first page; loadMore skips this reset.
		lv.resetPageNo();
		sendQueryMyApply();
	}

	private void sendQueryMyApply() {
		// 查询的是自己的赛赛
		if (UserManager.getUid().equals(mUser.getId())) {
			
			ProductionQuery.myApplyList(mContext, lv.getPageNo(),
					new SimpleRespondListener<ApplyData>() {

						@Override
						public void onSuccess(ApplyData response, HttpResult result) {
							// Success passes the rows and failure passes null to the helper, both
							// with a page size of 10.
							ListViewHelper.handlePagedResult(mContext, lv,
									mAdapter, response.getData(), lv.getPageNo(),
									10);
						}

						@Override
						public void onFailure(int statusCode,
								String statusMessage, HttpResult result) {
							ListViewHelper.handlePagedResult(mContext, lv,
									mAdapter, null, lv.getPageNo(),
									10);
						}

					});
			
		} else {// 他人赛赛
			
			ProductionQuery.applyList(mContext, mUser.getId(), lv.getPageNo(),
					new SimpleRespondListener<ApplyData>() {

						@Override
						public void onSuccess(ApplyData response, HttpResult result) {
							ListViewHelper.handlePagedResult(mContext, lv,
									mAdapter, response.getData(), lv.getPageNo(),
									10);
						}

						@Override
						public void onFailure(int statusCode,
								String statusMessage, HttpResult result) {
							ListViewHelper.handlePagedResult(mContext, lv,
									mAdapter, null, lv.getPageNo(),
									10);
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
		sendQueryMyApply();
	}

}
