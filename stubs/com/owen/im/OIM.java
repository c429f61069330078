// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im;

import android.content.Context;

import com.owen.im.internal.ConnectManager;
import com.owen.im.internal.ConversationManager;
import com.owen.im.internal.GroupManager;
import com.owen.im.internal.GroupMemberManager;
import com.owen.im.internal.MessageManager;
import com.owen.im.utils.MMKVUtil;

import java.io.File;

/**
 * The SDK's entry point; holds the managers, whose stores are in memory.
 */
public final class OIM {
    private static final OIM INSTANCE = new OIM();

    private volatile String currentUid = "";
    private volatile File dataDir = new File(System.getProperty("java.io.tmpdir"), "oim");
    private volatile MessageManager messageManager;
    private volatile ConnectManager connectManager;
    private volatile ConversationManager conversationManager;
    private volatile GroupManager groupManager;
    private volatile GroupMemberManager groupMemberManager;

    private OIM() {
        reset();
    }

    public static OIM getInstance() {
        return INSTANCE;
    }

    /** Keeps files (downloads, caches) under the app's files directory. */
    public void init(Context context) {
        dataDir = new File(context.getFilesDir(), "oim");
    }

    /** Empties every store and drops every registered listener and callback. */
    public synchronized void reset() {
        messageManager = new MessageManager();
        connectManager = new ConnectManager();
        conversationManager = new ConversationManager();
        groupManager = new GroupManager();
        groupMemberManager = new GroupMemberManager();
        OIMCenter.getInstance().clear();
        MMKVUtil.getDefault().clear();
    }

    /** The signed-in user's uid: the sender of the messages sent through the SDK. */
    public String getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(String uid) {
        this.currentUid = uid == null ? "" : uid;
    }

    public File getDataDir() {
        return dataDir;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public ConnectManager getConnectManager() {
        return connectManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public GroupMemberManager getGroupMemberManager() {
        return groupMemberManager;
    }
}
