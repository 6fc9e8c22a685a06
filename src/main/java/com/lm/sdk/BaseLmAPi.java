package com.lm.sdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.lm.sdk.inter.FileResponseCallback;
import com.lm.sdk.inter.ICollectionListener;
import com.lm.sdk.inter.ICommonListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IGoMoreKeyListener;
import com.lm.sdk.inter.IGoMoreListener;
import com.lm.sdk.inter.IGoMoreUserListener;
import com.lm.sdk.inter.IHardLineListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IKeyDownListener;
import com.lm.sdk.inter.ILaoHuaListener;
import com.lm.sdk.inter.IRealTimePPGListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.library.utils.DateUtils;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.mode.ExerciseConfig;
import com.lm.sdk.mode.GoMoreSleep;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;
import com.lm.sdk.utils.dynamic.BluetoothCommand;
import com.lm.sdk.utils.dynamic.BluetoothCommandParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Base API class for LM SDK, providing common functionality for device communication
 * and command parsing.
 *
 * @see LmAPI
 * @see LmAPILite
 */
public class BaseLmAPi {

    /**
     * Broadcast action sent when a command cannot be sent because no token is available.
     */
    public static final String UNKNOWN_COMMAND = "lm.UNKNOWN_COMMAND";

    // ========== Common Command Identifiers ==========
    /** Common command identifier for real-time PPG data */
    protected static final byte CMD_REAL_PPG = 0x3C;
    /** Common command identifier for application authentication */
    public static final byte CMD_APP_AUTH = (byte)0x81;
    /** Common command identifier for gyroscope data collection */
    protected static final byte CMD_GYRO = 0x40;
    /** Common command identifier for TCP/WiFi configuration */
    protected static final byte CMD_TCP_WIFI = (byte)0xB1;

    // ========== Callback Listeners ==========
    /** Listener for key press events */
    protected static IKeyDownListener iKeyDownListener;
    /** Listener for device collection events */
    protected static ICollectionListener iCollectionListener;
    /** Common listener for general callbacks */
    protected static ICommonListener iCommonListener;
    /** Real-time PPG data listener */
    protected static IRealTimePPGListener iRealTimePPGListener;
    /** GoMore device user management listener */
    protected static IGoMoreUserListener iGoMoreUserListener;
    /** GoMore specific functionality listener */
    protected static IGoMoreListener iGoMoreListener;
    /** GoMore key authentication listener */
    protected static IGoMoreKeyListener iGoMoreKeyListener;
    /** Hardware line management listener */
    protected static IHardLineListener iHardLineListener;
    /** Customize command listener */
    protected static ICustomizeCmdListener iCustomizeCmdListener;
    /** Lao Hua device listener */
    protected static ILaoHuaListener laoHuaListener;
    /** Audio recording listener */
    protected static IAudioListenerLite iAudioListenerLite;
    /** File management response callback */
    protected static FileResponseCallback fileResponseCallback;

    // ========== File Type Constants ==========
    /** Current file type being processed */
    protected static String FILE_TYPE="";

    /** Application context for file operations */
    protected static Application mApplication;

    /** Logging tag for the base API class */
    protected static final String TAG = "";

    /**
     * Handles file-related operations from the device.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific file operation
     * @return Result message indicating success or failure
     */
    protected static String handleFileOperations(byte[] data, int subcmd) {
        Log.d(TAG, String.format("Handling file operation: Subcmd=0x%02X", subcmd));

        switch (subcmd) {
            case 0x10: // File list
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileListReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x11: // Download file
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDataReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x17: // File status
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileState(data[4]);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1B: // File info
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileInfoReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1C: // Download all files progress
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadAllFileProgress(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1D: // Single file download end
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFileDownloadEndReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1A: // Download status
                if (fileResponseCallback != null) {
                    fileResponseCallback.onDownloadStatusReceived(data);
                } else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x18: // Download file completed successfully
                if (fileResponseCallback != null) {
                    if(data[4]==0x2){
                        fileResponseCallback.oneFileDownloadSuccess();
                    }
                }else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1e: // File push: file name
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFilePushFileName(data);
                }else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            case 0x1F: // File push: file data
                if (fileResponseCallback != null) {
                    fileResponseCallback.onFilePushFileData(data);
                }else {
                    Log.w(TAG, "File response callback is null");
                }
                break;
            default:
                String errorMsg = "Unknown file operation subcmd: 0x" +
                        String.format("", subcmd);
                Log.w(TAG, errorMsg);
                return errorMsg;
        }

        return "File operation handled successfully";
    }

    /**
     * Handles collection operations for command 0x38.
     * Processes scheduled startup configurations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleCollection38Operations(byte[] data, int subcmd) {
        switch (subcmd) {
            case 0x05: // Set scheduled startup
                if (iCollectionListener != null) {
                    iCollectionListener.setScheduledStartup(data[4] == 0x01);
                }
                break;
            case 0x06: // Get scheduled startup
                if (iCollectionListener != null) {
                    byte[] startTimeBytes = new byte[4];
                    System.arraycopy(data, 5, startTimeBytes, 0, 4);
                    byte[] endTimeBytes = new byte[4];
                    System.arraycopy(data, 9, endTimeBytes, 0, 4);
                    iCollectionListener.getScheduledStartup(data[4],
                            ConvertUtils.BytesToLong(startTimeBytes),
                            ConvertUtils.BytesToLong(endTimeBytes));
                }
                break;
        }
    }

    /**
     * Handles collection operations for command 0x37.
     * Processes PPG frequency and sensor configurations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleCollection37Operations(byte[] data, int subcmd) {
        switch (subcmd) {
            case 0x15: // Set PPG frequency
                if (iCollectionListener != null) {
                    iCollectionListener.setPPGFrequency(data[4] == 0x01);
                }
                break;
            case 0x16: // Get PPG frequency
                if (iCollectionListener != null) {
                    byte[] valueBytes = new byte[2];
                    System.arraycopy(data, 8, valueBytes, 0, 2);
                    iCollectionListener.getPPGFrequency(ConvertUtils.BytesToInt(valueBytes));
                }
                break;
            case 0x17: // Set gyroscope
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenGyroScope(data[4] == 0x01);
                }
                break;
            case 0x18: // Get gyroscope
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenGyroScope(data[4] == 0x01);
                }
                break;
            case 0x19: // Set acceleration
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenAcceleration(data[4] == 0x01);
                }
                break;
            case 0x1A: // Get acceleration
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenAcceleration(data[4] == 0x01);
                }
                break;
            case 0x1B: // Set temperature
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenTemperature(data[4] == 0x01);
                }
                break;
            case 0x1C: // Get temperature
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenTemperature(data[4] == 0x01);
                }
                break;
            case 0x1D: // Set PPG
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPG(data[4] == 0x01);
                }
                break;
            case 0x1E: // Get PPG
                if (iCollectionListener != null) {
                    iCollectionListener.getOpenPPG(data[4] == 0x01);
                }
                break;
            case 0x1F: // Set PPG RAW data
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPGRAWData(data[4]==0x01);
                }
                break;
            case 0x20: // Get PPG RAW data
                if (iCollectionListener != null) {
                    byte[] valueBytes = new byte[4];
                    System.arraycopy(data, 4, valueBytes, 0, 4);
                    iCollectionListener.getPPGRAWData(ConvertUtils.BytesToInt(valueBytes));
                }
                break;
            case 0x21: // Set PPG automatic collection
                if (iCollectionListener != null) {
                    iCollectionListener.setOpenPPGAutomaticCollection(data[4] == 0x01);
                }
                break;
            case 0x22: // Get PPG automatic collection
                if (iCollectionListener != null) {
                    iCollectionListener.getPPGAutomaticCollection(data[4] == 0x01);
                }
                break;
        }
    }

    /**
     * Handles collection operations for command 0x40.
     * Processes sensor frequency configurations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleCollection40Operations(byte[] data, int subcmd) {
        switch (subcmd) {
            case 0x07: // Set sensor frequency
                if (iCollectionListener != null) {
                    iCollectionListener.setSensorFrequency(data[4] == 0x01);
                }
                break;
            case 0x08: // Get sensor frequency
                if (iCollectionListener != null) {
                    byte[] frequencyBytes = new byte[2];
                    System.arraycopy(data, 4, frequencyBytes, 0, 2);
                    int acceFrequency = ConvertUtils.bytesToUnsignedShortWithBufferLittleEndian(frequencyBytes);
                    byte[] gyroBytes=new byte[2];
                    System.arraycopy(data, 6, gyroBytes, 0, 2);
                    int gyroFrequency=ConvertUtils.bytesToUnsignedShortWithBufferLittleEndian(gyroBytes);
                    iCollectionListener.getSensorFrequency(acceFrequency,gyroFrequency);
                }
                break;
        }
    }

    /**
     * Handles WiFi-related operations for CMD_TCP_WIFI (0xB1).
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleWifiperations(byte[] data, int subcmd) {
        switch (subcmd) {
            case 0x00:
                if (iCommonListener != null) {
                    iCommonListener.error();
                }
                break;
            case 0x01:
                if (iCommonListener != null) {
                    iCommonListener.success();
                }
                break;
        }
    }

    /**
     * Handles GoMore user information operations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleGoMoreUserInfo(byte[] data, int subcmd) {
        switch (subcmd) {
            case 0x23: // Set user physiological information
                if (iGoMoreUserListener != null) {
                    iGoMoreUserListener.setUserInfoResult(data[4] == 0x00);
                }
                break;

            case 0x24: // Get user physiological information
                if (iGoMoreUserListener != null) {
                    int vo2Max = ByteKit.getInstance().parseIntFromBytesSigned(data, 8, 2);

                    iGoMoreUserListener.getUserInfoResult(
                            data[4] & 0xFF,
                            data[5] & 0xFF,
                            data[6] & 0xFF,
                            data[7] & 0xFF,
                            vo2Max,
                            data[10],
                            data[11]
                    );
                }
                break;
        }
    }

    /**
     * Handles GoMore sleep-related operations.
     * Processes sleep staging, data uploads, and sleep summaries.
     *
     * @param data    The raw data packet received from the device
     */
    protected static void handleGoMoreSleepOperations(byte[] data) {
        String dataString = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "" + dataString, "", "command.txt", true);
        byte[] result = new byte[data.length - 4];
        System.arraycopy(data, 4, result, 0, result.length);
        ByteBuffer buffer = ByteBuffer.wrap(result, 0, result.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        short res_type = (short) (buffer.get() & 0xFF);
        if (res_type == 0) { //Overview of the night sleep
            GoMoreSleep goMoreSleep = new GoMoreSleep();
            goMoreSleep.setResType(res_type);
            goMoreSleep.setStartTs(buffer.getInt());
            goMoreSleep.setEndTs(buffer.getInt());
            goMoreSleep.setNumEpochs(buffer.getShort());
            goMoreSleep.setLatency(buffer.getShort());
            goMoreSleep.setWakeTimes(buffer.getShort());
            goMoreSleep.setTotalSleepTime(buffer.getShort());
            goMoreSleep.setWaso(buffer.getShort());
            goMoreSleep.setSleepPeriod(buffer.getShort());
            goMoreSleep.setEfficiency(buffer.getShort());
            goMoreSleep.setWakeRatio(buffer.getShort());
            goMoreSleep.setRemRatio(buffer.getShort());
            goMoreSleep.setLightRatio(buffer.getShort());
            goMoreSleep.setDeepRatio(buffer.getShort());
            goMoreSleep.setWakeNumMinutes(buffer.getShort());
            goMoreSleep.setRemNumMinutes(buffer.getShort());
            goMoreSleep.setLightNumMinutes(buffer.getShort());
            goMoreSleep.setDeepNumMinutes(buffer.getShort());
            goMoreSleep.setScore((short) (buffer.get() & 0xFF));
            goMoreSleep.setType((short) (buffer.get() & 0xFF));
            if (iGoMoreListener != null) {
                iGoMoreListener.overviewOfSleep(goMoreSleep);
            }

        }
        if (res_type == 1) { //Sleep staging data
            GoMoreSleep goMoreSleep = new GoMoreSleep();
            goMoreSleep.setResType(res_type);
            goMoreSleep.setStartTs(buffer.getInt());
            goMoreSleep.setEndTs(buffer.getInt());
            goMoreSleep.setPackNum((short) (buffer.get() & 0xFF));
            goMoreSleep.setPackNo((short) (buffer.get() & 0xFF));
            short stage_num = (short) (buffer.get() & 0xFF);
            goMoreSleep.setStageNum(stage_num);
            short[] stages = new short[stage_num];
            for (int i = 0; i < stage_num; i++) {
                stages[i] = (short) (buffer.get() & 0xFF);
            }
            goMoreSleep.setStages(stages);
            if (iGoMoreListener != null) {
                iGoMoreListener.sleepStaging(goMoreSleep);
            }
        }

        if (res_type == 2) { //No sleep data
            if (iGoMoreListener != null) {
                iGoMoreListener.noSleepData();
            }
        }

        if (res_type == 3) { //The data upload is complete
            if (iGoMoreListener != null) {
                iGoMoreListener.dataUploadFinish();
            }
        }
    }

    /**
     * Handles GoMore key-related operations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleGoMoreKey(byte[] data, int subcmd) {
        String str = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "handleGoMoreKey=" + str, "", "command.txt", true);
        switch (subcmd) {
            case 0x03: // Read GoMore authentication key
                if (iGoMoreKeyListener != null) {
                    iGoMoreKeyListener.getGoMoreAuthorization(data[4] == 0x00,
                            ConvertUtils.bytes2HexString(getGomoreAuthorization(data)));
                }
                break;

            case 0x04: // Set GoMore authentication key
                if (iGoMoreKeyListener != null) {
                    iGoMoreKeyListener.setGoMoreAuthorization(data[4] == 0x00,
                            ConvertUtils.bytes2HexString(getGomoreAuthorization(data)));
                }
                break;

        }
    }

    /**
     * Handles hardware line and exercise-related operations.
     *
     * @param data    The raw data packet received from the device
     * @param subcmd  The sub-command identifying the specific operation
     */
    protected static void handleHardLine(byte[] data, int subcmd) {
        String str = CMDUtils.toHexString(data);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "handleHardLine=" + str, "", "command.txt", true);
        switch (subcmd) {
            case 0x06: // Exercise data acquired
                if (iHardLineListener != null) {
                    byte[] firstLine = new byte[4];
                    System.arraycopy(data, 4, firstLine, 0, 4);
                    long firstLineValue = ConvertUtils.BytesToLong(firstLine);

                    byte[] rawCount = new byte[4];
                    System.arraycopy(data, 8, rawCount, 0, 4);
                    long exerciseRawCount = ConvertUtils.BytesToLong(rawCount);

                    byte[] timer = new byte[4];
                    System.arraycopy(data, 12, timer, 0, 4);
                    long timerValue = ConvertUtils.BytesToLong(timer);

                    String timeString = DateUtils.longToString(timerValue * 1000l, "yyyy-MM-dd HH:mm");

                    iHardLineListener.getResult(firstLineValue, exerciseRawCount, timerValue, timeString, data[16]);
                }
                break;
            case 0x07: // Clear exercise data
                if (iHardLineListener != null) {
                    iHardLineListener.clear(data[4] == 0x00);
                }
                break;
        }
    }

    /**
     * Extracts GoMore authorization bytes from the data packet,
     * reversing the byte order of each 4-byte half.
     *
     * @param data    The raw data packet containing authorization
     * @return Processed authorization bytes
     */
    private static byte[] getGomoreAuthorization(byte[] data) {
        byte[] buffer = new byte[8];
        System.arraycopy(data, 5, buffer, 0, 8);
        byte[] trim = new byte[8];
        for (int i = 0; i < 4; i++) {
            trim[i] = buffer[3 - i];
        }
        for (int i = 0; i < 4; i++) {
            trim[i + 4] = buffer[7 - i];
        }
        return trim;
    }

    /**
     * Handles extended field processing for historical data.
     * Parses and processes additional data fields from historical records.
     *
     * @param dqData          The raw data packet
     * @param realTimeHRV     RR interval bytes
     * @param historyDataBean Historical data bean to update
     */
    protected static void handlerextendedField(byte[] dqData, byte[] realTimeHRV, HistoryDataBean historyDataBean) {
        if (realTimeHRV == null) return;
        // Extended fields follow the 29-byte header and the RR interval bytes
        int baseHeaderSize = 29;
        int heartRateIntervals = realTimeHRV.length;

        int remainingLength = dqData.length - (baseHeaderSize + heartRateIntervals);
        if (remainingLength > 0) {
            byte[] remainingBuffer = new byte[remainingLength];
            System.arraycopy(dqData, baseHeaderSize + heartRateIntervals, remainingBuffer, 0,
                    remainingLength);

            // Use BluetoothCommandParser to process remaining data
            BluetoothCommandParser parser = new BluetoothCommandParser();
            List<BluetoothCommand> commands = parser.parseMultiple(remainingBuffer);

            // Process parsed commands and update HistoryDataBean
            for (BluetoothCommand command : commands) {
                handleParsedCommand(command, historyDataBean);
            }
        }
    }

    /**
     * Handles different types of parsed Bluetooth commands and updates the corresponding data fields in HistoryDataBean.
     *
     * @param command The parsed Bluetooth command
     * @param historyDataBean The history data bean to update
     */
    private static void handleParsedCommand(BluetoothCommand command, HistoryDataBean historyDataBean) {
        List<Object> values = command.getParsedData();

        switch (command.getDataType()) {
            case 1: // Measurement type
                if (!values.isEmpty()) {
                    historyDataBean.setMeasureType((Integer) values.get(0));
                }
                break;
            case 4: // Battery level
                if (!values.isEmpty()) {
                    historyDataBean.setBatteryLevel((Integer) values.get(0));
                }
                break;
            case 5: // Battery voltage
                if (!values.isEmpty()) {
                    historyDataBean.setBatteryVoltage((Integer) values.get(0));
                }
                break;
            case 2: // Steps per unit time
                if (!values.isEmpty()) {
                    historyDataBean.setStepsPerUnitTime((Integer) values.get(0));
                }
                break;
            case 9: // Temperature
                if (!values.isEmpty()) {
                    int[] temperatures = new int[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        temperatures[i] = (Integer) values.get(i);
                    }
                    historyDataBean.setTemperatureData(Arrays.toString(temperatures));
                    Log.d(TAG, "Temperature Data: " + Arrays.toString(temperatures));
                }
                break;
            case 10: // Step rate range
                if (!values.isEmpty()) {
                    historyDataBean.setStepRateMax((Integer) values.get(0));
                    historyDataBean.setStepRateMin((Integer) values.get(1));
                }
                break;
            case 11: // Breathing rate
                if (!values.isEmpty()) {
                    historyDataBean.setBreathingRate((Integer) values.get(0));
                    historyDataBean.setBreathingRateConfidence((Integer) values.get(1));
                }
                break;


            case 3: // Accumulation flag
                if (!values.isEmpty()) {
                    historyDataBean.setAccumulationFlag((Integer) values.get(0));
                }
                break;

            case 12: // Activity status
                if (!values.isEmpty()) {
                    historyDataBean.setActivityStatus((Integer) values.get(0));
                }
                break;
            case 13: // Calories
                if (!values.isEmpty()) {
                    historyDataBean.setTotalCalories((Integer) values.get(0));
                    historyDataBean.setBasalMetabolicCalories((Integer) values.get(1));
                    historyDataBean.setExerciseCalories((Integer) values.get(2));
                }
                break;
            case 14: // Hard ADT
                if (!values.isEmpty()) {
                    historyDataBean.setHardAdt((Integer) values.get(0));
                }
                break;
            case 15: // Blood pressure
                if (!values.isEmpty()) {
                    historyDataBean.setLowBloodPressure((Integer) values.get(0));
                    historyDataBean.setHighBloodPressure((Integer) values.get(1));
                }
                break;
            default:
                Log.d(TAG,
                        "Unknown command type: 0x" + String.format("", command.getDataType()));
                break;
        }
    }

    // Helper method to convert bytes to hex string
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("", b));
        }
        return sb.toString().trim();
    }


    /**
     * Retrieves the list of files stored on the device.
     *
     * @param fileResponseCallback Callback to receive file list events
     */
    public static void GET_FILE_LIST(FileResponseCallback fileResponseCallback) {
        BaseLmAPi.fileResponseCallback = fileResponseCallback;
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, new byte[]{}));
    }

    /**
     * Performs format operation on the device's file system.
     *
     * @param fileResponseCallback Callback to receive file system status
     */
    public static void PERFORM_FORMAT_FILESYSTEM(FileResponseCallback fileResponseCallback) {
        BaseLmAPi.fileResponseCallback = fileResponseCallback;
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, new byte[]{}));
    }

    /**
     * Registers a listener for hardware key press events.
     *
     * @param listener The `IKeyDownListener` implementation to handle key press events.
     */
    public static void KEY_DOWN_LISTENER(IKeyDownListener listener) {
        iKeyDownListener = listener;
    }

    /**
     * Handles hardware key press events received from the device.
     * Notifies registered listeners of key press results.
     *
     * @param dqData    The raw data packet received from the device
     */
    protected static void handlerKeyDown(byte[] dqData) {
        if (dqData[2] == (byte) 0x61) {
            if (iKeyDownListener != null) {
                if (dqData[3] == 0x00) {
                    iKeyDownListener.ringPushKeyDownResult(dqData[4]);
                }
            }
        }
    }

    /**
     * Downloads a file from the device.
     *
     * @param fileName         Name of the file to download
     * @param fileResponseCallback Callback to receive download progress and results
     */
    public static void DOWNLOAD_FILE(byte[] fileName, FileResponseCallback fileResponseCallback) {
        String fileNameStr = new String(fileName, StandardCharsets.UTF_8);
        // Find the last dot index
        int dotIndex = fileNameStr.lastIndexOf(".");
        String nameWithoutExt = fileNameStr.substring(0, dotIndex);
        // Split by underscore
        String[] parts = nameWithoutExt.split("_");
        // Take the last part
        BaseLmAPi.FILE_TYPE = parts[parts.length - 1];
        BaseLmAPi.fileResponseCallback = fileResponseCallback;
        byte[] byte1 = new byte[fileName.length + 1];
        byte1[0] = (byte) 0x11;
        System.arraycopy(fileName, 0, byte1, 1, fileName.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, byte1));
    }

    /**
     * Downloads all files from the device.
     *
     * @param fileResponseCallback Callback to receive download progress and results
     */
    public static void DOWNLOAD_ALL_FILES(FileResponseCallback fileResponseCallback) {
        BaseLmAPi.fileResponseCallback = fileResponseCallback;
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, new byte[]{}));
    }

    /**
     * Retrieves the current state of files on the device.
     *
     * @param fileResponseCallback Callback to receive file state information
     */
    public static void GET_FILE_STATE(FileResponseCallback fileResponseCallback) {
        BaseLmAPi.fileResponseCallback = fileResponseCallback;
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, new byte[]{}));
    }

    /**
     * Deletes a specific file from the device.
     *
     * @param fileNames File name bytes of the file to delete
     */
    public static void DELETE_FILE(byte[] fileNames) {
        byte[] byte1 = new byte[fileNames.length + 1];
        byte1[0] = (byte) 0x12;
        System.arraycopy(fileNames, 0, byte1, 1, fileNames.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, byte1));
    }

    /**
     * Starts an exercise session on the device.
     *
     * @param config Exercise configuration parameters
     */
    public static void START_EXERCISE(ExerciseConfig config){
        SEND_CMD(LmApiDataUtils.buildStartExerciseCommand(config));
    }

    /**
     * Stops the current exercise session on the device.
     */
    public static void STOP_EXERCISE(){
        SEND_CMD(LmApiDataUtils.buildStopExerciseCommand());
    }

    /**
     * Starts or stops audio recording on the device.
     *
     * @param start           true to start recording, false to stop
     * @param totalDuration   Total recording duration
     * @param segmentDuration Duration of each recording segment
     * @param listener        Audio listener to receive recording data
     */
    public static void CMD_START_STOP_RECORDING(boolean start, int totalDuration, int segmentDuration,
                                                IAudioListenerLite listener) {
        iAudioListenerLite = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(0x71, new byte[]{}));
    }

    /**
     * Reads the GoMore authorization key from the device.
     *
     * @param listener   Listener to receive authorization key data
     */
    public static void GET_GOMORE_AUTHORIZATION(IGoMoreKeyListener listener) {
        iGoMoreKeyListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes((byte) 0x81, new byte[]{}));
    }

    /**
     * Sets the GoMore authorization key on the device.
     *
     * @param pKey       The authorization key string to set
     * @param listener   Listener to receive the operation result
     */
    public static void SET_GOMORE_AUTHORIZATION(String pKey, IGoMoreKeyListener listener) {
        iGoMoreKeyListener = listener;
        byte[] byte1 = new byte[65];
        byte1[0] = (byte) 0x04;
        try {
            int index = 1;
            // Copy up to 64 key characters after the sub-command byte
            char[] chars = pKey.toCharArray();
            for (int i = 0, len = Math.min(64, chars.length); i < len; i++, index++) {
                byte1[index] = (byte) chars[i];
            }
            SEND_CMD(BaseLmAPi.convertToBytes(CMD_APP_AUTH, byte1));
        } catch (Exception e) {
            Logger.show("SET_GOMORE_AUTHORIZATION", "" + e.getMessage());
            if (listener != null) {
                listener.getGoMoreAuthorization(false, null);
            }
        }
    }

    /**
     * Enables WiFi functionality on the device.
     *
     * @param listener Common listener to receive operation result
     */
    public static void GET_OPEN_WIFI(ICommonListener listener) {
        iCommonListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_TCP_WIFI, new byte[]{}));
    }

    /**
     * Disables WiFi functionality on the device.
     *
     * @param listener Common listener to receive operation result
     */
    public static void GET_CLOSE_WIFI(ICommonListener listener) {
        iCommonListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_TCP_WIFI, new byte[]{}));
    }

    /**
     * Retrieves exercise data from the hardware line.
     *
     * @param listener Listener to receive exercise data
     */
    public static void GET_HARD_LINE(IHardLineListener listener) {
        iHardLineListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(0x71, new byte[]{}));
    }

    /**
     * Clears all exercise data from the hardware line.
     *
     * @param listener Listener to receive operation result
     */
    public static void CLEAR_HARD_LINE(IHardLineListener listener) {
        iHardLineListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(0x71, new byte[]{}));
    }

    /**
     * Responds to file push request from the device.
     * Indicates whether the app can receive the pushed file.
     *
     * @param res           1 if app can upload, 0 if cannot
     * @param fileNameByte  The file name byte array
     */
    public static void FILE_PUSH_APP_ANSWER(int res, byte[] fileNameByte) {
        byte[] byte1 = new byte[fileNameByte.length + 2];
        byte1[0] = (byte) 0x1E;
        byte1[1] = (byte) res;
        System.arraycopy(fileNameByte, 0, byte1, 2, fileNameByte.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, byte1));
    }

    /**
     * Answers the device's file progress report.
     * @param progress Progress state
     * @param fileNameByte File name bytes
     */
    public static void FILE_PROGRESS_APP_ANSWER(int progress, byte[] fileNameByte){
        byte[] byte1 = new byte[fileNameByte.length + 2];
        byte1[0]=  0x20;
        byte1[1]=(byte) progress;
        System.arraycopy(fileNameByte, 0, byte1, 2, fileNameByte.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, byte1));
    }


    /**
     * Uploads the history data to the server, then retrieves the current step count
     * and passes it to the provided callback.
     *
     * @param isLmapi       True if using lmapi module
     * @param address         The mac address of the device
     * @param iWebStepResult Callback to receive step count results
     */
    public static void GET_CURRENT_STEP_FROM_SERVER(boolean isLmapi, String address, IWebStepResult iWebStepResult) {
        final boolean[] alreadyGetStep = {false};
        if (isLmapi) {
            LmAPI.READ_HISTORY_UPDATE_TO_SERVER((byte) 0x00, 0, address, new IHistoryListener() {
                @Override
                public void success() {

                }

                @Override
                public void progress(double progress, HistoryDataBean dataBean) {

                }

                @Override
                public void noNewDataAvailable() {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void error(int errorCode) {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

            }, new IWebHistoryResult() {
                @Override
                public void updateHistoryFinish() {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void serviceError(String errorMsg) {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }
            });
        } else {
            LmAPILite.READ_HISTORY_UPDATE_TO_SERVER((byte) 0x00, 0, address, new IHistoryListenerLite() {
                @Override
                public void success() {

                }

                @Override
                public void progress(double progress, HistoryDataBean dataBean) {

                }

                @Override
                public void noNewDataAvailable() {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void error(int errorCode) {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }

                }

                @Override
                public void clearHistory() {

                }
            }, new IWebHistoryResult() {
                @Override
                public void updateHistoryFinish() {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }
                }

                @Override
                public void serviceError(String errorMsg) {
                    if (alreadyGetStep[0] == true) {

                    } else {
                        getSteps(iWebStepResult);
                        alreadyGetStep[0] = true;
                    }

                }
            });
        }

    }

    /**
     * Helper method to retrieve current step count from logical API.
     *
     * @param iWebStepResult Callback to receive step count results
     */
    private static void getSteps(IWebStepResult iWebStepResult) {

        LogicalApi.getCurrentSteps(iWebStepResult);
    }

    /**
     * Sets the LaoHua device mode.
     *
     * @param listenerLite Listener to receive operation result
     */
    public static void SET_LAOHUA_MODEL(ILaoHuaListener listenerLite) {
        laoHuaListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes((byte) 0xF2, new byte[]{}));
    }

    // ========== Collection Settings Methods ==========

    /**
     * Sets the scheduled collection time and parameters on the device.
     *
     * @param collectionMode    Collection mode
     * @param startTimestamp    Scheduled collection start time
     * @param endTimestamp      Scheduled collection end time
     * @param listenerLite      Listener to receive operation result
     */
    public static void SET_SCHEDULED_STARTUP(int collectionMode, long startTimestamp, long endTimestamp,
                                             ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] startTimestampBytes = ConvertUtils.longTo4Bytes(startTimestamp);
        byte[] endTimestampBytes = ConvertUtils.longTo4Bytes(endTimestamp);
        byte[] cmdContent = new byte[10];
        cmdContent[0] = 0x05;
        cmdContent[1] = (byte) collectionMode;
        System.arraycopy(startTimestampBytes, 0, cmdContent, 2, startTimestampBytes.length);
        System.arraycopy(endTimestampBytes, 0, cmdContent, 2 + startTimestampBytes.length, endTimestampBytes.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x38, cmdContent));
    }

    /**
     * Gets the scheduled collection time and parameters from the device.
     *
     * @param listenerLite Listener to receive scheduled startup configuration
     */
    public static void GET_SCHEDULED_STARTUP(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x38, new byte[]{}));
    }

    /**
     * Sets the PPG continuous collection frequency on the device.
     *
     * @param frequency     PPG frequency
     * @param listenerLite  Listener to receive operation result
     */
    public static void SET_PPG_FREQUENCY(int frequency, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;

        byte[] byte1 = new byte[7];
        byte1[0] = 0x15;

        // Int to 2 bytes
        byte[] duration = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(25);
        System.arraycopy(duration, 0, byte1, 1, duration.length);

        // Int to 2 bytes
        byte[] peakDuration = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(25);
        System.arraycopy(peakDuration, 0, byte1, duration.length + 1, peakDuration.length);

        // Int to 2 bytes
        byte[] freqBytes = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(frequency);
        System.arraycopy(freqBytes, 0, byte1, duration.length + 1 + peakDuration.length, freqBytes.length);

        SEND_CMD(BaseLmAPi.convertToBytes(0x37, byte1));
    }

    /**
     * Gets the PPG continuous collection configuration from the device.
     *
     * @param listenerLite Listener to receive PPG frequency configuration
     */
    public static void GET_PPG_FREQUENCY(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Sets the collection frequencies for accelerometer and gyroscope.
     *
     * @param accFrequency   Accelerometer collection frequency in Hz
     * @param gyroFrequency  Gyroscope collection frequency in Hz
     * @param listenerLite   Listener to receive operation result
     */
    public static void SET_SENSOR_FREQUENCY(int accFrequency, int gyroFrequency, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] byte1 = new byte[5];
        byte1[0] = 0x07;

        // Int to 2 bytes
        byte[] duration = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(accFrequency);
        System.arraycopy(duration, 0, byte1, 1, duration.length);

        // Int to 2 bytes
        byte[] peakDuration = ConvertUtils.unsignedShortToBytesWithBufferLittleEndian(gyroFrequency);
        System.arraycopy(peakDuration, 0, byte1, duration.length + 1, peakDuration.length);

        SEND_CMD(BaseLmAPi.convertToBytes(CMD_GYRO, byte1));
    }

    /**
     * Gets the accelerometer and gyroscope collection frequency configuration.
     *
     * @param listenerLite Listener to receive sensor frequency configuration
     */
    public static void GET_SENSOR_FREQUENCY(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_GYRO, new byte[]{}));
    }

    /**
     * Enables or disables gyroscope collection on the device.
     *
     * @param gyroscopeScope 0x00 to disable collection, 0x01 to enable it
     * @param listenerLite   Listener to receive operation result
     */
    public static void SET_OPEN_GYROSCOPE(int gyroscopeScope, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] cmdContent = {0x17, (byte) gyroscopeScope};
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Gets the gyroscope collection configuration.
     *
     * @param listenerLite Listener to receive gyroscope configuration
     */
    public static void GET_OPEN_GYROSCOPE(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Enables or disables acceleration data collection on the device.
     *
     * @param accelerationScope 0x00 to disable collection, 0x01 to enable it
     * @param listenerLite      Listener to receive operation result
     */
    public static void SET_OPEN_ACCELERATION(int accelerationScope, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] cmdContent = {0x19, (byte) accelerationScope};
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Gets the acceleration data collection configuration.
     *
     * @param listenerLite Listener to receive acceleration configuration
     */
    public static void GET_OPEN_ACCELERATION(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Sets the temperature collection interval on the device.
     *
     * @param intervals       Temperature collection setting
     * @param listenerLite    Listener to receive operation result
     */
    public static void SET_OPEN_TEMPERATURE(int intervals,ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] cmdContent = {0x1B,(byte)intervals};
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Gets the temperature collection configuration.
     *
     * @param listenerLite Listener to receive temperature configuration
     */
    public static void GET_OPEN_TEMPERATURE(ICollectionListener listenerLite){
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    // ========== PPG Settings Methods ==========

    /**
     * Enables or disables PPG collection on the device.
     *
     * @param enabled 1 to enable, 0 to disable
     * @param listenerLite Listener to receive operation result
     */
    public static void SET_OPEN_PPG(int enabled, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] cmdContent = new byte[2];
        cmdContent[0] = 0x1D; // Command identifier
        cmdContent[1] = (byte) enabled; // 1 if enabled, 0 if disabled
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Reads the PPG collection configuration from the device.
     *
     * @param listenerLite Listener to receive PPG configuration
     */
    public static void GET_OPEN_PPG(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Sets the PPG raw data collection time on the device.
     *
     * @param timestamp Collection time
     * @param listenerLite Listener to receive operation result
     */
    public static void SET_OPEN_PPGRAWDATA(long timestamp, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] rawDataTime = ConvertUtils.longTo4Bytes(timestamp);
        byte[] cmdContent = new byte[5];
        cmdContent[0] = 0x1F;
        System.arraycopy(rawDataTime, 0, cmdContent, 1, rawDataTime.length);
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Retrieves PPG raw data from the device.
     *
     * @param listenerLite Listener to receive PPG raw data
     */
    public static void GET_PPG_RAWDATA(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Sets the PPG automatic collection on the device.
     *
     * @param frequency Automatic collection setting
     * @param listenerLite Listener to receive operation result
     */
    public static void SET_OPEN_PPGAUTOMATICCOLLECTION(int frequency, ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        byte[] byte1 = new byte[2];
        byte1[0] = 0x21;
        byte1[1] = (byte) frequency;
        SEND_CMD(convertToBytes(0x37, byte1));
    }

    /**
     * Gets the PPG automatic collection configuration from the device.
     *
     * @param listenerLite Listener to receive frequency configuration
     */
    public static void GET_PPG_AUTOMATICCOLLECTION(ICollectionListener listenerLite) {
        iCollectionListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Requests GoMore sleep data from the device.
     *
     * @param listenerLite Listener to receive sleep data
     */
    public static void GET_GOMORE_SLEEP(IGoMoreListener listenerLite) {
        iGoMoreListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x36, new byte[]{}));

    }

    /**
     * Sets the GoMore user information on the device.
     *
     * @param age                  User's age
     * @param gender               User's gender
     * @param height               Height
     * @param weight               Weight
     * @param maxHeartRate          Maximum heart rate
     * @param normalHeartRate       Normal heart rate
     * @param maximalOxygenUptake   Maximal oxygen uptake (VO2max)
     * @param listenerLite          Listener to receive operation result
     */
    public static void SET_GOMORE_USER(int age, int gender, int height, int weight,
                                       int maxHeartRate, int normalHeartRate, int maximalOxygenUptake,
                                       IGoMoreUserListener listenerLite) {
        iGoMoreUserListener = listenerLite;
        byte[] cmdContent = new byte[9];
        int index = 0;
        cmdContent[index++] = 0x23;
        cmdContent[index++] = (byte) (age & 0xFF);
        cmdContent[index++] = (byte) (gender & 0xFF);
        cmdContent[index++] = (byte) (Math.max(height, 0x64) & 0xFF);
        cmdContent[index++] = (byte) (weight & 0xFF);
        byte[] vo2 = ConvertUtils.intToTwoByteArray(maxHeartRate);
        System.arraycopy(vo2, 0, cmdContent, index, 2);
        index += 2;
        cmdContent[index++] = (byte) (normalHeartRate);
        cmdContent[index++] = (byte) (maximalOxygenUptake);
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, cmdContent));
    }

    /**
     * Retrieves GoMore user information from the device.
     *
     * @param listenerLite Listener to receive user information
     */
    public static void GET_GOMORE_USERINFO(IGoMoreUserListener listenerLite) {
        iGoMoreUserListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes(0x37, new byte[]{}));
    }

    /**
     * Sets the GoMore linear vibration parameters.
     *
     * @param mode          Linear motor vibration mode
     * @param dutyCycle   Linear motor duty cycle
     * @param shock        Number of linear motor vibrations
     * @param interval      Linear motor vibration interval
     */
    public static void SET_GOMORE_LINEAR(int mode, int dutyCycle, int shock, int interval) {
        byte[] cmdContent = new byte[7];
        int index = 0;
        cmdContent[index++] = 0x31;
        cmdContent[index++] = (byte) (mode & 0xFF);
        byte[] vo2 = ConvertUtils.intToTwoByteArray(dutyCycle);
        System.arraycopy(vo2, 0, cmdContent, index, 2);
        index += 2;
        cmdContent[index++] = (byte) (shock);
        vo2 = ConvertUtils.intToTwoByteArray(interval);
        System.arraycopy(vo2, 0, cmdContent, index, 2);
        SEND_CMD(BaseLmAPi.convertToBytes(0xF2, cmdContent));
    }

    // ========== Real-time PPG Methods ==========

    /**
     * Starts real-time PPG data collection from the device.
     *
     * @param time           Measurement time
     * @param frequency      Sampling frequency
     * @param openGreenLed   Green light setting
     * @param openInfraredLed Infrared light setting
     * @param openRedLed     Red light setting
     * @param powerOutput    Progress setting
     * @param algorithm      Waveform setting
     * @param listener       Listener to receive PPG data
     */
    public static void START_REAL_TIME_PPG(int time, int frequency, int openGreenLed, int openInfraredLed,
                                           int openRedLed, int powerOutput, int algorithm,
                                           IRealTimePPGListener listener) {
        iRealTimePPGListener = listener;
        SEND_CMD(BaseLmAPi.convertToBytes(CMD_REAL_PPG, new byte[]{0x00, (byte) time, (byte) frequency, (byte) openGreenLed,
                (byte) openInfraredLed, (byte) openRedLed, (byte) powerOutput, (byte) algorithm}));
    }

    /**
     * Processes real-time PPG data received from the device.
     *
     * @param data The raw data packet received from the device
     */
    protected static void handlerRealPPG(byte[] data) {
        if (data[2] == CMD_REAL_PPG && iRealTimePPGListener != null) {
            switch (data[3]) {
                case 0x01: // Current time
                    byte[] timeBytes = new byte[8];
                    System.arraycopy(data, 4, timeBytes, 0, 8);
                    iRealTimePPGListener.time(ConvertUtils.BytesToLong(timeBytes), data[12]);
                    break;
                case 0x02: // PPG waveform data
                    int channel = data[4];
                    int sampleRate = data[5];
                    byte[] rawData = new byte[158];
                    System.arraycopy(data, 6, rawData, 0, rawData.length);
                    List<String[]> ppgData = LmApiDataUtils.fileContentQingHua(rawData);
                    iRealTimePPGListener.waveformData(channel, sampleRate, ppgData);
                    break;
                case 0x03:
                    // Continuous RRI sequence
                    int size = data[4] * 4;
                    byte[] allRRI = new byte[size];
                    System.arraycopy(data, 5, allRRI, 0, allRRI.length);
                    iRealTimePPGListener.RRIData(data[4], allRRI);
                    break;
                case 0x05:
                    byte[] buffer = new byte[2];
                    System.arraycopy(data, 7, buffer, 0, 2);
                    int rri = ConvertUtils.BytesToInt(buffer);
                    iRealTimePPGListener.result(data[4], data[5], data[6], rri);
                    break;
                case (byte) 0xFF:
                    iRealTimePPGListener.progress(data[4]);
                    break;

            }
        }
    }

    /**
     * Stops real-time PPG data collection on the device.
     */
    public static void STOP_REAL_TIME_PPG() {
        SEND_CMD(convertToBytes(CMD_REAL_PPG, new byte[]{}));
    }

    /**
     * Stops blood pressure measurement on the device.
     */
    public static void STOP_BLOOD_PRESSURE_M() {
        SEND_CMD(convertToBytes((byte) 0x3B, new byte[]{}));
    }

    /**
     * Handles LaoHua result data received from the device
     * and reports it to the registered listener.
     *
     * @param dqData The raw data packet received from the device
     */
    protected static void handlerLaoHua(byte[] dqData) {
        if (dqData[3] == 0x42) {
            if (laoHuaListener != null) {
                byte[] close = new byte[2];
                System.arraycopy(dqData, 4, close, 0, 2);
                int fz = ConvertUtils.BytesToInt(close);
                byte[] openTime = new byte[4];
                System.arraycopy(dqData, 6, openTime, 0, 4);
                long startTime = ConvertUtils.fourBytesToLongLittleEndian(openTime);
                byte[] closeOperation = new byte[4];
                System.arraycopy(dqData, 10, closeOperation, 0, 4);
                long closeTime = ConvertUtils.fourBytesToLongLittleEndian(closeOperation);
                byte zkl = dqData[14];
                byte[] scrollTime = new byte[2];
                System.arraycopy(dqData, 15, scrollTime, 0, 2);
                int fz2 = ConvertUtils.BytesToInt(scrollTime);
                byte[] gTime = new byte[4];
                System.arraycopy(dqData, 17, gTime, 0, 4);
                long fzTime = ConvertUtils.fourBytesToLongLittleEndian(gTime);
                laoHuaListener.laoHuaResult(fz, startTime, closeTime, zkl, fz2, fzTime);
            }
        }

    }


    /**
     * Sends a command to the device.
     *
     * @param cmdContent The command content wrapped in a byte array
     */
    public static void SEND_CMD(byte[] cmdContent) {
        String dataString = CMDUtils.toHexString(cmdContent);
        ImageSaverUtil.saveImageToInternalStorage(mApplication, "" + dataString, "", "command.txt", true);
        Logger.show("BLEService", "" + dataString);
        if (!BLEUtils.isGetToken()) {
            mApplication.sendBroadcast(new Intent(BaseLmAPi.UNKNOWN_COMMAND));
        } else {
            BLEService.sendCmd(cmdContent);
        }
    }

    /**
     * Converts a command type and content into a complete byte array for transmission.
     * The first byte is 0x00, the second a random sequence number, the third the
     * command type, followed by the content.
     *
     * @param type         Command type constant
     * @param cmdContent   The content of the command
     * @return Complete command byte array
     */
    public static byte[] convertToBytes(int type, byte[] cmdContent) {
        byte[] dataBuffer = new byte[cmdContent.length + 3];
        dataBuffer[0] = 0x00;
        dataBuffer[1] = (byte) new Random().nextInt(254);
        dataBuffer[2] = (byte) type;
        System.arraycopy(cmdContent, 0, dataBuffer, 3, cmdContent.length);
        return dataBuffer;
    }

    /**
     * Retrieves the Lao Hua device mode.
     *
     * @param listenerLite Listener to receive device mode
     */
    public static void GET_LAOHUA_MODEL(ILaoHuaListener listenerLite) {
        laoHuaListener = listenerLite;
        SEND_CMD(BaseLmAPi.convertToBytes((byte) 0xF2, new byte[]{}));
    }
}
