package com.evterio.base;

import android.content.Context;
import android.text.TextUtils;

import com.evterio.base.manager.sp.SpManager;

/**
 * App-wide entry point, set up by the Application with the application context.
 */
public class RippleApi {
    public static final String FONT_SIZE_KEY = "font_size";
    private static final RippleApi INSTANCE = new RippleApi();
    private Context context;

    public static RippleApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The reading font size the user chose: 15, 17, 19 or 21, 17 when none is stored.
     */
    public int getCurrentFontSize() {
        String size = SpManager.getInstance().get(FONT_SIZE_KEY);
        return TextUtils.isEmpty(size) ? 17 : Integer.parseInt(size);
    }
}
