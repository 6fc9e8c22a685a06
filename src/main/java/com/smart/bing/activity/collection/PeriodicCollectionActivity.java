/*
 * Lets the user configure and read the connected device's data-collection settings through the
 * SDK's static LmAPILite calls: scheduled start and end times, PPG and motion-sensor frequencies,
 * the collection period and duration, and the on/off switches for each sensor. Each button in
 * onClick fires one set or get request. The answers arrive later through the shared
 * iCollectionListener, which shows a toast for every set result and writes every read value into
 * the matching result TextView. The period set and read actions each chain two requests with a 300
 * ms delay, and samplingCycle carries the first reply's text into the second reply's callback. If
 * the connection fails, a dialog lets the user stay on the screen or leave it.
 */
package com.smart.bing.activity.collection;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.inter.ICollectionListener;
import com.lm.sdk.lmApiInter.ISyncTimeListenerLite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.loper7.date_time_picker.dialog.CardDatePickerDialog;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.view.ClearableEditText;
import com.smart.bing.view.TipsDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 采集-周期性数据采集
 */
public class PeriodicCollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two time fields are display-only: initEditView blocks typing, so they change only
     * through the date-picker callbacks. The three frequency fields are typed in and parsed when
     * their set button is pressed.
     */
    private ClearableEditText etCollectionStartTime, etCollectionEndTime, etPpgFrequency, etAccFrequency, etGyroFrequency;
    private TextView tvDeviceTime, tvPeriodResult, tvCollectionResult, tvPpgFrequencyResult, etSensorResult, tvTemperatureResult,
            tvPpgResult, tvGyroResult, tvAccResult, tvAutoCollectResult;
    private RadioGroup rgPeriod, rgTemperature, rgPpg, rgGyro, rgAcc, rgAutoCollect;
    /**
     * Epoch milliseconds from the date pickers. Zero means no time has been picked yet, and the
     * collection set button refuses to send until both values are non-zero.
     */
    private long startTimeLong = 0, endTimeLong = 0;
    //采样周期
    private String samplingCycle = "";
    /**
     * Created on the first connection failure and kept afterwards. Because creation and show() are
     * both inside the null check, only the first failure in the activity's lifetime shows the
     * dialog.
     */
    private TipsDialog tipsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_periodic_collection;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.parameter_settings), true);

        // The views must be bound before the delayed read below, because its callback writes into
        // tvDeviceTime.
        initView();

        // new Handler() binds to the Looper of the thread running initViews, so the device-time
        // request is posted 500 ms after setup runs.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        LmAPILite.READ_TIME(new ISyncTimeListenerLite() {
                            @Override
                            public void syncTime(boolean success, long timeLong, long week) {
                                if (!success) {
                                    tvDeviceTime.setText(DateUtils.longToString(timeLong, "yyyy-MM-dd HH:mm:ss"));
                                }
                            }
                        });
                    }
                }, 500);

    }

    private void initView() {
        tvDeviceTime = findViewById(R.id.tv_device_time);
        etCollectionStartTime = findViewById(R.id.et_collection_start_time);
        etCollectionEndTime = findViewById(R.id.et_collection_end_time);
        // Both time fields open a picker dialog on click instead of the soft keyboard.
        initEditView(etCollectionStartTime);
        initEditView(etCollectionEndTime);
        tvCollectionResult = findViewById(R.id.tv_collection_result);
        etPpgFrequency = findViewById(R.id.et_ppg_frequency);
        tvPpgFrequencyResult = findViewById(R.id.tv_ppg_frequency_result);
        etAccFrequency = findViewById(R.id.et_acc_frequency);
        etGyroFrequency = findViewById(R.id.et_gyro_frequency);
        etSensorResult = findViewById(R.id.et_sensor_result);
        rgPeriod = findViewById(R.id.rg_period);
        tvPeriodResult = findViewById(R.id.tv_period_result);

        rgTemperature = findViewById(R.id.rg_temperature);
        tvTemperatureResult = findViewById(R.id.tv_temperature_result);
        rgPpg = findViewById(R.id.rg_ppg);
        tvPpgResult = findViewById(R.id.tv_ppg_result);
        rgGyro = findViewById(R.id.rg_gyro);
        tvGyroResult = findViewById(R.id.tv_gyro_result);
        rgAcc = findViewById(R.id.rg_acc);
        tvAccResult = findViewById(R.id.tv_acc_result);
        rgAutoCollect = findViewById(R.id.rg_auto_collect);
        tvAutoCollectResult = findViewById(R.id.tv_auto_collect_result);

        // These ids are the same views as the two time fields bound above, so clicks on them are
        // routed to onClick and open the matching picker.
        findViewById(R.id.et_collection_start_time).setOnClickListener(this);
        findViewById(R.id.et_collection_end_time).setOnClickListener(this);
        findViewById(R.id.tv_collection_set).setOnClickListener(this);
        findViewById(R.id.tv_collection_get).setOnClickListener(this);
        findViewById(R.id.tv_ppg_frequency_set).setOnClickListener(this);
        findViewById(R.id.tv_ppg_frequency_get).setOnClickListener(this);
        findViewById(R.id.tv_sensor_set).setOnClickListener(this);
        findViewById(R.id.tv_sensor_get).setOnClickListener(this);
        findViewById(R.id.tv_period_set).setOnClickListener(this);
        findViewById(R.id.tv_period_get).setOnClickListener(this);

        findViewById(R.id.tv_temperature_set).setOnClickListener(this);
        findViewById(R.id.tv_temperature_get).setOnClickListener(this);
        findViewById(R.id.tv_ppg_set).setOnClickListener(this);
        findViewById(R.id.tv_ppg_get).setOnClickListener(this);
        findViewById(R.id.tv_gyro_set).setOnClickListener(this);
        findViewById(R.id.tv_gyro_get).setOnClickListener(this);
        findViewById(R.id.tv_acc_set).setOnClickListener(this);
        findViewById(R.id.tv_acc_get).setOnClickListener(this);
        findViewById(R.id.tv_auto_collect_set).setOnClickListener(this);
        findViewById(R.id.tv_auto_collect_get).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each set branch gathers its input and sends one
        // request, and each get branch sends one read request. Read results are not returned here;
        // they arrive in iCollectionListener.
        if (R.id.et_collection_start_time == v.getId()) {
            etCollectionStartTimeClick();
        } else if (R.id.et_collection_end_time == v.getId()) {
            etCollectionEndTimeClick();
        } else if (R.id.tv_collection_set == v.getId()) {
            //设置采集时间
            if (startTimeLong == 0 || endTimeLong == 0) {
                // Also shown when only one of the two times has been picked.
                ToastUtils.show(getRsString(R.string.select_a_time));
                return;
            }
            //周期采集
            int continuityCollection = 0;
            // Picker values are milliseconds, but the device takes seconds, so both are divided by
            // 1000 with truncation. For example, 1700000000999 ms becomes 1700000000 s. The first
            // argument is fixed at 0, the value this screen uses for periodic collection.
            LmAPILite.SET_SCHEDULED_STARTUP(continuityCollection, startTimeLong / 1000, endTimeLong / 1000, iCollectionListener);
        } else if (R.id.tv_collection_get == v.getId()) {
            //读取采集时间
            LmAPILite.GET_SCHEDULED_STARTUP(iCollectionListener);
        } else if (R.id.tv_ppg_frequency_set == v.getId()) {
            //设置PPG频率
            String ppgFrequency = etPpgFrequency.getText().toString();
            // StringUtils.isEmpty only rejects empty input; text such as a lone space passes this
            // check and is caught by the parse below.
            if (StringUtils.isEmpty(ppgFrequency)) {
                ToastUtils.show(getRsString(R.string.please_enter));
                return;
            }
            // Only emptiness is checked here, and the text is passed to parseInt as it stands.
            // Input that is not a number, or that is outside the int range, throws
            // NumberFormatException, which is answered with a toast.
            try {
                LmAPILite.SET_PPG_FREQUENCY(Integer.parseInt(ppgFrequency), iCollectionListener);
            } catch (NumberFormatException e) {
                ToastUtils.show(getRsString(R.string.please_enter));
            }
        } else if (R.id.tv_ppg_frequency_get == v.getId()) {
            //读取PPG频率
            LmAPILite.GET_PPG_FREQUENCY(iCollectionListener);
        } else if (R.id.tv_sensor_set == v.getId()) {
            //设置传感器采样频率
            String accFrequency = etAccFrequency.getText().toString();
            String gyroFrequency = etGyroFrequency.getText().toString();
            // Both frequencies must be present, because the request always carries the pair.
            if (StringUtils.isEmpty(accFrequency) || StringUtils.isEmpty(gyroFrequency)) {
                ToastUtils.show(getRsString(R.string.please_enter));
                return;
            }
            try {
                // Both strings are parsed before the call is made, so if either one is not a valid
                // int, nothing is sent and the same toast as for empty input is shown.
                LmAPILite.SET_SENSOR_FREQUENCY(Integer.parseInt(accFrequency), Integer.parseInt(gyroFrequency), iCollectionListener);
            } catch (NumberFormatException e) {
                ToastUtils.show(getRsString(R.string.please_enter));
            }
        } else if (R.id.tv_sensor_get == v.getId()) {
            //读取传感器采样频率
            LmAPILite.GET_SENSOR_FREQUENCY(iCollectionListener);
        } else if (R.id.tv_period_set == v.getId()) {
            //设置连续采集周期
            tvPeriodSetClick();
        } else if (R.id.tv_period_get == v.getId()) {
            //读取连续采集周期
            tvPeriodGetClick();
        } else if (R.id.tv_temperature_set == v.getId()) {
            //设置体温开关
            handleTemperatureSet();
        } else if (R.id.tv_temperature_get == v.getId()) {
            //读取体温开关状态
            LmAPILite.GET_OPEN_TEMPERATURE(iCollectionListener);
        } else if (R.id.tv_ppg_set == v.getId()) {
            //设置PPG开关
            handlePpgSet();
        } else if (R.id.tv_ppg_get == v.getId()) {
            //读取PPG开关状态
            LmAPILite.GET_OPEN_PPG(iCollectionListener);
        } else if (R.id.tv_gyro_set == v.getId()) {
            //设置陀螺仪开关
            handleGyroSet();
        } else if (R.id.tv_gyro_get == v.getId()) {
            //读取陀螺仪开关状态
            LmAPILite.GET_OPEN_GYROSCOPE(iCollectionListener);
        } else if (R.id.tv_acc_set == v.getId()) {
            //设置加速度开关
            handleAccSet();
        } else if (R.id.tv_acc_get == v.getId()) {
            //读取加速度开关状态
            LmAPILite.GET_OPEN_ACCELERATION(iCollectionListener);
        } else if (R.id.tv_auto_collect_set == v.getId()) {
            //设置PPG自动采集开关
            handleAutoCollectSet();
        } else if (R.id.tv_auto_collect_get == v.getId()) {
            //读取PPG自动采集开关状态
            LmAPI.GET_PPG_AUTOMATICCOLLECTION(iCollectionListener);
        }
    }

    /**
     * Maps the radio group to the 0/1 flag the SDK takes. Only the "open" button yields 1. No
     * selection (-1) and the "close" button both yield 0, so pressing set with nothing chosen
     * switches the sensor off.
     */
    private void handleTemperatureSet() {
        int open = 0;
        int checkedId = rgTemperature.getCheckedRadioButtonId();
        if (checkedId == -1) {
            open = 0;
        } else if (checkedId == R.id.rb_temperature_open) {
            open = 1;
        } else if (checkedId == R.id.rb_temperature_close) {
            open = 0;
        }
        LmAPILite.SET_OPEN_TEMPERATURE(open, iCollectionListener);
    }

    /**
     * Same mapping as the temperature switch, for the PPG sensor.
     */
    private void handlePpgSet() {
        int open = 0;
        int checkedId = rgPpg.getCheckedRadioButtonId();
        if (checkedId == -1) {
            open = 0;
        } else if (checkedId == R.id.rb_ppg_open) {
            open = 1;
        } else if (checkedId == R.id.rb_ppg_close) {
            open = 0;
        }
        LmAPILite.SET_OPEN_PPG(open, iCollectionListener);
    }

    /**
     * Same mapping, for the gyroscope.
     */
    private void handleGyroSet() {
        int open = 0;
        int checkedId = rgGyro.getCheckedRadioButtonId();
        if (checkedId == -1) {
            open = 0;
        } else if (checkedId == R.id.rb_gyro_open) {
            open = 1;
        } else if (checkedId == R.id.rb_gyro_close) {
            open = 0;
        }
        LmAPILite.SET_OPEN_GYROSCOPE(open, iCollectionListener);
    }

    /**
     * Same mapping, for the accelerometer.
     */
    private void handleAccSet() {
        int open = 0;
        int checkedId = rgAcc.getCheckedRadioButtonId();
        if (checkedId == -1) {
            open = 0;
        } else if (checkedId == R.id.rb_acc_open) {
            open = 1;
        } else if (checkedId == R.id.rb_acc_close) {
            open = 0;
        }
        LmAPILite.SET_OPEN_ACCELERATION(open, iCollectionListener);
    }

    /**
     * Same mapping, for PPG automatic collection.
     */
    private void handleAutoCollectSet() {
        int open = 0;
        int checkedId = rgAutoCollect.getCheckedRadioButtonId();
        if (checkedId == -1) {
            open = 0;
        } else if (checkedId == R.id.rb_auto_collect_open) {
            open = 1;
        } else if (checkedId == R.id.rb_auto_collect_close) {
            open = 0;
        }
        LmAPILite.SET_OPEN_PPGAUTOMATICCOLLECTION(open, iCollectionListener);
    }

    private void initEditView(EditText editView) {
        //只弹出对话框，不弹出输入法
        editView.setFocusable(false);
        // Clickable keeps taps reaching onClick, which opens the picker.
        editView.setClickable(true);
        // A null KeyListener stops any text entry, so only the picker can change the field.
        editView.setKeyListener(null);
    }

    /**
     * 选择采集开始时间
     *
     */
    private void etCollectionStartTimeClick() {
        // The dialog returns the chosen moment as epoch milliseconds. It is stored unchanged for
        // the set request and formatted in the device's default locale for display only.
        CardDatePickerDialog datePickerDialog = new CardDatePickerDialog.Builder(this)
                .setTitle(getRsString(R.string.select_a_time))
                .setDisplayType(displayTypes)
                .setOnChoose(getRsString(R.string.sure), l -> {
                    startTimeLong = l;
                    Date date = new Date(l);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String startTimeString = format.format(date);
                    // The text is set through runOnUiThread, so the field is updated on the UI
                    // thread whichever thread the dialog's callback runs on.
                    runOnUiThread(() -> etCollectionStartTime.setText(startTimeString));
                    // The choose callback's function type returns a value, so the lambda must end
                    // with a return.
                    return null;
                })
                .build();
        datePickerDialog.show();
    }

    /**
     * 选择采集结束时间
     */
    private void etCollectionEndTimeClick() {
        // Mirrors the start-time picker but writes endTimeLong and the end field.
        CardDatePickerDialog datePickerDialog = new CardDatePickerDialog.Builder(this)
                .setTitle(getRsString(R.string.select_a_time))
                .setDisplayType(displayTypes)
                .setOnChoose(getRsString(R.string.sure), l -> {
                    endTimeLong = l;
                    Date date = new Date(l);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String startTimeString = format.format(date);
                    runOnUiThread(() -> etCollectionEndTime.setText(startTimeString));
                    return null;
                })
                .build();
        datePickerDialog.show();
    }

    //年、月、日、时、分、秒
    List<Integer> displayTypes = Arrays.asList(
            0,
            1,
            2,
            3,
            4,
            5
    );

    /**
     * 周期设置点击
     */
    private void tvPeriodSetClick() {
        //采集周期
        int period = 0;
        //采集时长
        int duration = 0;
        // Collection period and duration are in seconds: rb_2_minute sends 180 and 60, rb_5_minute
        // sends 360 and 60, and rb_15_minute sends 1200 and 300. If no button is checked, nothing
        // is sent. A checked id matching none of the three would send 0 and 0.
        int checkedId = rgPeriod.getCheckedRadioButtonId();
        if (checkedId != -1) {
            if (checkedId == R.id.rb_2_minute) {
                period = 60 * 3;
                duration = 60;
            }
            if (checkedId == R.id.rb_5_minute) {
                period = 60 * 6;
                duration = 60;
            }
            if (checkedId == R.id.rb_15_minute) {
                period = 60 * 20;
                duration = 60 * 5;
            }
            // Copied into an effectively final local so the anonymous listener below can capture
            // it.
            int finalTime = duration;
            // The duration is sent only after the period request's setCollection callback fires,
            // and 300 ms later, so the two commands go out one after the other. The success flag
            // is not checked, so the duration is still sent after a failed period write. The only
            // toast the user sees comes from setOpenPPGRAWData.
            LmAPILite.SET_COLLECTION(period, new ISystemControlListenerLite() {
                @Override
                public void setCollection(boolean success) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    LmAPILite.SET_OPEN_PPGRAWDATA(finalTime, iCollectionListener);
                                }
                            }, 300);
                }

                // The interface requires these callbacks, but this screen uses only setCollection,
                // so the rest are left empty.
                @Override
                public void getCollection(int minute) {

                }

                @Override
                public void setBlueToolName(boolean success) {

                }

                @Override
                public void readBlueToolName(int type, String deviceName) {

                }

                @Override
                public void getSerialNum(String serialNum) {

                }

                @Override
                public void setSerialNum(boolean success) {

                }

                @Override
                public void reset() {

                }
            });
        }
    }

    /**
     * 周期读取点击
     */
    private void tvPeriodGetClick() {
        // Reads in two steps: the period arrives in getCollection, which stores a labelled prefix
        // and then, 300 ms later, asks for the duration. getPPGRAWData appends the duration and
        // shows the combined text.
        LmAPILite.GET_COLLECTION(new ISystemControlListenerLite() {
            @Override
            public void setCollection(boolean success) {

            }

            @Override
            public void getCollection(int data) {
                // The field is overwritten, not appended to, so each read starts fresh and
                // repeated reads do not pile up text. For example, 180 gives "<label>180s".
                samplingCycle = getRsString(R.string.collection_sampling_cycle) + data + "s";
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                LmAPILite.GET_PPG_RAWDATA(iCollectionListener);
                            }
                        }, 300);
            }

            @Override
            public void setBlueToolName(boolean success) {

            }

            @Override
            public void readBlueToolName(int type, String deviceName) {

            }

            @Override
            public void getSerialNum(String serialNum) {

            }

            @Override
            public void setSerialNum(boolean success) {

            }

            @Override
            public void reset() {

            }
        });
    }

    /**
     * A single listener serves every request on this screen. Set callbacks map the result to a
     * success or failure toast, and get callbacks format the returned value into the TextView for
     * that setting.
     */
    private ICollectionListener iCollectionListener = new ICollectionListener() {
        @Override
        public void setScheduledStartup(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getScheduledStartup(int iscollect, long startTime, long endTime) {
            // The device reports times in seconds, so both values are multiplied by 1000 to undo
            // the division done when setting. For example, 1700000000 becomes 1700000000000 ms.
            // The values are long, so the product does not overflow.
            tvCollectionResult.setText(getRsString(R.string.collection_start_time)
                    + DateUtils.longToString(startTime * 1000, "yyyy-MM-dd HH:mm:ss") + ","
                    + getRsString(R.string.collection_end_time)
                    + DateUtils.longToString(endTime * 1000, "yyyy-MM-dd HH:mm:ss"));
        }

        @Override
        public void setPPGFrequency(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getPPGFrequency(int ppgFrequency) {
            // Shows the raw integer after its label, with no unit added.
            tvPpgFrequencyResult.setText(getRsString(R.string.collection_ppg_frequency) + ppgFrequency);
        }

        @Override
        public void setSensorFrequency(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getSensorFrequency(int accFrequency, int gyroFrequency) {
            // Both frequencies are shown in one line, joined by a comma.
            etSensorResult.setText(getRsString(R.string.collection_acc_frequency)
                    + accFrequency + "," + getRsString(R.string.collection_gyro_frequency)
                    + gyroFrequency);
        }

        @Override
        public void setOpenGyroScope(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getOpenGyroScope(boolean gyroScope) {
            // String concatenation renders the boolean as "true" or "false" after the label.
            tvGyroResult.setText(getRsString(R.string.collection_gyro_switch) + gyroScope);
        }

        @Override
        public void setOpenAcceleration(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getOpenAcceleration(boolean acceleration) {
            tvAccResult.setText(getRsString(R.string.collection_acc_switch) + acceleration);
        }

        @Override
        public void setOpenTemperature(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getOpenTemperature(boolean temperature) {
            // Same true/false rendering as the gyroscope switch.
            tvTemperatureResult.setText(getRsString(R.string.collection_temperature_switch) + temperature);

        }

        @Override
        public void setOpenPPG(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getOpenPPG(boolean ppg) {
            // Same true/false rendering as the gyroscope switch.
            tvPpgResult.setText(getRsString(R.string.collection_ppg_switch) + ppg);
        }

        @Override
        public void setOpenPPGRAWData(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getPPGRAWData(int collectionDuration) {
            // Relies on getCollection having just stored the period prefix. Continuing the
            // example, a duration of 60 gives "<period label>180s,<duration label>60s".
            samplingCycle = samplingCycle + "," +
                    getRsString(R.string.collection_duration) + collectionDuration + "s";
            tvPeriodResult.setText(samplingCycle);

        }

        @Override
        public void setOpenPPGAutomaticCollection(boolean success) {
            if (success) {
                ToastUtils.show(getRsString(R.string.operate_successfully));
            } else {
                ToastUtils.show(getRsString(R.string.Failed));
            }
        }

        @Override
        public void getPPGAutomaticCollection(boolean ppgAutomaticCollection) {
            // Same true/false rendering as the other switches.
            tvAutoCollectResult.setText(getRsString(R.string.collection_auto_collect_switch) + ppgAutomaticCollection);
        }
    };

    /**
     * lmBle 连接断开 或发现不到设备
     */
    @Override
    public void lmBleConnectionFailed(int error) {
        // The base class handles the failure first; this screen then adds its own dialog.
        super.lmBleConnectionFailed(error);
        Log.e("lmBleConnecting", "连接失败");
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(this);
            // Confirming only closes the dialog and leaves the user on the screen.
            tipsDialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
            // Cancelling closes the dialog and also finishes this activity.
            tipsDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    finish();
                }
            });

            tipsDialog.setDialogTitle(R.string.hint);
            tipsDialog.setDialogMsg(getRsString(R.string.ble_break_retry));
            tipsDialog.show();
        }

    }


}
