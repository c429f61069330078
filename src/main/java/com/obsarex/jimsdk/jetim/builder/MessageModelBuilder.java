package com.obsarex.jimsdk.jetim.builder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.utils.MediaUtils;
import com.owen.im.internal.model.message.TextMsgContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds outgoing messages: the type and the content (as stored JSON and as content object).
 * Media and files carry their local path until the upload adds the URL. The chat, sender, time
 * and client seq are filled in by the sender.
 */
public class MessageModelBuilder {

    /**
     * Stateless apart from the shared Gson, so one instance serves every caller.
     */
    private static final MessageModelBuilder INSTANCE = new MessageModelBuilder();
    private static final Gson GSON = new Gson();

    public static MessageModelBuilder getInstance() {
        return INSTANCE;
    }

    /** Type 0; atUsers are the input bar's mentions ({start, end, userId}). */
    public MessageModel buildText(String text, ArrayList<HashMap<String, Object>> atUsers) {
        // The content object is built once. Its JSON is what gets stored and its text feeds the
        // display content, so the two agree.
        TextMsgContent content = TextMsgContent.fromInput(text, atUsers);
        MessageModel model = new MessageModel();
        model.setMessageType(0);
        model.setContent(GSON.toJson(content));
        model.setMessageTypeBaseModel(new MsgTextContent(content.getContent()));
        model.setMeSend(true);
        return model;
    }

    /** Type 1; thumbnail may be null. */
    public MessageModel buildImage(File image, File thumbnail) {
        JsonObject json = new JsonObject();
        json.addProperty("localPath", image.getPath());
        // Without a thumbnail the key is left out entirely rather than stored as null.
        if (thumbnail != null) {
            json.addProperty("thumbLocalPath", thumbnail.getPath());
        }
        return build(1, json, MsgImageContent.class);
    }

    /** Type 2: the video, its cover and its length. */
    public MessageModel buildVideo(File video, File cover) {
        JsonObject json = new JsonObject();
        json.addProperty("localPath", video.getPath());
        // cover is required: a null cover throws here.
        json.addProperty("thumbLocalPath", cover.getPath());
        // The length is read from the file when the message is built.
        json.addProperty("duration", MediaUtils.getDuration(video.getPath()));
        // Videos reuse the image content class, whose fields include duration and thumbLocalPath.
        return build(2, json, MsgImageContent.class);
    }

    /** Type 4: a recorded voice message and its length. */
    public MessageModel buildVoice(String voicePath) {
        JsonObject json = new JsonObject();
        json.addProperty("localPath", voicePath);
        json.addProperty("duration", MediaUtils.getDuration(voicePath));
        return build(4, json, MsgVoiceContent.class);
    }

    /** Type 5. */
    public MessageModel buildFile(String fileName, String filePath) {
        // The size is read from disk now; File.length() gives 0 for a missing file. url stays null
        // until the upload fills it.
        MsgFileContent content = new MsgFileContent(fileName, new File(filePath).length(), null, filePath);
        // Serialized from the content object, so the stored keys are exactly its field names.
        return build(5, GSON.toJsonTree(content).getAsJsonObject(), MsgFileContent.class);
    }

    /** Type 12: a sticker, sent by its URL. */
    public MessageModel buildStickers(String stickerId, String packageId, String url, String name, String thumbUrl,
                                      int width, int height, String format) {
        JsonObject json = new JsonObject();
        json.addProperty("stickerId", stickerId);
        json.addProperty("packageId", packageId);
        json.addProperty("url", url);
        json.addProperty("name", name);
        json.addProperty("thumbUrl", thumbUrl);
        json.addProperty("width", width);
        json.addProperty("height", height);
        json.addProperty("format", format);
        return build(12, json, MsgStickersContent.class);
    }

    /** Type 21: a game sticker (1 rock-paper-scissors, 2 dice) and its result; status "" while it rolls. */
    public MessageModel buildGameStickers(int gameType, String gameResult, String status) {
        // status is stored as given, e.g. "" for a roll still in progress.
        MsgGameStickersContent content = new MsgGameStickersContent(gameType, gameResult, status);
        return build(21, GSON.toJsonTree(content).getAsJsonObject(), MsgGameStickersContent.class);
    }

    /**
     * The content object is parsed back from the same JSON that is stored, so the two start out
     * equal. Keys matching no field of contentClass stay in the JSON but not in the object.
     */
    private static MessageModel build(int type, JsonObject json, Class<? extends MsgBaseContent> contentClass) {
        MessageModel model = new MessageModel();
        model.setMessageType(type);
        model.setContent(GSON.toJson(json));
        model.setMessageTypeBaseModel(GSON.fromJson(json, contentClass));
        // Every message built here is marked as sent by the current user.
        model.setMeSend(true);
        return model;
    }
}
