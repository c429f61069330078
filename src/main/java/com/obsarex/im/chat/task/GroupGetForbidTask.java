/*
 * Fetches the current user's mute state in a group and saves the group-wide flag in the local
 * group manager. It then reports the result to a GroupGetForbidListener through
 * Utils.runOnUiThread. run makes the request itself and converts the personal mute window to
 * milliseconds before posting. Failures post a code and message instead.
 */
package com.obsarex.im.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.api.GroupGetForbidApi;
import com.obsarex.imsdk.R;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.obsarex.jimsdk.jetim.utils.Utils;
import com.hjq.http.model.ResponseClass;
import com.logan.Logger;
import com.owen.im.OIM;
import com.owen.im.internal.tool.TimeUtils;

public class GroupGetForbidTask implements Runnable {

	public String groupId;
	public GroupGetForbidListener listener;

	public GroupGetForbidTask(String groupId, GroupGetForbidListener listener) {
		this.groupId = groupId;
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
		try {
			HttpData<GroupGetForbidApi.Response> response = HttpEngine.execute(
					new GroupGetForbidApi().setUserId(JIMSdk.getInstance().getConfig().getUserId()).setGroupId(groupId),
					new ResponseClass<HttpData<GroupGetForbidApi.Response>>() {
					});
			// A success without data skips this branch and reports the response's code and message
			// below.
			if (response != null && response.isSuccess() && response.getData() != null) {
				Logger.info("获取群聊禁言详细信息成功");

				// The group flag is stored before the listener is told, so the store is already
				// updated when onSuccess runs.
				OIM.getInstance().getGroupManager().setForbidAll(groupId, response.getData().getForbidAll() == 1);
				// Start and end millis are set only when forbidSelf is 1. Otherwise they keep
				// whatever values the response object already holds.
				if (response.getData().getForbidSelf() == 1) {
					// 有禁言
					long startTime = TimeUtils.toMillis(response.getData().getForbidStartTime());
					long endTime = TimeUtils.toMillis(response.getData().getForbidEndTime());
					// 30 × 24 × 60 × 60 × 1000 is 2,592,000,000 ms, which is more than int can
					// hold, so the L keeps the product in long. A longer window, for example 40
					// days, is reported as start 0 and end -1.
					if (endTime - startTime > 30L * 24 * 60 * 60 * 1000) {
						// 时长超过一个月就是一直禁言
						response.getData().setStartMillis(0L);
						response.getData().setEndMillis(-1L);
					} else {
						response.getData().setStartMillis(startTime);
						response.getData().setEndMillis(endTime);
					}
				}
				postResult(response.getData());
				return;
			}
			if (response != null) {
				postFail(response.getCode(), response.getMessage());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			postFail(1402, e.getLocalizedMessage());
			return;
		}
		// Reached only when the response is null, and reported as a network error with code 1401.
		postFail(1401, StringUtils.getString(R.string.error_network));
	}

	public final void postFail(final int code, final String msg) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifyFail(code, msg));
		}
	}

	public final void notifyFail(int code, String msg) {
		listener.onFail(code, msg);
	}

	public final void postResult(final GroupGetForbidApi.Response response) {
		if (listener != null) {
			Utils.runOnUiThread(() -> notifyResult(response));
		}
	}

	public final void notifyResult(GroupGetForbidApi.Response response) {
		// Converts the two int flags to booleans, where only 1 means true.
		listener.onSuccess(response.getForbidAll() == 1, response.getForbidSelf() == 1, response.getStartMillis(), response.getEndMillis());
	}
}
