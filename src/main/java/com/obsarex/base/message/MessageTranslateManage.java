package com.obsarex.base.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.hjq.http.model.ResponseClass;
import com.obsarex.base.http.api.TranslateTextApi;
import com.obsarex.base.message.listener.MessageTranslateStatusListener;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Translates messages and tells the registered listeners how each translation goes.
 */
public class MessageTranslateManage {

    private static final MessageTranslateManage INSTANCE = new MessageTranslateManage();

    /**
     * This is copy-on-write, so listeners can be added or removed while a worker thread loops over
     * them.
     */
    private final List<MessageTranslateStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageTranslateManage getInstance() {
        return INSTANCE;
    }

    public void addListener(MessageTranslateStatusListener listener) {
        // Null and duplicates are ignored, so a listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageTranslateStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called after a chat's translation settings changed in TranslateManager. Translations read
     * the settings from there each time, so nothing here holds an old copy to reload.
     */
    public void refreshConfig(String userUid, String chatId) {
    }

    /**
     * Translates a received text message with the chat's receive settings; the translation is
     * kept in the message's content. Listeners get onTranslateUpdated, or onTranslateError with
     * the server's code. The two flags are not used here.
     */
    public void translate(String userUid, String chatId, MessageModel message, boolean auto, boolean retry) {
        TranslateEntity config = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        // A non-text message or missing receive settings returns with no status change and no
        // listener call.
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent) || config == null) {
            return;
        }
        MsgTextContent text = (MsgTextContent) message.getMessageTypeBaseModel();
        // The status is 1 while the request runs, then 2 on success or 0 on failure.
        message.setRealShowTranslateStatus(1);
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                try {
                    // The request blocks, so it runs here on the IO thread.
                    text.setReceiveTranslateText(request(userUid, config, text.getText()));
                    message.setRealShowTranslateStatus(2);
                    // The translation is stored before listeners hear of it, so a row redrawn from
                    // storage already shows it.
                    save(message);
                    for (MessageTranslateStatusListener listener : listeners) {
                        listener.onTranslateUpdated(message);
                    }
                } catch (Exception e) {
                    message.setRealShowTranslateStatus(0);
                    for (MessageTranslateStatusListener listener : listeners) {
                        listener.onTranslateError(message, code(e), e.getMessage());
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    /**
     * The text preprocessor of a send: with the send side open, the text's translation is put in
     * the content and the send goes on; a failed translation fails the send (status 3, translate
     * status 4). Closed settings let it go on as it is; media is left to the upload.
     */
    public void translateBeforeSend(String userUid, MessageModel message, TranslateEntity sendConfig, PreprocessingCallback cb) {
        // This returns without answering cb, leaving media messages to the upload preprocessor.
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return;
        }
        // onPrepared(null) lets the send go on with its content unchanged.
        if (sendConfig == null || !sendConfig.isOpenTranslate() || TextUtils.isEmpty(sendConfig.getTranslateLanguageCode())) {
            cb.onPrepared(null);
            return;
        }
        MsgTextContent text = (MsgTextContent) message.getMessageTypeBaseModel();
        // Status 1 and this listener call happen on the caller's thread, before the request. Both
        // status values passed are 1.
        message.setTranslateStatus(1);
        for (MessageTranslateStatusListener listener : listeners) {
            listener.onTranslateStatusChanged(message, 1, 1);
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                try {
                    // The send translation must be set before toBean, so the content sent carries
                    // it.
                    text.setSendTranslateText(request(userUid, sendConfig, text.getText()));
                    message.setTranslateStatus(2);
                    for (MessageTranslateStatusListener listener : listeners) {
                        listener.onTranslateUpdated(message);
                    }
                    // Listeners see the translated row before cb lets the send go on.
                    cb.onPrepared(OIMMsgBeanConverterUtils.toBean(message));
                } catch (Exception e) {
                    // 4 marks the failed translation. 3 is both the listeners' request code and
                    // the prepare failure status.
                    message.setTranslateStatus(4);
                    for (MessageTranslateStatusListener listener : listeners) {
                        listener.onTranslateFailed(message, 3, code(e), e.getMessage());
                    }
                    cb.onPrepareFailed(3, e);
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    private static String request(String userUid, TranslateEntity config, String text) throws Exception {
        HttpData<String> result = HttpEngine.execute(new TranslateTextApi().setUid(userUid)
                .setChannelCode(config.getTranslateChannelCode()).setLanguageCode(config.getTranslateLanguageCode())
                .setText(text), new ResponseClass<HttpData<String>>() {
        });
        // Failures come out of execute as exceptions. A ResultException carries the server's code.
        return result.getData();
    }

    private static int code(Exception e) {
        // This is 0 for any failure without a server code, such as a network error.
        return e instanceof ResultException ? ((ResultException) e).getHttpData().getCode() : 0;
    }

    private static void save(MessageModel message) {
        MsgBean bean = OIMMsgBeanConverterUtils.toBean(message);
        // Only the content is written, found by chat id and client seq.
        OIM.getInstance().getMessageManager().updateContent(bean.getChatId(), bean.getClientSeq(), bean.getContent());
    }
}
