/*
 * Holds one packet's payload and its position in its file's sequence; isLastPacket treats a
 * currentPacket at or past totalPackets as the final one.
 */
package com.smart.bing.utils.tcp;

// 包装类
public class TcpPacket {
    public byte[] data;
    public int currentPacket;
    public int totalPackets;
    public String fileName;

    public TcpPacket(byte[] data, int currentPacket, int totalPackets, String fileName) {
        this.data = data;
        this.currentPacket = currentPacket;
        this.totalPackets = totalPackets;
        this.fileName = fileName;
    }

    public boolean isLastPacket() {
        return currentPacket >= totalPackets;
    }
}
