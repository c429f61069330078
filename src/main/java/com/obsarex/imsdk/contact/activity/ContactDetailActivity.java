package com.obsarex.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.imsdk.contact.R;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;

/**
 * Plain form of a contact's page (extra "userId"): the name and the id, from the local contacts.
 * A caller that waits for a result gets the contact shown.
 */
public class ContactDetailActivity extends PlainScreenActivity {

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, ContactDetailActivity.class).putExtra("userId", userId));
    }

    @Override
    protected void show() {
        String userId = getIntent().getStringExtra("userId");
        ContactEntity contact = DbManager.getInstance().getContactDao().findContact(userId);
        // A contact missing from the local database falls back to its id as its name.
        String name = contact == null ? userId : contact.getNickNameOrRemark();
        showText(getString(R.string.contact_detail_title), name + "\n" + userId);
        // The result is set as soon as the page shows, so a waiting caller gets it even when the
        // user just goes back. With no local contact, "isDisabled" is false and the avatar is
        // null.
        setResult(RESULT_OK, new Intent().putExtra("userId", userId)
                .putExtra("avatar", contact == null ? null : contact.getAvatar())
                .putExtra("nickOrRemark", name)
                .putExtra("isDisabled", contact != null && contact.isStatusDisabled()));
    }
}
