package com.obsarex.jimsdk.language;

import java.util.Locale;

/**
 * The app's display language.
 */
public class MultiLanguageUtil {

    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The language the user chose for the app: 0 follows the system, 1 and 2 are the Chinese
     * variants, others the other languages. The app has no language setting, so it follows the
     * system.
     */
    public int getLanguageType() {
        return 0;
    }

    /** 1 simplified Chinese, 2 traditional Chinese, 3 any other language (from the locale). */
    public int getLanguageCode() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return 3;
        }
        String country = locale.getCountry();
        // Only the country decides: zh_CN or bare zh gives 1, zh_HK gives 2, and en_US gives 3
        // from the check above.
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 2 : 1;
    }
}
