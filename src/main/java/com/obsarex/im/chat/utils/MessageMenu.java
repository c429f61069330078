package com.obsarex.im.chat.utils;

import com.lxj.xpopup.core.BasePopupView;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of a message: the message it was opened for, its items (each an action code
 * that the chat screen handles) and the popup that shows them.
 */
public class MessageMenu {

    /**
     * The chat screen tells items apart by these codes, so each must stay distinct.
     */
    public static final int COPY = 289;
    public static final int FORWARD = 290;
    public static final int DELETE = 291;
    public static final int WITHDRAW = 292;
    public static final int QUOTE = 293;
    public static final int COLLECT = 294;
    public static final int MULTI_SELECT = 295;
    public static final int TEXT_LINKS = 296;
    public static final int TRANSLATE = 297;
    public static final int HIDE_TRANSLATE = 304;
    public static final int COPY_SELECTED = 305;
    public static final int COLLECT_STICKER = 306;
    public static final int STICKER_PACKAGE = 307;
    public static final int EARPIECE = 308;

    public static class Item {
        public final int action;
        public final int titleRes;

        Item(int action, int titleRes) {
            this.action = action;
            this.titleRes = titleRes;
        }
    }

    /**
     * One shared menu: each init replaces the previous message, items and popup, so it holds one
     * menu's state at a time.
     */
    private static final MessageMenu INSTANCE = new MessageMenu();

    private final List<Item> items = new ArrayList<>();
    private MessageModel message;
    private BasePopupView popup;

    public static MessageMenu getInstance() {
        return INSTANCE;
    }

    /**
     * The items every message of this kind offers. Text (0, 10, quotes 500) can be copied, and
     * its URLs added as chat links when the chat has a link bar the user may edit; voice plays
     * through the earpiece; stickers are collected or open their package. System, call and
     * notice rows offer nothing.
     */
    public MessageMenu init(int itemViewType, MessageModel message, boolean linkAreaEnabled) {
        // Cleared first, so the shared instance never keeps the last message's items.
        items.clear();
        this.message = message;
        popup = null;
        switch (message.getMessageType()) {
            case 0:
            case 10:
            case 500:
                add(COPY, R.string.chat_message_menu_copy);
                add(FORWARD, R.string.chat_message_menu_forward);
                add(QUOTE, R.string.chat_message_menu_quote);
                add(COLLECT, R.string.chat_message_menu_collect);
                MsgBaseContent content = message.getMessageTypeBaseModel();
                // Add Link needs all three: the link bar enabled, text content, and at least one
                // URL.
                if (linkAreaEnabled && content instanceof MsgTextContent && ((MsgTextContent) content).getUrlList() != null
                        && !((MsgTextContent) content).getUrlList().isEmpty()) {
                    add(TEXT_LINKS, R.string.chat_message_menu_add_link);
                }
                break;
            case 1:
            case 2:
            case 5:
                add(FORWARD, R.string.chat_message_menu_forward);
                add(QUOTE, R.string.chat_message_menu_quote);
                add(COLLECT, R.string.chat_message_menu_collect);
                break;
            case 4:
                add(EARPIECE, R.string.chat_message_menu_ear);
                add(QUOTE, R.string.chat_message_menu_quote);
                break;
            case 6:
            case 18:
                add(FORWARD, R.string.chat_message_menu_forward);
                break;
            case 12:
                add(FORWARD, R.string.chat_message_menu_forward);
                add(COLLECT_STICKER, R.string.chat_message_menu_collect_sticker);
                // The package item needs the sticker's content.
                if (message.getMessageTypeBaseModel() != null) {
                    add(STICKER_PACKAGE, R.string.chat_message_menu_sticker_package);
                }
                break;
            // Game stickers get only Delete and Multi-select.
            case 21:
                break;
            // Other kinds return with no items, so hasItems is false and withWithdraw adds
            // nothing.
            default:
                return this;
        }
        // Every kind that gets this far ends with Delete and Multi-select.
        add(DELETE, R.string.chat_message_menu_delete);
        add(MULTI_SELECT, R.string.chat_message_menu_multi);
        return this;
    }

    public MessageMenu withWithdraw(int itemViewType, boolean canWithdraw) {
        // Withdraw is only added to a menu that init filled.
        if (canWithdraw && !items.isEmpty()) {
            add(WITHDRAW, R.string.chat_message_menu_withdraw);
        }
        return this;
    }

    /** Copying the selected part is offered, after Copy, when part of a text's words is selected. */
    public MessageMenu withCopySelected(String selected, String whole) {
        // selected must not be null, as equals is called on it.
        if (message != null && isText(message.getMessageType()) && !selected.equals(whole)) {
            // Index 1 puts it right after Copy, which init adds first for every text kind.
            items.add(1, new Item(COPY_SELECTED, R.string.chat_message_menu_copy_selected));
        }
        return this;
    }

    public MessageMenu withHideTranslate(boolean hasTranslation) {
        if (hasTranslation) {
            add(HIDE_TRANSLATE, R.string.chat_message_menu_hide_translate);
        }
        return this;
    }

    /**
     * Translate is offered for text that shows no translation; whether a hidden one exists
     * (translatable) makes no difference here, the chat screen shows it or asks for one.
     */
    public MessageMenu withTranslate(boolean translatable, boolean hasTranslation) {
        if (!hasTranslation && message != null && isText(message.getMessageType())) {
            add(TRANSLATE, R.string.chat_message_menu_translate);
        }
        return this;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public List<Item> getItems() {
        // A copy, so callers cannot change the menu's own list.
        return new ArrayList<>(items);
    }

    public void setPopup(BasePopupView popup) {
        this.popup = popup;
    }

    public BasePopupView getPopup() {
        return popup;
    }

    public MessageModel getMessage() {
        return message;
    }

    public void release() {
        // The shared instance holds no message or popup once released.
        message = null;
        popup = null;
        items.clear();
    }

    private static boolean isText(int messageType) {
        return messageType == 0 || messageType == 10 || messageType == 500;
    }

    private void add(int action, int titleRes) {
        items.add(new Item(action, titleRes));
    }
}
