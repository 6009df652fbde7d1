// Stand-in for the Alibaba OpenIM SDK's LeakCanaryHandler: leak watching is off in this stand-in.
package com.alibaba.mobileim.utility;

public class LeakCanaryHandler {

    private static final LeakCanaryHandler INSTANCE = new LeakCanaryHandler();

    public static LeakCanaryHandler getInstance() {
        return INSTANCE;
    }

    public void watch(Object object) {
    }
}
