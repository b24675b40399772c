/*
 * A contest held as six String fields with getters, setters and toString, none of them checked or
 * defaulted.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A contest. status is "1" while it runs (entries open), "2" while it is judged and "4"
 * once the awards are published.
 */
public class Match implements Serializable {

    private String id;
    private String g_title;
    private String g_desc;
    private String g_guide;
    private String img;
    /**
     * Compare it as text, e.g. "1".equals(match.getStatus()), since == on Strings tests identity;
     * written this way the test gives false rather than an exception when status is null. No
     * meaning is set here for values other than the three named.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getG_title() {
        return g_title;
    }

    public void setG_title(String g_title) {
        this.g_title = g_title;
    }

    public String getG_desc() {
        return g_desc;
    }

    public void setG_desc(String g_desc) {
        this.g_desc = g_desc;
    }

    public String getG_guide() {
        return g_guide;
    }

    public void setG_guide(String g_guide) {
        this.g_guide = g_guide;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Match{" +
                "id='" + id + '\'' +
                ", g_title='" + g_title + '\'' +
                ", g_desc='" + g_desc + '\'' +
                ", g_guide='" + g_guide + '\'' +
                ", img='" + img + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
