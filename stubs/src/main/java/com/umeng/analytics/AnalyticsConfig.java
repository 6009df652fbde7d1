// Stand-in for Umeng analytics' AnalyticsConfig: the setting is accepted and has no effect.
package com.umeng.analytics;

public final class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    public static void enableEncrypt(boolean enable) {
    }
}
