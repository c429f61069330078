package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Recommends a friend: the server sends the friend's card to each target chat.
 */
public class RecommendFriendApi implements IRequestApi {

    private String userUid;
    private String recommendId;
    private List<Request> targets;

    @Override
    public String getApi() {
        return "friend/recommend";
    }

    public RecommendFriendApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /** The user id of the friend whose card is sent. */
    public RecommendFriendApi setRecommendId(String recommendId) {
        this.recommendId = recommendId;
        return this;
    }

    public RecommendFriendApi setTargets(List<Request> targets) {
        this.targets = targets;
        return this;
    }

    /** A target chat. */
    public static class Request {
        /**
         * Final and set only by the constructor. There are no getters; the values are read only
         * when the request is sent.
         */
        private final String peerUid;
        /**
         * false means a one-to-one chat.
         */
        private final boolean isGroup;

        public Request(String peerUid, boolean isGroup) {
            this.peerUid = peerUid;
            this.isGroup = isGroup;
        }
    }

    /** How many chats received the card. */
    public static class Response {
        /**
         * Filled by field name from the answer, e.g. 3 when three chats got the card.
         */
        private int sent;
    }
}
