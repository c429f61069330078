package com.obsarex.jimsdk.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Objects;

/**
 * The translation channels the app may use, each with the languages it translates into.
 */
public class TranslateGetChannelAndLanguageListApi implements IRequestApi {

    /**
     * HttpEngine posts the whole object as JSON, so this field is the request body.
     */
    private String appId;

    @Override
    public String getApi() {
        // Appended to the base URL as it stands.
        return "translate/channel/list";
    }

    public TranslateGetChannelAndLanguageListApi setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * One channel. Equal when the channel id is, so a probe holding only the id finds its entry.
     */
    public static class Response {

        private String channelId;
        private String channelName;
        private List<LangTableDTO> langTable;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public List<LangTableDTO> getLangTable() {
            return langTable;
        }

        @Override
        public boolean equals(Object o) {
            // Only the id counts: name and language table are ignored, and two channels with no id
            // are equal.
            return o instanceof Response && Objects.equals(channelId, ((Response) o).channelId);
        }

        @Override
        public int hashCode() {
            // Follows equals, so sets and maps match a channel by its id alone.
            return Objects.hashCode(channelId);
        }

        public static class LangTableDTO {

            private String langCode;
            private String langName;

            public String getLangCode() {
                return langCode;
            }

            public String getLangName() {
                return langName;
            }
        }
    }
}
