/*
 * Lists the applications to one match, filtered by award. The Match comes from an intent extra,
 * its awards are fetched once, and each award becomes a radio button whose id is its index and
 * whose tag is its Awardconfig. Checking a button clears the list and loads page one for that
 * award. Pull-to-refresh resets the list's page number, and load-more requests the page number the
 * list view holds. A response is applied only if its award is still the one checked, so late
 * replies for an earlier choice are ignored.
 */
package com.beldador.android.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.ResourceUtil;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterApply;
import com.beldador.android.model.Apply;
import com.beldador.android.model.Awardconfig;
import com.beldador.android.model.Match;
import com.beldador.android.model.data.ApplyData;
import com.beldador.android.model.data.AwardconfigData;
import com.beldador.android.net.query.ProductionQuery;

import java.util.ArrayList;
import java.util.List;

public class ActivityMatchApplies extends ActivityBaseCommonTitle implements IOnRefreshListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Intent extra key; it must hold a Serializable Match, which gives the title and the id used
	 * by both queries.
	 */
	public static final String EXTRA_MATCH = "extra_match";
	
	private PRMListView lv;
	private Match mMatch;
	private AdapterApply mAdapter;
	private RadioGroup rgAwardconfig;
	/**
	 * Null until the award query succeeds, and onResume uses that null to decide whether to query
	 * again.
	 */
	private List<Awardconfig> awardconfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_applies);

		mMatch = (Match) getIntent().getSerializableExtra(EXTRA_MATCH);
		setTitleText(mMatch.getG_title());
		
		mAdapter = new AdapterApply(mContext);
		
		initViews();
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询，请稍候...");
		lv.setNoDataTip("还没获取到数据\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
		
		rgAwardconfig = (RadioGroup) findViewById(R.id.rg_award_config);
		rgAwardconfig.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a first resume nothing is loaded; the award reply builds the buttons, and checking
		// the first one starts the first page load.
		if(awardconfigs == null){
			lv.showLoadingProgress();
			sendQueryAwardconfig();
		}else{
			// On later resumes the buttons are rebuilt only if the group is empty, and rows are
			// reloaded only if the adapter has none.
			addAwardconfigIfNecessary();
			if(mAdapter.isEmpty()){
				// 如果没有数据
				lv.showLoadingProgress();
				refreshData();
			}
		}
	}

	/**
	 * 添加奖项
	 */
	private void addAwardconfigIfNecessary() {
		// Builds only when the group is empty, so repeated resumes do not add duplicate buttons.
		if(rgAwardconfig.getChildCount() == 0){
			if(rgAwardconfig == null){
				return;
			}
			// Sizes are multiples of 2 dp: with dp2 = 4 a button gets horizontal padding 12,
			// vertical padding 4, a minimum width of 80, a height of 40 and side margins of 24.
			int dp2 = dp2px(2);
			int size = awardconfigs.size();
			for(int i = 0; i < size; i ++){
				Awardconfig type = awardconfigs.get(i);
				RadioButton rbtn = new RadioButton(mContext);
				// 必须存在
				rbtn.setId(i);
				rbtn.setBackgroundResource(R.drawable.selector_rbtn_age_type);
				rbtn.setText(type.getName());
				rbtn.setPadding(dp2 * 3, dp2, dp2 * 3, dp2);
				rbtn.setMinWidth(dp2 * 20);
				rbtn.setGravity(Gravity.CENTER);
				rbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				rbtn.setTextColor(ResourceUtil.getColor(mContext, R.color.black));
				// 绑定编码
				rbtn.setTag(type);
				rbtn.setButtonDrawable(R.color.transparent);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, dp2 * 10);
				lp.leftMargin = dp2 * 6;
				lp.rightMargin = dp2 * 6;
				rbtn.setLayoutParams(lp);
				rgAwardconfig.addView(rbtn);
			}
			// 默认选中第一个
			int checkedId = rgAwardconfig.getCheckedRadioButtonId();
			if(checkedId == -1){
				checkedId = 0;
			}
			rgAwardconfig.check(checkedId);
		}
	}
	
	/**
	 * 设置奖项
	 */
	private void setupAwardconfig() {
		// Old buttons are dropped so that the fresh list replaces them rather than adding to them.
		rgAwardconfig.removeAllViews();
		if(awardconfigs != null){
			int dp2 = dp2px(2);
			int size = awardconfigs.size();
			for(int i = 0; i < size; i ++){
				Awardconfig type = awardconfigs.get(i);
				RadioButton rbtn = new RadioButton(mContext);
				// 必须存在
				rbtn.setId(i);
				rbtn.setBackgroundResource(R.drawable.selector_rbtn_age_type);
				rbtn.setText(type.getName());
				rbtn.setPadding(dp2 * 3, dp2, dp2 * 3, dp2);
				rbtn.setMinWidth(dp2 * 20);
				rbtn.setGravity(Gravity.CENTER);
				rbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				rbtn.setTextColor(ResourceUtil.getColor(mContext, R.color.black));
				// 绑定编码
				rbtn.setTag(type);
				rbtn.setButtonDrawable(R.color.transparent);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, dp2 * 10);
				lp.leftMargin = dp2 * 6;
				lp.rightMargin = dp2 * 6;
				rbtn.setLayoutParams(lp);
				rgAwardconfig.addView(rbtn);
				// 默认选中第一个
				rbtn.setChecked(i == 0);
			}
		}
	}
	
	private void sendQueryAwardconfig() {
		ProductionQuery.getAwardconfig(mContext, mMatch.getId(), new SimpleRespondListener<AwardconfigData>() {

			@Override
			public void onSuccess(AwardconfigData data, HttpResult result) {
				if(data != null){
					awardconfigs = new ArrayList<>(data.getData());
					setupAwardconfig();
				}
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				toastShort(error);
				// Ends the list's loading state; awardconfigs stays null, so the next onResume
				// queries again.
				lv.onRefreshComplete();
			}
		});
	}

	private void refreshData(){
		// Page number goes back to the start, so the request below fetches the first page, unlike
		// loadMore.
		lv.resetPageNo();
		sendQueryMatchProduction();
	}
	
	private void sendQueryMatchProduction(){
		final Awardconfig config = getCheckedAwardconfig();
		// With no checked button, the refresh is ended without a request.
		if(config == null){
			lv.onRefreshComplete();
			return;
		}
		ProductionQuery.matchApply(mContext, mMatch, config.getId(), lv.getPageNo(), new SimpleRespondListener<ApplyData>() {
			
			@Override
			public void onSuccess(ApplyData data, HttpResult result) {
				// Reference comparison with the award checked now; if the user switched awards
				// while this request was in flight, its rows are dropped so that they do not mix
				// into the new list.
				if(config != getCheckedAwardconfig()){
					return;
				}
				List<Apply> applies = data.getData();
				// Hands this page to the helper with a page size of 10.
				ListViewHelper.handlePagedResult(mContext, lv, mAdapter, applies, lv.getPageNo(), 10);
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				if(config != getCheckedAwardconfig()){
					return;
				}
				// A failed request is passed as a null page.
				ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
			}
		});
	}

	/**
	 * Returns the Awardconfig tagged on the checked button, or null if no such button exists.
	 */
	private Awardconfig getCheckedAwardconfig(){
		// Returns -1 when nothing is checked, and looking up a negative id finds no view, so the
		// method then returns null.
		int id = rgAwardconfig.getCheckedRadioButtonId();
		View view = rgAwardconfig.findViewById(id);
		if(view == null){
			return null;
		}
		Awardconfig config = (Awardconfig) view.getTag();
		return config;
	}
	
	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		// Requests the page number the list currently holds, without resetting it.
		sendQueryMatchProduction();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Rows of the previous award are cleared at once so that they are not shown while the new
		// award loads.
		mAdapter.clearData();
		lv.showLoadingProgress();
		refreshData();
	}

}
