/*
 * Holds one list of MatchRecommend items under data, null until set; unlike MatchData it does not
 * extend ResultData.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.MatchRecommend;

import java.util.List;

/**
 * 推荐赛事 data
 */
public class MatchRecommendData {
    private List<MatchRecommend> data;

    public List<MatchRecommend> getData() {
        return data;
    }

    public void setData(List<MatchRecommend> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MatchRecommendData{" +
                "data=" + data +
                '}';
    }
}
