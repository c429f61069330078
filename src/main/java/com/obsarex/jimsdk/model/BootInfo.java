package com.obsarex.jimsdk.model;

/**
 * The server's start-up configuration (stored by SpManager).
 */
public class BootInfo {

    /**
     * Null until set, because no default object is created; check it before reading any switch.
     */
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /** Server switches, with the server's field names. */
    public static class ConfigInfo {

        /**
         * The names follow the server's fields, underscores and spelling included; renaming one
         * stops it from being filled.
         */
        private int onlyAllowAdminViewGroupPersonCount;
        /**
         * Starts at 1, so calls stay offered when the value is never set; the other switches start
         * at 0 or null.
         */
        private int enableAudioAndVideoCalls = 1;
        private String oss_config_type;
        private String video_source_config;
        private int groupMangerMessageRecallTime;
        private long messageRecallTimeMilli;

        /** 1: only the group's owner and admins see its member count. */
        public int getOnlyAllowAdminViewGroupPersonCount() {
            return onlyAllowAdminViewGroupPersonCount;
        }

        /** 1: voice and video calls are offered in chats. */
        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        /** Which object storage uploads go to; "0" the default one. */
        public String getOss_config_type() {
            return oss_config_type;
        }

        /** The source of group calls' video; "0" the default one. */
        public String getVideo_source_config() {
            return video_source_config;
        }

        /** 1: a group's owner and admins may recall other members' messages. */
        public int getGroupMangerMessageRecallTime() {
            return groupMangerMessageRecallTime;
        }

        /** How long after sending a message may be recalled, in ms; 0: never. */
        public long getMessageRecallTimeMilli() {
            return messageRecallTimeMilli;
        }
    }
}
