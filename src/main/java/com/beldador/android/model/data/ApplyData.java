/*
 * Wraps one List of Apply under data; toString prints it and then ResultData's text, e.g.
 * ApplyData{data=[...]} ResultData{}.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.Apply;

import java.util.List;

public class ApplyData extends ResultData {
    private List<Apply> data;

    public List<Apply> getData() {
        return data;
    }

    public void setData(List<Apply> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApplyData{" +
                "data=" + data +
                "} " + super.toString();
    }
}
