/*
 * Callback for playback timing: startPlay6Zhou passes ten int timing values, startPlay3Zhou passes
 * four of the same kinds, and stopPlay and acceleration report booleans.
 */
package com.lm.sdk.inter;

/**
 * Playback settings of the ShiMi mode.
 */
public interface IShiMiListener {
    void startPlay6Zhou(int onePlayDelay, int qxPlayTime, int shuangqxPlayTime, int sanqxPlayTime, int qxIsPlayingTime, int shuangqxIsPlayingTime, int sanqxIsPlayingTime, int wanIsPlayingTime, int playbackCompletionTime, int intervalTime);
    void startPlay3Zhou(int onePlayDelay, int qxPlayTime, int qxIsPlayingTime, int playbackCompletionTime);
    void stopPlay(boolean success);
    void acceleration(boolean success);
}
