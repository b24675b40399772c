/*
 * Pairs an ApplyAddConfig under games_info with an ApplyAddData under last_apply_info; both stay
 * null until set. The last_apply_info field is declared below its accessors, which has no effect
 * on behaviour.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.ApplyAddConfig;
import com.beldador.android.model.ApplyAddData;

public class ApplyAddConfigData {

    private ApplyAddConfig games_info;

    public ApplyAddConfig getGames_info() {
        return games_info;
    }

    public void setGames_info(ApplyAddConfig games_info) {
        this.games_info = games_info;
    }

    public ApplyAddData getLast_apply_info() {
        return last_apply_info;
    }

    public void setLast_apply_info(ApplyAddData last_apply_info) {
        this.last_apply_info = last_apply_info;
    }

    private ApplyAddData last_apply_info;

    @Override
    public String toString() {
        // The printed label is ApplyAddInfoData.
        return "ApplyAddInfoData{" +
                "games_info=" + games_info +
                ", last_apply_info=" + last_apply_info +
                '}';
    }
}
