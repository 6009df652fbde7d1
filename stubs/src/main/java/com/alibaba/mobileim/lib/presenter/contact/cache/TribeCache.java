// Stand-in for the Alibaba OpenIM SDK's TribeCache: tribe member nicks keyed by
// tid + AccountInfoTools.getPrefix(appKey) + userId.
package com.alibaba.mobileim.lib.presenter.contact.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TribeCache {

    private final Map<String, String> nickCache = Collections.synchronizedMap(new HashMap<String, String>());

    public Map<String, String> getTribeNickCache() {
        return nickCache;
    }
}
