/*
 * Tells whether an active network is connected, using RippleApi's context, so RippleApi.init must
 * have run.
 */
package com.evterio.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evterio.base.RippleApi;

public class NetUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) RippleApi.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, hence false.
        return info != null && info.isConnected();
    }
}
