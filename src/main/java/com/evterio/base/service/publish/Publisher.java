/*
 * Turns a PublishInfo into JSON, adds each picture file from source Base64-encoded in an images
 * array, and posts the result to the feedback path.
 */
package com.evterio.base.service.publish;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evterio.base.model.PublishInfo;
import com.evterio.base.utils.HttpUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a publication (feedback included) with the bytes of each picked picture to the server.
 */
public class Publisher implements IPublish {
    @Override
    public void startPublish(final PublishInfo info) {
        // The file reads and the request run on a new thread, so startPublish returns at once and
        // never blocks the caller.
        new Thread(() -> {
            JSONObject json = (JSONObject) JSON.toJSON(info);
            JSONArray images = new JSONArray();
            try {
                for (String path : info.source) {
                    try (InputStream in = new FileInputStream(path)) {
                        // NO_WRAP keeps each encoded picture as one string with no line breaks.
                        images.add(Base64.encodeToString(HttpUtils.readAll(in), Base64.NO_WRAP));
                    }
                }
                json.put("images", images);
                HttpUtils.request("feedback", json.toJSONString());
            } catch (IOException e) {
                // A read or request failure is only logged; the caller is not told.
                Log.e("Publisher", "publish failed", e);
            }
        }).start();
    }
}
