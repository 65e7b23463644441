/*
 * Loads one page of collected items on a new thread and parses the reply as JSON objects. The
 * resulting list, tagged with its page number, goes to the listener on the main thread.
 */
package com.evterio.usercenter.collection;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evterio.base.service.IService;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.base.ui.recyclerextension.BaseRecyclerViewFragment;
import com.evterio.base.utils.HandlerUtils;
import com.evterio.base.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for pages of the signed-in user's collected items.
 */
public class CollectionApi {
    private Listener listener;

    public interface Listener {
        void onResult(int page, List<JSONObject> dataList);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Answers that page of the items of that type on the main thread; a failure answers an empty
     * page.
     */
    public void queryCollectionList(final int page, String type) {
        // Example: page 2 of type "a b" requests collection/list?userId=<encoded
        // id>&type=a%20b&page=2&pageSize= followed by PAGE_SIZE.
        final String path = "collection/list?userId=" + Uri.encode(IService.getService(IUserData.class).getUserId())
                + "&type=" + Uri.encode(type) + "&page=" + page + "&pageSize=" + BaseRecyclerViewFragment.PAGE_SIZE;
        new Thread(() -> {
            List<JSONObject> list = new ArrayList<>();
            try {
                list = JSON.parseArray(HttpUtils.request(path, null), JSONObject.class);
            } catch (Exception e) {
                Log.e("CollectionApi", "cannot load " + path, e);
            }
            // A final copy is needed because the lambda cannot capture list, which is reassigned
            // inside the try.
            final List<JSONObject> result = list;
            // setListener must be called before any query, since the listener is used here without
            // a null check.
            HandlerUtils.post(() -> listener.onResult(page, result));
        }).start();
    }
}
