/*
 * Shows a live ECG trace from the device in a WebView chart and records a 31-second measurement
 * for a PDF report. Device callbacks from LmAPILite push raw samples into a deque. A
 * Handler-driven runnable drains the deque, scales each sample by the current gain divisor and
 * sends the growing window to the page's updateDatas function. The gain and speed pickers stop
 * that loop, clear the buffer and send new values to the page; the loop restarts on the next
 * device callback. When the countdown ends, the recorded values go to the presenter with heart
 * rate, gain and speed, and measuring stops.
 */
package com.smart.bing.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IECGListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.ECGPresenter;
import com.smart.bing.view.TipsDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresPresenter(ECGPresenter.class)
public class ElectrocardiogramActivity extends BaseActivity<ECGPresenter> {
    private RelativeLayout rl_gain, rl_walking_speed;
    private Button btn_star;
    private WebView webView;
    private TextView tv_HR, tv_test_progress;
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds between redraws. It starts at 40 and is set to 100 once the first
     * updateDatas call returns, then stays at 100.
     */
    private long interval = 40;
    private TextView tv_gain, tv_walking_speed;
    /**
     * Raw samples are offset by 10000 and divided by this. With the default 60, a sample of 10600
     * plots as (10600 - 10000) / 60 = 10.0. Smaller gains use larger divisors, so the same sample
     * plots smaller.
     */
    private float divisor = 60;
    /**
     * True between starting and stopping a measurement. Device results are dropped while it is
     * false, and the start button toggles on it.
     */
    private boolean handlerStar = false;
    private Runnable runnable;
    /**
     * True while the drawing runnable must not run. The runnable returns without reposting when it
     * sees true, and device results restart it only while it is true, so a new loop is started
     * only when none is running.
     */
    private boolean stopRunnable = true;
    /**
     * Vertical scale sent to the page's updateScale; 0.17 matches the default 5mm/mV gain.
     */
    private double scale = 0.17;
    /**
     * Point count after which the drawn window is cleared. 4500 belongs to 25mm/s; halving the
     * speed doubles it, and doubling the speed halves it.
     */
    private int dataListMaxLength = 4500;
    private CountDownTimer countDownTimer;
    /**
     * Raw device samples: the device callback fills it and the runnable drains it.
     */
    private Deque<Integer> ecgDatasDeque = new ArrayDeque<>();
    private boolean isFirst = true;
    /**
     * Points currently drawn; the whole list is resent to the page on every tick.
     */
    ArrayList<Double> arrayList = new ArrayList<>();
    /**
     * Scaled values gathered since the countdown began, handed to the presenter when the countdown
     * finishes.
     */
    private ArrayList<Double> ecgUploadDatas = new ArrayList<Double>();
    private boolean startSaveEcgDatas = false;
    /**
     * Gain in mm/mV, speed in mm/s and the last heart rate are sent along with the recorded values
     * for the report.
     */
    private int mvScale;
    private TextView tv_show_image;
    private double xSpeed;
    private int mHRValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_electrocardiogram;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.ECG_chart), true);
        webView = findViewById(R.id.web);
        tv_gain = findViewById(R.id.tv_gain);
        tv_walking_speed = findViewById(R.id.tv_walking_speed);
        rl_gain = findViewById(R.id.rl_gain);
        rl_walking_speed = findViewById(R.id.rl_walking_speed);
        tv_HR = findViewById(R.id.tv_HR_label);
        tv_test_progress = findViewById(R.id.tv_test_progress);
        btn_star = findViewById(R.id.btn_star);
        tv_show_image = findViewById(R.id.tv_show_image);

        tv_show_image.setOnClickListener(view -> {
            showCustomDialog();
        });
        tv_gain.setText("5mm/mV");
        tv_walking_speed.setText("25mm/s");
        mvScale=5;
        xSpeed=25;
        // The chart is as wide as the screen and 0.67 of that tall; for example, 1080 px wide
        // gives (int) 723.6 = 723 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParamsnew = webView.getLayoutParams();
        layoutParamsnew.width = width;
        layoutParamsnew.height = (int) (width * 0.67);
        webView.setLayoutParams(layoutParamsnew);
        initWebView();
        webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (ElectrocardiogramActivity.this.webView.getVisibility() == View.VISIBLE) {
                    // The chart page is loaded once, 300 ms after the first layout pass in which
                    // the WebView is visible. Later layout changes skip the load because isFirst
                    // has been cleared.
                    if (isFirst) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("file:///android_asset/jsWeb/electrocardiogram.html");
                            }
                        }, 300);
                    }
                    isFirst = false;
                }
            }
        });
        runnable = new Runnable() {
            @Override
            public void run() {
                if (stopRunnable) {
                    return;
                }
                // Moves queued samples into both lists after offsetting and scaling them, and
                // stops early once the drawn window passes dataListMaxLength. Samples left in the
                // deque wait for the next tick.
                for (int i = 0; i < ecgDatasDeque.size(); i++) {
                    double value = (double) (ecgDatasDeque.removeFirst() - 10000) / divisor;
                    arrayList.add(value);
                    ecgUploadDatas.add(value);
                    if (arrayList.size() > dataListMaxLength) {
                        break;
                    }
                }
                // The window is sent as text such as [1.0,2.5] inside a quoted JavaScript string
                // argument, so the page receives a string, not an array.
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < arrayList.size(); i++) {
                    sb.append(arrayList.get(i));
                    if (i < arrayList.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                webView.evaluateJavascript("javascript:updateDatas('" + sb.toString() + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The list is cleared only after the page has drawn the oversized window,
                        // so the next tick starts a new sweep from an empty list.
                        if (arrayList.size() > dataListMaxLength) {
                            arrayList.clear();
                        }
                        interval = 100;
                    }
                });
                // Reposts itself, so the loop continues until stopRunnable is set or the callbacks
                // are removed.
                handler.postDelayed(this, interval);
            }
        };
        rl_gain.setOnClickListener(view -> {
            ImageSaverUtil.saveImageToInternalStorage(this, "心电图增益", "LM", "buttonClick.txt", true);
            new XPopup.Builder(this).asBottomList("增益", new String[]{"1mm/mV", "2mm/mV", "5mm/mV", "10mm/mV"}, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    tv_gain.setText(text);
                    // Each gain option sets the page scale, the sample divisor and the mm/mV value
                    // for the report together; position 2 equals the defaults set in initViews.
                    // Going from 5 to 10 mm/mV halves the divisor from 60 to 30, which doubles
                    // every plotted value.
                    if (position == 0) {
                        scale = 0.03;
                        divisor = 300;
                        mvScale=1;
                    }
                    if (position == 1) {
                        scale = 0.07;
                        divisor = 150;
                        mvScale=2;
                    }
                    if (position == 2) {
                        scale = 0.17;
                        divisor = 60;
                        mvScale=5;
                    }
                    if (position == 3) {
                        scale = 0.34;
                        divisor = 30;
                        mvScale=10;
                    }
                    // The loop is stopped and the points cleared so that points at the old gain
                    // are not drawn with new ones. The next device result sees stopRunnable true
                    // and restarts drawing.
                    handler.removeCallbacks(runnable);
                    stopRunnable = true;
                    arrayList.clear();
                    webView.evaluateJavascript("javascript:updateScale('" + scale + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    webView.evaluateJavascript("javascript:clearData()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });

                }
            }).show();

        });
        rl_walking_speed.setOnClickListener(view -> {
            ImageSaverUtil.saveImageToInternalStorage(this, "心电图走速", "LM", "buttonClick.txt", true);

            new XPopup.Builder(this).asBottomList("走速", new String[]{"12.5mm/s", "25mm/s", "50mm/s"}, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    double xYSpeed = 1;
                    // Slower sweeps keep more points before clearing: 12.5mm/s holds 9000 and
                    // 50mm/s holds 2250. xYSpeed goes to the page's updateSpeed, and the mm/s
                    // value goes to the report.
                    if (position == 0) {
                        dataListMaxLength = 9000;
                        xSpeed = 12.5;
                        xYSpeed = 20;
                    }
                    if (position == 1) {
                        dataListMaxLength = 4500;
                        xSpeed = 25;
                        xYSpeed = 10;
                    }
                    if (position == 2) {
                        dataListMaxLength = 2250;
                        xSpeed = 50;
                        xYSpeed = 5;
                    }
                    // Same reset as for a gain change; drawing restarts on the next device result.
                    stopRunnable = true;
                    handler.removeCallbacks(runnable);
                    arrayList.clear();
                    webView.evaluateJavascript("javascript:updateSpeed('" + xYSpeed + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    webView.evaluateJavascript("javascript:clearData()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                    tv_walking_speed.setText(text);
                }
            }).show();


        });
        btn_star.setOnClickListener(view -> {
            ImageSaverUtil.saveImageToInternalStorage(this, "心电图开始和结束", "LM", "buttonClick.txt", true);
            // Starting requires BLEUtils.isGetToken() to be true. Otherwise only a dialog is shown
            // and no measurement begins.
            if (!handlerStar) {
                if (!BLEUtils.isGetToken()) {
                    TipsDialog dialog = new TipsDialog(this);
                    dialog.setCommitClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setDialogTitle(R.string.hint);
                    dialog.setDialogMsg(R.string.ble_break);
                    dialog.show();
                    return;
                }
                startEcg();
            } else {
                stopEcg();
            }
        });
    }

    private void startEcg() {
//                 开始
        btn_star.setText(getRsString(R.string.stop));
        handlerStar = true;
        // Clearing the deque keeps samples from an earlier run off the new trace.
        ecgDatasDeque.clear();

        LmAPILite.STAR_ELEC(new IECGListenerLite() {
            @Override
            public void result(int hrValue, int[] ecg) {
                if (!handlerStar) {
                    return;
                }
                mHRValue=hrValue;
                tv_HR.setText(hrValue + "bpm");
                // At most the first 80 samples of each result are queued; a shorter array is
                // queued in full.
                for (int j = 0; j < 80; j++) {
                    if (j < ecg.length) {
                        ecgDatasDeque.addLast(ecg[j]);
                    }
                }
                // Starts the drawing loop only if it is not already running, so later results just
                // feed the deque.
                if (!ecgDatasDeque.isEmpty() && stopRunnable) {
                    starUpdateDatas();
                }
            }

            @Override
            public void error(int code) {

            }
        });
        // Any earlier countdown is cancelled before a new 31-second one starts, so a single timer
        // drives both the progress text and the report.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }

        startCountdown(31000);
    }

    private void stopEcg() {
        //                 停止
        btn_star.setText(getRsString(R.string.star));
        handlerStar = false;
        // handlerStar is cleared at once, so new device results are ignored, but the drawing loop
        // runs for 500 ms more before it is stopped. The null check covers onDestroy having
        // cleared handler in that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRunnable = true;
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        }, 500);
        LmAPILite.STOP_ELECTROCARDIOGRAM();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    // 启动倒计时的方法
    private void startCountdown(long millisInFuture) {
        // The recorded values are reset when each countdown starts, so a report holds only the
        // current run.
        ecgUploadDatas.clear();
        startSaveEcgDatas = true;
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // 计算百分比
                int progress = (int) (((31 - millisUntilFinished / 1000) * 3.3));
                // 确保百分比不超过100
                if (progress > 100) {
                    progress = 100;
                }

                // Progress is elapsed whole seconds times 3.3, capped at 100. With 21000 ms left,
                // (31 - 21) * 3.3 gives 33%.
                tv_test_progress.setText(getRsString(R.string.test_progress) + progress + "%");
            }

            @Override
            public void onFinish() {
                // The values go to the presenter before stopEcg is called. stopEcg then halts the
                // device and the drawing loop.
                startSaveEcgDatas = false;
                getPresenter().updateEcgCreatePdf(ecgUploadDatas,mHRValue,mvScale,xSpeed);
                stopEcg();
                TipsDialog dialog=new TipsDialog(ElectrocardiogramActivity.this);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.generate_ecg_PDF_report_and_look);
                dialog.show();
            }
        }.start();
    }

    private void starUpdateDatas() {
        // Pending posts are removed first, so only one copy of the loop is queued even if a copy
        // was already waiting.
        handler.removeCallbacks(runnable);
        stopRunnable = false;
        handler.postDelayed(runnable, interval);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setDisplayZoomControls(true);
        WebView.setWebContentsDebuggingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小素条
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小素条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);//滚动条风格
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("EcgWebView", "onJsAlert:" + message);
                return super.onJsAlert(view, url, message, result);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device is told to stop only while a measurement is running. The timer and the loop
        // are cancelled in every case, and handler and the deque are nulled after their callbacks
        // are removed.
        if (handlerStar) {
            LmAPILite.STOP_ELECTROCARDIOGRAM();
        }
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
        handler.removeCallbacks(runnable);
        handler = null;
        ecgDatasDeque.clear();
        ecgDatasDeque = null;
    }

    // 定义自定义 Dialog
    private void showCustomDialog() {
        // 创建 Dialog
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_image);

        // 获取布局中的 ImageView
        ImageView imageView = dialog.findViewById(R.id.imageView);

        // 设置 ImageView 的图片资源
        imageView.setImageResource(R.mipmap.ecg_demo);

        // 设置 Dialog 属性
        dialog.setTitle("图片弹框");

        dialog.show();
    }

    /**
     * Reads the url and fileName keys from the JSON in data and stores them as an ECG measurement
     * record under BLEUtils.mac. A missing key or invalid JSON is rethrown as a RuntimeException.
     */
    public void updateEcgCreatePdf(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String fileUrl = jsonObject.getString("url");
            String pdfName = jsonObject.getString("fileName");

            getPresenter().insertMeasureRecord(BLEUtils.mac, "", "心电图测量", fileUrl, pdfName);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void downloadFile(String url, String fileName) {
        // The target is the public Downloads folder. An existing file with the same name is
        // deleted first, OkHttpUtils then writes the response there, and errors show a toast.
        String fileDest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName;
        File file = new File(fileDest);
        if (file.exists()) {
            file.delete();
        }
        OkHttpUtils.get()//
                .url(url)//
                .build()//
                .execute(new FileCallBack(file.getParentFile().getAbsolutePath(), fileName)//
                {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.show("#####", e.getLocalizedMessage());
                        ToastUtils.show(getRsString(R.string.error_tip));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Logger.show("#####", response.getAbsolutePath());
                    }
                });
    }

    @Override
    public void lmBleConnectionFailed(int code) {
        super.lmBleConnectionFailed(code);
        // The dialog appears only if the current activity tracked by ActManager is this class,
        // compared by simple name.
        if (ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("ElectrocardiogramActivity")) {
            TipsDialog dialog=new TipsDialog(this);
            dialog.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setDialogTitle(R.string.hint);
            dialog.setDialogMsg(R.string.ble_break);
            dialog.show();
        }
    }

}
