/*
 * Acts as the static command-and-response layer for a connected Bluetooth device. Request methods
 * store a caller's listener in a static field and then pass a command code and payload bytes to
 * the inherited convertToBytes and SEND_CMD. Incoming frames arrive as local broadcasts and go to
 * setIBLEResponseListener, which picks a handler by the byte at index 2 and then by the sub-type
 * at index 3. It calls either the IResponseListener given to addWLSCmdListener or the listener
 * stored by the last matching request. init must run first. History frames are queued in dataDeque
 * and drained on the main thread in batches of up to 200 every two seconds; each batch is saved to
 * the database, folded into a per-day summary and, when a mac is set, queued for upload.
 */
package com.lm.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lm.sdk.greenDao.DayLastBeanDao;
import com.lm.sdk.inter.I6axisListener;
import com.lm.sdk.inter.IBloodPressureAPPListener;
import com.lm.sdk.inter.IBloodPressureListener;
import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IECGListener;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IPWTTListener;
import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IRealTimePPGBpListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.IShiMiListener;
import com.lm.sdk.inter.ITempListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.DayLastBean;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.BitOperator;
import com.lm.sdk.utils.ByteKit;
import com.lm.sdk.utils.CMDUtils;
import com.lm.library.utils.ConvertUtils;
import com.lm.sdk.utils.DataCovertUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.sdk.utils.LmApiDataUtils;
import com.lm.sdk.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every field and method is static, so all callers share one set of listeners and one history
 * queue. Methods used here but not declared in this class, such as SEND_CMD, convertToBytes and
 * the handle... helpers, are inherited.
 */
public class LmAPI extends BaseLmAPi {

    /**
     * Command identifiers. The dispatcher compares result[2] of each incoming frame against them,
     * and request methods pass them to convertToBytes. Values above 0x7F need a (byte) cast, so
     * they compare as negative bytes; for example (byte) 0x91 is -111 and (byte) 0xF2 is -14.
     */
    private static final byte CMD_VOICE_ERROR = -1;

    private static final byte CMD_TEMP_RESULT = 0x34;

    //获取电量
    private static final byte CMD_GET_BATTERY = 0x12;

    private static final byte CMD_SOFT_VERSION = 0x11;

    //获取计步
    private static final byte CMD_STEP_COUNTING = 0x35;
    private static final byte PWTT = 0x33;

    //获取心率血氧
    private static final byte CMD_GET_HEART_Q2 = 0x32;

    private static final byte CMD_GET_HEART_ROTA = 0x31;
    private static final byte CMD_PPG_SHOUSHI = 0x3D;

    //获取历史数据
    private static final byte CMD_GET_UN_HISTORY = 0x36;
    private static final byte CMD_SYNC_TIME = 0x10;

    private static final byte CMD_SETTING_NUMBER = 0x19;

    private static final byte CMD_BREATH_LIGHT = (byte) 0x91;

    private static final byte ALARM_CLOCK = (byte) 0x87;

    private static final byte CMD_RGB_RESULT = 0x27;

    private static final byte CMD_SPORT_TYPE = 0x38;

    private static final byte CMD_REALTIME_BP = 0x3A;

    //血压数据
    private static final byte CMD_BLOOD_PRESSURE_M = 0x3B;

    private static final byte CMD_APP = (byte) 0xA0;

    private static final byte CMD_BLOOD_PRESSURE_APP = 0x3E;

    private static final byte CMD_BLOOD_PRESSURE = (byte) 0xF2;

    private static final byte SENSORS_6AXIS = 0x40;

    private static final byte CMD_LIGHT_STATUS_NEW = 0x1F;

    private static final byte CMD_LIGHT_ERROR_ALERT = 0x2E;

    public static final byte CMD_AUDIO = 0x71;

    public static final byte CMD_HID = (byte) 0x85;

    private static final byte SHIMI = 0x43;

    public static final byte STAR_ECG = 0x04;

    private static final byte CMD_SYSTEM_CONTROL = 0x37;

    private static final byte CMD_UPDATE_START = 0x14;
    private static final byte CMD_UPDATE_NEXT = 0x16;
    /**
     * Set only by STAR_ELEC. ECG frames are passed to it only when it is non-null.
     */
    private static IECGListener iecgListener;
    /**
     * Set by init. isInit and sendBroadcast test it to tell whether the SDK has been initialised.
     */
    private static Application application;
    /**
     * Stays null until init runs, so addWLSCmdListener, removeWLSCmdListener and
     * clearWLSCmdListener must only be called after init.
     */
    private static LocalBroadcastManager localBroadcastManager;

    /**
     * Each HashMap holds one receiver per Context, and add and remove always update both maps
     * together. A second add with the same Context overwrites the stored reference while the
     * earlier receiver stays registered, so each add should be paired with a remove.
     */
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleStare = new HashMap<>();

    /**
     * The Application is stored both here and in BaseLmAPi before the other modules are
     * initialised. DataApi must be ready before any history batch is drained, because the drain
     * task writes to its database.
     */
    public static void init(Application mApplication) {
        application = mApplication;
        BaseLmAPi.mApplication = mApplication;
        localBroadcastManager = LocalBroadcastManager.getInstance(mApplication);
        OtaApi.init(mApplication);
        DataApi.instance.init(application);
        LmLibrary.init(application);
    }

    /**
     * Tests only that init has stored an Application; it does not check the other modules.
     */
    public static boolean isInit() {
        return application != null;
    }

    /**
     * Each listener field holds the last listener given to the matching request method, and
     * responses of that kind go to it. When a handler calls a listener that is still null, the
     * exception is caught by the catch block at the end of setIBLEResponseListener and only
     * printed.
     */
    private static IBloodPressureListener iBloodPressureListener;
    private static IAlarmClockListenerLite iAlarmClockListenerLite;
    private static IPWTTListener ipwttListener;
    private static IRateTestListenerLite iRateTestListenerLite;

    //是否打印日志,开发过程中设置为true，正式使用需设置为false。
    public static boolean isShowLog = false;

    public static String needHardconnection = "NeedHardconnection";

    public static void setDebug(boolean debug) {
        isShowLog = debug;
    }

    /**
     * Registers two receivers with the local broadcast manager for the given Context. One carries
     * data frames and timeouts to ibleResponse; the other maps connection-state codes to the
     * connecting, succeeded and failed callbacks.
     */
    public static void addWLSCmdListener(Context context, final IResponseListener ibleResponse) {
        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());

        // Data frames are decoded by setIBLEResponseListener, so all command callbacks run on the
        // thread that delivers local broadcasts.
        BroadcastReceiver broadcastReceiver_cmd = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // The action is matched case-insensitively. A timeout calls only timeOut; any
                    // other action on this receiver is treated as a data frame read from the
                    // byte-array extra.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {
                        ibleResponse.timeOut();
                    } else {
                        byte[] resultBytes = intent.getByteArrayExtra("com.nokelock.y.ble_data_byte");
                        setIBLEResponseListener(resultBytes, ibleResponse);
                    }
                }
            }
        };
        // A single filter carries both the data action and the timeout action, so one receiver
        // serves both.
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(broadcastReceiver_cmd, intentFilter);
        broadcastReceiverMap_cmd.put(context, broadcastReceiver_cmd);

        BroadcastReceiver broadcastReceiver_bleStare = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // When the extra is absent the default 0 is used. 0 and any value above 11
                    // match no case and trigger no callback.
                    int state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    switch (state) {
                        // States 1 to 6 mean connecting, 7 means connected and 8 to 11 mean
                        // failed. For example, state 9 calls lmBleConnectionFailed(9).
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ibleResponse.lmBleConnecting(state);
                            break;
                        case 7:
                            ibleResponse.lmBleConnectionSucceeded(state);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            ibleResponse.lmBleConnectionFailed(state);
                            break;
                    }
                }
            }
        };
        // Only the connection-state-change action reaches this receiver.
        localBroadcastManager.registerReceiver(broadcastReceiver_bleStare, new IntentFilter("com.nokelock.y.ble_connect_state_change"));
        broadcastReceiverMap_bleStare.put(context, broadcastReceiver_bleStare);
    }

    /**
     * Unregisters and forgets both receivers stored for this Context. A Context that was never
     * added looks up null entries from both maps.
     */
    public static void removeWLSCmdListener(Context context) {
        Logger.show("#############", "removeWLSCmdListener" + context.getClass().getSimpleName());
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        broadcastReceiverMap_cmd.remove(context);
        broadcastReceiverMap_bleStare.remove(context);
    }

    /**
     * Walks only the keys of the command map and uses the same key to fetch from the state map.
     * This works because add and remove always keep the two maps' keys identical. Both maps are
     * cleared after the loop rather than during it, so the iterator is never invalidated.
     */
    public static void clearWLSCmdListener() {
        Iterator<Context> iterator = broadcastReceiverMap_cmd.keySet().iterator();
        while (iterator.hasNext()) {
            Context context = iterator.next();
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        }
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleStare.clear();
    }

    /**
     * When init has not run, the intent is silently dropped.
     */
    public static void sendBroadcast(Intent intent) {
        if (application != null && localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Receives error codes from the self-test reply handled under CMD_BLOOD_PRESSURE with sub-type
     * 24.
     */
    private static IOneTestListenerLite iOneTestListenerLite;

    /**
     * Returns without storing the listener or sending anything unless BLEUtils reports that a
     * token has been obtained.
     */
    public static void ONE_KEY_TEST(IOneTestListenerLite iOneTestListenerLite) {
        if (!BLEUtils.isGetToken()) {
            return;
        }
        LmAPI.iOneTestListenerLite = iOneTestListenerLite;
        Logger.show("BLEService", "===一键自检===ONE_KEY_TEST");
        // 242 is the int form of 0xF2, the same code as CMD_BLOOD_PRESSURE. The reply reaches
        // oneTestErrorCode only when both iRateTestListenerLite and ifdListener are null, because
        // those branches are checked first.
        SEND_CMD(convertToBytes(242, new byte[]{}));

    }

    /**
     * Central decoder for one incoming frame. result[2] is the command, result[3] is usually the
     * sub-type, and payload fields start at result[4]. Any exception thrown while decoding,
     * including index errors from a short frame or a null listener, is caught at the end and only
     * printed, so the remaining callbacks for that frame are skipped.
     */
    private static void setIBLEResponseListener(byte[] result, IResponseListener ibleResponse) {
        try {
            String cmd = CMDUtils.toHexString(result);
            Logger.show("BLEService", "" + cmd);
            // A frame whose hex text is empty returns before saveData, so it is neither stored nor
            // decoded.
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            // Every non-empty frame reaches saveData, including frames later taken by the one-shot
            // custom listener.
            ibleResponse.saveData(cmd);
            // The listener set by CUSTOMIZE_CMD is one-shot. It takes the next frame of any kind
            // and is then cleared, and that frame skips all normal decoding below.
            if (iCustomizeCmdListener != null) {
                iCustomizeCmdListener.cmdData(cmd);
                iCustomizeCmdListener = null;
                return;
            }
            // These inherited handlers see every remaining frame before the switch, whatever its
            // command byte.
            handlerRealPPG(result);
            handlerKeyDown(result);

            // Frames whose command byte matches no case are ignored here, apart from the handlers
            // called just above.
            switch (result[2]) {
                case CMD_SOFT_VERSION:
                    // The version string is decoded from the 10 bytes at offsets 4 to 13 using the
                    // platform default charset, because no charset is given.
                    byte versionType = result[3];
                    byte[] versionBytes = new byte[10];
                    System.arraycopy(result, 4, versionBytes, 0, 10);
                    String version = new String(versionBytes);
                    ibleResponse.VERSION(versionType, version);
                    break;
                case CMD_APP:
                    // Passes the hex text of the frame and the file name command.txt to
                    // ImageSaverUtil before decoding it.
                    ImageSaverUtil.saveImageToInternalStorage(application, cmd + "", "", "command.txt", true);
                    // The sub-types 0x00, 0x01 and 0x02 answer APP_BIND, APP_CONNECT and
                    // APP_REFRESH, which put the same value in their first payload byte. All three
                    // are parsed by getSystemControl.
                    byte appConnectType = result[3];
                    if (appConnectType == 0x00) {
                        ibleResponse.appBind(getSystemControl(result));
                    } else if (appConnectType == 0x01) {
                        //App连接
                        ibleResponse.appConnect(getSystemControl(result));
                    } else if (appConnectType == 0x02) {
                        //App刷新
                        ibleResponse.appRefresh(getSystemControl(result));
                    }
                    break;
                case CMD_REALTIME_BP:
                    // Sub-type 0x03 reports that the measurement stopped. Every other sub-type
                    // goes to realtimeBP.
                    if (result[3] == 0x03) {
                        ibleResponse.stopRealTimeBP((byte) 0x01);
                        return;
                    }
                    realtimeBP(result);
                    break;
                case CMD_PPG_SHOUSHI:
                    // 06 is an octal literal, which equals 6 in decimal. iHeartListener here is
                    // the listener stored by GET_PPG_SHOUSHI or STOP_PPG_SHOUSHI.
                    if (result[3] == 06) {
                        iHeartListener.stop();
                        return;
                    }
                    handlerHeartSHOUSHI(result);
                    break;

                case ALARM_CLOCK:
                    // Alarm-list reply. A zero at result[4] reports no alarms as null. Otherwise
                    // 40 bytes are copied starting at offset 4, the same byte that was tested, and
                    // split into five 8-byte records.
                    if (result[3] == 0x01 && iAlarmClockListenerLite != null) {
                        if (result[4] == 0x00) {
                            iAlarmClockListenerLite.result(null);
                        } else {
                            List<AlarmClockBean> list = new ArrayList<>();
                            // Each 8-byte record holds a 4-byte little-endian time, then the
                            // repeat type, the vibration effect, the on/off flag and a weekday
                            // bitmask.
                            byte[] clocks = new byte[40];
                            System.arraycopy(result, 4, clocks, 0, 40);
                            byte[][] clocksList = splitBytes(clocks);
                            for (byte[] ints : clocksList) {
                                byte[] time = new byte[4];
                                System.arraycopy(ints, 0, time, 0, 4);
                                AlarmClockBean alarmClockBean = new AlarmClockBean();
                                alarmClockBean.setTime(ConvertUtils.fourBytesToLongLittleEndian(time));
                                alarmClockBean.setRepetitiveType(ints[4]);
                                alarmClockBean.setVibrationEffect(ints[5]);
                                alarmClockBean.setOnOrOff(ints[6]);
                                int[] weekday = new int[8];
                                for (int i = 0; i < 8; i++) {
                                    // >> binds tighter than &, so this reads bit i of the mask.
                                    // For example, ints[7] = 0x05 gives weekday {1,0,1,0,0,0,0,0}.
                                    // Sign extension of a negative byte does not change bits 0 to
                                    // 7.
                                    weekday[i] = ints[7] >> i & 1;
                                }
                                alarmClockBean.setWeekday(weekday);
                                list.add(alarmClockBean);
                            }
                            iAlarmClockListenerLite.result(list);
                        }
                    }
                    // Holiday reply. The year is at offsets 4 and 5, the holiday count N is at 6,
                    // and N two-byte entries follow from 7. The weekend working-day count M is at
                    // 7+2N, and its entries start at 8+2N. For N = 2, the holidays fill bytes 7 to
                    // 10, M sits at 11 and its entries start at 12.
                    if (result[3] == 0x05 && iAlarmClockListenerLite != null) {
                        if (result[4] == 0x00) {
                            iAlarmClockListenerLite.holidayResult(null);
                        } else {
                            HolidayResult holidayResult = new HolidayResult();
                            byte[] year = new byte[2];
                            System.arraycopy(result, 4, year, 0, 2);
                            holidayResult.setYear(DataCovertUtils.byteArray2LittleInt(year) + "");
                            holidayResult.setNonWeekendHolidayCount(result[6]);
                            byte[] holiday = new byte[holidayResult.getNonWeekendHolidayCount() * 2];
                            System.arraycopy(result, 7, holiday, 0, holiday.length);
                            holidayResult.setNonWeekendHolidayIndexList(DataCovertUtils.byteArrayToIntList(holiday));
                            holidayResult.setWorkingDaysOnWeekends(result[result[6] * 2 + 7]);
                            byte[] workingDays = new byte[holidayResult.getWorkingDaysOnWeekends() * 2];
                            System.arraycopy(result, result[6] * 2 + 8, workingDays, 0, workingDays.length);
                            holidayResult.setWorkingDaysOnWeekendsList(DataCovertUtils.byteArrayToIntList(workingDays));
                            iAlarmClockListenerLite.holidayResult(holidayResult);
                        }
                    }
                    // Sub-type 0x04 is the acknowledgement of HOLIDAY_SETTING, which sends 0x04
                    // first. Sub-type 0x03 reports the alarm-set result. In both, result[4] == 1
                    // is passed as true.
                    if (result[3] == 0x04 && iAlarmClockListenerLite != null) {
                        iAlarmClockListenerLite.setHolidayResult(result[4] == 1);
                    }
                    if (result[3] == 0x03 && iAlarmClockListenerLite != null) {
                        iAlarmClockListenerLite.setAlarmResult(result[4] == 1);
                    }
                    break;
                case CMD_GET_UN_HISTORY:
                    // The inherited file handler sees every history-command frame before the
                    // sub-type switch below.
                    handleFileOperations(result, result[3]);
                    switch (result[3]) {
                        // File-list entry. A zero at result[4] reports an empty entry and stops
                        // decoding. Otherwise the file count, index and size are 4-byte fields at
                        // offsets 4, 8 and 12, and the name runs from offset 16 to the end of the
                        // frame.
                        case 0x10:
                            if (result[4] == 0x00) {
                                if (iFileListListener != null) {
                                    iFileListListener.file(0, 0, 0, "", null);
                                }
                                return;
                            }
                            byte[] filecount = new byte[4];
                            System.arraycopy(result, 4, filecount, 0, 4);
                            int fileCount = DataCovertUtils.byteArray2LittleInt(filecount);
                            byte[] fileindex = new byte[4];
                            System.arraycopy(result, 8, fileindex, 0, 4);
                            int fileIndex = DataCovertUtils.byteArray2LittleInt(fileindex);
                            byte[] fileSizes = new byte[4];
                            System.arraycopy(result, 12, fileSizes, 0, 4);
                            // Integer division turns the size into whole kilobytes, so 5000 bytes
                            // is reported as 4.
                            int fileSize = DataCovertUtils.byteArray2LittleInt(fileSizes) / 1024;
                            // The raw name bytes are passed on unchanged as well as the UTF-8
                            // string, so callers can hand them back to GET_FILE_CONTENT.
                            byte[] filename = new byte[result.length - 16];
                            System.arraycopy(result, 16, filename, 0, filename.length);
                            String fileName = new String(filename, StandardCharsets.UTF_8);
                            Logger.show("fileSize", fileSize + "");
                            Logger.show("result", fileName);
                            if (iFileListListener != null) {
                                iFileListListener.file(fileCount, fileIndex, fileSize, fileName, filename);
                            }
                            break;
                        // File-content chunk. A zero at result[4] ends with empty text and an
                        // empty byte array. Otherwise the chunk is decoded according to fileType,
                        // which was stored by the last GET_FILE_CONTENT call.
                        case 0x11:
                            if (result[4] == 0x00) {
                                if (iFileListListener != null) {
                                    iFileListListener.fileContent("");
                                    iFileListListener.AudioFileContent(new byte[0]);
                                }
                                return;
                            }
                            if (iFileListListener != null) {
                                // File types 8 and 9 are delivered as audio bytes. Every other
                                // type is delivered as text.
                                if (fileType == 8 || fileType == 9) {
                                    iFileListListener.AudioFileContent(LmApiDataUtils.fileContentAudioType(result, fileType));
                                } else {
                                    iFileListListener.fileContent(LmApiDataUtils.fileContentType(result, fileType));
                                }
                                // The chunk index is read from offset 9 and the chunk total from
                                // offset 13. getFileContentFinish fires when they are equal, for
                                // example on chunk 12 of 12.
                                byte[] index = new byte[4];
                                System.arraycopy(result, 9, index, 0, 4);
                                int i = DataCovertUtils.byteArray2LittleInt(index);
                                byte[] count = new byte[4];
                                System.arraycopy(result, 13, count, 0, 4);
                                if (i == DataCovertUtils.byteArray2LittleInt(count)) {
                                    iFileListListener.getFileContentFinish();
                                }
                            }

                            break;
                        // This sub-type acknowledges a history clear and is not passed to
                        // handlerHistory.
                        case 0x03:
                            ibleResponse.cleanHistory((byte) 0x01);
                            break;
                        // Sub-types 0x00, 0x01 and -1 (0xFF) are saved as text first and then
                        // decoded by handlerHistory, which queues real records for the drain task.
                        case 0x01:
                        case 0x00:
                            ImageSaverUtil.saveImageToInternalStorage(application, cmd + "", "", "command.txt", true);
                            handlerHistory(result);
                            break;
                        case -1:
                            ImageSaverUtil.saveImageToInternalStorage(application, cmd + "", "", "command.txt", true);
                            handlerHistory(result);
                            break;
                        case 0x05:
                            handleGoMoreSleepOperations(result);
                            break;
                    }

                    break;
                case CMD_GET_BATTERY:
                    // Sub-type 0x02 marks a battery level the device sent on its own. Every other
                    // sub-type is the reply to GET_BATTERY. The level is at result[4] in both
                    // cases.
                    byte batteryType = result[3];
                    if (batteryType == 0x02) {
                        ibleResponse.battery_push(batteryType, result[4]);
                    } else {
                        ibleResponse.battery(batteryType, result[4]);
                    }
                    break;
                case CMD_UPDATE_START:
                    break;
                case CMD_UPDATE_NEXT:
                    break;
                case CMD_STEP_COUNTING:
                    // Sub-type 0x01 acknowledges CLEAR_COUNTING. Sub-types 0x00 and 0x02 pass the
                    // two raw step bytes at offsets 4 and 5 without parsing them.
                    byte stepType = result[3];
                    if (stepType == 0x01) {
                        ibleResponse.clearStepCount((byte) 0x01);
                    } else if (stepType == 0x00 || stepType == 0x02) {
                        byte[] step = new byte[2];
                        System.arraycopy(result, 4, step, 0, 2);
                        ibleResponse.stepCount(step);
                    }
                    break;
                case CMD_GET_HEART_ROTA:
                    // 04 is an octal literal equal to 4. It reports that the heart-rate
                    // measurement stopped.
                    if (result[3] == 04) {
                        iHeartListener.stop();
                        return;
                    }
                    handlerHeart(result);
                    break;
                case PWTT:
                    if (result[3] == 06) {
                        ipwttListener.stop();
                        return;
                    }
                    handlerPWTT(result);
                    break;
                case CMD_SETTING_NUMBER:
                    break;
                case CMD_GET_HEART_Q2:
                    // Sub-type 6 reports that the Q2 measurement stopped. Every other sub-type
                    // goes to handlerQ2.
                    if (result[3] == 06) {
                        ibleResponse.stopQ2((byte) 0x01);
                        return;
                    }
                    handlerQ2(result);

                    break;
                case CMD_BLOOD_PRESSURE_M:
                    if (result[3] == 0x03) {
                        ibleResponse.stopBloodPressure((byte) 0x01);
                        return;
                    }
                    bloodPressure(result);

                    break;
                case CMD_TEMP_RESULT:
                    handlerTemp(result);
                    break;
                case STAR_ECG:
                    // The whole ECG frame goes to ibleResponse, and also to the STAR_ELEC listener
                    // when one has been set.
                    ibleResponse.GET_ECG(result);
                    if (iecgListener!=null){
                        iecgListener.resultData(result);
                    }
                    break;
                case CMD_SYSTEM_CONTROL:
                    // The inherited collection and user-info handlers see every system-control
                    // frame before the sub-type chain below.
                    handleCollection37Operations(result, result[3]);
                    handleGoMoreUserInfo(result, result[3]);

                    // The sub-types form one else-if chain, so only the first match runs. Sub-type
                    // 0x03 is the reply to Set_BlueTooth_Name, which sends 0x03 first.
                    if (result[3] == 0x02) {//restart
                        ibleResponse.reset(result);
                    } else if (result[3] == 0x03) {//返回蓝牙名字长度
                        ibleResponse.setBlueToolName(result[4]);
                    } else if (result[3] == 0x04) {//返回蓝牙名字内容
                        // The name length is at result[4], and that many bytes from offset 5 are
                        // decoded as UTF-8.
                        byte[] nameBytes = new byte[result[4]];
                        System.arraycopy(result, 5, nameBytes, 0, result[4]);
                        ibleResponse.readBlueToolName(result[4], new String(nameBytes, StandardCharsets.UTF_8));
                    } else if (result[3] == (byte) 0xA0) {//返回系统控制信息
                        ibleResponse.SystemControl(getSystemControl(result));
                    } else if (result[3] == 0x08) {//GetSerialNumber
                        // The serial number is 15 raw bytes at offsets 4 to 18. SET_SERIAL writes
                        // up to 15 bytes after its 0x09 marker.
                        byte[] serialNumber = new byte[15];
                        System.arraycopy(result, 4, serialNumber, 0, 15);
                        ibleResponse.getSerialNum(serialNumber);
                    } else if (result[3] == 0x09) {//SERIAL_NUMBER
                        ibleResponse.setSerialNum(result[4]);
                    } else if (result[3] == 0x10) {//设置用户信息
                        ibleResponse.setUserInfo(result[4]);
                    } else if (result[3] == 0x11) {//获取用户信息
                        // result[4] and result[5] are passed as single bytes. The two 2-byte
                        // values at offsets 6 to 7 and 8 to 9 are converted with
                        // ConvertUtils.BytesToInt.
                        byte[] w = new byte[2];
                        System.arraycopy(result, 6, w, 0, 2);
                        byte[] h = new byte[2];
                        System.arraycopy(result, 8, h, 0, 2);
                        ibleResponse.getUserInfo(result[4], result[5], ConvertUtils.BytesToInt(w), ConvertUtils.BytesToInt(h));
                    } else if (result[3] == 0x01) {
                        // The four raw interval bytes at offsets 4 to 7 are passed unparsed.
                        // Sub-type 0x00 below is the acknowledgement of SET_COLLECTION.
                        byte[] w = new byte[4];
                        System.arraycopy(result, 4, w, 0, 4);
                        ibleResponse.getCollection(w);
                    } else if (result[3] == 0x00) {
                        ibleResponse.setCollection(result[4]);
                    }
                    break;
                case CMD_RGB_RESULT:
                    break;
                case CMD_BLOOD_PRESSURE:
                    // The 0xF2 command carries several unrelated replies, and the order here
                    // decides which one is handled. While iRateTestListenerLite is non-null, only
                    // sub-type 0x3A is handled. Nothing in this class resets that field to null
                    // except passing a null listener, so once it is set the later branches are not
                    // reached.
                    if (iRateTestListenerLite != null) {
                        if (result[3] == 0x3A) {
                            // The length byte counts one fewer than the bytes to read. For
                            // example, result[4] = 3 reads the four bytes at offsets 5 to 8.
                            int rateLen = result[4] + 1;
                            byte[] rateBytes = new byte[rateLen];
                            System.arraycopy(result, 5, rateBytes, 0, rateLen);
                            iRateTestListenerLite.result(result[4], ConvertUtils.BytesToLong(rateBytes));
                        }
                    } else if (ifdListener != null) {
                        if (result[3] == 0x49) {
                            ifdListener.key_verification(result[4]);
                        }
                        if (result[3] == 0x16) {
                            byte[] mcuId = new byte[8];
                            System.arraycopy(result, 4, mcuId, 0, 8);
                            ifdListener.mcu_id_fd(mcuId);
                        }
                    } else if (result[3] == 29) {
                        ibleResponse.motionCalibration(result[4]);
                    } else if (result[3] == 24) {
                        ImageSaverUtil.saveImageToInternalStorage(application, cmd + "", "", "command.txt", true);
                        byte[] errorCodeBytes = new byte[2];
                        System.arraycopy(result, 4, errorCodeBytes, 0, 2);
                        // Sub-type 24 is the self-test reply. Its 2-byte error code at offsets 4
                        // and 5 is converted with BitOperator.
                        int oneTestErrorCode = new BitOperator().byteToInteger(errorCodeBytes);
                        if (iOneTestListenerLite != null) {
                            iOneTestListenerLite.oneTestErrorCode(oneTestErrorCode);
                        }
                    } else if (result[3] == 65 || result[3] == 25) {
                        // nothing to handle for these sub-commands
                    } else if (result[3] == 0x42) {
                        handlerLaoHua(result);
                    } else {
                        // Any other sub-type, including 0x29 sent by GET_BPwaveData, is read as
                        // waveform data. The type is at 4, the count at 5, and count × 22 bytes
                        // follow from 6; for example, count 3 copies 66 bytes, offsets 6 to 71.
                        byte oxygenType = result[4];
                        byte count = result[5];
                        byte[] data = new byte[count * 22];
                        System.arraycopy(result, 6, data, 0, data.length);
                        ibleResponse.BPwaveformData(oxygenType, count, BPdata(data));
                    }
                    break;
                case CMD_SPORT_TYPE:
                    // Sub-types 0x01 and 0x02 pass the whole frame to onSport. Sub-types 0x03 and
                    // 0x04 pass null.
                    handleCollection38Operations(result, result[3]);
                    if (result[3] == 0x01 || result[3] == 0x02) {
                        ibleResponse.onSport(result[3], result);
                    } else if (result[3] == 0x03) {
                        ibleResponse.onSport(0x03, null);
                    } else if (result[3] == 0x04) {
                        ibleResponse.onSport(0x04, null);
                    }
                    break;
                case SENSORS_6AXIS:
                    handleCollection40Operations(result, result[3]);
                    // Sub-type 0x00 reports that the sensors are off. Its frame is not checked for
                    // the busy flag.
                    if (result[3] == 0x00) {
                        i6axisListener.turnOff();
                    }
                    // For sub-types 0x01 and 0x04, result[4] == 1 means the device is busy.
                    // Otherwise the bytes from offset 5 are parsed by sensors, which reads only
                    // the first six of them.
                    if (result[3] == 0x01 || result[3] == 0x04) {
                        if (result[4] == 1) {
                            i6axisListener.deviceBusy();
                            return;
                        } else {
                            byte[] sensorsData = new byte[result.length - 5];
                            System.arraycopy(result, 5, sensorsData, 0, sensorsData.length);
                            i6axisListener.sensorsData(sensors(sensorsData));
                        }

                    }
                    // Sub-type 0x06 uses the same busy flag. Its payload is parsed by sensors12 as
                    // 12-byte records.
                    if (result[3] == 0x06) {
                        if (result[4] == 1) {
                            i6axisListener.deviceBusy();
                            return;
                        }
                        byte[] sensorsData = new byte[result.length - 5];
                        System.arraycopy(result, 5, sensorsData, 0, sensorsData.length);
                        i6axisListener.sensorsData(sensors12(sensorsData));
                    }
                    break;
                case CMD_BLOOD_PRESSURE_APP:
                    if (result[3] == 0x06) {
                        iBloodPressureAPPListener.stop();
                        return;
                    }
                    handlerBloodPressure(result);
                    break;
                case CMD_LIGHT_STATUS_NEW:
                    break;
                case CMD_LIGHT_ERROR_ALERT:

                    break;
                case CMD_AUDIO:
                    // The audio sub-types are checked in order. Sub-types 0x06 and 0x07 go to the
                    // inherited handleHardLine. Any sub-type not matched falls to the packet
                    // parser in the last branch.
                    if (result[3] == 0x03) {
                        ibleResponse.GET_CONTROL_AUDIO_ADPCM(result[4]);
                    } else if (result[3] == 0x02) {//返回设置自动的结果
                        ibleResponse.SET_AUDIO_ADPCM_AUDIO(result[4]);
                    } else if (result[3] == 0x04) {
                        ibleResponse.TOUCH_AUDIO_FINISH_XUN_FEI();
                    } else if (result[3] == 0x05) {
                        if (iAudioListenerLite != null) {
                            iAudioListenerLite.recordingResult(result[4] == 0x01);
                        }
                    } else if (result[3] == 0x06) {
                        handleHardLine(result, result[3]);
                    } else if (result[3] == 0x07) {
                        handleHardLine(result, result[3]);
                    } else {
                        byte[] waveId = new byte[4];
                        // The audio length is a 2-byte field at offset 4 and the wave id a 4-byte
                        // field at offset 6; the audio bytes start at offset 10. For example,
                        // length 20 copies bytes 10 to 29. Only sub-type 0x01 produces a callback.
                        int audioLen = ByteKit.getInstance().parseIntFromBytes(result, 4, 2);
                        System.arraycopy(result, 6, waveId, 0, 4);
                        byte[] audioId = new byte[audioLen];
                        System.arraycopy(result, 10, audioId, 0, audioLen);
                        if (result[3] == 0x01) {
                            ibleResponse.CONTROL_AUDIO(ConvertUtils.BytesToInt(waveId), audioId);
                        }
                    }

                    break;
                case CMD_HID:

                    // Sub-type 0x01 acknowledges SET_HID and sub-type 0x04 acknowledges
                    // SET_HID_FENDA. Both of those methods send the same value first.
                    if (result[3] == 0x01) {
                        ibleResponse.SET_HID(result[4]);
                    } else if (result[3] == 0x02) {
                        //获取当前配置
                        ibleResponse.GET_HID(result[4], result[5], result[6]);
                    } else if (result[3] == 0x04) {
                        //设置配置
                        ihidListener.setHIDSetting(result[4] == 1);
                    } else if (result[3] == 0x05) {
                        ihidListener.getHIDSetting(result[4], result[5], result[6], result[7]);
                    } else if (result[3] == 0x06) {
                        ihidListener.pushHIDSetting(result[4], result[5], result[6], result[7], result[8]);
                    } else {
                        // Any other sub-type, including the 0x03 that GET_HID_CODE sends, is read
                        // as a 17-byte code at offsets 4 to 20.
                        byte[] hidType = new byte[17];
                        System.arraycopy(result, 4, hidType, 0, 17);
                        ibleResponse.GET_HID_CODE(hidType);
                    }
                    break;
                // Command codes 0x81 and 0xB1 are handed entirely to inherited handlers.
                case (byte) 0x81:
                    handleGoMoreKey(result, result[3]);
                    break;
                case (byte) 0xB1:
                    handleWifiperations(result, result[3]);
                    break;
                case CMD_SYNC_TIME:
                    // Only sub-type 0x01 carries the 9 time bytes at offsets 4 to 12. Every other
                    // sub-type reports an empty array.
                    byte timeType = result[3];
                    if (timeType == 0x01) {
                        byte[] time = new byte[9];
                        System.arraycopy(result, 4, time, 0, 9);
                        ibleResponse.syncTime(result[3], time);
                    } else {
                        ibleResponse.syncTime(timeType, new byte[0]);
                    }

                    break;

                case CMD_BREATH_LIGHT:
                    // The outcome of BREATH_LIGHT is the single byte at result[4].
                    ibleResponse.breathLight(result[4]);

                    break;
                case SHIMI:
                    // Sub-type 0 holds one 1-byte value at offset 4, then nine 2-byte values at
                    // offsets 5, 7, 9 and so on up to 21. The frame must reach offset 22, or the
                    // parse throws.
                    if (result[3] == 0 && iShiMiListener != null) {
                        int onePlayDelay = ByteKit.getInstance().parseSignedIntFromBytes(result, 4, 1, false);
                        int qxPlayTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5, 2, false);
                        int shuangqxPlayTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 2, 2, false);
                        int sanqxPlayTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 4, 2, false);
                        int qxIsPlayingTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 6, 2, false);
                        int shuangqxIsPlayingTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 8, 2, false);
                        int sanqxIsPlayingTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 10, 2, false);
                        int wanIsPlayingTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 12, 2, false);
                        int PlaybackCompletionTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 14, 2, false);
                        int TheIntervalTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 16, 2, false);
                        iShiMiListener.startPlay6Zhou(onePlayDelay, qxPlayTime, shuangqxPlayTime, sanqxPlayTime, qxIsPlayingTime, shuangqxIsPlayingTime, sanqxIsPlayingTime, wanIsPlayingTime, PlaybackCompletionTime, TheIntervalTime);
                    }
                    // Sub-type 1 holds one 1-byte value at offset 4, then three 2-byte values at
                    // offsets 5, 7 and 9. Sub-types 2 and 3 carry one flag at result[4].
                    if (result[3] == 1 && iShiMiListener != null) {
                        int onePlayDelay = ByteKit.getInstance().parseSignedIntFromBytes(result, 4, 1, false);
                        int qxPlayTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5, 2, false);
                        int qxIsPlayingTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 2, 2, false);
                        int PlaybackCompletionTime = ByteKit.getInstance().parseSignedIntFromBytes(result, 5 + 4, 2, false);
                        iShiMiListener.startPlay3Zhou(onePlayDelay, qxPlayTime, qxIsPlayingTime, PlaybackCompletionTime);
                    }
                    if (result[3] == 2 && iShiMiListener != null) {
                        iShiMiListener.stopPlay(result[4] == 1);
                    }
                    if (result[3] == 3 && iShiMiListener != null) {
                        iShiMiListener.acceleration(result[4] == 1);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the fixed system-information layout shared by the CMD_APP replies and the 0xA0
     * system-control reply. Offsets 4 to 63 are always read, so a frame shorter than 64 bytes
     * throws to the dispatcher's catch. Fields from offset 64 onward are read one by one only when
     * the frame is long enough, so a frame that ends early still decodes and the later setters are
     * simply not called.
     */
    private static SystemControlBean getSystemControl(byte[] result) {
        byte bytes[] = null;
        SystemControlBean systemControlBean = new SystemControlBean();
        bytes = new byte[10];
        // The firmware version is at offsets 4 to 13 and the hardware version at 14 to 23. The
        // battery is at 24 and the charging status at 25. The interval is at 26 to 29, the steps
        // at 30 to 31 and the key test at 32 to 33.
        System.arraycopy(result, 0 + 4, bytes, 0, bytes.length);
        systemControlBean.setFirmwareVersion(new String(bytes, StandardCharsets.UTF_8));
        bytes = new byte[10];
        System.arraycopy(result, 14, bytes, 0, bytes.length);
        systemControlBean.setHardwareVersion(new String(bytes, StandardCharsets.UTF_8));
        // Bytes 54 to 63 are single feature bytes, each copied as a signed byte.
        systemControlBean.setBattery(result[24]);
        systemControlBean.setChargingStatus(result[25]);
        bytes = new byte[4];
        System.arraycopy(result, 26, bytes, 0, bytes.length);
        systemControlBean.setCollectionInterval(ConvertUtils.BytesToInt(bytes));
        bytes = new byte[2];
        System.arraycopy(result, 30, bytes, 0, bytes.length);
        systemControlBean.setStepCounting(new BitOperator().byteToInteger(bytes));
        bytes = new byte[2];
        System.arraycopy(result, 32, bytes, 0, bytes.length);
        systemControlBean.setKeyTest(new BitOperator().byteToInteger(bytes));
        bytes = new byte[17];
        System.arraycopy(result, 34, bytes, 0, bytes.length);
        systemControlBean.setHID_CODE(bytes);
        bytes = new byte[3];
        System.arraycopy(result, 51, bytes, 0, bytes.length);
        systemControlBean.setHID_MODE(bytes);
        systemControlBean.setHeartRate(result[54]);
        systemControlBean.setBlood(result[55]);
        systemControlBean.setVariability(result[56]);
        systemControlBean.setPressure(result[57]);
        systemControlBean.setTemperature(result[58]);
        systemControlBean.setWomenHealth(result[59]);
        systemControlBean.setVibration(result[60]);
        systemControlBean.setElectrocardiogram(result[61]);
        systemControlBean.setMicrophone(result[62]);
        systemControlBean.setSport(result[63]);
        // Each length check admits exactly one more byte. For example, a 70-byte frame sets fields
        // up to GomoreSex at offset 69.
        if (result.length >= 65) {
            systemControlBean.setBloodPressure(result[64]);
        }
        if (result.length >= 66) {
            systemControlBean.setBloodSugar(result[65]);
        }
        if (result.length >= 67) {
            systemControlBean.setFileSystem(result[66]);
        }
        if (result.length >= 68) {
            systemControlBean.setGomoreSleep(result[67]);
        }
        if (result.length >= 69) {
            systemControlBean.setGomoreAge(result[68]);
        }
        if (result.length >= 70) {
            systemControlBean.setGomoreSex(result[69]);
        }
        if (result.length >= 71) {
            // Masking with 0xff keeps values above 127 positive. For example, a height byte of
            // 0xB4 is stored as 180, not -76.
            systemControlBean.setGomoreHeight(result[70] & 0xff);
        }
        if (result.length >= 72) {
            systemControlBean.setGomoreWeight(result[71] & 0xff);
        }
        // The maximum heart rate is a signed little-endian short at offsets 72 and 73.
        if (result.length >= 74) {
            byte[] maxHR = new byte[2];
            System.arraycopy(result, 72, maxHR, 0, maxHR.length);
            ByteBuffer buffer = ByteBuffer.wrap(maxHR);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            short i1 = buffer.getShort();
            systemControlBean.setGomoreMaxHeartRate(i1);
        }
        if (result.length >= 75) {
            systemControlBean.setGomoreNormalHeartRate(result[74]);
        }
        if (result.length >= 76) {
            systemControlBean.setGomoreOxygen(result[75]);
        }
        return systemControlBean;
    }

    /**
     * Type -1 reports progress, type 1 reports a result byte, and type 2 carries data. In the data
     * case the record count at result[5] gives count × 4 bytes starting at offset 6; for example,
     * count 5 copies 20 bytes.
     */
    private static void realtimeBP(byte[] result) {
        byte type = result[3];
        byte step = result[4];
        if (type == -1) {
            iRealTimePPGBpListener.progress(step);
        } else if (type == 1) {
            iRealTimePPGBpListener.bpResult(step);
        } else if (type == 2) {
            // result[5] is a signed byte, so a count above 127 makes a negative array length. That
            // throws into the dispatcher's catch.
            int len = result[5] * 4;
            byte[] data = new byte[len];
            System.arraycopy(result, 6, data, 0, data.length);
            String data2 = parseBPData(data);
            iRealTimePPGBpListener.resultData(data2);
        }
    }


    /**
     * Decodes the sensor blood-pressure replies by type: -1 is progress, 0x01 is status or a
     * result block, and 0x02 is waveform data.
     */
    private static void bloodPressure(byte[] result) {
        byte bpType = result[3];
        if (bpType == -1) {
            //次数
            byte errorType = result[4];
            iBloodPressureListener.progress(errorType);
        } else if (bpType == 0x01) {
            byte errorType = result[4];
            // Status codes 0, 2, 4, 5 and 6 are errors, and code 3 means a result block follows.
            // Any other code produces no callback.
            if (errorType == 5 || errorType == 4 || errorType == 2 || errorType == 6 || errorType == 0) {
                iBloodPressureListener.error(errorType);
            } else if (errorType == 3) {
                // The result block starts at offset 5 and holds four 28-byte groups: green1 at 5,
                // green2 at 33, ir1 at 61 and ir2 at 89. The frame therefore needs at least 117
                // bytes.
                GreenAndIrBean greenAndIrBean = new GreenAndIrBean();
                greenAndIrBean.setGreen1_A((result[5] != 0 || result[6] != 0));
                greenAndIrBean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(result, 5 + 2, 2));
                greenAndIrBean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(result, 5 + 4, 2));
                greenAndIrBean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(result, 5 + 6, 2));
                greenAndIrBean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(result, 5 + 8, 4));
                greenAndIrBean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(result, 5 + 12, 2));
                greenAndIrBean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(result, 5 + 14, 2));
                greenAndIrBean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(result, 5 + 16, 4));
                greenAndIrBean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(result, 5 + 20, 4));
                greenAndIrBean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(result, 5 + 24, 4));
                greenAndIrBean.setGreen2_A((result[5 + 28] != 0 || result[5 + 29] != 0));
                greenAndIrBean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(result, 5 + 30, 2));
                greenAndIrBean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(result, 5 + 32, 2));
                greenAndIrBean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(result, 5 + 34, 2));
                greenAndIrBean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(result, 5 + 36, 4));
                greenAndIrBean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(result, 5 + 40, 2));
                greenAndIrBean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(result, 5 + 42, 2));
                greenAndIrBean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(result, 5 + 44, 4));
                greenAndIrBean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(result, 5 + 48, 4));
                greenAndIrBean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(result, 5 + 52, 4));
                greenAndIrBean.setIr1_A((result[5 + 56] != 0 || result[5 + 57] != 0));
                greenAndIrBean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(result, 5 + 58, 2));
                greenAndIrBean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(result, 5 + 60, 2));
                greenAndIrBean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(result, 5 + 62, 2));
                greenAndIrBean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(result, 5 + 64, 4));
                greenAndIrBean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(result, 5 + 68, 2));
                greenAndIrBean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(result, 5 + 70, 2));
                greenAndIrBean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(result, 5 + 72, 4));
                greenAndIrBean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(result, 5 + 76, 4));
                greenAndIrBean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(result, 5 + 80, 4));
                greenAndIrBean.setIr2_A((result[5 + 84] != 0 || result[5 + 85] != 0));
                greenAndIrBean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(result, 5 + 86, 2));
                greenAndIrBean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(result, 5 + 88, 2));
                greenAndIrBean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(result, 5 + 90, 2));
                greenAndIrBean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(result, 5 + 92, 4));
                greenAndIrBean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(result, 5 + 96, 2));
                greenAndIrBean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(result, 5 + 98, 2));
                greenAndIrBean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(result, 5 + 100, 4));
                greenAndIrBean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(result, 5 + 104, 4));
                greenAndIrBean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(result, 5 + 108, 4));
                iBloodPressureListener.bpResultData(greenAndIrBean);
            }
        } else if (bpType == 0x02) {
            // The waveform type is at 4 and the count at 5, followed by count × 22 bytes from
            // offset 6.
            byte type = result[4];
            byte count = result[5];
            byte[] dataLen = new byte[count * 22];
            System.arraycopy(result, 6, dataLen, 0, dataLen.length);
            String data = bloodPressureResult(dataLen);
            iBloodPressureListener.waveformData(type, count, data);
        }
    }

    /**
     * Formats 22-byte little-endian records, each holding four ints and three shorts, as one line
     * each ending in CRLF. Bytes beyond the last whole record are ignored because n comes from
     * integer division.
     */
    private static String bloodPressureResult(byte[] data) {
        String str = "";
        // For example, 66 bytes give n = 3 records, starting at offsets 0, 22 and 44.
        int n = data.length / (22);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 22, 22);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int r = byteBuffer.getInt();
            int g = byteBuffer.getInt();
            int b = byteBuffer.getInt();
            int ir = byteBuffer.getInt();
            short acc_x = byteBuffer.getShort();
            short acc_y = byteBuffer.getShort();
            short acc_z = byteBuffer.getShort();
            // Only green1 and green2 have labels. The other five values are concatenated directly
            // after green2 with no separator.
            str += "green1:" + r + ";green2:" + g + "" + b + "" + ir + "" + acc_x + "" + acc_y + "" + acc_z + "\r\n";
        }
        return str;
    }

    /**
     * Sorts a history frame into an error, an empty result or a record to queue. Records are not
     * parsed here; they are added to dataDeque and parsed later by the drain task.
     */
    private static void handlerHistory(byte[] result) {
        byte type = result[3];
        if (type == 0x03) {
            iHistoryListener.error(3);
            return;
        }
        // Type -1 (0xFF) carries an error code at result[4].
        if (type == -1) {
            byte errorType = result[4];
            iHistoryListener.error(errorType);
            return;
        }
        // The total record count is a 4-byte field at offset 4. A zero count reports success and
        // no new data, and nothing is queued.
        Long count = ByteKit.getInstance().parseLongFromBytes(result, 4, 4);
        if (count == 0) {
            Logger.show("", "没有历史数据success");
            iHistoryListener.success();
            iHistoryListener.noNewDataAvailable();
            return;
        }
        // Frames are queued in arrival order. startRepeatingTask does nothing when a drain task
        // already exists.
        dataDeque.addLast(result);
        startRepeatingTask();
    }

    /**
     * Bound to the main looper, so the drain task, its database writes and its listener calls all
     * run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a drain task exists. startRepeatingTask creates a new task only while this is
     * null.
     */
    private static Runnable runnable;
    /**
     * Holds raw record frames waiting to be drained. handlerHistory adds them at the tail and the
     * drain task takes them from the head.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<>();
    /**
     * Set only by the two ...UPDATE_TO_SERVER methods. A non-empty value makes the drain task
     * collect records and upload them after the last one.
     */
    private static String mac;
    /**
     * Passed to LogicalApi.updateHistoryDataToServer when the upload runs.
     */
    private static IWebHistoryResult iWebHistoryResult;
    /**
     * Collects records for one upload. It is cleared by the ...UPDATE_TO_SERVER methods and by
     * each APP_BIND, APP_CONNECT and APP_REFRESH variant.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();

    /**
     * Creates and posts the drain task once. Each run takes up to 200 frames, parses them, reports
     * progress, inserts the batch, updates today's summary row and posts itself again two seconds
     * later.
     */
    public static void startRepeatingTask() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The task stops for good only when it starts with an empty queue. A run that
                    // empties the queue or reaches the last record still reposts once, and that
                    // next run stops here.
                    if (dataDeque.isEmpty()) {
                        stopRepeatingTask();
                        runnable = null;
                        return;
                    }
                    List<HistoryDataBean> list = new ArrayList<>();
                    // Caps each run at 200 records, so a long history is spread over several
                    // two-second intervals.
                    for (int i = 0; i < 200; i++) {
                        if (dataDeque.isEmpty()) {
                            // Clearing runnable lets the next handlerHistory call post a new task.
                            runnable = null;
                            break;
                        }
                        byte[] result = dataDeque.removeFirst();
                        HistoryDataBean hd = new HistoryDataBean();
                        hd.setMac(BLEUtils.mac);
                        // The record layout is: total at 4 to 7, index at 8 to 11, time at 12 to
                        // 15, steps at 16 to 17, then one byte each for heart rate, oxygen,
                        // variability and stress at 18 to 21. Temperature is at 22 to 23, then one
                        // byte each for intensity, sleep, marker and reserve at 24 to 27, and the
                        // RR count at 28.
                        hd.setTotalNumber(ByteKit.getInstance().parseLongFromBytes(result, 4, 4));
                        hd.setIndexNumber(ByteKit.getInstance().parseLongFromBytes(result, 8, 4));
                        hd.setTime(ByteKit.getInstance().parseLongFromBytes(result, 12, 4));
                        hd.setStepCount(ByteKit.getInstance().parseIntFromBytes(result, 16, 2));
                        hd.setHeartRate(ByteKit.getInstance().parseIntFromBytes(result, 18, 1));
                        hd.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(result, 19, 1));
                        hd.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(result, 20, 1));
                        hd.setStressIndex(ByteKit.getInstance().parseIntFromBytes(result, 21, 1));
                        hd.setTemperature(ByteKit.getInstance().parseIntFromBytes(result, 22, 2));
                        hd.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(result, 24, 1));
                        hd.setSleepType(ByteKit.getInstance().parseIntFromBytes(result, 25, 1));
                        hd.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(result, 26, 1));
                        hd.setReserve(ByteKit.getInstance().parseIntFromBytes(result, 27, 1));
                        // The RR values take count × 2 bytes starting at offset 29. For example,
                        // count 3 uses bytes 29 to 34, and the inherited handlerextendedField
                        // reads what follows them.
                        int hrvLen = ByteKit.getInstance().parseIntFromBytes(result, 28, 1);
                        hd.setRrCount(hrvLen);
                        int len = hrvLen * 2;
                        try {
                            byte[] rrBytes = new byte[len];
                            System.arraycopy(result, 29, rrBytes, 0, rrBytes.length);
                            hd.setRrBytes(rrBytes);
                            // A frame too short for its RR values throws inside this try block.
                            // That record is still reported and saved, without RR bytes or
                            // extended fields.
                            handlerextendedField(result, rrBytes, hd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Integer division of the heart rate by 4 gives the respiratory rate text.
                        // For example, 72 gives "18".
                        hd.setRespiratoryRate(hd.getHeartRate() / 4 + "");
                        hd.setTimeZone(TimeUtils.getTimeZone());
                        // The cast to double comes before the division, so the percentage keeps
                        // its fraction. For example, index 50 of 200 gives 25.0.
                        double progressBar1 = (double) hd.getIndexNumber() / hd.getTotalNumber() * 100.0;
                        iHistoryListener.progress(progressBar1, hd);
                        // Records are collected for upload only while a mac is set.
                        if (!StringUtils.isEmpty(mac)) {
                            uploadHistoryData.add(hd);
                        }
                        // The record whose index reaches the total ends the transfer. It triggers
                        // success and the single upload of everything collected since the list was
                        // last cleared.
                        if (hd.getIndexNumber() >= (hd.getTotalNumber())) {
                            iHistoryListener.success();
                            Logger.show("", "");
                            if (!StringUtils.isEmpty(mac)) {
                                LogicalApi.updateHistoryDataToServer(mac, uploadHistoryData, iWebHistoryResult);
                            }
                            runnable = null;
                        }
                        list.add(hd);
                    }
                    // Inserts the whole batch, including the record that ended the transfer.
                    DataApi.instance.insertBatch(list);
                    try {
                        String nowDate = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                        // Looks up the summary row for the current date and the connected mac. It
                        // is keyed by today's date, not by each record's own time.
                        List<DayLastBean> list_today = DataApi.instance.getDaoSession().getDayLastBeanDao().queryBuilder().where(DayLastBeanDao.Properties.Date.eq(nowDate), DayLastBeanDao.Properties.Mac.eq(BLEUtils.mac)).list();
                        // When no row exists, one is created from the first record of the batch
                        // only, with minimum and maximum set to the same value. The list is never
                        // empty here, because a run that started with an empty queue has already
                        // returned.
                        if (list_today.size() == 0) {
                            HistoryDataBean todayResult = list.get(0);
                            DayLastBean day = new DayLastBean();
                            day.setDate(nowDate);
                            day.setMac(BLEUtils.mac);
                            day.setHighBloodOxygen(todayResult.getBloodOxygen());
                            day.setLowBloodOxygen(todayResult.getBloodOxygen());
                            day.setLowHeartRate(todayResult.getHeartRate());
                            day.setHighHeartRate(todayResult.getHeartRate());
                            day.setStepCount(todayResult.getStepCount());
                            DataApi.instance.getDaoSession().getDayLastBeanDao().insert(day);
                        } else {
                            // When the row exists, each record in the batch widens the stored
                            // heart-rate and oxygen minimum and maximum.
                            DayLastBean today = list_today.get(0);
                            for (int i = 0; i < list.size(); i++) {
                                HistoryDataBean todayResult = list.get(i);
                                int blood = todayResult.getBloodOxygen();
                                int heart = todayResult.getHeartRate();
                                if (today.getLowHeartRate() > heart) {
                                    today.setLowHeartRate(heart);
                                }

                                if (today.getHighHeartRate() < heart) {
                                    today.setHighHeartRate(heart);
                                }

                                if (today.getLowBloodOxygen() > blood) {
                                    today.setLowBloodOxygen(blood);
                                }
                                if (today.getHighBloodOxygen() < blood) {
                                    today.setHighBloodOxygen(blood);
                                }

                                // The step count is replaced, not added, by each positive value,
                                // so the row ends with the last positive step count in the batch.
                                if (todayResult.getStepCount() > 0) {
                                    today.setStepCount(todayResult.getStepCount());
                                }
                            }
                            DataApi.instance.getDaoSession().getDayLastBeanDao().update(today);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposts this same Runnable, so successive runs are at least two seconds
                    // apart.
                    handler.postDelayed(this, 2000L);
                }
            };
            handler.post(runnable);
        }
    }

    /**
     * Removes pending runs but keeps the runnable reference, so startRepeatingTask will not create
     * a new task until a run clears it.
     */
    public static void stopRepeatingTask() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The status type is at result[4], not at result[3] as in most handlers. Types 0 and 1 carry a
     * 2-byte value at offsets 5 and 6; types 2 to 5 are reported as errors.
     */
    private static void handlerTemp(byte[] result) {
        byte type = result[4];
        switch (type) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(result, 5, 2));
                break;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(result, 5, 2));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(type);
                break;
        }
    }

    /**
     * Decodes the heart-rate and oxygen replies. Type -1 reports progress, type 0x00 reports
     * status or a result, and type 0x01 carries waveform data.
     */
    private static void handlerQ2(byte[] result) {
        byte type = result[3];
        //状态//
        byte step = result[4];
        if (type == -1) {
            //次数
            iq2Listener.progress(step);
            // step is a signed byte, so success fires only for values 100 to 127. A progress byte
            // of 0x80 or more reads as negative.
            if (step >= 100) {
                iq2Listener.success();
            }
        } else if (type == 0x00) {
            switch (result[4]) {
                case 0:
                    iq2Listener.error(0);
                    break;
                case 2:
                    iq2Listener.error(2);
                    break;
                case 3:
                    // Oxygen at offset 5 and heart rate at offset 6 are masked to 0 to 255. The
                    // value at offsets 7 and 8 comes from parseIntFromBytes.
                    int SPO2 = result[0 + 5] & 0xff;
                    int Heart = result[1 + 5] & 0xff;
                    int answer = ByteKit.getInstance().parseIntFromBytes(result, 2 + 5, 2);
                    iq2Listener.resultData(SPO2, Heart, answer);
                    break;
                case 4:
                    iq2Listener.error(4);
                    break;
            }
        } else if (type == 0x01) {
            // Each waveform record is 14 bytes and starts at offset 6. For example, a count of 4
            // copies 56 bytes, which spo2hr formats.
            byte length = result[5];
            byte[] dataLen = new byte[length * 14];
            System.arraycopy(result, 6, dataLen, 0, dataLen.length);
            String data = spo2hr(dataLen);
            iq2Listener.waveformData(step, length, data);
        }
    }

    /**
     * Decodes the PWTT replies. Type 0x01 reports status, type 0x02 reports a blood-pressure pair
     * and type 0x03 carries waveform data.
     */
    private static void handlerPWTT(byte[] result) {
        byte type = result[3];
        //状态//
        byte step = result[4];
        // Status 3 carries four unsigned bytes at offsets 5 to 8. Statuses 0, 2, 4 and 5 are
        // errors.
        if (type == 0x01) {
            switch (step) {
                case 0:
                    ipwttListener.error(0);
                    break;
                case 2:
                    ipwttListener.error(2);
                    break;
                case 3:
                    int PPG = result[0 + 5] & 0xff;
                    int ECG = result[1 + 5] & 0xff;
                    int PPG_ECG = result[2 + 5] & 0xff;
                    int AVRS = result[3 + 5] & 0xff;
                    ipwttListener.resultData(PPG, ECG, PPG_ECG, AVRS);
                    break;
                case 4:
                    ipwttListener.error(4);
                    break;
                case 5:
                    ipwttListener.error(5);
                    break;
            }
        } else if (type == 0x02) {
            // Type 0x02 passes the status byte at 4 and the value at 5 unchanged.
            byte answer = result[5];
            ipwttListener.bloodPressure(step, answer);
        } else if (type == 0x03) {
            // Each waveform record is 10 bytes and starts at offset 6. pwttResult formats them.
            byte length = result[5];
            byte[] dataLen = new byte[length * 10];
            System.arraycopy(result, 6, dataLen, 0, dataLen.length);
            String data = pwttResult(dataLen);
            ipwttListener.waveformData(step, length, data);
        }
    }

    /**
     * Each 14-byte little-endian record holds two ints and three shorts. Trailing bytes short of a
     * whole record are ignored.
     */
    private static String spo2hr(byte[] data) {
        String str = "";
        int n = data.length / (14);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 14, 14);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int RED_VALUE = byteBuffer.getInt();
            int IR_VALUE = byteBuffer.getInt();
            short acc_x = byteBuffer.getShort();
            short acc_y = byteBuffer.getShort();
            short acc_z = byteBuffer.getShort();
            str += "red:" + RED_VALUE + "" + IR_VALUE + "" + acc_x + "" + acc_y + "" + acc_z + "\r\n";
        }
        return str;
    }

    /**
     * Each 10-byte little-endian record holds two ints and one short.
     */
    private static String pwttResult(byte[] data) {
        String str = "";
        int n = data.length / (10);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 10, 10);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int red = byteBuffer.getInt();
            int ir = byteBuffer.getInt();
            short acc_A = byteBuffer.getShort();
            str += "red:" + red + "" + ir + ";elec:" + acc_A + "\r\n";
        }
        return str;
    }

    /**
     * Uses the same 22-byte record layout as bloodPressureResult, with a space between the two
     * labelled values.
     */
    private static String BPdata(byte[] data) {
        String str = "";
        int n = data.length / (22);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 22, 22);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int r = byteBuffer.getInt();
            int g = byteBuffer.getInt();
            int b = byteBuffer.getInt();
            int ir = byteBuffer.getInt();
            short x = byteBuffer.getShort();
            short y = byteBuffer.getShort();
            short z = byteBuffer.getShort();
            str += "green1:" + r + " " + "green2:" + g + "" + b + "" + ir + "" + x + "" + y + "" + z + "\r\n";
        }
        return str;
    }

    /**
     * Reads only the first six bytes as three little-endian shorts. Data shorter than six bytes
     * makes ByteBuffer.wrap throw, which the dispatcher catches.
     */
    private static String sensors(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data, 0, 6);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        short x = byteBuffer.getShort();
        short y = byteBuffer.getShort();
        short z = byteBuffer.getShort();
        String str = "" + x + "" + y + "" + z;
        return str;
    }

    /**
     * Each 12-byte little-endian record holds six shorts, written as one line.
     */
    private static String sensors12(byte[] data) {
        String str = "";
        int n = data.length / (12);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 12, 12);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short x = byteBuffer.getShort();
            short y = byteBuffer.getShort();
            short z = byteBuffer.getShort();
            short x1 = byteBuffer.getShort();
            short y1 = byteBuffer.getShort();
            short z1 = byteBuffer.getShort();
            str += "" + x + "" + y + "" + z + "" + x1 + "" + y1 + "" + z1 + "\r\n";
        }
        return str;
    }


    /**
     * Writes one little-endian int per 4 bytes, one per line.
     */
    private static String parseBPData(byte[] data) {
        String str = "";
        int n = data.length / (4);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 4, 4);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int count = byteBuffer.getInt();

            str += "" + count + "\r\n";
        }
        return str;
    }

    /**
     * Decodes the heart-rate replies. Type -1 reports progress, type 0x00 reports status or a
     * result, type 0x01 carries waveform data and type 0x02 carries RR intervals.
     */
    private static void handlerHeart(byte[] result) {
        byte type = result[3];
        //状态//
        byte step = result[4];
        if (type == -1) {
            //次数
            iHeartListener.progress(step);
            if (step >= 100) {
                iHeartListener.success();
            }
        } else if (type == 0x00) {
            switch (result[4]) {
                case 0:
                    iHeartListener.error(0);
                    break;
                case 2:
                    iHeartListener.error(2);
                    break;
                case 3:
                    // On status 3, three unsigned bytes at offsets 5 to 7 are followed by a 2-byte
                    // value at offsets 8 and 9.
                    int heart = result[5] & 0xff;
                    int rr = result[6] & 0xff;
                    int RRI = result[7] & 0xff;

                    int org = ByteKit.getInstance().parseIntFromBytes(result, 0 + 8, 2);
                    iHeartListener.resultData(heart, rr, RRI, org);
                    break;
                case 4:
                    iHeartListener.error(4);
                    break;
            }
        } else if (type == 0x01) {
            // Each waveform record is 10 bytes and starts at offset 6. hrhrv formats them.
            byte Count = result[5];
            byte[] dataLen = new byte[Count * 10];
            System.arraycopy(result, 6, dataLen, 0, dataLen.length);
            String data = hrhrv(dataLen);
            iHeartListener.waveformData(step, Count, data);
        } else if (type == 0x02) {
            // RR intervals are 2 bytes each from offset 6. This packet type also reports progress,
            // with success at 100 or more.
            byte Count = result[5];
            byte[] dataLen = new byte[Count * 2];
            System.arraycopy(result, 6, dataLen, 0, dataLen.length);
            String data = convertToRR(dataLen);
            iHeartListener.rriData(step, Count, data);
            iHeartListener.progress(step);
            if (step >= 100) {
                iHeartListener.success();
            }
        }
    }

    /**
     * Decodes the replies to BLOOD_PRESSURE_APP. On status 3, systolic, diastolic and heart rate
     * are unsigned bytes at offsets 5 to 7.
     */
    private static void handlerBloodPressure(byte[] result) {
        byte type = result[3];
        //状态//
        byte step = result[4];
        if (type == -1) {
            //次数
            iBloodPressureAPPListener.progress(step);
            if (step >= 100) {
                iBloodPressureAPPListener.success();
            }
        } else if (type == 0x00) {
            switch (result[4]) {
                case 0:
                    iBloodPressureAPPListener.error(0);
                    break;
                case 2:
                    iBloodPressureAPPListener.error(2);
                    break;
                case 3:
                    int SBP = result[5] & 0xff;
                    int DBP = result[6] & 0xff;
                    int HEART = result[7] & 0xff;
                    iBloodPressureAPPListener.resultData(SBP, DBP, HEART);
                    break;
                case 4:
                    iBloodPressureAPPListener.error(4);
                    break;
                case 5:
                    iBloodPressureAPPListener.error(5);
                    break;
            }
        } else if (type == 0x01) {
            // Waveform bytes start at offset 7, so result[6] is skipped. Records are 14 bytes, as
            // spo2hr expects.
            byte length = result[5];
            byte[] dataLen = new byte[length * 14];
            System.arraycopy(result, 7, dataLen, 0, dataLen.length);
            String data = spo2hr(dataLen);
            iBloodPressureAPPListener.waveformData(step, length, data);
        }
    }

    /**
     * Decodes the replies to GET_PPG_SHOUSHI. Its status-3 result puts the value passed first at
     * offset 5 and the second at offset 6.
     */
    private static void handlerHeartSHOUSHI(byte[] result) {
        byte type = result[3];
        //状态//
        byte step = result[4];
        if (type == -1) {
            //次数
            iHeartListener.progress(step);
            if (step >= 100) {
                iHeartListener.success();
            }
        } else if (type == 0x00) {
            switch (result[4]) {
                case 0:
                    iHeartListener.error(0);
                    break;
                case 2:
                    iHeartListener.error(2);
                    break;
                case 3:
                    int DBP = result[5] & 0xff;
                    int SBP = result[6] & 0xff;
                    iHeartListener.resultDataSHOUSHI(DBP, SBP);
                    break;
                case 4:
                    iHeartListener.error(4);
                    break;
            }
        } else if (type == 0x01) {
            // The count at result[5] sizes the copy at count × 4 bytes from offset 7. The format
            // byte at result[6] tells ppgSHOUSHI the record width. With format 1 and count 10, the
            // 40 bytes hold five 8-byte records.
            byte length = result[5];
            byte[] dataLen = new byte[length * 4];
            System.arraycopy(result, 7, dataLen, 0, dataLen.length);
            String data = ppgSHOUSHI(dataLen, result[6]);
            iHeartListener.waveformData(step, length, data);
        }
    }

    private static String hrhrv(byte[] data) {
        String str = "";
        int n = data.length / (10);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 10, 10);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int LED_Count = byteBuffer.getInt();
            short acc_x = byteBuffer.getShort();
            short acc_y = byteBuffer.getShort();
            short acc_z = byteBuffer.getShort();
            str += "green:" + LED_Count + "" + acc_x + "" + acc_y + "" + acc_z + "\r\n";
        }
        return str;
    }

    /**
     * Format 1 uses 8-byte records of two ints; any other format uses 4-byte records. Only formats
     * 0 and 1 produce text, so any other format returns an empty string.
     */
    private static String ppgSHOUSHI(byte[] data, byte type) {
        String str = "";
        int len = type == 0x01 ? 8 : 4;
        int n = data.length / (len);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * len, len);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int red = byteBuffer.getInt();
            if (type == 0x00) {
                str += "green:" + red + "\r\n";
            }
            if (type == 0x01) {
                int ir = byteBuffer.getInt();
                str += "green:" + red + ";red:" + ir + "\r\n";
            }
        }
        return str;
    }

    /**
     * Types 1 and 2 read 8-byte records of two ints and label them green/infrared or red/infrared.
     * Type 0 reads 4-byte records. Other types count 4-byte records but write nothing.
     */
    private static String bloodWave(byte[] data, byte type) {
        int n;
        int len = 4;
        String str = "";
        if (type == 0x01 || type == 0x02) {
            len = 8;
            n = data.length / (len);
        } else {
            n = data.length / (len);
        }

        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * len, len);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int green = byteBuffer.getInt();
            if (type == 0x00) {
                str += "green:" + green + "\r\n";
            }
            if (type == 0x01) {
                int ir = byteBuffer.getInt();
                str += "green:" + green + ";infrared:" + ir + "\r\n";
            }
            if (type == 0x02) {
                int ir = byteBuffer.getInt();
                str += "red:" + green + ";infrared:" + ir + "\r\n";
            }
        }
        return str;
    }

    /**
     * Each 2-byte little-endian RR value is read as a signed short and written on its own line.
     */
    private static String convertToRR(byte[] data) {
        String str = "";
        int n = data.length / (2);
        for (int i = 0; i < n; i++) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data, i * 2, 2);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short acc_x = byteBuffer.getShort();
            str += "" + acc_x + "\r\n";
        }
        return str;
    }


    //测试HELLO
    public static void HELLO() {
        // Sends an empty raw array without convertToBytes.
        SEND_CMD(new byte[]{});
    }

    //设置时间同步
    public static void SYNC_TIME() {
        // The 10-byte payload is 0x00, then 8 bytes from TimeUtils.getTimeWithZone in the order
        // longTo8Bytes returns them, then the local time-zone byte.
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytes = new byte[10];
        bytes[0] = 0x00;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = TimeUtils.getTimeZone();
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, bytes));
    }

    /**
     * Same layout as SYNC_TIME, but the last byte is the caller's time zone instead of the local
     * one.
     */
    public static void SYNC_TIME_ZONE(byte timeZone) {
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytes = new byte[10];
        bytes[0] = 0x00;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = timeZone;
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, bytes));
    }

    //获取时间
    public static void READ_TIME() {
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, new byte[]{}));
    }

    //获取电池电量
    public static void GET_BATTERY(byte ackType) {
        // ackType is the single payload byte. The reply's sub-type byte decides whether battery or
        // battery_push is called.
        SEND_CMD(convertToBytes(CMD_GET_BATTERY, new byte[]{ackType}));
    }

    //获取版本信息
    public static void GET_VERSION(byte ackType) {
        SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{ackType}));
    }

    //读取计步数据
    public static void STEP_COUNTING() {
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{}));
    }

    //读取后清除计步
    public static void CLEAR_COUNTING() {
        // The 0x01 payload byte is the same sub-type the dispatcher treats as a clear
        // acknowledgement.
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x01}));
    }

    /**
     * Shared by file-list and file-content requests, so a new request redirects the replies of an
     * earlier one still in progress.
     */
    private static IFileListListener iFileListListener;

    /**
     * Stored by GET_FILE_CONTENT and read when content chunks arrive. It chooses between audio
     * bytes for types 8 and 9 and text for all others.
     */
    private static int fileType;

    /**
     * The reply entries arrive as sub-type 0x10 frames, decoded in the dispatcher.
     */
    public static void GET_FILE_LIST(IFileListListener iFileListListener) {
        LmAPI.iFileListListener = iFileListListener;
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{}));
    }

    /**
     * The payload is 0x11 followed by the raw name bytes. For example, a 5-byte name gives a
     * 6-byte payload. The chunks come back with the same sub-type 0x11.
     */
    public static void GET_FILE_CONTENT(int type, byte[] fileName, IFileListListener iFileListListener) {
        fileType = type;
        LmAPI.iFileListListener = iFileListListener;
        byte[] bytes = new byte[fileName.length + 1];
        bytes[0] = 0x11;
        System.arraycopy(fileName, 0, bytes, 1, fileName.length);
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, bytes));
    }

    private static IQ2Listener iq2Listener;

    //读取Q2波形数据
    public static void GET_HEART_Q2(byte Time, IQ2Listener iq2Listener) {
        // Time is accepted but is not part of the payload, which is empty.
        LmAPI.iq2Listener = iq2Listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }


    /**
     * The payload is 0, then the collection time, acquisition frequency and waveform
     * configuration, as given.
     */
    public static void GET_PWTT(byte collectionTime, byte acquisitionFrequency, byte waveformConfiguration, IPWTTListener ipwttListener) {
        LmAPI.ipwttListener = ipwttListener;
        SEND_CMD(convertToBytes(PWTT, new byte[]{0, collectionTime, acquisitionFrequency, waveformConfiguration}));
    }

    /**
     * The reply with sub-type 6 calls ipwttListener.stop, so the listener is stored before
     * sending.
     */
    public static void GET_PWTT_STOP(IPWTTListener ipwttListener) {
        LmAPI.ipwttListener = ipwttListener;
        SEND_CMD(convertToBytes(PWTT, new byte[]{}));
    }

    /**
     * The payload is 0, time, 25, waveForm, 1, with the constants sent exactly as written.
     */
    public static void GET_HEART_Q2_WITH_TIME(byte waveForm, byte time, IQ2Listener iq2Listener) {
        LmAPI.iq2Listener = iq2Listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0, time, 25, waveForm, 1}));
    }


    private static IHeartListener iHeartListener;

    //读取心心率RR数据
    public static void GET_HEART_ROTA(byte waveForm, byte acqTime, IHeartListener iHeartListener) {
        // The payload is 0, acqTime, 25, waveForm, 1, 1. Replies go to iHeartListener through
        // handlerHeart.
        LmAPI.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0, acqTime, 25, waveForm, 0x01, 0x01}));
    }

    /**
     * The four byte arguments follow a leading 0 in the payload, in the given order.
     */
    public static void GET_PPG_SHOUSHI(byte Time, byte packets, byte s, byte s1, IHeartListener iHeartListener) {
        LmAPI.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{0, Time, packets, s, s1}));
    }

    public static void STOP_PPG_SHOUSHI(IHeartListener iHeartListener) {
        LmAPI.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_PPG_SHOUSHI, new byte[]{}));
    }

    private static ITempListener iTempListener;

    //读取温度数据
    public static void READ_TEMP(ITempListener iTempListener) {
        // The reply is decoded by handlerTemp, which reads its status from result[4].
        LmAPI.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * Used by both handlerHistory and the drain task, so it must be set before any history frame
     * arrives.
     */
    private static IHistoryListener iHistoryListener;

    //读取自动测量数据
    public static void READ_HISTORY(byte year, long time, IHistoryListener iHistoryListener) {
        // The listener is stored first. mac and uploadHistoryData are left as an earlier upload
        // call set them, so while mac is non-empty these records are also collected for upload.
        LmAPI.iHistoryListener = iHistoryListener;
        // A non-zero time sends the year byte and 4 bytes from longTo4Bytes. Zero sends the year
        // byte and four zero bytes, so both payloads are 5 bytes.
        if (time != 0) {
            byte[] t = ConvertUtils.longTo4Bytes(time);
            byte[] data = new byte[t.length + 1];
            data[0] = year;
            System.arraycopy(t, 0, data, 1, t.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{year, 0x00, 0x00, 0x00, 0x00}));
        }

    }

    /**
     * Sends nothing. It only sets the listener that handlerHistory and the drain task report to.
     */
    public static void READ_HISTORY_AUTO(IHistoryListener iHistoryListener) {
        LmAPI.iHistoryListener = iHistoryListener;

    }

    /**
     * Sends nothing. It sets the listener, the upload callback and the mac, and clears collected
     * records, so the next history frames are uploaded once the last record arrives.
     */
    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER(String mac, IHistoryListener iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        LmAPI.iHistoryListener = iHistoryListener;
        LmAPI.iWebHistoryResult = iWebHistoryResult;
        LmAPI.mac = mac;
        uploadHistoryData.clear();
    }


    /**
     * Same request as READ_HISTORY, but mac and the upload callback are set and the upload list is
     * cleared first, so this transfer is uploaded on its own.
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte year, long time, String deviceMac, IHistoryListener iHistoryListener, IWebHistoryResult iWebHistoryResult) {
        LmAPI.iHistoryListener = iHistoryListener;
        LmAPI.iWebHistoryResult = iWebHistoryResult;
        LmAPI.mac = deviceMac;
        uploadHistoryData.clear();
        if (time != 0) {
            byte[] t = ConvertUtils.longTo4Bytes(time);
            byte[] data = new byte[t.length + 1];
            data[0] = year;
            System.arraycopy(t, 0, data, 1, t.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, data));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{year, 0x00, 0x00, 0x00, 0x00}));
        }
    }

    //读取后清除自动测量数据
    public static void CLEAN_HISTORY() {
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{}));
    }

    //设置RESET
    public static void RESET() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    //设置血压测量时间
    public static void SET_COLLECTION(int time) {
        // Writes the four bytes in the reverse of the order integerTo4Bytes returns them, after a
        // 0x00 sub-type. The dispatcher's system-control sub-type 0x00 reports the
        // acknowledgement.
        byte[] intToBytes = ConvertUtils.integerTo4Bytes(time);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{0x00, intToBytes[3], intToBytes[2], intToBytes[1], intToBytes[0]}));
    }

    //获取血压测量时间
    public static void GET_COLLECTION() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * The reply's sub-type 0x29 matches no named branch under 0xF2, so when no rate or FD listener
     * is set it falls to the waveform branch.
     */
    public static void GET_BPwaveData(byte Time, byte red, byte g, byte i) {
        SEND_CMD(convertToBytes(242, new byte[]{0x29, Time, 0x64, red, g, i}));
    }


    public static void SET_DEVICE_RESTART() {
        SEND_CMD(convertToBytes(242, new byte[]{}));
    }

    public static void SET_SHIPMODE() {
        SEND_CMD(convertToBytes(242, new byte[]{}));
    }

    public static void TURN_DFU() {
        // Sends the single byte 0x01 raw, without convertToBytes.
        SEND_CMD(new byte[]{0x01});
    }

    //呼吸灯
    public static void BREATH_LIGHT(byte time) {
        // The payload is 0x00 followed by the caller's time byte. The reply's result[4] is passed
        // to breathLight.
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, new byte[]{0x00, time}));
    }

    //获取序列号
    public static void GET_SERIAL() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    //设置序列号
    public static void SET_SERIAL(byte[] bytes) {
        // The payload is always 16 bytes: 0x09, then the serial number. A shorter serial is padded
        // with zeros; more than 15 bytes makes System.arraycopy throw.
        byte[] serial = new byte[16];
        serial[0] = 0x09;
        // No length check is done here, so the caller must keep bytes to at most 15.
        System.arraycopy(bytes, 0, serial, 1, bytes.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, serial));
    }

    //设置HID配置
    public static void SET_HID(byte[] bytes, Context context) {
        // Builds a 28-byte payload: 0x01, the caller's bytes, a 20-byte model name, then the
        // screen height and width as 2-byte little-endian values. The layout fills exactly 28
        // bytes only when bytes has length 3.
        String model = Build.MODEL;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        byte[] HID_SET = new byte[28];
        HID_SET[0] = 0x01;
        System.arraycopy(bytes, 0, HID_SET, 0 + 1, bytes.length);


        // The model is encoded with the default charset, cut to 20 bytes and padded with zeros.
        byte[] ml = model.getBytes();
        byte[] m = new byte[20];
        System.arraycopy(ml, 0, m, 0, Math.min(ml.length, m.length));
        System.arraycopy(m, 0, HID_SET, 1 + bytes.length, 20);

        // Height is written low byte first. For example, 2400 (0x0960) becomes 0x60, 0x09. With 3
        // caller bytes, height lands at offsets 24 and 25 and width at 26 and 27.
        byte[] hh = {(byte) (height & 0xFF), (byte) ((height >> 8) & 0xFF)};
        byte[] h = new byte[2];
        System.arraycopy(hh, 0, h, 0, 2);
        System.arraycopy(h, 0, HID_SET, 21 + bytes.length, h.length);

        byte[] ww = {(byte) (width & 0xFF), (byte) ((width >> 8) & 0xFF)};
        byte[] w = new byte[2];
        System.arraycopy(ww, 0, w, 0, 2);
        System.arraycopy(w, 0, HID_SET, 21 + 2 + bytes.length, w.length);
        SEND_CMD(convertToBytes(CMD_HID, HID_SET));
    }

    //获取HID配置
    public static void GET_HID() {
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    //获取HID code
    public static void GET_HID_CODE(byte system) {
        // The reply's sub-type is not one of the named HID cases, so the dispatcher reads it as
        // the 17-byte code.
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x03, system}));
    }


    //设置音频
    public static void SET_AUDIO(byte setting) {
        // The payload is 0x01 and the setting. The reply for sub-type 0x01 is parsed as an audio
        // packet and delivered through CONTROL_AUDIO.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x01, setting}));
    }

    //发送听写
    public static void CONTROL_AUDIO_ADPCM_AUDIO(byte setting) {
        // The payload is 0x02 and the setting. The reply with sub-type 0x02 is passed to
        // SET_AUDIO_ADPCM_AUDIO.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{0x02, setting}));
    }

    //查询是否自动听写
    public static void GET_CONTROL_AUDIO_ADPCM() {
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }


    private static IRealTimePPGBpListener iRealTimePPGBpListener;

    /**
     * 获取实时ppg血压数据
     */
    public static void GET_REAL_TIME_BP(byte Time, byte packets, byte s, IRealTimePPGBpListener iRealTimePPGBpListener) {
        // The listener is stored before the payload 0, Time, packets, s is sent. Replies go
        // through realtimeBP.
        LmAPI.iRealTimePPGBpListener = iRealTimePPGBpListener;
        // Time is a signed byte, so zero, negative values and values from 128 to 255 are all
        // replaced by 30. For example, (byte) 200 is -56, which becomes 30.
        if (Time <= 0) {
            Time = 30;
        }
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0, Time, packets, s}));
    }

    //停止实时ppg血压数据
    public static void STOP_REAL_TIME_BP() {
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{}));
    }

    //设置蓝牙名称
    public static void Set_BlueTooth_Name(String name) {
        // The name is encoded with the default charset. The payload is 0x03, the byte length, then
        // the bytes; for example, "AB" gives {0x03, 2, 0x41, 0x42}.
        byte[] bytes = name.getBytes();

        // The loop puts the two header bytes at positions 0 and 1 and shifts each name byte two
        // places right.
        byte[] names = new byte[bytes.length + 2];
        for (int i = 0; i < names.length; i++) {
            if (i == 0) {
                names[0] = 0x03;
            } else if (i == 1) {
                names[1] = (byte) bytes.length;
            } else {
                names[i] = bytes[i - 2];
            }
        }

        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, names));
    }

    //获取蓝牙名称
    public static void Get_BlueTooth_Name() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    //停止心率
    public static void STOP_HEART() {
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{}));
    }

    //停止血氧
    public static void STOP_Q2() {
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }

    //开始运动
    public static void START_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    //离线运动历史
    public static void HIS_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    //停止运动
    public static void STOP_SPORT() {
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    //开始心电
    public static void STAR_ELECTROCARDIOGRAM() {
        // Sends raw bytes without convertToBytes. The replies use STAR_ECG (0x04) as their command
        // byte.
        SEND_CMD(new byte[]{(byte) 0xc2, 0x00});
    }


    //开始心电
    public static void STAR_ELEC(IECGListener iecgListener) {
        // Same raw bytes as STAR_ELECTROCARDIOGRAM, but also stores the listener that receives
        // each ECG frame.
        LmAPI.iecgListener=iecgListener;
        SEND_CMD(new byte[]{(byte) 0xc2, 0x00});
    }

    //停止心电
    public static void STOP_ELECTROCARDIOGRAM() {
        SEND_CMD(new byte[]{(byte) 0xc3, 0x00});
    }

    //设置系统控制数据
    public static void SYSTEM_CONTROL() {
        // Uses System.currentTimeMillis without the zone adjustment that SYNC_TIME applies. The
        // 0xA0 sub-type reply is parsed by getSystemControl.
        byte[] longToBytes = ConvertUtils.longTo8Bytes(System.currentTimeMillis());
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{(byte) 0xA0, longToBytes[0], longToBytes[1], longToBytes[2], longToBytes[3], longToBytes[4], longToBytes[5], longToBytes[6], longToBytes[7], 0x08, 0x00}));
    }


    //設置用户信息
    public static void SET_USER_INFO(int sex, int height, int weight, int age) {
        // The payload is 6 bytes. height is cut to one byte, so 180 is sent as the bit pattern
        // 0xB4. Weight and age take two bytes each from intToTwoByteArray.
        byte[] bytes = new byte[6];
        bytes[0] = 0x10;
        bytes[1] = (byte) sex;
        bytes[2] = (byte) height;
        byte[] weightBytes = ConvertUtils.intToTwoByteArray(weight);
        System.arraycopy(weightBytes, 0, bytes, 3, weightBytes.length);
        byte[] ageBytes = ConvertUtils.intToTwoByteArray(age);
        System.arraycopy(ageBytes, 0, bytes, 5, ageBytes.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, bytes));

    }

    //获取用户信息
    public static void GET_USER_INFO() {
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    //血压测量(传感器版)
    public static void GET_BLOOD_PRESSURE_M(byte Time, byte red, byte g, byte i_, byte packets, byte s, IBloodPressureListener iBloodPressureListener) {
        // The listener is stored first. The 8-byte payload is 0, Time, 0x64, red, g, i_, packets,
        // s.
        LmAPI.iBloodPressureListener = iBloodPressureListener;
        // Caps i_ at 50. Negative byte values are not changed.
        if (i_ > 50) i_ = 50;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0, Time, 0x64, red, g, i_, packets, s}));
    }

    public static void STOP_BLOOD_PRESSURE_M() {
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{}));
    }

    public static void MOTION_CALIBRATION(byte data) {
        // The 0x1D sub-type is the same 29 that the dispatcher matches for the calibration result.
        SEND_CMD(convertToBytes(242, new byte[]{0x1D, data}));
    }

    //APP绑定帧数据
    public static void APP_BIND() {
        // The 11-byte payload is 0x00, 8 time bytes, the zone byte and 0. Clearing
        // uploadHistoryData stops records from before the bind from being uploaded with a later
        // transfer.
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x00, longToBytes[0], longToBytes[1], longToBytes[2], longToBytes[3], longToBytes[4], longToBytes[5], longToBytes[6], longToBytes[7], TimeUtils.getTimeZone(), 0x00}));
    }

    public static void APP_BIND_DEVICE(int device) {
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{0x00, longToBytes[0], longToBytes[1], longToBytes[2], longToBytes[3], longToBytes[4], longToBytes[5], longToBytes[6], longToBytes[7], TimeUtils.getTimeZone(), (byte) device}));
    }

    //设备连接帧数据
    public static void APP_CONNECT(long lastHistoryDateTime) {
        // The 15-byte payload is 0x01, the time in bytes 1 to 8, the zone at 9, 0 at 10, then the
        // last history time in 4 bytes at 11 to 14.
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] lastTime = ConvertUtils.longTo4Bytes(lastHistoryDateTime);
        // The same layout is shared by APP_CONNECT_DEVICE, APP_REFRESH and APP_REFRESH_DEVICE,
        // which differ only in byte 0 and byte 10.
        byte[] bytes = new byte[15];
        bytes[0] = 0x01;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = TimeUtils.getTimeZone();
        bytes[10] = 0x00;
        System.arraycopy(lastTime, 0, bytes, 11, lastTime.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, bytes));
    }

    public static void APP_CONNECT_DEVICE(int device, long lastHistoryDateTime) {
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] lastTime = ConvertUtils.longTo4Bytes(lastHistoryDateTime);
        byte[] bytes = new byte[15];
        bytes[0] = 0x01;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = TimeUtils.getTimeZone();
        bytes[10] = (byte) device;
        System.arraycopy(lastTime, 0, bytes, 11, lastTime.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, bytes));
    }

    //更新帧数据
    public static void APP_REFRESH(long lastHistoryDateTime) {
        // Byte 0 is 0x02, so the reply reaches appRefresh in the dispatcher.
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] lastTime = ConvertUtils.longTo4Bytes(lastHistoryDateTime);
        byte[] bytes = new byte[15];
        bytes[0] = 0x02;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = TimeUtils.getTimeZone();
        bytes[10] = 0x00;
        System.arraycopy(lastTime, 0, bytes, 11, lastTime.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, bytes));
    }

    /**
     * Byte 10 carries the device value cast to one byte, so only its low 8 bits are sent.
     */
    public static void APP_REFRESH_DEVICE(int device, long lastHistoryDateTime) {
        byte[] longToBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] lastTime = ConvertUtils.longTo4Bytes(lastHistoryDateTime);
        byte[] bytes = new byte[15];
        bytes[0] = 0x02;
        System.arraycopy(longToBytes, 0, bytes, 1, longToBytes.length);
        bytes[9] = TimeUtils.getTimeZone();
        bytes[10] = (byte) device;
        System.arraycopy(lastTime, 0, bytes, 11, lastTime.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, bytes));
    }


    private static IBloodPressureAPPListener iBloodPressureAPPListener;

    /**
     * The payload is 0 followed by i, j and k. Replies are decoded by handlerBloodPressure.
     */
    public static void BLOOD_PRESSURE_APP(byte i, byte j, byte k, IBloodPressureAPPListener iBloodPressureAPPListener) {
        LmAPI.iBloodPressureAPPListener = iBloodPressureAPPListener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{0, i, j, k}));
    }

    public static void STOP_BLOOD_PRESSURE_APP() {
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{}));
    }

    /**
     * The payload is 0x3a, the on/off byte, then the little-endian bytes of rate; its length is
     * the converted length plus 2. Storing the rate listener makes every later 0xF2 reply go to
     * the rate branch.
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int onOrOff, long rate, IRateTestListenerLite iRateTestListenerLite) {
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        byte[] bytes = ConvertUtils.longToBytesLittleEndian(rate);
        int n = bytes.length + 2;
        byte[] data = new byte[n];
        data[0] = (byte) 0x3a;
        data[1] = (byte) onOrOff;
        System.arraycopy(bytes, 0, data, 2, bytes.length);
        SEND_CMD(convertToBytes(242, data));
    }

    /**
     * Java overload resolution picks this version for an int argument and the long version for a
     * long argument. Here rate is converted with intToByteArray.
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int onOrOff, int rate, IRateTestListenerLite iRateTestListenerLite) {
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        byte[] bytes = ConvertUtils.intToByteArray(rate);
        byte[] bytes2 = new byte[bytes.length + 2];
        bytes2[0] = (byte) 0x3a;
        bytes2[1] = (byte) onOrOff;
        System.arraycopy(bytes, 0, bytes2, 2, bytes.length);
        SEND_CMD(convertToBytes(242, bytes2));
    }

    /**
     * Both values are cut to one byte each. For example, a time of 300 is sent as 44.
     */
    public static void COMMUNICATION_UPLOAD_SPEED(int onOrOff, int time, IRateTestListenerLite iRateTestListenerLite) {
        LmAPI.iRateTestListenerLite = iRateTestListenerLite;
        SEND_CMD(convertToBytes(242, new byte[]{0x3b, (byte) onOrOff, (byte) time}));
    }

    /**
     * Splits the input into 8-byte pieces; only the last piece can be shorter. null or empty input
     * returns a zero-length array.
     */
    public static byte[][] splitBytes(byte[] clocks) {
        if (clocks == null || clocks.length == 0) {
            return new byte[0][];
        }
        int n = 8;
        int length = clocks.length;
        // Ceiling division: 40 bytes give 5 pieces, and 42 give 6 with a 2-byte last piece.
        int numSubArrays = (length + n - 1) / n;

        byte[][] subArrays = new byte[numSubArrays][];

        for (int i = 0; i < numSubArrays; i++) {
            int startIdx = i * n;
            int endIdx = Math.min(startIdx + n, length);
            subArrays[i] = Arrays.copyOfRange(clocks, startIdx, endIdx);
        }

        return subArrays;
    }

    /**
     * Encodes each alarm as 8 bytes, the reverse of the layout the dispatcher decodes. The list
     * goes to valueListConvertToBytes with 0x87, the same value as ALARM_CLOCK. No listener is
     * stored here, so the acknowledgement reaches one only if an earlier alarm or holiday request
     * stored it.
     */
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> times) {
        List<byte[]> collect = new ArrayList<>();
        for (AlarmClockBean a : times) {
            byte[] bytes = new byte[8];
            byte[] longToBytes = ConvertUtils.longTo4Bytes(a.getTime());
            System.arraycopy(longToBytes, 0, bytes, 0, longToBytes.length);
            // The time takes bytes 0 to 3 from longTo4Bytes. Repeat type, vibration and on/off
            // fill bytes 4 to 6.
            bytes[4] = a.getRepetitiveType();
            bytes[5] = a.getVibrationEffect();
            bytes[6] = a.getOnOrOff();
            // A null weekday array leaves byte 7 at zero.
            if (a.getWeekday() != null) {
                int[] w = a.getWeekday();
                int onOrOff = 0;
                for (int i = 0; i < w.length; i++) {
                    // Bit i is set from w[i]. For example, {1,0,1} gives 0b101, which is 5. Values
                    // other than 0 and 1 would also set higher bits.
                    onOrOff |= w[i] << i;
                }
                bytes[7] = (byte) onOrOff;
            }
            collect.add(bytes);
        }
        // The whole list is sent as one command.
        SEND_CMD(ConvertUtils.valueListConvertToBytes(0x87, collect));
    }

    public static void HOLIDAY_SETTING(HolidayResult holidayResult, IAlarmClockListenerLite iAlarmClockListenerLite) {
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;
        // The size is 2N + 5 + 2M bytes: 0x04, the year in 2 bytes, N at 3, N entries from 4, M at
        // 4+2N and M entries from 5+2N. For N = 2 and M = 1 that is 11 bytes. The lists must
        // convert to two bytes per entry and match their counts, or System.arraycopy throws.
        byte[] bytes = new byte[2 * holidayResult.getNonWeekendHolidayCount() + 5 + 2 * holidayResult.getWorkingDaysOnWeekends()];
        bytes[0] = 0x04;
        // The year text is parsed with Integer.parseInt, so text that is not a number throws
        // NumberFormatException.
        byte[] yearBytes = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(yearBytes, 0, bytes, 1, yearBytes.length);
        bytes[3] = (byte) holidayResult.getNonWeekendHolidayCount();
        byte[] nonWeekendHolidayIndexListArray = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        System.arraycopy(nonWeekendHolidayIndexListArray, 0, bytes, 3 + 1, nonWeekendHolidayIndexListArray.length);
        bytes[2 * holidayResult.getNonWeekendHolidayCount() + 3 + 1] = (byte) holidayResult.getWorkingDaysOnWeekends();
        byte[] workingDaysOnWeekendsListArray = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(workingDaysOnWeekendsListArray, 0, bytes, 2 * holidayResult.getNonWeekendHolidayCount() + 3 + 1 + 1, workingDaysOnWeekendsListArray.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK, bytes));
    }

    /**
     * The payload is 0x05 and the year in 2 bytes. The dispatcher's sub-type 0x05 delivers the
     * holiday lists back.
     */
    public static void GET_HOLIDAY_SETTING(int year, IAlarmClockListenerLite iAlarmClockListenerLite) {
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;
        byte[] bytes = new byte[3];
        bytes[0] = 0x05;
        byte[] yearBytes = ConvertUtils.intToTwoByteArray(year);
        System.arraycopy(yearBytes, 0, bytes, 1, yearBytes.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK, bytes));
    }

    /**
     * The reply list arrives under sub-type 0x01 and reaches the listener stored here.
     */
    public static void GET_ALARM_CLOCK(IAlarmClockListenerLite iAlarmClockListenerLite) {
        LmAPI.iAlarmClockListenerLite = iAlarmClockListenerLite;
        SEND_CMD(convertToBytes(ALARM_CLOCK, new byte[]{}));
    }

    private static I6axisListener i6axisListener;

    public static void TURN_OFF_6_AXIS_SENSORS(I6axisListener i6axisListener) {
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    /**
     * READ_6_AXIS_SENSORS, READ_6_AXIS_ACCELERATION and TURN_OFF_6_AXIS_SENSORS all send an empty
     * payload. The reply's sub-type decides which parser runs.
     */
    public static void READ_6_AXIS_SENSORS(I6axisListener i6axisListener) {
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    public static void READ_6_AXIS_ACCELERATION(I6axisListener i6axisListener) {
        LmAPI.i6axisListener = i6axisListener;
        SEND_CMD(convertToBytes(SENSORS_6AXIS, new byte[]{}));
    }

    private static IHIDListener ihidListener;

    /**
     * The payload is 0x04 and four setting bytes. The reply with sub-type 0x04 calls
     * setHIDSetting.
     */
    public static void SET_HID_FENDA(byte sh, byte xh, byte dxz, byte nyn, IHIDListener ihidListener) {
        LmAPI.ihidListener = ihidListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x04, sh, xh, dxz, nyn}));
    }

    public static void GET_HID_FENDA(IHIDListener ihidListener) {
        LmAPI.ihidListener = ihidListener;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    private static IShiMiListener iShiMiListener;

    /**
     * The SHIMI requests differ only in the listener they store. Replies are decoded by sub-type
     * under the SHIMI case.
     */
    public static void READ_6_AXIS_SENSORS_SHIMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void READ_3_AXIS_SENSORS_SHIMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void STOP_PLAY_SHIMMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    public static void ACCELERATION_SHIMI(IShiMiListener iShiMiListener) {
        LmAPI.iShiMiListener = iShiMiListener;
        SEND_CMD(convertToBytes(SHIMI, new byte[]{}));
    }

    /**
     * Sends cmd raw, without convertToBytes. The listener receives the hex text of the next frame
     * of any kind, which then skips normal decoding.
     */
    public static void CUSTOMIZE_CMD(byte[] cmd, ICustomizeCmdListener iCustomizeCmdListener) {
        BaseLmAPi.iCustomizeCmdListener = iCustomizeCmdListener;
        SEND_CMD(cmd);
    }

    /**
     * The payload is 0x03, the time in four bytes from longTo4Bytes, then the low byte of type,
     * under command 0x83.
     */
    public static void SET_MOTOR(int time, int type) {
        byte[] bytes = new byte[6];
        bytes[0] = 0x03;
        byte[] timeBytes = ConvertUtils.longTo4Bytes(time);
        System.arraycopy(timeBytes, 0, bytes, 1, timeBytes.length);
        bytes[5] = (byte) (type & 0xFF);
        SEND_CMD(convertToBytes(0x83, bytes));
    }

    /**
     * The 7-byte payload is 0x31, pattern, the duty cycle in 2 bytes, execution, then repetitions
     * in 2 bytes.
     */
    public static void SET_MOTOR_PARAM(int pattern, int dutyCycle, int execution, int repetitions) {
        byte[] bytes = new byte[7];
        bytes[0] = 0x31;
        bytes[1] = (byte) pattern;
        byte[] p = ConvertUtils.intToTwoByteArray(dutyCycle);
        System.arraycopy(p, 0, bytes, 2, p.length);
        bytes[4] = (byte) execution;
        byte[] params = ConvertUtils.intToTwoByteArray(repetitions);
        System.arraycopy(params, 0, bytes, 5, params.length);
        SEND_CMD(convertToBytes(0xF2, bytes));

    }


    private static IFDListener ifdListener;

    /**
     * The 33-byte payload is 0x49 followed by eight 4-byte values at offsets 1, 5, 9 and so on up
     * to 29. The reply under 0xF2 with sub-type 0x49 reaches key_verification only while no rate
     * listener is set.
     */
    public static void KEY_VERIFICATION_FD(long num1, long num2, long num3, long num4, long num5, long num6, long num7, long num8, IFDListener ifdListener) {
        LmAPI.ifdListener = ifdListener;
        int n = 4;
        // 4 × 8 + 1 = 33, one marker byte plus eight 4-byte values.
        int y = n * 8 + 1;
        byte[] bytes = new byte[y];
        bytes[0] = 0x49;
        byte[] longBytes = ConvertUtils.longTo4Bytes(num1);
        System.arraycopy(longBytes, 0, bytes, 1, longBytes.length);
        byte[] longBytes2 = ConvertUtils.longTo4Bytes(num2);
        System.arraycopy(longBytes2, 0, bytes, 1 + longBytes2.length, longBytes2.length);
        byte[] longBytes3 = ConvertUtils.longTo4Bytes(num3);
        System.arraycopy(longBytes3, 0, bytes, 1 + longBytes2.length + longBytes3.length, longBytes3.length);
        byte[] longBytes4 = ConvertUtils.longTo4Bytes(num4);
        System.arraycopy(longBytes4, 0, bytes, 1 + longBytes2.length + longBytes3.length + longBytes4.length, longBytes4.length);
        byte[] longBytes5 = ConvertUtils.longTo4Bytes(num5);
        System.arraycopy(longBytes5, 0, bytes, 1 + longBytes2.length + longBytes3.length + longBytes4.length + longBytes5.length, longBytes5.length);
        byte[] longBytes6 = ConvertUtils.longTo4Bytes(num6);
        System.arraycopy(longBytes6, 0, bytes, 1 + longBytes2.length + longBytes3.length + longBytes4.length + longBytes5.length + longBytes6.length, longBytes6.length);
        byte[] longBytes7 = ConvertUtils.longTo4Bytes(num7);
        System.arraycopy(longBytes7, 0, bytes, 1 + longBytes2.length + longBytes3.length + longBytes4.length + longBytes5.length + longBytes6.length + longBytes7.length, longBytes7.length);
        byte[] longBytes8 = ConvertUtils.longTo4Bytes(num8);
        System.arraycopy(longBytes8, 0, bytes, 1 + longBytes2.length + longBytes3.length + longBytes4.length + longBytes5.length + longBytes6.length + longBytes7.length + longBytes8.length, longBytes8.length);
        SEND_CMD(convertToBytes(0xF2, bytes));
    }

    /**
     * The 8-byte MCU id comes back under 0xF2 with sub-type 0x16. It is delivered to the listener
     * stored here only while iRateTestListenerLite is null.
     */
    public static void MCU_ID_FD(IFDListener ifdListener) {
        LmAPI.ifdListener = ifdListener;
        SEND_CMD(convertToBytes(242, new byte[]{}));
    }
}
