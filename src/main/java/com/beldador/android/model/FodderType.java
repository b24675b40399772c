/*
 * Serializable group with id, name, picture and a long time, plus a list of Fodder items. toString
 * prints the whole list, so each Fodder's own toString appears inside the output.
 */
package com.beldador.android.model;

import java.io.Serializable;
import java.util.List;

public class FodderType implements Serializable {

    private String typeId;
    private String typeName;
    private String typePicture;
    /**
     * Primitive long, 0 until set.
     */
    private long typeTime;
    /**
     * Null until set. setFodderList stores the given reference, not a copy, and every Fodder in it
     * must stay serializable for this object to serialize.
     */
    private List<Fodder> fodderList;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public List<Fodder> getFodderList() {
        return fodderList;
    }

    public void setFodderList(List<Fodder> fodderList) {
        this.fodderList = fodderList;
    }

    public long getTypeTime() {
        return typeTime;
    }

    public void setTypeTime(long typeTime) {
        this.typeTime = typeTime;
    }

    public String getTypePicture() {
        return typePicture;
    }

    public void setTypePicture(String typePicture) {
        this.typePicture = typePicture;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        return "FodderType{" +
                "typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", typePicture='" + typePicture + '\'' +
                ", typeTime=" + typeTime +
                ", fodderList=" + fodderList +
                '}';
    }
}
