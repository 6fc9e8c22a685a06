/*
 * Callback for the audio functions: whether ADPCM is set, boolean results for pushing information
 * and for recording, an end signal, and audio bytes from two result methods, one of them named for
 * raw data.
 */
package com.lm.sdk.lmApiInter;

/**
 * Ring microphone.
 */
public interface IAudioListenerLite {
    void getControlAudioAdpcmResult(boolean isAdpcm);
    void pushAudioInformationResult(boolean success);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    void recordingResult(boolean success);
    void controlAudioResult(byte[] audioData);
    void controlAudioRawDataResult(byte[] audioData);
}
