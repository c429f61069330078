package com.obsarex.im.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker package of the user, one page of the emoji panel from position 2 on.
 */
public class BigEmojiPackage extends EmojiPackage {
    private PackageInfo packageInfo;

    public BigEmojiPackage(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        // A null package gets an empty id instead of a null one, since pages are found again by
        // id.
        this.id = packageInfo == null ? "" : packageInfo.getId();
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * The package as the backend sends it.
     */
    public static class PackageInfo {
        private String id;
        private String name;
        private String iconUrl;
        /**
         * Starts empty, but the answer can set it to null, hence the check in getStickers.
         */
        private List<StickersBean> stickers = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public List<StickersBean> getStickers() {
            // A fresh list is returned for null and is not stored, so adding to it changes nothing
            // here.
            return stickers == null ? new ArrayList<>() : stickers;
        }
    }
}
