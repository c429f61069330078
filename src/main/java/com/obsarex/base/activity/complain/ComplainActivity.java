/*
 * Shows the report screen's title and a text naming the target, chosen by the type extra.
 */
package com.obsarex.base.activity.complain;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;

import cn.obsarex.im.R;

/**
 * Plain form of the report screen: what is reported, a user (type "0") or a group ("1").
 */
public class ComplainActivity extends PlainScreenActivity {

    public static void start(Context context, String targetId, String type) {
        context.startActivity(new Intent(context, ComplainActivity.class).putExtra("targetId", targetId).putExtra("type", type));
    }

    @Override
    protected void show() {
        // Only "1" selects the group text; "0", any other value or a missing type shows the user
        // text, with the target id filled into the string.
        showText(getString(R.string.group_complaint), getString("1".equals(getIntent().getStringExtra("type"))
                ? R.string.complain_group : R.string.complain_user, getIntent().getStringExtra("targetId")));
    }
}
