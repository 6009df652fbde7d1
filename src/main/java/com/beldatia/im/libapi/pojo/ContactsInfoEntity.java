/*
 * Describes one phone contact matched against the server: its mobile number, its relation to the
 * current user, whether it is registered, and profile data such as icon, user id, nick and tags.
 * The public int constants are the codes those fields hold.
 */
package com.beldatia.im.libapi.pojo;

public class ContactsInfoEntity {
	/**
	 * Codes that friendType is compared against.
	 */
	public final static int FRIEND_TYPE_STRANGER = 0;	//陌生人
	public final static int FRIEND_TYPE_FRIEND = 1;		//已是好友
	public final static int FRIEND_TYPE_NOT = 2;
	public final static int FRIEND_TYPE_FANS = 3;           //粉丝
    public final static int  FRIEND_TYPE_BLACK= 2;          //拉黑
    public final static int  FRIEND_TYPE_BE_BLACK = 4;      //被拉黑
	/**
	 * Codes for isRegist, pairing with the 1/0 meaning noted on that field.
	 */
	public final static int FRIEND_NOT_REGIST = 0;		//不是会员
	public final static int FRIEND_IS_REGIST = 1;		//是会员

	private String mobile;
	/**
	 * Holds one of the FRIEND_TYPE_* codes; only the int is stored, and nothing in this class
	 * checks it.
	 */
	private int friendType;
	// 是否注册 1：是 0：否
	private int isRegist;
	private String icon;
	private long userId;
	private String nick;
	private int tagItems;
	private String tags;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public int getIsRegist() {
		return isRegist;
	}

	public void setIsRegist(int isRegist) {
		this.isRegist = isRegist;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getTagItems() {
		return tagItems;
	}

	public void setTagItems(int tagItems) {
		this.tagItems = tagItems;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
