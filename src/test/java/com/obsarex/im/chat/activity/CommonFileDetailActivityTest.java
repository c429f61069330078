/*
 * Tests the plain file detail screen, which gets a file name, a download URL and a size from its
 * Intent. It covers the first display, a download that ends with a decrypted copy, reopening a
 * file fetched earlier, and a refusal for lack of storage. Before each test the same 17 bytes are
 * uploaded to the test backend. The download helper waits until the button reads "Open" before any
 * test looks at the stored file.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.obsarex.im.BackendTest;

public class CommonFileDetailActivityTest extends BackendTest {

    /**
     * "quarterly numbers" is 17 UTF-8 bytes, which the screen is expected to show as "File size:
     * 17.00B".
     */
    private final byte[] content = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
    private String url;

    @Before
    public void keepFile() throws Exception {
        // Provider roots, permissions and free space must be in place before the screen is built,
        // so this runs ahead of the upload and of every launch.
        FileTestSupport.allowDownloads();
        url = backend.putFile("report.pdf", content);
    }

    /**
     * The size comes from the extra and is not measured from the upload, so a test can claim a
     * size far larger than the real file.
     */
    private CommonFileDetailActivity open(long size) {
        Intent intent = new Intent().putExtra("name", "report.pdf").putExtra("path", url).putExtra("size", size);
        return Robolectric.buildActivity(CommonFileDetailActivity.class, intent).setup().get();
    }

    private CommonFileDetailActivity download() throws InterruptedException {
        CommonFileDetailActivity activity = open(content.length);
        activity.mBinding.btDownload.performClick();
        // The click returns at once and the download runs in the background, so the helper polls
        // for the finished label instead of asserting right away.
        waitUntil(() -> "Open".equals(activity.mBinding.tvDownloadProgress.getText().toString()));
        return activity;
    }

    @Test
    public void showsTheFileNotYetDownloaded() {
        CommonFileDetailActivity activity = open(content.length);
        assertEquals("report.pdf", activity.mBinding.tvFileName.getText().toString());
        assertEquals("File size: 17.00B", activity.mBinding.tvFileSize.getText().toString());
        assertEquals("PDF", activity.mBinding.tvFileExtension.getText().toString());
        assertEquals("Download", activity.mBinding.tvDownloadProgress.getText().toString());
    }

    @Test
    public void downloadsAndDecryptsTheFile() throws Exception {
        CommonFileDetailActivity activity = download();
        // "Open" can appear before filePath names the decrypted copy, so the test waits for both
        // before comparing the bytes with the plaintext.
        waitUntil(() -> activity.filePath.contains("decrypted"));
        assertArrayEquals(content, Files.readAllBytes(Paths.get(activity.filePath)));
    }

    @Test
    public void opensAFileDownloadedBeforeInAViewer() throws Exception {
        download();
        // A second screen for the same file finds the copy left by the first download and starts
        // at "Open".
        CommonFileDetailActivity again = open(content.length);
        assertEquals("Open", again.mBinding.tvDownloadProgress.getText().toString());
        waitUntil(() -> again.filePath.contains("decrypted"));
        // When the file is present, the same button launches a viewer; viewedContent reads back
        // the bytes behind the Uri that was handed over.
        again.mBinding.btDownload.performClick();
        assertArrayEquals(content, FileTestSupport.viewedContent(again));
    }

    @Test
    public void refusesADownloadBiggerThanTheFreeStorage() throws Exception {
        // 1L << 50 bytes is about 1.1 PB, far beyond the roughly 400 MB registered as free, so the
        // click should end in a toast while the button still reads "Download".
        CommonFileDetailActivity activity = open(1L << 50);
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> "Not enough free storage".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", activity.mBinding.tvDownloadProgress.getText().toString());
    }
}
