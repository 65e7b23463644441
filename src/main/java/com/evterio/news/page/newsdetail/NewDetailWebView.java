/*
 * Shows the article body in an X5 WebView that loads a bundled HTML template and then feeds it the
 * article content. The caller runs loadData, which stores the content and docId and loads the
 * template; onPageFinished then injects the content, calls the page's setup function and notifies
 * the OnLoadFinishListener. The page reports back through the JavaScriptBridge: its height reports
 * return as WebviewHeightEvent on the EventBus, and this view receives them while attached and
 * resizes the WebView. Login state reaches the page as JSON embedded in the user agent. Video full
 * screen moves the player view into the activity's content layout.
 */
package com.evterio.news.page.newsdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.evterio.base.RippleApi;
import com.evterio.base.business.event.WebviewHeightEvent;
import com.evterio.base.onair.OnAirConsts;
import com.evterio.base.service.IService;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.base.utils.DPUtils;
import com.evterio.news.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 稿件详情的WebView
 */

public class NewDetailWebView extends FrameLayout {
    /**
     * Template that receives the content; finished pages whose URL does not start with it get no
     * content.
     */
    private static final String DETAIL_PAGE = "file:///android_asset/detail/details.html";
    private WebView x5WebView;
    private Activity mActivity;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private JavaScriptBridge javaScriptBridge; //js和native交互
    /**
     * The unmodified user agent, so refreshCache appends to it and not to an already extended
     * string.
     */
    private String oldUserAgient;
    private String content;  //稿件内容字符串
    private OnLoadFinishListener onLoadFinishListener;
    private String docId;

    public NewDetailWebView(Context context) {
        this(context, null);
    }

    public NewDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; full-screen video and external links go through it.
        mActivity = (Activity) context;
        View view = View.inflate(context, R.layout.new_detail_withcomment_webitem_layout, this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWebView();
    }


    private void initWebView() {
        x5WebView = findViewById(R.id.x5WebView);

        x5WebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSetting = x5WebView.getSettings();
        // Script, file access and DOM storage let the bundled asset template run; caching is off
        // in both settings.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        // Read before refreshCache, which builds the new agent from this value.
        oldUserAgient = webSetting.getUserAgentString();
        refreshCache();

        javaScriptBridge = new JavaScriptBridge(getContext());
        // Page script reaches the bridge as window.android; the bridge shares this view's context.
        x5WebView.addJavascriptInterface(javaScriptBridge, "android");

        x5WebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 外部网页交给浏览器打开，不在带有js接口和文件权限的稿件WebView中加载
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches keeps the WebView from navigating on its own;
                // non-http URLs are loaded explicitly into this same view.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
               if (!url.startsWith(DETAIL_PAGE)) { // 稿件内容只交给详情页
                   super.onPageFinished(webView, url);
                   return;
               }
               // content is spliced in verbatim as the function argument, so it must already be a
               // valid script expression such as a JSON object. It must also be set by loadData
               // before the template finishes loading.
               x5WebView.loadUrl("javascript:getDetailsSuccess(" + content + ")");
               x5WebView.loadUrl("javascript:funWithApp()");
               super.onPageFinished(webView, url);

              if (onLoadFinishListener != null) {
                 onLoadFinishListener.onFinish();
              }
            }

        });

        // Replaces the plain client set at the start of initWebView.
        x5WebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // While one custom view is already showing, a new request is refused at once by
                // hiding the new view.
                if (mCustomViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                } else {
                    if (mActivity != null) {
                        Window window = mActivity.getWindow();
                        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ViewGroup contentView = window.getDecorView().findViewById(android.R.id.content);
                        contentView.addView(view,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    mCustomView = view;
                    mCustomViewCallback = customViewCallback;
                    // Full-screen video runs in landscape; onHideCustomView switches back to
                    // portrait.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Removing the player view, clearing FLAG_FULLSCREEN and dropping the callback
                // restore the state from before onShowCustomView, so a later full-screen request
                // is accepted again.
                if (mCustomView != null) {
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }

                    if (mActivity != null) {
                        Window window = mActivity.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ViewGroup contentView = window.getDecorView().findViewById(android.R.id.content);
                        if (mCustomView != null) {
                            contentView.removeView(mCustomView);
                        }
                    }
                    mCustomView = null;
                }
                // Portrait is requested even when no custom view was showing.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        });

        setTextZoom(zoom(RippleApi.getInstance().getCurrentFontSize()));
    }

    public void refreshCache() {

        JSONObject json = new JSONObject();

        JSONObject userInfo = new JSONObject();

        boolean isLogin = IService.getService(IUserData.class).isLogined();
        userInfo.put("auth", isLogin ? "yes" : "no");
        // A guest gets the current time in milliseconds as id, so the id changes on every refresh;
        // the head image and nickname fall back to fixed values.
        String userId = isLogin ? IService.getService(IUserData.class).getUserId() : System.currentTimeMillis() + "";
        userInfo.put("userid", userId);
        String userHead = isLogin ? IService.getService(IUserData.class).getUserHead() : OnAirConsts.defaultHeadUrl;
        userInfo.put("headimgUrl", userHead);

        String userName = isLogin ? IService.getService(IUserData.class).getNickName() : "游客";
        userInfo.put("nickname", userName);

        json.put("userinfo", userInfo);
        json.put("version", "1.0.0");

        // The JSON is placed between two #ys_app# markers after the original agent, e.g. original
        // + " #ys_app#{"userinfo":{...},"version":"1.0.0"}#ys_app#". Login state is read only when
        // this runs, so it must be called again for a change to reach later loads.
        String newUserAgent = oldUserAgient + " #ys_app#" + json.toString() + "#ys_app#";
        x5WebView.getSettings().setUserAgent(newUserAgent);
    }

    public void setTextZoom(int textZoom) {
        WebSettings webSetting = x5WebView.getSettings();
        webSetting.setTextZoom(textZoom);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    public void destroy() {
        if (x5WebView != null) {
            // The WebView is detached from this layout before it is destroyed.
            this.removeView(x5WebView);
            x5WebView.destroy();
        }
    }

    public void loadData(String content, String docId) {
        this.content = content;
        this.docId = docId;
        // docId goes to the bridge before the load, so height events from this page carry it;
        // content is kept until onPageFinished injects it.
        javaScriptBridge.setDocId(docId);
        x5WebView.loadUrl(DETAIL_PAGE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregistering on detach, so height events arrive only while the view is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The page of this view reported its content height.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebviewHeight(WebviewHeightEvent event) {
        // Events for other documents, and every event before loadData sets docId, are ignored. For
        // example, a reported height of 640 sets the WebView to 640 dp converted to pixels.
        if (docId != null && docId.equals(event.docId)) {
            ViewGroup.LayoutParams params = x5WebView.getLayoutParams();
            params.height = DPUtils.dp2px(getContext(), event.height);
            x5WebView.setLayoutParams(params);
        }
    }

    public void onResume() {
        if (x5WebView != null) {
            x5WebView.onResume();
        }
    }

    /**
     * Maps 15, 17, 19 and 21 to 90, 100, 105 and 110 percent; any other size, e.g. 16, gets the
     * default 100.
     */
    private int zoom(int fontSize) {
        int webfontSize = 100;
        if (fontSize == 15) {
            webfontSize = 90;
        } else if (fontSize == 17) {
            webfontSize = 100;
        } else if (fontSize == 19) {
            webfontSize = 105;
        } else if (fontSize == 21) {
            webfontSize = 110;
        }
        return webfontSize;
    }

    public interface OnLoadFinishListener {
        void onFinish();
    }
}
