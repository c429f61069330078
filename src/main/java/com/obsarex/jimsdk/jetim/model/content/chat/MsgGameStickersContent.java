/*
 * Holds a game sticker's type, result and status, plus finalResult and finalType. The constructor
 * leaves finalResult and finalType at null and 0 until their setters are called.
 * MessageModelBuilder's buildGameStickers fills the first three through the constructor.
 */
package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * Game sticker (type 21): the game, its 1-based result and its status ("1" once the roll has
 * been shown, "-1" while it still rolls).
 */
public class MsgGameStickersContent extends MsgBaseContent {

    private int gameType;
    private String result;
    /**
     * The status is kept as text, so compare it with string equality against values such as "1"
     * and "-1".
     */
    private String status;
    private String finalResult;
    private int finalType;

    public MsgGameStickersContent(int gameType, String result, String status) {
        this.gameType = gameType;
        this.result = result;
        this.status = status;
    }

    public int getGameType() {
        return gameType;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    public int getFinalType() {
        return finalType;
    }

    public void setFinalType(int finalType) {
        this.finalType = finalType;
    }
}
