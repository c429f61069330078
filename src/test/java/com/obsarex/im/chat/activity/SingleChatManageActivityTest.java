/*
 * Robolectric tests for the settings screen of a one-to-one chat with Bob (20002), a friend of the
 * signed-in user 10001 on the backend. The screen is opened through newIntent the way a chat opens
 * it. The tests then check the contact details and switch states it shows, the pin and mute
 * switches, what happens when the connection is in error, a contact the backend does not have, the
 * user type stored, deleting history with the result it returns, and the screens it starts. State
 * is read back from OIM, the local database and the started intents.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsarex.base.activity.complain.ComplainActivity;
import com.obsarex.imsdk.contact.activity.ContactDetailActivity;
import com.obsarex.imsdk.contact.activity.ContactInviteNewActivity;
import com.obsarex.imsdk.contact.util.GroupSendTransfer;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.standin.BackendServer;
import com.owen.im.OIM;
import com.owen.im.internal.ConnectManager;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import cn.obsarex.im.BackendTest;

public class SingleChatManageActivityTest extends BackendTest {

    private static final String ME = "10001";
    private static final String BOB = "20002";

    @Before
    public void bobIsAFriend() {
        // Clears OIM state left by earlier tests before Bob is set up.
        OIM.getInstance().reset();
        BackendServer.Friend bob = backend.addFriend(ME, BOB, "Bob");
        bob.roleNameEn = "Designer";
        bob.ugUuid = "ug1";
        // Puts contact group ug1, named "Work", under user 10001; Bob's ugUuid points at it.
        backend.addContactGroup(ME, "ug1", "Work");
    }

    /** Opens Bob's settings as his chat does, and waits until the switches answer taps. */
    private static SingleChatManageActivity open() throws InterruptedException {
        Intent intent = SingleChatManageActivity.newIntent(RuntimeEnvironment.getApplication(), BOB, "Bob", "", false);
        SingleChatManageActivity activity = Robolectric.buildActivity(SingleChatManageActivity.class, intent).setup().get();
        // The role name becomes visible only once the contact has loaded.
        waitUntil(() -> activity.mBinding.tvRoleName.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void showsTheContactAndTheChatsState() throws Exception {
        // Pinned before opening, so the switch should start checked.
        OIM.getInstance().getConversationManager().pinConversation(BOB, 0, true, null);
        SingleChatManageActivity activity = open();
        assertEquals("Bob", activity.mBinding.chatManageNameTv.getText().toString());
        assertEquals("Designer", activity.mBinding.tvRoleName.getText().toString());
        assertTrue(activity.mBinding.singleTopSwitch.isChecked());
        assertFalse(activity.mBinding.singleNoPromt.isChecked());
        assertEquals("ug1", DbManager.getInstance().getContactDao().findContact(BOB).getUgUuid());
        // Loading the contact also stores its group ug1 in the subset table, though possibly after
        // the screen is shown.
        waitUntil(() -> DbManager.getInstance().getSubsetDao().exists("ug1"));
    }

    @Test
    public void pinsTheChat() throws Exception {
        SingleChatManageActivity activity = open();
        activity.mBinding.singleTopSwitch.performClick();
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(BOB).getPinnedTime() > 0);
        activity.mBinding.singleTopSwitch.performClick();
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(BOB).getPinnedTime() == 0);
    }

    @Test
    public void mutesTheChat() throws Exception {
        SingleChatManageActivity activity = open();
        activity.mBinding.singleNoPromt.performClick();
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(BOB).isDnd());
    }

    @Test
    public void aFailedPinOrMuteIsToldAndTheSwitchGoesBack() throws Exception {
        SingleChatManageActivity activity = open();
        // With the connection in error, the pin and mute calls fail.
        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_ERROR);
        activity.mBinding.singleTopSwitch.performClick();
        waitUntil(() -> !activity.mBinding.singleTopSwitch.isChecked());
        assertEquals("not connected", ShadowToast.getTextOfLatestToast());
        activity.mBinding.singleNoPromt.performClick();
        waitUntil(() -> !activity.mBinding.singleNoPromt.isChecked());
        // Neither failed call leaves a conversation behind.
        assertNull(OIM.getInstance().getConversationManager().getConversation(BOB));
    }

    @Test
    public void aContactThatCannotBeLoadedLeavesTheScreenUsable() throws Exception {
        // 30003 is not a friend on the backend, so loading fails with a toast.
        Intent intent = SingleChatManageActivity.newIntent(RuntimeEnvironment.getApplication(), "30003", "Carol", "", false);
        SingleChatManageActivity activity = Robolectric.buildActivity(SingleChatManageActivity.class, intent).setup().get();
        waitUntil(() -> "not a friend".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed after the failure, so the switches still work.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.mBinding.singleTopSwitch.performClick();
        // Pinning still works and creates a conversation for 30003.
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation("30003") != null
                && OIM.getInstance().getConversationManager().getConversation("30003").getPinnedTime() > 0);
    }

    @Test
    public void keepsTheUserTypeTheServerGives() throws Exception {
        // The server marks this friend with userType 2, and the stored contact must report itself
        // as a system user.
        backend.addFriend(ME, "30003", "Notices").userType = 2;
        Intent intent = SingleChatManageActivity.newIntent(RuntimeEnvironment.getApplication(), "30003", "Notices", "", false);
        Robolectric.buildActivity(SingleChatManageActivity.class, intent).setup();
        waitUntil(() -> DbManager.getInstance().getContactDao().findContact("30003") != null);
        assertTrue(DbManager.getInstance().getContactDao().findContact("30003").isUserTypeSystem());
    }

    private static MsgBean messageFromBob() {
        MsgBean bean = new MsgBean();
        bean.setChatId(BOB);
        bean.setFromRealUid(BOB);
        // clientSeq "m1" is the key the tests use to look the message up again.
        bean.setClientSeq("m1");
        bean.setContent("{\"content\":\"hi\"}");
        OIM.getInstance().getMessageManager().receive(bean);
        return bean;
    }

    private static void deleteHistory(SingleChatManageActivity activity) {
        activity.mBinding.chatDeleteHistoryTv.performClick();
        // The delete asks for confirmation; pop_confirm_tv accepts it.
        ShadowDialog.getLatestDialog().findViewById(cn.obsarex.im.R.id.pop_confirm_tv).performClick();
    }

    @Test
    public void deletesTheHistoryAndTellsTheChat() throws Exception {
        messageFromBob();
        SingleChatManageActivity activity = open();
        deleteHistory(activity);
        waitUntil(() -> "Chat history deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(OIM.getInstance().getMessageManager().getMessage(BOB, "m1"));
        activity.finish();
        // The result is read after finish(): RESULT_OK with isClearHistory true tells the chat its
        // history is gone.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isClearHistory", false));
    }

    @Test
    public void aFailedDeleteIsToldAndKeepsTheHistory() throws Exception {
        messageFromBob();
        SingleChatManageActivity activity = open();
        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_ERROR);
        deleteHistory(activity);
        waitUntil(() -> "Could not delete the chat history".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(OIM.getInstance().getMessageManager().getMessage(BOB, "m1"));
        activity.finish();
        // A failed delete sets no OK result, so the chat sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void startsAGroupWithTheContact() throws Exception {
        SingleChatManageActivity activity = open();
        activity.mBinding.llChatManagerCreateGroup.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactInviteNewActivity.class.getName(), started.getComponent().getClassName());
        // Creating a group starts the contact picker with Bob already selected in
        // GroupSendTransfer.
        assertEquals(Set.of(BOB), GroupSendTransfer.getInstance().getSelectedIds());
    }

    @Test
    public void opensTheContactsPageTheHistoryAndTheReport() throws Exception {
        SingleChatManageActivity activity = open();
        activity.mBinding.llInfo.performClick();
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The contact page is built from the started intent and shows the name, a line break, then
        // the uid.
        assertEquals("Bob\n" + BOB, ((TextView) page.findViewById(cn.obsarex.im.R.id.outside_text_tv)).getText().toString());
        activity.mBinding.chatHistoryTv.performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(BOB, history.getStringExtra("chatId"));
        activity.mBinding.chatComplaintTv.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets Bob's uid as targetId.
        assertEquals(BOB, report.getStringExtra("targetId"));
    }
}
