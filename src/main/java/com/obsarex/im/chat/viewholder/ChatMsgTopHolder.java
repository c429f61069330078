/*
 * Holds the views of one row in a list of pinned messages and fills them: send time, nickname,
 * avatar, content with clickable links, and an optional translation block. Taps, long presses and
 * taps on the positioning icon go to three callback interfaces. Each call carries the adapter
 * position read at the moment of the event. Taps and long presses also carry the message position
 * captured when bindListeners was last called. A callback left null turns its event into a no-op,
 * and setAvatarVisible must run before setAvatar or setAvatarResource, which only set an image
 * while the avatar is VISIBLE.
 */
package com.obsarex.im.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.obsarex.base.view.custom.LinkMovementCustomMethod;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 置顶消息
 */
public class ChatMsgTopHolder extends RecyclerView.ViewHolder {
    public final TextView timeText;
    public final TextView nicknameText;
    public final CircleImageView avatarImage;
    public final TextView contentText;
    public final TextView translateText;
    public final View translationLayout;
    public final View longClickArea;
    public final ImageView positioningIcon;
    public ChatMsgTopHolder.OnMsgActionCallback msgActionCallback; // 消息项点击回调
    public ChatMsgTopHolder.OnPositioningClickCallback positioningCallback; // 定位图标点击回调
    public ChatMsgTopHolder.OnLongClickCallback longClickCallback; // 消息项长按回调

    public ChatMsgTopHolder(@NonNull View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.tv_top_message_time);
        nicknameText = itemView.findViewById(R.id.item_top_message_text_nickname_tv);
        avatarImage = itemView.findViewById(R.id.item_top_message_text_avatar);
        contentText = itemView.findViewById(R.id.item_top_message_text_content_tv);
        translateText = itemView.findViewById(R.id.tv_top_message_translate);
        translationLayout = itemView.findViewById(R.id.ll_top_message_content_translation);
        longClickArea = itemView.findViewById(R.id.area_top_message_long_click);
        positioningIcon = itemView.findViewById(R.id.item_top_message_positioning_iv);
        // Filters run on text passed to setText as well as on typed input, so every later
        // setContentText goes through the emoji filter; the translation view gets its own instance
        // below.
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
        // Lets links inside the content be tapped; the translation view gets no movement method,
        // so links there are not clickable.
        contentText.setMovementMethod(LinkMovementCustomMethod.getInstance());
        translateText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22)});
    }

    public void setTime(long time) {
        if (timeText == null) {
            return;
        }
        // Date and time come from the same timestamp, are formatted separately and joined with a
        // single space.
        timeText.setText(TimeFormatUtil.formatDate(time) + " " + TimeFormatUtil.formatTime(time));
    }

    public void setNickname(boolean showNickname, String nickname) {
        if (null == nicknameText) {
            return;
        }
        if (showNickname) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(nickname);
        } else {
            nicknameText.setVisibility(View.GONE);
        }
    }

    public void setAvatarVisible(boolean showAvatar) {
        if (avatarImage == null) {
            return;
        }
        // INVISIBLE keeps the avatar's space so rows stay aligned; hideAvatar uses GONE and frees
        // the space instead.
        avatarImage.setVisibility(showAvatar ? View.VISIBLE : View.INVISIBLE);
    }

    public void hideAvatar() {
        if (null != avatarImage){
            avatarImage.setVisibility(View.GONE);
        }
    }

    public void setAvatar(String avatarUrl) {
        if (avatarImage == null) {
            return;
        }
        // Cleared first so a recycled row never shows another sender's avatar while the new one
        // loads; when the avatar is not VISIBLE it simply stays empty.
        avatarImage.setImageBitmap(null);
        if (avatarImage.getVisibility() == View.VISIBLE){
            ImageLoader.getInstance().load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarImage);
        }
    }

    public void setAvatarResource(int resId) {
        if (avatarImage == null) {
            return;
        }
        // Unlike setAvatar, the old image is not cleared when the avatar is hidden.
        if (avatarImage.getVisibility() == View.VISIBLE) {
            avatarImage.setImageResource(resId);
        }
    }

    public void setContentText(CharSequence content) {
        if (contentText == null) {
            return;
        }
        contentText.setText(content);
    }

    public void setTranslateText(CharSequence content) {
        if (translateText == null) {
            return;
        }
        translateText.setText(content);
    }

    public void setTranslationVisible(int translationStatus) {
        // Only status 2 shows the translation; any other value, including 0 or a negative one,
        // hides both the block and its text with GONE.
        if (2 == translationStatus) {
            if (translationLayout != null) {
                translationLayout.setVisibility(View.VISIBLE);
            }
            if (translateText != null) {
                translateText.setVisibility(View.VISIBLE);
            }
        } else {
            if (translationLayout != null) {
                translationLayout.setVisibility(View.GONE);
            }
            if (translateText != null) {
                translateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message position is captured inside each listener, so this must be called again on every
     * bind; content and long-press area get the same tap and long-press handling, and a new call
     * replaces the listeners set before.
     */
    public void bindListeners(int msgPosition) {
        setClickListener(contentText, msgPosition);
        setClickListener(longClickArea, msgPosition);
        setLongClickListener(contentText, msgPosition);
        setLongClickListener(longClickArea, msgPosition);

        ClickUtils.applySingleDebouncing(positioningIcon, this::onPositioningClick);
    }

    private void setClickListener(View target, int msgPosition) {
        ClickUtils.applySingleDebouncing(target, view -> handleClick(msgPosition, view));
    }

    public final void handleClick(int msgPos, View view) {
        if (null != msgActionCallback) {
            // A tap is reported as action type 0 with state false and no extra text.
            msgActionCallback.onMsgAction(getBindingAdapterPosition(), msgPos, 0, false, null);
        }
    }

    private void setLongClickListener(View target, int msgPosition) {
        // Long presses are not debounced, unlike taps.
        target.setOnLongClickListener(view -> handleLongClick(msgPosition, target, view));
    }

    public final boolean handleLongClick(int msgPos, View target, View view) {
        if (null != longClickCallback) {
            // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
            // longer bound to an adapter item, and that value is passed on unchanged.
            int position = getBindingAdapterPosition();
            longClickCallback.onItemLongClick(msgPos, target, position);
        }
        // Returns true even with no callback, so the long press is consumed and the view does not
        // also fire its click on release.
        return true;
    }

    public final void onPositioningClick(View view) {
        if (null != positioningCallback) {
            positioningCallback.onPositioningClick(getBindingAdapterPosition());
        }
    }

    public void setMsgActionCallback(OnMsgActionCallback msgActionCallback) {
        this.msgActionCallback = msgActionCallback;
    }

    public void setLongClickCallback(OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    public void setPositioningCallback(OnPositioningClickCallback callback) {
        this.positioningCallback = callback;
    }

    public interface OnLongClickCallback {
        void onItemLongClick(int msgPosition, View clickView, int position);
    }

    public interface OnMsgActionCallback {
        void onMsgAction(int position, int msgPosition, int actionType, boolean state, String extra);
    }

    public interface OnPositioningClickCallback {
        void onPositioningClick(int position);
    }
}
