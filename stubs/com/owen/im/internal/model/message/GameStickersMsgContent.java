// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal.model.message;

public class GameStickersMsgContent {
    private int gameType;
    private String result;
    private String status;

    public static GameStickersMsgContent obtain(int gameType, String result, String status) {
        GameStickersMsgContent content = new GameStickersMsgContent();
        content.gameType = gameType;
        content.result = result;
        content.status = status;
        return content;
    }
}
