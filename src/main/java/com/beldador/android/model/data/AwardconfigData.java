/*
 * Extends ResultData with a list of Awardconfig items under data. toString prints the list, then
 * appends ResultData's own toString after the closing brace.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.Awardconfig;

import java.util.List;

public class AwardconfigData extends ResultData {
    private List<Awardconfig> data;

    public List<Awardconfig> getData() {
        return data;
    }

    public void setData(List<Awardconfig> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AwardconfigData{" +
                "data=" + data +
                "} " + super.toString();
    }
}
