/*
 * Builds the update-check request from device and version data and hands out one shared
 * UpdateManagerImpl.
 */
package com.beldatia.alacore.util;

import android.app.Activity;

import com.beldatia.alacore.entity.UpdateListPost;
import com.beldatia.alacore.update.UpdateManagerImpl;

/**
 * 升级工具类
 */
public class UpdateUtils {
    private static UpdateManagerImpl updateManagerImpl;

    /**
     * Creates a new UpdateListPost on each call, filled from InfoUtils at call time.
     */
    public static UpdateListPost getUpdateParams() {
        UpdateListPost updateListPost = new UpdateListPost();
        updateListPost.setAppVersionName(InfoUtils.getVersionName());
        updateListPost.setBulidVersionCode(InfoUtils.getVersionCode());
        updateListPost.setDeviceType(InfoUtils.getDeviceType());
        updateListPost.setOs(InfoUtils.getSystem());
        updateListPost.setOsVersion(InfoUtils.getCompilingVersion());
        return updateListPost;
    }

    public static UpdateManagerImpl getUpdateManagerImpl(Activity activity) {
        // The Activity is used only on the first call; later calls return that same instance
        // whatever Activity they pass.
        if (updateManagerImpl == null) {
            updateManagerImpl = new UpdateManagerImpl(activity);
        }
        return updateManagerImpl;
    }
}
