// Stand-in for the voice chat plug-in (a voice service the SDK forwards GiantVoice_* calls to): it
// keeps the identity, room, microphone, speaker and block-list state it is given, logs each call
// (tag "GiantVoice") and carries no audio.
package com.quadania.mobileappsdk.voiceplugin.api;

import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiantVoiceApi {
    private static final String TAG = "GiantVoice";
    private static final GiantVoiceApi INSTANCE = new GiantVoiceApi();

    private String identity;
    private String room;
    private boolean micEnabled;
    private boolean speakerEnabled;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private boolean paused;
    private final Set<String> blockList = new HashSet<>();

    public static GiantVoiceApi getInstance() {
        return INSTANCE;
    }

    private void log(String call) {
        Log.i(TAG, call + " identity=" + identity + " room=" + room + " mic=" + micEnabled + "/" + micVolume
                + " speaker=" + speakerEnabled + "/" + speakerVolume + " paused=" + paused + " blocked=" + blockList);
    }

    public void bindIndentify(Map<String, String> map) {
        identity = map.get("identify");
        log("bindIdentify");
    }

    public void uninit() {
        identity = null;
        room = null;
        log("uninit");
    }

    public void resume() {
        paused = false;
        log("resume");
    }

    public void pause() {
        paused = true;
        log("pause");
    }

    public void enterRoom(Map<String, String> map) {
        room = map.get("roomId");
        log("enterRoom");
    }

    public void exitRoom() {
        room = null;
        log("exitRoom");
    }

    public void enableMic(Map<String, String> map) {
        micEnabled = Boolean.parseBoolean(map.get("enable")) || "1".equals(map.get("enable"));
        log("enableMic");
    }

    public void enableSpeaker(Map<String, String> map) {
        speakerEnabled = Boolean.parseBoolean(map.get("enable")) || "1".equals(map.get("enable"));
        log("enableSpeaker");
    }

    public void addAudioBlackList(Map<String, String> map) {
        blockList.add(map.get("userId"));
        log("addAudioBlackList");
    }

    public void removeAudioBlackList(Map<String, String> map) {
        blockList.remove(map.get("userId"));
        log("removeAudioBlackList");
    }

    public void setMicVolume(Map<String, String> map) {
        micVolume = Integer.parseInt(map.get("volume"));
        log("setMicVolume");
    }

    public int getMicVolume() {
        log("getMicVolume");
        return micVolume;
    }

    public void setSpeakerVolume(Map<String, String> map) {
        speakerVolume = Integer.parseInt(map.get("volume"));
        log("setSpeakerVolume");
    }

    public int getSpeakerVolume() {
        log("getSpeakerVolume");
        return speakerVolume;
    }

    public int getSendStreamLevel() {
        log("getSendStreamLevel");
        return micEnabled && !paused ? micVolume : 0;
    }

    public int getRecvStreamLevel(Map<String, String> map) {
        log("getRecvStreamLevel");
        return speakerEnabled && !paused && !blockList.contains(map.get("userId")) ? speakerVolume : 0;
    }
}
