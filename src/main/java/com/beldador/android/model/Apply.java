/*
 * A contest entry held as plain String fields plus two lists, each with a getter and setter and
 * all shown by toString. Nothing is checked or defaulted, so every field is null until it is set,
 * and numeric values such as hot stay text until a reader parses them. Serializing an Apply also
 * serializes its comments and apply_sub lists, and Comment and ApplySub both implement
 * Serializable.
 */
package com.beldador.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * A contest entry. uid is its owner and img the owner's avatar. attention is "0" or "1" for
 * whether the viewer follows the owner, is_favor "1" when the viewer likes it; hot (likes) and
 * comment (comment count) are numbers sent as Strings.
 */
public class Apply implements Serializable {

    /**
     * The entry id; ApplyAddData carries the same value as pid.
     */
    private String id;
    private String uid;
    private String gid;
    private String title;
    private String pic_desc;
    private String img;
    private String realname;
    private String ageInfo;
    private String attention;
    private String is_favor;
    /**
     * A like count as text, e.g. "12"; turning it into a number, or raising it after a like, is
     * left to the reader and setHot.
     */
    private String hot;
    /**
     * Distinct from the comments list below: this is the count as text, and nothing here ties it
     * to that list's size.
     */
    private String comment;
    private List<Comment> comments;
    /**
     * The entry's pictures as ApplySub objects; AdapterPicture pages over such a list, one picture
     * per page.
     */
    private List<ApplySub> apply_sub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public void setPic_desc(String pic_desc) {
        this.pic_desc = pic_desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAgeInfo() {
        return ageInfo;
    }

    public void setAgeInfo(String ageInfo) {
        this.ageInfo = ageInfo;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getIs_favor() {
        return is_favor;
    }

    public void setIs_favor(String is_favor) {
        this.is_favor = is_favor;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<ApplySub> getApply_sub() {
        return apply_sub;
    }

    public void setApply_sub(List<ApplySub> apply_sub) {
        this.apply_sub = apply_sub;
    }

    /**
     * Lists are printed through their own toString, so each Comment and ApplySub appears with all
     * its fields.
     */
    @Override
    public String toString() {
        return "Apply{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", gid='" + gid + '\'' +
                ", title='" + title + '\'' +
                ", pic_desc='" + pic_desc + '\'' +
                ", img='" + img + '\'' +
                ", realname='" + realname + '\'' +
                ", ageInfo='" + ageInfo + '\'' +
                ", attention='" + attention + '\'' +
                ", is_favor='" + is_favor + '\'' +
                ", hot='" + hot + '\'' +
                ", comment='" + comment + '\'' +
                ", comments=" + comments +
                ", apply_sub=" + apply_sub +
                '}';
    }
}
