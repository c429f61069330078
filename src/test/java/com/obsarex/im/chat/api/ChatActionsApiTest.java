package com.obsarex.im.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.ResponseClass;
import com.obsarex.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.MessageManager;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.obsarex.im.BackendTest;

/**
 * The backend rules the chat's message actions rest on, through the app's Api classes.
 */
public class ChatActionsApiTest extends BackendTest {

    private static final String ME = "10001";
    private MessageManager messages;

    @Before
    public void setUp() {
        OIM.getInstance().reset();
        messages = OIM.getInstance().getMessageManager();
        GroupEntity group = new GroupEntity();
        group.setGroupId("g1");
        OIM.getInstance().getGroupManager().saveGroup(group);
        // ME starts with role 0, u2 with role 2 and u3 with role 0; some tests raise ME to role 1
        // by saving the member again.
        member(ME, 0);
        member("u2", 2);
        member("u3", 0);
    }

    @Test
    public void pinsFollowTheGroupRoles() throws Exception {
        List<String> changed = new ArrayList<>();
        // Every successful pin change adds the group id here. The three successful changes below
        // give three g1 entries, and the two refused calls add nothing.
        messages.setOnMsgTopChangedListener(changed::add);
        receive("g1", 1, "u2", 0, "500", "{\"content\":\"hello\"}");

        // With role 0, ME is refused pin type 1 but may set type 2, while u2 with role 2 may set
        // type 1. Type 4 clears the pin, so the check then reports 0. Message 9 was never
        // received, so pinning it gives 40004.
        assertEquals(40003, failure(new GroupMsgTopApi().setUserUid(ME).setGroupId("g1").setMsgId("500").setTopType(1)));
        call(new GroupMsgTopApi().setUserUid(ME).setGroupId("g1").setMsgId("500").setTopType(2));
        assertEquals(2, pinType());
        call(new GroupMsgTopApi().setUserUid("u2").setGroupId("g1").setMsgId("500").setTopType(1));
        assertEquals(1, pinType());
        // After u2's type 1 pin, the suspension list holds exactly one message.
        assertEquals(1, call(new GroupMsgTopListSuspensionApi().setUserUid(ME).setGroupId("g1")).getAsJsonArray().size());
        call(new GroupMsgTopApi().setUserUid(ME).setGroupId("g1").setMsgId("500").setTopType(4));
        assertEquals(0, pinType());
        assertEquals(40004, failure(new GroupMsgTopApi().setUserUid(ME).setGroupId("g1").setMsgId("9").setTopType(2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("g1", "g1", "g1"), changed);
    }

    @Test
    public void scheduledDeletionIsKeptAndToldToTheChat() throws Exception {
        List<MsgBean> received = new ArrayList<>();
        messages.addReceiveListener("u3", (bean, chatId) -> received.add(bean));

        // The setting is kept per chat type: 7 days for type 0 and 0 for type 1. A second setting
        // of 5 days for the same chat is refused with 40001.
        call(new ScheduleSetInfoApi().setUserUid(ME).setChatId("u3").setDays(7).setChatType(0));
        assertEquals(7, call(new ScheduleGetInfoApi().setUserUid(ME).setChatId("u3").setChatType(0), ScheduleGetInfoApi.Response.class).getDays());
        assertEquals(0, call(new ScheduleGetInfoApi().setUserUid(ME).setChatId("u3").setChatType(1), ScheduleGetInfoApi.Response.class).getDays());
        assertEquals(40001, failure(new ScheduleSetInfoApi().setUserUid(ME).setChatId("u3").setDays(5).setChatType(0)));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the accepted setting reaches chat u3 as a received message, with display type 2321.
        // Its system content carries the day count as the text 7.
        assertEquals(1, received.size());
        assertEquals(2321, received.get(0).getDisplayType());
        MsgSystemContent notice = (MsgSystemContent) OIMMsgBeanConverterUtils.toMessageModel(received.get(0))
                .getMessageTypeBaseModel();
        assertEquals("7", notice.getScheduleDays());
    }

    @Test
    public void groupLinksNeedANameAUrlAndAManager() throws Exception {
        // This is a new link, since its link id is empty. With role 0 ME is refused with 40003.
        // After ME is raised to role 1, a blank URL gives 40001 and the same save then succeeds.
        ChatLinkSaveApi save = new ChatLinkSaveApi().setUserUid(ME).setChatId("g1").setChatType(2).setLinkId("")
                .setName("Docs").setUrl("https://docs.example");
        assertEquals(40003, failure(save));
        member(ME, 1);
        assertEquals(40001, failure(new ChatLinkSaveApi().setUserUid(ME).setChatId("g1").setChatType(2).setName("Docs").setUrl(" ")));
        String id = call(save, ChatLinkGetListApi.ChatLinkDTO.class).getId();
        ChatLinkGetListApi list = new ChatLinkGetListApi().setUserUid(ME).setChatId("g1").setChatType(2);
        assertEquals("https://docs.example", call(list, ChatLinkGetListApi.Response.class).getLinkList().get(0).getUrl());
        // Links are listed per chat type, so type 1 shows none of the type 2 links.
        assertEquals(0, call(new ChatLinkGetListApi().setUserUid(ME).setChatId("g1").setChatType(1), ChatLinkGetListApi.Response.class).getLinkList().size());
        ChatLinkDeleteApi delete = new ChatLinkDeleteApi().setUserUid(ME).setChatId("g1").setLinkId(id).setChatType(2);
        // The first delete reports true. Deleting the same link again reports false rather than
        // failing.
        assertTrue(call(delete).getAsBoolean());
        assertEquals(false, call(delete).getAsBoolean());
    }

    @Test
    public void adminsActOnOrdinaryMembersOnly() throws Exception {
        member(ME, 1);
        receive("g1", 1, "u3", 0, "600", "{\"content\":\"spam\"}");
        List<String> cleared = new ArrayList<>();
        messages.setOnSenderMessagesDeletedListener(ids -> cleared.addAll(Arrays.asList(ids)));

        // With role 1, ME is refused with 40003 both when muting and when clearing history for u2
        // (role 2), but may do both for u3 (role 0). Clearing u3's history passes u3 to the
        // listener and removes message 600 from the local store.
        assertEquals(40003, failure(forbid("u2")));
        call(forbid("u3"));
        GroupGetForbidApi.Response state = call(new GroupGetForbidApi().setUserId("u3").setGroupId("g1"),
                GroupGetForbidApi.Response.class);
        assertEquals(1, state.getForbidSelf());
        assertEquals(40003, failure(new GroupDeleteGroupMemberHistoryApi().setUserUid(ME).setGroupId("g1")
                .setMemberIds(Arrays.asList("u2"))));
        call(new GroupDeleteGroupMemberHistoryApi().setUserUid(ME).setGroupId("g1").setMemberIds(Arrays.asList("u3")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("u3"), cleared);
        assertEquals(null, messages.getMessageById("g1", "600"));
    }

    private static GroupSaveMemberForbidApi forbid(String userId) {
        // Mutes the given member of g1 with status 1 and time -1, acting as ME.
        return new GroupSaveMemberForbidApi().setUserUid(ME).setGroupId("g1").setForbidStatus(1).setForbidTime(-1)
                .setMemberIds(Arrays.asList(userId));
    }

    private int pinType() throws Exception {
        // This reads the pin type that the backend reports for message 500 in g1.
        return call(new GroupMsgTopCheckApi().setUserUid(ME).setGroupId("g1").setSMsgId("500"),
                GroupMsgTopCheckApi.Response.class).getType();
    }

    private static void member(String userId, int role) {
        GroupMember member = new GroupMember();
        member.setUserUid(userId);
        member.setRole(role);
        // Saving the same user again replaces their role, which is how tests change ME's role.
        OIM.getInstance().getGroupMemberManager().saveMember("g1", member);
    }

    private void receive(String chatId, int chatType, String from, int msgType, String sMsgId, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        bean.setFromRealUid(from);
        bean.setMsgType(msgType);
        bean.setsMsgId(sMsgId);
        bean.setContent(content);
        // The message is passed to the message manager as if it had arrived, so later pins and
        // deletions can find it by its server id.
        messages.receive(bean);
    }

    private static JsonElement call(IRequestApi api) throws Exception {
        // The empty anonymous subclass keeps the generic response type at runtime for HttpEngine
        // to parse with. A refused call throws instead of returning.
        HttpData<JsonElement> result = HttpEngine.execute(api, new ResponseClass<HttpData<JsonElement>>() {
        });
        return result.getData();
    }

    private static <T> T call(IRequestApi api, Class<T> type) throws Exception {
        return new Gson().fromJson(call(api), type);
    }

    private static int failure(IRequestApi api) throws Exception {
        try {
            // If the call succeeds, fail throws, so the return after it is never reached.
            HttpEngine.execute(api, new ResponseClass<HttpData<Object>>() {
            });
        } catch (ResultException e) {
            return e.getHttpData().getCode();
        }
        fail("no error");
        return 0;
    }
}
