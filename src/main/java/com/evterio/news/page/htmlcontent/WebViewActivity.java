/*
 * Opens a page in a WebViewFragment; launch builds the intent with the URL and title through
 * BaseWebActivity's helper, and createFragment supplies the fragment for that URL.
 */
package com.evterio.news.page.htmlcontent;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Shows a web page; its links open in WebViewOneActivity.
 */
public class WebViewActivity extends BaseWebActivity {
    public static void launch(Context context, String url, String title) {
        context.startActivity(intent(context, WebViewActivity.class, url, title));
    }

    @Override
    protected Fragment createFragment(String url) {
        return WebViewFragment.newInstance(url);
    }
}
