/*
 * Binds ModifyVO items to rows that show the item's text and an icon whose meaning depends on
 * checkMode. In check mode, only checked items show a tick. Otherwise every row shows a selected
 * or an unselected icon. The adapter only reads each item's checked flag and never writes it. A
 * caller that changes checked must refresh the list before the icon changes.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;

import java.util.Objects;

public class TranslateModifyRvNoticeAdapter extends BaseQuickAdapter<TranslateModifyRvNoticeAdapter.ModifyVO, BaseViewHolder> {
    // 是否是打勾的
    public boolean checkMode;

    public TranslateModifyRvNoticeAdapter(boolean checkMode) {
        // No data is passed here, so the list starts empty until items are supplied through the
        // base adapter.
        super(R.layout.item_translate_modify_rv_notice);
        this.checkMode = checkMode;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ModifyVO item) {
        // 填充数据
        helper.setText(R.id.tv_content, item.getContent());
        if (checkMode) {
            helper.setImageResource(R.id.iv_selected, R.drawable.ic_language_checked);
            // setVisible hides the icon while keeping its space, unlike setGone, so unchecked rows
            // keep the same layout as checked ones.
            helper.setVisible(R.id.iv_selected, ModifyVO.isItemChecked(item));
        } else {
            helper.setImageResource(R.id.iv_selected, ModifyVO.isItemChecked(item) ?
                    R.drawable.ic_language_selected : R.drawable.ic_language_unselected);
            // Inside this branch checkMode is false, so this line always makes the icon visible.
            helper.setVisible(R.id.iv_selected, !checkMode);
        }
    }

    /**
     * This adapter reads only content and checked; equality depends on id alone. The extra,
     * enabled and index fields are carried for callers and do not affect how a row is drawn here.
     */
    public static class ModifyVO {
        public String extra;
        public boolean enabled;
        public int index;
        public String id;
        public String content;
        public boolean checked;

        public ModifyVO() {
        }

        public ModifyVO(String id, String content) {
            this.id = id;
            this.content = content;
        }

        public ModifyVO(String id, String content, boolean checked) {
            this.id = id;
            this.content = content;
            this.checked = checked;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getId() {
            return id;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getContent() {
            return content;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the field directly, so a null item throws NullPointerException.
         */
        public static boolean isItemChecked(ModifyVO item) {
            return item.checked;
        }

        /**
         * Two items with the same id are equal even when their content or checked state differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ModifyVO modifyVO = (ModifyVO) o;
            return Objects.equals(id, modifyVO.id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public String toString() {
            return "ModifyVO{" +
                    "id='" + id + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
