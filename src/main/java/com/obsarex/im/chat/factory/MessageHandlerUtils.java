package com.obsarex.im.chat.factory;

import com.obsarex.im.chat.handler.MessageHandler;
import com.obsarex.im.chat.handler.MessageNotSupportHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理工厂类
 */
public class MessageHandlerUtils {

	/**
	 * Two separate registries keyed by message type, chosen by the business flag. One handler
	 * instance serves every message of its type.
	 */
	public static final Map<Integer, MessageHandler> handlers = new HashMap<>();
	public static final Map<Integer, MessageHandler> bizHandlers = new HashMap<>();

	/** 注册消息处理器
	 *
	 * @param type    消息类型
	 * @param handler 消息处理器{@link MessageHandler}
	 * @param business 是否是业务消息 true 是  false 否
	 */
	public static void putHandler(int type, MessageHandler handler, boolean business) {
		// The first registration wins. A later handler for the same type is ignored until
		// clear empties that registry.
		if (business) {
			if (bizHandlers.containsKey(type)) return;
			bizHandlers.put(type, handler);
		} else {
			if (handlers.containsKey(type)) return;
			handlers.put(type, handler);
		}
	}

	/**
	 * 是否已经注册了消息处理器
	 *
	 * @param type 消息类型
	 * @param business 是否是业务消息 true 是  false 否
	 * @return true 是 false 否
	 */
	public static boolean hasHandler(int type, boolean business) {
		if (business) {
			return bizHandlers.containsKey(type);
		}
		return handlers.containsKey(type);
	}

	/**
	 * 清除所有注册的消息处理器
	 *
	 * @param business 是否是业务消息 true 是  false 否
	 */
	public static void clear(boolean business) {
		if (business) {
			// Drops each handler's message, holder, context and listener references before the map
			// is cleared, so a handler still held elsewhere keeps none of them. Selected messages
			// are reset to an empty list, not null.
			for (MessageHandler handler : bizHandlers.values()) {
				handler.setMessage(null);
				handler.setMessageHolder(null);
				handler.setSelectedMessages(new ArrayList<>());
				handler.setContext(null);
				handler.setOnItemClickListener(null);
				handler.setOnItemLongClickListener(null);
				handler.setOnResendListener(null);
				handler.setOnAvatarClickListener(null);
				handler.setSendFriendApplyCallback(null);
				handler.setOnReplyClickListener(null);
			}
			bizHandlers.clear();
		} else {
			for (MessageHandler handler : handlers.values()) {
				handler.setMessage(null);
				handler.setMessageHolder(null);
				handler.setSelectedMessages(new ArrayList<>());
				handler.setContext(null);
				handler.setOnItemClickListener(null);
				handler.setOnItemLongClickListener(null);
				handler.setOnResendListener(null);
				handler.setOnAvatarClickListener(null);
				handler.setSendFriendApplyCallback(null);
				handler.setOnReplyClickListener(null);
			}
			handlers.clear();
		}
	}

	/**
	 * 获取消息处理器，未注册的类型使用 -1 对应的不支持消息处理器
	 *
	 * @param type 消息类型
	 * @param business 是否是业务消息 true 是  false 否
	 * @return 消息处理器{@link MessageHandler}
	 */
	public static MessageHandler obtain(int type, boolean business) {
		// A type with no handler falls back to the entry under -1, which is created on the first
		// miss. Because registration keeps the first entry, a handler already under -1 is reused.
		// The result is never null.
		MessageHandler handler;
		if (business) {
			handler = bizHandlers.get(type);
			if (handler == null) {
				putHandler(-1, new MessageNotSupportHandler(-1), true);
				handler = bizHandlers.get(-1);
			}
		} else {
			handler = handlers.get(type);
			if (handler == null) {
				putHandler(-1, new MessageNotSupportHandler(-1), false);
				handler = handlers.get(-1);
			}
		}
		return handler;
	}
}
