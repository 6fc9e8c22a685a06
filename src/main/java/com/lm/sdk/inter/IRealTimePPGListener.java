/*
 * Callback for the stream: a timestamp with a time-zone byte, waveform samples as string arrays
 * with their channel and rate, RRI bytes with their count, summary results, and progress.
 */
package com.lm.sdk.inter;

import java.util.List;

/**
 * Real-time PPG stream.
 */
public interface IRealTimePPGListener {
    void time(long time, byte timeZone);
    void waveformData(int channel, int sampleRate, List<String[]> ppgData);
    void RRIData(byte count, byte[] rri);
    void result(byte heart, byte spo2, byte hrv, int rri);
    void progress(byte progress);
}
