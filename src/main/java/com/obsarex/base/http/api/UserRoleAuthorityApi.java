package com.obsarex.base.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The rights the user's role grants for uploads.
 */
public class UserRoleAuthorityApi implements IRequestApi {

    private String userUid;

    @Override
    public String getApi() {
        return "user/role/authority";
    }

    public UserRoleAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Either item is null when the response leaves it out, so check it before calling getValue.
     */
    public static class UserRoleAuthorityBean {
        /** Sending files. */
        private AuthorityItem upFile;
        /** Sending images and videos. */
        private AuthorityItem upImageVideoFile;

        public AuthorityItem getUpFile() {
            return upFile;
        }

        public AuthorityItem getUpImageVideoFile() {
            return upImageVideoFile;
        }
    }

    /**
     * One right; only the value "true" grants it.
     */
    public static class AuthorityItem {
        /**
         * This is a String, so compare it with "true" as text. A missing item or a null value also
         * means not granted.
         */
        private String value;

        public String getValue() {
            return value;
        }
    }
}
