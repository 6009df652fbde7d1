/*
 * Base class for persisted entities that holds only the primary-key id, which stays 0 until set,
 * and it is Serializable with a fixed version id that all subclasses inherit.
 */
package com.beldatia.alacore.db;

import java.io.Serializable;

/**
 * 数据库实体的基类：id对应表的主键列_id（自增）。
 * 子类的非static、非transient字段按驼峰转下划线对应列名，例如openimGroupId -> openim_group_id；
 * 类名去掉Entity后缀按同样规则加上t_前缀为默认表名，例如FriendEntity -> t_friend。
 * 可序列化，实体可以放进Intent/Bundle传给下一个界面
 */
public class IdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
