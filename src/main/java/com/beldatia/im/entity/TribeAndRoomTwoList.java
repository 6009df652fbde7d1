package com.beldatia.im.entity;

/**
 * 群与讨论组两个列表的数据。GroupsGeneralAdapter only declares a field of this type and never
 * reads it, so it carries no members.
 */
public class TribeAndRoomTwoList {
}
