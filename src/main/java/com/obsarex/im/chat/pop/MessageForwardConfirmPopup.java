/*
 * Centered confirm dialog for a forward that shows one line of text for what is sent and a
 * horizontal row of the chosen targets. Both public constructors only build that text and pass it
 * to the protected one. The text is either the single message's display text or a formatted string
 * with the message count. Confirm dismisses and calls OnConfirmListener if one is set; cancel only
 * dismisses.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.model.MessageModel;

import java.util.List;

/**
 * Asks before a forward: the chosen targets and what they will receive (the message, or how many
 * messages, merged or one by one).
 */
public class MessageForwardConfirmPopup extends CenterPopupView {
    private final String content;
    private final List<SecondNode> targets;
    private OnConfirmListener confirmListener;

    /** One message; its words, or its kind ("[Image]"...), are shown. */
    public MessageForwardConfirmPopup(@NonNull Context context, MessageModel msg, List<SecondNode> targets) {
        this(context, MessageExtUtils.getDisplayText(msg, true), targets);
    }

    public MessageForwardConfirmPopup(@NonNull Context context, int messageCount, boolean isMerge, List<SecondNode> targets) {
        // isMerge picks the merged or one-by-one string, and messageCount fills its format
        // argument: forwarding 5 messages merged formats chat_pop_forward_merge with 5.
        this(context, context.getString(isMerge ? R.string.chat_pop_forward_merge : R.string.chat_pop_forward_one_by_one, messageCount), targets);
    }

    /**
     * Protected so a subclass can supply its own text; the targets list is kept as given and
     * handed to the adapter in onCreate.
     */
    protected MessageForwardConfirmPopup(@NonNull Context context, String content, List<SecondNode> targets) {
        super(context);
        this.content = content;
        this.targets = targets;
    }

    public void setOnConfirmClickListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_forward_confirm;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.pop_content_tv)).setText(content);
        RecyclerView rv = findViewById(R.id.rv_targets);
        // The horizontal layout places the targets side by side in one scrollable row.
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new ForwardRvAdapter(R.layout.item_contacts_select_seleted_rv, targets));
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            dismiss();
            // The listener is optional; without one, confirm just closes the dialog.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    /** The chosen targets: avatar and name. */
    public static class ForwardRvAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

        public ForwardRvAdapter(int layoutResId, List<SecondNode> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SecondNode item) {
            // Each target shows getNickNameOrRemark and its avatar, with default_avatar while
            // loading and on error.
            helper.setText(R.id.tv_name, item.getNickNameOrRemark());
            ImageLoader.getInstance().load(item.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(helper.getView(R.id.iv_avatar));
        }
    }
}
