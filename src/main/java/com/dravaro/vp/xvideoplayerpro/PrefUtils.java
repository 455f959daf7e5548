/*
 * Reads and writes the saved brightness in a private preferences file that getPreferences opens
 * under one fixed name, so every caller shares the same store.
 */
package com.dravaro.vp.xvideoplayerpro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the app stores. SettingsManager.reset clears them all.
 */
public class PrefUtils {

    private static final String KEY_BRIGHTNESS = "brightness";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void saveBrightness(Context context, float brightness) {
        // apply queues the disk write and returns at once, and later reads of these preferences
        // already see the new value.
        getPreferences(context).edit().putFloat(KEY_BRIGHTNESS, brightness).apply();
    }

    /**
     * 101 means no brightness is stored.
     */
    public static float getBrightness(Context context) {
        return getPreferences(context).getFloat(KEY_BRIGHTNESS, 101);
    }
}
