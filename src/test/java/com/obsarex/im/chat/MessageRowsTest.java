package com.obsarex.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageGroupNoticeHolder;
import com.obsarex.im.chat.viewholder.MessageImageHolder;
import com.obsarex.im.chat.viewholder.MessageQuoteHolder;
import com.obsarex.im.chat.viewholder.MessageStickersHolder;
import com.obsarex.im.chat.viewholder.MessageTextHolder;
import com.obsarex.im.chat.viewholder.MessageVideoHolder;
import com.obsarex.im.chat.viewholder.MessageVoiceHolder;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Each kind of message row, sent and received, in the chat list as the chat screen builds it:
 * a RecyclerView over ChatListExtAdapter, rows made from the IM stand-in's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {

    private String me;
    private ChatListExtAdapter adapter;
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() {
        OIM.getInstance().reset();
        MessageHandlerUtils.clear(false);
        me = JIMSdk.getInstance().getConfig().getUserId();
    }

    @Test
    public void textRowShowsItsWordsMentionsLinksAndTranslation() {
        MessageModel received = model(bean(0, "u2", "{\"content\":\"\u000bu3\u000b see https://example.com\","
                + "\"atUsers\":[{\"userId\":\"u3\",\"name\":\"Cy\"}],\"receiveTranslateText\":\"voir\"}"));
        received.setRealShowTranslateStatus(2);
        List<BaseMessageHolder> rows = show(received, model(bean(10, me, "{\"content\":\"hello [joy]\"}")));

        MessageTextHolder other = (MessageTextHolder) rows.get(0);
        assertEquals("@Cy see https://example.com", other.getTextContent());
        assertEquals("voir", other.getTranslateText());
        assertEquals("Bob", other.nicknameText.getText().toString());
        Spanned text = (Spanned) other.contentText.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(other.contentText);
        other.avatarView.performClick();
        other.contentText.performLongClick();

        MessageTextHolder mine = (MessageTextHolder) rows.get(1);
        assertEquals("hello [joy]", mine.getTextContent());
        assertEquals(View.GONE, mine.itemView.findViewById(R.id.tv_translate).getVisibility());
        assertEquals(Arrays.asList("action 6 https://example.com", "action 4", "long 0"), actions);
    }

    @Test
    public void quoteRowShowsTheQuotedMessageAboveTheReply() {
        MsgBean original = bean(0, "u2", "{\"content\":\"lunch at noon?\"}");
        OIM.getInstance().getMessageManager().receive(original);
        MsgBean reply = bean(0, me, "{\"content\":\"yes\"}");
        reply.setQuoteId(original.getsMsgId());
        MsgBean lost = bean(0, "u2", "{\"content\":\"what?\"}");
        lost.setQuoteId("404");
        List<BaseMessageHolder> rows = show(model(reply), model(lost));

        MessageQuoteHolder mine = (MessageQuoteHolder) rows.get(0);
        assertEquals("Bob: lunch at noon?", mine.quoteText.getText().toString());
        assertEquals("yes", mine.getTextContent());
        assertEquals(View.GONE, mine.quoteImage.getVisibility());
        mine.quoteArea.performClick();
        MessageQuoteHolder other = (MessageQuoteHolder) rows.get(1);
        assertEquals("The quoted message is unavailable", other.quoteText.getText().toString());
        assertEquals("what?", other.getTextContent());
        assertEquals(Arrays.asList("tap 500"), actions);
    }

    @Test
    public void imageRowShowsThePictureAndItsUpload() throws Exception {
        String picture = png("photo.png");
        MsgBean sending = bean(1, me, "{\"thumbLocalPath\":\"" + picture + "\"}");
        sending.setStatus(1);
        MsgBean failed = bean(1, me, "{\"thumbLocalPath\":\"" + picture + "\"}");
        failed.setStatus(3);
        List<BaseMessageHolder> rows = show(model(sending), model(failed),
                model(bean(1, "u2", "{\"netPath\":\"\",\"thumbLocalPath\":\"" + picture + "\"}")));

        MessageImageHolder uploading = (MessageImageHolder) rows.get(0);
        assertShowsPicture(uploading.imageView);
        assertEquals(View.VISIBLE, uploading.uploadMask.getVisibility());
        assertEquals("0%", uploading.uploadPercentText.getText().toString());
        rows.get(1).statusIcon.performClick();
        MessageImageHolder other = (MessageImageHolder) rows.get(2);
        assertShowsPicture(other.imageView);
        assertEquals(View.GONE, other.uploadMask.getVisibility());
        other.longClickArea.performClick();
        assertTrue(actions.containsAll(Arrays.asList("action 3 true", "retry", "tap 1")));
    }

    @Test
    public void videoRowShowsItsCoverAndLength() throws Exception {
        String cover = png("cover.png");
        List<BaseMessageHolder> rows = show(
                model(bean(2, me, "{\"thumbLocalPath\":\"" + cover + "\",\"duration\":75000}")),
                model(bean(2, "u2", "{\"thumbLocalPath\":\"" + cover + "\",\"duration\":9000}")));

        MessageVideoHolder mine = (MessageVideoHolder) rows.get(0);
        assertShowsPicture(mine.coverView);
        assertEquals("1:15", mine.durationText.getText().toString());
        MessageVideoHolder other = (MessageVideoHolder) rows.get(1);
        assertEquals("0:09", other.durationText.getText().toString());
        other.longClickArea.performClick();
        assertTrue(actions.contains("tap 2"));
    }

    @Test
    public void voiceRowShowsItsLengthAndPlays() {
        MessageModel received = model(bean(4, "u2", "{\"duration\":3400}"));
        List<BaseMessageHolder> rows = show(model(bean(4, me, "{\"duration\":12000}")), received);

        MessageVoiceHolder mine = (MessageVoiceHolder) rows.get(0);
        assertEquals("12\"", mine.durationText.getText().toString());
        assertEquals(View.GONE, mine.unreadDot.getVisibility());
        MessageVoiceHolder other = (MessageVoiceHolder) rows.get(1);
        assertEquals("3\"", other.durationText.getText().toString());
        assertEquals(View.VISIBLE, other.unreadDot.getVisibility());
        other.longClickArea.performClick();
        assertEquals(Arrays.asList("tap 4"), actions);

        // as the chat screen does while the voice plays
        ((com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent) received.getMessageTypeBaseModel()).setPlaying(true);
        adapter.refreshMessage(received);
        adapter.onBindViewHolder(other, 1);
        assertNotNull(other.playingAnimator);
    }

    @Test
    public void stickerAndNoticeRowsShowTheirContent() throws Exception {
        String sticker = png("sticker.png");
        List<BaseMessageHolder> rows = show(
                model(bean(12, "u2", "{\"localPath\":\"" + sticker + "\",\"name\":\"cat\"}")),
                model(bean(16, "u2", "{\"noticeId\":\"n1\",\"content\":\"Meeting moved to 3pm\"}")));

        assertShowsPicture(((MessageStickersHolder) rows.get(0)).stickerImage);
        MessageGroupNoticeHolder notice = (MessageGroupNoticeHolder) rows.get(1);
        assertEquals("Meeting moved to 3pm", notice.noticeContentText.getText().toString());
        notice.longClickArea.performClick();
        assertEquals(Arrays.asList("tap 16"), actions);
    }

    /** The rows as a laid-out chat list shows them; actions the binding reports are kept. */
    private List<BaseMessageHolder> show(MessageModel... messages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ChatListExtAdapter(new ArrayList<>(Arrays.asList(messages)), me, true);
        adapter.setUnReadCounter(message -> { });
        adapter.setMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onAction(int position, int msgType, int action, boolean checked, String content) {
                actions.add(action == 0 ? "tap " + msgType
                        : "action " + action + (action == 3 ? " " + checked : content == null ? "" : " " + content));
            }

            @Override
            public void onRetry(MessageModel vm) {
                actions.add("retry");
            }
        });
        adapter.setOnLongClickCallback(new BaseMessageHolder.OnLongClickCallback() {
            @Override
            public void onViewLongClick(View itemView, int position) {
            }

            @Override
            public void onItemLongClick(int clickType, View baseView, int position, BaseMessageHolder vHolder) {
                actions.add("long " + clickType);
            }
        });
        actions.clear();
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<BaseMessageHolder> rows = new ArrayList<>();
        for (int i = 0; i < messages.length; i++) {
            rows.add((BaseMessageHolder) list.findViewHolderForAdapterPosition(i));
        }
        return rows;
    }

    private static void assertShowsPicture(ImageView view) {
        assertNotNull(view.getDrawable());
        assertNotEquals(R.drawable.error_image_icon, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static String png(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private MsgBean bean(int type, String sender, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId("g1");
        bean.setChatType(1);
        bean.setClientSeq(MsgBean.getFpMsgId());
        bean.setsMsgId(String.valueOf(System.nanoTime()));
        bean.setFromRealUid(sender);
        bean.setFromNickName(me.equals(sender) ? "Me" : "Bob");
        bean.setMsgType(type);
        bean.setContent(content);
        bean.setMsgTime(1700000000000L);
        bean.setStatus(me.equals(sender) ? 2 : 0);
        return bean;
    }

    private static MessageModel model(MsgBean bean) {
        return OIMMsgBeanConverterUtils.toMessageModel(bean);
    }
}
