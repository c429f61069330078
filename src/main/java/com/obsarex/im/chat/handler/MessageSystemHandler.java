/*
 * Sets the text of a system message row. For message type 8 the text is plain. Any other type gets
 * text with a clickable span that calls the handler's friend-apply callback.
 */
package com.obsarex.im.chat.handler;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.im.chat.viewholder.MessageSystemHolder;

public class MessageSystemHandler extends MessageHandler {

    public MessageSystemHandler(int msgType) {
        super(msgType);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void bindContent() {
        if (this.messageHolder instanceof MessageSystemHolder) {
            MessageSystemHolder viewHolder = (MessageSystemHolder) this.messageHolder;
            // The branch depends on the handler's messageType, not on the bound message.
            if (messageType == 8) {
                viewHolder.setSystemText(MessageExtUtils.getSystemText(message, context, true));
            } else {
                // 点击文字发送好友申请，不带下划线
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View widget) {
                        // The callback is read when the span is clicked, not when it is built.
                        // Whatever callback is set at click time runs, and a null callback makes
                        // the click do nothing.
                        BaseMessageHolder.OnSendFriendApplyCallback onSendFriendApply = sendFriendApplyCallback;
                        if (onSendFriendApply != null) {
                            onSendFriendApply.onApply();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ColorUtils.getColor(R.color.colorPrimary));
                        // After the default drawing state is applied, this forces the primary
                        // colour and removes the underline and shadow, so the span looks like
                        // tinted text.
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };
                viewHolder.setSystemText(MessageExtUtils.getSystemTextWithSpan(message, context, true, clickableSpan));
            }
        }
    }

}
