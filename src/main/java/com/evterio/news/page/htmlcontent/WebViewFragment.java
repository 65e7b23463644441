/*
 * A fragment that shows one URL, passed in through newInstance, in an X5 WebView, and routes links
 * tapped in the page elsewhere instead of following them in place. It adds a JavaScript bridge and
 * appends a JSON block with the user's login details to the user agent. It rebuilds that block on
 * every resume, so web pages can read the current user. Fullscreen video is handled by the inner
 * OpenFileWebChromeClient, which wraps the video view in a black FullscreenHolder on the window's
 * decor view and hides the status bar. Activity results are forwarded to that client so that file
 * selection can complete.
 */
package com.evterio.news.page.htmlcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evterio.base.onair.OnAirConsts;
import com.evterio.base.service.IService;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.base.ui.fragment.BasePageFragment;
import com.evterio.base.utils.DPUtils;
import com.evterio.news.R;
import com.evterio.news.page.newsdetail.JavaScriptBridge;
import com.evterio.news.widget.ProgressView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加载HTML的通用Fragment
 */
public class WebViewFragment extends BasePageFragment {
    /**
     * Bundle key written by newInstance and read back in onCreateView; the two must match or url
     * is null.
     */
    private static final String LOADURL = "load_url";
    private WebView x5WebView;
    private String url;
    /**
     * Non-null only while a fullscreen video is shown; it is created in onShowCustomView and
     * removed and cleared in hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    private Activity mActivity;
    private OpenFileWebChromeClient mOpenFileWebChromeClient;
    private OnLoadFinishListener listener;
    private ProgressView progressView;
    /**
     * A tapped link equal to this exact string is opened outside the app by getIntentUrl.
     * getAppUrl also falls back to this URL when the package it looks for is not installed.
     */
    private String huanghePlusUrl = "https://sj.qq.com/myapp/detail.htm?apkName=tidemedia.app.hh";

    /**
     * The callback runs from onPageFinished, which can fire more than once for one load (for
     * example on redirects), so it may be called several times.
     */
    public void setListener(OnLoadFinishListener listener) {
        this.listener = listener;
    }

    public static WebViewFragment newInstance(String loadUrl) {
        Bundle args = new Bundle();
        args.putString(LOADURL, loadUrl);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fehome_fragment_webview_layout, container, false);
        url = getArguments().getString(LOADURL);
        mActivity = getActivity();
        initView(view);
        // EventBus throws if a subscriber registers twice, so unregistering first keeps a repeated
        // onCreateView on the same instance from failing.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The WebView's own user agent, captured once before any change; refreshCache always builds
     * from it, so repeated calls replace the appended block instead of stacking copies.
     */
    private String oldUserAgient;

    private void initView(View view) {
        x5WebView = view.findViewById(R.id.x5WebView);
        // A 4dp bar is placed inside the WebView and started at 10 so it shows before the first
        // progress report; the chrome client receives it to update it.
        progressView = new ProgressView(view.getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(view.getContext(), 4)));
        progressView.setColor(getActivity().getResources().getColor(R.color.blue));
        progressView.setProgress(10);
        x5WebView.addView(progressView);
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(getActivity(), progressView);
        x5WebView.setWebChromeClient(mOpenFileWebChromeClient);
        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        WebView.setWebContentsDebuggingEnabled(true);
        // This must run before refreshCache, which overwrites the user agent this line reads.
        oldUserAgient = webSettings.getUserAgentString();
        refreshCache();
        // Page scripts reach JavaScriptBridge through the global object named android.
        x5WebView.addJavascriptInterface(new JavaScriptBridge(getActivity()), "android");
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checked in order: the exact constant URL, then any URL containing the custom
                // scheme, then any other non-empty URL. Each of these returns true, so this
                // WebView itself never follows a tapped link.
                if (url.equals(huanghePlusUrl)) {
                    getIntentUrl();
                    return true;
                } else if (url.contains("huanghe://")) {
                    getAppUrl(url);
                    return true;
                } else if (!TextUtils.isEmpty(url)) {
                    // Every other link opens a new WebViewOneActivity titled 详情, so this fragment
                    // stays on the page it was created with.
                    WebViewOneActivity.launch(getContext(), url,"详情");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // A certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        // Loaded last, so the first request already carries the clients, settings, bridge and user
        // agent set above.
        x5WebView.loadUrl(url);
    }

    public interface OnLoadFinishListener {
        void onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state may have changed while another screen was in front, so the user agent is
        // rebuilt before further requests.
        refreshCache();
    }

    /**
     * Builds {"userinfo":{auth,userid,headimgUrl,nickname},"version":"1.0.0"} from the user-data
     * service. A logged-in user gets auth "yes" and their own id, avatar and nickname. A guest
     * gets auth "no", the default avatar and the nickname 游客.
     */
    public void refreshCache() {
        JSONObject extMap = new JSONObject();

        JSONObject userInfo = new JSONObject();
        boolean logined = IService.getService(IUserData.class).isLogined();
        userInfo.put("auth", logined ? "yes" : "no");
        // A guest's id is the current time in milliseconds, so it changes on every call, including
        // every resume.
        String userId = logined ? IService.getService(IUserData.class).getUserId() : "" + System.currentTimeMillis();
        userInfo.put("userid", userId);
        String headimgUrl = logined ? IService.getService(IUserData.class).getUserHead() : OnAirConsts.defaultHeadUrl;
        userInfo.put("headimgUrl", headimgUrl);
        String nickname = logined ? IService.getService(IUserData.class).getNickName() : "游客";
        userInfo.put("nickname", nickname);
        extMap.put("userinfo", userInfo);
        extMap.put("version", "1.0.0");

        // The result is the original agent followed by " #ys_app#", the JSON text and "#ys_app#",
        // so a page can cut the JSON out between the two markers.
        String userAgent = oldUserAgient + " #ys_app#" + extMap.toString() + "#ys_app#";
        x5WebView.getSettings().setUserAgent(userAgent);
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run without onCreateView ever having built the view, so the WebView may
        // still be null here.
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to the chrome client, which the class comment below says handles file
        // selection.
        mOpenFileWebChromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 处理全屏视频；文件选择和加载进度由 OpenFileWebChromeClient 处理
     */
    class OpenFileWebChromeClient extends com.evterio.news.page.htmlcontent.OpenFileWebChromeClient {

        public OpenFileWebChromeClient(Activity context, ProgressView progressView) {
            super(context, progressView);
        }

        /**
         * Non-null exactly while fullscreen is shown; onShowCustomView and hideCustomView use it
         * as the guard. Whenever it is set, mCustomViewCallback is set too.
         */
        private View mCustomView;
        private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        /**
         * setFlags changes only the bits in the mask, so passing 0 clears FLAG_FULLSCREEN and
         * passing the flag itself sets it.
         */
        private void setStatusBarVisibility(boolean visible) {
            int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        /**
         * Undoes onShowCustomView: it restores the status bar, removes the black container from
         * the decor view and clears both fields. It then tells the engine the custom view is gone.
         */
        private void hideCustomView() {
            if (mCustomView == null)
                return;

            setStatusBarVisibility(true);
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            x5WebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            // The video view goes into a black, touch-absorbing holder, and the holder is laid
            // over the whole decor view.
            fullscreenContainer = new FullscreenHolder(mActivity);
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            mCustomView = view;
            setStatusBarVisibility(false);
            // Kept so that hideCustomView can report the view as hidden to the engine.
            mCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

    /**
     * Container for fullscreen video with a black background.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Touches the video view does not consume stop here instead of reaching the views
            // underneath on the decor view.
            return true;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only shows a toast naming the new orientation; nothing is reloaded or relaid out here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(getActivity(), "横屏", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "竖屏", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the constant URL to whichever app the system picks for ACTION_VIEW.
     */
    private void getIntentUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(huanghePlusUrl);
        intent.setData(content_url);
        getContext().startActivity(intent);
    }

    private void getAppUrl(String url) {
        // If the package has a launch intent, it is started with the tapped custom-scheme URL as
        // its data. Otherwise this falls back to getIntentUrl.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("tidemedia.app.hh");
        if (intent != null) {
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            getIntentUrl();
        }
    }
}
