package com.obsarex.im.chat.utils;

import android.text.TextUtils;

/**
 * Maps the device locale to the language codes that key a notice's translations. The codes are
 * the ISO 639-1 language codes; the notice text itself is picked by
 * GroupChatSettingActivity.getLocalizedNotice.
 */
public class TranslateLanguageHelper {

    /**
     * The code for the device's language. Android still reports a few languages under their
     * retired codes (Indonesian "in", Hebrew "iw", Yiddish "ji"); they map to the current ones.
     * The country does not change the code.
     */
    public static String getLanguageCode(String country, String language) {
        // A null or empty language gives "".
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        // The retired codes match in lower case, as Locale reports them. Any other code is
        // lower-cased.
        switch (language) {
            case "in":
                return "id";
            case "iw":
                return "he";
            case "ji":
                return "yi";
            default:
                return language.toLowerCase();
        }
    }

    /** The code for a language tag's language part, e.g. "zh" for "zh". */
    public static String getLanguageCodeByTag(String tag) {
        // The country is empty and ignored, and the whole tag is used as the language.
        return getLanguageCode("", tag);
    }
}
