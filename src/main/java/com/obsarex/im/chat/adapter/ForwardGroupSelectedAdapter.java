/*
 * Binds each chosen forward target to a row with its display name and avatar. Because bt_delete is
 * registered as a child click view, taps on it reach whoever sets the adapter's child-click
 * listener, and that listener does the removal.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

/**
 * The row of chosen targets, each with a button (bt_delete) that takes it out again.
 */
public class ForwardGroupSelectedAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

    public ForwardGroupSelectedAdapter(List<SecondNode> selectedNodes) {
        super(R.layout.item_forward_selected, selectedNodes);
        // Without this registration, taps on the delete button would not be reported through the
        // child-click listener.
        addChildClickViewIds(R.id.bt_delete);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SecondNode item) {
        helper.setText(R.id.tv_name, item.getNickNameOrRemark());
        // The default avatar shows while the image loads and also when the load fails, so a target
        // with no avatar still gets a picture.
        ImageLoader.getInstance().load(item.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(helper.getView(R.id.iv_avatar));
    }
}
