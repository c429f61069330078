/*
 * Robolectric tests for the broadcast send screen. Before each test, contact Bob (u2) and group
 * Team (g1) are stored locally. Receivers are chosen by running the contact picker the screen
 * starts and tapping its first two rows. Attachments come through the attach menu, the file
 * picker's result, or the gallery's result callback. One test sends a broadcast, reads it back
 * from the history API and opens the screen again from that record. Every screen opened is kept
 * and destroyed after the test.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.http.model.ResponseClass;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.obsarex.im.chat.api.GroupSendMessagesApi;
import com.obsarex.imsdk.contact.activity.ContactInviteNewActivity;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class GroupSendActivityTest extends BackendTest {

    @Before
    public void seedContacts() {
        // Gson's fromJson reads leniently, so the single-quoted JSON parses.
        DbManager.getInstance().getContactDao().saveContact(new Gson().fromJson("{'friendUserUID':'u2','nickname':'Bob'}", ContactEntity.class));
        // INSERT OR REPLACE overwrites the row if the group is already stored instead of failing
        // on the key.
        DbManager.getInstance().getDatabase().execSQL("INSERT OR REPLACE INTO group_list (group_id, data) VALUES (?, ?)",
                new Object[]{"g1", "{'groupId':'g1','groupName':'Team'}"});
    }

    /**
     * Holds every controller opened in a test so closeScreens can destroy them all.
     */
    private final List<ActivityController<GroupSendActivity>> opened = new ArrayList<>();

    /**
     * A null record opens a fresh broadcast; a history record opens the screen to resend to its
     * receivers under its label.
     */
    private GroupSendActivity open(GroupSendMessagesApi.Result.RecordsBean record) {
        opened.add(Robolectric.buildActivity(GroupSendActivity.class,
                GroupSendActivity.createIntent(RuntimeEnvironment.getApplication(), record)).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Screens left open would still hear the picker's bus event in the next test. */
    @After
    public void closeScreens() {
        opened.forEach(ActivityController::destroy);
    }

    /** Ticks Bob and the group Team in the contact picker the screen opens. */
    private void pickReceivers(GroupSendActivity activity) {
        activity.mBinding.llTopTip.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactInviteNewActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is built from the intent the screen started, so it gets the same extras.
        Activity invite = Robolectric.buildActivity(ContactInviteNewActivity.class, picker).setup().get();
        ListView list = invite.findViewById(R.id.contact_list);
        // performItemClick takes view, position and id. Rows 0 and 1 are the two seeded entries.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        invite.findViewById(R.id.contact_done).performClick();
        // Lets the picker's done event reach the send screen before the test reads its receivers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the attach menu and picks its entry at position. */
    private void chooseAttachment(GroupSendActivity activity, int position) throws InterruptedException {
        // Switches the screen to attachment mode, which the add-attachment icon needs.
        activity.mBinding.attachRb.performClick();
        activity.mBinding.addAttachIv.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The menu's list is never laid out on its own here. Measuring and laying it out by hand
        // gives its rows view holders to click.
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picksReceiversFromTheContactPicker() {
        GroupSendActivity activity = open(null);
        assertEquals(View.GONE, activity.mBinding.memberRv.getVisibility());
        pickReceivers(activity);
        assertEquals(View.VISIBLE, activity.mBinding.memberRv.getVisibility());
        assertEquals(2, activity.memberAdapter.getData().size());
        // Two receivers in the data but three rows: the fresh screen shows one row beyond them.
        assertEquals(3, activity.memberAdapter.getItemCount());
    }

    @Test
    public void resendsToAnEarlierBroadcastsReceiversUnderItsLabel() throws Exception {
        GroupSendActivity first = open(null);
        pickReceivers(first);
        first.mBinding.labelEdt.setText("Weekly");
        first.mBinding.textEdt.setText("Hello all");
        first.mBinding.sendTv.performClick();
        waitUntil(first::isFinishing);

        // Reads the send history for user 10001 straight from the backend; record 0 is the
        // broadcast just sent.
        GroupSendMessagesApi.Result.RecordsBean record = HttpEngine.execute(new GroupSendMessagesApi().setUserUid("10001"),
                new ResponseClass<HttpData<GroupSendMessagesApi.Result>>() {}).getData().getRecords().get(0);
        GroupSendActivity again = open(record);
        assertEquals("Weekly", again.mBinding.labelEdt.getText().toString());
        // Resending from a record shows the two receivers with no extra row.
        assertEquals(2, again.memberAdapter.getItemCount());
        again.mBinding.textEdt.setText("Reminder");
        assertTrue(again.mBinding.sendTv.isEnabled());
        again.mBinding.sendTv.performClick();
        waitUntil(again::isFinishing);
        List<Map<String, Object>> sent = backend.getBroadcasts();
        // Both broadcasts carry the same labelId, so the resend stays under "Weekly".
        assertEquals(sent.get(0).get("labelId"), sent.get(1).get("labelId"));
        assertEquals("Reminder", ((Map<?, ?>) sent.get(1).get("content")).get("content"));
    }

    @Test
    public void attachesAFileFromTheFilePicker() throws Exception {
        GroupSendActivity activity = open(null);
        // Menu entry 1 starts FileSelectorActivity.
        chooseAttachment(activity, 1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "agenda".getBytes());
        // Plays back the file picker returning one path under "pathList".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(file.getPath()))));
        assertEquals(View.VISIBLE, activity.mBinding.fileLayout.getVisibility());
        assertEquals("notes.txt", activity.mBinding.fileNameTv.getText().toString());
        // The suffix shown is the file's extension in upper case.
        assertEquals("TXT", activity.mBinding.fileSuffixTv.getText().toString());
    }

    @Test
    public void sendsAnImageAfterUploadingItsThumbnailAndOriginal() throws Exception {
        // The gallery ignores taps within 600 ms of the last one, counted from the device's start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        GroupSendActivity activity = open(null);
        pickReceivers(activity);
        chooseAttachment(activity, 0);
        File image = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 800 by 600 PNG written to the cache directory.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(activity, image.getPath());
        // Hands the selection straight to the gallery's result callback instead of tapping through
        // the gallery.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        // Sent as an image at once, before the image's background preparation has finished.
        assertEquals(1, activity.attachType);
        activity.mBinding.sendTv.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Broadcast sent", ShadowToast.getTextOfLatestToast());
        Map<?, ?> content = (Map<?, ?>) backend.getBroadcasts().get(0).get("content");
        // The thumbnail upload is named after the file with a "thumb_" prefix.
        assertTrue(content.get("iImg").toString().contains("thumb_photo.png"));
        // The file stored under the content's name has the image file's size, so the original was
        // uploaded.
        assertEquals(image.length(), backend.getFile(content.get("name").toString()).length);
    }

    @Test
    public void withoutUploadRightsNoAttachmentMenuOpens() throws Exception {
        // Both upload flags are false for user 10001.
        backend.setUploadRights("10001", false, false);
        GroupSendActivity activity = open(null);
        activity.mBinding.attachRb.performClick();
        activity.mBinding.addAttachIv.performClick();
        waitUntil(() -> "You may not send files or media".equals(ShadowToast.getTextOfLatestToast()));
        // Without rights the tap only shows the toast and no dialog ever opens.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
