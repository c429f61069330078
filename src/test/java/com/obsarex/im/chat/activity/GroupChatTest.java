/*
 * Exercises the group chat screen against the test backend. Each test seeds the group with a role
 * through GroupSeed and optionally has Bob post texts. It then opens the chat the way the app
 * does, from start on a plain activity, and waits until the group entity is loaded and the adapter
 * holds exactly Bob's messages. Events are injected through the group manager (renames, removals,
 * mutes, calls, role changes and dissolution), and the tests wait for the screen to react by
 * reading the bottom bar tips, the header, the call panel, dialogs and started intents.
 * CallService comes from getInstance, which is why it is hung up after every test.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static com.obsarex.im.chat.activity.GroupSeed.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.im.chat.R;
import com.obsarex.imsdk.contact.activity.ContactRemoveActivity;
import com.obsarex.standin.CallService;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.BackendTest;

/**
 * The group-only jobs of the group chat: header, notice banner, mutes, slow mode, calls, the
 * avatar menu, notice messages and the group events the IM server delivers.
 */
public class GroupChatTest extends BackendTest {

    /**
     * The screen under test, assigned by open.
     */
    private GroupChatActivity chat;

    @After
    public void hangUp() {
        CallService.getInstance().hangUp();
    }

    /** Opens the group chat as the rest of the app would, after Bob said these. */
    private void open(String... bobSays) throws InterruptedException {
        // Received before the screen exists, so they reach it through loading the stored history.
        for (String text : bobSays) {
            receive(text(text));
        }
        Activity home = Robolectric.setupActivity(Activity.class);
        // start assembles the intent that the next line takes from the shadow and builds the
        // activity with.
        GroupChatActivity.start(home, GROUP, "Hikers", null);
        chat = Robolectric.buildActivity(GroupChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls both conditions: the asynchronously loaded group entity and an adapter size equal
        // to the number of Bob's texts. With no texts, it waits for an empty list.
        waitUntil(() -> chat.groupEntity != null && chat.msgAdapter.getData().size() == bobSays.length);
    }

    /**
     * Only the content is set here; receive fills in the chat, chat type and sender.
     */
    private static MsgBean text(String text) {
        MsgBean bean = new MsgBean();
        bean.setContent("{\"content\":\"" + text + "\"}");
        return bean;
    }

    /** The other side: Bob's message reaches the group. */
    private static void receive(MsgBean bean) {
        // Chat id GROUP with chat type 1 routes the message into the group chat, and sender
        // "10002" is Bob.
        bean.setChatId(GROUP);
        bean.setChatType(1);
        bean.setFromRealUid("10002");
        OIM.getInstance().getMessageManager().receive(bean);
    }

    /** The messages the group chat holds. */
    private static List<MsgBean> stored() {
        // The same query as ForwardTest.chat, but with true, for the group.
        return OIM.getInstance().getMessageManager().queryAround(true, GROUP, null, Long.MAX_VALUE);
    }

    private String title() {
        return chat.mBinding.tvNickname.getText().toString();
    }

    /** The shown row that reads text. */
    private View row(String text) {
        // Only attached rows are searched. The result is null when the row is not shown, so
        // callers poll with waitUntil.
        for (int i = 0; i < chat.mBinding.rvMsgData.getChildCount(); i++) {
            View child = chat.mBinding.rvMsgData.getChildAt(i);
            if (find(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /** Long-presses Bob's avatar beside his message and picks the menu entry. */
    private void avatarMenu(String message, String entry) throws InterruptedException {
        waitUntil(() -> row(message) != null);
        // Long-pressing the avatar opens a menu dialog, and the entry is then found by its text
        // anywhere in that dialog's decor view.
        row(message).findViewById(R.id.item_message_text_avatar).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry).performClick();
    }

    private void type(String text) {
        // Only fills the input; nothing is sent.
        chat.mBinding.chatBottomBar.getInput().setText(text);
    }

    private void send(String text) {
        type(text);
        chat.mBinding.chatBottomBar.findViewById(R.id.bottom_send_iv).performClick();
    }

    /**
     * Assumes the latest dialog is an android.app.AlertDialog; the cast fails otherwise.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** What sign-in stores from the server's start-up config: calls on, with the call panel. */
    private static void callsConfigured() {
        // Single quotes are swapped for double quotes so that the stored value is valid JSON.
        SPUtils.getInstance().put("boot_info", "{'configInfo':{'enableAudioAndVideoCalls':1,'video_source_config':'1'}}".replace('\'', '"'));
    }

    private static CallMemberDTO member(String id) {
        CallMemberDTO member = new CallMemberDTO();
        member.setId(id);
        return member;
    }

    private String tips() {
        // The bottom bar's tip text, where the mute messages appear.
        return chat.mBinding.chatBottomBar.privateChatTv.getText().toString();
    }

    private String callTitle() {
        // The call panel header, for example "Video call (1)".
        return ((TextView) chat.mBinding.areaCallPanel.getHeaderLayout().findViewById(R.id.tv_call_header_content)).getText().toString();
    }

    @Test
    public void headerShowsGroupAndCount() throws Exception {
        GroupSeed.seed(0);
        open("hello");
        // The title is the group name followed by the member count in parentheses, here two
        // members.
        assertEquals("Hikers(2)", title());
        OIM.getInstance().getGroupManager().renameGroup(GROUP, "Climbers");
        waitUntil(() -> title().equals("Climbers(2)"));
        // Removing Bob lowers the count to 1 and removes his messages from both the adapter and
        // the store.
        OIM.getInstance().getGroupManager().removeMembers(GROUP, "10002");
        waitUntil(() -> title().equals("Climbers(1)") && chat.msgAdapter.getData().isEmpty());
        assertTrue(stored().stream().noneMatch(m -> "10002".equals(m.getFromRealUid())));
        // Removing the user finishes the screen and posts GROUP on the deleteConversation bus.
        OIM.getInstance().getGroupManager().removeMembers(GROUP, ME);
        waitUntil(() -> chat.isFinishing());
        assertEquals(GROUP, LiveDataBus.get().with("deleteConversation").getValue());
    }

    @Test
    public void bannedGroupSaysSoAndCloses() throws Exception {
        GroupSeed.seed(0);
        // With this group error set before opening, the chat shows the banned dialog and finishes
        // once that dialog is confirmed.
        OIM.getInstance().getGroupManager().setGroupError(GROUP, -3);
        open();
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This group has been banned") != null);
        ShadowDialog.getLatestDialog().findViewById(cn.obsarex.im.R.id.pop_confirm_tv).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void noticeBannerOpensAndCloses() throws Exception {
        GroupSeed.seed(0);
        // The notice id is kept so that its read state can be checked after the banner is closed.
        String noticeId = backend.addNotice(GROUP, "10002", "Meet at nine", false).noticeId;
        open();
        waitUntil(() -> chat.mBinding.areaGroupNotice.getVisibility() == View.VISIBLE);
        assertEquals("Meet at nine", chat.mBinding.tvGroupNotice.getText().toString());
        chat.mBinding.areaGroupNotice.performClick();
        assertEquals(GroupNoticeListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Closing the banner hides it at once. Marking the notice read for the user happens
        // asynchronously on the backend, hence the wait.
        chat.mBinding.btGroupNoticeClose.performClick();
        assertEquals(View.GONE, chat.mBinding.areaGroupNotice.getVisibility());
        waitUntil(() -> backend.isNoticeRead(noticeId, ME));
    }

    @Test
    public void muteShowsCountdownUntilItEnds() throws Exception {
        GroupSeed.seed(0);
        open();
        long now = System.currentTimeMillis();
        // A four-second mute starting now. By the time the tip is read, one to three seconds
        // remain, which is why the pattern accepts 00:01 through 00:03.
        backend.forbidMember(GROUP, ME, now, now + 4000);
        OIM.getInstance().getGroupManager().sendGroupEvent(GROUP, 2212, "A member was muted", null);
        waitUntil(() -> tips().matches("You are muted for 00:0[1-3]"));
        assertEquals(View.GONE, chat.mBinding.chatBottomBar.chatArea.getVisibility());
        // When the mute runs out, the input area returns without any further event.
        waitUntil(() -> chat.mBinding.chatBottomBar.chatArea.getVisibility() == View.VISIBLE);
        backend.forbidAll(GROUP, true);
        // After the whole group is muted, this event makes the tip switch to the group-wide text.
        OIM.getInstance().getGroupManager().sendGroupEvent(GROUP, 207, "All members are muted", null);
        waitUntil(() -> tips().equals("All members are muted"));
    }

    @Test
    public void mutedMemberCannotSend() throws Exception {
        GroupSeed.seed(0);
        open();
        // Text is typed and the emoji panel opened before the mute, so the test can check that the
        // mute clears both.
        type("are we there yet");
        chat.mBinding.chatBottomBar.findViewById(R.id.bottom_emoji_iv).performClick();
        long now = System.currentTimeMillis();
        // A mute of a year (365 × 86,400,000 ms) is expected to show the plain muted tip instead
        // of the countdown seen with four seconds.
        backend.forbidMember(GROUP, ME, now, now + 365 * 86_400_000L);
        OIM.getInstance().getGroupManager().sendGroupEvent(GROUP, 2212, "A member was muted", null);
        waitUntil(() -> tips().equals("You are muted in this group"));
        assertEquals(View.GONE, chat.mBinding.chatBottomBar.chatArea.getVisibility());
        assertFalse(chat.findViewById(R.id.emoji_panel_ll).isShown());
        assertEquals("", chat.mBinding.chatBottomBar.getInput().getText().toString());
        // None of the user's text reached the store.
        assertTrue(stored().stream().noneMatch(m -> ME.equals(m.getFromRealUid())));
    }

    @Test
    public void memberMaySendOnlySoOften() throws Exception {
        GroupSeed.seed(0);
        open();
        send("one");
        // The first send must be stored before the second is tried immediately after it.
        waitUntil(() -> stored().size() == 1);
        send("two");
        waitUntil(() -> "You are sending messages too fast".equals(ShadowToast.getTextOfLatestToast()));
        // Gives a delayed send 300 ms to land, so a late store of "two" would still fail the count
        // below.
        Thread.sleep(300);
        assertEquals(1, stored().size());
    }

    @Test
    public void callPanelFollowsTheCall() throws Exception {
        callsConfigured();
        GroupSeed.seed(0);
        // The call exists on the backend before opening, so the panel is filled as part of loading
        // the chat.
        backend.startGroupCall(GROUP, "c1", 2, "10002");
        open();
        waitUntil(() -> chat.mBinding.areaCallPanel.getVisibility() == View.VISIBLE);
        // The call started with 2 shows as a video call, counting its one starter.
        assertEquals("Video call (1)", callTitle());
        assertEquals(1, chat.callPanelAdapter.getItemCount());
        List<CallMemberDTO> carol = new ArrayList<>();
        carol.add(member("10003"));
        // The event with code 9 carrying Carol is expected to raise the count to 2, and the event
        // with code 11 to hide the panel.
        OIM.getInstance().getGroupManager().sendCallEvent(GROUP, 9, "c1", 2, null, carol);
        waitUntil(() -> callTitle().equals("Video call (2)"));
        OIM.getInstance().getGroupManager().sendCallEvent(GROUP, 11, "c1", 2, null, null);
        waitUntil(() -> chat.mBinding.areaCallPanel.getVisibility() == View.GONE);
    }

    @Test
    public void joinTheGroupCall() throws Exception {
        callsConfigured();
        GroupSeed.seed(0);
        backend.startGroupCall(GROUP, "c1", 1, "10002");
        open();
        waitUntil(() -> chat.mBinding.areaCallPanel.getVisibility() == View.VISIBLE);
        // The header click expands the panel so that the join button inside its content can be
        // clicked.
        chat.mBinding.areaCallPanel.getHeaderLayout().performClick();
        chat.mBinding.areaCallPanel.getContentLayout().findViewById(R.id.bt_call_content_join).performClick();
        assertEquals("c1", CallService.getInstance().getCallId());
        assertEquals(GROUP, CallService.getInstance().getTarget());
        // The call was started with 1, so it is joined as non-video.
        assertFalse(CallService.getInstance().isVideo());
    }

    @Test
    public void startAGroupCall() throws Exception {
        callsConfigured();
        GroupSeed.seed(0);
        // the chat loads the group's call before any is started
        backend.startGroupCall(GROUP, "c2", 1, "10002");
        open();
        waitUntil(() -> chat.mBinding.areaCallPanel.getVisibility() == View.VISIBLE);
        // While a call is running, the voice button only shows a toast.
        chat.mBinding.chatBottomBar.findViewById(R.id.bottom_menu_voice_iv).performClick();
        waitUntil(() -> "The group already has a call".equals(ShadowToast.getTextOfLatestToast()));

        // Ending c2 hides the panel, after which the video button opens the invite picker instead
        // of a toast.
        OIM.getInstance().getGroupManager().sendCallEvent(GROUP, 11, "c2", 1, null, null);
        waitUntil(() -> chat.mBinding.areaCallPanel.getVisibility() == View.GONE);
        chat.mBinding.chatBottomBar.findViewById(R.id.bottom_menu_video_iv).performClick();
        Intent invite = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactRemoveActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(GROUP, invite.getStringExtra("mChatId"));
        assertTrue(invite.getBooleanExtra("isGroupCall", false));
        assertTrue(invite.getBooleanExtra("isGroupCallVideo", false));
        // The user's own id comes first in the pre-invited list.
        assertEquals(ME, invite.getStringArrayListExtra("invitedContactIds").get(0));
        Activity picker = Robolectric.buildActivity(ContactRemoveActivity.class, invite).setup().get();
        // The picker loads its contacts asynchronously, so the test waits for Bob before checking
        // the video invite label.
        waitUntil(() -> find(picker.getWindow().getDecorView(), "Bob") != null);
        assertNotNull(find(picker.getWindow().getDecorView(), "Invite to the video call"));
    }

    @Test
    public void mentionFromAvatar() throws Exception {
        GroupSeed.seed(0);
        open("hello");
        // The "@Bob" entry puts the mention at the start of the input.
        avatarMenu("hello", "@Bob");
        assertTrue(chat.mBinding.chatBottomBar.getInput().getText().toString().startsWith("@Bob"));
    }

    @Test
    public void ownerMutesMemberForever() throws Exception {
        GroupSeed.seed(2);
        open("hello");
        // Under role 2 the menu offers "Mute forever", and confirming it records the mute for Bob
        // ("10002") on the backend.
        avatarMenu("hello", "Mute forever");
        confirm();
        waitUntil(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.isMuted(GROUP, "10002"));
    }

    @Test
    public void adminClearsMemberMessages() throws Exception {
        GroupSeed.seed(1);
        open("hello", "bye");
        // Under role 1 the menu offers deleting all of Bob's messages. After confirming, both of
        // his texts leave the adapter.
        avatarMenu("hello", "Delete all their messages");
        confirm();
        waitUntil(() -> chat.msgAdapter.getData().isEmpty() && "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored().stream().noneMatch(m -> ME.equals(m.getFromRealUid())));
    }

    @Test
    public void noticeMessageOpensTheNotice() throws Exception {
        GroupSeed.seed(0);
        String noticeId = backend.addNotice(GROUP, "10002", "Meet at nine", false).noticeId;
        open();
        MsgBean notice = new MsgBean();
        // A type-16 message whose content carries a notice id is drawn as a notice row, and
        // tapping it opens that notice.
        notice.setMsgType(16);
        notice.setContent("{\"noticeId\":\"" + noticeId + "\",\"content\":\"Meet at nine\"}");
        receive(notice);
        waitUntil(() -> row("Meet at nine") != null);
        row("Meet at nine").findViewById(R.id.area_long_click).performClick();
        // peek does not consume the intent, so the next line can still take it.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupNoticeDetailsActivity.class.getName(), details.getComponent().getClassName());

        MsgBean deleted = new MsgBean();
        deleted.setMsgType(16);
        // Id "99" was never added on the backend, so tapping this row gives the deleted-notice
        // toast.
        deleted.setContent("{\"noticeId\":\"99\",\"content\":\"Old notice\"}");
        receive(deleted);
        waitUntil(() -> row("Old notice") != null);
        row("Old notice").findViewById(R.id.area_long_click).performClick();
        waitUntil(() -> "This notice has been deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chatFollowsGroupEvents() throws Exception {
        callsConfigured();
        GroupSeed.seed(0);
        open();
        // The schedule icon is hidden under role 0, appears after the role becomes 1 and hides
        // again at 0.
        assertEquals(View.GONE, chat.mBinding.ivChatSchedule.getVisibility());
        OIM.getInstance().getGroupManager().setMemberRole(GROUP, ME, 1);
        waitUntil(() -> chat.mBinding.ivChatSchedule.getVisibility() == View.VISIBLE);
        OIM.getInstance().getGroupManager().setMemberRole(GROUP, ME, 0);
        waitUntil(() -> chat.mBinding.ivChatSchedule.getVisibility() == View.GONE);
        // Turning on the net-call setting is expected to hide the video call button.
        OIM.getInstance().getGroupManager().setNetCall(GROUP, true);
        waitUntil(() -> !chat.mBinding.chatBottomBar.findViewById(R.id.bottom_menu_video_iv).isShown());
        // Dissolving the group finishes the open chat.
        OIM.getInstance().getGroupManager().dissolveGroup(GROUP);
        waitUntil(() -> chat.isFinishing());
    }
}
