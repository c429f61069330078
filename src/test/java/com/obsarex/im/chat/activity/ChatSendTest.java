/*
 * Tests the compose bar of the group and single chat screens: blank-text checks, @ mentions, the
 * input length cap, emoji, stickers and dice, picked media and files, authority and microphone
 * refusals, translated sends and voice recording. open() starts a screen through its starter and
 * idles the main looper. Taps and touch events are followed by short idles, so that posted work,
 * throttles and timers run on the looper's virtual clock. sentRow is the common check: it waits
 * for the expected number of rows with the last at status 2, lays the list out at a fixed size so
 * view holders exist, and compares the adapter with the store from queryAround.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageFileHolder;
import com.obsarex.im.chat.viewholder.MessageGameStickersHolder;
import com.obsarex.im.chat.viewholder.MessageImageHolder;
import com.obsarex.im.chat.viewholder.MessageStickersHolder;
import com.obsarex.im.chat.viewholder.MessageTextHolder;
import com.obsarex.im.chat.viewholder.MessageVideoHolder;
import com.obsarex.im.chat.viewholder.MessageVoiceHolder;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import cn.obsarex.im.BackendTest;

/**
 * Composing and sending in the chat screens (the group "Hikers" and the single chat with Bob):
 * text, mentions, emoji and stickers, media, files, translated text and voice. Each sent message
 * shows once, as its row, and is kept by the IM stand-in.
 */
public class ChatSendTest extends BackendTest {

    @Before
    public void seed() {
        // Each test starts from the seeded group. One mention test reseeds it with 1.
        GroupSeed.seed(0);
    }

    /** Opens the chat through its screen's own starter. */
    private static BaseChatActivity open(boolean group) {
        // The bar's menu ignores taps within 600 ms of the device's start.
        idle(1000);
        // A launcher activity only to capture the intent the starter fires.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        if (group) {
            GroupChatActivity.start(from, GroupSeed.GROUP, "Hikers", "");
        } else {
            SingleChatActivity.startChat(from, "10002", "Bob", "");
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends BaseChatActivity> screen = group ? GroupChatActivity.class : SingleChatActivity.class;
        BaseChatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Flushes work posted while the screen set itself up.
        idle(100);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // 100 ms of looper time lets what the click posted run before the next step.
        idle(100);
    }

    /** Types into the bar's input key by key. */
    private static EditText type(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.bottom_input_edt);
        for (char c : text.toCharArray()) {
            // Inserting one character at a time at the cursor lets the input's text listeners see
            // each keystroke, which is how a typed "@" opens the mention picker.
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
        }
        return input;
    }

    private static List<MsgBean> stored(BaseChatActivity activity) {
        // Reads the chat's stored messages with a null anchor and Long.MAX_VALUE as the bound. The
        // tests use this to read back every message they sent.
        return OIM.getInstance().getMessageManager().queryAround(activity.isGroup, activity.chatId, null, Long.MAX_VALUE);
    }

    /**
     * Waits until the chat shows count messages, the last one sent; returns the row at position,
     * after checking that the store holds the same messages.
     */
    private static <T extends BaseMessageHolder> T sentRow(BaseChatActivity activity, int count, int position, Class<T> holder)
            throws InterruptedException {
        waitUntil(() -> activity.msgAdapter.getItemCount() == count && activity.msgAdapter.getData().get(count - 1).getMsgStatus() == 2);
        RecyclerView rv = activity.findViewById(R.id.rv_msg_data);
        // Measuring and laying out by hand at 480 x 4000 px binds the rows, so
        // findViewHolderForAdapterPosition finds them. The 480 width is also what the file test's
        // check of 240 is half of.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<MsgBean> stored = stored(activity);
        assertEquals(count, stored.size());
        // Matching client sequence numbers at position show that the list and the store hold the
        // same message there.
        assertEquals(stored.get(position).getClientSeq(), activity.msgAdapter.getData().get(position).getClientSeq());
        assertEquals(2, stored.get(count - 1).getStatus());
        // The cast throws if the row at position is of another holder type, so it also checks how
        // the message is drawn.
        return holder.cast(rv.findViewHolderForAdapterPosition(position));
    }

    /** The grid of the emoji panel's page at position. */
    private static RecyclerView page(ViewPager2 pager, int position) {
        idle(100);
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, and each page's
        // item view holds its grid as its own first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return (RecyclerView) ((ViewGroup) pages.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    private static String toast() {
        // Lets a posted toast appear before it is read.
        idle(10);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsTypedTextButNotBlankText() throws Exception {
        BaseChatActivity activity = open(true);
        // Three spaces count as blank: a toast shows, and neither the list nor the store gains
        // anything.
        EditText input = type(activity, "   ");
        tap(activity, R.id.bottom_send_iv);
        assertEquals(activity.getString(R.string.chat_message_toast_empty), toast());
        assertEquals(0, activity.msgAdapter.getItemCount());
        assertTrue(stored(activity).isEmpty());

        input.setText("");
        type(activity, "hello there");
        tap(activity, R.id.bottom_send_iv);
        assertEquals("hello there", sentRow(activity, 1, 0, MessageTextHolder.class).getTextContent());
        // Sending clears the input.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void mentionsAMemberPickedAfterTypingAt() throws Exception {
        BaseChatActivity activity = open(true);
        EditText input = type(activity, "hi @");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rv_at_picker);
        // Typing "@" opens the picker dialog with three rows.
        assertEquals(3, picker.getAdapter().getItemCount()); // @all, Alice, Bob
        picker.getChildAt(2).performClick();
        // Picking fills in the name and a trailing space, so typing can go on after the mention.
        assertEquals("hi @Bob ", input.getText().toString());
        tap(activity, R.id.bottom_send_iv);
        // The shown text is trimmed, because the trailing space from the picker may remain.
        assertEquals("hi @Bob", sentRow(activity, 1, 0, MessageTextHolder.class).getTextContent().trim());
        assertTrue(stored(activity).get(0).getContent().contains("\"atUsers\":[{\"userId\":\"10002\",\"name\":\"Bob\"}]"));
    }

    /** Picks the row of the mention picker that typing "@" opened. */
    private static void pick(int row) throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_at_picker)).getChildAt(row).performClick();
    }

    @Test
    public void mentionsKeepTheWordsAroundThemAndGoWithTheirMessage() throws Exception {
        GroupSeed.seed(1); // an admin, whom the group's send-rate limit leaves alone
        BaseChatActivity activity = open(true);
        EditText input = type(activity, "@");
        // Row 2 is Bob in the picker.
        pick(2); // Bob
        type(activity, "and @");
        // Row 0 inserts the name "All members".
        pick(0); // all members
        type(activity, "meet at 6");
        tap(activity, R.id.bottom_send_iv);
        // The typed words stay between and after the mentions, each mention followed by its space.
        assertEquals("@Bob and @All members meet at 6", sentRow(activity, 1, 0, MessageTextHolder.class).getTextContent());

        // "@Bob " typed by hand once that message is sent is no mention
        input.getText().append("@Bob hi");
        tap(activity, R.id.bottom_send_iv);
        sentRow(activity, 2, 1, MessageTextHolder.class);
        // The second message is stored with an empty atUsers list.
        assertTrue(stored(activity).get(1).getContent().contains("\"atUsers\":[]"));
    }

    @Test
    public void pastedTextIsCutToWhatFitsWithoutSplittingAnEmoji() {
        BaseChatActivity activity = open(false);
        EditText input = activity.findViewById(R.id.bottom_input_edt);
        input.getText().append("x".repeat(600));
        // 600 characters are cut to the cap of 512.
        assertEquals(512, input.length());
        input.setText("");
        input.getText().append("x".repeat(510) + "[joy]");
        // 510 + "[joy]" would be 515, and only 2 characters fit. The whole emoji code is dropped
        // rather than cut to "[j".
        assertEquals("x".repeat(510), input.getText().toString());
    }

    @Test
    public void insertsEmojiFromTheQuickRowAndThePanel() throws Exception {
        BaseChatActivity activity = open(false);
        EditText input = activity.findViewById(R.id.bottom_input_edt);
        ((RecyclerView) activity.findViewById(R.id.chat_quick_emoji_rv)).getChildAt(0).performClick();
        // The first quick-row emoji inserts the code "[joy]".
        assertEquals("[joy]", input.getText().toString());

        tap(activity, R.id.bottom_emoji_iv);
        View panel = activity.findViewById(R.id.emoji_panel_ll);
        assertTrue(panel.isShown());
        RecyclerView emoji = page(activity.findViewById(R.id.vp), 0);
        emoji.getChildAt(1).performClick();
        // The second cell of the first panel page appends "[heart_eyes]".
        assertEquals("[joy][heart_eyes]", input.getText().toString());
        // The last cell of the emoji grid is the delete key. It is scrolled into view so its
        // holder exists before the click.
        int deleteKey = emoji.getAdapter().getItemCount() - 1;
        emoji.scrollToPosition(deleteKey);
        idle(100);
        emoji.findViewHolderForAdapterPosition(deleteKey).itemView.performClick();
        // Delete removes the whole last emoji code, not a single character.
        assertEquals("[joy]", input.getText().toString());
        tap(activity, R.id.bottom_emoji_iv);
        // The emoji button toggles the panel shut again.
        assertFalse(panel.isShown());
    }

    @Test
    public void browsesStickerPackagesAndSendsASticker() throws Exception {
        // A package with two stickers registered for the signed-in user.
        backend.addUserStickerPackage(GroupSeed.ME, "p1", "Cats", "http://x/icon.png", "http://x/cat1.png", "http://x/cat2.png");
        BaseChatActivity activity = open(true);
        tap(activity, R.id.bottom_emoji_iv);
        ViewPager2 pager = activity.findViewById(R.id.vp);
        // Three pages: emoji, liked, and the Cats package.
        waitUntil(() -> pager.getAdapter().getItemCount() == 3); // emoji, liked, Cats
        RecyclerView nav = activity.findViewById(R.id.rv_emoji_nav);
        idle(100);
        nav.getChildAt(2).performClick();
        RecyclerView cats = page(pager, 2);
        // Tapping the nav entry moves the pager to that page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, cats.getAdapter().getItemCount());
        cats.getChildAt(1).performClick();
        sentRow(activity, 1, 0, MessageStickersHolder.class);
        // The second sticker was tapped, so its URL, cat2.png, is stored.
        assertTrue(stored(activity).get(0).getContent().contains("\"url\":\"http://x/cat2.png\""));
    }

    @Test
    public void throwsTheDiceAndKeepsTheResult() throws Exception {
        BaseChatActivity activity = open(true);
        tap(activity, R.id.bottom_emoji_iv);
        idle(100);
        ((RecyclerView) activity.findViewById(R.id.rv_emoji_nav)).getChildAt(1).performClick();
        page(activity.findViewById(R.id.vp), 1).getChildAt(1).performClick(); // dice, after rock-paper-scissors
        // The first sentRow waits for the dice message to send, and 3200 ms of looper time then
        // lets the throw finish. The second sentRow returns the row as bound after that.
        sentRow(activity, 1, 0, MessageGameStickersHolder.class);
        idle(3200);
        MessageGameStickersHolder row = sentRow(activity, 1, 0, MessageGameStickersHolder.class);
        String content = stored(activity).get(0).getContent();
        // The stored game content has a result from 1 to 6 and status "1".
        assertTrue(content, content.matches(".*\"gameType\":2,\"result\":\"[1-6]\",\"status\":\"1\".*"));
        // 10 is the length of "result":" including its quotes, so this reads the digit just after
        // it.
        int result = content.charAt(content.indexOf("\"result\":\"") + 10) - '0';
        // Result n is shown with diceResIds[n - 1].
        assertEquals(MessageGameStickersHolder.diceResIds[result - 1], shadowOf(row.stickerImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchesStickersThenLikesSendsAndOpensTheStore() throws Exception {
        // The package is registered for 20001, not for GroupSeed.ME, so it is reached through
        // search.
        backend.addUserStickerPackage("20001", "p1", "Cats", "http://x/icon.png", "http://x/cat1.png", "http://x/cat2.png");
        BaseChatActivity activity = open(true);
        tap(activity, R.id.bottom_emoji_iv);
        tap(activity, R.id.emoji_search_iv);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_stickers_search)).setText("cat");
        search.findViewById(R.id.tv_stickers_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_stickers_search);
        waitUntil(() -> found.getAdapter().getItemCount() == 2);
        idle(100);
        found.getChildAt(0).performLongClick();
        waitUntil(() -> activity.getString(R.string.chat_link_toast_add_success).equals(ShadowToast.getTextOfLatestToast()));
        // A long press collects a sticker, and the first result is p1_0.
        assertEquals("p1_0", EmojiManage.getInstance().getCollected().get(0).getStickerId());
        found.getChildAt(1).performClick();
        // Tapping a result sends it and closes the search dialog.
        assertFalse(search.isShowing());
        sentRow(activity, 1, 0, MessageStickersHolder.class);
        assertTrue(stored(activity).get(0).getContent().contains("\"stickerId\":\"p1_1\""));

        tap(activity, R.id.emoji_search_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_stickers_mall).performClick();
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickersMallActivity.class.getName(), mall.getComponent().getClassName());
        // The store button opens StickersMallActivity for this chat.
        assertEquals(GroupSeed.GROUP, mall.getStringExtra("chatId"));
    }

    @Test
    public void sendsPickedMediaAndOversizedPicturesAsFiles() throws Exception {
        BaseChatActivity activity = open(true);
        tap(activity, R.id.bottom_menu_image_iv);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null); // the gallery, once allowed
        // A small picture, and a 21 MiB one that the screen sends as a file rather than a picture.
        File photo = png(activity, "photo.png", 0);
        File poster = png(activity, "poster.png", 21L * 1024 * 1024);
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        // Gives the retriever a frame for the clip, so a thumbnail can be made.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        LocalMedia video = LocalMedia.generateLocalMedia(activity, clip.getPath());
        video.setMimeType("video/mp4");
        // Calls the selector's result listener directly, as if the user had picked the three items
        // in the gallery.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(
                LocalMedia.generateLocalMedia(activity, photo.getPath()), LocalMedia.generateLocalMedia(activity, poster.getPath()), video)));
        sentRow(activity, 3, 0, MessageImageHolder.class);
        assertEquals("poster.png", sentRow(activity, 3, 1, MessageFileHolder.class).fileNameText.getText().toString());
        sentRow(activity, 3, 2, MessageVideoHolder.class);
        waitUntil(() -> stored(activity).get(1).getContent().contains("\"url\"")); // the file's own upload
        List<MsgBean> stored = stored(activity);
        // The stored types follow the pick order: picture, file, video.
        assertEquals(Arrays.asList(1, 5, 2), Arrays.asList(stored.get(0).getMsgType(), stored.get(1).getMsgType(), stored.get(2).getMsgType()));
        assertTrue(stored.get(2).getContent().contains("thumbNetPath"));
        // The regex pulls the upload URL from the file's content. The backend holds a file of the
        // full padded length.
        assertEquals(poster.length(), backend.getFile(stored.get(1).getContent().replaceAll(".*\"url\":\"([^\"]+)\".*", "$1")).length);
    }

    private static File png(Activity activity, String name, long padTo) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 x 30 PNG, well under any size limit on its own.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (padTo > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // setLength pads the file with zero bytes up to padTo, and padTo 0 leaves the PNG
                // as written.
                raf.setLength(padTo);
            }
        }
        return file;
    }

    @Test
    public void sendsAFilePickedInTheFileSelector() throws Exception {
        BaseChatActivity activity = open(false);
        tap(activity, R.id.bottom_menu_file_iv);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("10002", picker.getStringExtra("chatId"));
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "agenda".getBytes());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList(file.getPath()))));
        MessageFileHolder row = sentRow(activity, 1, 0, MessageFileHolder.class);
        assertEquals("notes.txt", row.fileNameText.getText().toString());
        assertEquals(5, stored(activity).get(0).getMsgType());
        // on the sender's side of the list, as the other kinds
        int[] at = new int[2];
        row.longClickArea.getLocationInWindow(at);
        // With the list 480 px wide, an x past 240 puts the row in the right half.
        assertTrue(at[0] > 240);
    }

    @Test
    public void withoutTheRightNoFileSelectorOpens() throws Exception {
        // Without UPFILE the file menu shows a toast and opens no selector.
        backend.denyAuthority(GroupSeed.ME, "UPFILE");
        BaseChatActivity activity = open(false);
        tap(activity, R.id.bottom_menu_file_iv);
        waitUntil(() -> activity.getString(R.string.get_user_authority_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void translatesTextBeforeSendingWhenTheChatSaysSo() throws Exception {
        // What the chat's translation settings stored: my messages go out in French.
        TranslateManager.getInstance().saveSendConfig(GroupSeed.ME, "10002", "google", "Google", "fr", "Français");
        TranslateManager.getInstance().setSendOpen(GroupSeed.ME, "10002", true);
        BaseChatActivity activity = open(false);
        android.widget.ImageView translateMenu = activity.findViewById(R.id.bottom_menu_translate_iv);
        // With sending translation on, the translate menu shows the green icon.
        assertEquals(R.drawable.icon_chat_translator_green, shadowOf(translateMenu.getDrawable()).getCreatedFromResId());
        type(activity, "hello");
        tap(activity, R.id.bottom_send_iv);
        MessageTextHolder row = sentRow(activity, 1, 0, MessageTextHolder.class);
        assertEquals("hello", row.getTextContent());
        // The row shows both the typed text and the translation, and the translation is stored as
        // sendTranslateText.
        assertEquals("[fr] hello", row.getTranslateText());
        assertTrue(stored(activity).get(0).getContent().contains("\"sendTranslateText\":\"[fr] hello\""));
    }

    private static void press(View button, int action, long downTime) {
        // Events made with the same downTime belong to one gesture. The 10, 10 point lies inside
        // the button.
        button.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, 10, 0));
        idle(10);
    }

    @Test
    public void recordsAVoiceMessageSlidingRightToCancel() throws Exception {
        // Granted up front so recording starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A zone half an hour off whole hours: the length shown is not a time of day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        BaseChatActivity activity = open(false);
        tap(activity, R.id.bottom_send_audio);
        idle(200);
        View button = activity.findViewById(R.id.record_button);
        TextView length = activity.findViewById(R.id.tv_voice_length);
        TextView tips = activity.findViewById(R.id.audio_panel_ll).findViewById(R.id.tv_tips);
        // Kept for every event of both presses, so each set of events reads as one gesture.
        long down = SystemClock.uptimeMillis();
        press(button, MotionEvent.ACTION_DOWN, down);
        idle(1500);
        // Just inside the cancel zone shown while sliding (140 dp).
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 170, 10, 0));
        // While the finger is in the cancel zone, the tips read "release to cancel".
        assertEquals(activity.getString(R.string.audio_up_cancel_send), tips.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 170, 10, 0));
        assertEquals(activity.getString(R.string.audio_toast_cancel), toast()); // slid right: dropped

        press(button, MotionEvent.ACTION_DOWN, down);
        idle(1500);
        // 1.5 s of recording shows one whole second.
        assertEquals("• 00:01", length.getText().toString());
        press(button, MotionEvent.ACTION_UP, down);
        sentRow(activity, 1, 0, MessageVoiceHolder.class);
        assertEquals(4, stored(activity).get(0).getMsgType());
        // Sending resets the shown length.
        assertEquals("• 00:00", length.getText().toString());
        // Puts back the zone saved above.
        TimeZone.setDefault(zone);
    }

    /** The user answers Android's permission question with "Don't allow". */
    private static void denyPermission() {
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The permission request runs through UtilsTransActivity. Building it from the captured
        // intent makes the request visible to the shadow.
        Activity asking = Robolectric.buildActivity(UtilsTransActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        // The request is answered as denied.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(10);
    }

    @Test
    public void withoutTheMicrophoneNothingIsRecorded() throws Exception {
        BaseChatActivity activity = open(false);
        tap(activity, R.id.bottom_send_audio);
        idle(200);
        denyPermission();
        // Refusing when the voice panel opens shows the denial toast.
        assertEquals(activity.getString(R.string.audio_toast_permission_denied), toast());
        View button = activity.findViewById(R.id.record_button);
        long down = SystemClock.uptimeMillis();
        press(button, MotionEvent.ACTION_DOWN, down);
        // Pressing the button asks again. A second refusal leaves nothing recorded, so neither the
        // list nor the store gains a message.
        denyPermission();
        idle(1500);
        press(button, MotionEvent.ACTION_UP, down);
        assertEquals(0, activity.msgAdapter.getItemCount());
        assertTrue(stored(activity).isEmpty());
    }
}
