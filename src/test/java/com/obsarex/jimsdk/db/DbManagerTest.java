/*
 * Tests the local contact store behind DbManager and the path by which a group change reaches the
 * group-info callback. Contacts are built from JSON with Gson, the way the server sends them,
 * saved through ContactDao and read back by user id or by subset. setUp resets OIM before each
 * test.
 */
package com.obsarex.jimsdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.obsarex.jimsdk.db.dao.ContactDao;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.jetim.IMCenter;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local contacts the chat screens read, and the group-change callback of the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /**
     * Taken from DbManager.getInstance() when each test instance is created.
     */
    private final ContactDao contacts = DbManager.getInstance().getContactDao();

    @Before
    public void setUp() {
        OIM.getInstance().reset();
    }

    /** As the server sends it: FriendDetailApi's body. */
    private static ContactEntity contact(String json) {
        // Gson's fromJson reads leniently, which is why the single-quoted JSON in these tests
        // parses.
        return new Gson().fromJson(json, ContactEntity.class);
    }

    @Test
    public void savedContactIsFoundByUserIdAndReplacedOnSave() {
        assertNull(contacts.findContact("u1"));
        contacts.saveContact(contact("{'friendUserUID':'u1','nickname':'Bob'}"));
        ContactEntity saved = contacts.findContact("u1");
        saved.setNickname("Bobby");
        // Saving the same user id again replaces the stored contact, so the lookup returns the new
        // nickname.
        contacts.saveContact(saved);

        assertEquals("Bobby", contacts.findContact("u1").getNickname());
        assertNull(contacts.findContact("u2"));
    }

    @Test
    public void remarkOverNicknameAndFileHelperByUserType() {
        // A non-empty remark wins over the nickname; an empty remark falls back to the nickname.
        assertEquals("Boss", contact("{'nickname':'Bob','remarks':'Boss'}").getNickNameOrRemark());
        assertEquals("Bob", contact("{'nickname':'Bob','remarks':''}").getNickNameOrRemark());
        assertEquals("bob88", contact("{'userName':'bob88'}").getNickNameOrUserName());
        // userType 1 marks the file helper; 0 does not.
        ContactEntity helper = contact("{'friendUserUID':'u9','userType':1}");
        assertTrue(helper.isUserFileHelper());
        helper.setUserType(0);
        assertFalse(helper.isUserFileHelper());
    }

    @Test
    public void subsetListsItsContactsAndTheDefaultOneAlsoTheUnfiled() {
        contacts.saveContact(contact("{'friendUserUID':'a','nickname':'Cy','ugUuid':'friends'}"));
        contacts.saveContact(contact("{'friendUserUID':'b','nickname':'Al','ugUuid':'friends'}"));
        contacts.saveContact(contact("{'friendUserUID':'c','nickname':'Di','ugUuid':'work'}"));
        contacts.saveContact(contact("{'friendUserUID':'d','nickname':'Ed'}"));

        // With false, only contacts filed under the subset are returned.
        List<ContactEntity> friends = contacts.findBySubset("friends", false);
        // ContactsSelect sorts the list in place.
        Collections.sort(friends, (x, y) -> x.getNickname().compareTo(y.getNickname()));
        assertEquals("[b, a]", ids(friends));
        // With true, work also includes d, which has no ugUuid; by nickname, Ed follows Di (c).
        List<ContactEntity> work = contacts.findBySubset("work", true);
        Collections.sort(work, (x, y) -> x.getNickname().compareTo(y.getNickname()));
        assertEquals("[c, d]", ids(work));
    }

    @Test
    public void groupSavedOrChangedReachesTheCallbackOnTheMainThread() {
        List<GroupEntity> updates = new ArrayList<>();
        IMCenter.getInstance().setUpdateGroupInfoCallback(updates::add);
        GroupEntity group = new GroupEntity();
        group.setGroupId("g1");
        group.setGroupName("Team");
        // The callback is posted to the main looper, so nothing has arrived until the looper
        // idles.
        OIM.getInstance().getGroupManager().saveGroup(group);
        assertTrue(updates.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertEquals("Team", updates.get(0).getGroupName());

        // Changing forbid-all on the stored group fires a second callback carrying the updated
        // flag.
        OIM.getInstance().getGroupManager().setForbidAll("g1", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, updates.size());
        assertTrue(updates.get(1).isForbidAll());
    }

    /**
     * Collects the friend user ids in list order, for example "[b, a]".
     */
    private static String ids(List<ContactEntity> list) {
        List<String> ids = new ArrayList<>();
        for (ContactEntity c : list) {
            ids.add(c.getFriendUserUID());
        }
        return ids.toString();
    }
}
