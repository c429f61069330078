/*
 * Holds one side's open switch, its chosen channel and language (each as a code plus a shown name)
 * and the server's id. TranslateManager stores it as JSON by these field names, so renaming a
 * field loses stored settings.
 */
package com.obsarex.base.translate;

/**
 * One side (receive or send) of a chat's translation settings. Empty strings mean "not chosen".
 */
public class TranslateEntity {

    /**
     * False by default, so a side never set stays closed.
     */
    private boolean openTranslate;
    private String translateChannelCode = "";
    private String translateChannelName = "";
    private String translateLanguageCode = "";
    private String translateLanguageName = "";
    /**
     * Has no setter; it gets a value only when Gson reads one from stored JSON.
     */
    private String translateId;

    public boolean isOpenTranslate() {
        return openTranslate;
    }

    public void setOpenTranslate(boolean openTranslate) {
        this.openTranslate = openTranslate;
    }

    public String getTranslateChannelCode() {
        return translateChannelCode;
    }

    public void setTranslateChannelCode(String translateChannelCode) {
        this.translateChannelCode = translateChannelCode;
    }

    public String getTranslateChannelName() {
        return translateChannelName;
    }

    public void setTranslateChannelName(String translateChannelName) {
        this.translateChannelName = translateChannelName;
    }

    public String getTranslateLanguageCode() {
        return translateLanguageCode;
    }

    public void setTranslateLanguageCode(String translateLanguageCode) {
        this.translateLanguageCode = translateLanguageCode;
    }

    public String getTranslateLanguageName() {
        return translateLanguageName;
    }

    public void setTranslateLanguageName(String translateLanguageName) {
        this.translateLanguageName = translateLanguageName;
    }

    /** The server's id of these settings; null until the server has given one. */
    public String getTranslateId() {
        return translateId;
    }
}
