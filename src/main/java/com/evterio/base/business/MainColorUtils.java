/*
 * Resolves the main_color resource to a colour int through the given context.
 */
package com.evterio.base.business;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evterio.base.R;

public class MainColorUtils {
    public static int getMainColor(Context context) {
        return ContextCompat.getColor(context, R.color.main_color);
    }
}
