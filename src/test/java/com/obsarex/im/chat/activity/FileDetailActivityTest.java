/*
 * Tests the detail screen of a file message stored in chat u1. The screen is built from a chat id
 * and a message id, and the file name, size and URL are read from the stored message. Each test
 * first resets the client, makes downloads possible, and stores a file message whose URL points to
 * 128 KB of seeded random bytes on the test backend. The tests then check the labels, a download
 * that is paused, resumed and decrypted, opening an existing copy, forwarding from the menu, and a
 * refusal for lack of storage.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.owen.im.OIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class FileDetailActivityTest extends BackendTest {

    /**
     * 128 * 1024 = 131072 bytes, which the screen shows as "File size: 128.00KB".
     */
    private final byte[] content = new byte[128 * 1024];

    @Before
    public void setUp() throws Exception {
        // Resetting the client drops messages stored by earlier tests, so message id f1 can be
        // used again.
        OIM.getInstance().reset();
        FileTestSupport.allowDownloads();
        // The fixed seed gives the same bytes on every run, so a failure can be reproduced.
        new Random(7).nextBytes(content);
    }

    /**
     * The file message the screen shows. Screens of earlier tests stay registered with Aria and act
     * on downloads of their own message id, so the download test gives its message another.
     */
    private String msgFp = "f1";

    private FileDetailActivity open() {
        Intent intent = new Intent().putExtra("chatId", "u1").putExtra("msgFp", msgFp).putExtra("isGroup", false);
        return Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
    }

    private String localPath() {
        // The file's local path is read from the stored message, so this shows whether the
        // download and decryption recorded a path.
        return OIM.getInstance().getMessageManager().getMessage("u1", msgFp).getLocalPath();
    }

    private String button(FileDetailActivity activity) {
        return activity.mBinding.tvDownloadProgress.getText().toString();
    }

    @Test
    public void showsAFileMessageNotYetDownloaded() {
        FileTestSupport.receiveFile("f1", "plan.docx", content.length, backend.putFile("plan.docx", content), null);
        FileDetailActivity activity = open();
        assertEquals("plan.docx", activity.mBinding.tvFileName.getText().toString());
        assertEquals("File size: 128.00KB", activity.mBinding.tvFileSize.getText().toString());
        assertEquals("DOCX", activity.mBinding.tvFileExtension.getText().toString());
        assertEquals("Download", button(activity));
    }

    @Test
    public void downloadsPausesResumesAndDecrypts() throws Exception {
        // A slow backend keeps the download running long enough for the second click to land while
        // it is still in progress.
        backend.slowFiles(true);
        msgFp = "f2";
        // The name holds a space and a '#', both of which must be escaped in a URL.
        FileTestSupport.receiveFile(msgFp, "gear list #2.docx", content.length, backend.putFile("gear list #2.docx", content), null);
        FileDetailActivity activity = open();
        // One button steps through the states: the first click starts the download, the second
        // pauses it and shows "Continue", and the third resumes it until "Open".
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> activity.mBinding.pbDownloadProgress.getProgress() > 0);
        assertTrue(button(activity).startsWith("Downloading"));
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> "Continue".equals(button(activity)));
        backend.slowFiles(false);
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> "Open".equals(button(activity)));
        // String.valueOf turns a still-null path into "null", so the poll keeps waiting instead of
        // throwing.
        waitUntil(() -> String.valueOf(localPath()).contains("decrypted"));
        assertArrayEquals(content, Files.readAllBytes(Paths.get(localPath())));
    }

    @Test
    public void opensADownloadedFileInAViewer() throws Exception {
        // The file is written into the client's data folder first and passed as localPath, so the
        // screen opens at "Open" without downloading.
        File local = new File(OIM.getInstance().getDataDir(), "plan.docx");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), content);
        FileTestSupport.receiveFile("f1", "plan.docx", content.length, backend.putFile("plan.docx", content), local.getPath());
        FileDetailActivity activity = open();
        assertEquals("Open", button(activity));
        activity.mBinding.btDownload.performClick();
        assertArrayEquals(content, FileTestSupport.viewedContent(activity));
    }

    @Test
    public void forwardsTheFileFromItsMenu() {
        FileTestSupport.receiveFile("f1", "plan.docx", content.length, backend.putFile("plan.docx", content), null);
        FileDetailActivity activity = open();
        // The header icon opens a menu dialog; its forward entry starts the contact picker with
        // this message's id and chat.
        activity.findViewById(R.id.header_right_icon_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_file_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("f1", forward.getStringExtra("msgFp"));
        assertEquals("u1", forward.getStringExtra("chatId"));
    }

    @Test
    public void refusesADownloadBiggerThanTheFreeStorage() throws Exception {
        // The claimed size of 1L << 50 bytes, not the 128 KB actually uploaded, is what the
        // free-space check compares against.
        FileTestSupport.receiveFile("f1", "huge.iso", 1L << 50, backend.putFile("huge.iso", content), null);
        FileDetailActivity activity = open();
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> "Not enough free storage".equals(ShadowToast.getTextOfLatestToast()));
        // A download id still at -1 shows that the refused click never started a download.
        assertTrue(activity.downloadId == -1);
    }
}
