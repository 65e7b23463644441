/*
 * Connects a web page's file input to the PictureSelector gallery and drives a ProgressView from
 * the page's load progress. onShowFileChooser keeps the page's callback and opens the gallery for
 * one item with request code 0. onActivityResult then hands the picked path back as a one-element
 * Uri array, or hands back null on any other outcome. Progress below 100 is drawn on the bar, and
 * 100 hides it.
 */
package com.evterio.news.page.htmlcontent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.evterio.news.widget.ProgressView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理文件选择和加载进度
 */
public class OpenFileWebChromeClient extends WebChromeClient {
    private ProgressView progressView;
    Activity mContext;
    public ValueCallback<Uri> mFilePathCallback;
    public ValueCallback<Uri[]> mFilePathCallbacks;

    /**
     * Passed to the gallery as the preselected items, then replaced by the picked list and emptied
     * after a pick, so each later chooser opens with nothing preselected.
     */
    private List<LocalMedia> mPhotoList;

    public OpenFileWebChromeClient(Activity context, ProgressView progressView) {
        mContext = context;
        this.progressView = progressView;
        mPhotoList = new ArrayList<>();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallbacks,
                                     FileChooserParams fileChooserParams) {
        // Kept until onActivityResult answers it; returning true below tells the WebView that the
        // app will call it later.
        mFilePathCallbacks = filePathCallbacks;

        // Request code 0 must match the check in onActivityResult, and maxSelectNum(1) is why only
        // the first result is read there.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(1)
                    .selectionMedia(mPhotoList)
                    .forResult(0);

        return true;
    }

    //进度条
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Not a WebChromeClient callback, so the host activity has to forward its activity results
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                mPhotoList = PictureSelector.obtainMultipleResult(data);

                Uri result = Uri.parse(mPhotoList.get(0).getPath());

                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(result);
                }

                if (mFilePathCallbacks != null) {
                    mFilePathCallbacks.onReceiveValue(new Uri[]{result});
                }

                // Cleared right after answering, so the null answer below is skipped for a
                // successful pick.
                mFilePathCallback = null;
                mFilePathCallbacks = null;
                mPhotoList.clear();
            }
        }

        // Reached on cancel, or on OK with another request code, so the page's pending choice ends
        // with null instead of a file.
        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(null);
            mFilePathCallbacks = null;
        }

        if (mFilePathCallbacks != null) {
            mFilePathCallbacks.onReceiveValue(new Uri[1]);
        }

    }
}
