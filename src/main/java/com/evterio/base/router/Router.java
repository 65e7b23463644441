/*
 * Starts screens by fully qualified class name; each public method names one screen and hands its
 * bundle and task choice to launch.
 */
package com.evterio.base.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's screens by class name, with the bundle as extras.
 */
public class Router {
    /**
     * Set when a page asks for sign-in.
     */
    public static boolean ACTION_LOGIN_TYPE = false;

    public static void launchLoginActivity(Context context) {
        launch(context, "com.evterio.stubs.LoginActivity", null, false);
    }

    public static void launchUserAgreementActivity(Context context, Bundle bundle) {
        launch(context, "com.evterio.usercenter.regist.UserAgreementActivity", bundle, false);
    }

    public static void launchWebViewActivity(Context context, Bundle bundle, boolean newTask) {
        launch(context, "com.evterio.news.page.htmlcontent.WebViewActivity", bundle, newTask);
    }

    public static void launchUserMediaNumDetailActivity(Context context, Bundle bundle) {
        launch(context, "com.evterio.stubs.MediaNumDetailActivity", bundle, false);
    }

    private static void launch(Context context, String className, Bundle bundle, boolean newTask) {
        // setClassName ties the class to this app's package, so the screen must be declared in
        // this app's manifest or startActivity throws.
        Intent intent = new Intent().setClassName(context, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
