/*
 * Holds one decoded frame: its type code, the frame bytes and the values the parser pulls out of
 * them, which are appended one at a time through addParsedValue. BluetoothCommandParser sets count
 * to the frame's length byte, so count is not the size of parsedData.
 */
package com.lm.sdk.utils.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙命令 - 保存数据类型、原始字节数据及解析后的数值
 * Bluetooth Command - holds data type, raw bytes and parsed values
 */
public class BluetoothCommand {
    private int dataType;           // 数据类型
    private byte[] rawData;         // 原始字节数据
    /**
     * Values are appended in frame order, and the parser adds one Integer per decoded byte or
     * 16-bit field.
     */
    private List<Object> parsedData;// 解析后的数据（支持多种类型）
    private int count;              // 数据项数量

    public BluetoothCommand(int dataType, byte[] rawData) {
        this.parsedData = new ArrayList<>();
        this.dataType = dataType;
        this.rawData = rawData;
    }

    // ========== Getters ==========
    public int getDataType() { return dataType; }
    public byte[] getRawData() { return rawData; }
    public List<Object> getParsedData() { return parsedData; }
    public int getCount() { return count; }

    // ========== Setters ==========
    public void setCount(int count) { this.count = count; }
    public void addParsedValue(Object value) { this.parsedData.add(value); }

    @Override
    public String toString() {
        // dataType prints as two uppercase hex digits, so 9 appears as 0x09.
        return "BluetoothCommand{" +
                "dataType=0x" + String.format("%02X", dataType) +
                ", count=" + count +
                ", parsedData=" + parsedData +
                '}';
    }
}
