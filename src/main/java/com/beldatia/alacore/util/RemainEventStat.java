package com.beldatia.alacore.util;

/**
 * 留存事件统计（由 {@link StatisticsUtils} 持有，目前没有需要额外统计的留存事件）
 */
public class RemainEventStat {
}
