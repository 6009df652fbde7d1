/*
 * Pairs a list of FriendEntity with a long cursor; the list is null when unset.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 一页好友列表。nextTimestamp为下次增量同步的时间戳。
 */
public class FriendListEntity extends IdEntity {

    private List<FriendEntity> friendList;

    /**
     * Stays 0 when unset; SynchronizationEntity.time is a String, so moving the value there needs
     * a conversion.
     */
    private long nextTimestamp;

    public List<FriendEntity> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendEntity> friendList) {
        this.friendList = friendList;
    }

    public long getNextTimestamp() {
        return nextTimestamp;
    }

    public void setNextTimestamp(long nextTimestamp) {
        this.nextTimestamp = nextTimestamp;
    }
}
