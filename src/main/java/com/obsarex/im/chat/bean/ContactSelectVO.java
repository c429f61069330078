/*
 * Wraps a contact or a group as one broadcast receiver, tagged by its constructor. splitUids turns
 * a mixed selection into the user and group uid lists, each in selection order.
 */
package com.obsarex.im.chat.bean;

import android.util.Pair;

import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.GroupListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver of a broadcast: a contact (type 306) or a group (type 305).
 */
public class ContactSelectVO {

    /**
     * This field is public and mutable. splitUids expects 306 to come with a non-null contact and
     * 305 with a non-null group, as the constructors leave them.
     */
    public int type;
    public ContactEntity contact;
    public GroupListEntity group;

    public ContactSelectVO(ContactEntity contact) {
        this.type = 306;
        this.contact = contact;
    }

    public ContactSelectVO(GroupListEntity group) {
        this.type = 305;
        this.group = group;
    }

    /**
     * first: the contacts' user uids; second: the groups' ids.
     */
    public static Pair<List<String>, List<String>> splitUids(List<ContactSelectVO> items) {
        List<String> users = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        // Items of any other type are skipped, and an empty input gives two empty lists.
        for (ContactSelectVO item : items) {
            if (item.type == 306) {
                users.add(item.contact.getFriendUserUID());
            } else if (item.type == 305) {
                groups.add(item.group.getGroupId());
            }
        }
        return new Pair<>(users, groups);
    }
}
