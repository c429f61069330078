/*
 * Provides the peer rows, view type 1, under each header. convert fills the name and the role,
 * chosen by the language fixed at construction and hidden when empty. It also sets the check or
 * disabled image and loads the avatar, with a default image while loading and on failure. A row
 * tap hands the node to the listener when one is set.
 */
package com.obsarex.imsdk.contact.adapter.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.language.MultiLanguageUtil;

/**
 * A peer row of the contact picker: avatar, name, role and whether it is chosen; a disabled
 * account shows the disabled mark instead.
 */
public class SecondNodeProvider extends BaseNodeProvider {
    /**
     * Worked out once in the constructor, so a later change of app language does not reach an
     * existing provider.
     */
    private final boolean chinese;
    private onClickListener onClickListener;

    public interface onClickListener {
        void onClick(BaseNode node);
    }

    /** @param languageType the app language (1, 2 Chinese; 0 follows the system) */
    public SecondNodeProvider(int languageType) {
        // Traced: languageType 1 or 2 gives true. 0 gives true unless the language code is 3. Any
        // other value, such as 3, gives false.
        chinese = languageType == 1 || languageType == 2
                || (languageType == 0 && MultiLanguageUtil.getInstance().getLanguageCode() != 3);
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType() {
        // The node adapter picks a provider by this type, so it must differ from
        // RootNodeProvider's 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_node_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        SecondNode node = (SecondNode) item;
        helper.setText(R.id.tv_name, node.getNickNameOrRemark());
        String role = chinese ? node.getRoleName() : node.getRoleNameEn();
        helper.setText(R.id.tv_role, role);
        // TextUtils.isEmpty is true for both null and "", so a missing role hides the view and
        // leaves no blank gap.
        helper.setGone(R.id.tv_role, TextUtils.isEmpty(role));
        // The disabled check comes first, so a disabled node shows ic_contact_disabled even when
        // it is selected.
        helper.setImageResource(R.id.iv_select, node.isStatusDisabled() ? R.drawable.ic_contact_disabled
                : node.isSelected() ? R.drawable.ic_check_box_checked_read : R.drawable.ic_check_box_uncheck);
        // Loading on every bind replaces the avatar a recycled row showed before; on failure,
        // default_avatar shows instead.
        ImageLoader.getInstance().load(node.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(helper.getView(R.id.iv_avatar));
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (onClickListener != null) {
            onClickListener.onClick(data);
        }
    }
}
