/*
 * Wraps one List of Comment under data, null until set; toString appends ResultData's text after
 * the list.
 */
package com.beldador.android.model.data;

import com.beldador.android.model.Comment;

import java.util.List;

public class CommentData extends ResultData {
    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommentData{" +
                "data=" + data +
                "} " + super.toString();
    }
}
