/*
 * Draws a fixed number of thin vertical bars, one per pinned message, coloring the selected bar
 * with the primary color and the rest with the indicator color. The caller moves the highlight
 * with setSelectedPosition as the shown pinned message changes. The count cannot change, so a
 * different number of pins takes a new adapter.
 */
package com.obsarex.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.DimenUtils;
import com.obsarex.im.chat.R;

/**
 * One bar per pinned message beside the pinned-message bar; the one shown is highlighted.
 */
public class MsgTopIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int count;
    /**
     * Starts at 0, so the first bar is highlighted until set; a value outside 0 to count - 1
     * highlights no bar.
     */
    private int selectedPosition;

    public MsgTopIndicatorAdapter(int count) {
        this.count = count;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every bar, since both the old and the new selected bar must change color.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code with no layout file: each bar is 2dp wide and 12dp tall, with a 2dp gap
        // below it.
        View bar = new View(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DimenUtils.dp2px(2.0F), DimenUtils.dp2px(12.0F));
        params.bottomMargin = DimenUtils.dp2px(2.0F);
        bar.setLayoutParams(params);
        return new RecyclerView.ViewHolder(bar) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selectedPosition ? R.color.color_primary : R.color.color_top_indicator));
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
