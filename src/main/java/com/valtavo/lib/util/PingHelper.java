package com.valtavo.lib.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/**
 * Measures the time to open a TCP connection to each address in turn, on the calling thread.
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
            try (Socket socket = new Socket()) {
                URL parsed = new URL(url);
                int port = parsed.getPort() != -1 ? parsed.getPort() : parsed.getDefaultPort();
                socket.connect(new InetSocketAddress(parsed.getHost(), port), TIMEOUT_MS);
                listener.onPingSuccess(url, System.currentTimeMillis() - start);
            } catch (Exception e) {
                listener.onPingFailed(url, String.valueOf(e.getMessage()));
            }
        }
    }
}
