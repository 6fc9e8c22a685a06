/*
 * Mutable record for one audio item: its size, durations, playback progress and id, all held as
 * strings behind plain getters and setters.
 */
package com.smart.bing.bean;

public class AudioBean {
    /**
     * All six fields start as null and are never parsed or converted here. Numeric-looking values
     * such as size or durations keep whatever text and units the caller supplied.
     */
    private String audioInfo;
    private String audioProgress;
    private String fileSize;
    private String totalDuration;
    /**
     * Nothing keeps alreadyPlayDuration, totalDuration and audioProgress consistent with each
     * other. Each is set on its own.
     */
    private String alreadyPlayDuration;
    private String id;

    public String getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(String audioInfo) {
        this.audioInfo = audioInfo;
    }

    public String getAudioProgress() {
        return audioProgress;
    }

    public void setAudioProgress(String audioProgress) {
        this.audioProgress = audioProgress;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public String getAlreadyPlayDuration() {
        return alreadyPlayDuration;
    }

    public void setAlreadyPlayDuration(String alreadyPlayDuration) {
        this.alreadyPlayDuration = alreadyPlayDuration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
