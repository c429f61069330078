package com.obsarex.im.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in the message list, in the device's time zone.
 */
public class TimeFormatUtil {

    /** The time of day, e.g. "09:05". */
    public static String formatTime(long millis) {
        // A new formatter on each call, so no SimpleDateFormat, which is not thread-safe, is
        // shared.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** The small send time inside a bubble, e.g. "09:05". */
    public static String formatSendTime(long millis) {
        return formatTime(millis);
    }

    /** The date, e.g. "2024/03/01". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(millis));
    }

    /** A remaining time counted down in seconds, e.g. "05:09", "1:05:09" or "2d 01:05:09". */
    public static String formatDuration(long millis) {
        // Parts of a second are dropped. E.g. 90,309,000 ms is 90,309 s: 1 day, 1 h, 5 min, 9 s,
        // giving "1d 01:05:09". Under a day the hours are unpadded ("1:05:09").
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds / 3600 % 24;
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
        if (days > 0) {
            return String.format(Locale.US, "%dd %02d:%s", days, hours, time);
        }
        return hours > 0 ? hours + ":" + time : time;
    }
}
