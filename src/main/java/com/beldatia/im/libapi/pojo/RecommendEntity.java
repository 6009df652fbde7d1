/*
 * Holds one recommend record: the recommend text, its id, an int type, and two user strings named
 * recommendUser and recommendWho. It implements Serializable, and every field is a String or an
 * int, so a whole instance can go through Java serialization. Fields are set and read through
 * plain setters and getters with no checks.
 */
package com.beldatia.im.libapi.pojo;

import java.io.Serializable;

public class RecommendEntity implements Serializable {
    private String recommend;
    private String recommendId;
    private int recommendType;
    private String recommendUser;
    private String recommendWho;

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRecommendUser(String recommendUser) {
        this.recommendUser = recommendUser;
    }

    public void setRecommendWho(String recommendWho) {
        this.recommendWho = recommendWho;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getRecommendUser() {
        return recommendUser;
    }

    public String getRecommendWho() {
        return recommendWho;
    }

}
