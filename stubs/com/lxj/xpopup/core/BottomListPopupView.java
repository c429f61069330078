// Stand-in for XPopup (not served here): a list of choices built from the caller's layouts, which
// hold a RecyclerView "recyclerView" and, per item, a TextView "tv_text".
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BasePopupView {

    private final int layoutId;
    private final int itemLayoutId;
    private final String[] data;
    private final OnSelectListener listener;

    public BottomListPopupView(@NonNull Context context, int layoutId, int itemLayoutId,
                               String[] data, OnSelectListener listener) {
        super(context);
        this.layoutId = layoutId;
        this.itemLayoutId = itemLayoutId;
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    @Override
    protected void onCreate() {
        RecyclerView list = findViewById(idOf("recyclerView"));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(idOf("tv_text"))).setText(data[position]);
                // This stub always dismisses first and then calls the listener, with the holder's
                // adapter position; XPopup's own list popup calls the select listener first and
                // dismisses afterwards only when its auto-dismiss option is on.
                holder.itemView.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(holder.getAdapterPosition(), data[holder.getAdapterPosition()]);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.length;
            }
        });
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }
}
