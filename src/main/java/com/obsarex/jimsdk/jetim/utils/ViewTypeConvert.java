package com.obsarex.jimsdk.jetim.utils;

/**
 * The RecyclerView view type of a message row: its message type, plus OFFSET for a message the
 * user sent. A received message's view type is its message type.
 */
public class ViewTypeConvert {

    private static final int OFFSET = 10000;

    /** direction 1: sent by the user; 0: received. */
    public static int toViewType(int direction, int messageType) {
        return direction == 1 ? messageType + OFFSET : messageType;
    }

    public static int getDirection(int viewType) {
        // The split is at 5000. For example, toViewType(1, 5) gives 10005, which reads back as
        // direction 1, type 5.
        return viewType >= OFFSET / 2 ? 1 : 0;
    }

    public static int getMessageType(int viewType) {
        return getDirection(viewType) == 1 ? viewType - OFFSET : viewType;
    }
}
