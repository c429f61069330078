/*
 * Shows a game sticker message on one image view, either as a final result image or as an
 * animation. A tag stored on that view is compared with the tag passed in, so an empty result or
 * an animation meant for one message is skipped once the view belongs to another; a non-empty
 * result is drawn without that check. Selection is forced off, the sticker image takes taps and
 * long presses, and a MessageGameStickersHandler is registered for the type and checkbox flag when
 * none exists.
 */
package com.obsarex.im.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ResourceUtils;
import com.obsarex.base.view.roundedimageview.RoundedImageView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.handler.MessageGameStickersHandler;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;

public class MessageGameStickersHolder extends BaseMessageHolder {

    public RoundedImageView stickerImage;

    /**
     * Result images in order of result value: a result of n uses element n - 1.
     */
    public static int[] jsbResIds = {R.drawable.jsb_s, R.drawable.jsb_j, R.drawable.jsb_b};
    public static int[] diceResIds = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    @Override
    public void bindAllClicks(int msgType) {
        super.bindAllClicks(msgType);
        bindItemLongClick(stickerImage, msgType);
        bindItemClick(stickerImage, msgType);
    }

    public MessageGameStickersHolder(@NonNull View itemView, boolean isSelf, int type, boolean show) {
        super(itemView, isSelf);
        this.selectable = show;
        timeText = itemView.findViewById(R.id.item_message_image_time_tv);
        sendTimeText = itemView.findViewById(R.id.tv_time);
        nicknameText = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleText = itemView.findViewById(R.id.item_message_text_role);
        noticeText = itemView.findViewById(R.id.tv_role_name);
        stickerImage = itemView.findViewById(R.id.item_message_image_iv);
        // FIT_XY stretches every sticker to the view bounds without keeping its aspect ratio.
        stickerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView = itemView.findViewById(R.id.item_message_image_avatar);
        statusIcon = itemView.findViewById(R.id.item_message_text_status_iv);

        if (!MessageHandlerUtils.hasHandler(type, show)) {
            MessageHandlerUtils.putHandler(type, new MessageGameStickersHandler(type), show);
        }
    }

    public void bindStickerContent(MsgGameStickersContent content, String tag) {
        // With an empty result the tag must match; with a result present the image is drawn even
        // if the tag differs. An empty result that passes the check ends on the placeholder, since
        // parsing it fails.
        if (TextUtils.isEmpty(content.getResult())) {
            if (!stickerImage.getTag().equals(tag)) {
                return;
            }
        }
        // Removes any animation left as background and any earlier image before the new one is
        // set.
        stickerImage.setBackground(null);
        stickerImage.setImageResource(0);
        int stickerType = content.getGameType();
        // 1: rock-paper-scissors, 2: dice
        switch (stickerType) {
            case 1:
                stickerImage.setImageResource(stickerResId(jsbResIds, content.getResult()));
                break;
            case 2:
                stickerImage.setImageResource(stickerResId(diceResIds, content.getResult()));
                break;
            default:
                stickerImage.setImageResource(R.drawable.placeholder_default);
                break;
        }
    }

    /**
     * Turns a 1-based result string into an array index, falling back to the placeholder for text
     * that is not a number, including null, or is out of range. Example: dice result 3 gives
     * dice_3; result 4 on the three-item jsb array gives index 3, out of range, so the
     * placeholder.
     */
    private static int stickerResId(int[] resIds, String value) {
        int index;
        try {
            index = Integer.parseInt(value) - 1;
        } catch (NumberFormatException e) {
            return R.drawable.placeholder_default;
        }
        return index >= 0 && index < resIds.length ? resIds[index] : R.drawable.placeholder_default;
    }

    public void playStickerAnimation(int stickerType, String tag) {
        if (!stickerImage.getTag().equals(tag)) {
            return;
        }
        stickerImage.setBackground(null);
        stickerImage.setImageResource(0);
        AnimationDrawable animationDrawable = null;
        switch (stickerType) {
            case 1:
                animationDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.animation_stone);
                break;
            case 2:
                animationDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.animation_dice);
                break;
            default:
                stickerImage.setImageResource(R.drawable.placeholder_default);
                break;
        }
        // Any type other than 1 or 2 has already shown the placeholder and stops here with no
        // animation.
        if (null == animationDrawable) {
            return;
        }
        stickerImage.setBackground(animationDrawable);
        // Stopping first makes an already running animation restart from its first frame, since
        // start alone does nothing while it is running.
        if (null != animationDrawable && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(false);
    }

    public RoundedImageView getStickerImage() {
        return stickerImage;
    }
}
