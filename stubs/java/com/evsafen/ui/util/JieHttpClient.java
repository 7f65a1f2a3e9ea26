// Stand-in for the maker's framework (not served by any registry), written from this app's calls.
package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

import com.evsafen.ui.handler.JieResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A GET off the main thread; the body, or the error, is handed back on the main thread. */
public class JieHttpClient {

    /**
     * Setting: the system property "jie.http.host" (e.g. http://127.0.0.1:8080) sends every
     * request to that host instead, path and query kept.
     */
    public static final String HOST_PROPERTY = "jie.http.host";

    public static void get(String url, JieResponse response) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(hosted(url)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    mainHandler.post(() -> response.onSuccess(body));
                }
            } catch (IOException e) {
                mainHandler.post(() -> response.onFailure(e.toString()));
            }
        }).start();
    }

    private static String hosted(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        return host == null ? url : host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
