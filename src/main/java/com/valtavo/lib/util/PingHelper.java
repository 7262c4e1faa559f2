/*
 * Opens an HTTP connection to each URL in list order and waits for the status code. It reports
 * either the elapsed milliseconds or the exception message to the listener. The caller is blocked
 * for up to the connect and read timeouts per address.
 */
package com.valtavo.lib.util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Measures the time each address takes to answer an HTTP request, in turn, on the calling thread.
 */
public class PingHelper {
    public static final int TIMEOUT_MS = 3000;

    public interface PingListener {
        void onPingSuccess(String url, long ms);

        void onPingFailed(String url, String reason);
    }

    public void pingAll(List<String> urls, PingListener listener) {
        for (String url : urls) {
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Any status code counts as success; only an exception, such as a timeout after
                // 3000 ms, counts as a failure.
                connection.getResponseCode();
                connection.disconnect();
                listener.onPingSuccess(url, System.currentTimeMillis() - start);
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null".
                listener.onPingFailed(url, String.valueOf(e.getMessage()));
            }
        }
    }
}
