/*
 * Provides the header rows, view type 0, of a node adapter. convert shows the FirstNode's title
 * and picks its check image from isSelected. It also turns the arrow 90 degrees when the node is
 * expanded. The arrow is a child click view, so tapping it expands or collapses that section. A
 * tap elsewhere on the row passes the node to the listener, if one is set.
 */
package com.obsarex.imsdk.contact.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.bean.FirstNode;

/**
 * A section header of the contact picker: its title, whether all its peers are chosen, and an
 * arrow that opens or closes it. A tap elsewhere on the row goes to the listener.
 */
public class RootNodeProvider extends BaseNodeProvider {
    private onClickListener onClickListener;

    public interface onClickListener {
        void onClick(FirstNode node);
    }

    public RootNodeProvider() {
        addChildClickViewIds(R.id.iv_arrow);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType() {
        // The node adapter picks a provider by this type, so it must differ from the 1 that
        // SecondNodeProvider returns.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_node_root;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        FirstNode node = (FirstNode) item;
        helper.setText(R.id.tv_title, node.getTitle());
        helper.setImageResource(R.id.iv_select, node.isSelected() ? R.drawable.ic_check_box_checked_read : R.drawable.ic_check_box_uncheck);
        // For example, a collapsed section shows the arrow at 0 degrees and an expanded one at 90.
        helper.getView(R.id.iv_arrow).setRotation(node.isExpanded() ? 90 : 0);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (onClickListener != null) {
            onClickListener.onClick((FirstNode) data);
        }
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Only arrow taps reach this method, because iv_arrow is the one registered child view.
        // The node at this position flips between expanded and collapsed.
        getAdapter().expandOrCollapse(position);
    }
}
