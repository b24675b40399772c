/*
 * Serializable item holding its own id, a typeId, a picture string and a long time value.
 * FodderType keeps a list of these and has a typeId field of the same name.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes whenever the field set changes.
 */
public class Fodder implements Serializable {

    private String fodderId;
    private String typeId;
    private String fodderPicture;
    /**
     * A primitive long, so it reads 0 until set, never null.
     */
    private long fodderTime;

    public String getFodderId() {
        return fodderId;
    }

    public void setFodderId(String fodderId) {
        this.fodderId = fodderId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getFodderPicture() {
        return fodderPicture;
    }

    public void setFodderPicture(String fodderPicture) {
        this.fodderPicture = fodderPicture;
    }

    public long getFodderTime() {
        return fodderTime;
    }

    public void setFodderTime(long fodderTime) {
        this.fodderTime = fodderTime;
    }

    @Override
    public String toString() {
        return "Fodder{" +
                "fodderId='" + fodderId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", fodderPicture='" + fodderPicture + '\'' +
                ", fodderTime=" + fodderTime +
                '}';
    }
}
