/*
 * Base RecyclerView holder for chat message rows. findRowViews looks up the shared row views, and
 * the setters then bind time, nickname, avatar, group role label, send/read status icon and
 * translation; most setters do nothing when their view is absent. Click binders attach debounced
 * listeners that report to OnMsgActionCallback with an action code (0 item, 4 avatar, 7 content, 8
 * text, 9 role) and long clicks to OnLongClickCallback. The checkbox's visibility acts as
 * selection mode: while it is visible, clicks toggle selection instead of acting, and long clicks
 * are not consumed.
 */
package com.obsarex.im.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.model.MessageModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BaseMessageHolder extends RecyclerView.ViewHolder {
    // 最大、最小宽度
    public final float maxBubbleWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_180);
    public final float minBubbleWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_85);

    public TextView timeText;          // 消息时间
    public TextView sendTimeText;      // 发送时间
    public TextView nicknameText;    // 昵称
    public TextView roleText;          // 角色
    /**
     * Found under the tv_role_name id and driven by setNoticeText.
     */
    public TextView noticeText;
    public CircleImageView avatarView;      // 头像
    public ImageView statusIcon;        // 消息状态
    public TextView translateText;     // 译文 (text and quote rows)

    // 列表item选中时标识
    public View backgroundView;
    public CheckBox checkBox;
    public boolean selectable;
    /**
     * readCountEnabled turns the status icon into a read-count picture and keeps the role label on
     * the row's own messages; hideRoleText comes from isMine in the constructor.
     */
    public boolean readCountEnabled, hideRoleText;

    // 消息时间显隐
    public void setTimeVisible(boolean show) {
        // Has no null check, so findRowViews must have found timeText first.
        timeText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTime(long time) {
        if (timeText != null) {
            timeText.setText(TimeFormatUtil.formatTime(time));
        }
    }



    // 设置提示文字
    public void setNoticeText(boolean show, String text) {
        if (noticeText == null) return;
        if (show) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(text);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    // 设置昵称显隐
    public void setNicknameText(boolean show, String names) {
        if (nicknameText == null) return;
        if (show) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(names);
        } else {
            nicknameText.setVisibility(View.GONE);
        }
    }

    // 设置发送时间
    public void setSendTime(long time) {
        if (sendTimeText != null)
            sendTimeText.setText(TimeFormatUtil.formatSendTime(time));
    }

    // 隐藏头像
    public void hideAvatar() {
        if (avatarView != null) {
            avatarView.setVisibility(View.GONE);
        }
    }

    // 隐藏消息状态图标（保留占位）
    public void hideStatusIcon() {
        if (statusIcon == null) return;
        statusIcon.setVisibility(View.INVISIBLE);
    }

    // 根布局点击
    public void bindRootClick() {
        // Root clicks are debounced and only toggle selection; outside selection mode they do
        // nothing.
        ClickUtils.applySingleDebouncing(itemView, this::onRootClick);
    }

    public void bindContentClick(View contentView) {
        // Content taps go to onMenuClick, action 7; text taps go to onStatusAction, action 8.
        ClickUtils.applySingleDebouncing(contentView, this::onMenuClick);
    }

    public void bindTextClick(View contentView) {
        ClickUtils.applySingleDebouncing(contentView, this::onStatusAction);
    }

    public void bindItemClick(View contentView, int clickType) {
        // The click type is captured here and sent with action 0 when tapped.
        ClickUtils.applySingleDebouncing(contentView, view -> onItemClickAction(clickType, view));
    }

    public void bindItemLongClick(View contentView, int clickType) {
        // Not debounced; the listener's return value decides whether the long press is consumed.
        contentView.setOnLongClickListener(view -> onContentLongClick(clickType, contentView, view));
    }

    // 绘制发送状态及图标
    public void bindStatus(MessageModel msg, boolean isTranslateHolder) {
        if (statusIcon == null) return;
        // Hidden first so that only the matching branch shows the icon again.
        statusIcon.setVisibility(View.GONE);
        switch (msg.getMsgStatus()) {
            // 发送中
            case 1:
            case 4:
                // The progress animation is swapped in only when the icon holds a non-animated
                // drawable, so rebinding an already animating icon leaves it running.
                if (statusIcon.getDrawable() != null && !(statusIcon.getDrawable() instanceof AnimationDrawable)) {
                    statusIcon.setImageResource(R.drawable.progress_message_sending);
                    AnimationDrawable animation = (AnimationDrawable) statusIcon.getDrawable();
                    if (!animation.isRunning())
                        animation.start();
                }
                statusIcon.setVisibility(View.VISIBLE);
                // While sending, a tap only toggles selection.
                ClickUtils.applySingleDebouncing(statusIcon, this::onSendingClick);
                break;
            // 发送失败
            case 3:
                statusIcon.clearAnimation();
                statusIcon.setImageResource(R.drawable.ic_message_send_failed);
                statusIcon.setVisibility(View.VISIBLE);
                // Captures this message so a tap retries exactly it through onRetry.
                ClickUtils.applySingleDebouncing(statusIcon, view -> onRetryClick(msg, view));
                break;
            default:
                statusIcon.clearAnimation();
                // Translation rows keep the icon's space with INVISIBLE rather than GONE.
                if (isTranslateHolder)
                    statusIcon.setVisibility(View.INVISIBLE);
                else {
                    //已读
                    if (msg.isRead()) {
                        // Example: 3 of 5 members have read it, so with read counts on, a bitmap
                        // built from 5 and 3 is shown; at 5 of 5, or with read counts off, the
                        // checked icon is used.
                        if (readCountEnabled && msg.getSendReadCount() < msg.getSendTotalCount())
                            statusIcon.setImageBitmap(MessageExtUtils.createReadCountBitmap(itemView.getContext(), (msg.getSendTotalCount()), (msg.getSendReadCount())));
                        else
                            statusIcon.setImageResource(R.drawable.ic_check_box_checked_read);
                    } else
                        //未读
                        statusIcon.setImageResource(readCountEnabled ? R.drawable.ic_check_box_progress : R.drawable.ic_check_box_uncheck);
                    statusIcon.setVisibility(View.VISIBLE);
                }
                // The read icon only toggles selection when tapped.
                ClickUtils.applySingleDebouncing(statusIcon, this::onReadStatusClick);

                break;
        }
    }

    public void setReadCountEnabled(boolean readCountEnabled) {
        this.readCountEnabled = readCountEnabled;
    }

    /**
     * actionCallback receives onAction(position, clickType, actionType, false, null) from the
     * click handlers below; non-item clicks pass -1 as the click type.
     */
    public OnMsgActionCallback actionCallback;
    public OnLongClickCallback longClickCallback;
    public OnMsgUnReadCounter unReadCounter;
    public OnItemSelectChangeListener itemSelectChangeListener;
    public String extraInfo;
    /**
     * Blocks only onItemClickAction, and only after the selection check, so selection still works.
     */
    public boolean clickDisabled;

    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }

    // 绑定item点击事件
    public void setActionCallback(OnMsgActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setLongClickCallback(OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }


    public void setUnReadCounter(OnMsgUnReadCounter unReadCounter) {
        this.unReadCounter = unReadCounter;
    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        itemSelectChangeListener = listener;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    // item选择模式控制
    public void setSelectable(boolean selectable) {
        // Leaving selection mode clears the highlight; entering it leaves the highlight as it was.
        if (checkBox != null) {
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        }
        if (backgroundView != null && !selectable) {
            backgroundView.setAlpha(0f);
        }
        itemView.setClickable(selectable);
    }

    /**
     * Needs a non-null checkBox. The box flips first and then the listener can veto: a false
     * answer unchecks it. Example: unchecked, tapped, listener refuses, so the box ends unchecked
     * with alpha 0. The highlight follows the box only when a listener is set.
     */
    public final void toggleSelection() {
        checkBox.setChecked(!checkBox.isChecked());
        if (itemSelectChangeListener != null) {
            boolean accepted = itemSelectChangeListener.onSelectChange(checkBox.isChecked(), getBindingAdapterPosition());
            if (!accepted) {
                checkBox.setChecked(accepted);
            }
            backgroundView.setAlpha(checkBox.isChecked() ? 1.0f : 0f);
        }
    }

    /**
     * Sets box and highlight directly, without asking the listener.
     */
    public void setSelected(boolean select) {
        if (checkBox != null) {
            checkBox.setChecked(select);
        }
        if (backgroundView != null) {
            backgroundView.setAlpha(select ? 1.0f : 0f);
        }
    }

    // 头像加载赋值
    public void loadAvatar(String path) {
        if (avatarView == null) return;
        // Cleared first so a recycled row does not show the previous avatar while loading; a
        // hidden avatar is left blank.
        avatarView.setImageBitmap(null);
        if (avatarView.getVisibility() == View.VISIBLE)
            ImageLoader.getInstance().load(path)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
    }

    public void setAvatarResource(int resId) {
        if (avatarView == null) return;
        // Only applied while the avatar is visible.
        if (avatarView.getVisibility() == View.VISIBLE)
            avatarView.setImageResource(resId);
    }

    public void loadImage(String path, ImageView iv_image, boolean isVideo) {
        // Media loader with an error icon both as placeholder and as fallback.
        ImageLoader.getInstance().loadMedia(path, isVideo)
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(iv_image);
    }

    // 获取文本内容
    public String getTextContent() {
        TextView textView = itemView.findViewById(R.id.item_message_text_content_tv);
        if (textView != null) {
            return textView.getText().toString();
        }
        // Rows without the text view give an empty string.
        return "";
    }

    /**
     * The part of the text selected in the bubble, or the whole text when nothing is selected.
     */
    public String getSelectedContent() {
        TextView textView = itemView.findViewById(R.id.item_message_text_content_tv);
        if (textView != null && textView.hasSelection()) {
            // min and max order the ends, since a backward selection has start after end; start 8
            // and end 3 give the range 3 to 8.
            int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
            int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
            return textView.getText().subSequence(start, end).toString();
        }
        return getTextContent();
    }

    public String getTranslateText() {
        if (translateText != null) {
            return translateText.getText().toString();
        }
        // Rows without a translation view give an empty string.
        return "";
    }

    // 角色绘制
    public void bindGroupRole(int roleType, long activityScore, boolean displayRole, GroupActiveConfigurationApi.Result result) {
        // The role label needs findRowViews; without roleText nothing happens.
        if (roleText == null) return;
        // My own rows hide the role label unless read counts are enabled.
        if (!readCountEnabled && hideRoleText) {
            roleText.setText("");
            roleText.setVisibility(View.GONE);
            return;
        }
        String roleString = "";
        // With no level configuration, or no level matched, roleString stays empty.
        if (result != null) {
            List<GroupActiveConfigurationApi.Result.LevelsDTO> resultList = result.getLevels();
            // 传入群成员当前经验值获取等级位置
            int levelIndex = findLevelIndex(resultList, activityScore);
            if (levelIndex != -1) {
                // 获取角色名称赋值
                roleString = resultList.get(levelIndex).getName();
            }
        }
        // Example: displayRole on, level name "Lv3", role 2 gives "Lv3 " followed by the owner
        // string on the owner background; with displayRole off only the owner string shows.
        switch (roleType) {
            // 群主
            case 2:
                roleText.setText(String.format("%s%s", (displayRole ? roleString + " " : ""), StringUtils.getString(R.string.contact_group_master)));
                roleText.setTextColor(ColorUtils.getColor(R.color.white));
                roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_owner);
                roleText.setVisibility(View.VISIBLE);
                break;
            // 管理员
            case 1:
                roleText.setText(String.format("%s%s", (displayRole ? roleString + " " : ""), StringUtils.getString(R.string.contact_group_admin)));
                roleText.setTextColor(ColorUtils.getColor(R.color.white));
                roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_admin);
                roleText.setVisibility(View.VISIBLE);
                break;
            // Ordinary members show just the level name when displayRole is on; an empty name
            // still makes the label visible.
            default:
                if (displayRole) {
                    roleText.setText(roleString);
                    roleText.setTextColor(ColorUtils.getColor(R.color.white));
                    roleText.setBackgroundResource(R.drawable.bg_item_message_from_role_nor);
                    roleText.setVisibility(View.VISIBLE);
                } else {
                    roleText.setText("");
                    roleText.setVisibility(View.GONE);
                }
                break;
            // Role 3 always hides the label, whatever displayRole says.
            case 3:
                roleText.setText("");
                roleText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the first entry whose activeValue is at most the score, so the list order decides
     * the match. Example: values 500, 200, 0 with score 350 give index 1; in ascending order 0,
     * 200, 500 the answer is always 0. Returns -1 for a null list or a score below every value.
     */
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> levels, long groupActive) {
        if (levels == null) {
            return -1;
        }
        for (int j = 0; j < levels.size(); j++) {
            if (levels.get(j).getActiveValue() <= groupActive) {
                return j;
            }
        }
        return -1;
    }

    // 头像点击事件
    public void bindAvatarClick() {
        if (avatarView == null) return;
        ClickUtils.applySingleDebouncing(avatarView, this::onAvatarClick);
    }

    // 头像长按事件
    public void bindAvatarLongClick() {
        if (avatarView == null) return;
        // Not debounced; onAvatarLongClick decides whether the press is consumed.
        avatarView.setOnLongClickListener(this::onAvatarLongClick);
    }

    // 角色点击
    public void bindRoleClick() {
        if (roleText == null) return;
        // Role taps go to onContentClick, action 9.
        ClickUtils.applySingleDebouncing(roleText, this::onContentClick);
    }

    /**
     * The message type is not used here; subclasses pass it on as the click type of their content
     * views. Positions are read with getBindingAdapterPosition at click time.
     */
    public void bindAllClicks(int msgType) {
        // Only the avatar and role listeners are bound here.
        bindAvatarClick();
        bindAvatarLongClick();
        bindRoleClick();
    }

    // 定义回调
    public interface OnLongClickCallback {

        void onViewLongClick(View itemView, int position);

        /**
         * 相关的指定长按页面事件定义
         *
         * @param clickType ：点击类型
         * @param baseView  :气泡根View
         * @param vHolder   ：当前Item实体类holder
         */
        void onItemLongClick(int clickType, View baseView, int position, BaseMessageHolder vHolder);
    }


    public interface OnMsgUnReadCounter {
        void onUnreadCount(MessageModel vm);
    }

    /**
     * Returning false rejects the selection, and toggleSelection then unchecks the box.
     */
    public interface OnItemSelectChangeListener {
        boolean onSelectChange(boolean select, int position);
    }

    /**
     * Returns false in selection mode so the press is not consumed; otherwise reports the avatar
     * and consumes it.
     */
    public final boolean onAvatarLongClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) return false;
        }
        if (longClickCallback != null) {
            int pos = getBindingAdapterPosition();
            longClickCallback.onViewLongClick(avatarView, pos);
        }
        return true;
    }

    public final void onAvatarClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (actionCallback != null)
            actionCallback.onAction(getBindingAdapterPosition(), -1, 4, false, null);
    }

    public final void onContentClick(View v) {
        // With no actionCallback, a role tap does nothing, not even toggle selection.
        if (actionCallback == null) return;
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (actionCallback != null)
            actionCallback.onAction(getBindingAdapterPosition(), -1, 9, false, null);
    }

    public final void onStatusAction(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (actionCallback != null)
            actionCallback.onAction(getBindingAdapterPosition(), -1, 8, false, null);
    }

    public final void onMenuClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (actionCallback != null)
            actionCallback.onAction(getBindingAdapterPosition(), -1, 7, false, null);
    }

    /**
     * Does nothing outside selection mode.
     */
    public final void onRootClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }

    }

    /**
     * Same rule as the avatar: not consumed in selection mode; otherwise the content view and this
     * holder go to onItemLongClick.
     */
    public final boolean onContentLongClick(int clickType, View contentView, View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        if (longClickCallback != null) {
            int pos = getBindingAdapterPosition();
            longClickCallback.onItemLongClick(clickType, contentView, pos, this);
        }
        return true;
    }

    /**
     * A tap on the sending indicator has no action of its own beyond selection.
     */
    public final void onSendingClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
            }
        }
    }

    public final void onReadStatusClick(View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
            }
        }
    }

    public final void onRetryClick(MessageModel vm, View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (actionCallback != null)
            actionCallback.onRetry(vm);
    }

    /**
     * Selection takes priority, then clickDisabled, then the item click with action 0.
     */
    public final void onItemClickAction(int clickType, View v) {
        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                toggleSelection();
                return;
            }
        }
        if (clickDisabled) return;
        if (actionCallback != null)
            actionCallback.onAction(getBindingAdapterPosition(), clickType, 0, false, null);
    }

    public BaseMessageHolder(@NonNull View itemView, Boolean isMine) {
        super(itemView);
        // The selection highlight and checkbox are looked up here, so selection works even before
        // findRowViews; the highlight starts hidden.
        backgroundView = itemView.findViewById(R.id.bg_item);
        checkBox = itemView.findViewById(R.id.checkBox);
        if (backgroundView != null) {
            backgroundView.setAlpha(0f);
        }
        // Unboxing isMine throws if null is passed.
        hideRoleText = isMine;
    }


    /*  布局控制 */
    public void applyBubble(String path, ImageView target, View container, float min, float max, boolean useProportional) {
        MessageExtUtils.applyBubble(target, container, path, min, max, useProportional);
    }

    public void applyBubbleWithRadius(String path, ImageView target, View container, float min, float max, boolean useProportional, float radius) {
        MessageExtUtils.applyBubbleWithRadius(target, container, path, min, max, useProportional, radius);
    }

    /**
     * Same as applyBubble; applyBubbleStyle likewise matches applyBubbleWithRadius.
     */
    public void applyImageBubble(String path, ImageView target, View container, float min, float max, boolean useProportional) {
        MessageExtUtils.applyBubble(target, container, path, min, max, useProportional);
    }

    public void applyBubbleStyle(String path, ImageView target, View container, float min, float max, boolean useProportional, float radius) {
        MessageExtUtils.applyBubbleWithRadius(target, container, path, min, max, useProportional, radius);
    }

    public void setAvatarVisible(boolean isShow) {
        // INVISIBLE keeps the avatar's space, unlike hideAvatar's GONE; loadAvatar only loads
        // while visible, so set this first.
        if (avatarView != null)
            avatarView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isAvatarVisible() {
        if (avatarView != null)
            return avatarView.getVisibility() == View.VISIBLE;
        return false;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    /**
     * Finds the shared views of a sent or received row (item_message_to, item_message_from) and
     * the translation line of a text or quote content; those a row lacks stay null.
     */
    public void findRowViews() {
        timeText = itemView.findViewById(R.id.item_message_text_time_tv);
        sendTimeText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        noticeText = itemView.findViewById(R.id.tv_role_name);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        statusIcon = itemView.findViewById(R.id.item_message_text_status_iv);
        translateText = itemView.findViewById(R.id.tv_translate);
    }

    // 翻译：有译文时展示在内容下方
    public void setTranslateText(String text) {
        if (translateText == null) return;
        // A null or empty translation hides the line; any other text shows it.
        translateText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        translateText.setText(text);
    }
    public interface OnSendFriendApplyCallback {
        void onApply();
    }



    public interface OnMsgActionCallback {
        /**
         * Every caller in this class passes false and null for isText and content.
         */
        void onAction(int position, int clickType, int actionType, boolean isText, String content);

        void onRetry(MessageModel vm);
    }


}
