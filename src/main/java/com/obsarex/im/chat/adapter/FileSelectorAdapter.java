/*
 * Builds a two-level, expandable list for picking files: collapsible titled groups (ParentVO) hold
 * leaf items (ChildVO) that are either plain files or media shown as thumbnails. The adapter owns
 * the selection list. ChildProvider reads it to draw each checkbox, and on a click it first checks
 * the size limit and the file name, then calls toggleSelection. That call flips membership,
 * redraws every row and tells the listener. getItemType returns 1 and 2, which must match the view
 * types the two providers report, or rows get no provider.
 */
package com.obsarex.im.chat.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.utils.FilePathUtil;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class FileSelectorAdapter extends BaseNodeAdapter {
    public OnSelectedUpdateListener updateListener;

    /**
     * Keeps the selected items in the order they were picked; it is public and returned as is, so
     * callers reading it see later toggles too.
     */
    public List<ChildVO> selectedItems = new CopyOnWriteArrayList<>();

    public FileSelectorAdapter(OnSelectedUpdateListener listener) {
        updateListener = listener;
        // The group row is added as a full-span provider, so it takes a whole row when the list
        // uses a grid.
        addFullSpanNodeProvider(new ParentProvider());
        addNodeProvider(new ChildProvider());
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof ParentVO) {
            return 1;
        } else if (node instanceof ChildVO) {
            return 2;
        }
        return -1;
    }

    public interface OnSelectedUpdateListener {
        void onSelectedUpdated();
    }

    public List<ChildVO> getSelectedItems() {
        return selectedItems;
    }

    /**
     * remove returns false when the item was not selected, and only then is it added, so one call
     * selects and a second call on the same item deselects. A full redraw follows because the
     * checkbox of every bound row comes from this list.
     */
    public void toggleSelection(ChildVO item) {
        if (item == null) return;
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
        if (updateListener != null) {
            updateListener.onSelectedUpdated();
        }
    }

    /**
     * Group node that starts collapsed, so its items stay hidden until the group row is tapped;
     * its children are whatever list was last passed to setChildNode, or null before that.
     */
    public static class ParentVO extends BaseExpandNode {
        public String title;
        public List<BaseNode> childNode;


        public ParentVO() {
            this.setExpanded(false);
        }

        @Nullable
        @Override
        public List<BaseNode> getChildNode() {
            return childNode;
        }

        public void setChildNode(List<BaseNode> childNode) {
            this.childNode = childNode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }


    /**
     * Leaf node for one pickable item. isFile chooses between the file-icon layout and the
     * media-thumbnail layout, and displayName may be replaced by a shortened name once
     * applyFileName has measured the title view.
     */
    public static class ChildVO extends BaseNode {
        public long size;
        public boolean isFile;
        public String filePath;
        public String coverPath;
        public String displayName;
        public String url;
        public String tag;

        public String getUrl() {
            return url;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFile(boolean file) {
            isFile = file;
        }

        public long getSize() {
            return size;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public boolean isFile() {
            return isFile;
        }

        /**
         * Always null, which makes every item a leaf.
         */
        @Nullable
        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }

    public static class ParentProvider extends BaseNodeProvider {
        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_file_selector_rv_type_parent;
        }

        @Override
        public void convert(final @NonNull BaseViewHolder helper, @NotNull BaseNode item) {
            ParentVO parent = (ParentVO) item;
            helper.setText(R.id.tv_title, parent.getTitle());

            // Shows exactly one of the two arrow icons: the expand arrow while the group is open,
            // the fold arrow while it is closed.
            if (parent.isExpanded()) {
                helper.setGone(R.id.iv_arrow_fold, true);
                helper.setGone(R.id.iv_arrow_expand, false);
            } else {
                helper.setGone(R.id.iv_arrow_fold, false);
                helper.setGone(R.id.iv_arrow_expand, true);
            }
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            // Tapping a group row flips its open state through the adapter, which inserts or
            // removes its item rows.
            super.onClick(helper, view, data, position);
            // * Invoke click expand/collapse*
            getAdapter().expandOrCollapse(position, false);
        }
    }

    public static class ChildProvider extends BaseNodeProvider {
        // 文件大小限制
        public long maxSizeMb;

        /**
         * Starts at 200 and keeps it whenever the stored text does not parse as a whole number:
         * "50" gives 50, while null, "" or "abc" make parseLong throw, which is caught and leaves
         * 200.
         */
        public ChildProvider() {
            String size = SpManager.getInstance().getMaxFileSize();
            maxSizeMb = 200;
            try {
                maxSizeMb = Long.parseLong(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_file_selector_rv_type_file;
        }

        @Override
        public void convert(@NonNull final BaseViewHolder helper, BaseNode item) {
            ChildVO entity = (ChildVO) item;

            // Files get an extension label and an icon picked from the path; anything else gets a
            // thumbnail loaded from its url.
            if (entity.isFile()) {
                helper.setGone(R.id.iv_thumb_video, true);
                helper.setGone(R.id.iv_thumb_file, false);
                helper.setText(R.id.tv_file_extension, MessageFileIcons.getExtension(entity.getFilePath()));
                helper.setBackgroundResource(R.id.iv_thumb_file, MessageFileIcons.getIconRes(entity.getFilePath()));

                // The bottom divider is hidden only for the last row of the whole flattened list:
                // with 5 rows, the file at index 4 hides its divider and the others keep it.
                int itemPosition = getAdapter().getItemPosition(item);
                helper.setGone(R.id.divider_bottom,
                        !getAdapter().getData().isEmpty() && itemPosition == getAdapter().getData().size() - 1);
            } else {
                helper.setGone(R.id.iv_thumb_video, false);
                helper.setGone(R.id.iv_thumb_file, true);
                helper.setGone(R.id.divider_bottom, false);

                ImageView imageView = helper.findView(R.id.iv_thumb_video);
                if (imageView != null) {
                    ImageLoader.getInstance().loadMedia(entity.getUrl(), true)
                            .centerCrop(true)
                            .into(imageView);
                }
            }

            helper.setText(R.id.tv_size, ConvertUtils.byte2FitMemorySize(entity.getSize(), 2));
            TextView titleTv = helper.getView(R.id.tv_title);
            if (titleTv != null) {
                // Shows the stored display name, or the path if there is none, right away. The
                // post runs applyFileName after layout, when the TextView has a width to measure
                // against.
                titleTv.setText(TextUtils.isEmpty(entity.getDisplayName()) ? entity.getFilePath() : entity.getDisplayName());
                titleTv.post(() -> {
                    applyFileName(titleTv, entity);
                });
            }


            // The checkbox image comes from the adapter's selection list, so it stays right after
            // rows are recycled and redrawn.
            if (getAdapter() != null && getAdapter() instanceof FileSelectorAdapter) {
                if (((FileSelectorAdapter) getAdapter()).getSelectedItems().contains(entity)) {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_checked);
                } else {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_uncheck);
                }
            }
        }

        /**
         * Splits the path into the name without extension and "." plus the extension, then lets
         * setMiddleEllipsizeText fit them into the view. When the helper reports true, its text is
         * saved as displayName so the next bind shows it at once.
         */
        public static void applyFileName(TextView tv, ChildVO entity) {
            Pair<Boolean, String> pair = MessageExtUtils.setMiddleEllipsizeText(tv,
                    FileUtils.getFileNameNoExtension(entity.getFilePath()),
                    "." + FileUtils.getFileExtension(entity.getFilePath()),
                    2);
            if (pair.first) {
                entity.setDisplayName(pair.second);
            }
        }

        @Override
        public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
            super.onClick(helper, view, data, position);
            ChildVO item = (ChildVO) data;
            // The limit is turned into bytes before comparing: 200 MB is 209,715,200 bytes, so an
            // item of 209,715,201 bytes is refused with a toast and never selected.
            if (item.getSize() > maxSizeMb * 1024 * 1024) {
                ToastUtil.showRes(R.string.ps_select_above_max_size);
                return;
            }
            // Paths that FilePathUtil rejects are refused, and the toast lists the characters that
            // are not allowed.
            if (!FilePathUtil.isValidFileName(item.getFilePath())) {
                ToastUtil.showText(getContext().getString(R.string.chat_file_selector_error_symbol,
                        "\\/:*?\"<>|"));
                return;
            }
            // Only items that pass both checks reach the selection toggle.
            if (getAdapter() != null && getAdapter() instanceof FileSelectorAdapter) {
                ((FileSelectorAdapter) getAdapter()).toggleSelection(item);
            }
        }

    }

}
