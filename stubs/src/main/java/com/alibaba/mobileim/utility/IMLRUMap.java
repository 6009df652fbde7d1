// Stand-in for the Alibaba OpenIM SDK's IMLRUMap: a map that drops its least recently used entry
// beyond a maximum size.
package com.alibaba.mobileim.utility;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {

    private final int max;

    public IMLRUMap(int max) {
        super(16, 0.75f, true);
        this.max = max;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > max;
    }
}
