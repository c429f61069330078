/*
 * Robolectric tests of a message's long-press menu, multi-select and resending, run in the real
 * group and single chat screens. Each test seeds a chat (the group through GroupSeed, the single
 * chat through reset and a backend friendship), puts in messages through OIM's message manager —
 * received ones from Bob, sent ones as mine — and opens the screen from the intent MainActivity
 * records. Helpers work in layers: row() scrolls to a bubble and finds it among the attached
 * views; menu() and pick() long-press it and read or tap the dialog's entries; serverHas() checks
 * the backend copy instead of the screen. The activity field holds the screen opened last, so
 * tests that open a second chat switch every helper to it.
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
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.obsarex.im.MainActivity;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.owen.im.OIM;
import com.owen.im.internal.ConnectManager;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.utils.MMKVUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.BackendTest;

/**
 * The long-press menu of a message, multi-select and resending, in real chat screens: group
 * "Hikers" (Bob wrote "hi from Bob", I wrote "mine") and the single chat with Bob.
 */
public class ChatMenuTest extends BackendTest {

    /**
     * Bob's uid, which is also the chat id of the single chat with him.
     */
    private static final String BOB = "10002";

    private BaseChatActivity activity;

    /** Opens the group, where I have the role, after the messages I sent there 3 minutes ago. */
    private void openGroup(int role, String... older) throws InterruptedException {
        // role is my role in the group. The older texts are sent 3 minutes back, and the test
        // refusesRecallLateOrOfOthers relies on that age for Withdraw to be missing. The expected
        // item count is 2 plus the number of older texts.
        GroupSeed.seed(role);
        for (String text : older) {
            send(GroupSeed.GROUP, 1, text, 3 * 60_000L);
        }
        receive(GroupSeed.GROUP, 1, "hi from Bob");
        send(GroupSeed.GROUP, 1, "mine", 0);
        // MainActivity acts as the launcher; open() picks up the intent it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GroupChatActivity.start(main, GroupSeed.GROUP, "Hikers", "");
        open(GroupChatActivity.class, main, 2 + older.length);
    }

    private void openSingle() throws InterruptedException {
        // reset drops earlier chats; addFriend makes Bob my friend on the backend, so the single
        // chat has a contact.
        OIM.getInstance().reset();
        backend.addFriend(GroupSeed.ME, BOB, "Bob");
        receive(BOB, 0, "hi from Bob");
        send(BOB, 0, "mine", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SingleChatActivity.startChat(main, BOB, "Bob", "");
        open(SingleChatActivity.class, main, 2);
    }

    private void open(Class<? extends BaseChatActivity> screen, Activity from, int count) throws InterruptedException {
        // Messages appear after setup(), so the helper polls the adapter until it holds count
        // items.
        activity = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
        waitUntil(() -> activity.msgAdapter.getItemCount() == count);
    }

    /** The other side: Bob writes. */
    private static void receive(String chatId, int chatType, String text) {
        // Received messages get no msgTime here, unlike send(), which dates its messages.
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        bean.setFromRealUid(BOB);
        bean.setFromNickName("Bob");
        bean.setContent("{\"content\":\"" + text + "\"}");
        OIM.getInstance().getMessageManager().receive(bean);
    }

    /** A message I sent before, agoMillis ago. */
    private static void send(String chatId, int chatType, String text, long agoMillis) {
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        // The time is based on TimeUtils.currentServerTime(), so agoMillis counts back from the
        // clock the SDK uses.
        bean.setMsgTime(TimeUtils.currentServerTime() - agoMillis);
        bean.setContent("{\"content\":\"" + text + "\"}");
        OIM.getInstance().getMessageManager().sendMessage(bean);
    }

    /** The chat's message with the text. */
    private MessageModel message(String text) {
        // Returns the first message in adapter order whose content contains the text as a
        // substring; a text that is part of another, such as "old" inside "older", can match the
        // other message.
        for (MessageModel m : activity.msgAdapter.getData()) {
            if (m.getContent().contains(text)) {
                return m;
            }
        }
        throw new AssertionError("no message " + text);
    }

    /** The shown row of the text, scrolled to; null if the chat has none. */
    private View row(String text) {
        // First pass: scroll to every position whose content contains the text, and idle so the
        // row gets laid out. Second pass: among the attached children, pick the one whose text
        // view equals the text exactly; rows with no text view, such as files, are skipped.
        RecyclerView rv = activity.findViewById(R.id.rv_msg_data);
        for (int i = 0; i < activity.msgAdapter.getItemCount(); i++) {
            if (activity.msgAdapter.getMessageAtSafe(i).getContent().contains(text)) {
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.item_message_text_content_tv);
            if (tv != null && text.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the bubble and returns the menu's entries. */
    private List<String> menu(String text) {
        // row() must find the bubble, so callers use only texts that are in the chat.
        row(text).findViewById(R.id.item_message_text_content_tv).performLongClick();
        return entries();
    }

    private static List<String> entries() {
        // Each menu entry is a TextView child of menu_container in the latest dialog; entries are
        // read in display order.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_container);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            items.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        return items;
    }

    /** Long-presses the bubble and taps the menu entry, once the menu has it. */
    private void pick(String text, String entry) throws InterruptedException {
        menu(text);
        // Some entries, such as Hide translation, may appear only after the menu shows, so the
        // helper polls. It then clicks the child at that entry's index, reading the container
        // again.
        waitUntil(() -> entries().contains(entry));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_container))
                .getChildAt(entries().indexOf(entry)).performClick();
    }

    /** Taps the row (in multi-select it toggles the row's box). */
    private void tap(String text) {
        row(text).performClick();
    }

    private static void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private boolean serverHas(String chatId, String text) {
        // Reads the backend's stored messages for the chat, not the screen, so a delete that only
        // happens on this device still counts as present.
        for (MsgBean m : OIM.getInstance().getMessageManager().getServerMessages(chatId)) {
            if (m.getContent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copiesTextOrTheSelectedPart() throws Exception {
        openGroup(0);
        // With no text selected, the menu offers Copy but not Copy selected.
        assertFalse(menu("hi from Bob").contains("Copy selected"));
        pick("hi from Bob", "Copy");
        assertEquals("hi from Bob", ClipboardUtils.getText().toString());
        waitUntil(() -> "Copied".equals(ShadowToast.getTextOfLatestToast()));

        TextView words = row("hi from Bob").findViewById(R.id.item_message_text_content_tv);
        // Selecting characters 3 to 7 of "hi from Bob" covers "from", which is what Copy selected
        // must put on the clipboard.
        Selection.setSelection((Spannable) words.getText(), 3, 7);
        pick("hi from Bob", "Copy selected");
        assertEquals("from", ClipboardUtils.getText().toString());
    }

    @Test
    public void forwardsOneMessage() throws Exception {
        openGroup(0);
        pick("hi from Bob", "Forward");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), intent.getComponent().getClassName());
        // The test expects action code 274 for a single forward, with the message's clientSeq as
        // msgFp and the group flag set.
        assertEquals(274, intent.getIntExtra("action", 0));
        assertEquals(message("hi from Bob").getClientSeq(), intent.getStringExtra("msgFp"));
        assertTrue(intent.getBooleanExtra("isGroupMsg", false));
    }

    @Test
    public void quotesAMessage() throws Exception {
        openGroup(0);
        pick("hi from Bob", "Quote");
        TextView name = activity.findViewById(R.id.bottom_quote_name_tv);
        assertEquals("Bob", name.getText().toString());
        // The quote bar shows the sender's name, and the content prefixed with ':'.
        assertEquals(":hi from Bob", ((TextView) activity.findViewById(R.id.bottom_quote_content_tv)).getText().toString());
        activity.findViewById(R.id.bottom_quote_delete_iv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_quote_layout).getVisibility());
        assertNull(activity.quoteMessage);

        pick("hi from Bob", "Quote");
        activity.mBinding.chatBottomBar.getInput().setText("see you");
        activity.findViewById(R.id.bottom_send_iv).performClick();
        // Status 2 is what this file waits for after a send goes through (3 after it fails). The
        // new message's quoteID must equal the server id of the quoted message.
        waitUntil(() -> activity.msgAdapter.getItemCount() == 3 && activity.msgAdapter.getMessageAtSafe(2).getMsgStatus() == 2);
        assertEquals(message("hi from Bob").getsMsgId(), message("see you").getQuoteID());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_quote_layout).getVisibility());

        // a file is quoted as its row's label says
        MsgBean file = new MsgBean();
        file.setChatId(GroupSeed.GROUP);
        file.setChatType(1);
        file.setFromRealUid(BOB);
        // Type 5 with fileName and fileSize content is shown as a file row, and its quote label
        // becomes "[File] plan.pdf".
        file.setMsgType(5);
        file.setContent("{\"fileName\":\"plan.pdf\",\"fileSize\":6}");
        OIM.getInstance().getMessageManager().receive(file);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 4);
        RecyclerView rv = activity.findViewById(R.id.rv_msg_data);
        rv.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // File rows have no text bubble, so the view holder at position 3 is reached after
        // scrolling, and its long-click area is pressed directly.
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.area_long_click).performLongClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.menu_container)).getChildAt(entries().indexOf("Quote")).performClick();
        assertEquals(":[File] plan.pdf", ((TextView) activity.findViewById(R.id.bottom_quote_content_tv)).getText().toString());
    }

    @Test
    public void deletesForBothSidesOnlyWhereAllowed() throws Exception {
        openSingle();
        // In the single chat, my own message offers delete for both sides; checking it removes the
        // backend copy as well.
        pick("mine", "Delete");
        CheckBox both = ShadowDialog.getLatestDialog().findViewById(R.id.pop_delete_both_cb);
        assertEquals(View.VISIBLE, both.getVisibility());
        both.setChecked(true);
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 1);
        assertFalse(serverHas(BOB, "mine"));

        // a plain group member may delete Bob's message for himself only
        openGroup(0);
        pick("hi from Bob", "Delete");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.pop_delete_both_cb).getVisibility());
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 1 && row("hi from Bob") == null);
        assertTrue(serverHas(GroupSeed.GROUP, "hi from Bob"));
    }

    @Test
    public void recallsInAGroup() throws Exception {
        openGroup(0);
        pick("mine", "Withdraw");
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 1);
        assertFalse(serverHas(GroupSeed.GROUP, "mine"));

        // the owner recalls Bob's message: it is gone for the others too
        openGroup(2);
        pick("hi from Bob", "Withdraw");
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> row("hi from Bob") == null);
        assertFalse(serverHas(GroupSeed.GROUP, "hi from Bob"));

        // Bob recalls a message of his: it disappears from my screen
        receive(GroupSeed.GROUP, 1, "oops");
        waitUntil(() -> row("oops") != null);
        // A recall notice of type TYPE_RECALL names the server id of "oops"; receiving it removes
        // that row.
        MsgBean recall = new MsgBean();
        recall.setChatId(GroupSeed.GROUP);
        recall.setChatType(1);
        recall.setFromRealUid(BOB);
        recall.setMsgType(MsgBean.TYPE_RECALL);
        recall.setContent("{\"recallMsgId\":\"" + message("oops").getsMsgId() + "\"}");
        OIM.getInstance().getMessageManager().receive(recall);
        waitUntil(() -> row("oops") == null);
    }

    @Test
    public void refusesRecallLateOrOfOthers() throws Exception {
        openGroup(0, "old");
        // As a plain member, Withdraw is offered only for my recent message: not for Bob's, and
        // not for "old", sent 3 minutes back.
        assertFalse(menu("hi from Bob").contains("Withdraw"));
        assertFalse(menu("old").contains("Withdraw"));
        assertTrue(menu("mine").contains("Withdraw"));
    }

    @Test
    public void othersRowsShowTheirRoleWhichTheRecallRuleFollows() throws Exception {
        openGroup(1);
        assertTrue(menu("hi from Bob").contains("Withdraw"));
        // Bob becomes the owner: his row says so, and an admin may not recall his message
        OIM.getInstance().getGroupManager().setMemberRole(GroupSeed.GROUP, BOB, 2);
        waitUntil(() -> "Owner".contentEquals(((TextView) row("hi from Bob").findViewById(R.id.item_message_text_role)).getText()));
        assertFalse(menu("hi from Bob").contains("Withdraw"));
    }

    @Test
    public void collectsAMessage() throws Exception {
        openSingle();
        pick("hi from Bob", "Favourite");
        waitUntil(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void translatesAndHidesTheTranslation() throws Exception {
        openSingle();
        // The backend gets a translation channel, and MMKV gets my default receive config under a
        // key ending in my uid; the test expects the row to show "[fr] hi from Bob".
        backend.addTranslateChannel("dl", "DeepL", "fr", "French");
        MMKVUtil.getDefault().putString("TranslateDefaultConfig_" + GroupSeed.ME,
                "{\"receiveChannel\":\"dl\",\"receiveChannelName\":\"DeepL\",\"receiveTargetLang\":\"fr\",\"receiveTargetLangName\":\"French\"}");
        pick("hi from Bob", "Translate");
        waitUntil(() -> "[fr] hi from Bob".contentEquals(((TextView) row("hi from Bob").findViewById(R.id.tv_translate)).getText()));

        pick("hi from Bob", "Hide translation");
        waitUntil(() -> row("hi from Bob").findViewById(R.id.tv_translate).getVisibility() != View.VISIBLE);
        assertFalse(menu("hi from Bob").contains("Hide translation"));
    }

    @Test
    public void pinsAMessageForEveryone() throws Exception {
        openGroup(2);
        pick("mine", "Pin");
        tapInDialog(R.id.pop_top_all_tv);
        View bar = activity.findViewById(R.id.ll_chat_msg_top);
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        RecyclerView pinned = activity.findViewById(R.id.rv_chat_msg_top);
        assertEquals("mine", ((TextView) pinned.getChildAt(0).findViewById(R.id.item_top_content_tv)).getText().toString());

        pick("mine", "Unpin for everyone");
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> bar.getVisibility() == View.GONE);
    }

    @Test
    public void resendsAFailedMessage() throws Exception {
        openSingle();
        // With the connection in STATE_ERROR, the send fails and the message ends with status 3.
        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_ERROR);
        activity.mBinding.chatBottomBar.getInput().setText("again");
        activity.findViewById(R.id.bottom_send_iv).performClick();
        waitUntil(() -> row("again") != null && message("again").getMsgStatus() == 3);

        // it fails again while not connected
        row("again").findViewById(R.id.item_message_text_status_iv).performClick();
        tapInDialog(R.id.pop_confirm_tv);
        // Resending keeps the item count at 3, so the retry reuses the failed row instead of
        // adding one, and while still not connected it fails again.
        waitUntil(() -> activity.msgAdapter.getItemCount() == 3 && message("again").getMsgStatus() == 3);

        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_CONNECTED);
        // The test waits just over a second of real time after reconnecting before it retries.
        Thread.sleep(1100);
        row("again").findViewById(R.id.item_message_text_status_iv).performClick();
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 3 && message("again").getMsgStatus() == 2);
        assertTrue(serverHas(BOB, "again"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void selectsSeveralMessages() throws Exception {
        openGroup(0, "older", "old");
        pick("mine", "Select");
        // from here: from the first row, which shows whole
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting from the first row counts all four messages ("older", "old", Bob's, mine),
        // hence Delete (4).
        activity.mBinding.tvMultiple.performClick();
        assertEquals("Delete (4)", activity.mBinding.deleteTv.getText().toString());
        activity.mBinding.tvCancel.performClick();
        pick("mine", "Select");
        CheckBox box = row("hi from Bob").findViewById(R.id.checkBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_multi_ll).getVisibility());
        assertEquals(View.GONE, activity.mBinding.chatBottomBar.getVisibility());
        // Select from a long-press starts with just that message checked, hence Delete (1);
        // tapping Bob's row adds it, giving a count of 2.
        assertEquals("Delete (1)", activity.mBinding.deleteTv.getText().toString());
        tap("hi from Bob");
        assertTrue(box.isChecked());
        assertEquals("Forward as record (2)", activity.mBinding.mergeForwardTv.getText().toString());

        // Cancelling leaves multi-select: the multi bar hides and the row checkboxes are hidden
        // again.
        activity.mBinding.tvCancel.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_multi_ll).getVisibility());
        assertEquals(View.GONE, row("mine").findViewById(R.id.checkBox).getVisibility());
    }

    @Test
    public void forwardsTheSelectionAsOneRecord() throws Exception {
        openGroup(0);
        pick("mine", "Select");
        tap("hi from Bob");
        activity.mBinding.mergeForwardTv.performClick();
        // Bob's message is not read yet, so it cannot be forwarded: only mine goes on
        tapInDialog(R.id.pop_confirm_tv);
        // The merged forward is started for a result, with action 275, the merge flag, and only
        // mine's clientSeq in msgFpList.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(275, intent.getIntExtra("action", 0));
        assertTrue(intent.getBooleanExtra("isMergeMsg", false));
        assertEquals(List.of(message("mine").getClientSeq()), intent.getStringArrayListExtra("msgFpList"));

        // Returning RESULT_OK ends multi-select.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_multi_ll).getVisibility());

        // once the read receipt for it has gone out, Bob's message goes on too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pick("mine", "Select");
        tap("hi from Bob");
        activity.mBinding.mergeForwardTv.performClick();
        intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The list follows adapter order: mine first, then Bob's.
        assertEquals(List.of(message("mine").getClientSeq(), message("hi from Bob").getClientSeq()),
                intent.getStringArrayListExtra("msgFpList"));
    }

    @Test
    public void deletesTheSelection() throws Exception {
        openGroup(0);
        pick("mine", "Select");
        tap("hi from Bob");
        // Deleting both selected messages and confirming empties the chat, hides the multi bar and
        // shows the input bar again.
        activity.mBinding.deleteTv.performClick();
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> activity.msgAdapter.getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_multi_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.mBinding.chatBottomBar.getVisibility());
    }
}
