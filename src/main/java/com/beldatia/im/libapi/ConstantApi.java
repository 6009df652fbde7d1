/*
 * Builds the server URLs the API layer calls and defines the shared-preference keys under which
 * the signed-in user's profile and the app settings are stored. The API host and the upload host
 * both come from the ala.server system property when it is set, and from built-in defaults
 * otherwise. Each upload getter appends its own path to the upload host. setUserInfo2Local copies
 * a UserInfoEntity into the APP_USER_INFO store, where UserInfoHelper later reads back the user
 * id, nick and icon.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.pojo.UserInfoEntity;

public class ConstantApi {
    /**
     * Resolved once when the class loads: the ala.server property, if present, replaces the
     * default host, and the API path is appended in either case. For example, with the property
     * set to host H the result is H followed by /app/acs.htm.
     */
    private static final String API_SERVER = System.getProperty("ala.server", "https://api-server.example") + "/app/acs.htm";
    private static final String API_SERVER_TEST = "https://api-server.example/app/acs.htm";
    /**
     * Name of the preference store that holds the user's profile; every write in setUserInfo2Local
     * and the profile reads in UserInfoHelper use it.
     */
    public static final String APP_USER_INFO = "__app_user_info";
    /**
     * Reads the same ala.server property as API_SERVER, so setting that property sends API calls
     * and uploads to one host; with it unset, the upload default host is used.
     */
    public static final String URL_UPLOAD_IMAGE = System.getProperty("ala.server", "http://upload-server.example");
    public static final String URL_UPLOAD_IMAGE_TEST = System.getProperty("ala.server", "http://upload-server.example");

    public static String getApi() {
        return AlaConfig.isDebug() ? API_SERVER : API_SERVER;
    }

    /**
     * Each upload getter appends a fixed path to the upload host; here the result is the host
     * followed by /file/uploadImage.htm.
     */
    public static String getUploadImageUrl() {
        return (AlaConfig.isDebug() ? URL_UPLOAD_IMAGE : URL_UPLOAD_IMAGE) + "/file/uploadImage.htm";
    }

    public static String getUploadAvataImageUrl() {
        return (AlaConfig.isDebug() ? URL_UPLOAD_IMAGE : URL_UPLOAD_IMAGE) + "/file/uploadAvataImage.htm";
    }

    public static String getUploadDynamicImagesUrl(){
        return (AlaConfig.isDebug() ? URL_UPLOAD_IMAGE : URL_UPLOAD_IMAGE) + "/file/uploadDynamicImages.htm";
    }

    public static String getUploadTagImageUrl(){
        return (AlaConfig.isDebug() ? URL_UPLOAD_IMAGE : URL_UPLOAD_IMAGE) + "/file/uploadTagImage.htm";
    }

    public static String getUploadImageListUrl(){
        return (AlaConfig.isDebug() ? URL_UPLOAD_IMAGE : URL_UPLOAD_IMAGE) + "/file/uploadDynamicImages.htm";
    }


    /*
    * pojo->local
    * */
    public static void setUserInfo2Local(UserInfoEntity userInfoEntity) {
        // The entity must not be null, because its getters are called directly; each getter's
        // value overwrites the matching key in the APP_USER_INFO store.
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_TOKEN, userInfoEntity.getUserToken());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_OPEN_IM_ID, userInfoEntity.getOpenimId());

        // The user id saved here is the value UserInfoHelper compares against to recognise the
        // signed-in user.
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_ID, userInfoEntity.getUserId());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_NO, userInfoEntity.getUserNo());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_PHONE, userInfoEntity.getMobile());

        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_BIRTHDAY, userInfoEntity.getBirthday());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_CITY_CODE, userInfoEntity.getCity());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_GENDER, userInfoEntity.getGender());
        // The icon URL saved here, and the nick on the next line, are what UserInfoHelper returns
        // for the signed-in user.
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_ICON_URL, userInfoEntity.getIconUrl());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_NICK_NAME, userInfoEntity.getNick());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_PROVINCE_CODE, userInfoEntity.getProvince());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_SCHOOL, userInfoEntity.getSchool());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_SIGNATURE, userInfoEntity.getSignature());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_TRADE, userInfoEntity.getTrade());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_TRADE_EXPERIENCE, userInfoEntity.getTradeExperience());
        MiscUtils.setSharedPreferenceValue(APP_USER_INFO, SharedPreferences.APP_USER_VOCATION, userInfoEntity.getVocation());
    }


    /**
     * Key names for values kept in shared preferences, grouped by prefix: guide markers, the app
     * user's profile fields, privacy and notification settings, and per-card options. These
     * strings are the stored key names, so changing one leaves any value saved under the old name
     * unread.
     */
    public static final class SharedPreferences {
        //guide
        public static final String APP_GUIDE_MINE = "__app_guide_mine";
        public static final String APP_GUIDE_SOCIETY = "__app_guide_society";
        public static final String APP_GUIDE_COMMUNICATION = "__app_guide_communication";
        public static final String APP_GUIDE_FIND = "__app_guide_find";
        public static final String APP_GUIDE_FRIEND = "__app_guide_friend";
        public static final String APP_GUIDE_FLOAT_VIEW = "__app_guide_float_view";
        public static final String APP_GUIDE_ADD_TAG = "__app_guide_add_tag";
        public static final String APP_GUIDE_IMPRESS = "__app_guide_impress";
        /**
         * The profile keys from here through APP_USER_VOCATION are filled by setUserInfo2Local,
         * except APP_USER_PASSWORD and APP_USER_ACCOUNT, which it does not write.
         */
        public static final String APP_OPEN_IM_ID = "__app_open_im_id";
        public static final String APP_USER_TOKEN = "__app_user_token";
        public static final String APP_USER_PASSWORD = "__app_user_password";
        public static final String APP_USER_ID = "__app_user_id";
        public static final String APP_USER_NO="__app_user_no";

        /**
         * The stored key text says mobile while the constant says phone; setUserInfo2Local stores
         * getMobile() under it.
         */
        public static final String APP_USER_PHONE = "__app_user_mobile";
        public static final String APP_USER_ACCOUNT = "__app_user_account";
        public static final String APP_USER_BIRTHDAY = "__app_user_birthday";
        public static final String APP_USER_CITY_CODE = "__app_user_city_code";

        public static final String APP_USER_GENDER = "__app_user_gender";
        public static final String APP_USER_ICON_URL = "__app_user_icon_url";
        public static final String APP_USER_NICK_NAME = "__app_user_nick_name";
        public static final String APP_USER_PROVINCE_CODE = "__app_user_province_code";
        public static final String APP_USER_SCHOOL = "__app_user_school";
        public static final String APP_USER_SIGNATURE = "__app_user_signature";
        public static final String APP_USER_TRADE = "__app_user_trade";
        /**
         * The stored key text drops the trade part of the constant's name, so look the value up by
         * this constant rather than by the string.
         */
        public static final String APP_USER_TRADE_EXPERIENCE = "__app_user_experience";
        public static final String APP_USER_VOCATION = "__app_user_vocation";
        public static final String APP_NOTIFICATION_TONE_INDEX = "__app_notification_tone_index";

        public static final String MINE_PRIVACY_LOCATION_HIDE = "__mine_privacy_location_hide";
        public static final String MINE_PRIVACY_ADD_FRIEND_NEED_AGREE = "__mine_privacy_add_friend_need_agree";
        public static final String MINE_PRIVACY_ALLOW_10_DYNAMIC_TO_OTHER = "__mine_privacy_allow_10_dynamic_to_other";
        /**
         * Grouped with the privacy keys, although its stored name uses the setting prefix.
         */
        public static final String MINE_PRIVACY_IMPRESS_PUSH_MESSAGE = "__mine_setting_impress_push_message";

        public static final String MINE_SETTING_NO_DISTURB = "__mine_setting_no_disturb";
        public static final String MINE_SETTING_NO_DISTURB_START_TIME = "__mine_setting_no_disturb_start_time";
        public static final String MINE_SETTING_NO_DISTURB_END_TIME = "__mine_setting_no_disturb_end_time";
        public static final String MINE_SETTING_NEW_MESSAGE_NOTIFICATION = "__mine_setting_new_message_notification";
        public static final String MINE_SETTING_NEW_MESSAGE_SOUND = "__mine_setting_new_message_soud";
        public static final String MINE_SETTING_NEW_MESSAGE_SHAKE = "__mine_setting_new_message_shake";

        public static final String CARD_NOT_SEE_TA_DYNAMIC = "__card_not_see_ta_dynamic";
        public static final String CARD_NOT_LET_TA_SEE_MY_DYNAMIC = "__card_not_let_ta_see_my_dynamic";
        public static final String CARD_NOT_LET_TA_SEE_MY_IMPRESS = "__card_not_let_ta_see_my_impress";
        public static final String CARD_ADD_BLACKLIST = "__card_add_blacklist";
    }
}
