package com.beldatia.im.libapi.pojo;

/**
 * 他人名片：与好友信息相同的字段。
 */
public class HisCardInfoEntity extends FriendEntity {
}
