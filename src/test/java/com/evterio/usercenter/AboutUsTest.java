/*
 * Robolectric tests for the about screen and the agreement screen it opens. Each test starts
 * AboutUsActivity through its own launch helper, so the intent extras are exercised too. Tapping
 * the agreement, privacy or licence entry must start UserAgreementActivity with a page extra. That
 * intent is then replayed to build the agreement screen. Its X5 web view is read through the
 * shadow of the system WebView inside it, to check the URL or HTML that was loaded and the
 * ownerReplace call made after the page finishes.
 */
package com.evterio.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.onair.OnAirConsts;
import com.evterio.usercenter.aboutUs.AboutUsActivity;
import com.evterio.usercenter.regist.UserAgreementActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
    /**
     * Starts a blank Activity only so it can call AboutUsActivity.launch, then builds the screen
     * from the intent that launch recorded.
     */
    private Activity aboutUs() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AboutUsActivity.launch(launcher);
        return Robolectric.buildActivity(AboutUsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /**
     * Fails if the click starts nothing, because started is then null, or if it starts another
     * screen. The returned intent lets callers check its extras or build the agreement screen from
     * it.
     */
    private Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Relies on the toolbar's first child being the navigation button; clicking it must finish the
     * screen.
     */
    private static void back(Activity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutUsShowsVersionAndOpensAgreementAndPrivacy() {
        Activity screen = aboutUs();
        assertEquals("v2.1.0", text(screen, R.id.tv_about_version));
        assertEquals("copyright©2019 " + OnAirConsts.COMPANY_NAME, text(screen, R.id.tv_bottom));
        // The page extra defaults to -1, so a missing extra fails; the agreement entry must send 1
        // and the privacy entry 2.
        assertEquals(1, tap(screen, R.id.agreement).getIntExtra("page", -1));
        assertEquals(2, tap(screen, R.id.secret).getIntExtra("page", -1));
        // This test stores nothing under APP_ABOUT_KEY and expects the licence entry to stay
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.zhengzhao).getVisibility());
        back(screen);
    }

    @Test
    public void storedLicenceShowsEntryThatOpensItsPage() {
        // The stored JSON's name becomes both the entry text and the opened page's title, and its
        // content is HTML loaded as data.
        SpManager.getInstance().put("APP_ABOUT_KEY", "{\"name\":\"营业执照\",\"content\":\"<p style='color:#f00'>100%</p>\"}");
        Activity screen = aboutUs();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.zhengzhao).getVisibility());
        assertEquals("营业执照", text(screen, R.id.zhengzhao));
        Activity licence = agreement(screen, R.id.zhengzhao);
        assertEquals("营业执照", text(licence, R.id.title));
        // The # and % are kept to show the HTML is passed to loadDataWithBaseURL unescaped, as
        // text/html in UTF-8.
        ShadowWebView.LoadDataWithBaseURL page = web(licence).getLastLoadDataWithBaseURL(); // taken as it is, # and % too
        assertEquals("<p style='color:#f00'>100%</p>", page.data);
        assertEquals("text/html", page.mimeType);
        assertEquals("UTF-8", page.encoding);
    }

    private Activity agreement(Activity aboutUs, int entry) {
        return Robolectric.buildActivity(UserAgreementActivity.class, tap(aboutUs, entry)).setup().get();
    }

    private static ShadowWebView web(Activity screen) {
        // Unwraps the X5 view with getView and casts the result to android.webkit.WebView, so the
        // test expects the system WebView here and can use Robolectric's ShadowWebView to see what
        // was loaded.
        return shadowOf((android.webkit.WebView) ((WebView) screen.findViewById(R.id.x5WebView)).getView());
    }

    private static String asset(Activity screen, String name) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one token; an empty asset would throw NoSuchElementException.
        return new Scanner(screen.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void agreementLoadsItsPageAndPutsInOwnerNames() throws Exception {
        Activity privacy = agreement(aboutUs(), R.id.secret);
        assertEquals("隐私政策", text(privacy, R.id.title));
        assertEquals("file:///android_asset/index.html", web(privacy).getLastLoadedUrl());
        Activity screen = agreement(aboutUs(), R.id.agreement);
        assertEquals("用户协议", text(screen, R.id.title));
        assertEquals("file:///android_asset/userAgreement.html", web(screen).getLastLoadedUrl());
        WebView x5 = screen.findViewById(R.id.x5WebView);
        // Robolectric loads no pages, so onPageFinished is called by hand. Idling the main looper
        // then runs any posted work, so the javascript call becomes the last loaded URL.
        x5.getWebViewClient().onPageFinished(x5, web(screen).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        String call = web(screen).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:ownerReplace(") && call.endsWith(")"));
        // call.substring(24, length - 1) drops the 24-character prefix javascript:ownerReplace(
        // and the closing parenthesis, leaving the JSON argument. Both sides are compared as
        // parsed arrays, so spacing and key order do not matter; XXX maps to the company name and
        // YYYY to the app name.
        assertEquals(JSON.parseArray("[{\"reg\":\"XXX\",\"str\":\"" + OnAirConsts.COMPANY_NAME + "\"},{\"reg\":\"YYYY\",\"str\":\""
                + screen.getString(R.string.app_name) + "\"}]"), JSON.parseArray(call.substring(24, call.length() - 1)));
        // Both bundled pages must contain the two placeholders and load owner.js, which must
        // define ownerReplace.
        for (String page : new String[]{"userAgreement.html", "index.html"}) {
            String html = asset(screen, page);
            assertTrue(page, html.contains("XXX") && html.contains("YYYY") && html.contains("src=\"owner.js\""));
        }
        assertTrue(asset(screen, "owner.js").contains("function ownerReplace(array)"));
        back(screen);
    }
}
