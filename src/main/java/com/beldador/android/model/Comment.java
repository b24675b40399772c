/*
 * One comment held as nine String fields with plain getters, setters and a toString that prints
 * them all. Nothing is parsed or checked here, so addtime and voice_size stay text for a reader to
 * convert, and every field is null until its setter runs. Lists of these arrive in CommentData and
 * hang off Apply's comments.
 */
package com.beldador.android.model;

import java.io.Serializable;

/**
 * A comment on an entry: text in content, or a voice message at voice_url when content is
 * empty. toname is set when it replies to someone.
 */
public class Comment implements Serializable {

    private String uid;
    private String content;
    private String fromname;
    private String toname;
    private String icon;
    /**
     * nick_name sits beside fromname, and nothing here keeps the two equal.
     */
    private String nick_name;
    /**
     * A String, never turned into a date or time in this class.
     */
    private String addtime;
    private String voice_url;
    /**
     * Also a String; Integer.parseInt throws on a non-numeric value, so a reader that parses it
     * must handle that case.
     */
    private String voice_size;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public String getVoice_size() {
        return voice_size;
    }

    public void setVoice_size(String voice_size) {
        this.voice_size = voice_size;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "uid='" + uid + '\'' +
                ", content='" + content + '\'' +
                ", fromname='" + fromname + '\'' +
                ", toname='" + toname + '\'' +
                ", icon='" + icon + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", addtime='" + addtime + '\'' +
                ", voice_url='" + voice_url + '\'' +
                ", voice_size='" + voice_size + '\'' +
                '}';
    }
}
