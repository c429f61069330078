/*
 * Keeps its own copy of the receivers and renders each as a round avatar with a name, taking group
 * or contact fields according to the item's type. When editable, one extra cell after the last
 * receiver acts as an add button. A tap on any cell reports its current position, and whether it
 * is that add cell, to the single listener.
 */
package com.obsarex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.ContactSelectVO;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a broadcast as a grid of avatars and names; when editable, an "add" cell ends
 * the grid.
 */
public class GroupSendSelectMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * isAdd is true only for the trailing add cell, whose position equals the receiver count.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, boolean isAdd);
    }

    private final boolean editable;
    /**
     * Filled by copying in setMembers, so later changes to the caller's list are not seen here.
     */
    private final List<ContactSelectVO> data = new ArrayList<>();
    private OnItemClickListener listener;

    public GroupSendSelectMemberAdapter(boolean editable) {
        this.editable = editable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live internal list; changing it directly does not refresh the grid until the
     * adapter is notified.
     */
    public List<ContactSelectVO> getData() {
        return data;
    }

    /**
     * Replaces all receivers and redraws every cell. members must not be null, since addAll throws
     * on null.
     */
    public void setMembers(List<ContactSelectVO> members) {
        data.clear();
        data.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, three receivers give four cells when editable and three when not.
        return data.size() + (editable ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_send_member, parent, false);
        // An empty anonymous holder is enough because binding looks the views up by id each time.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView avatar = holder.itemView.findViewById(R.id.member_avatar_iv);
        TextView name = holder.itemView.findViewById(R.id.member_name_tv);
        // Can be true only when editable, because otherwise the last position is data.size() - 1.
        boolean isAdd = position == data.size();
        if (isAdd) {
            avatar.setImageResource(R.drawable.ic_group_send_add);
            // Cleared because the holder may have been recycled from a receiver cell and still
            // show that name.
            name.setText("");
        } else {
            ContactSelectVO item = data.get(position);
            // Type 305 marks a group entry, which reads item.group. Any other type reads
            // item.contact, which must then be present.
            boolean group = item.type == 305;
            ImageLoader.getInstance().load(group ? item.group.getGroupAvatar() : item.contact.getAvatar())
                    .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circle(true).into(avatar);
            name.setText(group ? item.group.getGroupName() : item.contact.getNickNameOrRemark());
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it reflects any moves since binding, while
                // isAdd stays as it was captured at bind.
                listener.onItemClick(holder.getAdapterPosition(), isAdd);
            }
        });
    }
}
