/*
 * Robolectric tests of the chat header: the pinned bar, the pinned list, the links bar with its
 * settings dialog, and scheduled deletion. Each test seeds the backend through GroupSeed, feeds
 * messages into OIM's message manager as if they came from Bob (uid 10002), and then opens the
 * chat screen from the intent its start method leaves on a plain host activity. It then clicks
 * views and polls with waitUntil until the screen shows the change. Pins and some link edits are
 * made directly through the message manager or HttpEngine, outside the screen, so the tests cover
 * how the screen reacts to changes it did not make. Every open call replaces the group field, so
 * helpers such as chip read whichever screen was opened last.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.model.ResponseClass;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.ChatLinkDeleteApi;
import com.obsarex.im.chat.api.ChatLinkSaveApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

/**
 * The chat's header area: the pinned bar and the pinned list, the links bar, scheduled deletion.
 */
public class ChatHeaderTest extends BackendTest {

    /**
     * The group screen opened last; open() reassigns it, and chip() and the tests read it.
     */
    private GroupChatActivity group;

    /** Opens group Hikers, where the user has the role and Bob said "Meet at nine". */
    private void openGroup(int role) throws InterruptedException {
        // Seeding and receiving must come before open(), so that the chat loads with the group,
        // the user's role and Bob's message already in place.
        GroupSeed.seed(role);
        receive("m1", "Meet at nine");
        open();
    }

    private void open() throws InterruptedException {
        // A bare host activity is enough for GroupChatActivity.start; the intent it records is
        // taken from the shadow and built into a real, fully set-up screen.
        Activity home = Robolectric.setupActivity(Activity.class);
        GroupChatActivity.start(home, GROUP, "Hikers", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        group = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        // setup() can return before groupEntity is filled in, so the helper polls until it is; the
        // header bars depend on the group data.
        waitUntil(() -> group.groupEntity != null);
    }

    private static void receive(String clientSeq, String text) {
        OIM.getInstance().getMessageManager().receive(message(clientSeq, text));
    }

    /**
     * The text is spliced unescaped into a JSON object under "content", so it must not contain
     * quotes or backslashes. The sender is Bob's uid, 10002.
     */
    private static MsgBean message(String clientSeq, String text) {
        MsgBean bean = new MsgBean();
        bean.setChatId(GROUP);
        // Type 1 is the group chat used here; the single-chat test changes it to 0 and sets the
        // chat id to Bob's uid.
        bean.setChatType(1);
        bean.setFromRealUid("10002");
        bean.setClientSeq(clientSeq);
        bean.setContent("{\"content\":\"" + text + "\"}");
        return bean;
    }

    /** An admin pins Bob's group message for everyone. */
    private static void pin(String clientSeq) {
        pin(GROUP, clientSeq, 1);
    }

    /** The other side pins a message of the chat (type 1: for everyone). */
    private static void pin(String chatId, String clientSeq, int topType) {
        // The pin row refers to the stored message both by its server id, looked up from the
        // message manager, and by its clientSeq as msgFp. The message must already have been
        // received, or the lookup cannot find it.
        FindMessageBean.RowsBean row = new FindMessageBean.RowsBean();
        row.setsMsgId(OIM.getInstance().getMessageManager().getMessage(chatId, clientSeq).getsMsgId());
        row.setMsgFp(clientSeq);
        row.setTopType(topType);
        OIM.getInstance().getMessageManager().pinMessage(chatId, row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pinnedMessageShowsInBarAndList() throws Exception {
        openGroup(2);
        // a pin arriving while the emoji panel is open shows once the panel closes
        group.findViewById(R.id.bottom_emoji_iv).performClick();
        pin("m1");
        waitUntil(() -> group.suspensionTopAdapter.getItemCount() == 1);
        assertEquals(View.GONE, group.mBinding.llChatMsgTop.getVisibility());
        group.findViewById(R.id.bottom_emoji_iv).performClick();
        waitUntil(() -> group.mBinding.llChatMsgTop.getVisibility() == View.VISIBLE);
        assertEquals("Meet at nine", text(group.mBinding.rvChatMsgTop.getChildAt(0), R.id.item_top_content_tv));
        // Tapping the bar row starts an activity whose jumpMessageModel extra carries the pinned
        // message, identified here by clientSeq m1.
        group.mBinding.rvChatMsgTop.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(group).peekNextStartedActivity() != null);
        Intent jump = shadowOf(group).getNextStartedActivity();
        assertEquals("m1", ((MessageModel) jump.getSerializableExtra("jumpMessageModel")).getClientSeq());

        // The bar's icon starts ChatMsgTopActivity; its intent is built into a real activity so
        // that the row's text and sender nickname can be checked.
        group.mBinding.ivBaseChatMsgTop.performClick();
        ChatMsgTopActivity list = Robolectric.buildActivity(ChatMsgTopActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.mBinding.rv.getChildCount() == 1);
        View row = list.mBinding.rv.getChildAt(0);
        assertEquals("Meet at nine", text(row, R.id.item_top_message_text_content_tv));
        assertEquals("Bob", text(row, R.id.item_top_message_text_nickname_tv));
        // The row's positioning icon goes back to GroupChatActivity with the same jump extra,
        // again for m1.
        row.findViewById(R.id.item_top_message_positioning_iv).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        jump = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("m1", ((MessageModel) jump.getSerializableExtra("jumpMessageModel")).getClientSeq());
    }

    /** Opens the pinned list of the group from the chat's pinned bar. */
    private ChatMsgTopActivity openPinnedList(int rows) throws InterruptedException {
        // The bar must be visible before its icon is clicked; rows is the number of pinned rows
        // the list must show before it is returned.
        waitUntil(() -> group.mBinding.llChatMsgTop.getVisibility() == View.VISIBLE);
        group.mBinding.ivBaseChatMsgTop.performClick();
        ChatMsgTopActivity list = Robolectric.buildActivity(ChatMsgTopActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.mBinding.rv.getChildCount() == rows);
        return list;
    }

    @Test
    public void pinCancelledInSingleChatLeavesListAndBar() throws Exception {
        // reset clears earlier chats, so the single chat with Bob holds only this one message.
        OIM.getInstance().reset();
        MsgBean hello = message("m1", "See you at nine");
        hello.setChatId("10002");
        hello.setChatType(0);
        OIM.getInstance().getMessageManager().receive(hello);
        Activity home = Robolectric.setupActivity(Activity.class);
        SingleChatActivity.startChat(home, "10002", "Bob", "");
        SingleChatActivity single = Robolectric.buildActivity(SingleChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waiting until the message is on screen means the pin arrives at a screen that has
        // already loaded.
        waitUntil(() -> single.msgAdapter.getData().size() == 1);
        pin("10002", "m1", 1);
        waitUntil(() -> single.mBinding.llChatMsgTop.getVisibility() == View.VISIBLE);
        single.mBinding.ivBaseChatMsgTop.performClick();
        ChatMsgTopActivity list = Robolectric.buildActivity(ChatMsgTopActivity.class,
                shadowOf(single).getNextStartedActivity()).setup().get();
        waitUntil(() -> list.mBinding.rv.getChildCount() == 1);
        // A long press on the row's long-click area opens a confirm dialog. Confirming unpins the
        // message, and the test expects the list row, the chat's bar and the manager's pinned
        // store all to empty.
        list.mBinding.rv.getChildAt(0).findViewById(R.id.area_top_message_long_click).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> list.mBinding.rv.getChildCount() == 0);
        waitUntil(() -> single.mBinding.llChatMsgTop.getVisibility() == View.GONE);
        assertTrue(OIM.getInstance().getMessageManager().getPinnedMessages("10002").isEmpty());
    }

    @Test
    public void linkInPinnedMessageOpens() throws Exception {
        openGroup(0);
        receive("m2", "Route: https://maps.example.com/trail");
        // m2 is pinned before m1, and the test expects m2's row at index 1 of the list.
        pin("m2");
        pin("m1");
        ChatMsgTopActivity list = openPinnedList(2);
        TextView content = list.mBinding.rv.getChildAt(1).findViewById(R.id.item_top_message_text_content_tv);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://maps.example.com/trail", link.getStringExtra("url"));
        assertEquals("m2", link.getStringExtra("msgClientSeq"));
    }

    /** The link bar's chip that reads name, or null. */
    private View chip(String name) {
        // Only visible children are matched, so a hidden row still holding an old name cannot be
        // returned.
        for (int i = 0; i < group.mBinding.rvLink.getChildCount(); i++) {
            View child = group.mBinding.rvLink.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && name.equals(text(child, R.id.item_link_name_tv))) {
                return child;
            }
        }
        return null;
    }

    /** Fills the link popup on screen and saves it. */
    private static void saveLink(String name, String url) {
        // The popup is whatever dialog was shown last. Idling the main looper after confirm lets
        // posted work such as toasts and dismissal run before the caller asserts.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.pop_link_name_edt)).setText(name);
        ((EditText) popup.findViewById(R.id.pop_link_url_edt)).setText(url);
        popup.findViewById(R.id.pop_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkAddedInLinksBarOpens() throws Exception {
        openGroup(2);
        group.mBinding.btLinkAdd.performClick();
        // An empty url is refused: the empty-link toast appears and the popup stays open for a
        // second try.
        saveLink("Trail map", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_link_toast_empty),
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        saveLink("Trail map", "https://maps.example.com");
        waitUntil(() -> chip("Trail map") != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Closing and reopening the screen shows that the chip is loaded again from the backend,
        // not just kept in the old screen's state.
        group.finish();
        open();
        waitUntil(() -> chip("Trail map") != null);
        chip("Trail map").performClick();
        Intent link = shadowOf(group).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://maps.example.com", link.getStringExtra("url"));
    }

    /** The links setting, open on the link "Trail map" (id 1) that the user added earlier, on another device. */
    private RecyclerView linksSetting() throws Exception {
        GroupSeed.seed(2);
        // Saving through HttpEngine with an empty link id adds the link without the screen
        // knowing, as another device would; the link API is called with chatType 2.
        HttpEngine.execute(new ChatLinkSaveApi().setUserUid(GroupSeed.ME).setChatId(GROUP).setChatType(2)
                .setLinkId("").setName("Trail map").setUrl("https://maps.example.com"),
                new ResponseClass<HttpData<Object>>() {
                });
        open();
        waitUntil(() -> chip("Trail map") != null);
        group.mBinding.btLinkSetting.performClick();
        // The settings dialog lists one row for each link of the chat, so one row is expected
        // here.
        RecyclerView links = ShadowDialog.getLatestDialog().findViewById(R.id.pop_links_rv);
        waitUntil(() -> links.getChildCount() == 1);
        return links;
    }

    @Test
    public void linkEditedThenDeletedInLinksSetting() throws Exception {
        RecyclerView links = linksSetting();
        // Edit opens the link popup filled with the stored url; saving under a new name replaces
        // the chip, so the old name no longer matches.
        links.getChildAt(0).findViewById(R.id.item_link_edit_tv).performClick();
        assertEquals("https://maps.example.com",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pop_link_url_edt)).getText().toString());
        saveLink("Summit map", "https://maps.example.com/summit");
        waitUntil(() -> chip("Summit map") != null);
        assertNull(chip("Trail map"));

        // Deleting and confirming removes the chip, shows the success toast and empties the
        // settings list.
        links.getChildAt(0).findViewById(R.id.item_link_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> chip("Summit map") == null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_link_toast_delete_success),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, links.getChildCount());
    }

    @Test
    public void deletingALinkAlreadyGoneSaysSoAndKeepsIt() throws Exception {
        RecyclerView links = linksSetting();
        // Link 1 is deleted on the backend behind the screen's back, so the settings row is still
        // showing. Deleting it from the screen then shows the backend's "link not found" text as a
        // toast, and the row stays.
        HttpEngine.execute(new ChatLinkDeleteApi().setUserUid(GroupSeed.ME).setChatId(GROUP).setChatType(2).setLinkId("1"),
                new ResponseClass<HttpData<Object>>() {
                });
        links.getChildAt(0).findViewById(R.id.item_link_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> "link not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, links.getChildCount());
    }

    @Test
    public void scheduledDeletionRemovesOlderMessages() throws Exception {
        // Role 1 is enough for the schedule icon to be visible.
        GroupSeed.seed(1);
        MsgBean old = message("m0", "Last month's plan");
        // m0 is dated 8 days back: 8 × 86,400,000 ms = 691,200,000 ms before now, past the 7-day
        // option. m1 keeps its default time.
        old.setMsgTime(System.currentTimeMillis() - 8 * 86_400_000L);
        OIM.getInstance().getMessageManager().receive(old);
        receive("m1", "Meet at nine");
        open();
        waitUntil(() -> group.msgAdapter.getData().size() == 2);
        assertEquals(View.VISIBLE, group.mBinding.ivChatSchedule.getVisibility());
        group.mBinding.ivChatSchedule.performClick();
        // The option list uses ids from the app module's R, not the chat module's; three rows are
        // expected, and the second is the 7-day option.
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(cn.obsarex.im.R.id.recyclerView);
        waitUntil(() -> days.getChildCount() == 3);
        assertEquals("Delete messages older than 7 days", text(days.getChildAt(1), cn.obsarex.im.R.id.tv_text));
        days.getChildAt(1).performClick();
        // Picking that option removes m0 from the screen and from the message store, keeps m1 and
        // shows the set_success toast.
        waitUntil(() -> group.msgAdapter.getData().size() == 1);
        assertEquals("m1", group.msgAdapter.getData().get(0).getClientSeq());
        assertNull(OIM.getInstance().getMessageManager().getMessage(GROUP, "m0"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.set_success), ShadowToast.getTextOfLatestToast());

        // Once a schedule is set, the test expects the dialog to show four rows instead of three.
        group.mBinding.ivChatSchedule.performClick();
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(cn.obsarex.im.R.id.recyclerView);
        waitUntil(() -> again.getChildCount() == 4);
    }
}
