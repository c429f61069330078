/*
 * A multi-choice picker built on a plain ListView. onCreate shows the target group's name, then
 * builds the rows and their labels side by side. Contacts from the first fetch come first, then
 * contacts of each non-default subset, then all groups when isGroupSend is set. Ticks start from
 * GroupSendTransfer's selected ids. Done gathers the checked rows in list order, stores them in
 * GroupSendTransfer, posts true on "groupSend" and finishes.
 */
package com.obsarex.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.imsdk.R;
import com.obsarex.imsdk.contact.util.GroupSendTransfer;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.GroupListEntity;
import com.obsarex.jimsdk.db.entity.SubsetEntity;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact picker of the rest of the app, in its plainest form: the group invited to (and
 * whether an admin must approve), the contacts (and, for a broadcast, the groups) with those in
 * GroupSendTransfer ticked; "done" writes the ticked ones back to GroupSendTransfer and posts
 * "groupSend".
 */
public class ContactInviteNewActivity extends AppCompatActivity {

    /**
     * Holds one entry per list position. Index i here matches names and list item i, and both the
     * tick setup and the done handler depend on that match.
     */
    private final List<GroupSendTransfer.ResultModel> rows = new ArrayList<>();

    /**
     * Opens the picker for a broadcast, which may also pick groups.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ContactInviteNewActivity.class).putExtra("isGroupSend", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_invite_new);
        GroupEntity invitedTo = OIM.getInstance().getGroupManager().getGroup(getIntent().getStringExtra("mChatId"));
        // A group that is not found leaves the text empty. The verify note is still added after
        // it, so the text then starts with a line break.
        String text = invitedTo == null ? "" : invitedTo.getGroupName();
        if (getIntent().getBooleanExtra("needVerify", false)) {
            text += "\n" + getString(R.string.group_invite_need_verify);
        }
        ((TextView) findViewById(R.id.outside_text_tv)).setText(text);
        DbManager db = DbManager.getInstance();
        // The first batch is fetched with an empty subset id and true. The list is copied into a
        // new ArrayList, so the later addAll calls change only this copy.
        List<ContactEntity> contacts = new ArrayList<>(db.getContactDao().findBySubset("", true));
        for (SubsetEntity subset : db.getSubsetDao().findAllSubsets()) {
            // This loop skips default subsets, so only the first fetch can add their contacts.
            if (!subset.isDefaultSubset()) {
                contacts.addAll(db.getContactDao().findBySubset(subset.getUgUuid(), false));
            }
        }
        List<String> names = new ArrayList<>();
        for (ContactEntity contact : contacts) {
            // Contact rows are tagged 306 and group rows 305, so the picked list keeps the two
            // kinds apart.
            rows.add(new GroupSendTransfer.ResultModel(306, contact.getFriendUserUID(), contact.getNickNameOrRemark(),
                    contact.getAvatar(), contact.getRoleName(), contact.getRoleNameEn()));
            names.add(contact.getNickNameOrRemark());
        }
        // newIntent sets isGroupSend to true, and only then are groups added, all of them after
        // every contact.
        if (getIntent().getBooleanExtra("isGroupSend", false)) {
            for (GroupListEntity group : db.getGroupListDao().findAllGroups()) {
                rows.add(new GroupSendTransfer.ResultModel(305, group.getGroupId(), group.getGroupName(),
                        group.getGroupAvatar(), null, null));
                names.add(group.getGroupName());
            }
        }
        ListView list = findViewById(R.id.contact_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // A row starts ticked when its id is among GroupSendTransfer's selected ids, so reopening
        // the picker shows the earlier choice.
        for (int i = 0; i < rows.size(); i++) {
            list.setItemChecked(i, GroupSendTransfer.getInstance().getSelectedIds().contains(rows.get(i).getId()));
        }
        findViewById(R.id.contact_done).setOnClickListener(v -> {
            // Walks the positions in order, so the result keeps contacts before groups. With
            // nothing ticked, an empty list is stored and the event is still posted.
            List<GroupSendTransfer.ResultModel> picked = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(rows.get(i));
                }
            }
            // The result is stored before "groupSend" is posted, so an observer that reacts to the
            // event can already read it from GroupSendTransfer.
            GroupSendTransfer.getInstance().setResultList(picked);
            LiveDataBus.get().with("groupSend").setValue(true);
            finish();
        });
    }
}
