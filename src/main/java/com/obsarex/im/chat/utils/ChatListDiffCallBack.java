/*
 * DiffUtil first reads both sizes, then uses areItemsTheSame to pair old and new rows. For each
 * matched pair it calls areContentsTheSame to decide whether the row must be bound again. Both
 * lists are held by reference, so they must stay unchanged while the diff runs.
 */
package com.obsarex.im.chat.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.obsarex.jimsdk.jetim.model.MessageModel;

import java.util.List;
import java.util.Objects;

/**
 * Diffs two message lists: a row is the same message by client seq (else server id), and its
 * contents are the same while what the row shows is unchanged.
 */
public class ChatListDiffCallBack extends DiffUtil.Callback {

    private final List<MessageModel> oldList;
    private final List<MessageModel> newList;

    public ChatListDiffCallBack(List<MessageModel> oldList, List<MessageModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MessageModel a = oldList.get(oldItemPosition);
        MessageModel b = newList.get(newItemPosition);
        // If either row has a client seq, only the seqs are compared. An old row with seq "c1" and
        // no server id still matches a new row with seq "c1" and server id "s9". A row with a seq
        // never matches one without a seq.
        if (!TextUtils.isEmpty(a.getClientSeq()) || !TextUtils.isEmpty(b.getClientSeq())) {
            return Objects.equals(a.getClientSeq(), b.getClientSeq());
        }
        return Objects.equals(a.getsMsgId(), b.getsMsgId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MessageModel a = oldList.get(oldItemPosition);
        MessageModel b = newList.get(newItemPosition);
        // The server id is included so a row whose send is confirmed gets rebound. A change in any
        // field not listed here leaves the row as it was drawn.
        return a.getMsgStatus() == b.getMsgStatus()
                && a.getTranslateStatus() == b.getTranslateStatus()
                && a.getRealShowTranslateStatus() == b.getRealShowTranslateStatus()
                && a.isRead() == b.isRead()
                && a.getSendReadCount() == b.getSendReadCount()
                && a.getSendTotalCount() == b.getSendTotalCount()
                && a.getProgress() == b.getProgress()
                && a.getMsgTime() == b.getMsgTime()
                && Objects.equals(a.getsMsgId(), b.getsMsgId())
                && Objects.equals(a.getContent(), b.getContent());
    }
}
