/*
 * Holds local notification preferences in memory and persists them to SharedPreferences under
 * fixed keys: accept, sound, vibrate, lights, and a daily time window. Until load() runs, the
 * flags are all on and the window is -1, which acceptTimeIsValid rejects. load() reads stored
 * values, defaulting to all flags on and a 00:00–23:59 window. set() overwrites every field and
 * saves at once. save() always writes the four flags but writes the window only when it is valid.
 * getMiPushNotifyType packs the three alert flags into a bit mask.
 */
package com.beldatia.im.push;

import android.content.SharedPreferences;

/**
 * 本地的通知设置
 */
public class LocalNotificationSetup {
    /**
     * Preference keys; renaming any of them orphans values already saved under the old name.
     */
    private static final String ACCEPT = "__accept";
    private static final String SOUND = "__sound";
    private static final String VIBRATE = "__vibrate";
    private static final String LIGHTS = "__lights";
    private static final String START_HOUR = "__start_hour";
    private static final String START_MINUTE = "__start_minute";
    private static final String END_HOUR = "__end_hour";
    private static final String END_MINUTE = "__end_minute";
    private final SharedPreferences sharedPreferences;

    private boolean accept = true;
    private boolean sound = true;
    private boolean vibrate = true;
    private boolean lights = true;
    /**
     * The -1 values mark the window as unset until load() or set() runs, and acceptTimeIsValid is
     * false while any part is -1.
     */
    private int startHour = -1;
    private int startMinute = -1;
    private int endHour = -1;
    private int endMinute = -1;

    /**
     * The caller supplies the preferences store; nothing is read from it until load() is called.
     */
    public LocalNotificationSetup(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public boolean isAccept() {
        return accept;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isLights() {
        return lights;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /**
     * When a key is missing, every flag defaults to true and the window to 00:00 through 23:59, a
     * window that acceptTimeIsValid accepts.
     */
    public void load() {
        accept = sharedPreferences.getBoolean(ACCEPT, true);
        sound = sharedPreferences.getBoolean(SOUND, true);
        vibrate = sharedPreferences.getBoolean(VIBRATE, true);
        lights = sharedPreferences.getBoolean(LIGHTS, true);
        startHour = sharedPreferences.getInt(START_HOUR, 0);
        startMinute = sharedPreferences.getInt(START_MINUTE, 0);
        endHour = sharedPreferences.getInt(END_HOUR, 23);
        endMinute = sharedPreferences.getInt(END_MINUTE, 59);
    }
    public void save() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ACCEPT, accept);
        editor.putBoolean(SOUND, sound);
        editor.putBoolean(VIBRATE, vibrate);
        editor.putBoolean(LIGHTS, lights);

        // An invalid window is not written, so the last stored times survive on disk, while the
        // in-memory fields keep the invalid values until the next load().
        if (this.acceptTimeIsValid()) {
            editor.putInt(START_HOUR, startHour);
            editor.putInt(START_MINUTE, startMinute);
            editor.putInt(END_HOUR, endHour);
            editor.putInt(END_MINUTE, endMinute);
        }
        // apply() commits asynchronously and reports no write failure to the caller.
        editor.apply();
    }

    // 声音、震动、灯光分别对应 1、2、4 位标志
    public int getMiPushNotifyType() {
        // Example: sound and lights on with vibrate off gives 1 | 4 = 5; all three on gives 7; all
        // off gives 0.
        int result = 0;
        if (this.sound) {
            result |= 1;
        }
        if (this.vibrate) {
            result |= 2;
        }
        if (this.lights) {
            result |= 4;
        }

        return result;
    }

    /**
     * Each hour must be in 0..23 and each minute in 0..59. The start must not come after the end
     * in minutes since midnight, so 22:00 to 06:00 (1320 > 360) fails, while equal start and end
     * passes.
     */
    public boolean acceptTimeIsValid() {
        return startHour >= 0 && startHour <= 23 &&
                startMinute >= 0 && startMinute <= 59 &&
                endHour >= 0 && endHour <= 23 &&
                endMinute >= 0 && endMinute <= 59 &&
                startHour * 60 + startMinute <= endHour * 60 + endMinute;
    }

    /**
     * Values are not checked here. save() still persists the four flags but drops the time window
     * if acceptTimeIsValid rejects it.
     */
    public void set(
            boolean accept,
            boolean sound,
            boolean vibrate,
            boolean lights,
            int startHour,
            int startMinute,
            int endHour,
            int endMinute) {
        this.accept = accept;
        this.sound = sound;
        this.vibrate = vibrate;
        this.lights = lights;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.save();
    }
}
