/*
 * Opens the group settings screen of the seeded group under a chosen role and checks several
 * things: what it shows, the pin and mute switches and how they roll back when a request is
 * refused, navigation to the member, invite, remove, notice and other group pages, history
 * clearing, and leaving. Each test calls open first. open seeds the group and its notices, pins
 * the conversation, builds the screen from createIntent, waits until the notice row is visible,
 * and then runs 500 ms of main-looper time. tap clicks a view and returns the intent it started,
 * and confirm presses the confirm button of the latest dialog.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static com.obsarex.im.chat.activity.GroupSeed.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsarex.base.activity.QrCodeActivity;
import com.obsarex.base.activity.complain.ComplainActivity;
import com.obsarex.base.view.custom.button.SwitchButton;
import com.obsarex.im.MainActivity;
import com.obsarex.imsdk.contact.activity.ContactInviteNewActivity;
import com.obsarex.imsdk.contact.activity.ContactRemoveActivity;
import com.obsarex.imsdk.contact.activity.GroupContactActivity;
import com.owen.im.OIM;
import com.owen.im.internal.ConnectManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class GroupChatSettingActivityTest extends BackendTest {

    private GroupChatSettingActivity activity;

    /** Opens the settings of the group, where the user has the role and Bob posted the notices. */
    private void open(int role, String... notices) throws InterruptedException {
        // Seeding comes first, so the notices and the pin that follow apply to the freshly seeded
        // group.
        GroupSeed.seed(role);
        for (String notice : notices) {
            backend.addNotice(GROUP, "10002", notice, false);
        }
        OIM.getInstance().getConversationManager().pinConversation(GROUP, 1, false, null);
        Intent intent = GroupChatSettingActivity.createIntent(RuntimeEnvironment.getApplication(), GROUP, "Hikers", null);
        activity = Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup().get();
        // The notice row turning visible is taken as the sign that the group data has loaded.
        // Waiting on it keeps the test independent of how long loading takes.
        waitUntil(() -> activity.mBinding.qrNoticeLl.getVisibility() == View.VISIBLE);
        // Advances the paused main looper's clock by 500 ms, so messages posted with delays up to
        // that time have run before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent tap(View view) {
        view.performClick();
        // The shadow returns the next intent the activity started, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void confirm() {
        // The button lives in whichever dialog was shown last, so confirm must directly follow the
        // click that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
    }

    @Test
    public void showsTheGroup() throws Exception {
        backend.addRobot(GROUP, "Helper");
        backend.addRobot(GROUP, "Quiz");
        open(1, "Meet at nine");
        // The robots arrive asynchronously, so the test polls until both added robots are counted.
        waitUntil(() -> text(activity.mBinding.robotNumTv).equals("2 robots"));
        assertEquals("Hikers", text(activity.mBinding.groupInfoLayout.groupSettingNameTv));
        // The seed gives two members, shown as "(2)" and as two items in the member adapter.
        assertEquals("(2)", text(activity.mBinding.groupInfoLayout.chatGroupCount));
        assertEquals(2, activity.memberAdapter.getItemCount());
        assertEquals("Meet at nine", text(activity.mBinding.chatGroupNoticeLayout.groupNotice));
        // With role 1, both the manage row and the delete-member button are visible.
        assertEquals(View.VISIBLE, activity.mBinding.groupChatManagerLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mBinding.groupInfoLayout.itemOperateDel.getVisibility());
    }

    @Test
    public void pinsTheChat() throws Exception {
        open(0);
        activity.mBinding.groupSettingUpSwitch.performClick();
        // A pinned time above 0 marks the conversation as pinned, and the group entity's msgTop
        // must agree with it.
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(GROUP).getPinnedTime() > 0);
        assertTrue(OIM.getInstance().getGroupManager().getGroup(GROUP).getMsgTop());
    }

    @Test
    public void mutesTheChat() throws Exception {
        open(0);
        activity.mBinding.groupChatManagerNoPromt.performClick();
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(GROUP).isDnd());
        assertTrue(OIM.getInstance().getGroupManager().getGroup(GROUP).isMsgNoPromt());
    }

    @Test
    public void turnsASwitchBackWhenTheServerRefuses() throws Exception {
        open(0);
        // With the connection in the error state, each switch's request fails with "not
        // connected", and each switch must fall back to unchecked.
        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_ERROR);
        for (SwitchButton sw : new SwitchButton[]{activity.mBinding.groupSettingUpSwitch, activity.mBinding.groupChatManagerNoPromt}) {
            // Cleared on each pass, so the wait matches this switch's toast rather than the
            // previous one.
            ShadowToast.reset();
            sw.performClick();
            waitUntil(() -> "not connected".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(sw.isChecked());
        }
        // The refused mute must not have reached the stored conversation either.
        assertFalse(OIM.getInstance().getConversationManager().getConversation(GROUP).isDnd());
    }

    @Test
    public void opensTheMemberList() throws Exception {
        open(0);
        Intent started = tap(activity.mBinding.groupInfoLayout.groupMemberLayout);
        assertEquals(GROUP, started.getStringExtra("mChatId"));
        GroupContactActivity list = Robolectric.buildActivity(GroupContactActivity.class, started).setup().get();
        // The member names are joined by a newline, Alice before Bob.
        waitUntil(() -> text(list.findViewById(R.id.outside_text_tv)).equals("Alice\nBob"));
    }

    @Test
    public void invitesMembers() throws Exception {
        open(0);
        Intent started = tap(activity.mBinding.groupInfoLayout.itemOperateAdd);
        assertEquals(ContactInviteNewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isGroupAdd", false));
        ContactInviteNewActivity invite = Robolectric.buildActivity(ContactInviteNewActivity.class, started).setup().get();
        assertEquals("Hikers", text(invite.findViewById(R.id.outside_text_tv)));
    }

    @Test
    public void removesMembers() throws Exception {
        open(1);
        Intent started = tap(activity.mBinding.groupInfoLayout.itemOperateDel);
        // The caller's role is passed through as mGroupRole.
        assertEquals(1, started.getIntExtra("mGroupRole", 0));
        ContactRemoveActivity remove = Robolectric.buildActivity(ContactRemoveActivity.class, started).setup().get();
        waitUntil(() -> text(remove.findViewById(R.id.outside_text_tv)).equals("Bob"));
    }

    @Test
    public void clearsTheHistoryAndTellsTheChat() throws Exception {
        open(0);
        activity.mBinding.groupDeleteHistoryTv.performClick();
        confirm();
        waitUntil(() -> "Chat history deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The result intent is read after finishing, the point at which the chat would receive it.
        activity.finish();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isClearHistory", false));
    }

    @Test
    public void reportsAFailedClear() throws Exception {
        open(0);
        // With the connection in error, the clear fails and the failure toast is expected instead
        // of the success one.
        OIM.getInstance().getConnectManager().setState(ConnectManager.STATE_ERROR);
        activity.mBinding.groupDeleteHistoryTv.performClick();
        confirm();
        waitUntil(() -> "Could not delete the chat history".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMemberLeavesAndTheConversationIsGone() throws Exception {
        open(0);
        activity.mBinding.groupQuitTv.performClick();
        confirm();
        // Leaving removes the conversation and the user's membership, and sends the user to
        // MainActivity.
        waitUntil(() -> OIM.getInstance().getConversationManager().getConversation(GROUP) == null);
        assertNull(OIM.getInstance().getGroupMemberManager().getGroupMember(GROUP, ME));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOwnerIsSentToHandTheGroupOver() throws Exception {
        // Under role 2, confirming quit does not leave the group. It opens GroupContactActivity
        // with operateType 1, and the membership stays.
        open(2);
        activity.mBinding.groupQuitTv.performClick();
        confirm();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("operateType", 0));
        assertNotNull(OIM.getInstance().getGroupMemberManager().getGroupMember(GROUP, ME));
    }

    @Test
    public void opensTheNotices() throws Exception {
        open(1);
        Intent started = tap(activity.mBinding.chatGroupNoticeLayout.chatGroupNoticeLayout);
        assertEquals(GroupNoticeListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("groupRole", 0));
    }

    @Test
    public void opensTheOtherGroupPages() throws Exception {
        open(2);
        // This array and pages below are parallel: row i must open page i.
        View[] rows = {activity.mBinding.groupInfoLayout.groupNameLayout, activity.mBinding.groupInfoQrCodeLayout,
                activity.mBinding.groupSettingSearchHistory, activity.mBinding.groupChatManagerNickLayout,
                activity.mBinding.groupChatManagerLayout, activity.mBinding.groupRobotLayout, activity.mBinding.groupComplaintTv};
        Class<?>[] pages = {GroupInfoActivity.class, QrCodeActivity.class, ChatHistoryActivity.class, GroupNickActivity.class,
                GroupChatManageActivity.class, GroupRobotListActivity.class, ComplainActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent started = tap(rows[i]);
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
            // The complaint page, index 6, receives the group id under targetId; every other page
            // receives it under chatId.
            assertEquals(GROUP, started.getStringExtra(i == 6 ? "targetId" : "chatId"));
            // Building each page from its intent checks that it accepts these extras without
            // finishing at once.
            assertFalse(Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class), started).setup().get().isFinishing());
        }
    }
}
