/*
 * Tests the file picker that returns the chosen paths to its caller. Files can come from the
 * device's video store, from files already received in the chat, or from the system file manager.
 * A stub content provider supplies one video, a file message stored with a local path supplies a
 * received file, and results from the system picker are faked by answering the chooser Intent with
 * a file Uri. The tests check the grouped list, the send count, the path list returned with
 * RESULT_OK, and the toasts for a file that is too big or has a bad name.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.adapter.FileSelectorAdapter;
import com.owen.im.OIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class FileSelectorActivityTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // The client is reset so files received in earlier tests do not appear in the
        // received-files group.
        OIM.getInstance().reset();
        FileTestSupport.allowDownloads();
    }

    private FileSelectorActivity open(String chatId) {
        // chatId may be null; the tests that use only the system file manager open the screen
        // without a chat.
        return Robolectric.buildActivity(FileSelectorActivity.class, new Intent().putExtra("chatId", chatId)).setup().get();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after it is measured and laid out. Without
        // these calls findViewHolderForAdapterPosition would return null for rows added by
        // expanding a group.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Picks a file in the system's file manager, which answers with its Uri. */
    private static void pickInSystem(FileSelectorActivity activity, File file) {
        // The picker button opens a dialog of sources; choosing the system entry must start an
        // ACTION_GET_CONTENT chooser.
        activity.findViewById(R.id.bt_selector).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_dir_system).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The device's media store: one video. */
    public static class MediaStoreApp extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the path before
         * registering it.
         */
        static String videoPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query returns the same single row whatever Uri, projection or filter is asked
            // for, with its size read from the real file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE});
            cursor.addRow(new Object[]{videoPath, "trip.mp4", new File(videoPath).length()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded, so Robolectric can register it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides are required by ContentProvider but never used by the picker
            // here; they return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksFromTheDevicesVideosAndTheFilesReceivedInTheChat() throws Exception {
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        Files.write(video.toPath(), "video".getBytes());
        MediaStoreApp.videoPath = video.getPath();
        // Registering under MediaStore.AUTHORITY routes the activity's media queries to the stub.
        Robolectric.setupContentProvider(MediaStoreApp.class, MediaStore.AUTHORITY);
        // A frame at time 0 lets the screen make a thumbnail for the video without real media
        // decoding.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        File received = new File(OIM.getInstance().getDataDir(), "minutes.pdf");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), "minutes".getBytes());
        // Size 7 matches the bytes of "minutes", and the local path marks the file as already on
        // the device.
        FileTestSupport.receiveFile("f1", "minutes.pdf", 7, "http://files/minutes.pdf", received.getPath());
        FileSelectorActivity activity = open("u1");
        RecyclerView list = activity.mBinding.rv;
        // Both groups load in the background; the wait ends only when two collapsed groups exist
        // and the first is "Videos (1)".
        waitUntil(() -> activity.adapter.getData().size() == 2
                && ((FileSelectorAdapter.ParentVO) activity.adapter.getData().get(0)).getTitle().equals("Videos (1)"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The test checks that no dialog is still showing before it taps any rows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Tapping a group row expands it and shifts the later rows down. So after row 0 opens, the
        // video is row 1 and "Received files" moves to row 2, and after that group opens, the PDF
        // is row 3.
        row(list, 0).itemView.performClick();
        assertEquals("trip.mp4", ((TextView) row(list, 1).itemView.findViewById(R.id.tv_title)).getText().toString());
        row(list, 1).itemView.performClick();
        assertEquals("Received files", ((TextView) row(list, 2).itemView.findViewById(R.id.tv_title)).getText().toString());
        row(list, 2).itemView.performClick();
        assertEquals("minutes.pdf", ((TextView) row(list, 3).itemView.findViewById(R.id.tv_title)).getText().toString());
        row(list, 3).itemView.performClick();
        // Tapping the two file rows chooses both, so the send button reads "Send(2)".
        assertEquals("Send(2)", activity.mBinding.headerBtSend.getText().toString());
        activity.mBinding.headerBtSend.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The paths come back in the order they were chosen: the video first, then the received
        // file.
        assertEquals(Arrays.asList(video.getPath(), received.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void picksAFileWithTheSystemFileManager() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "slides.ppt");
        Files.write(file.toPath(), "slides".getBytes());
        FileSelectorActivity activity = open(null);
        pickInSystem(activity, file);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList(file.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("pathList"));
    }

    @Test
    public void refusesAFileTooBigOrWithAForbiddenCharacter() throws Exception {
        File big = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "movie.mkv");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // setLength gives the file 201 * 1024 * 1024 = 210763776 bytes without writing them,
            // enough to trip the size check.
            sparse.setLength(201L * 1024 * 1024);
        }
        FileSelectorActivity activity = open(null);
        pickInSystem(activity, big);
        waitUntil(() -> "The file is larger than allowed".equals(ShadowToast.getTextOfLatestToast()));
        File badName = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "a*b.txt");
        Files.write(badName.toPath(), "x".getBytes());
        // After the first refusal the screen stays usable, so a second pick on the same activity
        // reaches the file-name check.
        pickInSystem(activity, badName);
        // The expected toast spells out the forbidden characters, and '*' in "a*b.txt" is one of
        // them.
        waitUntil(() -> "File names must not contain \\/:*?\"<>|".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The 201 MB file is removed so it does not stay in the shared cache folder after the
        // test.
        big.delete();
    }
}
