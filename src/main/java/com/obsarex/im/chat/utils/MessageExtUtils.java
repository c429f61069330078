package com.obsarex.im.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.SpManager;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Texts, file facts and bubble sizes of message rows.
 */
public class MessageExtUtils {

    public interface OnUrlMsgSpanClickListener {
        /** position: the adapter position of the list row whose text was tapped. */
        void onUrlClick(int position, String url);
    }

    /** first: a video call; second: the row's text, e.g. "Video call ended". */
    public static Pair<Boolean, String> getCallText(MessageModel msg, Context ctx, boolean flag) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        boolean video = content instanceof MsgBizCallContent && ((MsgBizCallContent) content).isVideo();
        int action = content instanceof MsgBizCallContent ? ((MsgBizCallContent) content).getAction() : 0;
        int textRes;
        switch (action) {
            case 11:
                textRes = R.string.chat_call_ended;
                break;
            case 9:
            case 10:
                textRes = R.string.chat_call_joined;
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 12:
                textRes = R.string.chat_call_left;
                break;
            default:
                textRes = R.string.chat_call_started;
                break;
        }
        String kind = ctx.getString(video ? R.string.chat_call_video : R.string.chat_call_audio);
        return new Pair<>(video, ctx.getString(textRes, kind));
    }

    /** first: the file's name with extension; second: its size in bytes. */
    public static Pair<String, Long> getFileInfo(MessageModel msg) {
        if (!(msg.getMessageTypeBaseModel() instanceof MsgFileContent)) {
            return new Pair<>("", 0L);
        }
        MsgFileContent file = (MsgFileContent) msg.getMessageTypeBaseModel();
        String name = file.getFileName();
        if (TextUtils.isEmpty(name)) {
            String path = !TextUtils.isEmpty(file.getLocalPath()) ? file.getLocalPath() : file.getUrl();
            name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        }
        return new Pair<>(name, file.getFileSize());
    }

    /** A recall notice ("You recalled a message" / "Ann recalled a message") or the system text. */
    public static CharSequence getSystemText(MessageModel msg, Context ctx, boolean flag) {
        if (msg.getMessageType() == 8) {
            return msg.isMeSend() ? ctx.getString(R.string.chat_recall_self)
                    : ctx.getString(R.string.chat_recall_other, msg.getSenderRealShowName() == null ? "" : msg.getSenderRealShowName());
        }
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        return content == null ? "" : content.getText();
    }

    /** The system text with span on its friend-request phrase, when it has one. */
    public static CharSequence getSystemTextWithSpan(MessageModel msg, Context ctx, boolean flag, ClickableSpan span) {
        String text = getSystemText(msg, ctx, flag).toString();
        SpannableString spannable = new SpannableString(text);
        String phrase = ctx.getString(R.string.chat_friend_apply_action);
        int start = text.indexOf(phrase);
        if (start >= 0) {
            spannable.setSpan(span, start, start + phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * The person a card message shares (when shared is true) or else the sender: first the
     * name, second the user id.
     */
    public static Pair<String, String> getSenderPair(MessageModel msg, boolean shared) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        if (shared && content instanceof MsgCardContent) {
            MsgCardContent card = (MsgCardContent) content;
            return new Pair<>(card.getNickName(), card.getUserId());
        }
        return new Pair<>(msg.getSenderNickName(), msg.getSenderId());
    }

    /** A small ring filled in proportion to read / total. */
    public static Bitmap createReadCountBitmap(Context ctx, long total, long read) {
        int size = ctx.getResources().getDimensionPixelSize(R.dimen.dp_14);
        float stroke = size / 7f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
        paint.setColor(ContextCompat.getColor(ctx, R.color.chat_read_track));
        canvas.drawOval(oval, paint);
        paint.setColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        float sweep = total <= 0 ? 0 : 360f * Math.min(read, total) / total;
        canvas.drawArc(oval, -90, sweep, false, paint);
        return bitmap;
    }

    public static void applyBubble(ImageView target, View container, String path, float min, float max, boolean useProportional) {
        applyBubbleWithRadius(target, container, path, min, max, useProportional, 0);
    }

    /**
     * Sizes target and container to the image: its width clamped to [min, max], its height kept
     * in proportion (or square when not proportional), then loads it.
     */
    public static void applyBubbleWithRadius(ImageView target, View container, String path, float min, float max, boolean useProportional, float radius) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, bounds);
        }
        float width = bounds.outWidth > 0 ? Math.max(min, Math.min(max, bounds.outWidth)) : max;
        float height = useProportional && bounds.outWidth > 0 ? width * bounds.outHeight / bounds.outWidth : width;
        setSize(target, (int) width, (int) height);
        if (container != null) {
            setSize(container, (int) width, (int) height);
        }
        ImageLoader.getInstance().loadMedia(path, false)
                .radius((int) radius)
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(target);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    // files: names shortened in the middle, download URLs

    /**
     * Shows name + suffix in at most maxLines of the view, cutting the end of the name (never the
     * suffix) with "…" when it is too long. first: whether it was cut; second: the shown text.
     * Needs the view's width, so callers post it after layout.
     */
    public static Pair<Boolean, String> setMiddleEllipsizeText(TextView view, String name, String suffix, int maxLines) {
        String full = name + suffix;
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0 || lineCount(view, full, width) <= maxLines) {
            view.setText(full);
            return new Pair<>(false, full);
        }
        int low = 0;
        int high = name.length();
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (lineCount(view, name.substring(0, mid) + "…" + suffix, width) <= maxLines) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        String shown = name.substring(0, low) + "…" + suffix;
        view.setText(shown);
        return new Pair<>(true, shown);
    }

    private static int lineCount(TextView view, String text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().getLineCount();
    }

    /**
     * The full URL of a stored file: a URL as is, a path on the backend after its base URL.
     */
    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return SpManager.getInstance().getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- media paths ----

    /**
     * first: whether the message's media is kept on this device; second: where to play or show it
     * from, its local path when kept, else its full URL ("" when it has neither).
     */
    public static Pair<Boolean, String> getLocalFile(MessageModel msg) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String path = content == null || content.getLocalPath() == null ? "" : content.getLocalPath();
        boolean kept = !path.isEmpty() && new java.io.File(path).exists();
        String url = content == null || content.getUrl() == null ? "" : getFullUrl(content.getUrl());
        return new Pair<>(kept, kept || url.isEmpty() ? path : url);
    }

    // message rows: the text of a message, with its mentions and links

    /**
     * The words of a text message as its row shows them: each @-mention as "@name" in the
     * primary colour, each link a span that tells listener its URL. withSender puts the sender's name
     * and ": " before them.
     */
    public static CharSequence buildContent(MessageModel msg, OnUrlMsgSpanClickListener listener, boolean withSender) {
        SpannableStringBuilder text = mentionText(msg);
        Matcher links = Patterns.WEB_URL.matcher(text.toString());
        while (links.find()) {
            String url = links.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onUrlClick(rowPosition(widget), url);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary));
                    ds.setUnderlineText(true);
                }
            }, links.start(), links.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (withSender && !TextUtils.isEmpty(msg.getSenderRealShowName())) {
            text.insert(0, msg.getSenderRealShowName() + ": ");
        }
        return text;
    }

    /** The adapter position of the list row that holds view, or -1 outside a list. */
    private static int rowPosition(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.getParent() instanceof RecyclerView ? ((RecyclerView) row.getParent()).getChildAdapterPosition(row) : -1;
    }

    /**
     * The words of a message on one line, as a quote shows them: a text's words with its
     * mentions as "@name"; for another kind, its label ("[Image]", "[File] name"...) when
     * withLabel, else its content's text.
     */
    public static String getDisplayText(MessageModel msg, boolean withLabel) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        if (content instanceof MsgTextContent) {
            return mentionText(msg).toString().replace('\n', ' ');
        }
        if (withLabel) {
            switch (msg.getMessageType()) {
                case 1:
                    return StringUtils.getString(R.string.chat_label_image);
                case 2:
                    return StringUtils.getString(R.string.chat_label_video);
                case 4:
                    return StringUtils.getString(R.string.chat_label_voice);
                case 5:
                    return StringUtils.getString(R.string.chat_label_file, getFileInfo(msg).first);
                case 6:
                    return StringUtils.getString(R.string.chat_label_card,
                            content instanceof MsgCardContent ? ((MsgCardContent) content).getNickName() : "");
                case 12:
                case 21:
                    return StringUtils.getString(R.string.chat_label_sticker);
                case 18:
                    return StringUtils.getString(R.string.chat_label_forward);
                default:
                    break;
            }
        }
        return content == null ? "" : content.getText();
    }

    /**
     * A text's words with its mentions as coloured "@name" and the space after them, as the input
     * bar inserts them. In the stored text a segment after "\u000b" is a mentioned user's id, or
     * one separator character and plain words (as the input bar reads a draft back).
     */
    private static SpannableStringBuilder mentionText(MessageModel msg) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String raw = content instanceof MsgTextContent && ((MsgTextContent) content).getContent() != null
                ? ((MsgTextContent) content).getContent() : "";
        SpannableStringBuilder text = new SpannableStringBuilder();
        String[] parts = raw.split("\u000b");
        if (parts.length < 2) {
            return text.append(raw);
        }
        List<AtUser> atUsers = TextMsgContent.from(msg.getContent()).getAtUsers();
        for (int i = 0; i < parts.length; i++) {
            int index = atUsers.indexOf(new AtUser(parts[i]));
            if (index >= 0) {
                int start = text.length();
                text.append("@").append(atUsers.get(index).getName());
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary)),
                        start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(" ");
            } else {
                text.append(i != 0 && parts[i].length() > 1 ? parts[i].substring(1) : parts[i]);
            }
        }
        return text;
    }
}
