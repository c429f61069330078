package com.obsarex.imsdk.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obsarex.imsdk.contact.R;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;

/**
 * A contact's page (extra "userId"): the name and the id, from the local contacts. A caller that
 * waits for a result gets the contact shown.
 */
public class ContactDetailActivity extends AppCompatActivity {

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        String userId = getIntent().getStringExtra("userId");
        ContactEntity contact = DbManager.getInstance().getContactDao().findContact(userId);
        String name = contact == null ? userId : contact.getNickNameOrRemark();
        ((TextView) findViewById(R.id.tv_contact_name)).setText(name);
        ((TextView) findViewById(R.id.tv_contact_id)).setText(userId);
        setResult(RESULT_OK, new Intent().putExtra("userId", userId)
                .putExtra("avatar", contact == null ? null : contact.getAvatar())
                .putExtra("nickOrRemark", name)
                .putExtra("isDisabled", contact != null && contact.isStatusDisabled()));
    }
}
