/*
 * Read-only holder of the translation defaults for each direction, receive and send. Each
 * direction has a channel and a target language, and each of those has a companion name field. It
 * has getters only and no setters, so its values arrive through the fields themselves.
 */
package com.obsarex.im.chat.bean;

/**
 * The user's default translation settings, which new chats start from: a channel and a target
 * language for each side.
 */
public class DefaultTranslateConfigBean {

    private String receiveChannel;
    private String receiveChannelName;
    private String receiveTargetLang;
    private String receiveTargetLangName;
    /**
     * The send side mirrors the receive side field for field.
     */
    private String sendChannel;
    private String sendChannelName;
    private String sendTargetLang;
    private String sendTargetLangName;

    public String getReceiveChannel() {
        return receiveChannel;
    }

    public String getReceiveChannelName() {
        return receiveChannelName;
    }

    public String getReceiveTargetLang() {
        return receiveTargetLang;
    }

    public String getReceiveTargetLangName() {
        return receiveTargetLangName;
    }

    public String getSendChannel() {
        return sendChannel;
    }

    public String getSendChannelName() {
        return sendChannelName;
    }

    public String getSendTargetLang() {
        return sendTargetLang;
    }

    public String getSendTargetLangName() {
        return sendTargetLangName;
    }
}
