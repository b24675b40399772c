/*
 * Shows a paged list of one user's fans: the user comes from the intent extra or, if absent, the
 * signed-in user, and the title changes to match. onResume starts the first load only while the
 * adapter is empty; pull-to-refresh resets the list's page number before querying, while load-more
 * queries with whatever page number the list holds. Both network callbacks hand the result, or
 * null on failure, to ListViewHelper together with that page number.
 */
package com.beldador.android.ui;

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
 * 我的粉丝列表界面
 */
public class ActivityMyFans extends ActivityBaseCommonTitle implements IOnRefreshListener {

	public static final String EXTRA_USER = "extra_user";
	
	private PRMListView lv;
	private AdapterFriend mAdapter;
	
	private User mUser;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_prm_list);
		
		// An absent extra yields null, which selects the signed-in user below; if that is also
		// null, sendQueryFans sends nothing.
		mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
		if (mUser == null) { // 查看自己的粉丝
			mUser = UserManager.sUser;
			setTitleText("我的粉丝");
		} else {
			setTitleText("粉丝");
		}
		
		mAdapter = new AdapterFriend(mContext, AdapterFriend.FRIEND_FANS);
		
		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询我的粉丝列表，请稍候...");
		lv.setNoDataTip("还没获取到我的粉丝列表\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		
		// Guarding on isEmpty keeps a return to this screen from reloading rows already shown.
		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			refreshData();
		}
	}

	private void refreshData() {
		lv.resetPageNo();
		
		sendQueryFans();
	}

	private void sendQueryFans() {
		if (mUser != null) {
			UserQuery.fansList(mContext, mUser.getId(), lv.getPageNo(), new SimpleRespondListener<UserData>() {
				
				public void onSuccess(UserData userData, HttpResult result) {
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, userData.getData(), lv.getPageNo(), 10);
				}
				
				public void onFailure(int status, String error, HttpResult result) {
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
		sendQueryFans();
	}
}
