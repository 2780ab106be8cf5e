/*
 * Formats a millisecond time as text in the device's default time zone.
 */
package com.fenralia.haofang.statsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatDateUtil {

    public static String getDateString(long timeMillis, String pattern) {
        // A new formatter per call means threads share no SimpleDateFormat; Locale.US fixes the
        // digits and names.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }
}
