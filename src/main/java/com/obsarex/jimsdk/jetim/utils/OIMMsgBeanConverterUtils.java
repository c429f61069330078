/*
 * toMessageModel copies a MsgBean's columns into a MessageModel and attaches a typed content
 * object built by parseContent. toBean does the reverse, with writeContent merging that object
 * into the model's raw content string. contentClass is the one type-to-class table both directions
 * use, and parseContent recurses through forwardPreview for merged forwards. The list helpers
 * return a new list, empty for null input, and skip null elements.
 */
package com.obsarex.jimsdk.jetim.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgForwardContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts between the IM SDK's MsgBean and the UI's MessageModel. The content JSON is parsed
 * into the content class of the message type; converting back writes the content object's
 * fields over the stored JSON, so fields the UI does not model (mentions, forward records) stay.
 * A group message carries its sender's role from the group's member record.
 */
public class OIMMsgBeanConverterUtils {

    /**
     * Gson instances are thread-safe, so one is shared by every call.
     */
    private static final Gson GSON = new Gson();
    /** How many records a merged forward previews. */
    private static final int FORWARD_PREVIEW_LINES = 4;

    /**
     * Returns null for a null bean. Status columns equal to 1 become true and any other value
     * false, and the typed content is parsed last from the message type and raw JSON.
     */
    public static MessageModel toMessageModel(MsgBean bean) {
        if (bean == null) {
            return null;
        }
        MessageModel model = new MessageModel();
        model.setChatId(bean.getChatId());
        model.setChatType(bean.getChatType());
        model.setFromUid(bean.getChatId());
        model.setClientSeq(bean.getClientSeq());
        model.setsMsgId(bean.getsMsgId());
        model.setSenderId(bean.getFromRealUid());
        model.setSenderNickName(bean.getFromNickName());
        model.setFromStatusDisabled(bean.getFromDisableStatus() == 1);
        // Without a config, me stays null and no message counts as sent by the user.
        String me = JIMSdk.getInstance().getConfig() == null ? null : JIMSdk.getInstance().getConfig().getUserId();
        model.setMeSend(me != null && me.equals(bean.getFromRealUid()));
        model.setMessageType(bean.getMsgType());
        model.setDisplayType(bean.getDisplayType());
        model.setContent(bean.getContent());
        model.setMsgTime(bean.getMsgTime());
        model.setMsgStatus(bean.getStatus());
        model.setRead(bean.getReadStatus() == 1);
        model.setQuoteID(bean.getQuoteId());
        // Chat type 1 is a group; the member lookup runs once per message, and a member not found
        // gives role 0.
        if (bean.getChatType() == 1) {
            GroupMember sender = OIM.getInstance().getGroupMemberManager().getGroupMember(bean.getChatId(), bean.getFromRealUid());
            model.setGroupMemberRole(sender == null ? 0 : sender.getRole());
        }
        model.setActivityScore(bean.getActivityScore());
        model.setDailyScore(bean.getDailyScore());
        MsgBaseContent content = parseContent(bean.getMsgType(), bean.getContent());
        // Content is null for unusable JSON, and an empty path column is not copied, so it cannot
        // blank a path the content already holds.
        if (content != null && !TextUtils.isEmpty(bean.getLocalPath())) {
            content.setLocalPath(bean.getLocalPath());
        }
        model.setMessageTypeBaseModel(content);
        if (content instanceof MsgTextContent) {
            // a translation kept in the content is shown
            model.setTranslateStatus(TextUtils.isEmpty(((MsgTextContent) content).getSendTranslateText()) ? 0 : 2);
            // Example: receiveTranslateText "Hola" gives status 2; null or empty gives 0.
            model.setRealShowTranslateStatus(TextUtils.isEmpty(((MsgTextContent) content).getReceiveTranslateText()) ? 0 : 2);
        }
        return model;
    }

    /** A new, mutable list. */
    public static List<MessageModel> toModels(List<MsgBean> beans) {
        List<MessageModel> models = new ArrayList<>();
        if (beans != null) {
            for (MsgBean bean : beans) {
                MessageModel model = toMessageModel(bean);
                // toMessageModel returns null only for a null bean, so this drops null elements of
                // the input.
                if (model != null) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /** The MsgBean of the model; a model without a client seq gets a new one in the bean. */
    public static MsgBean toBean(MessageModel model) {
        if (model == null) {
            return null;
        }
        MsgBean bean = new MsgBean();
        bean.setChatId(model.getChatId());
        bean.setChatType(model.getChatType());
        // The generated seq goes into the bean only; the model keeps its empty clientSeq.
        bean.setClientSeq(TextUtils.isEmpty(model.getClientSeq()) ? MsgBean.getFpMsgId() : model.getClientSeq());
        bean.setsMsgId(model.getsMsgId());
        bean.setFromRealUid(model.getSenderId());
        bean.setFromNickName(model.getSenderNickName());
        bean.setFromDisableStatus(model.isFromStatusDisabled() ? 1 : 0);
        bean.setMsgType(model.getMessageType());
        bean.setDisplayType(model.getDisplayType());
        // Fields of the typed object overwrite the same keys in the raw JSON and other keys
        // remain; with no typed object the raw string is kept as is.
        bean.setContent(writeContent(model.getContent(), model.getMessageTypeBaseModel()));
        bean.setMsgTime(model.getMsgTime());
        bean.setStatus(model.getMsgStatus());
        bean.setReadStatus(model.isRead() ? 1 : 0);
        bean.setQuoteId(model.getQuoteID());
        bean.setActivityScore(model.getActivityScore());
        bean.setDailyScore(model.getDailyScore());
        // The path comes from the content object only; without one the bean's path is left as a
        // new MsgBean has it.
        if (model.getMessageTypeBaseModel() != null) {
            bean.setLocalPath(model.getMessageTypeBaseModel().getLocalPath());
        }
        return bean;
    }

    public static List<MsgBean> toBeans(List<MessageModel> models) {
        List<MsgBean> beans = new ArrayList<>();
        if (models != null) {
            for (MessageModel model : models) {
                MsgBean bean = toBean(model);
                // toBean returns null only for a null model, so null elements are skipped.
                if (bean != null) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * Types without a case, such as 3 or 7, map to MsgBaseContent, so only the base fields are
     * read from their JSON.
     */
    static Class<? extends MsgBaseContent> contentClass(int msgType) {
        switch (msgType) {
            case 0:
            case 10:
                return MsgTextContent.class;
            case 1:
            case 2:
                return MsgImageContent.class;
            case 4:
                return MsgVoiceContent.class;
            case 5:
                return MsgFileContent.class;
            case 6:
                return MsgCardContent.class;
            case 8:
                return MsgRecallContent.class;
            case 12:
                return MsgStickersContent.class;
            case 16:
                return MsgGroupNoticeContent.class;
            case 18:
                return MsgForwardContent.class;
            case 20:
                return MsgBizCallContent.class;
            case 21:
                return MsgGameStickersContent.class;
            case 100:
                return MsgSystemContent.class;
            default:
                return MsgBaseContent.class;
        }
    }

    /**
     * Returns null when the value is not a JSON object and the type is neither text nor system, or
     * when Gson rejects the object for the class.
     */
    private static MsgBaseContent parseContent(int msgType, String json) {
        Class<? extends MsgBaseContent> type = contentClass(msgType);
        JsonElement tree;
        try {
            // Empty or null input and a syntax error both leave a null tree; a number, array or
            // bare string parses to a non-object; all of these take the plain-text branch below.
            tree = TextUtils.isEmpty(json) ? null : JsonParser.parseString(json);
        } catch (JsonSyntaxException e) {
            tree = null;
        }
        if (tree == null || !tree.isJsonObject()) {
            // Plain text stored without JSON is the message's text.
            if (type == MsgTextContent.class) {
                // Example: type 0 with content hi gives a MsgTextContent whose text is hi; null
                // content gives empty text.
                return new MsgTextContent(json == null ? "" : json);
            }
            if (type == MsgSystemContent.class) {
                // The text may be null here; getText turns it into an empty string.
                return new MsgSystemContent(json);
            }
            return null;
        }
        MsgBaseContent content;
        try {
            content = GSON.fromJson(tree, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
        // The preview is built from the raw tree and replaces whatever contents value Gson set.
        if (content instanceof MsgForwardContent) {
            ((MsgForwardContent) content).setContents(forwardPreview(tree.getAsJsonObject()));
        }
        return content;
    }

    /** "sender: text" of the first records of a merged forward. */
    private static List<String> forwardPreview(JsonObject forward) {
        List<String> lines = new ArrayList<>();
        // Records sit under msgBeans; a missing key or a non-array value gives an empty preview.
        JsonElement records = forward.get("msgBeans");
        if (records == null || !records.isJsonArray()) {
            return lines;
        }
        JsonArray array = records.getAsJsonArray();
        // Example: ten records give four lines, two records give two.
        for (int i = 0; i < array.size() && lines.size() < FORWARD_PREVIEW_LINES; i++) {
            MsgBean record = GSON.fromJson(array.get(i), MsgBean.class);
            // Each record goes through parseContent, so a record that is itself a forward is
            // parsed the same way, recursively.
            MsgBaseContent content = parseContent(record.getMsgType(), record.getContent());
            String name = record.getFromNickName() == null ? "" : record.getFromNickName();
            // Example: a null nickname and text hi give ": hi"; a record whose content cannot be
            // parsed gives "name: ".
            lines.add(name + ": " + (content == null ? "" : content.getText()));
        }
        return lines;
    }

    /**
     * Returns the stored string unchanged when there is no content object.
     */
    private static String writeContent(String stored, MsgBaseContent content) {
        if (content == null) {
            return stored;
        }
        JsonObject merged = null;
        try {
            JsonElement tree = TextUtils.isEmpty(stored) ? null : JsonParser.parseString(stored);
            if (tree != null && tree.isJsonObject()) {
                merged = tree.getAsJsonObject();
            }
        } catch (JsonSyntaxException ignored) {
            // stored as plain text: rewritten from the content object
        }
        // Empty, invalid or non-object stored content starts a fresh object, so the old string is
        // dropped.
        if (merged == null) {
            merged = new JsonObject();
        }
        // A default Gson leaves out null and transient fields, so a null field keeps the stored
        // key's value and row state such as voice playing is never written. Example: stored
        // content a with a mentions list, merged with a text object whose content is b, gives
        // content b with the mentions kept.
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(content).getAsJsonObject().entrySet()) {
            merged.add(field.getKey(), field.getValue());
        }
        return GSON.toJson(merged);
    }
}
