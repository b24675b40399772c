/*
 * Holds only the banner image value; being Serializable, a Banner can go into an Intent extra or a
 * Bundle.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A recommended banner shown above the contest list.
 */
public class Banner implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "img='" + img + '\'' +
                '}';
    }
}
