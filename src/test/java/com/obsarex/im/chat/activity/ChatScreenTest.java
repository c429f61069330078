/*
 * Drives the chat screens under Robolectric the way a user would. Messages arrive through the OIM
 * message manager, and each screen is started through its own static starter. Assertions read the
 * visible rows of the message RecyclerView, the message store, started intents, toasts and
 * dialogs. The controller helper builds a throwaway launcher activity, lets the starter fire its
 * intent, then builds the target screen from that intent and idles the main looper. The count
 * helpers walk the view tree for shown TextViews with an exact text, and asynchronous effects are
 * awaited with waitUntil.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarex.base.activity.NetworkDetectionActivity;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.OnlineStatusHelper;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.mine.activity.CollectListActivity;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.standin.BackendServer;
import com.obsarex.standin.CallService;
import com.owen.im.OIM;
import com.owen.im.internal.ConnectManager;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import cn.obsarex.im.BackendTest;

/**
 * The chat screens as the user meets them: group chat "Hikers" (GroupSeed), the single chat with
 * Bob (10002) and the file helper.
 */
public class ChatScreenTest extends BackendTest {
    /**
     * Taken from GroupSeed so that friend records and friend applies use the same user as the
     * seeded group.
     */
    private static final String ME = GroupSeed.ME;
    private static final String BOB = "10002";
    private static final String FILE_HELPER = "filehelper";

    @Before
    public void seed() {
        // Restores the seeded group before each test, so the tests do not depend on one another's
        // messages.
        GroupSeed.seed(0);
        // A call left open by an earlier test would make getTarget non-null, and
        // aCallStartsUnlessThePeerIsDisabled asserts null after a refused call.
        CallService.getInstance().hangUp();
    }

    // ---- opening, loading, receiving ----

    @Test
    public void aGroupShowsWhatMembersSentAndMyOwnMessageOnce() throws Exception {
        // Arrives before the screen opens, so the conversation holds exactly one unread message.
        receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"hi all\"}", 0);
        assertEquals(1, OIM.getInstance().getConversationManager().getConversation(GroupSeed.GROUP).getUnreadCount());
        GroupChatActivity chat = openGroup();
        waitUntil(() -> shown(chat, "hi all"));
        // Opening the chat and showing the message brings the unread count back to 0.
        assertEquals(0, OIM.getInstance().getConversationManager().getConversation(GroupSeed.GROUP).getUnreadCount());
        send(chat, "hello");
        // The received message sits at index 0 and my own at index 1, so the wait checks the
        // status of index 1.
        waitUntil(() -> shown(chat, "hello") && chat.messageList.get(1).getMsgStatus() == 2);
        assertEquals(2, chat.messageList.size());
        // A count of exactly 1 catches the same sent message being shown twice.
        assertEquals(1, count(chat, "hello"));
    }

    @Test
    public void messagesRecallsAndDeletesShowAsTheyArrive() throws Exception {
        GroupChatActivity chat = openGroup();
        receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"one\"}", 0);
        receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"two\"}", 0);
        waitUntil(() -> shown(chat, "one") && shown(chat, "two"));
        // A type 8 message whose content names the stored server id of "one" must take that row
        // out of the open list.
        receive(GroupSeed.GROUP, 1, BOB, 8, "{\"recallMsgId\":\"" + stored(GroupSeed.GROUP, "one").getsMsgId() + "\"}", 0);
        waitUntil(() -> !shown(chat, "one"));
        // A type 9 bean built by hand carries no content, only the chat id, the chat type and the
        // server id of the message to drop.
        MsgBean delete = new MsgBean();
        delete.setChatId(GroupSeed.GROUP);
        delete.setChatType(1);
        delete.setMsgType(9);
        delete.setsMsgId(stored(GroupSeed.GROUP, "two").getsMsgId());
        OIM.getInstance().getMessageManager().receive(delete);
        waitUntil(() -> !shown(chat, "two"));
        // Both rows are gone, and so are their entries in messageList.
        assertTrue(chat.messageList.isEmpty());
    }

    @Test
    public void pullingDownLoadsTheOlderPage() throws Exception {
        // 25 messages one second apart: m0 at now-60 s and m24 at now-36 s (-60000 + 24 * 1000),
        // so m0 is the oldest.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"m" + i + "\"}", now - 60_000 + i * 1000);
        }
        GroupChatActivity chat = openGroup();
        // The first page holds the 20 newest, m5 to m24, which is why m5 comes first.
        waitUntil(() -> chat.messageList.size() == 20);
        assertEquals("m5", text(chat.messageList.get(0)));
        binding(chat).rvMsgData.scrollToPosition(0);
        // Idling lets the scroll settle before the pull, so the refresh layout sees the list at
        // its top.
        shadowOf(Looper.getMainLooper()).idle();
        drag(binding(chat).srlMsg, 10, 300);
        // The older page adds the remaining five, m0 to m4, in front.
        waitUntil(() -> chat.messageList.size() == 25);
        assertEquals("m0", text(chat.messageList.get(0)));
    }

    @Test
    public void aChatOpenedAtAMessageShowsItHighlighted() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            receive(BOB, 0, BOB, 0, "{\"content\":\"m" + i + "\"}", now - 60_000 + i * 1000);
        }
        // m2 lies outside the newest 20 (m5 to m24), so the screen has to load the messages around
        // the target rather than its first page.
        MessageModel target = OIMMsgBeanConverterUtils.toMessageModel(stored(BOB, "m2"));
        SingleChatActivity chat = open(SingleChatActivity.class,
                from -> SingleChatActivity.startChatAtPosition(from, BOB, "Bob", "", target));
        waitUntil(() -> !chat.messageList.isEmpty());
        // 900 ms of looper time lets the delayed jump to the target and its highlight start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitUntil(() -> shown(chat, "m2"));
        View blink = row(chat, "m2").findViewById(R.id.bg_item);
        // An alpha below 1 on bg_item shows that the highlight fade is running on that row.
        assertTrue(blink.getAlpha() < 1f);
    }

    @Test
    public void theTipsFollowTheConnectionAndCatchUpWhenBack() throws Exception {
        GroupChatActivity chat = openGroup();
        TextView tips = binding(chat).tvTips;
        // While connected, the tips line shows the encryption notice.
        waitUntil(() -> chat.getString(R.string.chat_encrypted).contentEquals(tips.getText()));
        ConnectManager connection = OIM.getInstance().getConnectManager();
        connection.setState(ConnectManager.STATE_CONNECTING);
        waitUntil(() -> chat.getString(R.string.connect_connecting).contentEquals(tips.getText()));
        // Arrives while the connection reads as connecting, and even after idling it is not shown.
        receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"while away\"}", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(chat, "while away"));
        // Going back to connected makes the screen catch up on the message it missed and restores
        // the encryption notice.
        connection.setState(ConnectManager.STATE_CONNECTED);
        waitUntil(() -> shown(chat, "while away"));
        assertEquals(chat.getString(R.string.chat_encrypted), tips.getText().toString());
        // An error report with any code switches the tips line to connect_error.
        connection.reportError(500, "lost");
        waitUntil(() -> chat.getString(R.string.connect_error).contentEquals(tips.getText()));
    }

    @Test
    public void checkNetworkOpensTheDiagnosis() throws Exception {
        GroupChatActivity chat = openGroup();
        binding(chat).btNetworkDetection.performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(NetworkDetectionActivity.class.getName(), next.getComponent().getClassName());
        // The diagnosis screen gets the backend's base URL as its detectionConfig extra.
        assertEquals(backend.getBaseUrl(), next.getStringExtra("detectionConfig"));
    }

    // ---- read receipts and ticks ----

    @Test
    public void whatIReadIsReportedToTheSender() throws Exception {
        receive(BOB, 0, BOB, 0, "{\"content\":\"are you there\"}", 0);
        SingleChatActivity chat = openSingle();
        waitUntil(() -> shown(chat, "are you there"));
        // Right after the message is shown its stored read status is still 0.
        assertEquals(0, stored(BOB, "are you there").getReadStatus());
        // After 2.1 s of looper time the read report has been made, and the store holds read
        // status 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, stored(BOB, "are you there").getReadStatus());
    }

    @Test
    public void myMessageTicksWhenThePeerReadsIt() throws Exception {
        SingleChatActivity chat = openSingle();
        send(chat, "lunch?");
        // The chat starts empty, so my message is index 0.
        waitUntil(() -> !chat.messageList.isEmpty() && chat.messageList.get(0).getMsgStatus() == 2);
        ImageView tick = row(chat, "lunch?").findViewById(R.id.item_message_text_status_iv);
        // Until the peer reads it, the tick shows ic_check_box_uncheck.
        assertEquals(R.drawable.ic_check_box_uncheck, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // The receipt gives the message's own time as the read point for the chat with BOB.
        OIM.getInstance().getMessageManager().receiveReadReceipt(BOB, BOB, chat.messageList.get(0).getMsgTime(), 0);
        // The row is looked up again on every poll, because the adapter can rebind the message
        // into another view.
        waitUntil(() -> R.drawable.ic_check_box_checked_read == shadowOf(
                ((ImageView) row(chat, "lunch?").findViewById(R.id.item_message_text_status_iv)).getDrawable()).getCreatedFromResId());
    }

    // ---- draft, settings, bar menus ----

    @Test
    public void anUnsentDraftIsThereNextTime() throws Exception {
        ActivityController<SingleChatActivity> first = controller(SingleChatActivity.class,
                from -> SingleChatActivity.startChat(from, BOB, "Bob", ""));
        // Typed but not sent.
        binding(first.get()).chatBottomBar.getInput().setText("half a thought");
        // Back: the system finishes the chat (here the task root, which back would only move away).
        first.get().finish();
        // The draft has to be kept somewhere along finish, pause, stop and destroy, because the
        // fresh screen reads it back into its input.
        first.pause().stop().destroy();
        SingleChatActivity again = openSingle();
        assertEquals("half a thought", binding(again).chatBottomBar.getInput().getText().toString());
    }

    @Test
    public void settingsOpenAndAClearedHistoryEmptiesTheChat() throws Exception {
        receive(GroupSeed.GROUP, 1, BOB, 0, "{\"content\":\"old news\"}", 0);
        GroupChatActivity chat = openGroup();
        waitUntil(() -> shown(chat, "old news"));
        binding(chat).ivChatSetting.performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The store is cleared first. The RESULT_OK reply with isClearHistory then makes the open
        // screen drop its rows.
        OIM.getInstance().getMessageManager().clearMessages(GroupSeed.GROUP, 1, null);
        shadowOf(chat).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("isClearHistory", true));
        waitUntil(() -> chat.messageList.isEmpty() && !shown(chat, "old news"));

        SingleChatActivity single = openSingle();
        // In a single chat, the same settings button opens SingleChatManageActivity.
        binding(single).ivChatSetting.performClick();
        assertEquals(SingleChatManageActivity.class.getName(),
                shadowOf(single).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBarOpensCollectionsAndTranslateSettings() throws Exception {
        GroupChatActivity chat = openGroup();
        binding(chat).chatBottomBar.getCollectMenuWidget().performClick();
        Intent collect = shadowOf(chat).getNextStartedActivity();
        assertEquals(CollectListActivity.class.getName(), collect.getComponent().getClassName());
        // The collections screen is told the chat id and that it is a group.
        assertEquals(GroupSeed.GROUP, collect.getStringExtra("chatId"));
        assertTrue(collect.getBooleanExtra("isGroup", false));
        // A second of looper time passes between the two menu taps, so the translate tap is not
        // taken as part of the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        binding(chat).chatBottomBar.getTranslateMenuWidget().performClick();
        Intent translate = shadowOf(chat).getNextStartedActivity();
        assertEquals(TranslateSettingActivity.class.getName(), translate.getComponent().getClassName());
    }

    // ---- single chat ----

    @Test
    public void theSingleChatShowsThePeerAsTheServerKnowsHim() throws Exception {
        // The backend knows Bob as "Bobby" with an avatar, while the screen is opened with an
        // empty nickname.
        backend.addFriend(ME, BOB, "Bobby").avatar = "bob.png";
        SingleChatActivity chat = open(SingleChatActivity.class, from -> SingleChatActivity.startChat(from, BOB, "", ""));
        waitUntil(() -> "Bobby".contentEquals(binding(chat).tvNickname.getText()));
        // The server's nickname is also written to the local contact table.
        assertEquals("Bobby", DbManager.getInstance().getContactDao().findContact(BOB).getNickname());
        assertEquals(View.GONE, binding(chat).ivOnline.getVisibility());
        // The online dot stays gone until OnlineStatusHelper reports BOB as online.
        OnlineStatusHelper.getInstance().onStatusChanged(BOB, true);
        waitUntil(() -> binding(chat).ivOnline.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFriendRequestGoesFromTheNotFriendsNotice() throws Exception {
        // A type 100 notice whose text carries the clickable request link.
        receive(BOB, 0, BOB, 100, "{\"text\":\"You are not friends yet. "
                + "Send friend request\"}", 0);
        SingleChatActivity chat = openSingle();
        // row with null finds the first row that has a system text view.
        waitUntil(() -> row(chat, null) != null);
        TextView notice = row(chat, null).findViewById(R.id.item_message_system_tv);
        Spanned text = (Spanned) notice.getText();
        // The first ClickableSpan in the notice opens the confirm dialog, and pop_confirm_tv
        // confirms it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        // The backend records the apply as "from/to".
        waitUntil(() -> backend.getFriendApplies().contains(ME + "/" + BOB));
        waitUntil(() -> chat.getString(R.string.contact_apply_sent).equals(ShadowToast.getTextOfLatestToast()));

        // A second request for the same pair ends with the common failure toast.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> chat.getString(R.string.common_operate_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCallStartsUnlessThePeerIsDisabled() throws Exception {
        // The friend record is kept so its disableStatus can be changed before the second screen
        // opens.
        BackendServer.Friend bob = backend.addFriend(ME, BOB, "Bob");
        SingleChatActivity chat = openSingle();
        binding(chat).chatBottomBar.getVoiceCallMenuWidget().performClick();
        assertEquals(BOB, CallService.getInstance().getTarget());
        // A voice call targets BOB without video.
        assertFalse(CallService.getInstance().isVideo());
        CallService.getInstance().hangUp();

        // Set before reopening, so the new screen loads it and its disabled field turns true.
        bob.disableStatus = 1;
        SingleChatActivity disabled = openSingle();
        waitUntil(() -> disabled.disabled);
        binding(disabled).chatBottomBar.getVideoCallMenuWidget().performClick();
        waitUntil(() -> disabled.getString(R.string.member_user_disabled).equals(ShadowToast.getTextOfLatestToast()));
        // The refused video call leaves CallService without a target.
        assertNull(CallService.getInstance().getTarget());
    }

    // ---- file helper ----

    @Test
    public void theFileHelperKeepsNotesWithoutCallsOrTips() throws Exception {
        FileHelperChatActivity chat = open(FileHelperChatActivity.class,
                from -> FileHelperChatActivity.startChat(from, FILE_HELPER, "File helper", ""));
        assertEquals("File helper", binding(chat).tvNickname.getText().toString());
        // The file helper hides the tips line and both call menus.
        assertEquals(View.GONE, binding(chat).tvTips.getVisibility());
        assertEquals(View.GONE, binding(chat).chatBottomBar.getVoiceCallMenuWidget().getVisibility());
        assertEquals(View.GONE, binding(chat).chatBottomBar.getVideoCallMenuWidget().getVisibility());
        send(chat, "buy milk");
        waitUntil(() -> shown(chat, "buy milk") && chat.messageList.get(0).getMsgStatus() == 2);
        binding(chat).ivChatSetting.performClick();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(SingleChatManageActivity.class.getName(), settings.getComponent().getClassName());
        // With the helper hidden in SpManager, posting false on "showFileHelper" closes the open
        // helper chat. The finally block puts the static flag back for later tests.
        SpManager.fileHelperVisible = false;
        try {
            LiveDataBus.get().with("showFileHelper").setValue(false);
            assertTrue(chat.isFinishing());
        } finally {
            SpManager.fileHelperVisible = true;
        }
    }

    @Test
    public void aFileHelperNoteIsDeleted() throws Exception {
        FileHelperChatActivity chat = open(FileHelperChatActivity.class,
                from -> FileHelperChatActivity.startChat(from, FILE_HELPER, "File helper", ""));
        send(chat, "old note");
        waitUntil(() -> shown(chat, "old note") && chat.messageList.get(0).getMsgStatus() == 2);
        // A long press on the text opens the message menu, and its delete entry asks for
        // confirmation.
        row(chat, "old note").findViewById(R.id.item_message_text_content_tv).performLongClick();
        tapInDialog(chat.getString(R.string.chat_message_menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> !shown(chat, "old note"));
        // After the delete the note is gone from the store as well as from the list.
        assertNull(stored(FILE_HELPER, "old note"));
    }

    // ---- helpers ----

    /** The other side sends a message to the chat (time 0: now). */
    static void receive(String chatId, int chatType, String from, int type, String content, long time) {
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        bean.setFromRealUid(from);
        // Every injected message carries the nickname "Bob", whatever from is.
        bean.setFromNickName("Bob");
        bean.setMsgType(type);
        bean.setContent(content);
        bean.setMsgTime(time);
        OIM.getInstance().getMessageManager().receive(bean);
    }

    private static MsgBean stored(String chatId, String text) {
        // Only messages of type 0 are searched, so recall and notice messages never match.
        for (MsgBean m : OIM.getInstance().getMessageManager().getMessagesByType(chatId, 0)) {
            // The text must appear in quotes, as a whole JSON string value, so "hi" does not match
            // "hi all". The first match wins, and no match gives null.
            if (m.getContent() != null && m.getContent().contains("\"" + text + "\"")) {
                return m;
            }
        }
        return null;
    }

    private static String text(MessageModel m) {
        return m.getMessageTypeBaseModel().getText();
    }

    private GroupChatActivity openGroup() throws Exception {
        return open(GroupChatActivity.class, from -> GroupChatActivity.start(from, GroupSeed.GROUP, "Hikers", ""));
    }

    private SingleChatActivity openSingle() throws Exception {
        return open(SingleChatActivity.class, from -> SingleChatActivity.startChat(from, BOB, "Bob", ""));
    }

    /** Opens the chat through its own starter, as the rest of the app does. */
    private static <T extends BaseChatActivity> T open(Class<T> type, Consumer<Activity> starter) throws Exception {
        return controller(type, starter).get();
    }

    private static <T extends BaseChatActivity> ActivityController<T> controller(Class<T> type, Consumer<Activity> starter)
            throws Exception {
        // The launcher activity only serves to capture the intent the starter fires.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        // The screen is built from the captured intent, so its extras are exactly those the
        // starter set. setup runs it through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        // Flushes work the screen posted during setup before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void send(BaseChatActivity chat, String text) {
        binding(chat).chatBottomBar.getInput().setText(text);
        binding(chat).chatBottomBar.findViewById(R.id.bottom_send_iv).performClick();
    }

    private static ActivityBaseChatBinding binding(BaseChatActivity chat) {
        // Every chat screen inflates the same ActivityBaseChatBinding layout, so this cast holds
        // for all three.
        return (ActivityBaseChatBinding) chat.mBinding;
    }

    /** The shown row holding this text (null: the first system notice), or null. */
    private static View row(BaseChatActivity chat, String text) {
        ViewGroup rv = binding(chat).rvMsgData;
        // Only attached rows are searched, so a message scrolled off screen gives null.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (text == null ? child.findViewById(R.id.item_message_system_tv) != null : count(child, text) > 0) {
                return child;
            }
        }
        return null;
    }

    private static boolean shown(BaseChatActivity chat, String text) {
        return count(chat, text) > 0;
    }

    private static int count(BaseChatActivity chat, String text) {
        return count(binding(chat).rvMsgData, text);
    }

    private static int count(View view, String text) {
        if (view instanceof TextView) {
            // A TextView counts only while it is shown and its whole text equals the given text.
            // contentEquals compares the characters, so styled text also matches.
            return view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        }
        int n = 0;
        // Other views add up the counts of their children, recursing through nested groups.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    private static void tapInDialog(String entry) {
        // The dialog's decor view is searched for a view with the entry's text, which is then
        // clicked.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, entry).performClick();
    }
}
