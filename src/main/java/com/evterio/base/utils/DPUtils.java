/*
 * Converts dp to pixels, rounded: at density 2.0, 15 dp gives 30 px; the context-free form uses
 * the system display metrics.
 */
package com.evterio.base.utils;

import android.content.Context;
import android.content.res.Resources;

public class DPUtils {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
