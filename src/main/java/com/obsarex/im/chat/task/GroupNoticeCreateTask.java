/*
 * Creates a group notice over HTTP for the current user. It reports the new notice id, or a
 * failure, to a GroupNoticeCreateListener through Utils.runOnUiThread. run checks the group id and
 * content, then sends title, content and the two options. Every path posts one outcome when a
 * listener is set.
 */
package com.obsarex.im.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.api.GroupNoticeCreateApi;
import com.obsarex.imsdk.R;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.obsarex.jimsdk.jetim.utils.Utils;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.logan.Logger;

public class GroupNoticeCreateTask implements Runnable {

	public String groupId;
	public String content;
	public String title;
	public boolean notifyMembers;
	public boolean pinned;
	public GroupNoticeCreateListener listener;

	public GroupNoticeCreateTask(String groupId, String content, String title,
	                             boolean notifyMembers, boolean pinned,
	                             GroupNoticeCreateListener listener) {
		this.groupId = groupId;
		this.content = content;
		this.title = title;
		this.notifyMembers = notifyMembers;
		this.pinned = pinned;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (groupId == null || TextUtils.isEmpty(groupId)) {
			Logger.error("获取群聊信息异常");
			postFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
			return;
		}
		// Content is required, but title is not checked and may be null or empty.
		if (content == null || TextUtils.isEmpty(content)) {
			Logger.error("公告信息异常");
			postFail(1401, StringUtils.getString(R.string.error_group_no_notice_content));
			return;
		}
		try {
			// notifyMembers and pinned are sent as 1 or 0, so pinned true becomes setPinned(1).
			HttpData<GroupNoticeCreateApi.Response> response = HttpEngine.execute(
					new GroupNoticeCreateApi().setUserId(JIMSdk.getInstance().getConfig().getUserId())
							.setGroupId(groupId)
							.setContent(content)
							.setTitle(title)
							.setNotifyMembers(notifyMembers ? 1 : 0)
							.setPinned(pinned ? 1 : 0),
					new ResponseClass<HttpData<GroupNoticeCreateApi.Response>>() {
					});
			// A success without data is reported below with the response's code and message.
			if (response != null && response.isSuccess() && response.getData() != null) {
				Logger.info("新建群公告成功");
				postSuccess(response.getData().getNoticeId());
				return;
			}
			if (response != null) {
				postFail(response.getCode(), response.getMessage());
				return;
			}
		} catch (Exception e) {
			// A ResultException carries the server reply. BusinessCodeManager turns its code into
			// a message and receives the server's message as the second argument. Other exceptions
			// report 1402 with their localized message.
			if (e instanceof ResultException) {
				HttpData<?> httpData = ((ResultException) e).getHttpData();
				int errorCode = httpData.getCode();
				postFail(errorCode, BusinessCodeManager.getInstance().getMessage(errorCode, httpData.getMessage()));
			} else {
				e.printStackTrace();
				postFail(1402, e.getLocalizedMessage());
			}
			return;
		}
		// Reached only when the response is null, and reported as a network error with code 1401.
		postFail(1401, StringUtils.getString(R.string.error_network));
	}

	/**
	 * Without a listener, the post methods skip the UI-thread call and nothing is reported.
	 */
	public final void postSuccess(final String noticeId) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifySuccess(noticeId));
		}
	}

	public final void notifySuccess(String noticeId) {
		listener.onSuccess(noticeId);
	}

	public final void postFail(final int code, final String msg) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifyFail(code, msg));
		}
	}

	public final void notifyFail(int code, String msg) {
		listener.onFail(code, msg);
	}
}
