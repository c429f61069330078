/*
 * Turns each group call or group notice request into a task object that is handed to
 * ThreadManager. Each method returns at once, and the result reaches the caller only through the
 * listener given. The class keeps no state beyond its single instance, and how submitted tasks are
 * ordered against one another depends on ThreadManager.
 */
package com.obsarex.im.chat.utils;

import com.obsarex.im.chat.task.GroupGetChatCallTask;
import com.obsarex.im.chat.task.GroupGetForbidTask;
import com.obsarex.im.chat.task.GroupNoticeCreateTask;
import com.obsarex.im.chat.task.GroupNoticeDeleteTask;
import com.obsarex.im.chat.task.GroupNoticeModifyTask;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.obsarex.jimsdk.manager.ThreadManager;
import com.owen.im.callback.interfaces.GroupOperateListener;

/**
 * Runs the chat's blocking business tasks off the main thread; each task reports on the main
 * thread.
 */
public class ChatBusinessTaskUtils {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ChatBusinessTaskUtils INSTANCE = new ChatBusinessTaskUtils();

    public static ChatBusinessTaskUtils getInstance() {
        return INSTANCE;
    }

    public void getGroupForbid(String groupId, GroupGetForbidListener listener) {
        ThreadManager.getInstance().execute(new GroupGetForbidTask(groupId, listener));
    }

    public void getGroupChatCall(String groupId, boolean fromMe, GroupGetChatCallListener listener) {
        ThreadManager.getInstance().execute(new GroupGetChatCallTask(groupId, fromMe, listener));
    }

    /**
     * Content comes before title here. The creation listener type differs from the
     * GroupOperateListener used by update and delete.
     */
    public void createGroupNotice(String groupId, String content, String title, boolean notifyMembers,
                                  boolean pinned, GroupNoticeCreateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeCreateTask(groupId, content, title, notifyMembers, pinned, listener));
    }

    /**
     * Same argument order as createGroupNotice, with noticeId added after groupId to pick the
     * notice to change.
     */
    public void updateGroupNotice(String groupId, String noticeId, String content, String title,
                                  boolean remindMembers, boolean pinned, GroupOperateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeModifyTask(groupId, noticeId, content, title, remindMembers, pinned, listener));
    }

    public void deleteGroupNotice(String groupId, String noticeId, GroupOperateListener listener) {
        ThreadManager.getInstance().execute(new GroupNoticeDeleteTask(groupId, noticeId, listener));
    }
}
