/*
 * Describes one society in a hot list: billboard, channel, verify flag, member count, female
 * percent, ids, icon, coordinates, the master's id with icon and nick, name, tags, type, an
 * EssenceItemEntity and a list of active members. It overlaps SocietyCardEntity but stores several
 * of the same facts with other types, so values cannot be copied field for field without
 * conversion. Every member is a plain getter or setter, and the essence and the list are stored by
 * reference.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

/**
 * 热门圈子
 */
public class SocietyHotEntity extends IdEntity{
    private String billboard;
    private String channel;
    private int needVerify;
    /**
     * The member count is an int here, while SocietyCardEntity uses a long.
     */
    private int memberCount;
    private int femalePercent;
    /**
     * groupId is a long here but a String in SocietyCardEntity.
     */
    private long groupId;
    private String iconUrl;
    /**
     * Coordinates are floats, while SocietyCardEntity keeps doubles. For example, a latitude of
     * 39.9042117 stored here reads back correct only to about five decimal places, because a float
     * near 40 has a step of roughly 0.0000038.
     */
    private float lat;
    private float lng;
    /**
     * The master is kept as a long id plus separate masterIcon and masterNick strings, where
     * SocietyCardEntity uses a SocietyMemberEntity.
     */
    private long master;
    private String name;
    private long openimGroupId;
    private String tagNames;
    /**
     * The type is an int here but a String in SocietyCardEntity.
     */
    private int type;
    private EssenceItemEntity essence;
    /**
     * activeNum is a String here but an int in SocietyCardEntity, so it must be parsed before any
     * arithmetic.
     */
    private String activeNum;
    private String masterIcon;
    private String masterNick;
    private List<ActiveMember> activeMembers;
    public List<ActiveMember> getActiveMembers() {
        return activeMembers;
    }

    public void setActiveMembers(List<ActiveMember> activeMembers) {
        this.activeMembers = activeMembers;
    }

    public String getBillboard() {
        return billboard;
    }

    public void setBillboard(String billboard) {
        this.billboard = billboard;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getFemalePercent() {
        return femalePercent;
    }

    public void setFemalePercent(int femalePercent) {
        this.femalePercent = femalePercent;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public long getMaster() {
        return master;
    }

    public void setMaster(long master) {
        this.master = master;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(long openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EssenceItemEntity getEssence() {
        return essence;
    }

    public void setEssence(EssenceItemEntity essence) {
        this.essence = essence;
    }

    public String getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(String activeNum) {
        this.activeNum = activeNum;
    }

    public String getMasterIcon() {
        return masterIcon;
    }

    public void setMasterIcon(String masterIcon) {
        this.masterIcon = masterIcon;
    }

    public String getMasterNick() {
        return masterNick;
    }

    public void setMasterNick(String masterNick) {
        this.masterNick = masterNick;
    }
}
