/*
 * A fragment like WebViewFragment that shows one URL in an X5 WebView with the same user-agent
 * data and JavaScript bridge, but it keeps tapped links inside the same WebView. After each page
 * finishes, injected script turns links with target _blank into "newtab:" links, and
 * shouldOverrideUrlLoading loads those here with the prefix stripped. It remembers the first page
 * as oldUrl. A BackPressedOneEvent, received only between onStart and onStop, walks back through
 * history and finishes the activity from that page. Fullscreen video is shown in landscape and
 * immersive mode by an anonymous chrome client that keeps its state in this fragment's fields.
 */
package com.evterio.news.page.htmlcontent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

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
public class WebViewFragmentOne extends BasePageFragment {
    private static final String LOADURL = "load_url";
    private WebView x5WebView;
    private String url;
    private Activity mActivity;
    private OpenFileWebChromeClient mOpenFileWebChromeClient;
    private OnLoadFinishListener listener;
    private ProgressView progressView;
    /**
     * Tapped links equal to this exact string are opened outside the app through getIntentUrl; it
     * is also the fallback in getAppUrl.
     */
    private String huanghePlusUrl = "https://sj.qq.com/myapp/detail.htm?apkName=tidemedia.app.hh";

    public void setListener(OnLoadFinishListener listener) {
        this.listener = listener;
    }

    public static WebViewFragmentOne newInstance(String loadUrl) {
        Bundle args = new Bundle();
        args.putString(LOADURL, loadUrl);
        WebViewFragmentOne fragment = new WebViewFragmentOne();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fehome_fragment_webview_layout, container, false);
        url = getArguments().getString(LOADURL);
        // A fragment's context is normally its host activity; the chrome client below uses this to
        // change the window and orientation.
        mActivity = (Activity) getContext();
        initView(view);
        return view;
    }

    private String oldUserAgient;

    private void initView(View view) {
        x5WebView = view.findViewById(R.id.x5WebView);
        progressView = new ProgressView(view.getContext());
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(view.getContext(), 4)));
        progressView.setColor(getActivity().getResources().getColor(R.color.blue));
        progressView.setProgress(10);
        x5WebView.addView(progressView);
        //将图片调用摄像头或文件
        mOpenFileWebChromeClient = new OpenFileWebChromeClient(getActivity(), progressView) {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // The base class runs first, then a second request while one is already shown is
                // refused at once through its callback.
                super.onShowCustomView(view, callback);
                if (WebViewFragmentOne.this.mCustomViewCallback != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                if (mActivity != null) {

                    Window window = mActivity.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Video is forced to landscape; onHideCustomView puts this back to
                    // unspecified.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ViewGroup decorView = (ViewGroup) window.getDecorView();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The view is added to the content frame, on top of the fragment's layout, and
                    // removed from the same frame on hide.
                    ViewGroup viewGroup = decorView.findViewById(android.R.id.content);
                    viewGroup.addView(view, params);
                    // Hides the status and navigation bars. Sticky immersive mode lets a swipe
                    // show them briefly without leaving fullscreen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
                // Both fields are set even when mActivity is null, so a later hide still reports
                // to the engine and resets the state.
                WebViewFragmentOne.this.mCustomView = view;
                WebViewFragmentOne.this.mCustomViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Nothing is shown, so there is nothing to undo; this also makes a repeated hide
                // call harmless.
                if (WebViewFragmentOne.this.mCustomView == null) {
                    return;
                }

                // The engine is told the view is hidden, and the callback is cleared so that the
                // guard in onShowCustomView lets the next video through.
                if (WebViewFragmentOne.this.mCustomViewCallback != null) {
                    WebViewFragmentOne.this.mCustomViewCallback.onCustomViewHidden();
                    WebViewFragmentOne.this.mCustomViewCallback = null;
                }

                if (mActivity != null) {

                    Window window = mActivity.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    ViewGroup decorView = (ViewGroup) window.getDecorView();
                    ViewGroup viewGroup = decorView.findViewById(android.R.id.content);
                    if (WebViewFragmentOne.this.mCustomView != null) {
                        viewGroup.removeView(WebViewFragmentOne.this.mCustomView);
                    }
                    // Bars come back, but the layout flags stay, so the content keeps being laid
                    // out as if the bars were absent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
                // Cleared last, after it was used above to remove the view.
                WebViewFragmentOne.this.mCustomView = null;
            }
        };
        x5WebView.setWebChromeClient(mOpenFileWebChromeClient);

        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        WebView.setWebContentsDebuggingEnabled(true);
        oldUserAgient = webSettings.getUserAgentString();
        refreshCache();
        x5WebView.addJavascriptInterface(new JavaScriptBridge(getActivity()), "android");
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same routing as WebViewFragment for the constant URL and the custom scheme. Any
                // other URL is left to this WebView.
                if (url.equals(huanghePlusUrl)) {
                    getIntentUrl();
                    return true;
                } else if (url.contains("huanghe://")) {
                    getAppUrl(url);
                    return true;
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("newtab:")) {
                            view.loadUrl(url.replace("newtab:", ""));
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // History of size 0 or 1 means this is the first page of the session, so it
                // becomes the page whose back press closes the activity.
                if (webView.copyBackForwardList().getSize() <= 1) {
                    oldUrl = url;
                }
                // 重写网页内部链接，在webview中打开
                String processLinkToOriginJsCode = "javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.href = 'newtab:'+link.href;link.setAttribute('target','_self');}}}";
                String funWithApp = "javascript:funWithApp()";
                String hideLogoDiv = "javascript:detailPageApp.hideLogoDiv();";
                // The rewrite runs once per finished page, so links the page adds afterwards keep
                // their _blank target.
                webView.loadUrl(processLinkToOriginJsCode);
                // These call functions the page itself must define; they only take effect on pages
                // that have them.
                webView.loadUrl(funWithApp);
                webView.loadUrl(hideLogoDiv);
                super.onPageFinished(webView, url);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        x5WebView.loadUrl(url);
    }

    public interface OnLoadFinishListener {
        void onFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCache();
    }

    /**
     * Same user-agent rebuild as in WebViewFragment: the original agent plus the login JSON
     * between #ys_app# markers, with a timestamp id and the nickname 游客 for guests.
     */
    public void refreshCache() {
        JSONObject extMap = new JSONObject();

        JSONObject userInfo = new JSONObject();
        boolean logined = IService.getService(IUserData.class).isLogined();
        userInfo.put("auth", logined ? "yes" : "no");
        String userId = logined ? IService.getService(IUserData.class).getUserId() : "" + System.currentTimeMillis();
        userInfo.put("userid", userId);
        String headimgUrl = logined ? IService.getService(IUserData.class).getUserHead() : OnAirConsts.defaultHeadUrl;
        userInfo.put("headimgUrl", headimgUrl);
        String nickname = logined ? IService.getService(IUserData.class).getNickName() : "游客";
        userInfo.put("nickname", nickname);
        extMap.put("userinfo", userInfo);
        extMap.put("version", "1.0.0");

        String userAgent = oldUserAgient + " #ys_app#" + extMap.toString() + "#ys_app#";
        x5WebView.getSettings().setUserAgent(userAgent);
    }


    /**
     * The first page loaded, set in onPageFinished; onBackPressed compares the current URL against
     * it.
     */
    private String oldUrl;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mOpenFileWebChromeClient.onActivityResult(requestCode, resultCode, intent);
    }


    private void getIntentUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(huanghePlusUrl);
        intent.setData(content_url);
        getContext().startActivity(intent);
    }

    /**
     * Set while fullscreen video is shown and cleared on hide, by the anonymous chrome client
     * above. The callback field alone decides whether a new video request is refused.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Opens the tapped custom-scheme URL in the package's launch activity when that package is
     * installed, and otherwise falls back to getIntentUrl.
     */
    private void getAppUrl(String url) {
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("tidemedia.app.hh");
        if (intent != null) {
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            getIntentUrl();
        }
    }

    /**
     * For example, after starting on A (oldUrl) and tapping to B, the history has 2 entries, so
     * back goes to A, and a second back finishes the activity. If some other page is the only
     * entry, oldUrl is loaded instead.
     */
    @Subscribe
    public void onBackPressed(BackPressedOneEvent event) {
        String url = x5WebView.getUrl();//当前页面
        int size = x5WebView.copyBackForwardList().getSize();

        if (url.equals(oldUrl)) {
            getActivity().finish();
        } else {
            if (size == 1) {
                x5WebView.loadUrl(oldUrl);
            } else {
                x5WebView.goBack();
            }
        }
    }

    /**
     * Back events are received only while the fragment is started; onStop unregisters, so a
     * stopped fragment ignores them.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
