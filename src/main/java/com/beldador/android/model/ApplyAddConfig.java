/*
 * Serializable holder for a set of string settings (id, tid, several is_ fields and flag) and a
 * list of MatchType objects. It has only accessors and a toString. The is_ values are strings, not
 * booleans, so their meaning is left to the code that reads them.
 */
package com.beldador.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field changes it and makes earlier serialized forms unreadable.
 */
public class ApplyAddConfig implements Serializable {

    private String id;
    private String tid;
    private String is_org;
    private String is_teacher;
    private String is_games_type_relative;
    private String is_level;
    private String is_code;
    private String is_img;
    private String is_upload;
    private String is_single;
    /**
     * Serialization only succeeds if the list object and every MatchType in it are serializable
     * too.
     */
    private List<MatchType> games_type;
    /**
     * Kept and reachable through getFlag, but not printed by toString.
     */
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getIs_org() {
        return is_org;
    }

    public void setIs_org(String is_org) {
        this.is_org = is_org;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public String getIs_games_type_relative() {
        return is_games_type_relative;
    }

    public void setIs_games_type_relative(String is_games_type_relative) {
        this.is_games_type_relative = is_games_type_relative;
    }

    public String getIs_level() {
        return is_level;
    }

    public void setIs_level(String is_level) {
        this.is_level = is_level;
    }

    public String getIs_code() {
        return is_code;
    }

    public void setIs_code(String is_code) {
        this.is_code = is_code;
    }

    public String getIs_img() {
        return is_img;
    }

    public void setIs_img(String is_img) {
        this.is_img = is_img;
    }

    public String getIs_upload() {
        return is_upload;
    }

    public void setIs_upload(String is_upload) {
        this.is_upload = is_upload;
    }

    public String getIs_single() {
        return is_single;
    }

    public void setIs_single(String is_single) {
        this.is_single = is_single;
    }

    public List<MatchType> getGames_type() {
        return games_type;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * here.
     */
    public void setGames_type(List<MatchType> games_type) {
        this.games_type = games_type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // The printed label is ApplyAddInfo, so search logs for that text rather than the class
        // name.
        return "ApplyAddInfo{" +
                "id='" + id + '\'' +
                ", tid='" + tid + '\'' +
                ", is_org='" + is_org + '\'' +
                ", is_teacher='" + is_teacher + '\'' +
                ", is_games_type_relative='" + is_games_type_relative + '\'' +
                ", is_level='" + is_level + '\'' +
                ", is_code='" + is_code + '\'' +
                ", is_img='" + is_img + '\'' +
                ", is_upload='" + is_upload + '\'' +
                ", is_single='" + is_single + '\'' +
                ", games_type=" + games_type +
                '}';
    }
}
