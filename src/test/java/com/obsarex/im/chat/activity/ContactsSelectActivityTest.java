/*
 * Tests the contact picker that forwards messages, recommends a friend's card or shares a QR image
 * to the chats the user chooses. Each test opens the screen from an Intent, waits until its three
 * sections have loaded, then expands sections, taps rows, searches, and confirms in a dialog. The
 * test then checks the header, the selection strip, the toasts, the result code and the messages
 * stored for each target. Several tests pick Cy from Friends and the group Team through one shared
 * helper, so their targets are always chats u2 and g1.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsSelectActivityTest extends ForwardTest {

    /**
     * The lists load in the background; until allNodes holds three entries, rows may be missing
     * and taps could miss them.
     */
    private ContactsSelectActivity open(Intent intent) throws InterruptedException {
        ContactsSelectActivity a = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup().get();
        waitUntil(() -> a.allNodes.size() == 3);
        return a;
    }

    /**
     * One message id goes out as action 274 with a single msgFp extra. Two or more go out as
     * action 275 with a msgFpList, for example ("m1", "m2") becomes a list of two. Every call sets
     * chatId u1 as the source chat.
     */
    private static Intent forward(String... msgFps) {
        Intent intent = new Intent().putExtra("chatId", "u1");
        if (msgFps.length == 1) {
            return intent.putExtra("action", 274).putExtra("msgFp", msgFps[0]);
        }
        return intent.putExtra("action", 275).putStringArrayListExtra("msgFpList", new ArrayList<>(Arrays.asList(msgFps)));
    }

    private static void tap(ContactsSelectActivity a, String name) {
        // Idling before the tap lets pending layout work run so the row exists. Idling after it
        // lets the selection reach the header count and the strip before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        row(a.mBinding.recList, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void expand(ContactsSelectActivity a, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // The tap goes to the arrow and not to the row, because a tap on a section row selects the
        // whole section, as the peer-selection test shows.
        row(a.mBinding.recList, title).findViewById(R.id.iv_arrow).performClick();
    }

    /** Picks Cy from Friends and the group Team, and confirms. */
    private static void sendToCyAndTeam(ContactsSelectActivity a) {
        expand(a, "Friends (2)");
        expand(a, "Groups (1)");
        tap(a, "Cy");
        tap(a, "Team");
        // Pressing the header button only opens a confirmation dialog; nothing is sent until its
        // confirm view is tapped.
        a.headerRightTv.performClick();
        tapInDialog(R.id.pop_confirm_tv);
    }

    private static List<String> texts(String chatId) {
        List<String> texts = new ArrayList<>();
        for (MsgBean m : chat(chatId)) {
            // Each entry has the form type:content, for example "0:{\"content\":\"hello\"}", so
            // one assertion checks both the type and the payload.
            texts.add(m.getMsgType() + ":" + m.getContent());
        }
        return texts;
    }

    @Test
    public void listsRecentChatsThenGroupsThenSubsetsOnlineFirst() throws Exception {
        ContactsSelectActivity a = open(forward("m1"));
        assertEquals("Forward to", a.headerTitleTv.getText().toString());
        expand(a, "Friends (2)");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        // Header rows have tv_title and person rows have tv_name, so each row is read through
        // whichever view it carries.
        for (int i = 0; i < a.mBinding.recList.getChildCount(); i++) {
            View row = a.mBinding.recList.getChildAt(i);
            View name = row.findViewById(R.id.tv_name);
            rows.add(((TextView) (name != null ? name : row.findViewById(R.id.tv_title))).getText().toString());
        }
        // Recent chats and Groups stay collapsed apart from the one recent row Bob, while the
        // expanded Friends section lists Cy ahead of Bob.
        assertEquals(Arrays.asList("Recent chats (1)", "Bob", "Groups (1)", "Friends (2)", "Cy", "Bob"), rows);
        // With nothing chosen yet, the Done button starts out disabled.
        assertTrue(!a.headerRightTv.isEnabled());
    }

    @Test
    public void searchFindsFriendsAndGroupsAndATapChoosesTheHit() throws Exception {
        ContactsSelectActivity a = open(forward("m1"));
        // Any text in the search field swaps the section list for the search list; clearing the
        // field swaps them back.
        a.mBinding.contactSearchEdt.setText("Te");
        assertEquals(View.VISIBLE, a.mBinding.recListSearch.getVisibility());
        assertEquals(View.GONE, a.mBinding.recList.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        row(a.mBinding.recListSearch, "Team").performClick();
        // A single tap on a search hit both chooses it and raises the header count.
        assertEquals("Done(1)", a.headerRightTv.getText().toString());
        a.mBinding.contactSearchEdt.setText("");
        assertEquals(View.VISIBLE, a.mBinding.recList.getVisibility());
    }

    @Test
    public void aPeerChosenInOneSectionIsChosenInAllAndCanBeRemovedFromTheStrip() throws Exception {
        ContactsSelectActivity a = open(forward("m1"));
        expand(a, "Friends (2)");
        // Tapping a section header chooses every member of that section, here the one recent chat,
        // Bob.
        tap(a, "Recent chats (1)");
        assertEquals("Done(1)", a.headerRightTv.getText().toString());
        tap(a, "Friends (2)");
        // Friends holds Cy and Bob, but Bob is already chosen from Recent chats, so the count
        // rises to 2 and not 3: one person counts once across sections.
        assertEquals("Done(2)", a.headerRightTv.getText().toString());
        assertEquals(View.VISIBLE, a.mBinding.areaSelectRv.getVisibility());
        // Deleting the first chip in the strip removes that peer from selectedNodes and lowers the
        // count again.
        a.mBinding.rvSelected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done(1)", a.headerRightTv.getText().toString());
        assertEquals(1, a.selectedNodes.size());
    }

    @Test
    public void removingFromTheStripDuringASearchKeepsTheHits() throws Exception {
        // Adding Zed makes "e" match two rows, Zed and Team, while Cy and Bob do not match it.
        contact("{'friendUserUID':'u4','nickname':'Zed','ugUuid':'fr'}");
        ContactsSelectActivity a = open(forward("m1"));
        expand(a, "Friends (3)");
        expand(a, "Groups (1)");
        tap(a, "Cy");
        tap(a, "Team");
        a.mBinding.contactSearchEdt.setText("e");
        shadowOf(Looper.getMainLooper()).idle();
        a.mBinding.rvSelected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Team shows unchecked after the first chip is deleted, so strip position 0 held Team, the
        // later of the two picks.
        assertEquals(R.drawable.ic_check_box_uncheck, shadowOf(((ImageView) row(a.mBinding.recListSearch, "Team")
                .findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId());
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < a.mBinding.recListSearch.getChildCount(); i++) {
            hits.add(((TextView) a.mBinding.recListSearch.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // Removing a chip updates the check marks in place and keeps both search hits and their
        // order.
        assertEquals(Arrays.asList("Zed", "Team"), hits);
        assertEquals(1, a.mBinding.rvSelected.getChildCount());
    }

    @Test
    public void forwardsOneMessageToTwoChats() throws Exception {
        ContactsSelectActivity a = open(forward("m1"));
        sendToCyAndTeam(a);
        // Forwarding finishes asynchronously, so the test waits for the screen to close before
        // reading the stored chats.
        waitUntil(a::isFinishing);
        assertEquals("Forwarded", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("0:{\"content\":\"hello\"}"), texts("u2"));
        assertEquals(Arrays.asList("0:{\"content\":\"hello\"}"), texts("g1"));
    }

    @Test
    public void forwardsSeveralMessagesOneByOne() throws Exception {
        ContactsSelectActivity a = open(forward("m1", "m2"));
        sendToCyAndTeam(a);
        waitUntil(a::isFinishing);
        // Without the merge flag each of the two messages is sent on its own, so every target
        // receives two messages.
        assertEquals(2, chat("u2").size());
        assertEquals(2, chat("g1").size());
    }

    @Test
    public void forwardsSeveralMessagesMergedIntoOneRecord() throws Exception {
        ContactsSelectActivity a = open(forward("m1", "m2").putExtra("isMergeMsg", true));
        sendToCyAndTeam(a);
        waitUntil(a::isFinishing);
        assertEquals("Forwarded", ShadowToast.getTextOfLatestToast());
        for (String chatId : new String[]{"u2", "g1"}) {
            MsgBean record = chat(chatId).get(0);
            // With isMergeMsg each target gets one record of type 18 whose content carries a title
            // and the text of both messages.
            assertEquals(18, record.getMsgType());
            assertTrue(record.getContent().contains("Chat history of Alice and Bob"));
            assertTrue(record.getContent().contains("hello") && record.getContent().contains("bye"));
        }
    }

    @Test
    public void aRefusedTargetIsExplainedAndTheOthersStillGetTheMessage() throws Exception {
        // The backend treats group g1 as fully muted, so only the forward to Team fails.
        backend.forbidAll("g1", true);
        ContactsSelectActivity a = open(forward("m1"));
        sendToCyAndTeam(a);
        // Sending reports a partial failure in a dialog instead of finishing the screen.
        waitUntil(() -> ShadowDialogText.of(R.id.pop_content_tv).startsWith("Some chats"));
        tapInDialog(R.id.pop_details_tv);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(ForwardErrorActivity.class.getName(), details.getComponent().getClassName());
        // The details Intent is started by hand, since Robolectric only records started activities
        // and never launches them.
        ForwardErrorActivity reasons = Robolectric.buildActivity(ForwardErrorActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Details", reasons.mTvCenterTitle.getText().toString());
        View team = row(reasons.mBinding.rvData, "Team");
        assertEquals("The group is muted", ((TextView) team.findViewById(R.id.tv_des)).getText().toString());
        // Confirming again brings back the partial-failure dialog. Accepting it lets the message
        // reach u2 while g1 gets nothing.
        a.headerRightTv.performClick();
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(() -> ShadowDialogText.of(R.id.pop_content_tv).startsWith("Some chats"));
        tapInDialog(R.id.pop_confirm_tv);
        waitUntil(a::isFinishing);
        assertEquals(1, chat("u2").size());
        assertEquals(0, chat("g1").size());
    }

    @Test
    public void aGroupForwardedToJustNowIsRefusedOnTheDevice() throws Exception {
        // A forward time of now for g1 makes the device itself refuse Team before anything is
        // sent.
        SpManager.getInstance().setLastForwardTime("g1", System.currentTimeMillis());
        ContactsSelectActivity a = open(forward("m1"));
        expand(a, "Groups (1)");
        tap(a, "Team");
        a.headerRightTv.performClick();
        tapInDialog(R.id.pop_confirm_tv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("None of the chosen chats can receive this.", ShadowDialogText.of(R.id.pop_content_tv));
        // The remove option drops the refused chat from the selection, so the header falls back to
        // a plain "Done" with no count.
        tapInDialog(R.id.pop_remove_tv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Done", a.headerRightTv.getText().toString());
        assertEquals(0, chat("g1").size());
    }

    @Test
    public void aForwardTheServerRefusesShowsItsText() throws Exception {
        // Here the mute is set on the local group manager instead of the backend. A toast is
        // expected instead of a dialog, the screen stays open, and even u2 receives nothing.
        com.owen.im.OIM.getInstance().getGroupManager().setForbidAll("g1", true);
        ContactsSelectActivity a = open(forward("m1"));
        sendToCyAndTeam(a);
        waitUntil(() -> "Team is muted, forwarding failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
        assertEquals(0, chat("u2").size());
    }

    @Test
    public void recommendsAFriendsCardToTheChosenChats() throws Exception {
        backend.addUser("u9", "Eve", null);
        // The recommend action needs no chatId; it carries the recommended user's id and name, and
        // the header reads "Send to".
        ContactsSelectActivity a = open(new Intent().putExtra("action", 276)
                .putExtra("recommendId", "u9").putExtra("recommendName", "Eve"));
        assertEquals("Send to", a.headerTitleTv.getText().toString());
        sendToCyAndTeam(a);
        waitUntil(a::isFinishing);
        assertEquals("Recommended", ShadowToast.getTextOfLatestToast());
        // Each target gets a card message of type 6 that names Eve.
        assertTrue(texts("u2").get(0).startsWith("6:") && texts("u2").get(0).contains("Eve"));
        assertEquals(1, chat("g1").size());
    }

    @Test
    public void sharesAQrImageThroughTheUploadedCopy() throws Exception {
        java.io.File qr = java.io.File.createTempFile("qrcode", ".png");
        // The three bytes make the upload checkable: the image message must point to a netPath
        // whose stored bytes are the same.
        java.nio.file.Files.write(qr.toPath(), new byte[]{1, 2, 3});
        ContactsSelectActivity a = open(new Intent().putExtra("action", 277).putExtra("qrPath", qr.getPath()));
        sendToCyAndTeam(a);
        waitUntil(a::isFinishing);
        MsgBean image = chat("u2").get(0);
        assertEquals(1, image.getMsgType());
        String url = new com.google.gson.JsonParser().parse(image.getContent()).getAsJsonObject().get("netPath").getAsString();
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, backend.getFile(url)));
        assertEquals(1, chat("g1").size());
    }

    /** The text of a view in the dialog shown last. */
    private static class ShadowDialogText {
        /**
         * Returns an empty string when no dialog has been shown or the view is absent, so polling
         * conditions such as startsWith never fail on null.
         */
        static String of(int id) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.TextView tv = d == null ? null : d.findViewById(id);
            return tv == null ? "" : tv.getText().toString();
        }
    }
}
