/*
 * Shared constants and image-loading presets for the app. It holds sizes, a request code, file
 * extensions, sync-type codes, store names and keys, and custom message type codes. It also holds
 * five Universal Image Loader DisplayImageOptions presets. They differ mainly in the placeholder
 * drawable shown while loading, for an empty URI and on failure.
 */
package com.beldatia.im;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyConfig {

    public static final int DIAMETER = 552;
    /**
     * onActivityResult tells results apart by request code, so this value must stay distinct from
     * other request codes the same activity handles.
     */
    public static final int REQUEST_CODE_CLIP_PHOTO = 10984;
    public static final String PNG = "png";
    public static final String JPG = "jpg";
    /**
     * Sync type codes are longs with the distinct values 0, 1 and 2, so callers compare them
     * numerically.
     */
    public static final long SYNC_FRIEND_TYPE = 0;
    public static final long SYNC_GROUP_SOCIETY_TYPE = 1;
    public static final long SYNC_GROUP_GENERAL_TYPE = 2;
    /**
     * These are store names and keys. If any string changes, lookups under the new string no
     * longer find values saved under the old one.
     */
    public static final String REMOTE_GLOBAL_CONFIG = "__remote_global_config_shared_per__";
    public static final String REMOTE_OPEN_IM_ID_KEY = "__remote_global_config_open_im_id__";
    public static final String SP_GROUP_GENERAL_ID_NAME = "__sp_group_general_id_name__";
    public static final String SP_GROUP_GENERAL_ID_VALUE = "__sp_group_general_id_value__";


    /**
     * Custom message type codes are strings, so comparisons must use string equality, not numeric
     * values.
     */
    public final static class CustomMessageMsgType {
        public static final String CARD_DINNER = "1005";
        public static final String CARD_CHAT = "1006";
    }

    public static final String CHAT_LOCATION_TAG = "_url:";


    public static void init(Context context){
    }


    //----------------------------------- 图片加载选项 开始-------------------------------------------//
    public static DisplayImageOptions defaultAvatarOptions =
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_head_default_88)
            .showImageForEmptyUri(R.drawable.ic_head_default_88)
            .showImageOnFail(R.drawable.ic_head_default_88)
            .cacheInMemory(true).considerExifParams(true).resetViewBeforeLoading(true)
            .cacheOnDisk(true).build();

    /**
     * Each avatar and loading preset caches in memory and on disk and honours EXIF orientation.
     * Each also resets the view before loading, so a recycled view does not briefly show a
     * previous image. This one uses the 78 drawable for all three placeholder states.
     */
    public static DisplayImageOptions defaultSmallAvatarOptions =
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_head_default_78)
            .showImageForEmptyUri(R.drawable.ic_head_default_78)
            .showImageOnFail(R.drawable.ic_head_default_78)
            .cacheInMemory(true).considerExifParams(true).resetViewBeforeLoading(true)
            .cacheOnDisk(true).build();

    /**
     * Group avatar preset with the same flags as the avatar presets, using the group default
     * drawable for loading, empty URI and failure.
     */
    public static DisplayImageOptions defaultGroupAvatarOptions =
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_head_group_default)
            .showImageForEmptyUri(R.drawable.ic_head_group_default)
            .showImageOnFail(R.drawable.ic_head_group_default)
            .cacheInMemory(true).considerExifParams(true).resetViewBeforeLoading(true)
            .cacheOnDisk(true).build();

    /**
     * The loading presets use ic_loading for all three states. Their builder calls come in a
     * different order than in the avatar presets, but they set the same flags.
     */
    public static DisplayImageOptions defaultBigLoadingOptions =
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageForEmptyUri(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .considerExifParams(true).resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).build();

    /**
     * Built with exactly the same settings as defaultBigLoadingOptions, so both presets produce
     * identical display behaviour.
     */
    public static DisplayImageOptions defaultSmallLoadingOptions =
            new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_loading)
            .showImageForEmptyUri(R.drawable.ic_loading)
            .showImageOnFail(R.drawable.ic_loading)
            .considerExifParams(true).resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).build();
    //----------------------------------- 图片加载选项 结束-------------------------------------------//

}
