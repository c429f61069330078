package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * All pinned messages of a group, newest first.
 */
public class GroupMsgTopListApi implements IRequestApi {

    private String userUid;
    private String chatId;

    @Override
    public String getApi() {
        return "group/msg/top/list";
    }

    public GroupMsgTopListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /** The group's id. */
    public GroupMsgTopListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /**
     * A pinned message as the chat screens show it: how it is pinned and the message.
     */
    public static class MsgTopBean {

        /**
         * Both fields are final, so a bean never changes after creation; topType may be null, and
         * unboxing it then throws.
         */
        private final Integer topType;
        private final MessageModel message;

        public MsgTopBean(Integer topType, MessageModel message) {
            this.topType = topType;
            this.message = message;
        }

        public Integer getTopType() {
            return topType;
        }

        public MessageModel getMessage() {
            return message;
        }
    }
}
