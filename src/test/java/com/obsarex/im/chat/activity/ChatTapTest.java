/*
 * Drives a group chat screen under Robolectric: each test has Bob's messages arrive through the
 * message manager, opens GroupChatActivity, taps or long-presses a row and then checks the started
 * intent, toast, player state or stored data. The seed step runs before each test, then receive or
 * bean, then open, and only then row and the tap helpers. The open helper sets the shared chat and
 * list fields, and the row helper lays the list out again on every call so the holders it returns
 * are the ones bound now. The dialog helpers find menu items by their shown text in the latest
 * dialog.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageFileHolder;
import com.obsarex.im.chat.viewholder.MessageTextHolder;
import com.obsarex.im.chat.viewholder.MessageVoiceHolder;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cn.obsarex.im.BackendTest;

/**
 * Tapping the rows of a group chat, and the long-press items that act on one message: previews,
 * voice, files, cards, records, links, profiles, the role badge, links picked from a text and
 * stickers. Alice (10001) chats in "Hikers" with Bob (10002).
 */
public class ChatTapTest extends BackendTest {

    /**
     * The activity under test; it stays null until open runs, so every helper that reads it must
     * come after open.
     */
    private GroupChatActivity chat;
    /**
     * The message RecyclerView of chat, looked up in open once the first messages are shown.
     */
    private RecyclerView list;

    /**
     * Runs before each test, so each one starts from the seeded group with Bob's role and my
     * activity score already stored.
     */
    @Before
    public void seed() {
        GroupEntity group = GroupSeed.seed(0);
        group.setActiveEnabled(true);
        OIM.getInstance().getGroupManager().saveGroup(group);
        // Bob is read from the seeded group, given role 5 and saved back, so the chat opens with
        // that role stored for him.
        GroupMember bob = OIM.getInstance().getGroupMemberManager().getGroupMember(GroupSeed.GROUP, "10002");
        bob.setRoleId(5);
        OIM.getInstance().getGroupMemberManager().saveMember(GroupSeed.GROUP, bob);
        GroupMember me = OIM.getInstance().getGroupMemberManager().getGroupMember(GroupSeed.GROUP, GroupSeed.ME);
        // 420 is the value the role-badge test expects to find in the activityScore extra.
        me.setActivityScore(420);
        OIM.getInstance().getGroupMemberManager().saveMember(GroupSeed.GROUP, me);
    }

    @Test
    public void tappingAPictureOrItsQuoteOpensThePreviewAtIt() throws Exception {
        String first = backend.putFile("a.png", new byte[]{1});
        String second = backend.putFile("b.png", new byte[]{2});
        receive(1, "{\"netPath\":\"" + first + "\"}");
        MsgBean picture = receive(1, "{\"netPath\":\"" + second + "\"}");
        // The reply is built with bean and given to the manager directly, because its quote id has
        // to be set before it is received; the receive helper hands the message over at once.
        MsgBean reply = bean(0, "{\"content\":\"nice\"}");
        reply.setQuoteId(picture.getsMsgId());
        OIM.getInstance().getMessageManager().receive(reply);
        // Rows are now 0 for the first picture, 1 for the second and 2 for the reply that quotes
        // the second.
        open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the viewer ignores taps in its first 0.6 s

        // The second picture is at index 1 of the preview list, with the first picture before it.
        tap(row(1).itemView.findViewById(R.id.area_long_click));
        assertPreviewAt(1, second);
        // The quote in the reply resolves to the same picture, so the preview opens again at index
        // 1. The helper that checked the first preview has already cleared the viewer's config and
        // its tap guard.
        tap(row(2).itemView.findViewById(R.id.area_quote));
        assertPreviewAt(1, second);
    }

    @Test
    public void tappingAVoiceTogglesItAndMarksItPlayedAtTheEnd() throws Exception {
        // Type 4 is a voice; the helper registers 3000 ms of media so the player can run it to its
        // end.
        MsgBean voice = receive(4, voice());
        open();
        MessageVoiceHolder row = (MessageVoiceHolder) row(0);
        // A voice that has not been played shows the unread dot.
        assertEquals(View.VISIBLE, row.unreadDot.getVisibility());

        tap(row.longClickArea);
        assertTrue(VoicePlayer.getInstance().isPlaying());
        // The row is looked up again rather than reusing the holder above, so the tap reaches the
        // holder that is bound now.
        tap(row(0).itemView.findViewById(R.id.area_long_click));
        assertFalse(VoicePlayer.getInstance().isPlaying());
        // Stopping the voice before its end leaves it unplayed.
        assertFalse(((MsgVoiceContent) chat.msgAdapter.getData().get(0).getMessageTypeBaseModel()).isPlayed());

        tap(row(0).itemView.findViewById(R.id.area_long_click));
        // Three seconds reach the end of the 3000 ms voice, so this time playback completes and
        // the message is marked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertTrue(((MsgVoiceContent) chat.msgAdapter.getData().get(0).getMessageTypeBaseModel()).isPlayed());
        assertEquals(View.GONE, ((MessageVoiceHolder) row(0)).unreadDot.getVisibility());
        // The stored copy changes too: it is read back from the manager by client sequence and its
        // read status is 1.
        assertEquals(1, OIM.getInstance().getMessageManager().getMessage(GroupSeed.GROUP, voice.getClientSeq()).getReadStatus());
    }

    @Test
    public void theEarpieceItemPlaysTheVoiceThroughTheEarpiece() throws Exception {
        receive(4, voice());
        open();

        // Long-pressing the voice opens the menu, and the earpiece item is picked there.
        menu(row(0).itemView.findViewById(R.id.area_long_click), R.string.chat_message_menu_ear);
        assertEquals(chat.getString(R.string.chat_message_menu_ear_tips), ShadowToast.getTextOfLatestToast());
        // Playback does not start at once: nothing is playing right after the toast, and it is
        // playing after 2.1 s.
        assertFalse(VoicePlayer.getInstance().isPlaying());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(VoicePlayer.getInstance().isPlaying());
        AudioManager audio = (AudioManager) chat.getSystemService(Activity.AUDIO_SERVICE);
        assertFalse(audio.isSpeakerphoneOn());
        // Earpiece playback leaves the speakerphone off and puts the audio mode into
        // communication.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void tappingAFileOpensItsDetailsOrUploadsAFailedOneAgain() throws Exception {
        // Type 5 is a file; its size of 3 matches the three bytes the backend keeps.
        MsgBean received = receive(5, "{\"fileName\":\"plan.pdf\",\"fileSize\":3,\"url\":\"" + backend.putFile("plan.pdf", new byte[]{1, 2, 3}) + "\"}");
        open();
        tap(((MessageFileHolder) row(0)).longClickArea);
        // The details screen gets the chat, the message's client sequence as msgFp and the group
        // flag.
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(GroupSeed.GROUP, detail.getStringExtra("chatId"));
        assertEquals(received.getClientSeq(), detail.getStringExtra("msgFp"));
        assertTrue(detail.getBooleanExtra("isGroup", false));

        // my file fails to upload (it is gone by then), is back, and is uploaded again from its row
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        tap(chat.findViewById(R.id.bottom_menu_file_iv));
        // The picker is started later, not during the tap, so the test waits for it before taking
        // the intent.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(List.of(notes.getPath()))));
        // The new file is the second row, and status 3 is what it reaches once its upload has
        // failed.
        waitUntil(() -> chat.msgAdapter.getItemCount() == 2 && chat.msgAdapter.getMessageAt(1).getMsgStatus() == 3);
        // The file is written only now, so the first upload had nothing to send and the retry has
        // two bytes to send.
        Files.write(notes.toPath(), "hi".getBytes());
        tap(((MessageFileHolder) row(1)).longClickArea);
        tapText(R.string.chat_file_reupload_confirm);
        // After the confirmed retry the row reaches status 2 and its content carries a url.
        waitUntil(() -> chat.msgAdapter.getMessageAt(1).getMsgStatus() == 2);
        assertNotNull(chat.msgAdapter.getMessageAt(1).getMessageTypeBaseModel().getUrl());
    }

    @Test
    public void tappingACardOpensThePersonOnIt() throws Exception {
        // Type 6 is a card for the person with id 20003.
        receive(6, "{\"userId\":\"20003\",\"nickName\":\"Cy\"}");
        open();
        tap(row(0).itemView.findViewById(R.id.area_long_click));
        // The contact screen is started for a result, so it is read from the for-result queue and
        // named by its class name as a string.
        Intent contact = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("com.obsarex.imsdk.contact.activity.ContactDetailActivity", contact.getComponent().getClassName());
        assertEquals("20003", contact.getStringExtra("userId"));
    }

    @Test
    public void tappingARecordOpensItsMessages() throws Exception {
        // Type 18 is a record; it holds a title and an empty list of messages.
        MsgBean record = receive(18, "{\"title\":\"Chat of Bob\",\"msgBeans\":[]}");
        open();
        tap(row(0).itemView.findViewById(R.id.area_long_click));
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(record.getClientSeq(), detail.getStringExtra("msgFp"));
        assertEquals(GroupSeed.GROUP, detail.getStringExtra("chatId"));
        assertTrue(detail.getBooleanExtra("isGroup", false));
    }

    @Test
    public void tappingALinkInATextOpensIt() throws Exception {
        receive(0, "{\"content\":\"hi\"}");
        // The message with the link is the second one, so its row is 1.
        MsgBean text = receive(0, "{\"content\":\"see https://example.com/map\"}");
        open();
        TextView words = ((MessageTextHolder) row(1)).contentText;
        Spanned spanned = (Spanned) words.getText();
        // The first clickable span in the text is the link, and it is clicked directly instead of
        // through a touch on the text.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(words);
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/map", page.getStringExtra("url"));
        // The page gets the url and the client sequence of the message that holds it.
        assertEquals(text.getClientSeq(), page.getStringExtra("msgClientSeq"));
    }

    @Test
    public void tappingAnAvatarOpensTheSendersProfile() throws Exception {
        receive(0, "{\"content\":\"hi\"}");
        open();
        tap(row(0).avatarView);
        Intent contact = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("com.obsarex.imsdk.contact.activity.ContactDetailActivity", contact.getComponent().getClassName());
        // The profile opened is that of the sender, Bob, and it carries the group id.
        assertEquals("10002", contact.getStringExtra("userId"));
        assertEquals(GroupSeed.GROUP, contact.getStringExtra("groupId"));
    }

    @Test
    public void tappingTheRoleBadgeShowsMyActivityLevel() throws Exception {
        receive(0, "{\"content\":\"hi\"}");
        open();
        View badge = row(0).roleText;
        // Bob's row shows a role badge.
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(badge);
        Intent level = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupActiveConfigActivity.class.getName(), level.getComponent().getClassName());
        // The badge is on Bob's row, but the extra carries my own score of 420 from the seed.
        assertEquals(420, level.getLongExtra("activityScore", 0));
    }

    @Test
    public void aManagerAddsALinkFoundInAText() throws Exception {
        // The text holds two links; the picker lists both of them and the test picks the second.
        receive(0, "{\"content\":\"maps: https://example.com/a and https://example.com/b\"}");
        open();
        // a plain member is not offered it
        ((MessageTextHolder) row(0)).contentText.performLongClick();
        // Idling lets the long-press dialog show before its items are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.chat_message_menu_add_link)));
        // Role 1 is set through the group manager, and the wait lets the open chat see the new
        // role before the menu is shown again.
        OIM.getInstance().getGroupManager().setMemberRole(GroupSeed.GROUP, GroupSeed.ME, 1);
        waitUntil(() -> chat.getGroupMemberRole() == 1);
        menu(((MessageTextHolder) row(0)).contentText, R.string.chat_message_menu_add_link);
        tapText("https://example.com/b");
        Dialog editor = ShadowDialog.getLatestDialog();
        // The editor comes up with the picked link already in its url field.
        assertEquals("https://example.com/b", ((EditText) editor.findViewById(R.id.pop_link_url_edt)).getText().toString());
        ((EditText) editor.findViewById(R.id.pop_link_name_edt)).setText("Map");
        editor.findViewById(R.id.pop_confirm_tv).performClick();
        // The new link shows up in the chat's link list once the confirm call has finished.
        waitUntil(() -> chat.linkList.stream().anyMatch(link -> link.getLink() != null && "Map".equals(link.getLink().getName())));
        RecyclerView links = chat.findViewById(R.id.rv_link);
        // The link list is measured and laid out by hand so that it creates the rows that the
        // search reads.
        links.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        links.layout(0, 0, 1080, 200);
        assertNotNull(find(links, "Map"));
    }

    @Test
    public void aStickerIsCollectedOrOpensItsPackage() throws Exception {
        // Type 12 is a sticker of package cats.
        receive(12, "{\"packageId\":\"cats\",\"stickerId\":\"c7\",\"name\":\"cat\",\"url\":\"http://x/c7.gif\",\"width\":64,\"height\":64}");
        open();
        View sticker = row(0).itemView.findViewById(R.id.item_message_image_iv);
        menu(sticker, R.string.chat_message_menu_collect_sticker);
        // Collecting is confirmed by a toast; the test waits for it, since the toast comes after
        // the call has finished.
        waitUntil(() -> chat.getString(R.string.chat_link_toast_add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("c7", EmojiManage.getInstance().getCollected().get(0).getStickerId());
        // The sticker is stored both in the local collected list and by the backend for my id.
        assertEquals(Set.of("c7"), backend.getCollectedStickers(GroupSeed.ME));

        // The same sticker view is long-pressed again, and this time the package item is picked.
        menu(sticker, R.string.chat_message_menu_sticker_package);
        Intent pack = shadowOf(chat).getNextStartedActivity();
        assertEquals(StickersPackageActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals("cats", pack.getStringExtra("packageId"));
        assertEquals(GroupSeed.GROUP, pack.getStringExtra("chatId"));
    }

    // ---- the screen and the other side ----

    private void open() throws InterruptedException {
        // The chat id and name are what the activity reads from its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("chatId", GroupSeed.GROUP).putExtra("chatName", "Hikers");
        // setup takes the activity through create, start and resume.
        chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
        // The wait needs at least one message, so each test receives its messages before it calls
        // open.
        waitUntil(() -> chat.groupEntity != null && chat.msgAdapter.getItemCount() > 0);
        list = chat.findViewById(R.id.rv_msg_data);
    }

    /** The row of the message at this position, as laid out now. */
    private BaseMessageHolder row(int position) {
        // An exact 1080 by 8000 layout lets the list bind a holder for each row these tests
        // create. Positions that are not laid out have no holder, and the lookup then returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return (BaseMessageHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** A tap, then time for the tap's debounce to pass. */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Long-presses the view and picks the menu item. */
    private static void menu(View view, int item) {
        // The long press shows the message menu, and tapText finds the item in that dialog.
        view.performLongClick();
        tapText(item);
    }

    private static void tapText(int text) {
        // Resolves the string resource to its shown text and taps that text.
        tapText(RuntimeEnvironment.getApplication().getString(text));
    }

    /** Taps the shown text in the latest dialog. */
    private static void tapText(String text) {
        // Idling first lets a dialog that was just requested appear before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, found);
        // The matched text may sit inside a clickable row, so the search climbs the parents until
        // it reaches a view that has a click listener.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        tap(found);
    }

    private static void assertPreviewAt(int index, String url) throws Exception {
        // The preview is read from the application's queue of started activities.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(index, preview.getIntExtra("com.luck.picture.lib.current_preview_position", -1));
        // The library's config keeps the list of media shown in the preview, and the index is
        // checked against it.
        List<LocalMedia> shown = SelectorProviders.getInstance().getSelectorConfig().selectedPreviewResult;
        assertEquals(url, shown.get(index).getPath());
        // as the viewer does when it closes; its tap guard (a static time) must not outlive this device
        SelectorProviders.getInstance().destroy();
        // lastClickTime is a private static field, so it is set through reflection with a null
        // target. Resetting it to 0 lets the next preview in the same test open.
        java.lang.reflect.Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    /** A voice of 3 s kept by the backend, as MediaPlayer will find it. */
    private static String voice() {
        String url = backend.putFile("v.mp3", new byte[]{1});
        // Registering 3000 ms for this url lets the shadow media player prepare and play it; the
        // content declares the same duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return "{\"duration\":3000,\"url\":\"" + url + "\"}";
    }

    /** Bob sends a message of this type. */
    private static MsgBean receive(int type, String content) {
        MsgBean bean = bean(type, content);
        // The bean is received as if Bob sent it.
        OIM.getInstance().getMessageManager().receive(bean);
        // The stored copy is returned by matching its client sequence, since it carries fields the
        // store fills, such as the server id that quoting uses; get throws if the message was not
        // stored.
        return OIM.getInstance().getMessageManager().queryAround(true, GroupSeed.GROUP, null, Long.MAX_VALUE)
                .stream().filter(m -> m.getClientSeq().equals(bean.getClientSeq())).findFirst().get();
    }

    private static MsgBean bean(int type, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId(GroupSeed.GROUP);
        // Chat type 1 goes with the group chat id used throughout these tests.
        bean.setChatType(1);
        // Each message gets a fresh client sequence, which is what receive uses to find it again.
        bean.setClientSeq(MsgBean.getFpMsgId());
        bean.setFromRealUid("10002");
        bean.setFromNickName("Bob");
        bean.setMsgType(type);
        bean.setContent(content);
        return bean;
    }
}
