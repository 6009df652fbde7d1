package com.beldatia.alacore.config;

/**
 * 提供用户所在城市（由Application实现）
 */
public interface UserCityProvider {
	/** 用户当前城市名 */
	public String getUserCity();
}
