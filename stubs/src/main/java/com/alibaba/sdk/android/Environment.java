// Stand-in for Alibaba OneSDK's Environment: the server environment passed to AlibabaSDK.setEnvironment.
package com.alibaba.sdk.android;

public enum Environment {
    ONLINE
}
