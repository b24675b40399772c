/*
 * Shows one match as a pull-to-refresh list whose adapter is swapped among three tabs (entries,
 * guide, recommendations), with a banner header and a tab bar header above the rows. A second tab
 * bar floats over the list and mirrors the header bar. Both bars' listeners keep the checked index
 * in step and go through toggleTab, which swaps adapter and tips and fetches only when the chosen
 * adapter is empty. Entries and recommendations load page by page from ProductionQuery, and each
 * callback drops its result if the user has since left that tab.
 */
package com.beldador.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.lib.social.ShareImage;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.vp.BannerLayout;
import com.beldador.android.R;
import com.beldador.android.adapter.AdapterApply;
import com.beldador.android.adapter.AdapterBanner;
import com.beldador.android.adapter.AdapterMatchGuide;
import com.beldador.android.adapter.AdapterMatchRecommend;
import com.beldador.android.model.Apply;
import com.beldador.android.model.Banner;
import com.beldador.android.model.Match;
import com.beldador.android.model.MatchRecommend;
import com.beldador.android.model.data.ApplyData;
import com.beldador.android.model.data.MatchRecommendData;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.social.ShareDialog;
import com.beldador.android.widget.TabIndicatorLayout;

import java.util.List;

/**
 * app界面：赛事详情界面
 */
public class ActivityMatchDetail extends ActivityBaseCommonTitle implements IOnRefreshListener, View.OnClickListener{

	/**
	 * 传入的赛事<br>
	 * 类型：Match
	 * */
	public final static String EXTRA_MATCH = "extra_match";
	/**
	 * 传入的Banner列表<br>
	 * 类型：List<Banner>
	 * */
	public final static String EXTRA_BANNER = "extra_banner";
	/**
	 * 传入的要定位的Tab的索引，参考{@link #mCurrentTab}<br>
	 * 类型：int
	 * */
	public final static String EXTRA_TAB = "extra_tab";
	
	/**
	 * Tab titles; positions 0, 1 and 2 are the indexes tested in checkTab, toggleTab, onRefresh,
	 * loadMore and the result handlers.
	 */
	private final static String[] TABS = {"参赛作品", "参赛指导", "相关推荐"};
	
	private View headerBanner;
	/** 轮播图 */
	private BannerLayout layBanner;
	/**
	 * Banner height in pixels, set in initHeaderView; the scroll listener compares it with the
	 * title bar height to decide when the floating tab bar shows.
	 */
	private int bannerHeight;

	/** 要查看详情的赛事 */
	private Match mMatch;
	private List<Banner> mBanners;
	
	/**
	 * The three adapters live for the whole screen, so rows loaded in one tab survive while
	 * another adapter is on lv.
	 */
	private AdapterApply mAdapterApply;
	private AdapterMatchGuide mAdapterGuide;
	private AdapterMatchRecommend mAdapterRecommend;
	
	/** 所有Tab */
	private TabIndicatorLayout tabIndicator;
	/**
	 * Container of the floating tab bar; only the scroll listener changes its visibility.
	 */
	private LinearLayout tabIndicatorContent;
	/** 浮动于列表顶端的Tab */
	private TabIndicatorLayout tabIndicatorFloat;
	/** 当前Tab的索引 */
	private int mCurrentTab = -1;
	/**
	 * One list shared by all tabs; adapter, tips, hasMore and page number are reset on each tab
	 * switch.
	 */
	private PRMListView lv;
	
	private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_detail);
		
		Intent data = getIntent();
		// mMatch is dereferenced at once for the title and in initViews, so callers must pass
		// EXTRA_MATCH.
		mMatch 	= (Match) data.getSerializableExtra(EXTRA_MATCH);
		mBanners = (List<Banner>) data.getSerializableExtra(EXTRA_BANNER);
		// -1 means no tab was requested; settingTab turns it into 0.
		mCurrentTab = data.getIntExtra(EXTRA_TAB, -1);
		setTitleText(mMatch.getG_title());
		
		if(mAdapterApply == null){
			mAdapterApply = new AdapterApply(mContext);
		}
		if(mAdapterGuide == null){
			mAdapterGuide = new AdapterMatchGuide(mContext, mMatch);
		}
		if(mAdapterRecommend == null){
			mAdapterRecommend = new AdapterMatchRecommend(mContext);
		}
		
		// initViews must run before settingTab, because checkTab uses lv and both tab bars, which
		// are only found in initViews.
		initViews();
		settingTab();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Pauses the banner carousel while the activity is not in front.
		layBanner.pause();
	}
	
	/**
	 * 初始化Tab栏
	 * */
	private void settingTab() {
		tabIndicator.setTabs(TABS);
		tabIndicatorFloat.setTabs(TABS);
		
		// For example, with no EXTRA_TAB the value is -1 and tab 0 (entries) is opened.
		mCurrentTab = mCurrentTab == -1 ? 0 : mCurrentTab;
		// mCurrentTab already equals index here, so if check() notifies the listeners, toggleTab
		// sees no change and does nothing; checkTab installs the adapter itself, and the first
		// fetch comes from onResume.
		checkTab(mCurrentTab);
	}
	
	/**
	 * Index 1 picks the guide and 2 the recommendations; any other value falls through to entries.
	 */
	private void checkTab(int index) {
		tabIndicator.check(index);
		tabIndicatorFloat.check(index);
		
		if(index == 1){
			checkGuideTab();
		} else if(index == 2){
			checkRecommendTab();
		} else{
			checkApplyTab();
		}
	}
	
	private void checkApplyTab(){
		lv.setAdapter(mAdapterApply);
		lv.setLoadingTip("正在查询参赛作品，请稍候...");
		lv.setNoDataTip("还没获取到参赛作品\n请您下拉刷新试试吧");
		lv.setHasMore(true);
	}
	
	private void checkGuideTab(){
		lv.setAdapter(mAdapterGuide);
		// The guide is not paged and is not queried here; its rows come from the adapter built
		// with mMatch, so load-more is turned off.
		lv.setHasMore(false);
		lv.setLoadingTip("正在查询相关推荐，请稍候...");
		lv.setNoDataTip("还没获取到相关推荐\n请您下拉刷新试试吧");
	}
	
	private void checkRecommendTab(){
		lv.setAdapter(mAdapterRecommend);
		lv.setHasMore(true);
		lv.setLoadingTip("正在查询相关推荐，请稍候...");
		lv.setNoDataTip("还没获取到相关推荐\n请您下拉刷新试试吧");
	}

	private void initViews() {
		lv = (PRMListView) findViewById(R.id.lv);
		lv.addHeaderView(initHeaderView());
		lv.addHeaderView(initTabView());
		lv.setIOnRefreshListener(this);
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// A hidden banner counts as height 0, so the floating tab bar then always shows.
				int bannerHeight = layBanner.getVisibility() == View.VISIBLE ? ActivityMatchDetail.this.bannerHeight : 0;
				// The floating bar shows once the banner is no taller than the title bar or the
				// first visible position is 2 or more.
				boolean showShadow = bannerHeight <= dimen2px(R.dimen.title_bar_height)
						|| lv.getFirstVisiblePosition() >= 2;
				if(showShadow){
					// The visibility tests keep setVisibility from being called on every scroll
					// callback when nothing changes.
					if(tabIndicatorContent.getVisibility() != View.VISIBLE){
						tabIndicatorContent.setVisibility(View.VISIBLE);
					}
				} else{
					if(tabIndicatorContent.getVisibility() == View.VISIBLE){
						tabIndicatorContent.setVisibility(View.GONE);
					}
				}
			}
		});
		
		tabIndicatorContent = (LinearLayout) findViewById(R.id.tab_indicator_content);
		tabIndicatorFloat = (TabIndicatorLayout) findViewById(R.id.tab_indicator_float);
		tabIndicatorFloat.setIOnTabChangedListener(new TabIndicatorLayout.IOnTabChangedListener() {
			
			@Override
			public void checked(int index) {
				// Moves the header bar to the floating bar's choice; the guard stops the two
				// listeners from calling each other over and over if check() notifies them.
				if(tabIndicator.getCheckedIndex() != index){
					tabIndicator.check(index);
				}
				toggleTab(index);
			}
		});
		
		View ibtnJoin = findViewById(R.id.ibtn_join);
		ibtnJoin.setOnClickListener(this);
		// The join button shows only when the match status is the string "1".
		if("1".equals(mMatch.getStatus())) {
			ibtnJoin.setVisibility(View.VISIBLE);
		} else {
			ibtnJoin.setVisibility(View.GONE);
		}
		
		// Inflated against layTitleBar for its layout params, then placed at the right edge at
		// full title bar height.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_match_share, layTitleBar, false);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, dimen2px(R.dimen.title_bar_height));
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		addView(view, lp);
		
		// 分享当前赛事
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareMatch();
			}
		});
	}
	
	private void shareMatch(){
		// A new dialog is built on each tap; createShareData is called with the platform the user
		// picks and the match.
		shareDialog = new ShareDialog<Match>(mContext, mMatch, null){

			@Override
			protected ShareData createShareData(String platform, Match t) {
				// The share link is built from the match id and also appended to the description
				// to form content.
				String url = "http://share.example/share.php?gid=" + t.getId();
				String content = t.getG_desc() + " " + url;
				// A match with no image shares an empty image string.
				String image = !TextUtil.isEmpty(t.getImg()) ? t.getImg() : "";
				
				ShareData shareData = new ShareData();
				shareData.type = ShareData.ShareType.webpage;
				shareData.shareImage = new ShareImage(image);
				shareData.url = url;
				shareData.titleUrl = url;
				shareData.content = content;
				// WeChat Moments gets content as the title and empty text; every other platform
				// gets a fixed title with content as the text.
				if(Platforms.WECHAT_MOMENTS.equals(platform)){
					shareData.title = content;
					shareData.text = "";
				} else{
					shareData.title = "赛赛";
					shareData.text = content;
				}
				return shareData;
			}
			
		};
		shareDialog.show();
	}

	/**
	 * 初始化头部轮播图等
	 * @return 头部View
	 * */
	private View initHeaderView() {
		headerBanner = View.inflate(mContext, R.layout.header_match, null);
		
		layBanner = (BannerLayout) headerBanner.findViewById(R.id.lay_banner);
		layBanner.setVisibility(View.GONE);
		// The banner is shown and given an adapter only for a non-empty banner list.
		if(!CollectionUtil.isEmpty(mBanners)) {
			layBanner.setVisibility(View.VISIBLE);
			
			AdapterBanner adapterBanner = new AdapterBanner(mContext, mBanners);
			layBanner.setAdapter(adapterBanner);
		} else {
			layBanner.setVisibility(View.GONE);
		}
		
		// Height keeps a 710:270 ratio over the screen width less 16dp; e.g. width 1080px with
		// 16dp = 48px gives (1080 - 48) * 270 / 710 = 392 after integer division.
		bannerHeight = (getScreenWidth() - dp2px(16)) * 270/710;
		// -1 is MATCH_PARENT for the width.
		layBanner.setLayoutParams(new LinearLayout.LayoutParams(-1, bannerHeight));
		
		return headerBanner;
	}
	
	/**
	 * 初始化Tab头
	 * */
	private View initTabView() {
		View headerTab = View.inflate(mContext, R.layout.header_match_tab, null);
		
		tabIndicator = (TabIndicatorLayout) headerTab.findViewById(R.id.tab_indicator);
		// Mirror of the floating bar's listener: syncs the floating bar, then switches the tab.
		tabIndicator.setIOnTabChangedListener(new TabIndicatorLayout.IOnTabChangedListener() {
			
			@Override
			public void checked(int index) {
				if(tabIndicatorFloat.getCheckedIndex() != index){
					tabIndicatorFloat.check(index);
				}
				toggleTab(index);
			}
		});
		
		return headerTab;
	}
	
	/**
	 * Tab页切换
	 * @param index 当前选中的Tab索引
	 * */
	private void toggleTab(int index) {
		// Picking the current tab again is a no-op, so mirrored listener calls don't reload.
		if(mCurrentTab != index){
			mCurrentTab = index;
			
			// Clears the tip and ends any refresh that belonged to the previous tab before the
			// adapter is swapped.
			lv.hideNoDataTip();
			lv.onRefreshComplete();
			
			// The first visible position and its top offset are saved before the adapter swap and
			// restored after it, so the headers stay where the user left them.
			int position = lv.getFirstVisiblePosition();  
	        View headerView = lv.getChildAt(0);
	        int currentY = headerView == null ? 0 : headerView.getTop(); 
			
			// Only entries and recommendations fetch; the guide tab just shows its adapter.
			if(index == 0){
				checkApplyTab();
				refreshApplyIfNecessary();
			}else if(index == 1){
				checkGuideTab();
			}else if(index == 2){
				checkRecommendTab();
				refreshRecommendIfNecessary();
			}
			
			// 保持滚动位置
			lv.setSelectionFromTop(position, currentY);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads only the visible tab, and only if its adapter is empty; the guide tab (1) is
		// skipped.
		refreshDataForResume();
	}
	
	/**
	 * 从其他界面返回本界面的时候自动刷新数据
	 * */
	private void refreshDataForResume() {
		int tabIndex = tabIndicator.getCheckedIndex();
		if(tabIndex == 0){
			refreshApplyIfNecessary();
		} else if(tabIndex == 2){
			refreshRecommendIfNecessary();
		}
	}
	
	private void refreshApplyIfNecessary(){
		// Loading only when empty keeps already loaded pages when the user comes back to the tab.
		if(mAdapterApply.isEmpty()){
			lv.showLoadingProgress();
			refreshApplyData();
		}
	}
	
	private void refreshRecommendIfNecessary(){
		if(mAdapterRecommend.isEmpty()){
			lv.showLoadingProgress();
			refreshRecommendData();
		}
	}

	/**
	 * 查询相关推荐
	 * */
	private void refreshRecommendData() {
		// A refresh starts again from the first page; loadMore calls sendQueryRecommend without
		// this reset so paging goes on.
		lv.resetPageNo();
		sendQueryRecommend();
	}
	
	private void sendQueryRecommend() {
		// Asks for the recommendations of this match at the list's current page.
		ProductionQuery.getAdList(mContext, mMatch.getId(), lv.getPageNo(), new SimpleRespondListener<MatchRecommendData>(){

			@Override
			public void onSuccess(MatchRecommendData data, HttpResult result) {
				handleRecommendResult(data.getData());
			}
			
			@Override
			public void onFailure(int statusCode, String statusMessage,
					HttpResult result) {
				handleRecommendResult(null);
			}
			
			private void handleRecommendResult(List<MatchRecommend> data){
				// 当前Tab不是相关推荐时不再处理
				if(tabIndicator.getCheckedIndex() != 2){
					return;
				}
				
				// Success passes the list and failure passes null; both use a page size of 10.
				ListViewHelper.handlePagedResult(mContext, lv, mAdapterRecommend, data, lv.getPageNo(), 10);
			}
			
		});
	}
	
	/**
	 * 查询参赛作品
	 * */
	private void refreshApplyData() {
		lv.resetPageNo();
		sendQueryApply();
	}
	
	private void sendQueryApply() {
		// Unlike the recommendation query, this one takes the whole match object rather than its
		// id.
		ProductionQuery.matchApply(mContext, mMatch, null, lv.getPageNo(), new SimpleRespondListener<ApplyData>(){

			@Override
			public void onSuccess(ApplyData data, HttpResult result) {
				handleApplyResult(data.getData());
			}
			
			@Override
			public void onFailure(int statusCode, String statusMessage,
					HttpResult result) {
				handleApplyResult(null);
			}
			
			private void handleApplyResult(List<Apply> data){
				// 当前Tab不是参赛作品时不再处理
				if(tabIndicator.getCheckedIndex() != 0){
					return;
				}
				
				ListViewHelper.handlePagedResult(mContext, lv, mAdapterApply, data, lv.getPageNo(), 10);
			}
			
		});
	}

	@Override
	public void onRefresh() {
		// Dispatches on the header bar's index; the guide has nothing to load, so its pull-down
		// just ends, and any other index reloads recommendations.
		if(tabIndicator.getCheckedIndex() == 0){
			refreshApplyData();
		} else if(tabIndicator.getCheckedIndex() == 1){
			lv.onRefreshComplete();
		} else {
			refreshRecommendData();
		}
	}

	@Override
	public void loadMore() {
		// Continues at the current page without a reset; the guide tab is ignored.
		if(tabIndicator.getCheckedIndex() == 0){
			sendQueryApply();
		} else if(tabIndicator.getCheckedIndex() != 1){
			sendQueryRecommend();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_join:// 报名参赛
			// The match goes under the same key string as EXTRA_MATCH, with request code 111.
			Intent intent = new Intent(mContext, ActivityMatchJoin.class);
			intent.putExtra("extra_match", mMatch);
			startActivityForResult(intent, 111);
			break;
		}
	}

}
