/*
 * Holds five touch flags for HID mode, all false until set; each setter stores one flag and has no
 * effect on the others.
 */
package com.lm.sdk.mode;

/**
 * Touch functions the ring supports in HID mode.
 */
public class TouchSupport {
    /**
     * The general touch-mode flag is stored separately from the four function flags, and nothing
     * forces a function flag off when the touch-mode flag is false.
     */
    private boolean touchModeSupport;
    private boolean photograph;
    private boolean shortVideo;
    private boolean music;
    private boolean audio;

    public void setTouchModeSupport(boolean touchModeSupport) {
        this.touchModeSupport = touchModeSupport;
    }

    public boolean isPhotograph() {
        return photograph;
    }

    public void setPhotograph(boolean photograph) {
        this.photograph = photograph;
    }

    public boolean isShortVideo() {
        return shortVideo;
    }

    public void setShortVideo(boolean shortVideo) {
        this.shortVideo = shortVideo;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}
