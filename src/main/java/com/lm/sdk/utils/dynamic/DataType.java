/*
 * Lists the type codes a frame may carry. Each constant has its code byte, a payload size in bytes
 * (-1 for the variable-length temperature list) and a text description. BluetoothCommandParser
 * maps a frame's type byte to a constant with fromValue and chooses its decoder from that
 * constant.
 */
package com.lm.sdk.utils.dynamic;

public enum DataType {
    TYPE_01(0x01, 1, "Uint8_t"),
    TYPE_02(0x02, 2, "Uint16_t"),
    TYPE_03(0x03, 1, "Uint8_t"),
    TYPE_04(0x04, 1, "Uint8_t"),
    TYPE_05(0x05, 2, "Uint16_t"),
    TYPE_06(0x06, 1, "Uint8_t"),
    TYPE_07(0x07, 1, "Uint8_t"),
    TYPE_08(0x08, 1, "Uint8_t"),
    TYPE_09(0x09, -1, "Uint16_t*N + 1"), // -1表示可变长度
    TYPE_0A(0x0A, 2, "Uint8_t*2"),
    TYPE_0B(0x0B, 2, "Uint8_t*2"),
    TYPE_0C(0x0C, 1, "Uint8_t"),
    TYPE_0D(0x0D, 6, "Uint16_t*3"), // 需要6个字节 (2*3)
    TYPE_0E(0x0E, 2, "Uint16_t"),
    TYPE_0F(0x0F, 2, "Uint8_t*2");

    private final int value;
    private final int length;
    private final String description;

    DataType(int value, int length, String description) {
        this.value = value;
        this.length = length;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public int getLength() {
        return length;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Searches all constants in declaration order, and an unknown code returns null, which the
     * parser treats as a failed frame.
     */
    public static DataType fromValue(int value) {
        for (DataType type : DataType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null; // 未知类型
    }
}
