// Stand-in for the Alibaba OpenIM SDK's ITribeManager: gives the tribe nick cache.
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.lib.presenter.contact.cache.TribeCache;

public interface ITribeManager {

    TribeCache getTribeCache();
}
