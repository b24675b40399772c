/*
 * Shows the attention list of a user, either the signed-in user when no EXTRA_USER is passed or
 * the given one, in a pull-to-refresh list. The title depends on which case applies. onResume
 * loads the first page only while the adapter is empty; pull-down restarts paging and load-more
 * continues it, all through UserQuery.attentionList.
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
import com.beldador.android.adapter.AdapterFriend;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.User;
import com.beldador.android.model.data.UserData;
import com.beldador.android.net.query.UserQuery;

/**
 * app界面：关注界面<br>
 * 显示自己的关注列表和别人的关注列表
 */
public class ActivityMyAttention extends ActivityBaseCommonTitle implements IOnRefreshListener{

	/**
	 * 传入的用户信息，如果不带，则显示自己的信息<br>
	 * 类型：User
	 * */
	public final static String EXTRA_USER = "extra_user";

	private User mUser;
	
	private PRMListView lv;
	private AdapterFriend mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);
		
		Intent data = getIntent();
		mUser = (User) data.getSerializableExtra(EXTRA_USER);
		
		// With no user passed, the signed-in user is used and the title reads as one's own list.
		if(mUser == null){
			mUser = UserManager.sUser;
			setTitleText("我的关注");
		} else{
			setTitleText("关注");
		}
		
		// The friend adapter is built in its attention mode.
		mAdapter = new AdapterFriend(mContext, AdapterFriend.FRIEND_ATTENTION);
		
		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询我的关注列表，请稍候...");
		lv.setNoDataTip("还没获取到我的关注列表\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mAdapter.isEmpty()){
			lv.showLoadingProgress();
			refreshData();
		}
	}
	
	private void refreshData() {
		// Paging is reset for a refresh; loadMore calls sendQueryAttentions directly so the
		// current page is kept.
		lv.resetPageNo();
		sendQueryAttentions();
	}

	private void sendQueryAttentions() {
		// If mUser is null, because no extra was passed and UserManager.sUser is null, no request
		// is sent.
		if(mUser != null){
			UserQuery.attentionList(mContext, mUser.getId(), lv.getPageNo(), new SimpleRespondListener<UserData>(){

				@Override
				public void onSuccess(UserData data, HttpResult result) {
					// Rows on success and null on failure go to the helper with a page size of 10.
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, data.getData(), lv.getPageNo(), 10);
				}

				@Override
				public void onFailure(int statusCode, String statusMessage, HttpResult result) {
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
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
		sendQueryAttentions();
	}

}
