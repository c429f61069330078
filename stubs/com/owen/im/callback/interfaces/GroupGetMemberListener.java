// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

public interface GroupGetMemberListener {
    void onSuccess(List<GroupMember> groupMembers);

    void onFail(int errCode, String errorMsg);
}
