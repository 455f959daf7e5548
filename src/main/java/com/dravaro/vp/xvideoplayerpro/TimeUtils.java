/*
 * Formats a millisecond count given as text into a clock-style duration.
 */
package com.dravaro.vp.xvideoplayerpro;

import java.util.Locale;

public class TimeUtils {

    /**
     * Takes milliseconds as text. For example, "65000" gives "01:05" and "3725000" gives "1:02:05".
     */
    public static String formatMillis(String millis) {
        // Integer division drops the milliseconds, so 65999 counts as 65 seconds; text that is not
        // a whole number throws NumberFormatException.
        long totalSeconds = Long.parseLong(millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        // Hours are not wrapped, so 90000000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;

        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
