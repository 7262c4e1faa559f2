/*
 * Unit tests of the util helpers: the DateUtils time windows, PingHelper.pingAll against a local
 * HttpServer that answers after 160 ms and a port with no listener, the PingUtils limits that turn
 * a time in milliseconds into a Signal, and ErrorHelper.parseError on retrofit errors.
 */
package com.valtavo.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtavo.lib.data.pojo.Signal;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Response;

/** The rules the banner, reward, session-time, ping and activation-error jobs rest on. */
public class HelperRulesTest {

    @Test
    public void dateRules() {
        // Taken once, so every window below is measured from the same moment.
        long now = System.currentTimeMillis();
        assertFalse(DateUtils.isNewDay(now));
        assertTrue(DateUtils.isNewDay(now - 2 * DateUtils.DAY));
        assertTrue(DateUtils.isNewDay(0));
        assertTrue(DateUtils.isDaysPassed(2, now - 3 * DateUtils.DAY));
        assertFalse(DateUtils.isDaysPassed(2, now - DateUtils.DAY));
        // So the recent limit lies between one minute and two hours, and the expired limit between
        // one and 25 hours.
        assertTrue(DateUtils.isRecent(now - 60_000));
        assertFalse(DateUtils.isRecent(now - 2 * DateUtils.HOUR));
        assertFalse(DateUtils.isExpired(now - DateUtils.HOUR));
        assertTrue(DateUtils.isExpired(now - 25 * DateUtils.HOUR));
    }

    @Test
    public void pingResultsBecomeSignals() throws Exception {
        List<String> events = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // The delay puts the measured time at 160 ms or more, above the FAST limit, since
                // 149 ms is FAST and 150 ms is MEDIUM.
                Thread.sleep(160);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Opening and then closing a socket on port 0 yields a free port with no listener, so
            // the second ping is refused.
            ServerSocket closed = new ServerSocket(0);
            closed.close();
            // The expected list needs both results reported before pingAll returns, with the slow
            // success ahead of the quicker failure.
            new PingHelper().pingAll(Arrays.asList("http://127.0.0.1:" + server.getAddress().getPort(), "http://127.0.0.1:" + closed.getLocalPort()),
                    new PingHelper.PingListener() {
                        @Override
                        public void onPingSuccess(String url, long ms) {
                            // the answer took at least 160 ms, so it is no FAST signal
                            events.add("ok " + (ms >= 160 && PingUtils.signalFromPing(ms) != Signal.FAST));
                        }

                        @Override
                        public void onPingFailed(String url, String reason) {
                            events.add("failed " + PingUtils.signalFromPing(999));
                        }
                    });
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("ok true", "failed SLOW"), events);
        assertEquals(Signal.FAST, PingUtils.signalFromPing(149));
        assertEquals(Signal.MEDIUM, PingUtils.signalFromPing(150));
        assertEquals(Signal.SLOW, PingUtils.signalFromPing(400));
    }

    @Test
    public void errorBodyIsParsedOnlyFromHttpErrors() {
        ResponseBody body = ResponseBody.create(MediaType.get("application/json"), "{\"error\":\"Code not found\"}");
        assertEquals("Code not found", ErrorHelper.parseError(new HttpException(Response.error(404, body))).getError());
        ResponseBody html = ResponseBody.create(MediaType.get("text/html"), "<html>");
        assertNull(ErrorHelper.parseError(new HttpException(Response.error(502, html))));
        // A non-HTTP exception has no error body, so it gives null, as does an HTML body that is
        // not the JSON error form.
        assertNull(ErrorHelper.parseError(new java.io.IOException("offline")));
    }
}
