/*
 * Opens a TCP connection on a background thread, then reads the socket on a second thread and
 * reassembles the byte stream into framed packets. Incoming bytes collect in buffer, and
 * processData scans for a header and reads a little-endian length 17 bytes after it. Each complete
 * frame of length + 21 bytes is emitted, and any partial tail is kept for the next read. All
 * callbacks are posted to the Android main thread, and disconnect runs when the stream ends or
 * reading fails.
 */
package com.smart.bing.utils.tcp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

public class SimpleTcpPcmClient {
    private String serverIp;
    private int serverPort;
    private Socket socket;
    private InputStream inputStream;
    private boolean isConnected = false;
    private TcpCallback callback;

    // 协议常量
    private static final byte HEADER_FIRST_BYTE = 0x00;
    private static final byte HEADER_THIRD_BYTE = 0x36;
    private static final int HEADER_LENGTH = 4;
    // 长度字段之前的固定部分长度
    private static final int FIXED_PART_LENGTH = 17;
    /**
     * Carries bytes across reads: it holds whatever follows the last complete frame until more
     * data arrives.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public interface TcpCallback {
        void onConnected();
        void onDisconnected();
        void onError(String error);
        void onDataReceived(byte[] completePacket); // 回调完整的数据包
    }

    public SimpleTcpPcmClient(String ip, int port, TcpCallback callback) {
        this.serverIp = ip;
        this.serverPort = port;
        this.callback = callback;
    }

    public void connect() {
        if (isConnected) {
            return;
        }

        // isConnected becomes true only after the socket opens, so the early return above applies
        // to established connections.
        new Thread(() -> {
            try {
                socket = new Socket(serverIp, serverPort);
                inputStream = socket.getInputStream();
                isConnected = true;

                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onConnected();
                    }
                });

                startReceiving();

            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onError("连接失败: " + e.getMessage());
                    }
                });
            }
        }).start();
    }

    private void startReceiving() {
        new Thread(() -> {
            byte[] receiveBuffer = new byte[1024];
            int bytesRead;
            try {
                // A read of -1 means the server closed the stream; the loop also stops once
                // disconnect clears isConnected.
                while (isConnected && (bytesRead = inputStream.read(receiveBuffer)) != -1) {
                    if (bytesRead > 0) {
                        processData(receiveBuffer, bytesRead);
                    }
                }
            } catch (Exception e) {
                if (isConnected) { // 只有在正常连接状态下出错才报告
                    runOnUiThread(() -> {
                        if (callback != null) {
                            callback.onError("接收错误: " + e.getMessage());
                        }
                    });
                }
            } finally {
                // Runs on every exit path, so onDisconnected is posted whether the stream ended or
                // reading threw.
                disconnect();
            }
        }).start();
    }

    /**
     * 数据处理流程
     */
    private void processData(byte[] newData, int length) {
        // 1. 将新数据写入缓冲区
        buffer.write(newData, 0, length);
        byte[] bufferData = buffer.toByteArray();

        int processedBytes = 0;

        // 2. 循环处理缓冲区中的数据，提取完整帧
        while (processedBytes < bufferData.length) {
            // 2.1 寻找帧头 (00 xx 36)
            int headerIndex = findHeader(bufferData, processedBytes);
            if (headerIndex == -1) {
                // 找不到帧头，停止处理
                if (processedBytes == 0) {
                    // 一点没处理，可能是首次处理或全是无效数据，重置缓冲区以防过大
                    buffer.reset();
                }
                break;
            }

            // 2.2 检查是否有足够的数据读取帧长度字段 (4字节)
            if (bufferData.length - headerIndex < FIXED_PART_LENGTH + 4) {
                // 数据不足，等待更多数据
                break;
            }

            // 2.3 读取数据长度 (4字节小端)
            int packetLength = byteArrayToIntLittleEndian(bufferData, headerIndex + FIXED_PART_LENGTH);
            // A length with its top bit set reads as negative; the upper bound keeps packetLength
            // + 21 from overflowing int.
            if (packetLength < 0 || packetLength > Integer.MAX_VALUE - (FIXED_PART_LENGTH + 4)) {
                // 长度字段无效，跳过该位置继续寻找帧头
                processedBytes = headerIndex + 1;
                continue;
            }

            // 2.4 检查整个帧的数据是否完整
            int frameTotalLength = packetLength + 21; // 17(固定部分) + 4(长度字段) + Data
            // For example, length bytes 0A 00 00 00 give 10, so 31 bytes are needed from
            // headerIndex before the frame is cut.
            if (bufferData.length - headerIndex < frameTotalLength) {
                // 帧数据不完整，等待更多数据
                break;
            }

            // 2.5 数据完整，提取并回调完整帧
            byte[] completePacket = new byte[frameTotalLength];
            System.arraycopy(bufferData, headerIndex, completePacket, 0, frameTotalLength);

            // 在UI线程回调
            byte[] finalCompletePacket = completePacket;
            // Each frame is copied into its own array, so resetting or rewriting buffer does not
            // touch what the callback receives.
            runOnUiThread(() -> {
                if (callback != null) {
                    callback.onDataReceived(finalCompletePacket);
                }
            });

            // 2.6 更新已处理字节数
            processedBytes = headerIndex + frameTotalLength;
        }

        // 3. 将缓冲区中未处理的剩余数据保存起来
        if (processedBytes > 0) {
            // Bytes before each header that were skipped as noise are dropped together with the
            // frames already emitted.
            byte[] remaining = new byte[bufferData.length - processedBytes];
            System.arraycopy(bufferData, processedBytes, remaining, 0, remaining.length);
            buffer.reset();
            if (remaining.length > 0) {
                buffer.write(remaining, 0, remaining.length);
            }
        }
    }

    /**
     * 寻找帧头 (00 xx 36)
     * @return 帧头的起始位置，未找到返回 -1
     */
    private int findHeader(byte[] data, int start) {
        // The bound stops four bytes before the end, so a header matches only when at least four
        // bytes are present from i; byte i + 1 is not checked.
        for (int i = start; i <= data.length - HEADER_LENGTH; i++) {
            if (data[i] == HEADER_FIRST_BYTE && data[i + 2] == HEADER_THIRD_BYTE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将4字节数组（小端序）转换为int数值
     */
    private int byteArrayToIntLittleEndian(byte[] data, int offset) {
        int value = 0;
        // Masking with 0xFF prevents sign extension; bytes 10 00 00 00 yield 16.
        value |= (data[offset] & 0xFF);
        value |= ((data[offset + 1] & 0xFF) << 8);
        value |= ((data[offset + 2] & 0xFF) << 16);
        value |= ((data[offset + 3] & 0xFF) << 24);
        return value;
    }

    private void runOnUiThread(Runnable runnable) {
        // Posted runnables run later on the main looper, so callbacks arrive asynchronously but in
        // posting order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void disconnect() {
        isConnected = false;
        try {
            if (inputStream != null) inputStream.close();
            if (socket != null) socket.close();
            if (buffer != null) buffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        runOnUiThread(() -> {
            if (callback != null) {
                callback.onDisconnected();
            }
        });
    }

    public boolean isConnected() {
        // Also checks the socket itself, so a closed socket reads as disconnected even while the
        // flag is still true.
        return isConnected && socket != null && !socket.isClosed();
    }
}
