/*
 * Request for a forward pre-check: the sender, one Body per target chat and the message count go
 * up, and the answer is read as Response items. Each Response pairs a DialogInfoDTO with an
 * ExceptionInfoDTO. The DialogInfoDTO names the refusing target with the same peerUid, type, name
 * and avatar as its Body. The ExceptionInfoDTO holds the code and texts of the refusal, so the
 * caller can match refusals back to the chosen targets by peerUid.
 */
package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Asks the server, before a forward, whether each target chat accepts it. The answer lists only the
 * targets that refuse, each with the reason; an empty list lets the forward go.
 */
public class MessageForwardPreCheckApi implements IRequestApi {

    private String userUid;
    private List<Body> dialogs;
    private int msgCount;

    @Override
    public String getApi() {
        return "message/forward/preCheck";
    }

    public MessageForwardPreCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Body's setters return void, unlike this chained builder, so each target is filled by
     * separate calls before the list is handed over. The list is stored as the same reference, not
     * copied.
     */
    public MessageForwardPreCheckApi setDialogs(List<Body> dialogs) {
        this.dialogs = dialogs;
        return this;
    }

    /** How many messages each target will receive. */
    public MessageForwardPreCheckApi setMsgCount(int msgCount) {
        // This is an int that stays 0 when the setter is never called.
        this.msgCount = msgCount;
        return this;
    }

    /** One target chat; dialogType 1 is a group, 0 a one-to-one chat. */
    public static class Body {
        private String peerUid;
        private int dialogType;
        private String name;
        private String avatar;

        public void setPeerUid(String peerUid) {
            this.peerUid = peerUid;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /** A target that refuses the forward, and why. */
    public static class Response {
        /**
         * Both parts are plain fields with getters and setters, so a Response can be filled on the
         * device as well as read from the answer.
         */
        private DialogInfoDTO dialogInfo;
        private ExceptionInfoDTO exceptionInfo;

        public DialogInfoDTO getDialogInfo() {
            return dialogInfo;
        }

        public void setDialogInfo(DialogInfoDTO dialogInfo) {
            this.dialogInfo = dialogInfo;
        }

        public ExceptionInfoDTO getExceptionInfo() {
            return exceptionInfo;
        }

        public void setExceptionInfo(ExceptionInfoDTO exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
        }

        /**
         * It carries the same four fields as Body, and getPeerUid is the key that ties a refusal
         * back to a chosen target.
         */
        public static class DialogInfoDTO {
            private String peerUid;
            private int dialogType;
            private String name;
            private String avatar;

            public String getPeerUid() {
                return peerUid;
            }

            public void setPeerUid(String peerUid) {
                this.peerUid = peerUid;
            }

            public void setDialogType(int dialogType) {
                this.dialogType = dialogType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /** code -9999 is a refusal made on the device (sending too often). */
        public static class ExceptionInfoDTO {
            /**
             * This is an int that stays 0 when unset. -9999 is the one value this file gives a
             * meaning.
             */
            private int code;
            private String errorMsg;
            private String errorDesc;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public void setErrorMsg(String errorMsg) {
                this.errorMsg = errorMsg;
            }

            public void setErrorDesc(String errorDesc) {
                this.errorDesc = errorDesc;
            }
        }
    }
}
