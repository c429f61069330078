package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

/**
 * The search hits of the contact picker (friends and groups), each with whether it is chosen.
 */
public class ForwardGroupPeasonAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {
    /** The most hits that may be chosen; -1 for no limit. */
    public final int maxSelect;

    public ForwardGroupPeasonAdapter(List<SecondNode> data, int maxSelect) {
        super(R.layout.item_forward_search, data);
        this.maxSelect = maxSelect;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SecondNode item) {
        helper.setText(R.id.tv_name, item.getNickNameOrRemark());
        // The box shows the node's selected flag at bind time; after changing the flag, the row
        // must be rebound to update it.
        helper.setImageResource(R.id.iv_select, item.isSelected() ? R.drawable.ic_check_box_checked_read : R.drawable.ic_check_box_uncheck);
        // The default avatar shows both while loading and when the load fails.
        ImageLoader.getInstance().load(item.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(helper.getView(R.id.iv_avatar));
    }
}
