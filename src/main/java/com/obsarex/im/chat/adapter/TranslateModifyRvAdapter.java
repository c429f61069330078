/*
 * Renders a list of ModifyVO rows through BaseQuickAdapter and highlights the rows equal to the
 * selected item. The choice lives in the selected field. setSelected replaces it and redraws the
 * whole list, so convert can show the tick icon and primary text colour on matching rows and hide
 * the icon elsewhere.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;

import java.util.Objects;

import java.util.List;

public class TranslateModifyRvAdapter extends BaseQuickAdapter<TranslateModifyRvAdapter.ModifyVO, BaseViewHolder> {
	public ModifyVO selected;

	/**
	 * The adapter does not track the positions of the old and new selections, so it redraws every
	 * row.
	 */
	public void setSelected(ModifyVO selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	public ModifyVO getSelected() {
		return selected;
	}

	public TranslateModifyRvAdapter(List<ModifyVO> data) {
		super(R.layout.item_translate_modify_rv, data);
	}

	@Override
	public void convert(@NonNull BaseViewHolder helper, ModifyVO item) {
		// 填充数据
		helper.setText(R.id.tv_content, item.getContent());
		// A match uses ModifyVO.equals, which compares only id. An object with the same id but
		// different content still highlights this row. A null selected leaves every row plain.
		if (selected != null && selected.equals(item)) {
			// setGone(..., false) makes the tick visible.
			helper.setGone(R.id.iv_selected, false);
			helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.colorPrimary));
		} else {
			helper.setGone(R.id.iv_selected, true);
			helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.color_333333));
		}
	}

	public static class ModifyVO {
		public String id;
		public String content;

		public ModifyVO() {
		}

		public ModifyVO(String id, String content) {
			this.id = id;
			this.content = content;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Equality and hashCode depend only on id, so two items with null ids are equal.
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
