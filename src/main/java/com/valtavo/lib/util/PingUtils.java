package com.valtavo.lib.util;

import com.valtavo.lib.data.pojo.Signal;

import javax.inject.Inject;

/**
 * Turns a ping time in milliseconds into a signal level.
 */
public class PingUtils {

    @Inject
    public PingUtils() {
    }

    public static Signal signalFromPing(float ms) {
        // E.g. 149 ms is FAST, 150 to 399 is MEDIUM, and 400 and up is SLOW.
        if (ms < 150) return Signal.FAST;
        if (ms < 400) return Signal.MEDIUM;
        return Signal.SLOW;
    }
}
