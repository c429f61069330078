// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time on the server clock. The in-memory server shares this process's clock.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentServerTime() {
        return System.currentTimeMillis();
    }

    /** Epoch ms of a server time: digits (epoch ms) or "yyyy-MM-dd HH:mm:ss"; 0 if unreadable. */
    public static long toMillis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
