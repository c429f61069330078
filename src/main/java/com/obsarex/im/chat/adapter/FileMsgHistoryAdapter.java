/*
 * Binds file messages into rows of a file history list. Each row shows a type icon and extension
 * label from the file name, the name with the adapter's current keyword highlighted, and a line of
 * size, sender nickname and formatted send time. The keyword is read on every bind, so after
 * setKeyword the list has to be rebound before the new highlight shows.
 */
package com.obsarex.im.chat.adapter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.utils.SearchTextLightHelper;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;

public class FileMsgHistoryAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public String keyword;

    public FileMsgHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MessageModel item) {
        Pair<String, Long> pair = MessageExtUtils.getFileInfo(item);
        // The cast assumes every item in this list carries file content; any other message type
        // would throw a ClassCastException here.
        MsgFileContent messageTypeBaseModel = (MsgFileContent) item.getMessageTypeBaseModel();
        // The name stored in the content wins, and the name from getFileInfo is used only when
        // that one is null or empty.
        String name = TextUtils.isEmpty(messageTypeBaseModel.getFileName()) ? pair.first : messageTypeBaseModel.getFileName();
        helper.setImageResource(R.id.item_file_history_type_icon, MessageFileIcons.getIconRes(name));
        helper.setText(R.id.item_file_type_text, MessageFileIcons.getExtension(name));
        helper.setText(R.id.item_file_name_tv, SearchTextLightHelper.highlight(getContext(), name, keyword));
        // The byte count is scaled to a fitting memory unit with two decimal places.
        String size = ConvertUtils.byte2FitMemorySize(pair.second, 2);
        helper.setText(R.id.file_content_tv, String.format("%s  %s  %s", size, item.getSenderNickName(),
                TimeFormatUtil.formatTime(item.getMsgTime())));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

}
