package com.obsarex.jimsdk.db.entity;

/**
 * A message saved for sending: its chat and client seq.
 */
public class MessageTempEntity {

    /**
     * The pair is the message_temp primary key; neither may be null.
     */
    private final String chatId;
    private final String clientSeq;

    public MessageTempEntity(String chatId, String clientSeq) {
        this.chatId = chatId;
        this.clientSeq = clientSeq;
    }

    public String getChatId() {
        return chatId;
    }

    public String getClientSeq() {
        return clientSeq;
    }
}
