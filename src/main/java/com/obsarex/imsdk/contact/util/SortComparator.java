package com.obsarex.imsdk.contact.util;

import android.text.TextUtils;

import com.obsarex.jimsdk.db.entity.ContactEntity;

import java.util.Comparator;

/**
 * Address-book order: by initial letter (letters A-Z first, "#" and other marks last), then by
 * pinyin, then by the shown name.
 */
public class SortComparator implements Comparator<ContactEntity> {

    @Override
    public int compare(ContactEntity a, ContactEntity b) {
        // The initial decides first: "bob" sorts before "Carl" because 'B' < 'C', whatever the
        // pinyin says.
        int byWord = Character.compare(initial(a), initial(b));
        if (byWord != 0) {
            return byWord;
        }
        int byPinyin = key(a.getPinyin()).compareTo(key(b.getPinyin()));
        return byPinyin != 0 ? byPinyin : key(a.getNickNameOrRemark()).compareTo(key(b.getNickNameOrRemark()));
    }

    /** The upper-case initial, or a mark after 'Z' for anything that is no letter. */
    private static char initial(ContactEntity contact) {
        String word = TextUtils.isEmpty(contact.getWord()) ? contact.getNickNameOrRemark() : contact.getWord();
        char c = TextUtils.isEmpty(word) ? '#' : Character.toUpperCase(word.charAt(0));
        // '~' comes after 'Z' in char order, so digits, marks and empty names (read as '#') all
        // share the last place.
        return c >= 'A' && c <= 'Z' ? c : '~';
    }

    private static String key(String text) {
        // Null counts as "", which sorts before any text; upper-casing keeps case from splitting
        // the order.
        return text == null ? "" : text.toUpperCase();
    }
}
