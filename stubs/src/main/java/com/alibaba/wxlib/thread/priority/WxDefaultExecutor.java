// Stand-in for the Alibaba wxlib WxDefaultExecutor: runs network-bound work on a background pool.
package com.alibaba.wxlib.thread.priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WxDefaultExecutor {

    private static final WxDefaultExecutor INSTANCE = new WxDefaultExecutor();

    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static WxDefaultExecutor getInstance() {
        return INSTANCE;
    }

    public Future<?> submitHttp(Runnable task) {
        return pool.submit(task);
    }
}
