// Stand-in for the Alibaba copy of Volley's RequestQueue: the chat adapter only holds one.
package com.alibaba.android.volley;

import android.content.Context;

public class RequestQueue {

    private final Context context;

    public RequestQueue(Context context) {
        this.context = context;
    }

    /** Stops the queue; this one runs no dispatcher threads, so there is nothing to end. */
    public void stop() {
    }
}
