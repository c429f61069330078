package com.obsarex.base.helper;

/**
 * Cleans typed text before it is sent: control characters other than line breaks and tabs are
 * dropped, since "\u000b" separates the mentions in a stored text.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isISOControl(c) || c == '\n' || c == '\t') {
                out.append(c);
            }
        }
        return out.toString();
    }
}
