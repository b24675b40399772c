/*
 * All the form values are Strings, even ids and the birthday, and the picture URLs are a List of
 * String. Each field has a plain getter and setter that stores what it gets, with no check for
 * format or null. Being Serializable, the whole form can be put into an Intent extra or a Bundle.
 */
package com.beldador.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * The sign-up form of a contest entry, sent by addApply/updateApply and returned as
 * last_apply_info. pid is the entry id; birthday "0000-00-00" means none; pic_urls are the
 * uploaded picture URLs.
 */
public class ApplyAddData implements Serializable {

    private String pid;
    private String tid;
    private String gid;
    private String uid;
    private String title;
    private String pic_desc;
    private String realname;
    private String gender;
    /**
     * Kept as text in the same year-month-day shape as the "0000-00-00" placeholder; nothing here
     * parses or checks a date.
     */
    private String birthday;
    /**
     * The phone number, and below it validcode and email, are stored as typed; this class checks
     * no format.
     */
    private String tel;
    private String validcode;
    private String email;
    private String address;
    private String org;
    private String teacher;
    private String img;
    /**
     * city_id with city_name and area_id with area_name are separate pairs; nothing here keeps a
     * name in step with its id, so setting one without the other leaves them out of step.
     */
    private String city_id;
    private String city_name;
    private String area_id;
    private String area_name;
    /**
     * Kept as a String id only; this class holds no MatchType object.
     */
    private String games_type_id;
    private String level;
    /**
     * Plain URL strings, unlike Apply, whose pictures are ApplySub objects; building an Apply's
     * picture list from these means wrapping each URL in an ApplySub.
     */
    private List<String> pic_urls;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getValidcode() {
        return validcode;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getGames_type_id() {
        return games_type_id;
    }

    public void setGames_type_id(String games_type_id) {
        this.games_type_id = games_type_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<String> getPic_urls() {
        return pic_urls;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this form.
     */
    public void setPic_urls(List<String> pic_urls) {
        this.pic_urls = pic_urls;
    }

    /**
     * Prints the fields in declaration order but leaves out validcode; the list appears through
     * List.toString, e.g. [url1, url2].
     */
    @Override
    public String toString() {
        return "ApplyAddData{" +
                "pid='" + pid + '\'' +
                ", tid='" + tid + '\'' +
                ", gid='" + gid + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", pic_desc='" + pic_desc + '\'' +
                ", realname='" + realname + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", tel='" + tel + '\'' +
                ", email='" + email + '\'' +
                ", address='" + address + '\'' +
                ", org='" + org + '\'' +
                ", teacher='" + teacher + '\'' +
                ", img='" + img + '\'' +
                ", city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
                ", area_id='" + area_id + '\'' +
                ", area_name='" + area_name + '\'' +
                ", games_type_id='" + games_type_id + '\'' +
                ", level='" + level + '\'' +
                ", pic_urls=" + pic_urls +
                '}';
    }
}
