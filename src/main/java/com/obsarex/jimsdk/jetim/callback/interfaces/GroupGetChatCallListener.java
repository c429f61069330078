package com.obsarex.jimsdk.jetim.callback.interfaces;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;

/**
 * The group's ongoing call, on the main thread; content is null when there is none.
 */
public interface GroupGetChatCallListener {

    void onSuccess(boolean fromMe, MsgBizCallContent content);

    /**
     * Called instead of onSuccess when the lookup fails.
     */
    void onFail(int code, String msg);
}
