/*
 * Plain data holder for one community (group) record, extending IdEntity and exposing each field
 * through a getter/setter pair with no logic or validation. It carries a map position, owner
 * details, member lists, counts and labels, and two kinds of group id. Several facts are stored
 * twice in different forms (an id string and a list, an id number and an object), and nothing here
 * keeps the two in step, so whoever fills an instance must set both. Primitive fields read 0 until
 * set; object fields read null.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class SocietyLocationEntity extends IdEntity{
    /**
     * Holds the same element type, ActiveMember, as celebrityList; the two lists are independent
     * and either may be null.
     */
    private List<ActiveMember> activeMembers;

    /**
     * Kept as a String rather than a number, so a caller doing arithmetic must parse it and handle
     * null or non-numeric text.
     */
    private String  activeNum;
    private String  billboard;
    /**
     * A single String, while celebrityList carries ActiveMember objects; neither setter touches
     * the other field.
     */
    private String  celebrityIds;
    private String  channel;
    /**
     * Stored separately from essenceId; setting the object does not update the id, and the reverse
     * also holds.
     */
    private EssenceItemEntity essence;
    private int   essenceId;
    /**
     * An int, so a percentage is whole-number only and reads 0 when never set.
     */
    private int    femalePercent;
    /**
     * groupId and openimGroupId are two unrelated long fields; a caller must know which id a given
     * call expects.
     */
    private long   groupId;
    private String iconUrl;
    /**
     * Coordinates are floats: near 116 degrees the gap between adjacent floats is 2^-17, about
     * 7.6e-6 degrees, so finer positions get rounded.
     */
    private float  lat;
    private float  lng;
    /**
     * Owner id; masterIcon and masterNick describe the same owner but are set on their own, not
     * looked up from this value.
     */
    private long   master;
    // 社群主的头像
    private String masterIcon;
    // 社群主的姓名
    private String masterNick;
    private String name;
    private long   openimGroupId;
    private String signature;
    private String tagNames;
    /**
     * Both type and needVerify are plain ints that read 0 until set; no allowed values are
     * enforced here.
     */
    private int    type;
    private int     needVerify;
    /**
     * Null until setCelebrityList is called; the getter returns the stored list itself, not a
     * copy.
     */
    private List<ActiveMember> celebrityList;

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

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

    public String getCelebrityIds() {
        return celebrityIds;
    }

    public void setCelebrityIds(String celebrityIds) {
        this.celebrityIds = celebrityIds;
    }

    public List<ActiveMember> getCelebrityList() {
        return celebrityList;
    }

    public void setCelebrityList(List<ActiveMember> celebrityList) {
        this.celebrityList = celebrityList;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getEssenceId() {
        return essenceId;
    }

    public void setEssenceId(int essenceId) {
        this.essenceId = essenceId;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(String activeNum) {
        this.activeNum = activeNum;
    }

    public EssenceItemEntity getEssence() {
        return essence;
    }

    public void setEssence(EssenceItemEntity essence) {
        this.essence = essence;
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
