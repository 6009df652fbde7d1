/*
 * Gathers what is shown for one society card: billboard text and date, channel, icon, coordinates,
 * member and active counts, female percent, tags, type, the master's id and details, the viewer's
 * role and membership flag, a recent essence, active members and an age-group breakdown. The role
 * field is compared against the USER_ROLE_* constants, but no method here checks that it holds one
 * of them. Nested objects and lists are stored and returned by reference, so edits made through a
 * getter's result change this card.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

import java.util.List;

public class SocietyCardEntity extends IdEntity{
    /**
     * Role codes for the role field are -1 unknown, 0 member, 1 owner and 2 administrator. A fresh
     * card has role 0, which reads as USER_ROLE_MEMBER, not USER_ROLE_UNKNOWN, until setRole is
     * called.
     */
    public static final int USER_ROLE_UNKNOWN = -1;
    public static final int USER_ROLE_MEMBER = 0;
    public static final int USER_ROLE_OWNER = 1;
    public static final int USER_ROLE_ADMINISTRATOR = 2;

    private String billboard;
    private long billboardDate;
    private String channel;
    private int femalePercent;
    private String iconUrl;
    /**
     * Coordinates are doubles here, while SocietyHotEntity keeps the same pair as floats, so
     * copying them from here to there loses precision.
     */
    private double lat;
    private double lng;
    private long memberCount;
    private String name;
    /**
     * The openim group id is a long, while groupId below is a String.
     */
    private long openimGroupId;
    private long master;
    /**
     * Holds one embedded RecentlyEssenceEntity, which is null when none is set.
     */
    private RecentlyEssenceEntity recentlyEssence;
    private int needVerify;
    private String tagNames;
    private int activeNum;
    /**
     * The type is a String here but an int in SocietyHotEntity.
     */
    private String type;
    private List<ActiveMember> activeMembers;
    private SocietyMemberEntity masterInfo;
    private int role;
    private String groupId;
    private int inGroup;
    private List<AgeGroupPercent> ageGroupPercent;
    public long getMaster() {
        return master;
    }

    public void setMaster(long master) {
        this.master = master;
    }

    public List<ActiveMember> getActiveMembers() {
        return activeMembers;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list are seen by
     * getActiveMembers.
     */
    public void setActiveMembers(List<ActiveMember> activeMember) {
        this.activeMembers = activeMember;
    }

    public SocietyMemberEntity getMasterInfo() {
        return masterInfo;
    }

    public void setMasterInfo(SocietyMemberEntity masterInfo) {
        this.masterInfo = masterInfo;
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

    public int getFemalePercent() {
        return femalePercent;
    }

    public void setFemalePercent(int femalePercent) {
        this.femalePercent = femalePercent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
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

    public RecentlyEssenceEntity getRecentlyEssence() {
        return recentlyEssence;
    }

    public void setRecentlyEssence(RecentlyEssenceEntity recentlyEssence) {
        this.recentlyEssence = recentlyEssence;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public int getNeedVerify() {
        return needVerify;
    }

    public void setNeedVerify(int needVerify) {
        this.needVerify = needVerify;
    }

    public int getActiveNum() {
        return activeNum;
    }

    public void setActiveNum(int activeNum) {
        this.activeNum = activeNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    /**
     * Accepts any int, and nothing limits it to the USER_ROLE_* values.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public long getBillboardDate() {
        return billboardDate;
    }

    public void setBillboardDate(long billboardDate) {
        this.billboardDate = billboardDate;
    }

    public List<AgeGroupPercent> getAgeGroupPercent() {
        return ageGroupPercent;
    }

    public void setAgeGroupPercent(List<AgeGroupPercent> ageGroupPercent) {
        this.ageGroupPercent = ageGroupPercent;
    }

    /**
     * One entry of the age-group breakdown, pairing an age group label with an int percent.
     * Nothing here checks that the percents in ageGroupPercent stay within 0 to 100 or add up to
     * 100.
     */
    public static class AgeGroupPercent {
        private int percent;
        private String ageGroup;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getAgeGroup() {
            return ageGroup;
        }

        public void setAgeGroup(String ageGroup) {
            this.ageGroup = ageGroup;
        }
    }
}
