/*
 * Drives WebViewActivity and WebViewOneActivity under Robolectric, covering the user agent, title,
 * progress bar, link routing, file chooser, JavaScript share and back navigation inside the page.
 * open launches the chosen screen from a plain activity. It keeps the X5 view, its WebViewClient
 * and the Robolectric shadow of the system WebView inside it, which the tests use to read loads
 * and push history.
 */
package com.evterio.news.page.htmlcontent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;

import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.service.userdata.UserData;
import com.evterio.news.R;
import com.evterio.news.page.newsdetail.JavaScriptBridge;
import com.evterio.news.widget.ProgressView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.tencent.smtt.sdk.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String STORE = "https://sj.qq.com/myapp/detail.htm?apkName=tidemedia.app.hh";
    private Activity a;
    private WebView x5;
    private WebViewClient c;
    private ShadowWebView web;

    private void open(boolean one) {
        // The nickname and user id are stored before the screen is built, since the user agent
        // checked below must carry the nickname.
        SpManager.getInstance().put(UserData.NICK_NAME_KEY, "Ann");
        SpManager.getInstance().put(UserData.USER_ID_KEY, "7");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (one) WebViewOneActivity.launch(from, "http://a/", "T");
        else WebViewActivity.launch(from, "http://a/", "T");
        Intent started = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = one ? WebViewOneActivity.class : WebViewActivity.class;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        a = Robolectric.buildActivity(screen, started).setup().get();
        x5 = a.findViewById(R.id.x5WebView);
        c = x5.getWebViewClient();
        // The inner system WebView of the X5 view is what Robolectric shadows, so loaded URLs and
        // JS interfaces are read there.
        web = shadowOf((android.webkit.WebView) x5.getView());
        assertEquals("http://a/", web.getLastLoadedUrl());
        String ua = x5.getSettings().getUserAgentString();
        // The user agent must end with the app marker wrapped around a JSON object whose userinfo
        // carries the nickname.
        assertTrue(ua, ua.matches(".+ #ys_app#\\{.*\"userinfo\":\\{.*\"nickname\":\"Ann\".*\\}#ys_app#"));
        assertEquals("T", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Asserts whether the client took the URL and returns the activity it started, or null when
     * none was started.
     */
    private Intent link(boolean handled, String url) {
        assertEquals(handled, c.shouldOverrideUrlLoading(x5, url));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void webViewActivityShowsPage() {
        open(false);
        assertNotNull(web.getJavascriptInterface("android"));
        // The bar is expected as the first child of the inner WebView; 50 keeps it visible and 100
        // hides it.
        View bar = ((ViewGroup) x5.getView()).getChildAt(0);
        assertTrue(bar instanceof ProgressView);
        x5.getWebChromeClient().onProgressChanged(x5, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        x5.getWebChromeClient().onProgressChanged(x5, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void webViewActivityLinks() {
        open(false);
        // An ordinary link leaves this screen for WebViewOneActivity with the URL and the fixed
        // title 详情.
        Intent next = link(true, "http://b/");
        assertEquals(WebViewOneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://b/", next.getStringExtra("WEB_URL"));
        assertEquals("详情", next.getStringExtra("title"));
        // With the app not installed, both the store URL and a huanghe link open the store page
        // through ACTION_VIEW.
        for (String url : new String[]{STORE, "huanghe://news/1"}) {
            next = link(true, url);
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(STORE, next.getDataString());
        }
        ComponentName hh = new ComponentName("tidemedia.app.hh", "tidemedia.app.hh.Main");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once the package manager knows a launcher activity for tidemedia.app.hh, the same link
        // goes to that activity with the link as its data.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(hh);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(hh, main);
        next = link(true, "huanghe://news/1");
        assertEquals(hh, next.getComponent());
        assertEquals("huanghe://news/1", next.getDataString());
    }

    @Test
    public void fileChooserHandsPickedUriOrNullToPage() {
        open(false);
        // got is set to an empty array each round, so a null answer can be told apart from no
        // answer at all.
        Uri[][] got = new Uri[1][];
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia());
        picked.get(0).setPath("content://media/1");
        for (boolean pick : new boolean[]{true, false}) {
            got[0] = new Uri[0];
            // Reset before each round, so the picker library's click timing from the previous
            // round cannot affect opening it again.
            ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
            assertTrue(x5.getWebChromeClient().onShowFileChooser(x5, v -> got[0] = v, null));
            Intent picker = shadowOf(a).getNextStartedActivity();
            assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());
            // RESULT_OK carries a one-item pick and must give that Uri; RESULT_CANCELED carries no
            // data and must give null.
            shadowOf(a).receiveResult(picker, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    pick ? PictureSelector.putIntentResult(picked) : null);
            assertArrayEquals(pick ? new Uri[]{Uri.parse("content://media/1")} : null, got[0]);
        }
    }

    @Test
    public void pageShareGoesToShareSheet() {
        open(false);
        ((JavaScriptBridge) web.getJavascriptInterface("android")).appShare("{\"title\":\"S\",\"pathUrl\":\"http://p/\"}");
        // The share sheet is a chooser whose wrapped send intent holds the title and the URL on
        // two lines.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("S\nhttp://p/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webViewOneActivityBrowsesInPlaceAndBacksOut() {
        open(true);
        // History entries are pushed explicitly so that going back has an earlier page to return
        // to.
        web.pushEntryToHistory("http://a/");
        c.onPageFinished(x5, "http://a/");
        // On this screen links load in place, so none of them starts an activity.
        assertNull(link(false, "http://c/"));
        // A newtab: prefix makes the rest of the URL load in this same view.
        c.shouldOverrideUrlLoading(x5, "newtab:http://b/");
        assertEquals("http://b/", web.getLastLoadedUrl());
        web.pushEntryToHistory("http://b/");
        c.onPageFinished(x5, "http://b/");
        // The first back returns to the previous page and keeps the screen open; the second, with
        // no history left, finishes it.
        a.onBackPressed();
        assertEquals("http://a/", x5.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
