package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;



import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.obsarex.im.BackendTest;

public class CommonFileDetailActivityTest extends BackendTest {

    @Test
    public void downloadsDecryptsAndOpensTheFile() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_NETWORK_STATE);
        org.robolectric.shadows.ShadowStatFs.registerStats(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        byte[] content = "quarterly numbers".getBytes(StandardCharsets.UTF_8);
        String url = backend.putFile("report.pdf", content);
        Intent intent = new Intent().putExtra("name", "report.pdf").putExtra("path", url).putExtra("size", (long) content.length);
        CommonFileDetailActivity activity = Robolectric.buildActivity(CommonFileDetailActivity.class, intent).setup().get();
        assertEquals("Download", activity.mBinding.tvDownloadProgress.getText().toString());
        activity.mBinding.btDownload.performClick();
        waitUntil(() -> "Open".equals(activity.mBinding.tvDownloadProgress.getText().toString()));
        waitUntil(() -> activity.filePath.contains("decrypted"));
        activity.mBinding.btDownload.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
