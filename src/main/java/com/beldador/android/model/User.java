/*
 * Five String fields with plain getters, setters and toString; with no equals or hashCode, two
 * User objects for the same id stay different to List.contains and as map keys. UserData carries
 * lists of these.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A user as the server returns it (login data, follow and fan lists). gender is "1" for male,
 * any other value female; attention is "0" not followed, "1" followed.
 */
public class User implements Serializable {

    private String id;
    private String nick_name;
    private String icon;
    private String gender;
    /**
     * Holds the value as received and changes only through setAttention, so a follow made in the
     * app shows here only after setAttention("1").
     */
    private String attention;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", icon='" + icon + '\'' +
                ", gender='" + gender + '\'' +
                ", attention='" + attention + '\'' +
                '}';
    }
}
