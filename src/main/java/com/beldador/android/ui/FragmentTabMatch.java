/*
 * Shows a paged list of matches, with a banner header filled from the recommend list of the same
 * reply. Each successful reply replaces the cached banners. The cache is shown again on resume and
 * is sent with a clicked match to the detail screen. Refresh resets the page and reloads, while
 * loadMore requests the current page.
 */
package com.beldador.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.vp.BannerLayout;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterBanner;
import com.beldador.android.adapter.AdapterMatch;
import com.beldador.android.model.Banner;
import com.beldador.android.model.Match;
import com.beldador.android.model.data.MatchData;
import com.beldador.android.net.query.ProductionQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 赛事tab
 */
public class FragmentTabMatch extends FragmentBase implements IOnRefreshListener, AdapterMatch.IAdapterMatchListener {

	private PRMListView lv;
	private BannerLayout layBanner;
	/**
	 * Created once in onAttach with this fragment as its click listener, so onClickMatch receives
	 * taps on list rows.
	 */
	private AdapterMatch mAdapter;
	/**
	 * Banners from the latest successful reply. Null until then, and passed as-is to the detail
	 * screen.
	 */
	private ArrayList<Banner> banners;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mAdapter == null) {
			mAdapter = new AdapterMatch(activity);
			mAdapter.setIAdapterMatchListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_match, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Inflated on its own and added as a list header, so the banner scrolls with the rows.
		View header = View.inflate(mContext, R.layout.header_match, null);

		layBanner = (BannerLayout) header.findViewById(R.id.lay_banner);
		// Hidden until setupBanner receives a non-empty list.
		layBanner.setVisibility(View.GONE);

		// 设置Banner控件的尺寸
		int w = (getScreenWidth() - dp2px(16));
		// Keeps a 710:270 width-to-height ratio with integer division. For example, a 1080 px
		// screen with dp2px(16)=48 gives w=1032 and h=1032*270/710=392. Width comes from
		// MATCH_PARENT; w is used only to derive the height.
		int h = w * 270 / 710;
		layBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

		lv = (PRMListView) view.findViewById(R.id.lv);
		lv.addHeaderView(header);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询参赛主题，请稍候...");
		lv.setNoDataTip("还没获取到参赛主题\n请您下拉刷新试试吧");
		lv.setIOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

        // Loads only when the adapter is empty, so returning to the tab keeps the list and its
        // position.
        if(mAdapter.isEmpty()) {
            lv.showLoadingProgress();
            refreshData();
        }

        // The cached banners get a fresh AdapterBanner on each resume.
        if(!CollectionUtil.isEmpty(banners)) {
            setupBanner(banners);
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Calls pause() on the banner whenever the fragment pauses.
		layBanner.pause();
	}

	private void refreshData() {
		lv.resetPageNo();
        sendQueryMatches();
    }

	/**
	 * 发送请求：请求获取赛事列表
	 */
	private void sendQueryMatches() {
		ProductionQuery.gamesList(mContext, lv.getPageNo(), new SimpleRespondListener<MatchData>() {
			@Override
			public void onSuccess(MatchData data, HttpResult result) {
				// Load-more replies also pass through here, so each page's recommend list replaces
				// the cached banners.
				ListViewHelper.handlePagedResult(mContext, lv, mAdapter, data.getData(), lv.getPageNo(), 10);
				// 缓存banner数据
				banners = (ArrayList<Banner>) data.getRecommend();
				setupBanner(banners);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
			}
		});
	}

	private void setupBanner(List<Banner> banners) {
		// Null or empty hides the banner; otherwise a new adapter is built on every call.
		if (CollectionUtil.isEmpty(banners)) {
			layBanner.setVisibility(View.GONE);
		} else {
			layBanner.setVisibility(View.VISIBLE);
			// 装入图片进入BannerLayout
			AdapterBanner adapter = new AdapterBanner(mContext, banners);
			layBanner.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {
		sendQueryMatches();
	}

	@Override
	public void onClickMatch(Match match) {
		Intent intent = new Intent(mContext, ActivityMatchDetail.class);
		intent.putExtra("extra_match", match);
		// Sends the cached banners along, which may be null if no reply has succeeded yet.
		intent.putExtra("extra_banner", banners);
		startActivity(intent);
	}
}
