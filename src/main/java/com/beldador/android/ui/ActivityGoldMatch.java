/*
 * Paged list of past gold-award matches. PRMListView keeps the current page number.
 * Pull-to-refresh resets it and reloads, and loadMore queries ProductionQuery.goldGamesList with
 * the list's current page. Success and failure both go through ListViewHelper.handlePagedResult
 * with the same page number and the constant 10, and failure passes null matches. Tapping a match
 * opens ActivityMatchApplies.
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
import com.beldador.android.model.Match;
import com.beldador.android.model.data.MatchData;
import com.beldador.android.net.query.ProductionQuery;

import java.util.List;

public class ActivityGoldMatch extends ActivityBaseCommonTitle implements IOnRefreshListener,
        AdapterMatch.IAdapterMatchListener {

    private PRMListView lv;
    private AdapterMatch mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_prm_list);

        mAdapter = new AdapterMatch(mContext);
        mAdapter.setIAdapterMatchListener(this);

        initViews();
    }

    private void initViews() {
        setBackground(R.color.app_background);

        lv = (PRMListView) findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        lv.setLoadingTip("正在查询历届金奖主题，请稍候...");
        lv.setNoDataTip("还没获取到历届金奖主题\n请您下拉刷新试试吧");
        lv.setIOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only when the adapter is empty, so coming back from a detail screen keeps the
        // loaded list.
        if (mAdapter.isEmpty()) {
            lv.showLoadingProgress();

            refreshData();
        }
    }

    private void refreshData() {
        // Page number goes back to the first page before the query, which makes refresh a full
        // reload.
        lv.resetPageNo();

        sendQueryGoldMatch();
    }

    private void sendQueryGoldMatch() {
        ProductionQuery.goldGamesList(mContext, lv.getPageNo(), new SimpleRespondListener<MatchData>() {
            @Override
            public void onSuccess(MatchData data, HttpResult result) {
                List<Match> matches = data.getData();

                ListViewHelper.handlePagedResult(mContext, lv, mAdapter, matches, lv.getPageNo(), 10);
            }

            @Override
            public void onFailure(int status, String error, HttpResult result) {
                // Failure passes null instead of a list, and handlePagedResult sees it with the
                // same page and constant as success.
                ListViewHelper.handlePagedResult(mContext, lv, mAdapter, null, lv.getPageNo(), 10);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void loadMore() {
        sendQueryGoldMatch();
    }

    @Override
    public void onClickMatch(Match match) {
        Intent intent = new Intent(mContext, ActivityMatchApplies.class);
        // The Match goes in under "extra_match", which requires Match to be Serializable or
        // Parcelable.
        intent.putExtra("extra_match", match);

        startActivity(intent);
    }

}
