/*
 * Tests NewDetailWebView and its JavaScriptBridge under Robolectric. It covers page loading and
 * the content handoff, link handling, text zoom, height reporting, video, image preview, calls
 * that open screens, sharing, and decodeUrlInfo. detail builds a view for a doc id on a plain host
 * activity and loads fixed content. next runs pending main-thread work before taking the next
 * started activity, since bridge calls can post their work.
 */
package com.evterio.news.page.newsdetail;

import static org.junit.Assert.*;
import static com.evterio.base.utils.UtilsTools.decodeUrlInfo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.evterio.base.RippleApi;
import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.router.Router;
import com.evterio.base.utils.DPUtils;
import com.evterio.news.R;
import com.evterio.news.page.fullscreen.VideoFullScreenActivity;
import com.evterio.news.page.htmlcontent.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private static final String CONTENT = "{\"content\":\"<p>x</p>\"}", PAGE = "file:///android_asset/detail/details.html";
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Implements(android.webkit.WebView.class) // keeps every URL loaded, not just the last
    public static class LoadLog extends ShadowWebView {
        /**
         * Static so the test can read it after the view is built; only the test that enables this
         * shadow adds to it, and that test clears it between its two checks.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            // Calling the shadow's own loadUrl keeps its last-loaded URL up to date for the other
            // assertions.
            super.loadUrl(url, headers);
        }
    }

    private static WebView x5(View v) { return v.findViewById(R.id.x5WebView); }

    private NewDetailWebView detail(String docId) {
        NewDetailWebView view = new NewDetailWebView(host);
        view.loadData(CONTENT, docId);
        return view;
    }

    private static JavaScriptBridge bridge(View v) { // the bridge the view hands to its page
        return (JavaScriptBridge) shadowOf((android.webkit.WebView) x5(v).getView()).getJavascriptInterface("android");
    }

    private Intent next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    @Config(shadows = LoadLog.class)
    public void loadDataLoadsDetailsPageAndHandsItTheContent() throws Exception {
        Scanner page = new Scanner(host.getAssets().open("detail/details.html"));
        // (?s) lets the match span lines: the asset must define getDetailsSuccess and, somewhere
        // after it, funWithApp.
        assertNotNull(page.findWithinHorizon("(?s)function getDetailsSuccess\\(.*function funWithApp\\(", 0));
        WebView x5 = x5(detail("d1"));
        // Building the view loads only the local details page, with no content yet.
        assertEquals(Arrays.asList(PAGE), LoadLog.urls);
        LoadLog.urls.clear();
        x5.getWebViewClient().onPageFinished(x5, PAGE);
        // When the page finishes, the content JSON is passed to getDetailsSuccess first, and
        // funWithApp is called after it.
        assertEquals(Arrays.asList("javascript:getDetailsSuccess(" + CONTENT + ")", "javascript:funWithApp()"), LoadLog.urls);
    }

    @Test
    public void articleLinkToOutsidePageOpensInBrowser() {
        WebView x5 = x5(detail("d1"));
        // An outside https link is taken by the client and opened in a browser, while the view
        // stays on the details page.
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://ext/a"));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ext/a", browser.getDataString());
        assertEquals(PAGE, shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
    }

    @Test
    public void zoomFollowsFontSize() {
        // Font-size setting to expected zoom: empty gives 100, 15 gives 90, 17 gives 100, 19 gives
        // 105, 21 gives 110, and 18, which is not listed, falls back to 100.
        String[] sizes = {"", "15", "17", "19", "21", "18"};
        int[] zooms = {100, 90, 100, 105, 110, 100};
        for (int i = 0; i < sizes.length; i++) {
            SpManager.getInstance().put(RippleApi.FONT_SIZE_KEY, sizes[i]);
            // A new view is built after each setting is stored, and the size string serves as the
            // failure message.
            assertEquals(sizes[i], zooms[i], x5(detail("d")).getSettings().getTextZoom());
        }
    }

    @Test
    public void getWebviewHeightSizesTheViewWithThatDocId() {
        LinearLayout both = new LinearLayout(host);
        both.addView(detail("d1"));
        both.addView(detail("d2"));
        host.setContentView(both);
        // Only the view whose bridge got the call is resized: index 300 becomes 300 dp on d1,
        // while d2 keeps WRAP_CONTENT.
        bridge(both.getChildAt(0)).getWebviewHeight("{\"index\":300}");
        assertEquals(DPUtils.dp2px(host, 300), x5(both.getChildAt(0)).getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, x5(both.getChildAt(1)).getLayoutParams().height);
    }

    @Test
    public void fullScreenPlaysVideoWithTitle() {
        bridge(detail("d1")).fullScreen("http://v/1.mp4", "V");
        Activity screen = Robolectric.buildActivity(VideoFullScreenActivity.class, next()).setup().get();
        // The full-screen layout's root holds the VideoView first and the title second, and the
        // video must already be started.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
        assertEquals("http://v/1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("V", ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void appPreviewImgsShowsImagesFromIndex() {
        JavaScriptBridge bridge = bridge(detail("d1"));
        // An empty image list must open no dialog.
        bridge.appPreviewImgs("{\"imags\":[],\"index\":0}");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        // With two images and index 1, the preview pager opens on the second image.
        bridge.appPreviewImgs("{\"imags\":[\"http://localhost:1/a.jpg\",\"http://localhost:1/b.jpg\"],\"index\":1}");
        ShadowLooper.idleMainLooper();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) content.getChildAt(0)).getCurrentItem());
    }

    @Test
    public void pageCallsOpenScreens() throws Exception {
        JavaScriptBridge bridge = bridge(detail("d1"));
        // The official-account id is sent as both MEDIA_NUM_ID and FANS_ID to
        // MediaNumDetailActivity.
        bridge.toOfficialProfile("{\"ofId\":\"m9\"}");
        Intent started = next();
        assertEquals("com.evterio.stubs.MediaNumDetailActivity", started.getComponent().getClassName());
        assertEquals("m9", started.getStringExtra("MEDIA_NUM_ID"));
        assertEquals("m9", started.getStringExtra("FANS_ID"));

        bridge.openCommonWeb("http://w/", "W");
        started = next();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("W", started.getStringExtra("title"));
        assertEquals("http://w/", started.getStringExtra("WEB_URL"));
        // The URL arrives encoded and must be decoded before loading, so that its query with &
        // comes through intact.
        bridge.openNewContentDetail(java.net.URLEncoder.encode("http://n/?a=1&b=2", "UTF-8"));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        assertEquals("http://n/?a=1&b=2", x5(web.getWindow().getDecorView()).getUrl());

        // Reset first, so the assertion shows that login itself set the flag.
        Router.ACTION_LOGIN_TYPE = false;
        bridge.login();
        assertEquals("com.evterio.stubs.LoginActivity", next().getComponent().getClassName());
        assertTrue(Router.ACTION_LOGIN_TYPE);
    }

    @Test
    public void sendShareActionSharesTitleFromUrl() {
        // When the URL has a title parameter, its decoded value is shared; otherwise the app name
        // is used. Either way, the URL is shared with &downloadTips=true appended.
        String withTitle = "http://s/?thumbnail=i.jpg&title=%E6%A0%87%E9%A2%98";
        for (String url : new String[]{withTitle, "http://s/?id=1"}) {
            bridge(detail("d1")).sendShareAction(url);
            Intent chooser = next();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String title = url.equals(withTitle) ? "标题" : host.getString(R.string.app_name);
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(title + "\n" + url + "&downloadTips=true", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void decodeUrlInfoBranches() {
        // decodeUrlInfo returns the value after the key up to the next & and percent-decodes it; a
        // missing key gives an empty string, and a bad escape such as %zz comes back as written.
        assertEquals("a b", decodeUrlInfo("http://x/?title=a%20b&y=1", "title="));
        assertEquals("c", decodeUrlInfo("http://x/?y=1&title=c", "title="));
        assertEquals("", decodeUrlInfo("http://x/?y=1", "title="));
        assertEquals("%zz", decodeUrlInfo("http://x/?title=%zz", "title="));
    }
}
