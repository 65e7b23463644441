/*
 * Shows a short toast using the application context from RippleApi.
 */
package com.evterio.base.utils;

import android.widget.Toast;

import com.evterio.base.RippleApi;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(RippleApi.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
