package com.obsarex.jimsdk.model;

/**
 * The server's start-up configuration of the app.
 */
public class BootInfo {
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /** Server switches, with the server's field names. */
    public static class ConfigInfo {
        private String oss_config_type;

        /** Which object storage uploads go to; "0" the default one. */
        public String getOss_config_type() {
            return oss_config_type;
        }
    }
}
