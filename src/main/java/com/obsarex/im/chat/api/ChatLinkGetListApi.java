/*
 * Request for a chat's shortcut links. The setters fill the parameters and chain, getApi gives the
 * path, and the answer parses into Response, which holds the links and the settings flag. Each
 * ChatLinkDTO carries what one link button needs.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The shortcut links of a chat's link bar, and whether the bar shows its settings entry.
 */
public class ChatLinkGetListApi implements IRequestApi {

    /**
     * Identifies the asking user; together with chatId and chatType, these fields are the
     * request's parameters.
     */
    private String userUid;
    private String chatId;
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/list";
    }

    public ChatLinkGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** 2 for a group, 1 for a single chat. */
    public ChatLinkGetListApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    /**
     * Nothing here gives linkList a default, so a missing list stays null and must be checked
     * before iterating.
     */
    public static class Response {

        private List<ChatLinkDTO> linkList;
        /**
         * False when absent from the answer, which is the Java default.
         */
        private boolean showSetting;

        public List<ChatLinkDTO> getLinkList() {
            return linkList;
        }

        public boolean isShowSetting() {
            return showSetting;
        }
    }

    public static class ChatLinkDTO {

        /**
         * The id that the link's delete and save requests take as linkId.
         */
        private String id;
        private String name;
        private String url;
        /**
         * Shown next to the link's name; url is the link's target.
         */
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }
    }
}
