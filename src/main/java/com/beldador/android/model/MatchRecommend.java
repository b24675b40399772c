/*
 * AdapterMatchRecommend shows only the title in its row, then hands the whole object, content
 * included, to ActivityMatchRecommendDetail as a Serializable extra.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A recommendation shown under a contest: a title and its content.
 */
public class MatchRecommend implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MatchRecommend{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
