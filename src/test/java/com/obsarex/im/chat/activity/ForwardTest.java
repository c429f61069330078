/*
 * Seeds the data the forwarding screens work on before each test. It resets OIM, sets the last
 * forward time of group g1 to 0, writes a subset, three contacts and a group row straight into the
 * contacts database, registers the group with the group manager and has Bob send two texts. JUnit
 * runs this superclass @Before ahead of any subclass @Before, so subclasses such as the detail
 * test add their own messages on top of this state. The static helpers read the stored messages of
 * a chat, find a visible RecyclerView row by its name or title text, and tap a view in the latest
 * dialog.
 */
package com.obsarex.im.chat.activity;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.obsarex.im.BackendTest;

/**
 * The people, groups and messages the forwarding screens work on: friends Bob (subset Friends),
 * Cy (online) and Di (disabled), group Team, and Bob's messages "hello" and "bye".
 */
public abstract class ForwardTest extends BackendTest {

    @Before
    public void seed() {
        // Runs before any seeding, so all of the rows below land in the state that follows the
        // reset.
        OIM.getInstance().reset();
        SpManager.getInstance().setLastForwardTime("g1", 0);
        // Every contact below points at this subset through ugUuid "fr".
        save("subset", "ug_uuid", "fr", "{'ugUuid':'fr','ugName':'Friends'}");
        contact("{'friendUserUID':'u1','nickname':'Bob','ugUuid':'fr'}");
        contact("{'friendUserUID':'u2','nickname':'Cy','ugUuid':'fr','onlineStatus':1}");
        contact("{'friendUserUID':'u3','nickname':'Di','ugUuid':'fr','disableStatus':1}");
        // Team is written twice: once as a raw group_list row for the contacts side, and once as a
        // GroupEntity through the group manager.
        save("group_list", "group_id", "g1", "{'groupId':'g1','groupName':'Team'}");
        GroupEntity team = new GroupEntity();
        team.setGroupId("g1");
        team.setGroupName("Team");
        OIM.getInstance().getGroupManager().saveGroup(team);
        // The two texts arrive in this order, m1 and then m2.
        receive("m1", "hello");
        receive("m2", "bye");
    }

    /**
     * Gson maps the JSON keys onto ContactEntity fields, and the contact DAO stores the result.
     */
    static void contact(String json) {
        DbManager.getInstance().getContactDao().saveContact(new Gson().fromJson(json, ContactEntity.class));
    }

    /** What the contacts sync would have stored. */
    private static void save(String table, String column, String key, String json) {
        ContentValues row = new ContentValues();
        row.put(column, key);
        // Single quotes in the literals become double quotes, so callers can write JSON without
        // escaping. The key goes into the named column and the JSON into data.
        row.put("data", json.replace('\'', '"'));
        DbManager.getInstance().getDatabase().insert(table, null, row);
    }

    /** The other side: Bob sends a text. */
    private static void receive(String clientSeq, String text) {
        MsgBean bean = new MsgBean();
        bean.setChatId("u1");
        bean.setFromRealUid("u1");
        bean.setClientSeq(clientSeq);
        // The text is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        bean.setContent("{\"content\":\"" + text + "\"}");
        OIM.getInstance().getMessageManager().receive(bean);
    }

    /** The stored messages of a chat. */
    protected static List<MsgBean> chat(String chatId) {
        // The same call GroupChatTest makes with true for its group. Long.MAX_VALUE is the upper
        // bound, so no stored message lies above it.
        return OIM.getInstance().getMessageManager().queryAround(false, chatId, null, Long.MAX_VALUE);
    }

    /** The shown row whose name or title reads text. */
    protected static View row(RecyclerView rv, String text) {
        // Only the currently attached children are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // Both views are tried on each child, tv_name first, and the first match returns that
            // child.
            for (int id : new int[]{R.id.tv_name, R.id.tv_title}) {
                TextView tv = child.findViewById(id);
                // contentEquals compares the characters only, so spans on the shown text do not
                // matter.
                if (tv != null && text.contentEquals(tv.getText())) {
                    return child;
                }
            }
        }
        // Throwing here, rather than returning null, makes the test fail at the lookup itself.
        throw new AssertionError("no row " + text);
    }

    protected static void tapInDialog(int id) {
        // Only the most recently shown dialog is searched, so this must follow the action that
        // opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
