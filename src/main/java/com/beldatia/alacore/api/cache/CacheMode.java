package com.beldatia.alacore.api.cache;

public enum CacheMode {

    AUTO,  //默认模式。后台自动判断是否需要自动更新

    NO_CACHE,   //不使用缓存

    CACHE_ONLY,  //只使用缓存。如果无缓存则直接返回空

    /**
     * No background refresh; only an expired entry triggers a remote fetch.
     */
    CACHE_FIRST,  // 无论如何都使用缓存。如果无缓存则自动加载api数据。由于使用缓存故无法更新

    REMOTE_FIRST,  // 远程接口优先，并更新到缓存中

    REMOTE_FIRST_WITH_TIMEOUT,  //远程接口优先，如果在一定时间内获取结果则直接返回；
    // 如果远程接口超时或者报错，则判断是否存在旧的缓存，如果有则使用旧的缓存

}
