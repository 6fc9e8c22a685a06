/*
 * Measures Bluetooth throughput against the connected device. A loopback test sends a random
 * number with the entered digit count, and an upload test requests data of the entered length.
 * Each test sends its next request as soon as the previous reply arrives. A 100 ms display timer
 * shows send and receive counts with elapsed seconds, and a separate 500 ms timer polls and shows
 * RSSI. Every start first calls stopTest, which bumps testRun so that pending delayed starts and
 * late callbacks from an older run see a different id and stop chaining.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.BLEService;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IRateTestListenerLite;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CommunicationRateTest extends BaseActivity
{
    private TextView tvCommunicationInfo;
    private TextView tvRssi;
    private EditText editInput;
    private Button btnSpeedLoopTestBegins;
    private Button btnSpeedLoopTestStop;
    private Button btnSpeedUploadTestBegins;
    private Button btnSpeedUploadTestStop;
    private long startTime; // 记录开始时间
    private long elapsedTime; // 记录经过的时间
    private Timer timer; // 定时器
    /**
     * True only while a test is running; reply callbacks check it before sending the next request.
     */
    private boolean speedLoopStart = false;
    /**
     * Run generation counter. Each stopTest increments it, and delayed starts and reply callbacks
     * capture it, so work left from an earlier run is dropped.
     */
    private int testRun;
    /**
     * Requests sent and replies received in the current run; stopTest resets both to zero.
     */
    private int sendTime, receiveTime;
    private int accumulatedTime;
    private Timer timerRssi;
    private TimerTask timerTaskRssi;
    /**
     * Set in onDestroy so that an RSSI tick already under way returns without reading or touching
     * the view.
     */
    private boolean stopTimeRssi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        btnSpeedLoopTestBegins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String length = editInput.getText().toString();
                if(StringUtils.isEmpty(length))
                {
                    ToastUtils.show(getRsString(R.string.please_enter));
                    return;
                }
                // Lengths above 8 are rejected with a toast; the accepted value is also the digit
                // count passed to generateRandomNumber.
                if(Integer.parseInt(length) > 8)
                {
                    ToastUtils.show(getRsString(R.string.dialog_name_max_length));
                    return;
                }
                // Stopping first resets the counters and the timer and advances testRun, so the id
                // captured next belongs to this run alone.
                stopTest();
                speedLoopStart = true;
                final int runId = testRun;
                // Starts after 200 ms. If Stop or another Start is pressed in the meantime,
                // testRun has moved on and this start is skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (runId != testRun) return;
                        startTimer();
                        SpeedLoopTest(length);
                    }
                }, 200);
            }
        });

        btnSpeedLoopTestStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTest();
            }
        });

        btnSpeedUploadTestBegins.setOnClickListener(view -> {
            String length = editInput.getText().toString();
            if(StringUtils.isEmpty(length))
            {
                ToastUtils.show(getRsString(R.string.please_enter));
                return;
            }
            if(Integer.parseInt(length) > 8)
            {
                ToastUtils.show(getRsString(R.string.dialog_name_max_length));
                return;
            }
            // Same guard and restart sequence as the loopback button, but it chains
            // SpeedUploadTest instead.
            stopTest();
            speedLoopStart = true;
            final int runId = testRun;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (runId != testRun) return;
                    startTimer();
                    SpeedUploadTest(length);
                }
            }, 200);
        });

        btnSpeedUploadTestStop.setOnClickListener(view -> {
            stopTest();
        });

        initView();

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_communication_rate_test;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        setToolBarInfo(getRsString(R.string.Bluetooth_parameter_testing), true);
        initView();
    }

    private void initView() {
        tvCommunicationInfo = findViewById(R.id_2.tv_communication_info);
        tvRssi = findViewById(R.id_2.tv_rssi);
        editInput = findViewById(R.id_2.edit_input);
        btnSpeedLoopTestBegins = findViewById(R.id_2.btn_Speed_loop_test_begins);
        btnSpeedLoopTestStop = findViewById(R.id_2.btn_Speed_loop_test_stop);
        btnSpeedUploadTestBegins = findViewById(R.id_2.btn_Speed_upload_test_begins);
        btnSpeedUploadTestStop = findViewById(R.id_2.btn_Speed_upload_test_stop);

        // initView is reached from both initViews and onCreate; cancelling the earlier timer keeps
        // a single RSSI poller alive.
        if (timerRssi != null) timerRssi.cancel();
        timerRssi = new Timer();
        timerTaskRssi = new TimerTask() {
            @Override
            public void run() {
                if (stopTimeRssi) {
                    return;
                }
                BLEService.readRomoteRssi();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvRssi.setText(getRsString(R.string.blutooth_rssi) + ":" + BLEService.RSSI);
                    }
                });
            }
        };
        // Polls at once and then every 500 ms on the Timer thread; the text update is posted to
        // the UI thread because views may only be changed there.
        timerRssi.schedule(timerTaskRssi, 0, 500);
    }

    private void startTimer() {
        // A timer is created only when none exists. stopTest nulls the field, so the next run gets
        // a fresh timer and a new startTime.
        if (timer == null) {

            startTime = System.currentTimeMillis();
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    elapsedTime = currentTime - startTime;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTimerDisplay();
                        }
                    });
                }
            };

            timer.schedule(timerTask, 0, 100); // 每100毫秒更新一次
        }
    }


    private void stopTimer() {
        if (timer != null) {
            try {
                timer.cancel();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void updateTimerDisplay() {
        // Elapsed time is shown in whole seconds by integer division; for example, 2350 ms
        // displays as 2.
        tvCommunicationInfo.setText(getRsString(R.string.send_time) + ":" + sendTime + "," + getRsString(R.string.recive_time) + ":" + receiveTime + "," + getRsString(R.string.elapsed_time) + ":" + elapsedTime/1000);
    }

    /**
     * Sends one loopback request and counts it. The reply callback counts the receipt and sends
     * the next request, so only one request is outstanding at a time and sendTime leads
     * receiveTime by at most one during a run.
     */
    private void SpeedLoopTest(String length)
    {
        sendTime = sendTime + 1;
        final int runId = testRun;
        int len = Integer.parseInt(length);
        LmAPILite.COMMUNICATION_LOOPBACK_RATE(len, generateRandomNumber(len), new IRateTestListenerLite() {
            @Override
            public void result(int dataLength, long bin) {
                // Replies that arrive after Stop, or that belong to an earlier run, are ignored,
                // which ends the chain; input stays disabled while the chain continues.
                if (speedLoopStart && runId == testRun) {
                    receiveTime = receiveTime + 1;
                    editInput.setEnabled(false);
                    CommunicationRateTest.this.SpeedLoopTest(length);
                }
            }
        });
    }

    private void SpeedUploadTest(String len)
    {
        sendTime = sendTime + 1;
        final int runId = testRun;
        // Passes 1 with the entered length; speedUploadTestStop sends the same command with 0 and
        // 0.
        LmAPILite.COMMUNICATION_UPLOAD_SPEED(1, Integer.parseInt(len), new IRateTestListenerLite() {
            @Override
            public void result(int length, long bin) {
                if (speedLoopStart && runId == testRun) {
                    receiveTime = receiveTime + 1;
                    editInput.setEnabled(false);
                    CommunicationRateTest.this.SpeedUploadTest(len);
                }
            }
        });

    }

    private  void speedUploadTestStop()
    {
        // Sends the upload command with zeros and ignores the reply. stopTest calls this on every
        // stop, including when a loopback test is stopped.
        LmAPILite.COMMUNICATION_UPLOAD_SPEED(0, 0, new IRateTestListenerLite() {
            @Override
            public void result(int length, long bin) {

            }
        });
    }

    /**
     * Ends any run: it clears the running flag, advances testRun, re-enables input, zeroes the
     * counts, cancels the display timer and sends the upload stop command.
     */
    private void stopTest()
    {
        speedLoopStart = false;
        testRun++;
        editInput.setEnabled(true);
        sendTime = 0;
        receiveTime = 0;
        stopTimer();
        timer = null;
        speedUploadTestStop();
    }


    /**
     * Returns a random integer with exactly length digits. For 3, min is 100 and max is 999, so
     * nextInt(900)+100 gives 100 to 999. For 0, min casts 0.1 down to 0 and max is 0, so the
     * result is 0.
     */
    public static int generateRandomNumber(int length) {
        Random random = new Random();
        int min = (int) Math.pow(10, length - 1); // 最小值
        int max = (int) Math.pow(10, length) - 1; // 最大值

        return random.nextInt(max - min + 1) + min;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (timerRssi != null) {
            timerRssi.cancel();
            timerRssi.purge();
            timerRssi = null;
        }
        if (timerTaskRssi != null) {
            timerTaskRssi.cancel();
            timerTaskRssi = null;
        }
        // Setting the flag after cancelling stops a task that was already running from touching
        // the view; stopTest then ends any active test.
        stopTimeRssi = true;
        stopTest();
    }
}
