/*
 * Lists the conversations that a forward pre-check refused. Each row shows the conversation name,
 * its avatar (with the default avatar while loading and on error), and a reason text looked up in
 * the caller's map by the error code.
 */
package com.obsarex.im.chat.adapter;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.MessageForwardPreCheckApi;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

public class ForwardErrorAdapter extends BaseQuickAdapter<MessageForwardPreCheckApi.Response, BaseViewHolder> {

    public SparseArray<String> reasonMap;

    public ForwardErrorAdapter(@Nullable List<MessageForwardPreCheckApi.Response> data, SparseArray<String> reasonMap) {
        super(R.layout.item_forward_error, data);
        this.reasonMap = reasonMap;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MessageForwardPreCheckApi.Response item) {
        // Both dialog info and exception info are read without null checks, so every response must
        // carry them.
        MessageForwardPreCheckApi.Response.DialogInfoDTO dialogInfo = item.getDialogInfo();
        helper.setText(R.id.tv_name, dialogInfo.getName());
        ImageLoader.getInstance().load(dialogInfo.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(helper.getView(R.id.riv_avatar));
        helper.setText(R.id.tv_des, getReason(item.getExceptionInfo().getCode()));
    }

    /**
     * Falls back to the entry under key 99999 when the code has no entry. With {1001: "a", 99999:
     * "b"}, code 1001 gives "a" and code 5 gives "b". If 99999 is missing too, SparseArray.get
     * returns null.
     */
    public String getReason(int code) {
        return reasonMap.indexOfKey(code) >= 0 ? reasonMap.get(code) : reasonMap.get(99999);
    }
}
