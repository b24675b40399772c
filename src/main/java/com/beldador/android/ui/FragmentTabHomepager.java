/*
 * Shows a paged list of entries filtered by age-group radio buttons. On first resume it fetches
 * the age groups, puts a locally built "all" entry in front, and builds one button per group, with
 * each button's id equal to its index in mAgeTypes. Checking a button, whether by a tap or while
 * the buttons are built, clears the adapter and loads page one for that group. Pull-to-refresh
 * reloads from page one, and loadMore asks for the page the list currently holds. A reply is
 * applied only if the same button is still checked.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.beldador.android.model.AgeType;
import com.beldador.android.model.Apply;
import com.beldador.android.model.data.ApplyData;
import com.beldador.android.net.query.ProductionQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 参赛作品tab
 */
public class FragmentTabHomepager extends FragmentBase implements IOnRefreshListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Holds the paging state: resetPageNo and getPageNo are read by every entry request.
	 */
	private PRMListView lv;
	private AdapterApply mAdapter;
	/**
	 * Each child button's id is its index in mAgeTypes, and getCheckedAgeType relies on that
	 * mapping.
	 */
	private RadioGroup rgAgeType;
	/**
	 * Null until the first age-group reply with data; index 0 is always the "all" entry added
	 * here, not one from the server.
	 */
	private List<AgeType> mAgeTypes;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created once per fragment instance, so loaded entries outlive a rebuilt view, and
		// onResume can skip reloading when the adapter is not empty.
		if (mAdapter == null) {
			mAdapter = new AdapterApply(activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_homepager, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		lv = (PRMListView) view.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在获取参赛作品，请稍候...");
		lv.setNoDataTip("还没获取到参赛的作品\n请下拉刷新试试吧");
		// Registers this fragment to receive onRefresh for pull-to-refresh and loadMore for the
		// next page.
		lv.setIOnRefreshListener(this);

		rgAgeType = (RadioGroup) view.findViewById(R.id.rg_age_type);
		// Set while the group is still empty, so the checks made while buttons are added reach
		// onCheckedChanged and start the entry load.
		rgAgeType.setOnCheckedChangeListener(this);

		view.findViewById(R.id.lay_gold_match).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        // No age groups yet: fetch them. The entry load starts from onCheckedChanged once the
        // buttons exist. If the fetch fails or returns null, the field stays null and the next
        // resume tries again.
        if(mAgeTypes == null) {
            lv.showLoadingProgress();
            sendQueryAgeTypes();
        }else {
            // Groups are cached, but a rebuilt view has an empty RadioGroup, so the buttons are
            // recreated from the cache.
            addAgeTypeIfNecessary();
            if(mAdapter.isEmpty()) {
                lv.showLoadingProgress();  // 显示加载进度条
                refreshData();  // 加载数据
            }
        }
	}

	/**
	 * 发送请求：获取年龄段分类
	 */
	private void sendQueryAgeTypes() {
		ProductionQuery.ageTypeList(mContext, new SimpleRespondListener<List<AgeType>>() {
			@Override
			public void onSuccess(List<AgeType> data, HttpResult result) {
				if (data != null) {
					// Copied into a new list so that inserting the "all" entry does not change the
					// reply's list.
					mAgeTypes = new ArrayList<>(data);
					mAgeTypes.add(0, AgeType.createAllType());
					setupAgeTypes();
				}
			}
		});
	}

	private void addAgeTypeIfNecessary() {
		// Acts only on a group with no buttons and cached types. Otherwise it does nothing, so
		// repeated resumes do not add duplicate buttons.
		if (rgAgeType.getChildCount() == 0 && mAgeTypes != null) {
			// Every size below is a multiple of dp2px(2): padding of 3× and 1×, a minimum width of
			// 20×, a height of 10× and side margins of 6×. If dp2 were 6, that gives a minimum
			// width of 120 and a height of 60.
			int dp2 = dp2px(2);
			int size = mAgeTypes.size();
			for (int i = 0; i < size; i++) {
				AgeType at = mAgeTypes.get(i);
				RadioButton rbtn = new RadioButton(mContext);
				// The id is set to the list index so that getCheckedAgeType can map the checked id
				// straight back to mAgeTypes.
				rbtn.setId(i);
				rbtn.setBackgroundResource(R.drawable.selector_rbtn_age_type);
				rbtn.setText(at.getName());
				rbtn.setPadding(dp2 * 3, dp2, dp2 * 3, dp2);
				// A transparent button drawable replaces the radio indicator, so only the selector
				// background shows the checked state.
				rbtn.setButtonDrawable(R.color.transparent);
				rbtn.setMinWidth(dp2 * 20);
                rbtn.setGravity(Gravity.CENTER);
				rbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				rbtn.setTextColor(ResourceUtil.getColor(mContext, R.color.black));
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2 * 10);
				lp.leftMargin = dp2 * 6;
				lp.rightMargin = dp2 * 6;
				rbtn.setLayoutParams(lp);
				rgAgeType.addView(rbtn);
			}

			// 设置默认选中的按钮
            int checkedId = rgAgeType.getCheckedRadioButtonId();
            // RadioGroup reports -1 when nothing is checked, so the selection falls back to button
            // 0, the "all" entry.
            if(checkedId == -1) {
                checkedId = 0;
            }
			// Checking a different id fires onCheckedChanged, which clears the adapter and loads
			// page one.
			rgAgeType.check(checkedId);
		}
	}

	private void setupAgeTypes() {
		// Clears the buttons from any earlier reply, so button ids stay equal to the current
		// list's indexes.
		rgAgeType.removeAllViews();

		if (mAgeTypes != null) {
            int dp2 = dp2px(2);
			int size = mAgeTypes.size();
			for (int i = 0; i < size; i++) {
				AgeType at = mAgeTypes.get(i);
                RadioButton rbtn = new RadioButton(mContext);
                rbtn.setId(i);
                rbtn.setBackgroundResource(R.drawable.selector_rbtn_age_type);
                rbtn.setText(at.getName());
                rbtn.setPadding(dp2 * 3, dp2, dp2 * 3, dp2);
                rbtn.setMinWidth(dp2 * 20);
                rbtn.setGravity(Gravity.CENTER);
                rbtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                rbtn.setTextColor(ResourceUtil.getColor(mContext, R.color.black));
                rbtn.setButtonDrawable(R.color.transparent);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2 * 10);
                lp.leftMargin = dp2 * 6;
                lp.rightMargin = dp2 * 6;
                rbtn.setLayoutParams(lp);
                // Set before addView: the group takes a checked button's id as it is added, which
                // fires onCheckedChanged and starts the first load. (Checked after addView, a
                // second reply found its own new button 0 under the old checked id and unchecked it.)
                rbtn.setChecked(i == 0);
                rgAgeType.addView(rbtn);
			}
		}
	}

	/**
	 * Uses the checked id as an index. If the id is -1 or out of range, or mAgeTypes is null, the
	 * exception is caught and null is returned, and that null is passed on to applyList.
	 */
	private AgeType getCheckedAgeType() {
		AgeType result;
		try {
			result = mAgeTypes.get(rgAgeType.getCheckedRadioButtonId());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Called for user taps and for the checks made while buttons are built, so it also starts the
	 * first entry load.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 切换年龄段
		mAdapter.clearData();  // 先移除之前年龄段下的参赛作品
        lv.showLoadingProgress(); // 显示加载动画
		refreshData();  // 加载数据（切换到新的年龄段）
	}

	private void refreshData() {
        // Must run before sendQueryProductions, which reads the page number when it builds the
        // request.
        lv.resetPageNo();   // 重置页码
		sendQueryProductions();
	}

	/**
	 * 发送请求：请求获取参赛产品
	 */
	private void sendQueryProductions() {
		// The checked id is captured at send time. If the user switches groups before the reply
		// arrives, the ids differ and the stale reply is dropped instead of landing in the new
		// group's list.
		final int checkedId = rgAgeType.getCheckedRadioButtonId();
		AgeType at = getCheckedAgeType();
		ProductionQuery.applyList(mContext, at, lv.getPageNo(), new SimpleRespondListener<ApplyData>() {
			@Override
			public void onSuccess(ApplyData data, HttpResult result) {
				if(rgAgeType.getCheckedRadioButtonId() == checkedId) {
					List<Apply> applies = data.getData();
					// Passes the entries, the page number read at reply time and a page size of 10
					// to the shared paging helper.
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, applies, lv.getPageNo(), 10);
				}
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				if(rgAgeType.getCheckedRadioButtonId() == checkedId) {
					// A failure goes through the same helper with a null list, behind the same
					// stale-reply check.
					ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over from page one.
		refreshData();
	}

	@Override
	public void loadMore() {
		// Does not reset, so it requests whatever page lv currently holds.
		sendQueryProductions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_gold_match:
				// The gold-match entry in the layout opens ActivityGoldMatch.
				startActivity(new Intent(mContext, ActivityGoldMatch.class));
				break;
		}
	}
}
