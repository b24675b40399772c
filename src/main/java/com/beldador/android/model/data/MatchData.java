/*
 * Extends ResultData with a list of Match items (data) and a list of Banner items (recommend).
 * toString prints both lists, followed by the ResultData part.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.Banner;
import com.beldador.android.model.Match;

import java.util.List;

public class MatchData extends ResultData {

    private List<Match> data;
    private List<Banner> recommend;

    public List<Match> getData() {
        return data;
    }

    public void setData(List<Match> data) {
        this.data = data;
    }

    public List<Banner> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<Banner> recommend) {
        this.recommend = recommend;
    }

    @Override
    public String toString() {
        return "MatchData{" +
                "data=" + data +
                ", recommend=" + recommend +
                "} " + super.toString();
    }
}
