// Stand-in for the Alibaba Volley LeftRightImageLoader: the chat image loader over a request queue
// and the SDK image cache; the chat adapter only sets it up.
package com.alibaba.android.volley.toolbox;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.mobileim.utility.IMImageCache;

public class LeftRightImageLoader {

    private final RequestQueue queue;
    private final IMImageCache cache;
    private int batchedResponseDelay;

    public LeftRightImageLoader(RequestQueue queue, IMImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    public void setBatchedResponseDelay(int delayMs) {
        this.batchedResponseDelay = delayMs;
    }
}
