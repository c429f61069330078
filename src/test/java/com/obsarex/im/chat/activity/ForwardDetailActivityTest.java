/*
 * Drives the screen that shows a merged forward record through Robolectric. The @Before hook first
 * has the message manager receive record "rec1", whose three entries are a text with a link, a
 * file message and a nested record "rec2". Each test builds the launching intent as the chat
 * would, by calling start on a throwaway activity and taking the intent it queued. It then waits
 * until the adapter reports the expected row count before reading any view. The tests check the
 * title and rows, follow the nested record into a second screen, open the link and file pages, and
 * check the closing toast for an unknown fingerprint.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.MergeForwardMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ForwardDetailActivityTest extends ForwardTest {

    /** The other side: Bob sends a chat history holding a link, a file and an older history. */
    @Before
    public void receiveHistory() {
        // The only entry of the inner record; opensAHistoryNestedInTheRecord reads its "deep" text
        // back on the second screen.
        MsgBean deep = message(0, "n1", "{\"content\":\"deep\"}");
        // The inner record is itself an entry of the outer one, which gives two levels of nesting
        // to open.
        MsgBean inner = MsgBean.obtainForwardMessage("u1", 0, MergeForwardMessage.obtain(0, "Inner history", Arrays.asList(deep)));
        // "rec2" is the fingerprint the nested screen must receive as its curMsgFp extra when the
        // third row is tapped.
        inner.setClientSeq("rec2");
        // The entry order (text, file, inner record) fixes the adapter positions 0, 1 and 2 that
        // every test reads.
        MsgBean outer = MsgBean.obtainForwardMessage("u1", 0, MergeForwardMessage.obtain(0, "Chat history of Bob and Alice", Arrays.asList(
                message(0, "t1", "{\"content\":\"see https://example.com\"}"),
                message(5, "f1", "{\"fileName\":\"notes.txt\",\"fileSize\":6,\"url\":\"https://example.com/notes.txt\"}"),
                inner)));
        // "rec1" is the msgFp the tests pass to record(...); any other value, such as "gone",
        // matches nothing.
        outer.setClientSeq("rec1");
        outer.setFromRealUid("u1");
        OIM.getInstance().getMessageManager().receive(outer);
    }

    /**
     * Builds a plain message from Bob in the chat with "u1". The type selects how the row is
     * drawn, clientSeq identifies the message and content is its JSON payload.
     */
    private static MsgBean message(int type, String clientSeq, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId("u1");
        bean.setFromRealUid("u1");
        bean.setMsgType(type);
        bean.setClientSeq(clientSeq);
        bean.setContent(content);
        return bean;
    }

    /**
     * Builds the activity through create, start and resume, then blocks until the adapter holds
     * the given number of rows: 3 for rec1 and 1 for rec2 here. Reading earlier could leave
     * findViewHolderForAdapterPosition returning null.
     */
    private ForwardDetailActivity open(Intent intent, int rows) throws InterruptedException {
        ForwardDetailActivity a = Robolectric.buildActivity(ForwardDetailActivity.class, intent).setup().get();
        waitUntil(() -> a.adapter.getItemCount() == rows);
        return a;
    }

    /** What the chat does when the record is tapped. */
    private static Intent record(String msgFp) {
        // start needs a launching Activity. Its shadow records the intent instead of running it.
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ForwardDetailActivity.start(chat, "u1", msgFp, false);
        // Returns exactly the extras the chat would send, so the screen is opened the same way the
        // app opens it.
        return shadowOf(chat).getNextStartedActivity();
    }

    /**
     * Idles the main looper first so that pending layout passes bind the view holders; a position
     * that has not been laid out has no holder, and the call below would throw.
     */
    private static <T extends android.view.View> T view(RecyclerView rv, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) view(rv, position, id)).getText().toString();
    }

    @Test
    public void showsTheRecordsTitleAndMessages() throws Exception {
        // Row 0 is the text entry; row 2 is the nested record, whose title appears in its
        // forward-title view.
        ForwardDetailActivity a = open(record("rec1"), 3);
        assertEquals("Chat history of Bob and Alice", a.mTvCenterTitle.getText().toString());
        assertEquals("see https://example.com", text(a.mBinding.rv, 0, R.id.item_message_text_content_tv));
        assertEquals("Inner history", text(a.mBinding.rv, 2, R.id.tv_forward_title));
    }

    @Test
    public void opensAHistoryNestedInTheRecord() throws Exception {
        ForwardDetailActivity a = open(record("rec1"), 3);
        // Clicking the nested record's row starts another ForwardDetailActivity, which needs
        // "rec2" to find the inner record.
        view(a.mBinding.rv, 2, R.id.area_long_click).performClick();
        Intent nested = shadowOf(a).getNextStartedActivity();
        assertEquals("rec2", nested.getStringExtra("curMsgFp"));
        // One row is expected: the single "deep" message.
        ForwardDetailActivity inner = open(nested, 1);
        assertEquals("Inner history", inner.mTvCenterTitle.getText().toString());
        assertEquals("deep", text(inner.mBinding.rv, 0, R.id.item_message_text_content_tv));
    }

    @Test
    public void opensALinkAndAFileOfTheRecord() throws Exception {
        ForwardDetailActivity a = open(record("rec1"), 3);
        TextView link = view(a.mBinding.rv, 0, R.id.item_message_text_content_tv);
        Spanned spanned = (Spanned) link.getText();
        // The URL inside the text is rendered as a ClickableSpan. Calling its onClick mimics a
        // tap, which should launch ChatLinkActivity with the bare URL in the url extra.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(link);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com", page.getStringExtra("url"));
        // Row 1 is built from the bean carrying file fields. Its click opens FileDetailActivity,
        // which is then built to check that it reads the file name from the intent.
        view(a.mBinding.rv, 1, R.id.area_long_click).performClick();
        Intent file = shadowOf(a).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), file.getComponent().getClassName());
        FileDetailActivity detail = Robolectric.buildActivity(FileDetailActivity.class, file).setup().get();
        assertEquals("notes.txt", detail.mBinding.tvFileName.getText().toString());
    }

    @Test
    public void aMissingRecordClosesWithATip() throws Exception {
        // Not built through open, because the adapter never fills for an unknown fingerprint; the
        // test waits for the activity to finish instead.
        ForwardDetailActivity a = Robolectric.buildActivity(ForwardDetailActivity.class, record("gone")).setup().get();
        waitUntil(a::isFinishing);
        assertEquals("The message does not exist", ShadowToast.getTextOfLatestToast());
    }
}
