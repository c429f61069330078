package com.obsarex.base.ability;

import com.obsarex.standin.CallService;

/**
 * The app's entry to audio and video calls: one-to-one calls, joining a group's call, and whether
 * the user is in a call. The calls themselves run in the call service.
 */
public class CallAbilityManager {

    /**
     * Created once at class load; it keeps no state of its own.
     */
    private static final CallAbilityManager INSTANCE = new CallAbilityManager();

    public static CallAbilityManager getInstance() {
        return INSTANCE;
    }

    public void startCall(String peerUid, String peerName, String peerAvatar, boolean isVideo) {
        // One-to-one calls pass no call id. Group joins pass the group id and an existing call id
        // instead.
        CallService.getInstance().call(peerUid, null, isVideo);
    }

    public void joinGroupCall(boolean isVideo, String groupId, String callId) {
        CallService.getInstance().call(groupId, callId, isVideo);
    }

    public boolean isCalling() {
        return CallService.getInstance().isInCall();
    }
}
