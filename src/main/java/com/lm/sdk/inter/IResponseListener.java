/*
 * Single callback through which LmAPI reports connection state and the replies to every kind of
 * command, so an implementation must supply all of these methods even if it uses only a few. The
 * three lmBle methods carry an int state, and timeOut carries nothing. Most command replies pass a
 * byte result or raw bytes for the caller to decode. The bind, connect, refresh and system-control
 * replies all share SystemControlBean.
 */
package com.lm.sdk.inter;

import com.lm.sdk.mode.SystemControlBean;

/**
 * Connection state and command replies for LmAPI.
 */
public interface IResponseListener {
    void lmBleConnecting(int state);
    void lmBleConnectionSucceeded(int state);
    void lmBleConnectionFailed(int state);
    void timeOut();
    void saveData(String data);
    void VERSION(byte type, String version);
    void appBind(SystemControlBean systemControlBean);
    void appConnect(SystemControlBean systemControlBean);
    void appRefresh(SystemControlBean systemControlBean);
    void SystemControl(SystemControlBean systemControlBean);
    void stopRealTimeBP(byte result);
    void cleanHistory(byte result);
    void battery(byte type, byte battery);
    void battery_push(byte type, byte battery);
    void clearStepCount(byte result);
    void stepCount(byte[] step);
    void stopQ2(byte result);
    void stopBloodPressure(byte result);
    void GET_ECG(byte[] data);
    void reset(byte[] data);
    void setBlueToolName(byte result);
    void readBlueToolName(byte len, String name);
    void getSerialNum(byte[] serialNum);
    void setSerialNum(byte result);
    void setUserInfo(byte result);
    /**
     * Sex and age arrive as bytes, while weight and height arrive as ints.
     */
    void getUserInfo(byte sex, byte age, int weight, int height);
    void getCollection(byte[] interval);
    void setCollection(byte result);
    void motionCalibration(byte result);
    void BPwaveformData(byte seq, byte number, String waveData);
    /**
     * The int type comes with an undecoded payload, so the implementation parses the bytes per
     * type.
     */
    void onSport(int type, byte[] data);
    void GET_CONTROL_AUDIO_ADPCM(byte type);
    void SET_AUDIO_ADPCM_AUDIO(byte result);
    void TOUCH_AUDIO_FINISH_XUN_FEI();
    /**
     * Each call delivers one audio chunk together with its int id.
     */
    void CONTROL_AUDIO(int audioId, byte[] audio);
    void SET_HID(byte result);
    void GET_HID(byte touch, byte gesture, byte system);
    void GET_HID_CODE(byte[] code);
    /**
     * Passes a type byte with the raw time bytes rather than a decoded time.
     */
    void syncTime(byte type, byte[] time);
    void breathLight(byte result);
}
