/*
 * Searches users by the typed account name so they can be followed. The IME search action and
 * pull-to-refresh reset the page number and search again. loadMore searches with the list's
 * current page number. Each reply goes through ListViewHelper.handlePagedResult with a page size
 * of 10.
 */
package com.beldador.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterAddAttention;
import com.beldador.android.core.UserManager;
import com.beldador.android.model.data.UserData;
import com.beldador.android.net.query.UserQuery;

public class ActivityAddAttention extends ActivityBaseCommonTitle implements IOnRefreshListener {

	private AdapterAddAttention mAdapter;
	private PRMListView lv;
	private EditText edtNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_attention);
		
		mAdapter = new AdapterAddAttention(mContext);
		
		initViews();
	}
	
	private void initViews() {
		edtNickName = (EditText) findViewById(R.id.edt_nick_name);
		edtNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false even for the search action, so the editor's default handling of
				// the key still runs.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					refreshData();
				}
				return false;
			}
		});
		
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询，请稍候...");
		lv.setNoDataTip("还没获取到数据\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}
	
	/**
	 * 请求搜索关注用户列表
	 */
	private void sendSearchAttentionList() {
		// An empty input only shows a toast and sends no request; this check applies to both
		// refresh and loadMore.
		if(TextUtils.isEmpty(getInputNickName())) {
			toastShort("请输入要搜索的账号");
		} else {
			Progress.showProgress(mContext);
			
			UserQuery.searchAttentionList(mContext, getInputNickName(), UserManager.getUid(), lv.getPageNo(), 
					new SimpleRespondListener<UserData>() {
				@Override
				public void onSuccess(UserData data, HttpResult result) {
					Progress.dismissProgress();
					// The successful UserData must be non-null, since getData() is called on it
					// directly; 10 is the page size passed to the paging helper.
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, data.getData(), lv.getPageNo(), 10);
				}
				
				@Override
				public void onFailure(int status, String error, HttpResult result) {
					Progress.dismissProgress();
					toastShort(error);
				}
			});
		}
	}
	
	private void refreshData() {
		// The page number is reset before searching, so a new search or pull-to-refresh starts
		// again from the first page.
		lv.resetPageNo();
		
		sendSearchAttentionList();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		sendSearchAttentionList();
	}
	
	private String getInputNickName() {
		return edtNickName.getText().toString();
	}
}
