/*
 * Sends requests to the server whose base URL the server_url setting holds, falling back to
 * DEFAULT_SERVER_URL when that setting is empty. request works synchronously, and post wraps it in
 * a background thread that logs errors. readAll drains a stream into bytes and is also used by
 * Publisher for picture files.
 */
package com.evterio.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.evterio.base.manager.sp.SpManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks JSON to the app's server, whose address the server_url setting gives.
 */
public class HttpUtils {
    public static final String SERVER_URL_KEY = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

    /**
     * POSTs body as JSON, or GETs when body is null; answers the response text. Call it off the
     * main thread.
     */
    public static String request(String path, String body) throws IOException {
        String base = SpManager.getInstance().get(SERVER_URL_KEY);
        // The path is appended as is, so the stored base must end in '/': base B/ and path
        // log/action give B/log/action.
        URL url = new URL((TextUtils.isEmpty(base) ? DEFAULT_SERVER_URL : base) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // A null body leaves the default GET with no request body.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Any status outside 200-299 throws: 404 / 100 is 4, while 204 / 100 is 2 and passes.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    /**
     * POSTs body on a background thread; a failure is logged.
     */
    public static void post(final String path, final String body) {
        new Thread(() -> {
            try {
                request(path, body);
            } catch (IOException e) {
                Log.e("HttpUtils", "POST " + path + " failed", e);
            }
        }).start();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
