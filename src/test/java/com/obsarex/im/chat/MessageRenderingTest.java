/*
 * Exercises the path from a stored MsgBean to a shown chat row without a RecyclerView. It covers
 * OIMMsgBeanConverterUtils in both directions, a sent file message that OIM's message manager
 * saves and ChatListExtAdapter binds, handler lookup by message type, and handler binding into
 * system and game sticker holders inflated by hand. Each test starts with OIM reset and
 * MessageHandlerUtils cleared. The model helper at the end builds messages for peer1 from a type,
 * a sender and JSON content.
 */
package com.obsarex.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageNotSupportHandler;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageFileHolder;
import com.obsarex.im.chat.viewholder.MessageGameStickersHolder;
import com.obsarex.im.chat.viewholder.MessageSystemHolder;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.SendMessageListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MessageRenderingTest {

    private String me;
    private FrameLayout parent;

    @Before
    public void setUp() {
        OIM.getInstance().reset();
        MessageHandlerUtils.clear(false);
        // Own messages are those whose sender equals this configured user id.
        me = JIMSdk.getInstance().getConfig().getUserId();
        // The FrameLayout is never attached; it only serves as the parent when holders are created
        // or inflated.
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void msgBeanRoundTripKeepsMessageAndContent() {
        MsgBean bean = new MsgBean();
        bean.setChatId("g1");
        // Chat type 1 and read status 1 go with the group and read flags that the assertions below
        // expect on the converted model.
        bean.setChatType(1);
        bean.setClientSeq("seq1");
        bean.setsMsgId("77");
        bean.setFromRealUid("u2");
        bean.setFromNickName("Bob");
        bean.setMsgType(0);
        // Besides the text, the content carries a mention list that the model does not expose. The
        // content rebuilt by toBean is compared as parsed JSON, so key order does not matter.
        bean.setContent("{\"content\":\"hi [joy]\",\"atUsers\":[{\"userId\":\"u3\",\"name\":\"Cy\"}]}");
        bean.setMsgTime(1700000000000L);
        bean.setStatus(0);
        bean.setReadStatus(1);
        bean.setQuoteId("70");

        MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(bean);
        assertEquals("hi [joy]", ((MsgTextContent) model.getMessageTypeBaseModel()).getText());
        assertTrue(model.isGroup());
        assertFalse(model.isMeSend());
        assertTrue(model.isRead());

        MsgBean back = OIMMsgBeanConverterUtils.toBean(model);
        assertEquals("seq1", back.getClientSeq());
        assertEquals("77", back.getsMsgId());
        assertEquals("u2", back.getFromRealUid());
        assertEquals("70", back.getQuoteId());
        assertEquals(1, back.getReadStatus());
        assertEquals(1700000000000L, back.getMsgTime());
        // the mentions the model does not hold survive in the content
        assertEquals(JsonParser.parseString(bean.getContent()), JsonParser.parseString(back.getContent()));
    }

    @Test
    public void sentMessageComesBackSentAndShowsInTheChatList() {
        MessageModel outgoing = new MessageModel();
        outgoing.setChatId("peer1");
        outgoing.setSenderId(me);
        // Type 5 carries a MsgFileContent of size 1536; the status is 1 before sending, while the
        // saved copy must come back with 2.
        outgoing.setMessageType(5);
        outgoing.setMsgStatus(1);
        outgoing.setMessageTypeBaseModel(new MsgFileContent("report.pdf", 1536, null, null));
        MsgBean bean = OIMMsgBeanConverterUtils.toBean(outgoing);
        // toBean gives the bean a client seq; copying it back lets this model be compared with the
        // one rebuilt from the saved bean.
        outgoing.setClientSeq(bean.getClientSeq());

        AtomicReference<MsgBean> saved = new AtomicReference<>();
        // The listener is keyed by the chat id peer1 and records only the saved message.
        OIM.getInstance().getMessageManager().addSendListener("peer1", new SendMessageListener() {
            @Override
            public void onSendPrepared(MsgBean msg, PreprocessingCallback cb) {
            }

            @Override
            public void onSendFailed(MsgBean msg, Throwable t) {
            }

            @Override
            public void onSendSaved(MsgBean msg) {
                saved.set(msg);
            }
        });
        OIM.getInstance().getMessageManager().sendMessage(bean);
        // Idling the main looper runs anything the send has posted there before the callback
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(saved.get());
        assertEquals(2, saved.get().getStatus());
        MessageModel shown = OIMMsgBeanConverterUtils.toMessageModel(saved.get());
        assertEquals(outgoing, shown);
        assertEquals(2, shown.getMsgStatus());
        assertTrue(shown.isMeSend());
        // The saved message carries a non-empty server message id.
        assertFalse(shown.getsMsgId().isEmpty());

        List<MessageModel> rows = new ArrayList<>(Collections.singletonList(shown));
        ChatListExtAdapter adapter = new ChatListExtAdapter(rows, me, false);
        List<MessageModel> reported = new ArrayList<>();
        // The unread counter collects every model the adapter reports; binding this own message
        // must report it exactly once.
        adapter.setUnReadCounter(reported::add);
        // The holder comes from the item's view type, and the cast below requires type 5 to map to
        // MessageFileHolder.
        BaseMessageHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        MessageFileHolder fileHolder = (MessageFileHolder) holder;
        assertEquals("report.pdf", fileHolder.fileNameText.getText().toString());
        // The extension label is the file name's suffix in capitals: report.pdf shows PDF.
        assertEquals("PDF", fileHolder.extensionText.getText().toString());
        assertEquals(View.VISIBLE, fileHolder.fileSizeText.getVisibility());
        assertEquals(View.GONE, fileHolder.thumbMask.getVisibility());
        assertEquals(View.VISIBLE, fileHolder.statusIcon.getVisibility());
        // The status icon of this sent file row is drawn from ic_check_box_uncheck.
        assertEquals(com.obsarex.im.chat.R.drawable.ic_check_box_uncheck,
                shadowOf(fileHolder.statusIcon.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonList(shown), reported);
    }

    @Test
    public void unknownTypeFallsBackToTheNotSupportedHandler() {
        // Types 3 and 15 both fall to the not-supported handler, and obtain hands back the very
        // same instance for both.
        assertTrue(MessageHandlerUtils.obtain(3, false) instanceof MessageNotSupportHandler);
        assertSame(MessageHandlerUtils.obtain(3, false), MessageHandlerUtils.obtain(15, false));
    }

    @Test
    public void systemRowShowsRecallAndFriendRequestLink() {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_system, parent, false);
        MessageSystemHolder holder = new MessageSystemHolder(view, true, 8, false);
        // A recall sent by me binds to the first-person recall text.
        MessageModel recall = model(8, me, "{\"recallMsgId\":\"5\"}");
        MessageHandlerUtils.obtain(8, false).setMessageHolder(holder).setMessage(recall).bind();
        assertEquals("You recalled a message", holder.systemText.getText().toString());

        View noticeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_system, parent, false);
        MessageSystemHolder notice = new MessageSystemHolder(noticeView, false, 100, false);
        MessageModel system = model(100, "peer1", "{\"text\":\"You are not friends yet. Send friend request\"}");
        int[] applied = {0};
        MessageHandlerUtils.obtain(100, false).setMessageHolder(notice).setMessage(system)
                .setSendFriendApplyCallback(() -> applied[0]++).bind();
        Spanned text = (Spanned) notice.systemText.getText();
        // Exactly one clickable span must cover just the request phrase, and clicking it runs the
        // friend apply callback once.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Send friend request", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(notice.systemText);
        assertEquals(1, applied[0]);
    }

    @Test
    public void gameStickerRollsOnceThenShowsItsResult() {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_game_stickers, parent, false);
        MessageGameStickersHolder holder = new MessageGameStickersHolder(view, true, 21, false);
        MessageModel game = model(21, me, "{\"gameType\":2,\"result\":\"3\",\"status\":\"-1\"}");
        List<MessageModel> told = new ArrayList<>();
        // Binding twice with status -1 must tell the game listener only once, passing the message
        // itself, and must leave a background on the sticker image.
        for (int i = 0; i < 2; i++) {
            MessageHandlerUtils.obtain(21, false).setMessageHolder(holder).setMessage(game)
                    .gameMsgListener((target, msg) -> told.add(msg)).bind();
        }
        assertEquals(Collections.singletonList(game), told);
        assertNotNull(holder.getStickerImage().getBackground());

        ((MsgGameStickersContent) game.getMessageTypeBaseModel()).setStatus("1");
        // With the status changed to 1 on the same content, the next bind shows dice_3, matching
        // the result string 3.
        MessageHandlerUtils.obtain(21, false).setMessageHolder(holder).setMessage(game).bind();
        assertEquals(R.drawable.dice_3, shadowOf(holder.getStickerImage().getDrawable()).getCreatedFromResId());
    }

    /**
     * Builds a stored message for peer1 with chat type left unset, server id 9, a fresh client seq
     * and status 2, then converts it to the model that the handlers bind.
     */
    private MessageModel model(int type, String sender, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId("peer1");
        bean.setClientSeq(MsgBean.getFpMsgId());
        bean.setsMsgId("9");
        bean.setFromRealUid(sender);
        bean.setMsgType(type);
        bean.setContent(content);
        bean.setMsgTime(1700000000000L);
        bean.setStatus(2);
        return OIMMsgBeanConverterUtils.toMessageModel(bean);
    }
}
