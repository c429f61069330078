/*
 * Fetches a group's call record over HTTP and reports it to a GroupGetChatCallListener through
 * Utils.runOnUiThread. run validates the group id and calls requestChatCall. requestChatCall maps
 * the response into a MsgBizCallContent and fills each receiving user's name and avatar from the
 * local member store, or from a synchronous member fetch. Every path posts one outcome, unless the
 * listener is null: onSuccess with content, onSuccess with null when there is no call id, or
 * onFail with a code and message.
 */
package com.obsarex.im.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.api.GroupGetChatBizCallApi;
import com.obsarex.imsdk.R;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.task.buss.GroupGetMemberInfoTaskSync;
import com.obsarex.jimsdk.jetim.utils.Utils;
import com.hjq.http.model.ResponseClass;
import com.logan.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class GroupGetChatCallTask implements Runnable {

	public String groupId;
	public boolean fromMe;
	public GroupGetChatCallListener listener;

	public GroupGetChatCallTask(String groupId, boolean fromMe, GroupGetChatCallListener listener) {
		this.groupId = groupId;
		this.fromMe = fromMe;
		this.listener = listener;
	}

	@Override
	public void run() {
		// A null or empty id fails with code 1401, and no request is made.
		if (groupId == null || TextUtils.isEmpty(groupId)) {
			Logger.error("获取群聊信息异常");
			postFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
			return;
		}
		requestChatCall();
	}

	public final void requestChatCall() {
		try {
			HttpData<GroupGetChatBizCallApi.Response> response = HttpEngine.execute(
					new GroupGetChatBizCallApi().setGroupId(groupId),
					new ResponseClass<HttpData<GroupGetChatBizCallApi.Response>>() {
					});
			if (response != null && response.isSuccess()) {
				// A success without data or without a call id is reported as success with null
				// content, so the listener must handle null.
				if (response.getData() != null && response.getData().getCallId() != null) {
					MsgBizCallContent content = new MsgBizCallContent();
					content.setGroupId(groupId);
					content.setCallId(response.getData().getCallId());
					content.setCallType(response.getData().getCallType());
					content.setLineType(1);
					List<CallMemberDTO> listInfo = new ArrayList<>();
					if (response.getData().getReceiveUsers() != null) {
						for (GroupGetChatBizCallApi.Response.ReceiveUserDTO user : response.getData().getReceiveUsers()) {
							CallMemberDTO dto = new CallMemberDTO();
							// The server's nickname and avatar are defaults. A member found
							// locally or fetched overrides both, even with null values.
							dto.setId(user.getUserId());
							dto.setName(user.getNickname());
							dto.setAvatar(user.getAvatar());
							// A failed member lookup is ignored, so that user keeps the server
							// values and the other users are still added.
							try {
								GroupMember member = findGroupMember(groupId, user.getUserId());
								if (member != null) {
									dto.setName(member.getUserNickname());
									dto.setAvatar(member.getUserAvatar());
								}
							} catch (Exception ignored) {
							}
							listInfo.add(dto);
						}
					}
					content.setMembers(listInfo);
					postSuccess(content);
				} else {
					postSuccess(null);
				}
				return;
			}
			// A response that is not a success reports the server's own code and message.
			if (response != null) {
				postFail(response.getCode(), response.getMessage());
				return;
			}
		} catch (Exception e) {
			// Exceptions from the request or the mapping are reported as code 1402 with the
			// exception's localized message.
			e.printStackTrace();
			postFail(1402, e.getLocalizedMessage());
			return;
		}
		// Reached only when the response is null, and reported as a network error with code 1401.
		postFail(1401, StringUtils.getString(R.string.error_network));
	}

	/**
	 * Checks the local member store first. Only on a miss does it fetch the member synchronously
	 * and save it, so later lookups for that user can hit the store. A failed fetch returns null.
	 */
	public final GroupMember findGroupMember(String groupId, String userId) {
		GroupMember member = OIM.getInstance().getGroupMemberManager().getGroupMember(groupId, userId);
		if (member == null) {
			try {
				member = new GroupGetMemberInfoTaskSync(groupId, userId).call();
				OIM.getInstance().getGroupMemberManager().saveMember(groupId, member);
			} catch (Exception ignored) {
			}
		}
		return member;
	}

	/**
	 * The post methods do nothing without a listener. The notify methods call the listener
	 * directly, so they need a non-null listener.
	 */
	public final void postFail(final int code, final String msg) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifyFail(code, msg));
		}
	}

	public final void notifyFail(int code, String msg) {
		listener.onFail(code, msg);
	}

	public final void postSuccess(final MsgBizCallContent content) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifySuccess(content));
		}
	}

	public final void notifySuccess(MsgBizCallContent content) {
		// The fromMe value given at construction is passed back unchanged with the content.
		listener.onSuccess(fromMe, content);
	}
}
