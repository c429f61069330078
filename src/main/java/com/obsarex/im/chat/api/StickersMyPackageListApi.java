package com.obsarex.im.chat.api;

import com.hjq.http.config.IRequestApi;

/**
 * The sticker packages a user has added, as BigEmojiPackage.PackageInfo items.
 */
public class StickersMyPackageListApi implements IRequestApi {

    /**
     * Each answered PackageInfo can be wrapped in a BigEmojiPackage to become one page of the
     * emoji panel.
     */
    private String userUid;

    @Override
    public String getApi() {
        return "stickers/package/mine";
    }

    public StickersMyPackageListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
