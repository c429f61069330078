/*
 * Bottom sheet listing the people a message can mention, held in a BaseQuickAdapter that binds
 * each AtPickerVO's display name, role and circular avatar. The constructor and setData both give
 * the adapter a fresh ArrayList copy of the caller's list. onCreate attaches the adapter to a
 * vertical RecyclerView padded by the navigation bar height. A tap dismisses the sheet and passes
 * the tapped item to OnPickerListener when one was given.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a message may mention; a tap picks one.
 */
public class MessageAtPickerPopup extends BottomPopupView {

    private final int navigationBarHeight;
    private final OnPickerListener listener;
    private final BaseQuickAdapter<AtPickerVO, BaseViewHolder> adapter =
            new BaseQuickAdapter<AtPickerVO, BaseViewHolder>(R.layout.item_message_at_picker) {
                @Override
                protected void convert(@NotNull BaseViewHolder holder, AtPickerVO item) {
                    holder.setText(R.id.tv_at_name, item.getName());
                    // Every bind sets the role text, showing a null role as empty, so a recycled
                    // row never keeps the previous item's role.
                    holder.setText(R.id.tv_at_role, item.roleName == null ? "" : item.roleName);
                    ImageLoader.getInstance().load(item.avatar).placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar).circle(true).into(holder.getView(R.id.iv_at_avatar));
                }
            };

    /** chatId is the group's id, or empty in a single chat. */
    public MessageAtPickerPopup(@NonNull Context context, List<AtPickerVO> list, String chatId, int navigationBarHeight,
                                OnPickerListener listener) {
        super(context);
        this.navigationBarHeight = navigationBarHeight;
        this.listener = listener;
        // The list is copied, so later changes to the caller's list do not reach the adapter;
        // setData does the same.
        adapter.setList(new ArrayList<>(list));
    }

    public void setData(List<AtPickerVO> list) {
        adapter.setList(new ArrayList<>(list));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_at_picker;
    }

    @Override
    protected void onCreate() {
        RecyclerView rv = findViewById(R.id.rv_at_picker);
        // Bottom padding by the navigation bar height keeps the last row from sitting under the
        // bar.
        rv.setPadding(0, 0, 0, navigationBarHeight);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            if (listener != null) {
                // getItem reads the adapter's current list, so after setData the item now at that
                // position is reported.
                listener.onPicked(adapter.getItem(position));
            }
        });
    }

    /**
     * One person: the name shown and inserted is the group name, else the nickname.
     */
    public static class AtPickerVO {
        private final String uid;
        private final String avatar;
        private final String nickname;
        private String realSendName;
        private String roleName;

        public AtPickerVO(String uid, String avatar, String nickname) {
            this.uid = uid;
            this.avatar = avatar;
            this.nickname = nickname;
        }

        public AtPickerVO(String uid, String avatar, String nickname, String roleName, String roleNameEn, String headWearUrl) {
            this(uid, avatar, nickname);
            this.roleName = roleName;
        }

        /**
         * Runs the six-argument form first, which sets roleName, and then sets realSendName, the
         * name getName prefers.
         */
        public AtPickerVO(String uid, String avatar, String nickname, String realSendName, String nicknameInGroup,
                          String roleName, String roleNameEn, String headWearUrl) {
            this(uid, avatar, nickname, roleName, roleNameEn, headWearUrl);
            this.realSendName = realSendName;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            // Example: realSendName "Ann" and nickname "annie" give "Ann"; a null or empty
            // realSendName falls back to the nickname.
            return TextUtils.isEmpty(realSendName) ? nickname : realSendName;
        }
    }

    public interface OnPickerListener {
        void onPicked(AtPickerVO value);
    }
}
