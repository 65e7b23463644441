/*
 * Exposes native actions to page script, so the page can open video, image, profile, web and login
 * screens, start sharing, and report its content height. Each screen-opening method reads the
 * context from a weak reference at call time, and several defer their work through
 * HandlerUtils.post. Results reach native code in two ways. Some methods launch activities
 * directly. Others post EventBus events: H5InfoMsg for sharing and WebviewHeightEvent for height,
 * the latter tagged with the docId given earlier through setDocId.
 */
package com.evterio.news.page.newsdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evterio.base.RippleApi;
import com.evterio.base.business.event.WebviewHeightEvent;
import com.evterio.base.router.Router;
import com.evterio.base.service.IService;
import com.evterio.base.service.share.IShare;
import com.evterio.base.service.share.ShareInfo;
import com.evterio.base.utils.HandlerUtils;
import com.evterio.base.utils.UtilsTools;
import com.evterio.base.utils.imageShower.ImageShowerUtil;
import com.evterio.news.R;
import com.evterio.news.event.H5InfoMsg;
import com.evterio.news.model.PrewPicsModel;
import com.evterio.news.page.fullscreen.VideoFullScreenActivity;
import com.evterio.news.page.htmlcontent.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * js桥接类 WebView与JS交互
 */

public class JavaScriptBridge {
    /**
     * Held weakly so the bridge does not by itself keep the context alive; every use calls get()
     * again, which returns null once the context has been collected.
     */
    private WeakReference<Context> contextWR;

    /**
     * Tags each height event so only the view showing this document reacts; until setDocId runs,
     * events carry null.
     */
    private String docId;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public JavaScriptBridge(Context context) {
        contextWR = new WeakReference<>(context);
    }

    @JavascriptInterface
    public void fullScreen(String url, String title) {
        // Does nothing once the context is gone. NO_HISTORY keeps the full-screen player out of
        // the back stack after the user leaves it.
        if (contextWR != null && contextWR.get() != null) {
            Intent videoIntent = new Intent();
            videoIntent.putExtra("title", title);
            videoIntent.putExtra("url", url);
            videoIntent.setClass(contextWR.get(), VideoFullScreenActivity.class);
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            contextWR.get().startActivity(videoIntent);
        }
    }


    /**
     * Both overloads only log, so the page can call isAppInner with or without an argument.
     */
    @JavascriptInterface
    public void isAppInner () {
        Log.d("TAG", "open h5 is in app");
    }

    @JavascriptInterface
    public void isAppInner (String value) {
        Log.d("TAG", "open h5 is in app:" +value);
    }

    @JavascriptInterface
    public void appPreviewImgs (String images) {
        Log.d("TAG", "prewview images: " + images);

        // The JSON carries an image list and a start index; a null model or an empty list ends the
        // call before any viewer is built.
        final PrewPicsModel prewPicsModel = JSON.parseObject(images, PrewPicsModel.class);

        if (prewPicsModel == null ) {
            return;
        }

        if (prewPicsModel.getImags() == null || prewPicsModel.getImags().size() <= 0) {
            return;
        }

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity here, since the viewer is built from one.
                ImageShowerUtil util = new ImageShowerUtil((Activity) contextWR.get());
                util.show(prewPicsModel.getImags(), prewPicsModel.getIndex());
            }
        });

    }

    @JavascriptInterface
    public void toOfficialProfile (String data) {

        Log.d("TAG", "media number info: " + data);

        // The same ofId fills both bundle keys, so the profile screen receives it as media id and
        // as fans id.
        String ofId = JSON.parseObject(data).getString("ofId");

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("MEDIA_NUM_ID", ofId);
                bundle.putString("FANS_ID", ofId);
                Router.launchUserMediaNumDetailActivity(contextWR.get(), bundle);
            }
        });

    }

    @JavascriptInterface
    public void openCommonWeb(String url, String title) {
        WebViewActivity.launch(contextWR.get(), url, title);
    }
    
    @JavascriptInterface
    public void openNewContentDetail(String url) {
        try {
            // The page sends the address URL-encoded; it is decoded as UTF-8 before routing, and
            // if the encoding exception is thrown nothing is opened.
            url = URLDecoder.decode(url, "UTF-8");
            Bundle mBundle = new Bundle();
            mBundle.putString("WEB_URL", url);
            Router.launchWebViewActivity(contextWR.get(), mBundle, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sendShareAction(String url) {
        ShareInfo shareInfo = new ShareInfo();
        // Thumbnail and title are read out of the url itself by key; an empty title falls back to
        // the app name.
        shareInfo.imgUrl = UtilsTools.decodeUrlInfo(url, "thumbnail=");//封面图
        String title = UtilsTools.decodeUrlInfo(url, "title=");
        shareInfo.title = "".equals(title) ? contextWR.get().getString(R.string.app_name) : title; //文章标题
        shareInfo.description = RippleApi.getInstance().getContext().getResources().getString(com.evterio.base.R.string.app_name);
        // The flag is appended with &, so the url is expected to already carry a query string, as
        // the keys read above imply.
        shareInfo.pathUrl = url + "&downloadTips=true"; //H5链接，富媒体连接
        // A new listener with empty callbacks is registered on every call, before sharing starts.
        IService.getService(IShare.class).addShareListener(new IShare.IShareListener() {
            @Override
            public void start(IShare.Platform platform) {

            }

            /**
             * 分享成功
             */
            @Override
            public void onSuccess(IShare.Platform platform, ShareInfo info) {

            }

            /**
             * 分享取消
             */
            @Override
            public void onCancel() {

            }

            /**
             * 分享失败
             */
            @Override
            public void onError() {

            }
        });
        IService.getService(IShare.class).share((Activity) contextWR.get(), shareInfo);
    }

    /**
     * js调用的分享功能，统一由native进行下一步处理
     * @param data 从H5传进来的json字符串
     */
    @JavascriptInterface
    public void appShare(String data) {
        EventBus.getDefault().post(new H5InfoMsg(data)); //EventBus 通知js调用的方法
    }

    /**
     * js调用登陆功能
     */
    @JavascriptInterface
    public void login() {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                Router.ACTION_LOGIN_TYPE = true;
                Router.launchLoginActivity(contextWR.get());
            }
        });
    }

    @JavascriptInterface
    public void getWebviewHeight(String data) {
        // Expects a body such as {"index": 640}. A missing key posts nothing, and the value is in
        // dp, which the receiving view converts to pixels.
        JSONObject json = JSON.parseObject(data);
        if (json == null) {
            return;
        }
        if (json.containsKey("index")) {
            int height = json.getInteger("index");

            WebviewHeightEvent event = new WebviewHeightEvent();
            event.height = height;
            // The docId lets NewDetailWebView ignore heights reported by other detail pages.
            event.docId = docId;

            EventBus.getDefault().post(event);
        }
    }

}
