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
}
