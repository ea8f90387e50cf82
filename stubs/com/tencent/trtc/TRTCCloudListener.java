/*
 * Declares only some of the SDK listener's callbacks, for rooms, roles, audio, network and errors;
 * the SDK's listener has more, such as its video callbacks, which can't be overridden against this
 * class.
 */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC 13.2.0.20058 is served, but its native engine can't load under Robolectric): see TRTCCloud. Every callback does nothing unless overridden. */
public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onConnectionLost() {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onRemoteAudioStatusUpdated(String userId, int status, int reason, Bundle extraInfo) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }
}
