package com.obsarex.im.chat.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The device and the other side as the file screens meet them.
 */
final class FileTestSupport {

    private FileTestSupport() {
    }

    /**
     * The user allowed storage and network, and the device has 400 MB free. FileProvider keeps the
     * roots of the first app in the test JVM; each test's app has its own data folder.
     */
    static void allowDownloads() throws ReflectiveOperationException {
        // sCache holds roots from the first app of the JVM. Clearing it makes FileProvider read
        // this test's app data folder again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO);
        // 100,000 blocks of 4,096 bytes make 409,600,000 bytes, the roughly 400 MB that the size
        // checks compare with.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    /** The other side: Bob sends a file message (type 5); localPath set when it was downloaded. */
    static void receiveFile(String clientSeq, String name, long size, String url, String localPath) {
        JsonObject content = new JsonObject();
        content.addProperty("fileName", name);
        content.addProperty("fileSize", size);
        content.addProperty("url", url);
        MsgBean bean = new MsgBean();
        bean.setChatId("u1");
        bean.setFromRealUid("u1");
        bean.setClientSeq(clientSeq);
        bean.setMsgType(5);
        bean.setContent(content.toString());
        // A null localPath leaves the message not downloaded, so the screens offer "Download".
        bean.setLocalPath(localPath);
        OIM.getInstance().getMessageManager().receive(bean);
    }

    /** The viewer app the screen started: what it reads from the Uri it was given. */
    static byte[] viewedContent(Activity activity) throws Exception {
        Intent view = shadowOf(activity).getNextStartedActivity();
        // Any other started intent fails the test and shows the intent.
        if (!Intent.ACTION_VIEW.equals(view.getAction())) {
            throw new AssertionError(view);
        }
        // The bytes are read through the content resolver, so the test only passes if the screen
        // handed out a Uri the viewer can open.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            return in.readAllBytes();
        }
    }
}
