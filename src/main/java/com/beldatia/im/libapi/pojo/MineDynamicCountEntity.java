/*
 * Holds two long counters, a dynamic count and a favourite count, each with a plain getter and
 * setter and 0 until set.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;

public class MineDynamicCountEntity extends IdEntity{
    private long dynamicCount;
    private long favouriteCount;

    public long getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(long dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public long getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(long favouriteCount) {
        this.favouriteCount = favouriteCount;
    }
}
