// Stand-in for the audio and video call service behind the app's CallAbilityManager, which is not
// rebuilt: it records the call the user is in until it ends.
package com.obsarex.standin;

public class CallService {

    private static final CallService INSTANCE = new CallService();

    private String target;
    private String callId;
    private boolean video;

    public static CallService getInstance() {
        return INSTANCE;
    }

    /** The user is in a call with a peer (callId null) or in the group call callId of a group. */
    public synchronized void call(String target, String callId, boolean video) {
        this.target = target;
        this.callId = callId;
        this.video = video;
    }

    public synchronized boolean isInCall() {
        return target != null;
    }

    /** The peer or group of the call, or null. */
    public synchronized String getTarget() {
        return target;
    }

    public synchronized String getCallId() {
        return callId;
    }

    public synchronized boolean isVideo() {
        return video;
    }

    /** The other side, or the user, ends the call. */
    public synchronized void hangUp() {
        target = null;
        callId = null;
    }
}
