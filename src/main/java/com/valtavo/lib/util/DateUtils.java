package com.valtavo.lib.util;

import java.util.Calendar;

/**
 * Time rules on stored millisecond timestamps; a timestamp of 0 means never, which counts as
 * long ago.
 */
public class DateUtils {
    /**
     * 3,600,000 ms; DAY is 86,400,000 ms. The L keeps the product a long.
     */
    public static final long HOUR = 60 * 60 * 1000L;
    public static final long DAY = 24 * HOUR;

    /** A saved session time is kept for one day. */
    public static boolean isExpired(long time) {
        return isDaysPassed(1, time);
    }

    /** Ping results younger than an hour are still shown. */
    public static boolean isRecent(long time) {
        return System.currentTimeMillis() - time < HOUR;
    }

    public static boolean isDaysPassed(int days, long time) {
        // Long arithmetic, e.g. 2 days = 172,800,000 ms. A time of 0 always counts as passed.
        return System.currentTimeMillis() - time >= days * DAY;
    }

    /** True when the time lies on another calendar day than today. */
    public static boolean isNewDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        // Compared in the device's current time zone, so 23:59 and 00:01 count as different days.
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    /** A set stamped on an earlier day is outdated. */
    public static boolean isOutdated(long time) {
        return isNewDay(time);
    }
}
