/*
 * Wraps one List of User under data; toString prints the list followed by ResultData's own text.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.User;

import java.util.List;

public class UserData extends ResultData {
    private List<User> data;

    public List<User> getData() {
        return data;
    }

    public void setData(List<User> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "data=" + data +
                "} " + super.toString();
    }
}
