/*
 * Reads and writes string settings in the private preferences file named ripple, fetched afresh on
 * each call through RippleApi's context, so RippleApi.init must run first.
 */
package com.evterio.base.manager.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.evterio.base.RippleApi;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class SpManager {
    private static final SpManager INSTANCE = new SpManager();

    public static SpManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return RippleApi.getInstance().getContext().getSharedPreferences("ripple", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, "" when none.
     */
    public String get(String key) {
        return preferences().getString(key, "");
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences().edit().putString(key, value).apply();
    }
}
