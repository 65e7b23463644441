package com.evterio.news.page.htmlcontent;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a web page whose links stay in it; the back key goes back in the page's history.
 */
public class WebViewOneActivity extends BaseWebActivity {
    public static void launch(Context context, String url, String title) {
        context.startActivity(intent(context, WebViewOneActivity.class, url, title));
    }

    @Override
    protected Fragment createFragment(String url) {
        return WebViewFragmentOne.newInstance(url);
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new BackPressedOneEvent());
    }
}
