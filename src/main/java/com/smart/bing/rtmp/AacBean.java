/*
 * Holds one AAC-encoded byte array and its timestamp, which AudioEncoder.encodePcmToAac fills from
 * the encoder's presentationTimeUs.
 */
package com.smart.bing.rtmp;

public class AacBean {

    private byte[] accDatas;//压缩成acc的byte数组
    private long timestamp;

    public byte[] getAccDatas() {
        return accDatas;
    }

    public void setAccDatas(byte[] accDatas) {
        this.accDatas = accDatas;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
