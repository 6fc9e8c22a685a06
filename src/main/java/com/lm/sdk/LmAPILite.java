/*
 * Turns BLE frames from a wearable into typed callbacks, and builds the request frames sent to it.
 * Replies reach the class as local broadcasts that addWLSCmdListener subscribes to.
 * setIBLEResponseListener routes each frame on its command byte (index 2) and sub-op byte (index
 * 3) to a parser, and the parser calls whichever listener is stored in the matching static slot.
 * Each request method stores its listener in that slot before sending, so the latest caller of
 * each kind gets the replies. init must run first, because the broadcast manager, the Application
 * and the other subsystems are set up there. History records go through a queue that a main-thread
 * task drains every two seconds. The task stores the records, reports progress and can upload them
 * to a server.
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

import com.lm.sdk.inter.ICustomizeCmdListener;
import com.lm.sdk.inter.IFDListener;
import com.lm.sdk.inter.IFileListListener;
import com.lm.sdk.inter.IHIDListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.library.LmLibrary;
import com.lm.sdk.lmApiInter.IAlarmClockListenerLite;
import com.lm.sdk.lmApiInter.IAudioListenerLite;
import com.lm.sdk.lmApiInter.IBatteryListenerLite;
import com.lm.sdk.lmApiInter.IBindConnectRefreshListenerLite;
import com.lm.sdk.lmApiInter.IBloodOxygenListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureAPPListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureListenerLite;
import com.lm.sdk.lmApiInter.IBloodPressureTestListenerLite;
import com.lm.sdk.lmApiInter.IBreathLightListenerLite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.lmApiInter.IHIDListenerLite;
import com.lm.sdk.lmApiInter.IHeartListenerLite;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.lmApiInter.IOneTestListenerLite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.lm.sdk.lmApiInter.IRealTimePPGBpListenerLite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.sdk.lmApiInter.ISportListenerLite;
import com.lm.sdk.lmApiInter.IStepListenerLite;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.lmApiInter.ITempListenerLite;
import com.lm.sdk.lmApiInter.IVersionListenerLite;
import com.lm.sdk.mode.AlarmClockBean;
import com.lm.sdk.mode.GestureSupport;
import com.lm.sdk.mode.GreenAndIrBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.HolidayResult;
import com.lm.sdk.mode.SystemControlLiteBean;
import com.lm.sdk.mode.TouchSupport;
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
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LmAPILite extends BaseLmAPi {


    /**
     * Set only by GET_FILE_CONTENT. It is read when file-content frames (sub-op 0x11) arrive, to
     * pick audio or text decoding, because those frames are not checked for their own type in this
     * class.
     */
    private static int fileType = 0;//文件类型

    /**
     * Command byte for ECG frames. It shares the switch in setIBLEResponseListener with the other
     * command constants, so each of these values must stay unique.
     */
    public static final byte STAR_ECG = 0x04;   //心电心率测量
    //HID事件参数命令
    public static final byte CMD_HID = (byte) 0x85;//133
    //语音消息
    public static final byte CMD_AUDIO = 0x71;//113
    public static String needHardconnection = "NeedHardconnection";
    //按上下文保存的广播接收器
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_cmd = new HashMap<>();
    private static Map<Context, BroadcastReceiver> broadcastReceiverMap_bleStare = new HashMap<>();
    /**
     * Assigned only in init. addWLSCmdListener, removeWLSCmdListener and clearWLSCmdListener use
     * it without a null check, so calling them before init throws a NullPointerException.
     * sendBroadcast checks it instead.
     */
    private static LocalBroadcastManager localBroadcastManager;
    public static boolean isShowLog;
    private static final String TAG = "";
    private static final byte CMD_VOICE_ERROR = (byte) 0xff; //语音ERROR
    private static final byte CMD_SYNC_TIME = 0x10; //同步时间
    private static final byte CMD_SOFT_VERSION = 0x11; // 软件版本和硬件版本
    private static final byte CMD_GET_BATTERY = 0x12; //获取电量
    private static final byte CMD_UPDATE_START = 0x14;
    private static final byte CMD_UPDATE_NEXT = 0x16;
    private static final byte CMD_SETTING_NUMBER = 0x19;
    private static final byte CMD_GET_HEART_ROTA = 0x31;
    private static final byte CMD_GET_HEART_Q2 = 0x32;
    private static final byte CMD_RGB_RESULT = 0x27; //查询RGB结果
    private static final byte CMD_TEMP_RESULT = 0x34; //查询Temp结果
    private static final byte CMD_BLOOD_PRESSURE = (byte) 0xF2;
    private static final byte CMD_BLOOD_PRESSURE_APP = 0x3E; // 血压
    private static final byte CMD_GET_UN_HISTORY = 0x36; // 获取历史数据
    private static final byte CMD_SYSTEM_CONTROL = 0x37; // 系统控制
    private static final byte CMD_SPORT_TYPE = 0x38; // 运动
    private static final byte CMD_STEP_COUNTING = 0x35; // 计步
    private static final byte CMD_LIGHT_STATUS_NEW = 0x1F; // 新的灯光状态
    private static final byte CMD_LIGHT_ERROR_ALERT = 0x2E; // 灯光错误
    private static final byte CMD_APP = (byte) 0xA0; // APP相关
    private static final byte CMD_BLOOD_PRESSURE_M = 0x3B; // 血压
    private static final byte ALARM_CLOCK = (byte) 0x87; // 闹钟
    private static final byte CMD_REALTIME_BP = 0x3A; // 实时血压
    private static final byte CMD_BREATH_LIGHT = (byte) 0x91; // 呼吸灯
    /**
     * Hex form of the last frame that got past the custom-command hook. A frame equal to it is
     * dropped, so a repeated reply is delivered once.
     */
    static String lastCmdStrData = "";
    private static Application application;
    /**
     * Bound to the main looper, so the history drain in startRepeatingTask and every listener call
     * it makes run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Doubles as the "drain scheduled" flag. While it is non-null, startRepeatingTask returns at
     * once instead of posting a second task.
     */
    private static Runnable runnable;
    /**
     * Raw history frames queued by handlerHistory in arrival order and removed from the front by
     * the drain task. The task parses them later, so a frame stays here until the next tick.
     */
    public static Deque<byte[]> dataDeque = new ArrayDeque<byte[]>();

    /**
     * HistoryDataBean objects kept for the server upload, filled only while mac is non-empty. The
     * history upload entry points and every APP_BIND/APP_CONNECT/APP_REFRESH variant clear it, so
     * each session starts empty.
     */
    private static List<HistoryDataBean> uploadHistoryData = new ArrayList<>();

    /**
     * Each listener field holds the callback from the most recent request of its kind. Sending a
     * new request replaces the old callback, and replies that come back later are delivered to
     * whichever one is stored at that moment.
     */
    private static IAlarmClockListenerLite iAlarmClockListenerLite;
    private static IAudioListenerLite iAudioListenerLite;
    private static IBatteryListenerLite iBatteryListenerLite;
    private static IBindConnectRefreshListenerLite iBindConnectRefreshListenerLite;
    private static IBloodOxygenListenerLite iBloodOxygenListenerLite;
    private static IBloodPressureAPPListenerLite iBloodPressureAPPListener;
    private static IBloodPressureListenerLite iBloodPressureListener;
    private static IBloodPressureTestListenerLite iBloodPressureTestListenerLite;
    private static IBreathLightListenerLite iBreathLightListenerLite;
    private static IFileListListener iFileListListener;
    private static IHeartListenerLite iHeartListener;
    private static IHistoryListenerLite iHistoryListener;
    private static IOneTestListenerLite iOneTestListenerLite;
    private static IRateTestListenerLite iRateTestListenerLite;
    private static IRealTimePPGBpListenerLite iRealTimePPGBpListener;
    private static ISportListenerLite iSportListenerLite;
    private static IStepListenerLite iStepListenerLite;
    private static ISyncTimeListenerLite iSyncTimeListenerLite;
    private static ISystemControlListenerLite iSystemControlListenerLite;
    private static ITempListenerLite iTempListener;
    private static IVersionListenerLite iVersionListenerLite;
    private static IWebHistoryResult iWebHistoryResult;
    private static IECGListenerLite iecgListener;
    private static IFDListener ifdListener;
    private static IHIDListener ihidListener;
    private static IHIDListenerLite ihidListenerLite;
    /**
     * Set by the two upload-history entry points. When non-empty, the drain collects parsed
     * records and passes them, with this value, to LogicalApi.updateHistoryDataToServer after the
     * last record.
     */
    private static String mac;
    private static IResponseListenerLite responseListenerLite;

    /**
     * 初始化
     *
     * @param apl 全局
     */
    public static void init(Application apl) {
        // The Application is kept in both this class's field and the base class's mApplication.
        // isInit and the command logging read the local one.
        application = apl;
        mApplication = apl;
        localBroadcastManager = LocalBroadcastManager.getInstance(application);
        // Each dependent subsystem is initialised with the same Application. None of them is used
        // by this class until a frame or request arrives.
        OtaApi.init(apl);
        DataApi.instance.init(apl);
        LmLibrary.init(apl);
    }

    public static void setDebug(boolean isDebug) {
        // Only stores the flag. This class never reads isShowLog itself.
        LmAPILite.isShowLog = isDebug;
    }


    public static boolean isInit() {
        // Reports true once init has received a non-null Application. It does not check the
        // broadcast manager or the other subsystems.
        return application == null ? false : true;
    }

    /**
     * Registers two local receivers for this context: one for command data and timeouts, one for
     * connection-state changes. Both forward to the same response listener. Calling it again with
     * the same context replaces the map entries.
     */
    public static void addWLSCmdListener(Context context, final IResponseListenerLite ibleResponse) {

        Logger.show("#############", "addWLSCmdListener" + context.getClass().getSimpleName());
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Logger.show("#############", "action=" + action);
                    // The timeout broadcast may carry a reason in the CMD_ERROR extra. When it is
                    // missing, the listener still gets timeOut, with an empty string.
                    if ("com.nokelock.y.ble_data_time_out".equalsIgnoreCase(action)) {

                        String tip = intent.getStringExtra("CMD_ERROR");
                        if (tip != null) {
                            ibleResponse.timeOut(tip);
                        } else {
                            ibleResponse.timeOut("");
                        }

                    } else {
                        //指令回调
                        byte[] data = intent.getByteArrayExtra("com.nokelock.y.ble_data_byte");
                        // Every data broadcast goes to the shared dispatcher together with this
                        // receiver's listener. With several contexts registered, each frame is
                        // therefore parsed once per receiver.
                        setIBLEResponseListener(data, ibleResponse);
                    }
                }

            }
        };

        // One filter covers both the data action and the timeout action, so a single receiver
        // tells them apart by comparing the action string.
        IntentFilter intentFilter = new IntentFilter("com.nokelock.y.ble_data");
        intentFilter.addAction("com.nokelock.y.ble_data_time_out");
        localBroadcastManager.registerReceiver(br, intentFilter);

        broadcastReceiverMap_cmd.put(context, br);

        BroadcastReceiver br2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The state defaults to 0 when the extra is absent. No case handles 0, so such
                    // broadcasts are ignored, as is any value above 11.
                    int ble_state = intent.getIntExtra("com.nokelock.y.ble_connect_state", 0);
                    // States 1 to 6 are reported as connecting, 7 as success and 8 to 11 as
                    // failure. The raw state number is passed on in each case, so callers can tell
                    // the stages apart.
                    switch (ble_state) {
                        // 连接过程中的各个阶段
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            ibleResponse.lmBleConnecting(ble_state);
                            break;
                        case 7:
                            ibleResponse.lmBleConnectionSucceeded(ble_state);
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            ibleResponse.lmBleConnectionFailed(ble_state);
                            break;
                    }
                }

            }
        };
        IntentFilter intentFilter2 = new IntentFilter("com.nokelock.y.ble_connect_state_change");

        localBroadcastManager.registerReceiver(br2, intentFilter2);

        broadcastReceiverMap_bleStare.put(context, br2);
    }

    /**
     * Unregisters both receivers stored for this context and then removes the map entries. The
     * context must have been added earlier, or null receivers are handed to the broadcast manager.
     */
    public static void removeWLSCmdListener(Context context) {
        Logger.show("#############", "removeWLSCmdListener" + context.getClass().getSimpleName());
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
        localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        broadcastReceiverMap_cmd.remove(context);
        broadcastReceiverMap_bleStare.remove(context);
    }

    /**
     * Loops over the keys of the command map and uses each one to unregister the receivers in both
     * maps. Both maps are cleared only after the loop, so the key set is not changed while it is
     * being iterated.
     */
    public static void clearWLSCmdListener() {
        Set<Context> set = broadcastReceiverMap_cmd.keySet();
        for (Context context : set) {
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_cmd.get(context));
            localBroadcastManager.unregisterReceiver(broadcastReceiverMap_bleStare.get(context));
        }
        broadcastReceiverMap_cmd.clear();
        broadcastReceiverMap_bleStare.clear();
    }

    public static void sendBroadcast(Intent intent) {
        // Before init, broadcasts are dropped silently rather than throwing. Callers get no sign
        // that nothing was delivered.
        if (application == null) {
            return;
        }
        if (localBroadcastManager == null) {
            return;
        }
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Central frame dispatcher. It converts the frame to hex, gives it to a pending custom-command
     * listener if there is one, runs the real-time PPG and key hooks, drops repeats and then
     * switches on data[2]. The whole body is inside a try, so a frame too short for its parser
     * ends in a caught exception instead of a callback.
     */
    private static void setIBLEResponseListener(final byte[] data, final IResponseListenerLite ibleResponse) {
        try {
            String format = CMDUtils.toHexString(data);
            Logger.show("BLEService", format + "");
            // An empty hex string means an empty frame. It stops here, before the custom hook or
            // any parser sees it.
            if (TextUtils.isEmpty(format)) {
                return;
            }
            //自定义指令
            if (iCustomizeCmdListener != null) {
                // The custom listener is one-shot: it is cleared after taking this frame, and the
                // return skips deduplication, saveData and all parsers. The next frame after
                // CUSTOMIZE_CMD therefore goes only to the custom listener, whatever its command
                // byte.
                iCustomizeCmdListener.cmdData(format);
                iCustomizeCmdListener = null;
                return;
            }
            // 实时心率波形辅助
            handlerRealPPG(data);
            // 手表按键
            handlerKeyDown(data);

            // Only back-to-back repeats are dropped. For example, with frames A, A, B, A, the
            // second A is skipped but the final A is processed, because B replaced the stored
            // string.
            if (lastCmdStrData.equals(format)) {
                return;
            }
            lastCmdStrData = format;


            // Every new, non-duplicate frame is passed as hex to the receiver's listener before
            // any command-specific parsing.
            ibleResponse.saveData(format);

            // data[2] is the command byte and data[3] the sub-op. Negative case labels are command
            // bytes with the high bit set, such as -127 for 0x81, because Java bytes are signed.
            switch (data[2]) {
                case CMD_SPORT_TYPE:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // The collection handler always gets the frame and its sub-op, even when no
                    // sport listener is registered.
                    handleCollection38Operations(data, data[3]);
                    if (iSportListenerLite != null) {
                        byte opr = data[3];
                        if (opr == 1 || opr == 2) {
                            // A sub-op 1 or 2 frame of exactly five bytes carries no payload. It
                            // is treated as an acknowledgement and returns without calling the
                            // listener.
                            if (data.length == 5) {
                                return;
                            }
                            // Payload layout: time at 4–7, sport type at 8–9, step number at 10
                            // and heart rate at 11. The raw sub-op is passed on so the listener
                            // can tell 1 from 2.
                            int sportType = ByteKit.getInstance().parseIntFromBytes(data, 8, 2);
                            int stepNum = ByteKit.getInstance().parseIntFromBytes(data, 10, 1);
                            int heart = ByteKit.getInstance().parseIntFromBytes(data, 11, 1);
                            long time = ByteKit.getInstance().parseLongFromBytes(data, 4, 4);
                            iSportListenerLite.onSport(data[3], sportType, stepNum, heart, time);
                        } else if (opr == 3) {
                            iSportListenerLite.onSport(3, 0, 0, 0, 0);
                        } else if (opr == 4) {
                            iSportListenerLite.onSport(4, 0, 0, 0, 0);
                        }
                    }
                    break;
                case CMD_STEP_COUNTING:
                    if (iStepListenerLite != null) {
                        // Sub-op 1 means the count was cleared. Sub-ops 0 and 2 both carry a
                        // two-byte count at offsets 4–5, and other sub-ops are ignored.
                        if (data[3] == 1) {
                            iStepListenerLite.clearStepCount();
                        } else if (data[3] == 0 || data[3] == 2) {
                            byte[] cmd = new byte[2];
                            System.arraycopy(data, 4, cmd, 0, cmd.length);
                            int result = ConvertUtils.BytesToInt(cmd);
                            iStepListenerLite.stepCount(result);
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);

                    break;
                case CMD_LIGHT_STATUS_NEW:
                    break;
                case CMD_LIGHT_ERROR_ALERT:

                    break;
                case CMD_TEMP_RESULT:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    handlerTemp(data);
                    break;
                case CMD_SYNC_TIME:
                    if (iSyncTimeListenerLite != null) {
                        // Sub-op 0 acknowledges a time set. Any other sub-op is a read reply: an
                        // eight-byte time at 4–11 and a time-zone byte at 12, reported with the
                        // success flag false.
                        if (data[3] == 0) {
                            iSyncTimeListenerLite.syncTime(true, 0, 0);
                        } else {
                            byte[] cmd = new byte[8];
                            System.arraycopy(data, 4, cmd, 0, cmd.length);
                            long time = ConvertUtils.BytesToLong(cmd);
                            iSyncTimeListenerLite.syncTime(false, time, data[12]);
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    break;
                case CMD_SOFT_VERSION:
                    // Sub-op 0 marks the reply as software and anything else as hardware. The ten
                    // bytes at 4–13 are decoded with the platform default charset, and only frames
                    // of exactly 14 bytes are reported.
                    byte type = data[3];
                    byte[] cmd = new byte[10];
                    System.arraycopy(data, 4, cmd, 0, cmd.length);
                    if (iVersionListenerLite != null) {
                        if (data.length == 14) {
                            if (type == 0) {
                                //软件版本
                                iVersionListenerLite.versionResult(new String(cmd), "");
                            } else {
                                //硬件版本
                                iVersionListenerLite.versionResult("", new String(cmd));
                            }
                        }
                    }
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    break;
                case CMD_GET_BATTERY:
                    //查询电量 查询 充电状态
                    if (iBatteryListenerLite != null) {
                        // Sub-op 2 is a change pushed by the device and goes to battery_push.
                        // Every other sub-op is a query reply, and both calls pass data[4] as the
                        // value.
                        if (data[3] == 2) {
                            iBatteryListenerLite.battery_push(data[3], data[4]);
                        } else {
                            iBatteryListenerLite.battery(data[3], data[4]);
                        }
                    }

                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    break;
                case CMD_BLOOD_PRESSURE:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    if (iBloodPressureTestListenerLite != null) {
                        // Command 0xF2 carries several unrelated replies. The sub-op is checked
                        // separately for each listener, so one frame can reach more than one
                        // listener, and the test listener treats any sub-op other than 29 and 24
                        // as waveform data.
                        if (data[3] == 29) {
                            //运动校准
                            iBloodPressureTestListenerLite.motionCalibration(data[4]);
                        } else if (data[3] == 24) {
                            //一键自检
                            ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                            // The one-key test error code is two bytes at offsets 4–5. It is
                            // reported only if a one-test listener is also registered, besides the
                            // test listener that guards this block.
                            byte[] cmd1 = new byte[2];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                            BitOperator bitOperator = new BitOperator();
                            int result = bitOperator.byteToInteger(cmd1);
                            if (iOneTestListenerLite != null) {
                                iOneTestListenerLite.oneTestErrorCode(result);
                            }
                        } else {
                            byte testResult = data[4];
                            byte sampleNumber = data[5];
                            // Each waveform sample takes 22 bytes, so sampleNumber 3 needs 66
                            // bytes starting at offset 6. A frame shorter than 72 bytes makes the
                            // copy throw, and the catch below swallows it.
                            int len = sampleNumber * 22;
                            byte[] cmd1 = new byte[len];
                            System.arraycopy(data, 6, cmd1, 0, cmd1.length);
                            String result = BPdata(cmd1);

                            iBloodPressureTestListenerLite.BPwaveformData(testResult, sampleNumber, result);
                        }

                    }
                    // Sub-op 0x49 returns a key-verification result byte. Sub-op 0x16 returns
                    // eight raw bytes at 4–11, passed on unchanged.
                    if (ifdListener != null) {
                        if (data[3] == 0x49) {
                            ifdListener.key_verification(data[4]);
                        }
                        if (data[3] == 0x16) {
                            byte[] cmd1 = new byte[8];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                            ifdListener.mcu_id_fd(cmd1);
                        }


                    }
                    if (iRateTestListenerLite != null) {
                        // Both rate-test replies need more than six bytes. 0x3A sends a flag at
                        // offset 4 followed by a four-byte value at 5–8. 0x3B reads the four-byte
                        // value at 4–7 and the flag from offset 7.
                        if (data[3] == 0x3A && data.length > 6) {
                            byte flag = data[4];
                            byte[] cmd1 = new byte[4];
                            System.arraycopy(data, 5, cmd1, 0, cmd1.length);
                            int time1 = ConvertUtils.BytesToInt(cmd1);
                            iRateTestListenerLite.result(flag, time1);
                        }
                        if (data[3] == 0x3B && data.length > 6) {
                            byte[] cmd1 = new byte[4];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                            int time1 = ConvertUtils.BytesToInt(cmd1);
                            byte flag = data[7];
                            iRateTestListenerLite.result(time1, flag);
                        }
                    }
                    // Sub-op 0x42 is handed to handlerLaoHua whether or not any listener is
                    // registered.
                    if (data[3] == 0x42) {
                        handlerLaoHua(data);
                    }
                    break;
                case CMD_BLOOD_PRESSURE_M:
                    // Sub-op 3 means the measurement stopped. Every other sub-op goes to
                    // bloodPressure, which picks progress, result or waveform on the same byte.
                    if (data[3] == 0x3) {
                        if (iBloodPressureListener != null) {
                            iBloodPressureListener.stopBloodPressure();
                        }
                    } else {

                        bloodPressure(data);
                    }
                    break;
                case CMD_REALTIME_BP:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // Sub-op 3 reports that real-time BP stopped. Other sub-ops go to realtimeBP,
                    // which uses the stored listener without a null check, so a missing listener
                    // ends in the dispatcher's catch.
                    if (data[3] == 0x3) {
                        if (iRealTimePPGBpListener != null) {
                            iRealTimePPGBpListener.stopRealTimeBP();
                        }
                    } else {

                        realtimeBP(data);
                    }
                    break;
                case CMD_BLOOD_PRESSURE_APP:
                    // Sub-op 6 reports a stop. The rest are parsed by handlerBloodPressure, which
                    // reads the sub-op again.
                    if (data[3] == 0x6) {
                        iBloodPressureAPPListener.stop();
                    } else {
                        handlerBloodPressure(data);
                    }

                    break;
                case ALARM_CLOCK:
                    // Sub-op 1 returns the alarm list and 5 the holiday table. Sub-ops 3 and 4 are
                    // set acknowledgements and are handled after this switch.
                    switch (data[3]) {
                        case 1:
                            if (iAlarmClockListenerLite != null) {
                                // data[4] is the first byte of the payload. When it is zero the
                                // list is reported as null, so a caller cannot tell "no alarms"
                                // from an alarm whose time starts with a zero byte.
                                if (data[4] == 0) {
                                    iAlarmClockListenerLite.result(null);
                                } else {
                                    List<AlarmClockBean> list = new ArrayList<>();
                                    // A fixed 40-byte window from offset 4 is split into chunks.
                                    // Each chunk needs at least eight bytes: a four-byte
                                    // little-endian time, then repeat type, vibration effect,
                                    // on/off state and a weekday bitmask.
                                    byte[] bytes = new byte[40];
                                    System.arraycopy(data, 4, bytes, 0, bytes.length);

                                    List<byte[]> lists = ConvertUtils.splitBytes(bytes);
                                    for (byte[] bytes1 : lists) {
                                        byte[] cmd1 = new byte[4];
                                        System.arraycopy(bytes1, 0, cmd1, 0, cmd1.length);
                                        AlarmClockBean clockBean = new AlarmClockBean();
                                        clockBean.setTime(ConvertUtils.fourBytesToLongLittleEndian(cmd1));
                                        clockBean.setRepetitiveType(bytes1[4]);
                                        clockBean.setVibrationEffect(bytes1[5]);
                                        clockBean.setOnOrOff(bytes1[6]);
                                        // Bit i of the mask becomes ints[i]. A mask of 0x05 gives
                                        // 1,0,1,0,0,0,0,0, the reverse of how ALARM_CLOCK_SETTING
                                        // packs it.
                                        int[] ints = new int[8];
                                        for (int i = 0; i < 8; i++) {
                                            ints[i] = (bytes1[7] >> i) & 1;
                                        }
                                        clockBean.setWeekday(ints);
                                        list.add(clockBean);
                                    }

                                    iAlarmClockListenerLite.result(list);
                                }

                            }
                            break;
                        case 5:
                            if (iAlarmClockListenerLite != null) {
                                if (data[4] == 0) {
                                    iAlarmClockListenerLite.holidayResult(null);
                                } else {
                                    HolidayResult result = new HolidayResult();
                                    byte[] cmd1 = new byte[2];
                                    System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                                    // The year is two little-endian bytes at 4–5 and is stored as
                                    // a decimal string. HOLIDAY_SETTING parses it back with
                                    // Integer.parseInt.
                                    result.setYear(DataCovertUtils.byteArray2LittleInt(cmd1) + "");
                                    result.setNonWeekendHolidayCount(data[6]);

                                    // Variable-length layout: count n at offset 6, then n two-byte
                                    // holiday indexes from 7, then count m at 7+2n, then m
                                    // two-byte working-day indexes from 8+2n. For example, n=2
                                    // puts the indexes at 7–10, m at 11 and the working days from
                                    // 12.
                                    byte[] bytes1 = new byte[result.getNonWeekendHolidayCount() * 2];
                                    System.arraycopy(data, 7, bytes1, 0, bytes1.length);
                                    List<Integer> integerList = DataCovertUtils.byteArrayToIntList(bytes1);
                                    result.setNonWeekendHolidayIndexList(integerList);
                                    result.setWorkingDaysOnWeekends(data[result.getNonWeekendHolidayCount() * 2 + 7]);

                                    byte[] bytes2 = new byte[result.getWorkingDaysOnWeekends() * 2];
                                    int startIndex = result.getNonWeekendHolidayCount() * 2 + 8;
                                    System.arraycopy(data, startIndex, bytes2, 0, bytes2.length);
                                    List<Integer> integerList1 = DataCovertUtils.byteArrayToIntList(bytes2);
                                    result.setWorkingDaysOnWeekendsList(integerList1);
                                    iAlarmClockListenerLite.holidayResult(result);
                                }

                            }
                            break;
                    }
                    // These checks sit outside the switch because the switch has no cases for 3
                    // and 4. A byte of 1 at offset 4 means the setting was accepted.
                    if (data[3] == 4) {
                        if (iAlarmClockListenerLite != null) {
                            iAlarmClockListenerLite.setHolidayResult(data[4] == 1);
                        }
                    }
                    if (data[3] == 3) {
                        if (iAlarmClockListenerLite != null) {
                            iAlarmClockListenerLite.setAlarmResult(data[4] == 1);
                        }
                    }
                    break;
                case CMD_APP:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // Bind, connect and refresh replies all carry the full status block parsed by
                    // getSystemControl. Sub-op 0, 1 or 2 chooses the callback.
                    if (iBindConnectRefreshListenerLite != null) {
                        if (data[3] == 0) {
                            iBindConnectRefreshListenerLite.appBind(getSystemControl(data));
                        } else if (data[3] == 1) {
                            iBindConnectRefreshListenerLite.appConnect(getSystemControl(data));
                        } else if (data[3] == 2) {
                            iBindConnectRefreshListenerLite.appRefresh(getSystemControl(data));
                        }
                    }
                    break;
                case CMD_BREATH_LIGHT:
                    // Only data[4], the light state, is passed on. The sub-op is not checked.
                    if (iBreathLightListenerLite != null) {
                        iBreathLightListenerLite.breathLight(data[4]);

                    }
                    break;
                case CMD_UPDATE_START:
                    break;
                case CMD_UPDATE_NEXT:
                    break;
                case CMD_GET_HEART_Q2:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // Sub-op 6 is a stop notice. All other sub-ops go to handlerQ2, which calls
                    // the blood-oxygen listener without a null check.
                    if (data[3] == 0x6) {
                        if (iBloodOxygenListenerLite != null) {
                            iBloodOxygenListenerLite.stopQ2();
                        }
                    } else {
                        handlerQ2(data);
                    }

                    break;
                case CMD_GET_HEART_ROTA:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // Sub-op 4 is a stop notice. The others go to handlerHeart for result,
                    // waveform, RR and progress parsing.
                    if (data[3] == 0x4) {
                        if (iHeartListener != null) {
                            iHeartListener.stopHeart();
                        }
                    } else {
                        handlerHeart(data);
                    }
                    break;
                case CMD_SETTING_NUMBER:
                    break;
                //一键操作
                case CMD_SYSTEM_CONTROL:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    // 增删改查
                    handleCollection37Operations(data, data[3]);
                    // Both helpers get every system-control frame before the listener-specific
                    // branches below, even when no system-control listener is registered.
                    handleGoMoreUserInfo(data, data[3]);
                    if (iSystemControlListenerLite != null) {
                        if (data[3] == 2) {
                            iSystemControlListenerLite.reset();
                        } else if (data[3] == 3) {
                            iSystemControlListenerLite.setBlueToolName(data[4] == 1 ? true : false);
                        } else if (data[3] == 4) {
                            // data[4] holds the name length and is also used as the array size.
                            // The name is decoded as UTF-8 from offset 5. A length of 128 or more
                            // reads as negative and throws.
                            byte cmd_type = data[4];
                            byte[] cmd1 = new byte[cmd_type];
                            System.arraycopy(data, 5, cmd1, 0, cmd1.length);
                            String result = new String(cmd1, StandardCharsets.UTF_8);
                            iSystemControlListenerLite.readBlueToolName(cmd_type, result);
                        } else if (data[3] == 0x08) {
                            // The serial number is fixed at 15 bytes, offsets 4–18, and is
                            // reported as hex rather than text.
                            byte[] cmd1 = new byte[15];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                            String result = CMDUtils.toHexString(cmd1);
                            iSystemControlListenerLite.getSerialNum(result);
                        } else if (data[3] == 0x09) {
                            iSystemControlListenerLite.setSerialNum(data[4] == 1 ? true : false);
                        } else if (data[3] == -96) {
                            if (iBindConnectRefreshListenerLite != null) {
                                iBindConnectRefreshListenerLite.appRefresh(getSystemControl(data));
                            }
                        } else if (data[3] == 0x01) {
                            // A four-byte collection interval at 4–7. Sub-op 0 is the
                            // acknowledgement for SET_COLLECTION.
                            byte[] cmd1 = new byte[4];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);
                            int interval = ConvertUtils.BytesToInt(cmd1);
                            iSystemControlListenerLite.getCollection(interval);
                        } else if (data[3] == 0x00) {
                            iSystemControlListenerLite.setCollection(data[4] == 1 ? true : false);
                        }
                    }
                    break;
                //数据传输
                case CMD_GET_UN_HISTORY:
                    // The file-operation handler sees every data-transfer frame before the
                    // branches below, whatever the sub-op.
                    handleFileOperations(data, data[3]);
                    if (data[3] == 0x10) {
                        // A zero at offset 4 means an empty list and is reported with zero fields
                        // and a null name array. That byte is also the first byte of the type
                        // field.
                        if (data[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.file(0, 0, 0, "", null);
                            }
                        } else {
                            byte[] cmd1 = new byte[4];
                            System.arraycopy(data, 4, cmd1, 0, cmd1.length);

                            // This local fileType hides the static field. The list entry's type
                            // goes only to this callback, and the field that content decoding
                            // reads is left unchanged.
                            int fileType = DataCovertUtils.byteArray2LittleInt(cmd1);
                            byte[] cmd2 = new byte[4];
                            System.arraycopy(data, 8, cmd2, 0, cmd2.length);
                            int shsljh = DataCovertUtils.byteArray2LittleInt(cmd2);

                            byte[] cmd3 = new byte[4];
                            System.arraycopy(data, 12, cmd3, 0, cmd3.length);

                            // The size is four little-endian bytes in bytes, divided by 1024 with
                            // integer division. 5120 gives 5, and any file under 1024 bytes is
                            // reported as 0.
                            int fileSize = DataCovertUtils.byteArray2LittleInt(cmd3) / 1024;
                            // Everything from offset 16 to the end is the file name. It is passed
                            // both as UTF-8 text and as raw bytes, in the form GET_FILE_CONTENT
                            // takes.
                            byte[] cmd4 = new byte[data.length - 16];
                            System.arraycopy(data, 16, cmd4, 0, cmd4.length);

                            String result = new String(cmd4, StandardCharsets.UTF_8);

                            Logger.show("fileSize", fileSize + "");
                            Logger.show("result", result);
                            if (iFileListListener != null) {
                                iFileListListener.file(fileType, shsljh, fileSize, result, cmd4);
                            }

                        }
                    } else if (data[3] == 0x11) {
                        if (data[4] == 0) {
                            if (iFileListListener != null) {
                                iFileListListener.fileContent("");
                                iFileListListener.AudioFileContent(new byte[]{});
                            }
                        } else if (iFileListListener != null) {
                            // Types 8 and 9 are decoded as audio, everything else as text. The
                            // static field from the last GET_FILE_CONTENT call decides, not
                            // anything in this frame.
                            if (fileType == 8 || fileType == 9) {
                                iFileListListener.AudioFileContent(LmApiDataUtils.fileContentAudioType(data, fileType));
                            } else {
                                iFileListListener.fileContent(
                                        LmApiDataUtils.fileContentType(data, fileType));
                            }

                            // Two little-endian counters sit at 9–12 and 13–16. When they are
                            // equal, for example 12 and 12, the download is reported finished,
                            // right after that chunk's content callback.
                            byte[] cmd1 = new byte[4];
                            System.arraycopy(data, 9, cmd1, 0, cmd1.length);
                            int one = DataCovertUtils.byteArray2LittleInt(cmd1);
                            byte[] cmd2 = new byte[4];
                            System.arraycopy(data, 13, cmd2, 0, cmd2.length);
                            int two = DataCovertUtils.byteArray2LittleInt(cmd2);
                            if (one == two) {
                                //下载结束
                                iFileListListener.getFileContentFinish();
                            }

                        }
                    } else if (data[3] == 00 || data[3] == 01 || data[3] == -1) {
                        handlerHistory(data);
                    } else if (data[3] == 3) {
                        if (iHistoryListener != null) {
                            iHistoryListener.clearHistory();
                        }
                    } else if (data[3] == 5) {
                        handleGoMoreSleepOperations(data);
                    }
                    break;
                case -127:
                    // Command 0x81, read as the signed byte -127, goes to handleGoMoreKey with its
                    // sub-op. This class does no other parsing for it.
                    handleGoMoreKey(data, data[3]);
                    break;
                case CMD_HID:
                    ImageSaverUtil.saveImageToInternalStorage(application, format + "", "", "command.txt", true);
                    if (ihidListenerLite != null) {
                        if (data[3] == 1) {
                            ihidListenerLite.setHIDResut(data[4] == 1);
                        } else if (data[3] == 2) {
                            ihidListenerLite.getHIDInfo(data[4], data[5], data[6]);
                        } else {
                            // A 17-byte capability block from offset 4. Byte 0 flags HID support,
                            // byte 1 is the touch bitmask and byte 9 the gesture bitmask. The same
                            // layout is parsed inside getSystemControl.
                            byte[] hid = new byte[17];
                            System.arraycopy(data, 4, hid, 0, hid.length);
                            char[] touchModes = byteToBitString(hid[1]).toCharArray();
                            char[] gestureModes = byteToBitString(hid[9]).toCharArray();
                            ihidListenerLite.getHidCode(hid[0] == 1, getTouchSupport(touchModes, hid[1]),
                                    getGestureSupport(gestureModes, hid[9]));
                        }
                    }
                    // The second HID listener handles sub-ops 4 and 5 independently, so a frame
                    // can reach both HID listeners.
                    if (ihidListener != null) {
                        if (data[3] == 4) {
                            ihidListener.setHIDSetting(data[4] == 1);
                        } else if (data[3] == 5) {
                            ihidListener.getHIDSetting(data[4], data[5], data[6], data[7]);
                        }
                    }
                    break;
                case -79:
                    // Command 0xB1, read as the signed byte -79, goes to handleWifiperations with
                    // its sub-op.
                    handleWifiperations(data, data[3]);
                    break;
                case STAR_ECG:
                    if (iecgListener != null) {
                        // The rate byte is read as unsigned and doubled. A raw 36 gives 72, and
                        // 200 gives 400.
                        int rate = (data[7] & 0xff) * 2;
                        // Samples run from offset 17 up to, but not including, the last two bytes,
                        // and are read as unsigned 16-bit values from 0 to 65535.
                        int[] ecgData = DataCovertUtils.convertByteArrayToUShortArray(
                                Arrays.copyOfRange(data, 17, data.length - 2));
                        iecgListener.result(rate, ecgData);
                    }
                    break;
                case 0x40:
                    // Command 0x40 is handed over entirely to handleCollection40Operations.
                    handleCollection40Operations(data, data[3]);
                    break;
                case CMD_AUDIO:
                    if (iAudioListenerLite != null) {
                        // Sub-ops 2 to 5 are one-byte acknowledgements or events. Sub-ops 6 and 7
                        // go to handleHardLine. Any other sub-op is taken as an audio data frame.
                        byte audioOpr = data[3];
                        if (audioOpr == 3) {
                            iAudioListenerLite.getControlAudioAdpcmResult(data[4] == 1);
                        } else if (audioOpr == 2) {
                            iAudioListenerLite.pushAudioInformationResult(data[4] == 1);
                        } else if (audioOpr == 4) {
                            iAudioListenerLite.TOUCH_AUDIO_FINISH_XUN_FEI();
                        } else if (audioOpr == 5) {
                            iAudioListenerLite.recordingResult(data[4] == 1);
                        } else if (audioOpr == 6 || audioOpr == 7) {
                            handleHardLine(data, audioOpr);
                        } else {
                            // 语音数据：ADPCM 转 PCM
                            int audioLength = ByteKit.getInstance().parseIntFromBytes(data, 4, 2);
                            byte[] adpcmData = new byte[audioLength];
                            System.arraycopy(data, 10, adpcmData, 0, audioLength);
                            byte[] pcmData = new AdPcmTool().adpcmToPcmFromJNI(adpcmData);
                            if (data[3] == 1) {
                                iAudioListenerLite.controlAudioResult(pcmData);
                                iAudioListenerLite.controlAudioRawDataResult(adpcmData);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the eight bits from most significant to least. 0x05 gives "00000101", so the last
     * character is bit 0, the order getTouchSupport and getGestureSupport rely on.
     */
    public static String byteToBitString(byte value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            int bit = (value >> i) & 1;
            sb.append(bit);
        }
        return sb.toString();
    }

    /**
     * Parses the fixed status block: firmware text at 4–13, hardware text at 14–23, battery at 24,
     * charging state at 25, interval at 26–29, steps at 30–31 and key test at 32–33. The block
     * needs at least 64 bytes. Fields after offset 63 are read only when the frame is long enough.
     */
    private static SystemControlLiteBean getSystemControl(byte[] data) {
        SystemControlLiteBean bean = new SystemControlLiteBean();
        byte[] cmd = new byte[10];
        System.arraycopy(data, 4, cmd, 0, cmd.length);
        bean.setFirmwareVersion(new String(cmd, StandardCharsets.UTF_8));
        byte[] cmd2 = new byte[10];
        System.arraycopy(data, 14, cmd2, 0, cmd2.length);
        bean.setHardwareVersion(new String(cmd2, StandardCharsets.UTF_8));
        bean.setBattery(data[24]);
        bean.setChargingStatus(data[25]);
        byte[] cmd1 = new byte[4];
        System.arraycopy(data, 26, cmd1, 0, cmd1.length);
        bean.setCollectionInterval(ConvertUtils.BytesToInt(cmd1));
        byte[] cmd3 = new byte[2];
        System.arraycopy(data, 30, cmd3, 0, cmd3.length);
        BitOperator bitOperator = new BitOperator();
        bean.setStepCounting(bitOperator.byteToInteger(cmd3));

        byte[] cmd4 = new byte[2];
        System.arraycopy(data, 32, cmd4, 0, cmd4.length);
        bean.setKeyTest(bitOperator.byteToInteger(cmd4));

        // Same 17-byte HID capability layout as the dispatcher's HID branch, here at offsets
        // 34–50, with touch bits at 35 and gesture bits at 43.
        byte[] hid = new byte[17];
        System.arraycopy(data, 34, hid, 0, hid.length);
        char[] touchSupport = byteToBitString(hid[1]).toCharArray();
        char[] gestureSupport = byteToBitString(hid[9]).toCharArray();
        bean.setHIDSupport((hid[0] == 1 ? true : false));
        bean.setTouchSupport(getTouchSupport(touchSupport, hid[1]));
        bean.setGestureSupport(getGestureSupport(gestureSupport, hid[9]));

        byte[] hidMode = new byte[3];
        // Three HID mode bytes follow the capability block at 51–53. Offsets 54–63 are one feature
        // byte each, heart rate through sport.
        System.arraycopy(data, 34 + 17, hidMode, 0, hidMode.length);
        bean.setHidTouch(hidMode[0]);
        bean.setHidGesture(hidMode[1]);
        bean.setHidSystem(hidMode[2]);
        bean.setHeartRate(data[54]);
        bean.setBlood(data[55]);
        bean.setVariability(data[56]);
        bean.setPressure(data[57]);
        bean.setTemperature(data[58]);
        bean.setWomenHealth(data[59]);
        bean.setVibration(data[60]);
        bean.setElectrocardiogram(data[61]);
        bean.setMicrophone(data[62]);
        bean.setSport(data[63]);
        // Each optional field is read only if the frame reaches its offset, so a 66-byte frame
        // sets blood pressure and blood sugar and leaves the later fields at their defaults.
        if (data.length >= 65) {
            bean.setBloodPressure(data[64]);
        }
        if (data.length >= 66) {
            bean.setBloodSugar(data[65]);
        }
        if (data.length >= 67) {
            bean.setFileSystem(data[66]);
        }
        if (data.length >= 68) {
            bean.setGomoreSleep(data[67]);
        }
        if (data.length >= 69) {
            bean.setGomoreAge(data[68]);
        }
        if (data.length >= 70) {
            bean.setGomoreSex(data[69]);
        }
        if (data.length >= 71) {
            // Height is masked to unsigned, so a raw 0xB4 becomes 180 instead of -76. The
            // neighbouring bytes are passed signed.
            bean.setGomoreHeight(data[70] & 0xFF);
        }
        if (data.length >= 72) {
            bean.setGomoreWeight(data[71]);
        }
        // The maximum heart rate needs both bytes 72 and 73 and is read as a little-endian signed
        // short.
        if (data.length >= 74) {
            byte[] bytes = new byte[2];
            System.arraycopy(data, 72, bytes, 0, bytes.length);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            short sh = buffer.getShort();
            bean.setGomoreMaxHeartRate(sh);
        }
        if (data.length >= 75) {
            bean.setGomoreNormalHeartRate(data[74]);
        }
        if (data.length >= 76) {
            bean.setGomoreOxygen(data[75]);
        }
        return bean;
    }

    /**
     * Indexes from the end of the bit string: bit 0 is photo, bit 1 short video, bit 2 music and
     * bit 4 audio. Bit 3 and the upper three bits are not read.
     */
    private static TouchSupport getTouchSupport(char[] touchSupport, byte touchSupport1) {
        TouchSupport touchSupport2 = new TouchSupport();

        // The mode-support flag is true only when the whole capability byte is zero. Any set bit
        // makes it false.
        touchSupport2.setTouchModeSupport("00000000".equals(byteToBitString(touchSupport1)));
        touchSupport2.setPhotograph(touchSupport[touchSupport.length - 1] == '1');
        touchSupport2.setShortVideo(touchSupport[touchSupport.length - 2] == '1');
        touchSupport2.setMusic(touchSupport[touchSupport.length - 3] == '1');
        touchSupport2.setAudio(touchSupport[touchSupport.length - 5] == '1');

        return touchSupport2;
    }

    /**
     * Same bit positions as touch support, except that bit 4 is read as snap-fingers instead of
     * audio.
     */
    private static GestureSupport getGestureSupport(char[] gestureSupport, byte gestureSupport1) {
        GestureSupport gestureSupport2 = new GestureSupport();

        gestureSupport2.setGestureModeSupport("00000000".equals(byteToBitString(gestureSupport1)));
        gestureSupport2.setPhotograph(gestureSupport[gestureSupport.length - 1] == '1');
        gestureSupport2.setShortVideo(gestureSupport[gestureSupport.length - 2] == '1');
        gestureSupport2.setMusic(gestureSupport[gestureSupport.length - 3] == '1');

        gestureSupport2.setSnapFingers(gestureSupport[gestureSupport.length - 5] == '1');
        return gestureSupport2;
    }

    /**
     * Sub-op -1 carries progress and 1 a result, both in data[4]. Sub-op 2 carries data[5]
     * four-byte samples from offset 6, so 10 samples need 40 bytes.
     */
    private static void realtimeBP(byte[] data) {
        byte type = data[3];
        byte progress = data[4];
        switch (type) {
            case -1:
                iRealTimePPGBpListener.progress(progress);
                break;
            case 1:
                iRealTimePPGBpListener.bpResult(progress);
                break;
            case 2:
                int leng = data[5] * 4;
                byte[] cmd1 = new byte[leng];
                System.arraycopy(data, 6, cmd1, 0, cmd1.length);

                String result = parseBPData(cmd1);
                iRealTimePPGBpListener.resultData(result);
                break;
        }
    }

    /**
     * Sub-op -1 is progress, 1 a result or error code in data[4], and 2 waveform samples. The
     * listener is used without a null check, so a missing listener ends in the dispatcher's catch.
     */
    private static void bloodPressure(byte[] data) {

            switch (data[3]) {
                case -1:
                    iBloodPressureListener.progress(data[4]);
                    break;
                case 1:
                    byte result = data[4];
                    // Codes 0, 2, 4, 5 and 6 are errors with fixed messages. Code 3 carries the
                    // full optical result. Other codes produce no callback.
                    if (result == 0) {
                        iBloodPressureListener.error(result, "");
                    } else if (result == 2) {
                        iBloodPressureListener.error(result, "充电不允许采集");
                    } else if (result == 4) {
                        iBloodPressureListener.error(result, "繁忙，不执行");
                    } else if (result == 5) {
                        iBloodPressureListener.error(result, "数据采集超时");
                    } else if (result == 6) {
                        iBloodPressureListener.error(result, "动作幅度过大");
                    } else if (result == 3) {
                        // Four channel blocks of 28 bytes each start at offsets 5, 33, 61 and 89.
                        // Each opens with a two-byte flag that is true if either byte is non-zero,
                        // followed by fields of two or four bytes, so the frame must reach offset
                        // 116.
                        GreenAndIrBean bean = new GreenAndIrBean();

                        bean.setGreen1_A(data[5] != 0 || data[6] != 0);
                        bean.setGreen1_B(ByteKit.getInstance().parseIntFromBytes(data, 7, 2));
                        bean.setGreen1_C(ByteKit.getInstance().parseIntFromBytes(data, 9, 2));
                        bean.setGreen1_D(ByteKit.getInstance().parseIntFromBytes(data, 11, 2));
                        bean.setGreen1_E(ByteKit.getInstance().parseLongFromBytes(data, 13, 4));
                        bean.setGreen1_F(ByteKit.getInstance().parseIntFromBytes(data, 17, 2));
                        bean.setGreen1_G(ByteKit.getInstance().parseIntFromBytes(data, 19, 2));
                        bean.setGreen1_H(ByteKit.getInstance().parseLongFromBytes(data, 21, 4));
                        bean.setGreen1_I(ByteKit.getInstance().parseLongFromBytes(data, 25, 4));
                        bean.setGreen1_J(ByteKit.getInstance().parseLongFromBytes(data, 29, 4));

                        bean.setGreen2_A(data[33] != 0 || data[34] != 0);
                        bean.setGreen2_B(ByteKit.getInstance().parseIntFromBytes(data, 35, 2));
                        bean.setGreen2_C(ByteKit.getInstance().parseIntFromBytes(data, 37, 2));
                        bean.setGreen2_D(ByteKit.getInstance().parseIntFromBytes(data, 39, 2));
                        bean.setGreen2_E(ByteKit.getInstance().parseLongFromBytes(data, 41, 4));
                        bean.setGreen2_F(ByteKit.getInstance().parseIntFromBytes(data, 45, 2));
                        bean.setGreen2_G(ByteKit.getInstance().parseIntFromBytes(data, 47, 2));
                        bean.setGreen2_H(ByteKit.getInstance().parseLongFromBytes(data, 49, 4));
                        bean.setGreen2_I(ByteKit.getInstance().parseLongFromBytes(data, 53, 4));
                        bean.setGreen2_J(ByteKit.getInstance().parseLongFromBytes(data, 57, 4));

                        bean.setIr1_A(data[61] != 0 || data[62] != 0);
                        bean.setIr1_B(ByteKit.getInstance().parseIntFromBytes(data, 63, 2));
                        bean.setIr1_C(ByteKit.getInstance().parseIntFromBytes(data, 65, 2));
                        bean.setIr1_D(ByteKit.getInstance().parseIntFromBytes(data, 67, 2));
                        bean.setIr1_E(ByteKit.getInstance().parseLongFromBytes(data, 69, 4));
                        bean.setIr1_F(ByteKit.getInstance().parseIntFromBytes(data, 73, 2));
                        bean.setIr1_G(ByteKit.getInstance().parseIntFromBytes(data, 75, 2));
                        bean.setIr1_H(ByteKit.getInstance().parseLongFromBytes(data, 77, 4));
                        bean.setIr1_I(ByteKit.getInstance().parseLongFromBytes(data, 81, 4));
                        bean.setIr1_J(ByteKit.getInstance().parseLongFromBytes(data, 85, 4));

                        bean.setIr2_A(data[89] != 0 || data[90] != 0);
                        bean.setIr2_B(ByteKit.getInstance().parseIntFromBytes(data, 91, 2));
                        bean.setIr2_C(ByteKit.getInstance().parseIntFromBytes(data, 93, 2));
                        bean.setIr2_D(ByteKit.getInstance().parseIntFromBytes(data, 95, 2));
                        bean.setIr2_E(ByteKit.getInstance().parseLongFromBytes(data, 97, 4));
                        bean.setIr2_F(ByteKit.getInstance().parseIntFromBytes(data, 101, 2));
                        bean.setIr2_G(ByteKit.getInstance().parseIntFromBytes(data, 103, 2));
                        bean.setIr2_H(ByteKit.getInstance().parseLongFromBytes(data, 105, 4));
                        bean.setIr2_I(ByteKit.getInstance().parseLongFromBytes(data, 109, 4));
                        bean.setIr2_J(ByteKit.getInstance().parseLongFromBytes(data, 113, 4));

                        iBloodPressureListener.bpResultData(bean);
                    }
                    break;
                case 2:
                    byte testResult = data[4];
                    byte sampleNumber = data[5];
                    // The same 22-byte sample size as the 0xF2 waveform. sampleNumber is a signed
                    // byte, so a count of 128 or more gives a negative length and throws.
                    int leng = sampleNumber * 22;

                    byte[] cmd1 = new byte[leng];
                    System.arraycopy(data, 6, cmd1, 0, cmd1.length);

                    String result2 = bloodPressureResult(cmd1);
                    iBloodPressureListener.waveformData(testResult, sampleNumber, result2);
                    break;
            }
    }

    /**
     * Each 22-byte record is read little-endian as four ints and three shorts (4×4 + 3×2 = 22).
     * Whole records are formatted one per line, and leftover bytes are ignored.
     */
    private static String bloodPressureResult(byte[] cmd) {
        String result = "";
        for (int i = 0; i < cmd.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int g1 = buffer.getInt();
            int g2 = buffer.getInt();
            int ir1 = buffer.getInt();
            int ir2 = buffer.getInt();
            short ax = buffer.getShort();
            short ay = buffer.getShort();
            short az = buffer.getShort();
            result += "green1:" + g1 + ";green2:" + g2
                    + "" + ir1
                    + "" + ir2
                    + "" + ax
                    + "" + ay
                    + "" + az + "\r\n";
        }
        return result;
    }


    /**
     * An error sub-op reports its code. Otherwise a total count of zero at 4–7 means nothing new,
     * and success and noNewDataAvailable are sent together. Any other frame is queued for the
     * drain.
     */
    private static void handlerHistory(byte[] data) {
        if (data[3] == 3) {
            iHistoryListener.error(3);
        } else if (data[3] == -1) {
            iHistoryListener.error(data[4]);
        } else {
            long totalSampling = ByteKit.getInstance().parseLongFromBytes(data, 4, 4);
            if (totalSampling == 0L) {
                iHistoryListener.success();
                iHistoryListener.noNewDataAvailable();
            } else {

                // Frames are queued, not parsed here, so a burst of records is handled in batches
                // on later ticks instead of one parse per broadcast.
                dataDeque.addLast(data);
                //判断是否正在处理
                startRepeatingTask();
            }
        }
    }

    /**
     * 开启定时任务
     */
    public static void startRepeatingTask() {
        // Only one drain runs at a time. Later frames just join the queue that the running task is
        // already consuming.
        if (runnable != null) {
            return;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // The task stops itself when it finds the queue empty at the start of a tick, and
                // clears the flag so the next queued frame can start a new one.
                if (dataDeque.isEmpty()) {
                    stopRepeatingTask();
                    runnable = null;
                    return;
                }
                List<HistoryDataBean> dataList = new ArrayList<>();
                // At most 200 frames are parsed per tick. 450 queued frames take three ticks, two
                // seconds apart.
                for (int i = 0; i < 200; i++) {
                    if (dataDeque.isEmpty()) {
                        runnable = null;
                        break;
                    }
                    byte[] data = dataDeque.removeFirst();
                    HistoryDataBean historyDataBean = new HistoryDataBean();
                    historyDataBean.setMac(BLEUtils.mac);
                    // Each record holds total at 4–7, index at 8–11 and time at 12–15, followed by
                    // one- and two-byte metrics up to offset 27 and an RR count at 28.
                    historyDataBean.setTotalNumber(ByteKit.getInstance().parseLongFromBytes(data, 4, 4));
                    historyDataBean.setIndexNumber(ByteKit.getInstance().parseLongFromBytes(data, 8, 4));
                    historyDataBean.setTime(ByteKit.getInstance().parseLongFromBytes(data, 12, 4));

                    historyDataBean.setStepCount(ByteKit.getInstance().parseIntFromBytes(data, 16, 2));
                    historyDataBean.setHeartRate(ByteKit.getInstance().parseIntFromBytes(data, 18, 1));
                    historyDataBean.setBloodOxygen(ByteKit.getInstance().parseIntFromBytes(data, 19, 1));
                    historyDataBean.setHeartRateVariability(ByteKit.getInstance().parseIntFromBytes(data, 20, 1));
                    historyDataBean.setStressIndex(ByteKit.getInstance().parseIntFromBytes(data, 21, 1));
                    historyDataBean.setTemperature(ByteKit.getInstance().parseIntFromBytes(data, 22, 2));
                    historyDataBean.setExerciseIntensity(ByteKit.getInstance().parseIntFromBytes(data, 24, 1));
                    historyDataBean.setSleepType(ByteKit.getInstance().parseIntFromBytes(data, 25, 1));
                    historyDataBean.setMeasurementMarker(ByteKit.getInstance().parseIntFromBytes(data, 26, 1));
                    historyDataBean.setReserve(ByteKit.getInstance().parseIntFromBytes(data, 27, 1));
                    int rrCount = ByteKit.getInstance().parseIntFromBytes(data, 28, 1);
                    historyDataBean.setRrCount(rrCount);

                    int leng = rrCount * 2;
                    try {
                        byte[] cmd4 = new byte[leng];
                        // The RR bytes are copied only if the frame holds all rrCount×2 bytes
                        // after offset 29. Otherwise rrBytes stays unset, and the record is still
                        // reported and stored.
                        if (data.length > 29&&data.length-29>=leng) {
                            System.arraycopy(data, 29, cmd4, 0, cmd4.length);
                            historyDataBean.setRrBytes(cmd4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Extended fields are parsed from the same frame by the base-class helper,
                    // which also gets whatever RR bytes were set.
                    BaseLmAPi.handlerextendedField(data, historyDataBean.getRrBytes(), historyDataBean);

                    historyDataBean.setTimeZone(TimeUtils.getTimeZone());
                    // The respiratory rate is the heart rate divided by 4 with integer division,
                    // so 72 becomes "18" and 75 also becomes "18".
                    historyDataBean.setRespiratoryRate(String.valueOf(historyDataBean.getHeartRate() / 4));

                    // Progress is index over total as a percentage. Index 50 of 200 gives 25.0. A
                    // zero total cannot reach here, because handlerHistory sends those frames to
                    // the no-data path.
                    double fastReport = (double) historyDataBean.getIndexNumber() / historyDataBean.getTotalNumber();
                    double result = fastReport * 100;

                    iHistoryListener.progress(result, historyDataBean);
                    // Records are kept for upload only while an upload mac is set, in addition to
                    // being stored locally.
                    if (!StringUtils.isEmpty(mac)) {
                        uploadHistoryData.add(historyDataBean);
                    }

                    dataList.add(historyDataBean);
                    // When the index reaches the total, the current batch is stored first, then
                    // success is sent and the upload starts. Clearing the list keeps the insert
                    // after the loop from storing those records again.
                    if (historyDataBean.getIndexNumber() >= historyDataBean.getTotalNumber()) {
                        // Stored before success(), whose listeners read the store.
                        DataApi.instance.insertBatch(dataList);
                        dataList.clear();
                        iHistoryListener.success();
                        if (!StringUtils.isEmpty(mac)) {
                            LogicalApi.updateHistoryDataToServer(mac, uploadHistoryData, iWebHistoryResult);
                        }
                        runnable = null;
                    }
                }
                // Stores whatever this tick parsed, then reposts. After the queue empties, one
                // more tick runs, finds nothing and stops without reposting.
                DataApi.instance.insertBatch(dataList);
                //2秒后再次执行
                handler.postDelayed(this, 2000);

            }
        };
        // The first run is posted at once instead of after two seconds, so the first batch is
        // parsed on the next main-loop pass.
        handler.post(runnable);
    }

    /**
     * 停止任务
     */
    public static void stopRepeatingTask() {
        // Removes pending posts of the current task only. It does not clear the flag or the queue.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * data[4] is the state: 0 gives an in-progress reading and 1 the final value, both two bytes
     * at 5–6. Codes 2–5 are errors, and other codes give no callback.
     */
    private static void handlerTemp(byte[] data) {
        switch (data[4]) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(data, 5, 2));
                break;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(data, 5, 2));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(data[4]);
                break;
        }
    }

    /**
     * Same states as handlerTemp, but the value is read from 6–7 instead of 5–6.
     */
    private static void handlerTempPrecise(byte[] data) {
        switch (data[4]) {
            case 0:
                iTempListener.testing(ByteKit.getInstance().parseIntFromBytes(data, 6, 2));
                break;
            case 1:
                iTempListener.resultData(ByteKit.getInstance().parseIntFromBytes(data, 6, 2));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iTempListener.error(data[4]);
                break;
        }
    }

    /**
     * Sub-op 1 carries waveform samples, 0 a result or error code, and -1 progress. Progress of
     * 100 or more also sends success.
     */
    private static void handlerBloodPressure(byte[] data) {
        byte cmd = data[3];
        byte cmdData = data[4];

        switch (cmd) {
            case 1:
                //获取数据
                byte dateLength = data[5];
                byte[] cmd1 = new byte[dateLength * 14];
                // This copy starts at offset 7, one byte later than handlerQ2 reads the same
                // 14-byte records, and takes dateLength×14 bytes.
                System.arraycopy(data, 6 + 1, cmd1, 0, cmd1.length);
                String result = spo2hr(cmd1);
                iBloodPressureAPPListener.waveformData(cmdData, dateLength, result);
                break;
            case 0:
                //主动上传
                switch (cmdData) {
                    case 0:
                        iBloodPressureAPPListener.error(0);
                        break;
                    case 2:
                        iBloodPressureAPPListener.error(2);
                        break;
                    case 4:
                        iBloodPressureAPPListener.error(4);
                        break;
                    case 5:
                        iBloodPressureAPPListener.error(5);
                        break;
                    case 3:
                        // A result frame carries heart rate, SpO2 and blood pressure at 5, 6 and
                        // 7, each read unsigned from 0 to 255.
                        int heartRate = data[5] & 0xff;
                        int spo2 = data[6] & 0xff;
                        int bloodPressure = data[7] & 0xff;
                        iBloodPressureAPPListener.resultData(heartRate, spo2, bloodPressure);
                        break;
                }
                break;
            case -1:
                //实时上传
                iBloodPressureAPPListener.progress(cmdData);
                if (cmdData >= 100) {
                    iBloodPressureAPPListener.success();
                }
                break;
        }

    }

    /**
     * Type 1 or 2 reads eight-byte records of two little-endian ints, and any other type reads
     * four-byte records of one int. Only types 0, 1 and 2 add lines, so other types return an
     * empty string.
     */
    private static String bloodWave(byte[] cmd1, byte type) {
        String result = "";
        int size;
        if (type == 1 || type == 2) {
            size = 8;
        } else {
            size = 4;
        }
        for (int i = 0; i < cmd1.length / size; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd1, i * size, size);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int value = buffer.getInt();
            if (type == 0) {
                result += "green:" + value + "\r\n";
            }
            if (type == 1) {
                int infrared = buffer.getInt();
                result += "green:" + value + ";infrared:" + infrared
                        + "\r\n";
            }
            if (type == 2) {
                int infrared = buffer.getInt();
                result += "red:" + value + ";infrared:" + infrared
                        + "\r\n";
            }

        }
        return result;
    }

    /**
     * The same three sub-ops as handlerBloodPressure, with sample records read from offset 6.
     * Error codes 0, 2 and 4 get fixed messages, and result code 3 carries heart rate and SpO2.
     */
    private static void handlerQ2(byte[] data) {
        byte cmd = data[3];
        byte cmdData = data[4];

        switch (cmd) {
            case 1:
                //获取数据
                byte dateLength = data[5];
                byte[] cmd1 = new byte[dateLength * 14];
                System.arraycopy(data, 6, cmd1, 0, cmd1.length);
                String result = spo2hr(cmd1);
                iBloodOxygenListenerLite.waveformData(cmdData, dateLength, result);
                break;
            case 0:
                //主动上传
                switch (cmdData) {
                    case 0:
                        iBloodOxygenListenerLite.error(0, "");
                        break;
                    case 2:
                        iBloodOxygenListenerLite.error(2, "充电中不允许测试");
                        break;
                    case 4:
                        iBloodOxygenListenerLite.error(4, "繁忙，不能执行");
                        break;
                    case 3:
                        int heartRate = data[5] & 0xff;
                        int spo2 = data[6] & 0xff;
                        // The third result value is two bytes at 7–8, unlike the one-byte readings
                        // before it.
                        int len = ByteKit.getInstance().parseIntFromBytes(data, 7, 2);


                        iBloodOxygenListenerLite.resultData(heartRate, spo2, len);
                        break;
                }
                break;
            case -1:
                //实时上传
                iBloodOxygenListenerLite.progress(cmdData);
                if (cmdData >= 100) {
                    iBloodOxygenListenerLite.success();
                }
                break;
        }

    }

    /**
     * Each 14-byte record is two little-endian ints and three shorts (2×4 + 3×2 = 14), formatted
     * one per line.
     */
    private static String spo2hr(byte[] cmd1) {
        String result = "";
        for (int i = 0; i < cmd1.length / 14; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd1, i * 14, 14);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int red1 = buffer.getInt();
            int g2 = buffer.getInt();
            short red8 = buffer.getShort();
            short red6 = buffer.getShort();
            short red4 = buffer.getShort();
            result += "red:" + red1 + " " + g2
                    + " " + red8
                    + " " + red6
                    + " " + red4 + "\r\n";
        }
        return result;
    }

    /**
     * The same 22-byte record layout as bloodPressureResult, with a space instead of a semicolon
     * before the second green value.
     */
    private static String BPdata(byte[] cmd) {
        String result = "";
        for (int i = 0; i < cmd.length / 22; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd, i * 22, 22);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int g1 = buffer.getInt();
            int g2 = buffer.getInt();
            int ir1 = buffer.getInt();
            int ir2 = buffer.getInt();
            short ax = buffer.getShort();
            short ay = buffer.getShort();
            short az = buffer.getShort();
            result += "green1:" + g1 + " green2:" + g2
                    + "" + ir1
                    + "" + ir2
                    + "" + ax
                    + "" + ay
                    + "" + az + "\r\n";
        }
        return result;
    }

    /**
     * Splits the payload into four-byte little-endian ints, one per line. 40 bytes give 10 lines.
     */
    private static String parseBPData(byte[] cmd1) {
        String result = "";
        for (int i = 0; i < cmd1.length / 4; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd1, i * 4, 4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int green = buffer.getInt();

            result += "" + green + "\r\n";
        }
        return result;
    }

    /**
     * Sub-op 0 is a result or error, 1 waveform samples, 2 RR intervals and -1 progress. Progress
     * of 100 or more also sends success.
     */
    private static void handlerHeart(byte[] data) {
        byte cmd = data[3];
        byte cmdData = data[4];

        switch (cmd) {
            case 0:
                //主动上传响应
                switch (cmdData) {
                    case 0:
                        iHeartListener.error(0, "");
                        break;
                    case 2:
                        iHeartListener.error(2, "充电不允许采集");
                        break;
                    case 4:
                        iHeartListener.error(4, "繁忙，不执行");
                        break;
                    case 5:
                        iHeartListener.error(4, "数据采集超时");
                        break;
                    case 3:
                        int hr = data[5] & 0xff;
                        int hrv = data[6] & 0xff;
                        int spo2 = data[7] & 0xff;
                        // The result holds heart rate, HRV and SpO2 as unsigned single bytes at
                        // 5–7, and stress as two bytes at 8–9.
                        int stress = ByteKit.getInstance().parseIntFromBytes(data, 8, 2);
                        iHeartListener.resultData(hr, hrv, spo2, stress);
                        break;
                }
                break;
            case 1:
                //波形上传
                byte dateLength = data[5];
                // Waveform records are ten bytes each, so dateLength 5 needs 50 bytes from offset
                // 6.
                byte[] cmd1 = new byte[dateLength * 10];
                System.arraycopy(data, 6, cmd1, 0, cmd1.length);
                String result = hrhrv(cmd1);
                iHeartListener.waveformData(cmdData, dateLength, result);
                break;
            case 2:
                //RR上传
                byte dateLength1 = data[5];
                // RR values are two bytes each, starting at offset 6. A count of 8 reads 16 bytes.
                byte[] cmd2 = new byte[dateLength1 * 2];

                System.arraycopy(data, 6, cmd2, 0, cmd2.length);
                String result1 = convertToRR(cmd2);
                iHeartListener.rriData(cmdData, dateLength1, result1);
                break;
            case -1:
                //进度上传
                iHeartListener.progress(cmdData);
                if (cmdData >= 100) {
                    iHeartListener.success();
                }
                break;
        }

    }

    /**
     * Each ten-byte record is one little-endian int followed by three shorts (4 + 3×2 = 10).
     */
    private static String hrhrv(byte[] cmd) {
        String result = "";
        for (int i = 0; i < cmd.length / 10; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(cmd, i * 10, 10);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            int g1 = buffer.getInt();
            short hr = buffer.getShort();
            short hrv = buffer.getShort();
            short stress = buffer.getShort();
            result += "green:" + g1 + "" + hr
                    + "" + hrv
                    + "" + stress + "\r\n";
        }
        return result;
    }

    /**
     * Reads little-endian signed shorts. Bytes 0x20 0x03 give 800, and values above 32767 come out
     * negative.
     */
    private static String convertToRR(byte[] byteArray) {
        StringBuilder resultStringBuilder = new StringBuilder();

        for (int i = 0; i < byteArray.length / 2; i++) {
            ByteBuffer buffer = ByteBuffer.wrap(byteArray, i * 2, 2);
            buffer.order(ByteOrder.LITTLE_ENDIAN);  // Set byte order to little-endian
            short value = buffer.getShort();
            resultStringBuilder.append(value).append("\r\n");
        }

        return resultStringBuilder.toString();
    }


    /**
     * 查看文件列表
     *
     * @param iFileListListener 回调
     */
    public static void GET_FILE_LIST(IFileListListener iFileListListener) {
        // The list request sends the data-transfer command with an empty payload. Entries come
        // back as sub-op 0x10 frames.
        LmAPILite.iFileListListener = iFileListListener;
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{}));
    }

    /**
     * 查看文件数据
     *
     * @param iFileListListener 回调
     */
    public static void GET_FILE_CONTENT(int fileType, byte[] fileName, IFileListListener iFileListListener) {
        // The type is saved before sending because content frames are decoded on the strength of
        // it. A second call before the download ends changes how the rest of the first download is
        // decoded.
        LmAPILite.fileType=fileType;
        LmAPILite.iFileListListener = iFileListListener;
        // Payload: sub-op 0x11 followed by the raw name bytes from the list reply, so a name of n
        // bytes gives an n+1 byte payload.
        byte[] cmd = new byte[fileName.length + 1];
        cmd[0] = 0x11;
        System.arraycopy(fileName, 0, cmd, 1, fileName.length);
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, cmd));
    }

    /**
     * 发送自定义指令
     *
     * @param cmd                     自定义，类似数组 {(byte) 0x37, 0x02}
     * @param iCustomizeCmdListener 回调
     *                                return 是字符串
     */
    public static void CUSTOMIZE_CMD(byte[] cmd, ICustomizeCmdListener iCustomizeCmdListener) {
        // The listener gets the next frame that arrives, whatever it is, and then clears itself.
        // See the hook in setIBLEResponseListener.
        LmAPILite.iCustomizeCmdListener = iCustomizeCmdListener;
        SEND_CMD(cmd);
    }

    public static void SET_SHIPMODE() {
        // Sends command 0xF2 with no payload and registers no listener, so any reply only reaches
        // the dispatcher's other 0xF2 handlers.
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }

    /**
     * 同步时间
     *
     * @param iSyncTimeListener
     */
    public static void SYNC_TIME(ISyncTimeListenerLite iSyncTimeListener) {
        // Payload: sub-op 0, then eight time bytes at 1–8, then the local time-zone byte at 9, ten
        // bytes in all.
        LmAPILite.iSyncTimeListenerLite = iSyncTimeListener;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytes = new byte[10];
        bytes[0] = 0x00;
        System.arraycopy(longBytes, 0, bytes, 1, longBytes.length);
        bytes[9] = TimeUtils.getTimeZone();//追加时区
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, bytes));
    }

    /**
     * 同步时间
     *
     * @param iSyncTimeListener
     */
    public static void SYNC_TIME_ZONE(byte zone, ISyncTimeListenerLite iSyncTimeListener) {
        // Same ten-byte layout as SYNC_TIME, but the caller's zone byte replaces the local one.
        LmAPILite.iSyncTimeListenerLite = iSyncTimeListener;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] bytes = new byte[10];
        bytes[0] = 0x00;
        System.arraycopy(longBytes, 0, bytes, 1, longBytes.length);
        bytes[9] = zone;//追加时区
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, bytes));
    }

    public static void READ_TIME(ISyncTimeListenerLite iSyncTimeListener) {
        // An empty payload asks for the time. The reply uses the non-zero sub-op path, which
        // reports time and zone.
        LmAPILite.iSyncTimeListenerLite = iSyncTimeListener;
        byte[] bytes = new byte[]{};
        SEND_CMD(convertToBytes(CMD_SYNC_TIME, bytes));
    }

    /**
     * 电量
     *
     * @param type             0=电量 1=是否允许充电
     * @param iBatteryListener
     */
    public static void GET_BATTERY(int type, IBatteryListenerLite iBatteryListener) {
        LmAPILite.iBatteryListenerLite = iBatteryListener;
        // Type 0 sends an empty payload and type 1 sends 0x01. Any other type registers the
        // listener and sends nothing.
        if (type == 0) {
            byte[] bytes = new byte[]{};
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, bytes));
        }
        if (type == 1) {
            byte[] bytes = new byte[]{0x01};
            SEND_CMD(convertToBytes(CMD_GET_BATTERY, bytes));
        }
    }

    /**
     * 查询版本
     *
     * @param type                true 软件， false 硬件
     * @param iVersionListener 回调
     */
    public static void GET_VERSION(boolean type, final IVersionListenerLite iVersionListener) {
        LmAPILite.iVersionListenerLite = iVersionListener;
        // true sends an empty payload and false sends 0x01. The reply's sub-op then decides
        // whether the text is reported as software or hardware.
        if (type) {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{}));
        } else {
            SEND_CMD(convertToBytes(CMD_SOFT_VERSION, new byte[]{0x01}));
        }
    }

    /**
     * STEP_COUNTING
     *
     * @param iStepListener 回调
     */
    public static void STEP_COUNTING(IStepListenerLite iStepListener) {
        LmAPILite.iStepListenerLite = iStepListener;
        // The count reply comes back as sub-op 0 or 2, and the clear acknowledgement as sub-op 1.
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{}));
    }

    /**
     * CLEAR_COUNTING
     *
     * @param iStepListener 回调
     */
    public static void CLEAR_COUNTING(IStepListenerLite iStepListener) {
        LmAPILite.iStepListenerLite = iStepListener;
        SEND_CMD(convertToBytes(CMD_STEP_COUNTING, new byte[]{0x01}));
    }


    /**
     * 实时血氧波形
     *
     * @param waveForm
     * @param iQ2Listener
     */
    public static void GET_HEART_Q2(byte waveForm, final IBloodOxygenListenerLite iQ2Listener) {
        // waveForm is not placed in this frame. Use GET_HEART_Q2_WITH_TIME to send a duration and
        // waveform flag.
        LmAPILite.iBloodOxygenListenerLite = iQ2Listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }

    /**
     * 血氧
     *
     * @param waveForm
     * @param time
     * @param iQ2Listener
     */
    public static void GET_HEART_Q2_WITH_TIME(byte waveForm, byte time, final IBloodOxygenListenerLite iQ2Listener) {
        LmAPILite.iBloodOxygenListenerLite = iQ2Listener;
        // Payload: sub-op 0, duration, the constant 0x19, waveform flag and 1. Samples come back
        // through handlerQ2 sub-op 1.
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{0x00, time, 0x19, waveForm, 0x01}));
    }

    /**
     * 实时心率
     *
     * @param waveForm
     * @param acqTime
     * @param iHeartListener
     */
    public static void GET_HEART_ROTA(int waveForm, int acqTime, final IHeartListenerLite iHeartListener) {
        LmAPILite.iHeartListener = iHeartListener;
        // Both ints are cast to bytes, so values above 255 wrap, for example 300 becomes 44. The
        // payload is six bytes: 0, time, 0x19, waveform, 1, 1.
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{0x00, (byte) acqTime, 0x19, (byte) waveForm, 0x01, 0x01}));
    }

    //获取体温
    public static void READ_TEMP(final ITempListenerLite iTempListener) {
        // The reply is parsed by handlerTemp, which reads the value at offsets 5–6.
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    //获取精确体温
    public static void READ_TEMP_PRECISE(final ITempListenerLite iTempListener) {
        // The same frame as READ_TEMP. Replies still go through handlerTemp, because the
        // dispatcher calls only that parser for this command.
        LmAPILite.iTempListener = iTempListener;
        SEND_CMD(convertToBytes(CMD_TEMP_RESULT, new byte[]{}));
    }

    /**
     * 读取历史
     *
     * @param type                起始时间类型  01表示自定义 00表示续传
     * @param time                秒
     * @param iHistoryListener 回调
     */
    public static void READ_HISTORY(final int type, final long time, final IHistoryListenerLite iHistoryListener) {
        // The payload is always five bytes: the type, then four time bytes. A zero time sends four
        // explicit zero bytes instead of converting.
        LmAPILite.iHistoryListener = iHistoryListener;
        //续传
        if (time != 0) {
            byte[] times = ConvertUtils.longTo4Bytes(time);
            byte[] cmd = new byte[5];
            cmd[0] = (byte) type;
            System.arraycopy(times, 0, cmd, 1, times.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, cmd));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{(byte) type, 00, 00, 00, 00}));
        }
    }

    /**
     * 读取历史
     *
     * @param type             起始时间类型  01表示自定义 00表示续传
     * @param time             秒
     * @param mac
     * @param iHistoryListener 回调
     */
    public static void READ_HISTORY_UPDATE_TO_SERVER(final byte type, final long time, String mac, final IHistoryListenerLite iHistoryListener, final IWebHistoryResult iWebHistoryResult) {

        // Setting mac and clearing the upload list before sending makes this read collect records
        // for the server, and the drain uploads them after the last one.
        LmAPILite.iHistoryListener = iHistoryListener;
        LmAPILite.iWebHistoryResult = iWebHistoryResult;
        LmAPILite.mac = mac;
        uploadHistoryData.clear();

        //续传

        if (time != 0) {
            byte[] times = ConvertUtils.longTo4Bytes(time);
            byte[] cmd = new byte[5];
            cmd[0] = type;
            System.arraycopy(times, 0, cmd, 1, times.length);
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, cmd));
        } else {
            SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{type, 00, 00, 00, 00}));
        }
    }


    public static void READ_HISTORY_AUTO_UPDATE_TO_SERVER( String mac, final IHistoryListenerLite iHistoryListener, final IWebHistoryResult iWebHistoryResult) {

        // Only prepares the upload state and sends nothing. History the device pushes later is
        // then both reported and uploaded.
        LmAPILite.iHistoryListener = iHistoryListener;
        LmAPILite.iWebHistoryResult = iWebHistoryResult;
        LmAPILite.mac = mac;
        uploadHistoryData.clear();
    }
    /**
     * 清除历史数据
     *
     * @param iHistoryListener 回调
     */
    public static void CLEAN_HISTORY(final IHistoryListenerLite iHistoryListener) {
        // The acknowledgement comes back as data-transfer sub-op 3 and calls clearHistory.
        LmAPILite.iHistoryListener = iHistoryListener;
        SEND_CMD(convertToBytes(CMD_GET_UN_HISTORY, new byte[]{}));
    }

    /**
     * 重启
     *
     * @param iSystemControlListenerLite 回调
     */
    public static void RESET(final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // The reset acknowledgement is system-control sub-op 2. RESET, GET_COLLECTION, GET_SERIAL
        // and Get_BlueTooth_Name all fill the same listener slot.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }


    /**
     * 设置采集时间
     *
     * @param tag            为0表示实时采集  为非0值时采集间隔用
     * @param iControlListenerLite 回调
     */
    public static void SET_COLLECTION(int tag, final ISystemControlListenerLite iControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iControlListenerLite;
        // The payload is sub-op 0 followed by the four bytes from integerTo4Bytes in reverse
        // order. The last byte is masked with 0xFF, which leaves a byte unchanged.
        byte[] bytes = ConvertUtils.integerTo4Bytes(tag);
        byte[] cmd3 = new byte[5];
        cmd3[0] = (byte) 0x00;
        cmd3[1] = bytes[3];
        cmd3[2] = bytes[2];
        cmd3[3] = bytes[1];
        cmd3[4] = (byte) (bytes[0] & 0xFF);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, cmd3));
    }

    /**
     * 获得采集时间
     *
     * @param iControlListenerLite 回调
     */
    public static void GET_COLLECTION(final ISystemControlListenerLite iControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iControlListenerLite;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }


    /**
     * 获取血压波形数据
     *
     * @param collectionTime
     * @param ledGreen1
     * @param ledGreen2
     * @param ledir
     * @param iBloodPressureTestListenerLite 回调
     */
    public static void GET_BPwaveData(int collectionTime, int ledGreen1, int ledGreen2, int ledir, final IBloodPressureTestListenerLite iBloodPressureTestListenerLite) {
        LmAPILite.iBloodPressureTestListenerLite = iBloodPressureTestListenerLite;
        // Payload: sub-op 0x29, duration, the constant 100 and the three LED values cast to bytes.
        // Waveform replies come back under 0xF2.
        SEND_CMD(convertToBytes(0xF2, new byte[]{0x29, (byte) collectionTime, 100, (byte) ledGreen1, (byte) ledGreen2, (byte) ledir}));
    }

    public static void TURN_DFU() {
        // Sends a single raw byte without convertToBytes framing and registers no listener.
        SEND_CMD(new byte[]{0x01});
    }

    /**
     * 呼吸灯
     *
     * @param tag                  为0表示关闭  为非0值时打开灯光
     * @param iBreathLightListener 回调
     */
    public static void BREATH_LIGHT(byte tag, final IBreathLightListenerLite iBreathLightListener) {
        LmAPILite.iBreathLightListenerLite = iBreathLightListener;
        // Payload: 0, then the tag byte. The reply's data[4] comes back through the breath-light
        // listener.
        SEND_CMD(convertToBytes(CMD_BREATH_LIGHT, new byte[]{(byte) 0x00, tag}));
    }

    /**
     * 获取序列号
     *
     * @param iSystemControlListenerLite 回调
     */
    public static void GET_SERIAL(final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    /**
     * 设置序列号
     *
     * @param serial                     序列号  要15字节
     * @param iSystemControlListenerLite 回调
     */
    public static void SET_SERIAL(byte[] serial, final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // A fixed 16-byte payload: sub-op 9 and up to 15 serial bytes. A shorter serial is
        // zero-padded, and a longer one makes the copy throw before anything is sent.
        byte[] bytes = new byte[16];
        bytes[0] = (byte) 0x09;
        System.arraycopy(serial, 0, bytes, 1, serial.length);
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, bytes));
    }

    /**
     * 设置HID
     *
     * @param touch                  拍照 录像 音乐 录音 自定义
     * @param gesture                拍照 录像 音乐 弹指
     * @param context
     * @param iHIDListenerLite 回调
     */
    public static void SET_HID(int touch, int gesture, Context context, final IHIDListenerLite iHIDListenerLite) {
        // Values -1 to 4 pass through unchanged and anything else becomes 0. The gesture mapping
        // below follows the same rule.
        int touchType = -1;
        switch (touch) {
            case -1:
                touchType = -1;
                break;
            case 0:
                touchType = 0;
                break;
            case 1:
                touchType = 1;
                break;
            case 2:
                touchType = 2;
                break;
            case 3:
                touchType = 3;
                break;
            case 4:
                touchType = 4;
                break;
            default:
                touchType = 0;
                break;
        }
        int gestureType = -1;
        switch (gesture) {
            case -1:
                gestureType = -1;
                break;
            case 0:
                gestureType = 0;
                break;
            case 1:
                gestureType = 1;
                break;
            case 2:
                gestureType = 2;
                break;
            case 3:
                gestureType = 3;
                break;
            case 4:
                gestureType = 4;
                break;
            default:
                gestureType = 0;
                break;
        }
        byte[] cmd24 = new byte[]{(byte) touchType, (byte) gestureType, 0};
        LmAPILite.ihidListenerLite = iHIDListenerLite;
        String model = Build.MODEL;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // 28-byte payload: sub-op 1, touch, gesture and 0 at 1–3, the phone model at 4–23, then
        // screen height at 24–25 and width at 26–27.
        byte[] cmd9 = new byte[28];
        cmd9[0] = (byte) 0x01;

        System.arraycopy(cmd24, 0, cmd9, 1, 3);
        // The model is encoded with the platform default charset and cut or zero-padded to exactly
        // 20 bytes.
        byte[] bytes = model.getBytes();
        byte[] cmd10 = new byte[20];
        System.arraycopy(bytes, 0, cmd10, 0, Math.min(bytes.length, 20));
        System.arraycopy(cmd10, 0, cmd9, 4, 20);

        // Dimensions are written low byte first. A height of 2400 (0x0960) becomes 0x60, 0x09, and
        // values above 65535 lose their high bits.
        byte[] bytesh = new byte[]{(byte) (screenHeight & 0xFF), (byte) ((screenHeight >> 8) & 0xFF)};
        byte[] cmd11 = new byte[2];
        System.arraycopy(bytesh, 0, cmd11, 0, cmd11.length);
        System.arraycopy(cmd11, 0, cmd9, 24, cmd11.length);

        byte[] bytesw = new byte[]{(byte) (screenWidth & 0xFF), (byte) ((screenWidth >> 8) & 0xFF)};
        byte[] cmd12 = new byte[2];
        System.arraycopy(bytesw, 0, cmd12, 0, cmd12.length);
        // The width goes right after the height, at offset 26 (24 plus the two height bytes).
        System.arraycopy(cmd12, 0, cmd9, 24 + cmd12.length, cmd12.length);
        SEND_CMD(convertToBytes(CMD_HID, cmd9));
    }


    //获取HID
    public static void GET_HID(final IHIDListenerLite iHIDListenerLite) {
        LmAPILite.ihidListenerLite = iHIDListenerLite;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    //获取HID
    public static void GET_HID_CODE(int type, final IHIDListenerLite iHIDListenerLite) {
        // Type 1 or 2 is sent as is and anything else as 0, in payload 0x03 followed by that byte.
        int t = 0;
        if (type == 1) {
            t = 1;
        } else if (type == 2) {
            t = 2;
        } else {
            t = 0;
        }
        LmAPILite.ihidListenerLite = iHIDListenerLite;
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x03, (byte) t}));
    }


    // 开启控制录音传输
    public static void CONTROL_ADPCM_TRANSFER(final boolean open, final IAudioListenerLite iAudioListenerLite) {
        LmAPILite.iAudioListenerLite = iAudioListenerLite;
        // Both branches send CMD_AUDIO with an empty payload. Replies come back through the audio
        // sub-ops in the dispatcher.
        if (open) {
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        } else {
            //关闭
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        }
    }


    public static void PUSH_AUDIO_INFORMATION(final boolean adpcm, final IAudioListenerLite iAudioListenerLite) {
        LmAPILite.iAudioListenerLite = iAudioListenerLite;
        if (adpcm) {
            //adpcm格式
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        } else {
            //pcm
            SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
        }
    }

    //    开启控制录音传输
    public static void CONTROL_AUDIO_ADPCM(int control, final IAudioListenerLite iAudioListenerLite) {
        LmAPILite.iAudioListenerLite = iAudioListenerLite;
        // Payload: sub-op 1 and the control value cast to a byte. Decoded audio then comes back as
        // sub-op 1 frames.
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{01, (byte) control}));
    }

    public static void GET_CONTROL_AUDIO_ADPCM(final IAudioListenerLite iAudioListenerLite) {
        LmAPILite.iAudioListenerLite = iAudioListenerLite;
        SEND_CMD(convertToBytes(CMD_AUDIO, new byte[]{}));
    }

    /**
     * 实时血压
     *
     * @param time                        测量时长
     * @param isWave                      0=停止上传波形 1=开始上传波形
     * @param iRealTimePPGBpListener 回调
     */
    public static void GET_REAL_TIME_BP(int time, int isWave, int isProgress, IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        // A time of zero or less becomes 30. The three values are then cast to bytes, so a time
        // above 255 wraps.
        if (time <= 0) {
            //默认30s
            time = 30;
        }
        byte cmdTime = (byte) time;
        byte isWave1 = (byte) isWave;
        byte isProgress1 = (byte) isProgress;
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{0x00, cmdTime, isWave1, isProgress1}));
    }

    public static void STOP_REAL_TIME_BP(IRealTimePPGBpListenerLite iRealTimePPGBpListener) {
        LmAPILite.iRealTimePPGBpListener = iRealTimePPGBpListener;
        SEND_CMD(convertToBytes(CMD_REALTIME_BP, new byte[]{}));
    }

    /**
     * 设置蓝牙名称
     */
    public static void Set_BlueTooth_Name(String name, final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        byte[] nameByte = name.getBytes();
        // The payload is sub-op 3, the name length and the name bytes. The name is encoded with
        // the platform default charset, but the read reply is decoded as UTF-8.
        byte[] data = new byte[nameByte.length + 2];
        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                data[0] = 0x03;
            } else if (i == 1) {
                // The length is cast to a byte, so names over 127 bytes give a negative length
                // byte.
                data[1] = (byte) nameByte.length;
            } else {
                data[i] = nameByte[i - 2];
            }
        }
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, data));
    }

    public static void Get_BlueTooth_Name(final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{}));
    }

    public static void STOP_HEART(final IHeartListenerLite iHeartListener) {
        // The stop notice comes back as heart-rate sub-op 4 and calls stopHeart.
        LmAPILite.iHeartListener = iHeartListener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_ROTA, new byte[]{}));
    }

    public static void STOP_Q2(final IBloodOxygenListenerLite iq2Listener) {
        // The stop notice comes back as blood-oxygen sub-op 6 and calls stopQ2.
        LmAPILite.iBloodOxygenListenerLite = iq2Listener;
        SEND_CMD(convertToBytes(CMD_GET_HEART_Q2, new byte[]{}));
    }


    /**
     * 开始运动
     */
    public static void START_SPORT(final ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        // START_SPORT, HIS_SPORT and STOP_SPORT all send the sport command with an empty payload
        // and fill the same listener slot. Replies differ by sub-op 1 to 4.
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 查看运动状态
     */
    public static void HIS_SPORT(final ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 结束运动
     */
    public static void STOP_SPORT(final ISportListenerLite iSportListener) {
        LmAPILite.iSportListenerLite = iSportListener;
        SEND_CMD(convertToBytes(CMD_SPORT_TYPE, new byte[]{}));
    }

    /**
     * 心电测量
     * @param mIecgListener
     */
    public static void STAR_ELEC(final IECGListenerLite mIecgListener) {
        LmAPILite.iecgListener = mIecgListener;
        // A raw two-byte frame sent without convertToBytes. ECG samples come back under the
        // STAR_ECG command byte.
        SEND_CMD(new byte[]{(byte) 0xC2, 0x00});
    }

    /**
     * 心电测量结束停止
     */
    public static void STOP_ELECTROCARDIOGRAM() {
        // Also a raw two-byte frame. The ECG listener is left set.
        SEND_CMD(new byte[]{(byte) 0xC3, 0x00});
    }

    /**
     * 系统控制
     */
    public static void SYSTEM_CONTROL(final ISystemControlListenerLite iSystemControlListenerLite) {
        LmAPILite.iSystemControlListenerLite = iSystemControlListenerLite;
        // Uses System.currentTimeMillis, not the zone-adjusted time the bind and connect requests
        // send.
        long timeWithZone = System.currentTimeMillis();
        byte[] longBytes = ConvertUtils.longTo8Bytes(timeWithZone);
        // Payload: 0xA0, eight time bytes, the constant 8 and 0. The reply comes back as
        // system-control sub-op -96 and goes to the refresh callback.
        SEND_CMD(convertToBytes(CMD_SYSTEM_CONTROL, new byte[]{(byte) 0xA0, longBytes[0], longBytes[1], longBytes[2], longBytes[3], longBytes[4], longBytes[5], longBytes[6],longBytes[7], 8, 0}));

    }

    /**
     * 采集血压
     */
    public static void GET_BLOOD_PRESSURE_M(byte acquisitionTime, byte led_green1, byte led_green2, byte led_ir, byte progress, byte wave, final IBloodPressureListenerLite listener) {
        LmAPILite.iBloodPressureListener = listener;
        // Payload: sub-op 0, duration, the constant 100, green LEDs, IR LED, progress flag and
        // wave flag. IR values above 50 are sent as 50.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{0x00, acquisitionTime, 100, led_green1, led_green2, led_ir > 50 ? 50 : led_ir, progress, wave}));
    }

    /**
     * 暂停或者停止血压测量
     */
    public static void STOP_BLOOD_PRESSURE_M(final IBloodPressureListenerLite listener) {
        LmAPILite.iBloodPressureListener = listener;
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_M, new byte[]{}));
    }

    /**
     * 运动校准
     *
     * @param time                           自检时间
     * @param iBloodPressureTestListenerLite
     */
    public static void MOTION_CALIBRATION(final byte time, final IBloodPressureTestListenerLite iBloodPressureTestListenerLite) {
        LmAPILite.iBloodPressureTestListenerLite = iBloodPressureTestListenerLite;
        // Payload: sub-op 0x1D and the time. The result comes back as 0xF2 sub-op 29.
        SEND_CMD(convertToBytes(0xF2, new byte[]{0x1D, time}));
    }


    /**
     * app绑定
     */
    public static void APP_BIND(IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        uploadHistoryData.clear();
        // Eleven-byte payload: sub-op 0, eight zone-adjusted time bytes, the time-zone byte and a
        // model byte of 0. The reply is the status block that getSystemControl parses.
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{00, longBytes[0], longBytes[1], longBytes[2], longBytes[3], longBytes[4], longBytes[5], longBytes[6], longBytes[7], TimeUtils.getTimeZone(), 0}));
    }

    /**
     * app绑定
     * @param deviceModel 设备型号
     */
    public static void APP_BIND_DEVICE(int deviceModel, IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        uploadHistoryData.clear();
        // The same layout as APP_BIND, with the caller's model in the last byte instead of 0.
        SEND_CMD(convertToBytes(CMD_APP, new byte[]{00, longBytes[0], longBytes[1], longBytes[2], longBytes[3], longBytes[4], longBytes[5], longBytes[6], longBytes[7], TimeUtils.getTimeZone(), (byte) deviceModel}));
    }

    /**
     * app连接 获取数据
     *
     * @param timeTag 本地最新数据时间
     */
    public static void APP_CONNECT(long timeTag, IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] longTo4Bytes = ConvertUtils.longTo4Bytes(timeTag);
        // Fifteen-byte payload: sub-op 1 at 0, time at 1–8, zone at 9, model at 10 and the
        // four-byte timeTag at 11–14.
        byte[] timeSync = new byte[15];
        timeSync[0] = 01;//APP连接手环
        System.arraycopy(longBytes, 0, timeSync, 1, longBytes.length);
        timeSync[9] = TimeUtils.getTimeZone();
        timeSync[10] = 0;
        System.arraycopy(longTo4Bytes, 0, timeSync, 11, longTo4Bytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, timeSync));
    }

    /**
     * app连接 获取数据
     *
     * @param timeTag 本地最新数据时间
     */
    public static void APP_CONNECT_DEVICE(int deviceModel, long timeTag, IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] longTo4Bytes = ConvertUtils.longTo4Bytes(timeTag);
        byte[] timeSync = new byte[15];
        timeSync[0] = 01;//APP连接手环
        System.arraycopy(longBytes, 0, timeSync, 1, longBytes.length);
        timeSync[9] = TimeUtils.getTimeZone();
        // Offset 10 carries the model, the only byte that differs from APP_CONNECT.
        timeSync[10] = (byte) deviceModel;
        System.arraycopy(longTo4Bytes, 0, timeSync, 11, longTo4Bytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, timeSync));
    }

    /**
     * app刷新 获取数据
     *
     * @param timeTag 本地最新数据时间
     */
    public static void APP_REFRESH(long timeTag, IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] longTo4Bytes = ConvertUtils.longTo4Bytes(timeTag);
        byte[] timeSync = new byte[15];
        // Sub-op 2 at offset 0 marks a refresh. The rest follows the APP_CONNECT layout, with
        // model 0.
        timeSync[0] = 02;//APP刷新
        System.arraycopy(longBytes, 0, timeSync, 1, longBytes.length);
        timeSync[9] = TimeUtils.getTimeZone();
        timeSync[10] = 0;
        System.arraycopy(longTo4Bytes, 0, timeSync, 11, longTo4Bytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, timeSync));
    }

    /**
     * app刷新 获取数据
     *
     * @param timeTag 本地最新数据时间
     */
    public static void APP_REFRESH_DEVICE(int deviceModel, long timeTag, IBindConnectRefreshListenerLite listenerLite) {
        LmAPILite.iBindConnectRefreshListenerLite = listenerLite;
        byte[] longBytes = ConvertUtils.longTo8Bytes(TimeUtils.getTimeWithZone());
        byte[] longTo4Bytes = ConvertUtils.longTo4Bytes(timeTag);
        byte[] timeSync = new byte[15];
        // The refresh layout with the caller's model at offset 10.
        timeSync[0] = 02;//APP刷新
        System.arraycopy(longBytes, 0, timeSync, 1, longBytes.length);
        timeSync[9] = TimeUtils.getTimeZone();
        timeSync[10] = (byte) deviceModel;
        System.arraycopy(longTo4Bytes, 0, timeSync, 11, longTo4Bytes.length);
        uploadHistoryData.clear();
        SEND_CMD(convertToBytes(CMD_APP, timeSync));
    }

    /**
     * 一键自检
     */
    public static void ONE_KEY_TEST(IOneTestListenerLite iOneTestListenerLite) {
        // Without a token it returns before storing the listener or sending, so the caller gets no
        // callback at all.
        if (!BLEUtils.isGetToken()) {
            return;
        }
        LmAPILite.iOneTestListenerLite = iOneTestListenerLite;
        Logger.show("BLEService", "===一键自检===ONE_KEY_TEST");
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }



    /**
     * 连接成功后自动读取历史数据的回调
     *
     * @param iHistoryListener 历史回调
     */
    public static void READ_HISTORY_AUTO(IHistoryListenerLite iHistoryListener) {
        // Only stores the listener. History frames the device sends later reach it through
        // handlerHistory and the drain.
        LmAPILite.iHistoryListener = iHistoryListener;
    }

    /**
     * 电机设置
     */
    public static void SET_MOTOR(int vibrationTimes, int vibrationStrength) {
        // Payload: sub-op 3, four bytes from longTo4Bytes for the count and the low byte of the
        // strength. It is sent under command 0x83 and registers no listener.
        byte[] cmd = new byte[6];
        cmd[0] = 0X03;
        System.arraycopy(ConvertUtils.longTo4Bytes(vibrationTimes), 0, cmd, 1, 4);
        cmd[5] = (byte) (vibrationStrength & 0xFF);
        SEND_CMD(convertToBytes(0x83, cmd));
    }


    /**
     * 设置马达
     * @param pattern 0: 标准模式,1-5: 预设的5种模式
     * @param dutyCycle 自定义马达模式下的占空比
     * @param execution 执行次数
     * @param repetitions 自定义马达模式下的动作重复次数
     */
    public static void SET_MOTOR_PARAM(int pattern, int dutyCycle, int execution, int repetitions) {
        // Seven-byte payload: sub-op 0x31 at 0, pattern at 1, duty cycle at 2–3, execution count
        // at 4 and repetitions at 5–6.
        byte[] cmd = new byte[7];
        cmd[0] = 0x31;
        cmd[1] = (byte) pattern;
        System.arraycopy(ConvertUtils.intToTwoByteArray(dutyCycle), 0, cmd, 2, 2);
        cmd[4] = (byte) execution;
        System.arraycopy(ConvertUtils.intToTwoByteArray(repetitions), 0, cmd, 5, 2);
        SEND_CMD(convertToBytes(0xF2, cmd));
    }

    /**
     * 血压测量
     */
    public static void BLOOD_PRESSURE_APP(byte acquisitionTime, byte waveform, byte progress, IBloodPressureAPPListenerLite iBloodPressureAPPListener) {
        LmAPILite.iBloodPressureAPPListener = iBloodPressureAPPListener;
        // Payload: sub-op 0, duration, waveform flag and progress flag. Replies are parsed by
        // handlerBloodPressure.
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{00, acquisitionTime, waveform, progress}));
    }

    /**
     * 停止血压测量
     */
    public static void STOP_BLOOD_PRESSURE_APP() {
        // Sends an empty payload and does not change the stored listener, which gets the stop
        // notice (sub-op 6).
        SEND_CMD(convertToBytes(CMD_BLOOD_PRESSURE_APP, new byte[]{}));
    }

    /**
     * 闹钟设置
     */
    public static void ALARM_CLOCK_SETTING(List<AlarmClockBean> list) {
        // Each alarm becomes an eight-byte record. The list is framed by valueListConvertToBytes,
        // not convertToBytes, and no listener is stored here.
        List<byte[]> values = new ArrayList<>();

        for (AlarmClockBean alarmClockBean : list) {
            byte[] bytes = new byte[8];
            byte[] times = ConvertUtils.longTo4Bytes(alarmClockBean.getTime());
            System.arraycopy(times, 0, bytes, 0, times.length);

            bytes[4] = alarmClockBean.getRepetitiveType();
            bytes[5] = alarmClockBean.getVibrationEffect();
            bytes[6] = alarmClockBean.getOnOrOff();
            // A null weekday array leaves the mask byte at 0.
            if (alarmClockBean.getWeekday() != null) {
                int[] weekday = alarmClockBean.getWeekday();
                byte r = 0x00;
                for (int i = 0; i < weekday.length; i++) {
                    // weekday[i] sets bit i. For example 1,0,1 gives 0x05, the same mapping the
                    // alarm-list parser reverses. Values other than 0 or 1 can set more bits.
                    r = (byte) (r | weekday[i] << i);
                }
                bytes[7] = r;
            }
            values.add(bytes);
        }
        SEND_CMD(ConvertUtils.valueListConvertToBytes(0x87, values));
    }


    /**
     * 节假日设置
     */
    public static void HOLIDAY_SETTING(final HolidayResult holidayResult, IAlarmClockListenerLite mIAlarmClockListenerLite) {
        LmAPILite.iAlarmClockListenerLite = mIAlarmClockListenerLite;
        // Size is 5 + 2n + 2m. With n=2 and m=1 that is 11 bytes: 4 at 0, year at 1–2, n at 3,
        // holiday indexes at 4–7, m at 8 and working days at 9–10.
        byte[] sets = new byte[5 + (holidayResult.getNonWeekendHolidayCount() * 2) + (holidayResult.getWorkingDaysOnWeekends() * 2)];
        sets[0] = 0x04;
        // The year string must be numeric, or Integer.parseInt throws before anything is sent.
        byte[] year = ConvertUtils.intToTwoByteArray(Integer.parseInt(holidayResult.getYear()));
        System.arraycopy(year, 0, sets, 1, year.length);
        sets[3] = (byte) holidayResult.getNonWeekendHolidayCount();
        byte[] nonWeekendHolidayCount = DataCovertUtils.convertListToByteArray(holidayResult.getNonWeekendHolidayIndexList());
        System.arraycopy(nonWeekendHolidayCount, 0, sets, 4, nonWeekendHolidayCount.length);
        // The working-day count sits right after the 2n holiday-index bytes, which are assumed to
        // match the count.
        sets[(4 + (holidayResult.getNonWeekendHolidayCount() * 2))] = (byte) holidayResult.getWorkingDaysOnWeekends();
        byte[] workingDaysOnWeekends = DataCovertUtils.convertListToByteArray(holidayResult.getWorkingDaysOnWeekendsList());
        System.arraycopy(workingDaysOnWeekends, 0, sets, 5 + (holidayResult.getNonWeekendHolidayCount() * 2), workingDaysOnWeekends.length);

        SEND_CMD(convertToBytes(ALARM_CLOCK, sets));
    }


    /**
     * 获取节假日设置
     */
    public static void GET_HOLIDAY_SETTING(int year, IAlarmClockListenerLite mIAlarmClockListenerLite) {
        LmAPILite.iAlarmClockListenerLite = mIAlarmClockListenerLite;
        // Payload: sub-op 5 and two year bytes. The reply goes through the sub-op 5 holiday
        // parser.
        byte[] sets = new byte[3];
        sets[0] = 0x05;
        byte[] yearBytes = ConvertUtils.intToTwoByteArray(year);
        System.arraycopy(yearBytes, 0, sets, 1, yearBytes.length);
        SEND_CMD(convertToBytes(ALARM_CLOCK, sets));
    }


    public static void GET_ALARM_CLOCK(final IAlarmClockListenerLite iAlarmClockListenerLite) {
        // An empty payload. The alarm list comes back as sub-op 1.
        LmAPILite.iAlarmClockListenerLite = iAlarmClockListenerLite;
        SEND_CMD(convertToBytes(ALARM_CLOCK, new byte[]{}));
    }

    /**
     * 通信环回率
     *
     * @param times            发送次数
     * @param bytesData        发送的数据
     * @param iRateTestListenerLite 回调
     */
    public static void COMMUNICATION_LOOPBACK_RATE(int times, int bytesData, final IRateTestListenerLite iRateTestListenerLite) {
        LmAPILite.iRateTestListenerLite = iRateTestListenerLite;
        // Payload: sub-op 0x3A, the count as a byte, then the bytes intToByteArray returns for
        // bytesData, so the length depends on that helper.
        byte[] bytes = ConvertUtils.intToByteArray(bytesData);
        byte[] model = new byte[2 + bytes.length];
        model[0] = 0x3A;
        model[1] = (byte) times;
        System.arraycopy(bytes, 0, model, 2, bytes.length);
        SEND_CMD(convertToBytes(0xF2, model));
    }

    /**
     * 通信上传速率
     *
     * @param isOpen                  1开0关
     * @param SecondsLoop             环回的秒数
     * @param iTransferSpeedListenerLite 回调
     */
    public static void COMMUNICATION_UPLOAD_SPEED(int isOpen, int SecondsLoop, final IRateTestListenerLite iTransferSpeedListenerLite) {
        LmAPILite.iRateTestListenerLite = iTransferSpeedListenerLite;
        // Payload: sub-op 0x3B, the on/off flag and the seconds, each cast to a byte. The result
        // comes back as 0xF2 sub-op 0x3B.
        SEND_CMD(convertToBytes(0xF2, new byte[]{0x3B, (byte) isOpen, (byte) SecondsLoop}));
    }

    /**
     * 设置HID事件
     */
    public static void SET_HID_FENDA(byte sh, byte xh, byte dxz, byte nyn, IHIDListener listenerLite) {
        LmAPILite.ihidListener = listenerLite;
        // Payload: sub-op 4 and four setting bytes. The acknowledgement goes to the second HID
        // listener, not the lite one.
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{0x04, sh, xh, dxz, nyn}));
    }

    /**
     * 获取HID事件
     */
    public static void GET_HID_FENDA(IHIDListener listenerLite) {
        LmAPILite.ihidListener = listenerLite;
        // The reply comes back as HID sub-op 5 with four setting bytes at 4–7.
        SEND_CMD(convertToBytes(CMD_HID, new byte[]{}));
    }

    /**
     * 密钥校验
     *
     * @param mtcH   设备端7069特征值命令高位
     * @param mtcL   设备端7072特征值命令低位
     * @param cmC    设备端7070特征值控制命令特征字
     * @param cSt    设备端7071特征值控制状态特征字
     * @param sExp   设备端启动密钥过期时间
     * @param sFRnd  设备端生成的第一个随机数
     * @param myTs   设备端启动时间戳
     * @param aRnd   用户生成的第二组随机数
     */
    public static void KEY_VERIFICATION_FD(long mtcH, long mtcL, long cmC, long cSt, long sExp, long sFRnd, long myTs, long aRnd, IFDListener fdListener) {
        LmAPILite.ifdListener = fdListener;
        //长度 1 + 4*8 = 33
        byte[] cmd = new byte[33];
        cmd[0] = 0x49;
        //设备端7069特征值命令高位
        byte[] b1 = ConvertUtils.longTo4Bytes(mtcH);
        System.arraycopy(b1, 0, cmd, 1, b1.length);
        //设备端7072特征值命令低位
        byte[] b2 = ConvertUtils.longTo4Bytes(mtcL);
        // Each offset adds the array lengths written so far to 1. b2.length+1 is 5, and each later
        // value moves four bytes further on.
        System.arraycopy(b2, 0, cmd, b2.length + 1, b2.length);
        //设备端7070特征值控制命令特征字
        byte[] b3 = ConvertUtils.longTo4Bytes(cmC);
        System.arraycopy(b3, 0, cmd, b2.length + 1 + b3.length, b3.length);
        //设备端7071特征值控制状态特征字
        byte[] b4 = ConvertUtils.longTo4Bytes(cSt);
        System.arraycopy(b4, 0, cmd, b2.length + 1 + b3.length + b4.length, b4.length);
        //设备端启动密钥过期时间
        byte[] b5 = ConvertUtils.longTo4Bytes(sExp);
        System.arraycopy(b5, 0, cmd, b2.length + 1 + b3.length + b4.length + b5.length, b5.length);
        //设备端生成的第一个随机数
        byte[] b6 = ConvertUtils.longTo4Bytes(sFRnd);
        System.arraycopy(b6, 0, cmd, b2.length + 1 + b3.length + b4.length + b5.length + b6.length, b6.length);
        //设备端启动时间戳
        byte[] b7 = ConvertUtils.longTo4Bytes(myTs);
        System.arraycopy(b7, 0, cmd, b2.length + 1 + b3.length + b4.length + b5.length + b6.length + b7.length, b7.length);
        //用户生成的第二组随机数
        byte[] b8 = ConvertUtils.longTo4Bytes(aRnd);
        System.arraycopy(b8, 0, cmd, b2.length + 1 + b3.length + b4.length + b5.length + b6.length + b7.length + b8.length, b8.length);
        SEND_CMD(convertToBytes(0xF2, cmd));
    }

    /**
     * 获取MCU的id
     */
    public static void MCU_ID_FD(IFDListener fdListener) {
        LmAPILite.ifdListener = fdListener;
        // The MCU id comes back as 0xF2 sub-op 0x16, with eight bytes at 4–11.
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }


    /**
     * 设备重启
     */
    public static void SET_DEVICE_RESTART() {
        // Sends 0xF2 with an empty payload and stores no listener.
        SEND_CMD(convertToBytes(0xF2, new byte[]{}));
    }


}
