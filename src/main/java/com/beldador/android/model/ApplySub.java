/*
 * Holds a single picture URL; AdapterPicture passes each page's getPic_url to ImageLoader, and
 * toString prints that URL.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * One picture of a contest entry.
 */
public class ApplySub implements Serializable {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    @Override
    public String toString() {
        return "ApplySub{" +
                "pic_url='" + pic_url + '\'' +
                '}';
    }
}
