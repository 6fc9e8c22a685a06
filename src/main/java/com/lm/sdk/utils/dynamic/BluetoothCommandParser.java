/*
 * Splits a buffer of back-to-back frames laid out as [length][type][payload], where the length
 * byte counts the bytes after itself, and turns each frame into a BluetoothCommand. parseMultiple
 * walks the buffer and cuts out each frame. parseSingleCommand looks up the type in DataType, and
 * parseDataByType passes the payload to a decoder that appends unsigned values to the command. A
 * frame that fails to decode is logged and dropped, and the walk moves on. The class keeps no
 * field besides the log tag, so separate calls share no state.
 */
package com.lm.sdk.utils.dynamic;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙命令解析类
 * Bluetooth Command Parser
 */
public class BluetoothCommandParser {

    private static final String TAG = "BluetoothCommandParser";


    /**
     * 解析多条连续的命令数据
     *
     * @param data 包含多条命令的字节数据
     * @return 解析后的命令列表
     */
    public List<BluetoothCommand> parseMultiple(byte[] data) {
        List<BluetoothCommand> commands = new ArrayList<>();

        int position = 0;  // 当前解析位置
        int loopCount = 0; // 限制解析的命令条数

        // Worked example: 02 01 05 03 02 10 00 gives a three-byte type 0x01 frame holding 5. It
        // then gives a four-byte type 0x02 frame holding little-endian 0x0010 = 16, and the walk
        // ends at position 7.
        while (position < data.length) {
            // 检查是否还有足够的数据读取下一条命令的长度字节
            if (position + 1 > data.length) {
                Log.e(TAG, "Incomplete command header at position " + position);
                break;
            }

            // 读取当前命令的数据包长度
            int declaredLength = data[position] & 0xFF;  // 转换为无符号整数
            Log.d("parseMultiple", String.format("Position %d: declaredLength=%d (0x%02X)",
                    position, declaredLength, declaredLength));

            // 验证长度的合理性
            if (declaredLength == 0) {
                Log.w(TAG, "Zero length command at position " + position + ", skipping");
                break;
            }

            // 长度无效时跳过该字节
            if (declaredLength < 1) {
                Log.e(TAG, "Invalid command length: " + declaredLength + " at position " + position);
                position += 1;  // 跳过这个无效字节
                continue;
            }

            // 命令总长度 = 长度字节(1) + 声明长度(数据长度)
            int totalCommandLength = 1 + declaredLength;

            // 检查实际数据是否足够
            if (position + totalCommandLength > data.length) {
                // 尝试读取实际可用的数据
                int availableLength = data.length - position;
                // A truncated last frame is not rejected. It is cut at the end of the buffer and
                // still decoded, so length byte 05 with only three bytes left yields a three-byte
                // frame with a one-byte payload.
                Log.d("parseMultiple", String.format("Adjusting totalCommandLength to %d due to data limit", availableLength));
                totalCommandLength = availableLength;
            }

            // 检查是否还有足够的数据读取命令类型字节
            if (position + 1 >= data.length) {
                // Reached when only the length byte remains, because the type byte would lie past
                // the end.
                Log.e(TAG, "Incomplete command, cannot read type at position " + position);
                break;
            }

            // 读取命令类型
            int commandType = data[position + 1] & 0xFF;
            Log.d("parseMultiple", "Command type: 0x" + String.format("%02X", commandType));

            // 提取当前命令的数据（包括长度字节）
            byte[] commandData = Arrays.copyOfRange(data, position, position + totalCommandLength);
            // The copy keeps the length byte at index 0, because parseSingleCommand and every
            // decoder start reading the payload at index 2.
            Log.d("parseMultiple", String.format("Extracted command data (%d bytes): %s",
                    commandData.length, bytesToHex(commandData)));

            // 解析单条命令并添加到列表
            BluetoothCommand command = parseSingleCommand(commandData);
            // A null result is dropped, but the position still advances by the frame length, so
            // one bad frame does not stop the frames after it.
            if (command != null) {
                commands.add(command);
                Log.d("parseMultiple", "Successfully parsed command type 0x" +
                        String.format("%02X", commandType));
            } else {
                Log.e(TAG, "Failed to parse command at position " + position);
            }

            // 移动到下一个命令的位置
            position += totalCommandLength;
            Log.d("parseMultiple", String.format("Moving from position %d to %d",
                    position - totalCommandLength, position));

            // 超过 20 条命令时停止
            loopCount++;
            // The counter includes dropped frames, so each call examines at most 21 frames and
            // ignores anything after them.
            if (loopCount > 20) {
                Log.e(TAG, "Too many commands, breaking loop");
                break;
            }
        }

        return commands;
    }

    /**
     * 解析单条蓝牙命令
     *
     * @param commandData 单条命令的数据，格式：[长度][类型][数据]
     * @return 解析后的BluetoothCommand对象
     */
    private BluetoothCommand parseSingleCommand(byte[] commandData) {
        // Two bytes are the minimum to hold the length and the type, and a shorter slice gives
        // null.
        if (commandData == null || commandData.length < 2) {
            Log.e(TAG, "Invalid command data: null or too short");
            return null;
        }

        // 解析长度和类型
        // commandData格式：[长度][类型][数据...]
        int length = commandData[0] & 0xFF;
        int dataTypeValue = commandData[1] & 0xFF;

        // 获取数据类型枚举
        DataType dataType = DataType.fromValue(dataTypeValue);
        // A type code absent from DataType makes the whole frame fail.
        if (dataType == null) {
            Log.e(TAG, "Unknown data type: 0x" + String.format("%02X", dataTypeValue));
            return null;
        }

        // 数据块内容（不包括长度和类型字节）
        int contentLength = commandData.length - 2;
        if (contentLength < 0) {
            contentLength = 0;
        }

        // 创建BluetoothCommand对象
        BluetoothCommand command = new BluetoothCommand(dataTypeValue, commandData);
        // count receives the declared length byte, not the number of decoded values, so for a
        // truncated frame it can exceed the bytes actually present.
        command.setCount(length);

        // 根据数据类型解析数据
        if (!parseDataByType(command, dataType, commandData, contentLength)) {
            Log.e(TAG, "Failed to parse data for type: " + dataType);
            return null;
        }

        return command;
    }




    /**
     * 根据数据类型解析具体的数据内容
     *
     * @param command 命令对象
     * @param dataType 数据类型
     * @param fullData 完整命令数据（包括长度和类型字节）
     * @param contentLength 内容长度（不包括长度和类型字节）
     * @return 是否解析成功
     */
    private boolean parseDataByType(BluetoothCommand command, DataType dataType,
                                    byte[] fullData, int contentLength) {
        // Any exception from a decoder becomes a false result, which makes parseSingleCommand
        // return null.
        try {
            switch (dataType) {
                case TYPE_01: // Uint8_t
                case TYPE_03: // Uint8_t
                case TYPE_04: // Uint8_t
                case TYPE_06: // Uint8_t
                case TYPE_07: // Uint8_t
                case TYPE_08: // Uint8_t
                case TYPE_0C: // Uint8_t
                    // Single-byte types keep every payload byte as its own value, not only the
                    // first.
                    return parseFixedLength(command, fullData, 2, contentLength);

                case TYPE_02: // Uint16_t
                case TYPE_05: // Uint16_t
                case TYPE_0E: // Uint16_t
                    // Only the first two payload bytes are read, and any extra bytes are ignored.
                    return parseUint16(command, fullData, 2, contentLength);

                case TYPE_09: // Uint16_t*N
                    return parseTemperatureData(command, fullData, 2, contentLength);

                case TYPE_0A: // Uint8_t*2
                case TYPE_0B: // Uint8_t*2
                case TYPE_0F: // Uint8_t*2
                    // Exactly two bytes are taken, and a payload shorter than two bytes fails the
                    // frame.
                    return parseUint8Array(command, fullData, 2, contentLength, 2);

                case TYPE_0D: // Uint16_t*3
                    return parseUint16Array(command, fullData, 2, contentLength, 3);

                default:
                    Log.w(TAG, "Unhandled data type: " + dataType);
                    // 默认按长度解析
                    return parseFixedLength(command, fullData, 2, contentLength);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing data for type " + dataType + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * 解析固定长度的数据
     */
    private boolean parseFixedLength(BluetoothCommand command, byte[] data, int offset, int length) {
        // An empty payload succeeds with no values added.
        if (length <= 0) return true;

        if (data.length < offset + length) {
            Log.e(TAG, "Data too short for fixed length parsing");
            return false;
        }

        // Each byte is masked to 0..255, so 0xFF is stored as 255 instead of -1.
        for (int i = offset; i < offset + length && i < data.length; i++) {
            command.addParsedValue(data[i] & 0xFF);
        }

        return true;
    }

    /**
     * 解析 Uint16_t 数据（小端序）
     */
    private boolean parseUint16(BluetoothCommand command, byte[] data, int offset, int length) {
        if (length < 2) {
            Log.e(TAG, "Data too short for Uint16 parsing, dataLength=" + length);
            return false;
        }

        // 小端序解析
        int value = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
        // Little-endian order means payload 34 12 gives 0x1234 = 4660.
        command.addParsedValue(value);

        return true;
    }

    /**
     * 解析温度数据（Uint16_t*N + 1）
     */
    private boolean parseTemperatureData(BluetoothCommand command, byte[] data, int offset, int length) {
        // Three bytes is the smallest payload that holds the count byte and one value.
        if (length < 3) { // 至少要有头字节 + 一个温度值
            Log.e(TAG, "Data too short for temperature data parsing, dataLength=" + length);
            return false;
        }

        // 第一个字节是温度数量
        int temperatureCount = data[offset] & 0xFF;

        // 数据不足时按实际可用的温度值数量解析
        if (length < temperatureCount * 2 + 1) {
            // The declared count is lowered to what fits. Payload 03 64 00 C8 claims three values
            // but has only four bytes, so (4 - 1) / 2 = 1 value, 100, is decoded.
            temperatureCount = (length - 1) / 2;
        }

        // 从第二个字节开始解析温度数据（小端序）
        int dataStart = offset + 1;
        // A count byte of zero with enough payload decodes nothing and still succeeds.
        for (int i = 0; i < temperatureCount; i++) {
            int byteOffset = dataStart + (i * 2);

            // 检查是否越界
            if (byteOffset + 1 >= data.length) {
                Log.e(TAG, "Data out of bounds at offset: " + byteOffset);
                break;
            }

            // 小端序：低字节在前，高字节在后
            int lowByte = data[byteOffset] & 0xFF;
            int highByte = data[byteOffset + 1] & 0xFF;
            // Values are stored as raw unsigned 16-bit readings, and no scaling is applied here.
            int temperatureValue = lowByte | (highByte << 8);

            // 调试信息
            Log.d("parseTemperatureData", String.format("Temperature[%d]: bytes=[0x%02X, 0x%02X], value=%d (0x%04X)",
                    i, lowByte, highByte, temperatureValue, temperatureValue));

            command.addParsedValue(temperatureValue);
        }

        return true;
    }

    /**
     * 解析 Uint8_t 数组
     */
    private boolean parseUint8Array(BluetoothCommand command, byte[] data, int offset,
                                    int length, int expectedCount) {
        // Bytes beyond expectedCount are ignored, so a payload of three bytes still yields two
        // values.
        if (length < expectedCount) {
            Log.e(TAG, String.format("Data too short for Uint8_t*%d parsing, dataLength=%d",
                    expectedCount, length));
            return false;
        }

        for (int i = 0; i < expectedCount && i < length; i++) {
            if (offset + i < data.length) {
                int value = data[offset + i] & 0xFF;
                command.addParsedValue(value);
                Log.d("parseUint8Array", String.format("Uint8[%d]: value=%d (0x%02X)", i, value, value));
            }
        }

        return true;
    }

    /**
     * 解析 Uint16_t 数组（小端序）
     */
    private boolean parseUint16Array(BluetoothCommand command, byte[] data, int offset,
                                     int length, int expectedCount) {
        // 每个 Uint16_t 占 2 个字节
        int requiredLength = expectedCount * 2;

        // Three values need six payload bytes, so a five-byte payload fails the frame.
        if (length < requiredLength) {
            Log.e(TAG, String.format("Data too short for Uint16_t*%d parsing, required=%d, actual=%d",
                    expectedCount, requiredLength, length));
            return false;
        }

        for (int i = 0; i < expectedCount; i++) {
            int byteOffset = offset + (i * 2);

            // 检查是否越界
            if (byteOffset + 1 >= data.length) {
                Log.e(TAG, "Data out of bounds at offset: " + byteOffset);
                break;
            }

            // 小端序：低字节在前，高字节在后
            int lowByte = data[byteOffset] & 0xFF;
            int highByte = data[byteOffset + 1] & 0xFF;
            int value = lowByte | (highByte << 8);

            // 调试信息
            Log.d("parseUint16Array", String.format("Uint16[%d]: bytes=[0x%02X, 0x%02X], value=%d (0x%04X)",
                    i, lowByte, highByte, value, value));

            // Payload 01 00 02 00 03 00 yields the values 1, 2 and 3.
            command.addParsedValue(value);
        }

        return true;
    }

    /**
     * 将字节数组转换为十六进制字符串（用于调试）
     */
    private String bytesToHex(byte[] bytes) {
        // Each byte prints as two uppercase hex digits separated by spaces, with the trailing
        // space trimmed, as in 02 01 05.
        if (bytes == null) return "null";

        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format("%02X ", b));
        }
        return result.toString().trim();
    }
}
