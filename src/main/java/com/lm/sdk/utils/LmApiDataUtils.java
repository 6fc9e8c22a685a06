/*
 * Decodes device data packets into text lines, PCM audio or row arrays, and builds byte commands
 * that start and stop an exercise. fileContentType and fileContentAudioType read the same header:
 * a pack count at offset 9, a sequence number at offset 13 and a content length at offset 17. They
 * then copy the payload from offset 21 and pass it to a decoder chosen by dataType. Each text
 * decoder cuts the payload into fixed-size little-endian records and writes one CRLF-terminated
 * line per record, silently dropping trailing bytes shorter than a record. The two list decoders
 * first read an 8-byte timestamp and put it on every row.
 */
package com.lm.sdk.utils;

import android.util.Log;

import com.lm.sdk.AdPcmTool;
import com.lm.sdk.mode.ExerciseConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LmApiDataUtils {
    private static final String TAG = "LmApiDataUtils";

    /**
     * f needs at least 21 bytes, or an arraycopy throws before the length check runs. The result
     * is "" when the length field is negative, when it exceeds the bytes after offset 21, or when
     * dataType is outside 1 to 7. For example, a 33-byte f whose length field is 12 copies bytes
     * 21 through 32.
     */
    public static String fileContentType(byte[] f, int dataType) {
        String data = "";

        byte[] packnumByte = new byte[4];
        System.arraycopy(f, 9, packnumByte, 0, 4);
        int packnum = DataCovertUtils.byteArray2LittleInt(packnumByte);

        byte[] packseqnumByte = new byte[4];
        System.arraycopy(f, 13, packseqnumByte, 0, 4);
        int packseq = DataCovertUtils.byteArray2LittleInt(packseqnumByte);

        byte[] contentLengthByte = new byte[4];
        System.arraycopy(f, 17, contentLengthByte, 0, 4);
        int contentLength = DataCovertUtils.byteArray2LittleInt(contentLengthByte);
        // Checking the declared length against the bytes actually present stops the payload copy
        // from running past the end of f.
        if (contentLength < 0 || contentLength > f.length - 21) {
            return data;
        }

        byte[] contentByte = new byte[contentLength];
        System.arraycopy(f, 21, contentByte, 0, contentLength);

        switch (dataType) {
            case 1:
                data = fileContent1Type(contentByte, packnum, packseq);
                break;
            case 2:
                data = fileContent2Type(contentByte, packnum, packseq);
                break;
            case 3:
                data = fileContent3Type(contentByte, packnum, packseq);
                break;
            case 4:
                data = fileContent4Type(contentByte, packnum, packseq);
                break;
            case 5:
                data = fileContent5Type(contentByte, packnum, packseq);
                break;
            case 6:
                data = fileContent6Type(contentByte, packnum, packseq);
                break;
            case 7:
                data = fileContent7Type(contentByte, packnum, packseq);
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Uses the same header layout as fileContentType. Type 8 decodes ADPCM, type 9 returns the
     * copied payload unchanged, and any other type returns an empty array.
     */
    public static byte[] fileContentAudioType(byte[] f, int dataType) {
        byte[] data = new byte[0];

        byte[] packnumByte = new byte[4];
        System.arraycopy(f, 9, packnumByte, 0, 4);
        int packnum = DataCovertUtils.byteArray2LittleInt(packnumByte);

        byte[] packseqnumByte = new byte[4];
        System.arraycopy(f, 13, packseqnumByte, 0, 4);
        int packseq = DataCovertUtils.byteArray2LittleInt(packseqnumByte);

        byte[] contentLengthByte = new byte[4];
        System.arraycopy(f, 17, contentLengthByte, 0, 4);
        int contentLength = DataCovertUtils.byteArray2LittleInt(contentLengthByte);
        if (contentLength < 0 || contentLength > f.length - 21) {
            return data;
        }

        byte[] contentByte = new byte[contentLength];
        System.arraycopy(f, 21, contentByte, 0, contentLength);

        switch (dataType) {
            case 8:
                data = fileContent8Type(contentByte);
                break;
            case 9:
                data = contentByte;
                break;
        }
        return data;
    }

    //三轴加速度计
    private static String fileContent1Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // Each record holds three signed shorts in 6 bytes. A 20-byte payload therefore yields 3
        // lines, and its last 2 bytes are ignored.
        for (int i = 0; i < contentByte.length / 6; i++) {
            // wrap with an offset sets the position to i*6, so the getShort calls read this
            // record. Java evaluates the concatenation left to right, so the read order matches
            // the labels.
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 6, 6);
            // A new buffer defaults to big-endian, so every wrapped record needs the order set
            // again.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";accX:" + buffer.getShort() + ";accY:" + buffer.getShort() + ";accZ:" + buffer.getShort() + "\r\n";
        }
        return data;
    }

    //6轴：加速度计 + 陀螺仪
    private static String fileContent2Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // A 12-byte record holds three accelerometer shorts followed by three gyroscope shorts.
        for (int i = 0; i < contentByte.length / 12; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 12, 12);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";accX:" + buffer.getShort() + ";accY:" + buffer.getShort() + ";accZ:" + buffer.getShort()
                    + ";groX:" + buffer.getShort() + ";groY:" + buffer.getShort() + ";groZ:" + buffer.getShort() + "\r\n";
        }
        return data;
    }

    //血氧饱和度
    private static String fileContent3Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";

        // A 14-byte record holds two ints (8 bytes) and then three shorts (6 bytes).
        for (int i = 0; i < contentByte.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + buffer.getInt() + ";red:" + buffer.getInt()
                    + ";accX:" + buffer.getShort() + ";accY:" + buffer.getShort() + ";accZ:" + buffer.getShort() + "\r\n";
        }
        return data;
    }

    private static String fileContent4Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // Each 4-byte record is one signed int.
        for (int i = 0; i < contentByte.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";green:" + buffer.getInt() + "\r\n";
        }
        return data;
    }

    private static String fileContent5Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // Same layout as type 4, but the value is labelled ired.
        for (int i = 0; i < contentByte.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + buffer.getInt() + "\r\n";
        }
        return data;
    }

    private static String fileContent6Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // An 8-byte record holds the temp int first and then the ired int.
        for (int i = 0; i < contentByte.length / 8; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 8, 8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";temp:" + buffer.getInt() + ";ired:" + buffer.getInt() + "\r\n";
        }
        return data;
    }

    public static String fileContent7Type(byte[] contentByte, int packnum, int packseq) {
        String data = "";
        // A 22-byte record holds four ints (16 bytes) and then three shorts (6 bytes).
        for (int i = 0; i < contentByte.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(contentByte, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            data = data + "packnum:" + packnum + ";packseq:" + packseq + ";ired:" + buffer.getInt() + ";red:" + buffer.getInt() + ";green:" + buffer.getInt() + ";temp:" + buffer.getInt()
                    + ";accX:" + buffer.getShort() + ";accY:" + buffer.getShort() + ";accZ:" + buffer.getShort() + "\r\n";
        }
        return data;
    }

    //音频ADPCM  数据解码为PCM
    public static byte[] fileContent8Type(byte[] contentByte) {

        // A new AdPcmTool is created on each call, and the decoding happens in native code through
        // JNI.
        return new AdPcmTool().adpcmToPcmFromJNI(contentByte);

    }

    /**
     * The first 8 bytes become the start time through bytesToTimestampSmall, so input shorter than
     * 8 bytes throws. Each row holds 13 strings, with the formatted start time at index 0 followed
     * by the record's fields in read order.
     */
    public static List<String[]> fileContentQingHua(byte[] contentByte) {
        //获取时间
        byte[] timeByte = new byte[8];
        System.arraycopy(contentByte, 0, timeByte, 0, 8);
        Date date = bytesToTimestampSmall(timeByte);
        // SimpleDateFormat formats in the device's default time zone, so the same bytes can give
        // different strings on different devices.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = dateFormat.format(date);
        //数据
        byte[] data = new byte[contentByte.length - 8];
        System.arraycopy(contentByte, 8, data, 0, data.length);
        List<String[]> dataList = new ArrayList<>();
        // A 30-byte record holds three ints (12 bytes) and nine shorts (18 bytes).
        for (int i = 0; i < data.length / 30; i++) {
            String[] dataAll = new String[13];
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 30, 30);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            String ird = buffer.getInt() + "";
            String red = buffer.getInt() + "";
            String gsen = buffer.getInt() + "";
            String accX = buffer.getShort() + "";
            String accY = buffer.getShort() + "";
            String accZ = buffer.getShort() + "";
            String gsX = buffer.getShort() + "";
            String gsY = buffer.getShort() + "";
            String gsZ = buffer.getShort() + "";
            // The last three shorts are masked to read as unsigned, so bytes FF FF give 65535
            // rather than -1.
            String pressHight = (buffer.getShort() & 0xFFFF) + "";
            String pressLow = (buffer.getShort() & 0xFFFF) + "";
            String bp = (buffer.getShort() & 0xFFFF) + "";
            dataAll[0] = startTime;
            dataAll[1] = ird;
            dataAll[2] = red;
            dataAll[3] = gsen;
            dataAll[4] = accX;
            dataAll[5] = accY;
            dataAll[6] = accZ;
            dataAll[7] = gsX;
            dataAll[8] = gsY;
            dataAll[9] = gsZ;
            dataAll[10] = pressHight;
            dataAll[11] = pressLow;
            dataAll[12] = bp;
            dataList.add(dataAll);
        }
        return dataList;
    }

    /**
     * Same framing as fileContentQingHua, but the time comes from bytesToTimestamp. Each 12-byte
     * record holds three ints, which become a 4-string row that starts with the time.
     */
    public static List<String[]> fileContentType9(byte[] contentByte) {
        //获取时间
        byte[] timeByte = new byte[8];
        System.arraycopy(contentByte, 0, timeByte, 0, 8);
        Date date = bytesToTimestamp(timeByte);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = dateFormat.format(date);
        //数据
        byte[] data = new byte[contentByte.length - 8];
        System.arraycopy(contentByte, 8, data, 0, data.length);
        List<String[]> dataList = new ArrayList<>();
        for (int i = 0; i < data.length / 12; i++) {
            String[] dataAll = new String[4];
            dataAll[0] = startTime;
            ByteBuffer buffer = ByteBuffer.wrap(data, i * 12, 12);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            String gsen = buffer.getInt() + "";
            String accX = buffer.getInt() + "";
            String accY = buffer.getInt() + "";
            dataAll[1] = gsen;
            dataAll[2] = accX;
            dataAll[3] = accY;
            dataList.add(dataAll);


        }
        return dataList;
    }

    /**
     * 将8字节数组转换为Date对象
     * 适用于可能是秒或毫秒单位的时间戳
     *
     * @param bytes 存储时间戳的8字节数组（按小端序处理，适用于低位在前的情况）
     * @return 对应的Date对象
     */
    public static Date bytesToTimestampSmall(byte[] bytes) {
        // Bytes are read low byte first. A value below 100,000,000,000 counts as seconds and is
        // multiplied by 1000, so 1,700,000,000 becomes 1,700,000,000,000 ms. Larger values are
        // kept as milliseconds. A value with the top bit set is negative, so it also takes the
        // seconds branch.
        if (bytes.length != 8) {
            throw new IllegalArgumentException("字节数组长度必须为8");
        }

        // 使用小端序解析
        long timestamp = (bytes[0] & 0xFFL) |
                ((bytes[1] & 0xFFL) << 8) |
                ((bytes[2] & 0xFFL) << 16) |
                ((bytes[3] & 0xFFL) << 24) |
                ((bytes[4] & 0xFFL) << 32) |
                ((bytes[5] & 0xFFL) << 40) |
                ((bytes[6] & 0xFFL) << 48) |
                ((bytes[7] & 0xFFL) << 56);

        // These traces go to standard output, not to Log, and they print on every call.
        System.out.println("解析出的原始值: " + timestamp);
        System.out.println("十六进制: 0x" + Long.toHexString(timestamp));

        // 判断单位并转换为毫秒
        if (timestamp < 100000000000L) { // 小于一千亿，按秒处理
            // 秒转毫秒
            long seconds = timestamp;
            timestamp *= 1000L;
            System.out.println("按秒解析: " + seconds + "秒 = " + timestamp + "毫秒");
        } else {
            // 已经是毫秒
            System.out.println("按毫秒解析: " + timestamp + "毫秒");
        }

        return new Date(timestamp);
    }

    /**
     * 将8字节数组转换为Date对象
     * 假设字节数组存储的是Unix时间戳（整数值）
     *
     * @param bytes 存储时间戳的8字节数组
     * @return 对应的Date对象
     */
    public static Date bytesToTimestamp(byte[] bytes) {
        // The cutoff here is 2^31, not the one in bytesToTimestampSmall. So 5,000,000,000 is read
        // as milliseconds here but as seconds there.
        if (bytes.length != 8) {
            throw new IllegalArgumentException("字节数组长度必须为8");
        }

        long timestamp;

        // 按小端序解析
        timestamp = ((long) (bytes[7] & 0xFF) << 56) |
                ((long) (bytes[6] & 0xFF) << 48) |
                ((long) (bytes[5] & 0xFF) << 40) |
                ((long) (bytes[4] & 0xFF) << 32) |
                ((long) (bytes[3] & 0xFF) << 24) |
                ((long) (bytes[2] & 0xFF) << 16) |
                ((long) (bytes[1] & 0xFF) << 8) |
                (bytes[0] & 0xFF);

        // 判断时间戳是秒级还是毫秒级
        // 如果大于2147483648L，则认为是毫秒级
        if (timestamp > 2147483648L) {
            return new Date(timestamp);
        } else {
            // 秒级时间戳需要乘以1000转换为毫秒
            return new Date(timestamp * 1000L);
        }
    }

    /**
     * Builds 14 bytes: a 4-byte header, action byte 1, a zero byte, then totalDuration at offset 6
     * and segmentTime at offset 10, each as 4 low-first bytes. For example, a totalDuration of 300
     * becomes 2C 01 00 00. A null config throws.
     */
    public static byte[] buildStartExerciseCommand(ExerciseConfig config) {
        byte[] command = new byte[14];

        // 头部：包头为 0x00 0x44 0x38 0x01
        command[0] = 0x00;
        command[1] = 0x44;
        command[2] = 0x38;
        command[3] = 0x01;

        // 动作命令：0x01表示开始运动
        command[4] = 0x01;
        // 固定为0
        command[5] = 0x00;

        // 总时长（秒），小端序
        command[6] = (byte) (config.totalDuration & 0xFF);         // 低字节
        command[7] = (byte) ((config.totalDuration >> 8) & 0xFF);
        command[8] = (byte) ((config.totalDuration >> 16) & 0xFF);
        command[9] = (byte) ((config.totalDuration >> 24) & 0xFF); // 高字节

        // 设置每个运动段的持续时间
        command[10] = (byte) (config.segmentTime & 0xFF);         // 低字节
        command[11] = (byte) ((config.segmentTime >> 8) & 0xFF);
        command[12] = (byte) ((config.segmentTime >> 16) & 0xFF);
        command[13] = (byte) ((config.segmentTime >> 24) & 0xFF); // 高字节

        // The logged mode is the literal 1 and does not come from config.
        Log.d(TAG, String.format("构建开始运动命令: 运动模式=%d, 总时长=%ds, 每段时长=%ds",
                1, config.totalDuration, config.segmentTime));

        return command;
    }

    public static byte[] buildStopExerciseCommand() {
        Log.d(TAG, "构建停止运动命令");
        // The stop command is just the header with action byte 3, without the zero byte or any
        // duration fields.
        return new byte[]{0x00, 0x44, 0x38, 0x03};
    }


}
