package com.beldatia.alacore.util;

/**
 * 留存事件配置（由 {@link StatisticsUtils} 创建，目前没有配置需要统计的留存事件）
 */
public class RemainEventConfigManager {
}
