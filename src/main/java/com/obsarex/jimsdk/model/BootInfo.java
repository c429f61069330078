package com.obsarex.jimsdk.model;

/**
 * The server's start-up configuration (stored by SpManager).
 */
public class BootInfo {

    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /** Server switches, with the server's field names. */
    public static class ConfigInfo {

        private int onlyAllowAdminViewGroupPersonCount;
        private int enableAudioAndVideoCalls = 1;
        private String oss_config_type;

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
    }
}
