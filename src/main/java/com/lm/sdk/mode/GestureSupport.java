/*
 * Set of flags for gesture functions. Each flag is false until its setter is called, because the
 * class has no constructor that sets them.
 */
package com.lm.sdk.mode;

/**
 * Gesture functions the ring supports in HID mode.
 */
public class GestureSupport {
    /**
     * Has a setter but no getter, unlike the other four flags, so this value cannot be read back
     * through the class.
     */
    private boolean gestureModeSupport;
    /**
     * Each of these flags has its own is/set pair with no link to the mode flag; a function can be
     * marked supported while the mode flag stays false.
     */
    private boolean photograph;
    private boolean shortVideo;
    private boolean music;
    private boolean snapFingers;

    public void setGestureModeSupport(boolean gestureModeSupport) {
        this.gestureModeSupport = gestureModeSupport;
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

    public boolean isSnapFingers() {
        return snapFingers;
    }

    public void setSnapFingers(boolean snapFingers) {
        this.snapFingers = snapFingers;
    }
}
