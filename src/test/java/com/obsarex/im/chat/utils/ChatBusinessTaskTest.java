/*
 * Runs ChatBusinessTaskUtils tasks for group mute state, group calls and group notices against a
 * BackendServer that this class starts once and resets before each test. Each task reports through
 * a listener. Recorder implements all of them, waits while running the main looper, and returns
 * what was reported as a list such as fail, code, message. Local checks give code 1401 without a
 * server call, and backend refusals carry the server's code and message.
 */
package com.obsarex.im.chat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.standin.BackendServer;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The chat's business tasks, run as the screens run them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBusinessTaskTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static BackendServer backend;
    private static String baseUrl;
    /**
     * The tasks are read from the shared instance, which points at whatever base URL is set in
     * SpManager.
     */
    private final ChatBusinessTaskUtils tasks = ChatBusinessTaskUtils.getInstance();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        baseUrl = backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // The base URL is set before every test, and the backend and the local store are emptied,
        // so each test starts with only group g1 stored locally.
        SpManager.getInstance().setBaseUrl(baseUrl);
        backend.reset();
        OIM.getInstance().reset();
        GroupEntity group = new GroupEntity();
        group.setGroupId("g1");
        OIM.getInstance().getGroupManager().saveGroup(group);
    }

    @Test
    public void muteStateIsStoredAndLongSpansArePermanent() {
        assertEquals(Arrays.asList(false, false, 0L, 0L), forbid("g1"));

        // Milliseconds are dropped, for example 5678 becomes 5000, so that the expected start and
        // end compare exactly with what the task reports.
        long start = System.currentTimeMillis() / 1000 * 1000;
        backend.forbidAll("g1", true);
        backend.forbidMember("g1", "10001", start, start + 7 * DAY);
        assertEquals(Arrays.asList(true, true, start, start + 7 * DAY), forbid("g1"));
        // The mute-all state is also written to the locally stored group, not only reported.
        assertTrue(OIM.getInstance().getGroupManager().getGroup("g1").isForbidAll());

        // A 7-day mute is reported as given, but a 31-day mute is reported with start 0 and end
        // -1.
        backend.forbidMember("g1", "10001", start, start + 31 * DAY);
        assertEquals(Arrays.asList(true, true, 0L, -1L), forbid("g1"));
    }

    @Test
    public void muteStateRefusesMissingGroupAndReportsServerError() {
        // An empty group id is refused locally with 1401, while an unknown id reaches the backend,
        // which answers 1402.
        assertEquals(Arrays.asList("fail", 1401, "The group is unknown"), forbid(""));
        assertEquals(Arrays.asList("fail", 1402, "group not found"), forbid("g9"));
    }

    @Test
    public void groupCallListsMembersUnderTheirLocalNames() {
        Recorder none = new Recorder();
        tasks.getGroupChatCall("g1", true, none);
        // With no call running, the task reports true and no content.
        assertEquals(Arrays.asList(true, null), none.await());

        GroupMember bob = new GroupMember();
        bob.setUserUid("20001");
        bob.setUserNickname("Bob");
        OIM.getInstance().getGroupMemberManager().saveMember("g1", bob);
        backend.startGroupCall("g1", "c1", 2, "20001", "20002");
        // The member is renamed locally after the call starts, and the reported member names
        // follow the stored name at query time. 20002 is not a stored member of g1, so it is
        // listed under its id.
        bob.setUserNickname("Bobby");
        OIM.getInstance().getGroupMemberManager().saveMember("g1", bob);

        Recorder call = new Recorder();
        tasks.getGroupChatCall("g1", false, call);
        List<Object> result = call.await();
        MsgBizCallContent content = (MsgBizCallContent) result.get(1);
        assertEquals(false, result.get(0));
        assertEquals("c1", content.getCallId());
        assertEquals("g1", content.getGroupId());
        // The call was started with 2, and it is reported as a video call.
        assertTrue(content.isVideo());
        assertEquals("Bobby", content.getMembers().get(0).getName());
        assertEquals("20002", content.getMembers().get(1).getName());
    }

    @Test
    public void noticeIsCreatedModifiedAndDeleted() {
        Recorder created = new Recorder();
        // The creator is 10001. The fourth argument true is stored as notifyMembers 1, and the
        // fifth, false, as pinned 0.
        tasks.createGroupNotice("g1", "Meeting at 9", "", true, false, created);
        String noticeId = (String) created.await().get(0);
        BackendServer.Notice notice = backend.getNotice(noticeId);
        assertEquals("10001", notice.userId);
        assertEquals(1, notice.notifyMembers);
        assertEquals(0, notice.pinned);

        Recorder modified = new Recorder();
        tasks.updateGroupNotice("g1", noticeId, "Meeting at 10", "", false, true, modified);
        assertEquals(Arrays.asList("ok"), modified.await());
        assertEquals("Meeting at 10", backend.getNotice(noticeId).content);
        assertEquals(1, backend.getNotice(noticeId).pinned);

        Recorder deleted = new Recorder();
        tasks.deleteGroupNotice("g1", noticeId, deleted);
        assertEquals(Arrays.asList("ok"), deleted.await());
        assertNull(backend.getNotice(noticeId));

        Recorder modifyDeleted = new Recorder();
        tasks.updateGroupNotice("g1", noticeId, "Again", "", false, false, modifyDeleted);
        // Once the notice is deleted, a later change to it fails with 41034.
        assertEquals(Arrays.asList("fail", 41034, "The notice has been deleted"), modifyDeleted.await());
    }

    @Test
    public void noticeRefusalsAndServerErrors() {
        Recorder empty = new Recorder();
        tasks.createGroupNotice("g1", "", "", false, false, empty);
        // Empty notice content and an empty notice id are refused locally with 1401. An unknown
        // group reaches the backend and fails with 40004.
        assertEquals(Arrays.asList("fail", 1401, "The notice is empty"), empty.await());

        Recorder noId = new Recorder();
        tasks.deleteGroupNotice("g1", "", noId);
        assertEquals(Arrays.asList("fail", 1401, "The notice is unknown"), noId.await());

        Recorder unknownGroup = new Recorder();
        tasks.createGroupNotice("g9", "Hello", "", false, false, unknownGroup);
        assertEquals(Arrays.asList("fail", 40004, "group not found"), unknownGroup.await());
    }

    private List<Object> forbid(String groupId) {
        Recorder recorder = new Recorder();
        tasks.getGroupForbid(groupId, recorder);
        return recorder.await();
    }

    /**
     * Records what a task reports, and whether it came on the main thread.
     */
    private static class Recorder implements GroupGetForbidListener, GroupGetChatCallListener,
            GroupNoticeCreateListener, GroupOperateListener {

        /**
         * result stays null until a listener call arrives; onMainThread records the thread of that
         * call.
         */
        private List<Object> result;
        private Boolean onMainThread;

        private void record(Object... values) {
            // Each callback stores its values in order, and a failure is stored as fail, code,
            // message.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = Arrays.asList(values);
        }

        List<Object> await() {
            // The wait lasts up to 250 rounds of 20 ms, about 5 seconds, running the main looper
            // each round so that posted callbacks are delivered.
            for (int i = 0; i < 250 && result == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // If no callback came, onMainThread is still null and this assertion fails, as it does
            // for a callback made off the main thread.
            assertEquals(Boolean.TRUE, onMainThread);
            return result;
        }

        @Override
        public void onSuccess(boolean forbidAll, boolean forbidSelf, long startMillis, long endMillis) {
            record(forbidAll, forbidSelf, startMillis, endMillis);
        }

        @Override
        public void onSuccess(boolean fromMe, MsgBizCallContent content) {
            record(fromMe, content);
        }

        @Override
        public void onSuccess(String noticeId) {
            record(noticeId);
        }

        @Override
        public void onSuccess() {
            record("ok");
        }

        @Override
        public void onFail(int code, String msg) {
            record("fail", code, msg);
        }
    }
}
