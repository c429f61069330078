package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Translates a text through a channel into a language; answers the translated text (String).
 * Code 40056: the channel is not available; 40422: the user's translation quota is used up.
 */
public class TranslateTextApi implements IRequestApi {

    /**
     * uid is the user whose quota code 40422 refers to.
     */
    private String uid;
    /**
     * MessageTranslateManage fills both codes from one TranslateEntity, and text is sent as typed.
     */
    private String channelCode;
    private String languageCode;
    private String text;

    @Override
    public String getApi() {
        return "translate/text";
    }

    public TranslateTextApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public TranslateTextApi setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public TranslateTextApi setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public TranslateTextApi setText(String text) {
        this.text = text;
        return this;
    }
}
