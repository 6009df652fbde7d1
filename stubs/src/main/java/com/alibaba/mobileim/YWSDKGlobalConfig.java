// Stand-in for the Alibaba OpenIM SDK's global config: which optional features are on.
package com.alibaba.mobileim;

public class YWSDKGlobalConfig {

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return true;
    }
}
