package com.dravaro.vp.xvideoplayerpro;

import android.content.Context;

public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears what PrefUtils stored, so the player falls back to the system brightness.
     */
    public void reset(Context context) {
        PrefUtils.getPreferences(context).edit().clear().apply();
    }
}
