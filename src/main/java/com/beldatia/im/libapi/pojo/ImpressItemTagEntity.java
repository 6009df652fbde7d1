/*
 * Holds one impression item: its tag name, owner and creator details, intro, counts, and the users
 * who liked it, kept in two forms, a comma-separated id string and a list of user entries.
 * Accessors only; the class itself does not keep the two forms or praiseCount in step.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 印象条目。praiseUser为点赞用户id，以逗号分隔。
 */
public class ImpressItemTagEntity extends IdEntity {

    private String tagName;

    private long userId;

    private long creator;

    private String creatorNick;

    private String creatorIcon;

    private String icon;

    private String intro;

    /**
     * An int copied from the data, 0 when absent; it is not computed from praiseUser or
     * praiseUsersList.
     */
    private int praiseCount;

    private int recommendCount;

    /**
     * To test whether a user liked the item, split on commas and compare whole ids; a plain
     * contains check would match 12 inside 123.
     */
    private String praiseUser;

    /**
     * Null until set; each ImpressDetailPraiseUsersListEntity entry gives one user's id and icon.
     */
    private List<ImpressDetailPraiseUsersListEntity> praiseUsersList;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getCreatorNick() {
        return creatorNick;
    }

    public void setCreatorNick(String creatorNick) {
        this.creatorNick = creatorNick;
    }

    public String getCreatorIcon() {
        return creatorIcon;
    }

    public void setCreatorIcon(String creatorIcon) {
        this.creatorIcon = creatorIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public String getPraiseUser() {
        return praiseUser;
    }

    public void setPraiseUser(String praiseUser) {
        this.praiseUser = praiseUser;
    }

    public List<ImpressDetailPraiseUsersListEntity> getPraiseUsersList() {
        return praiseUsersList;
    }

    public void setPraiseUsersList(List<ImpressDetailPraiseUsersListEntity> praiseUsersList) {
        this.praiseUsersList = praiseUsersList;
    }
}
