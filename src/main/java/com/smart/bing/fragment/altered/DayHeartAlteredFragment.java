/*
 * Shows one day's heart-rate line chart in an EchartView and copies the touched point's time and
 * value into two text views. The host pushes data through initLineChart or initLineChartSleep and
 * a summary value through setDefault. Each of those returns early until finishCreateView has bound
 * the views, so calls made before then are dropped. In sleep mode a panel shows the start and end
 * clock times and the readout is reset to placeholders. The chart's web view is released in
 * onDestroy.
 */
package com.smart.bing.fragment.altered;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.HeartCharBean;
import com.smart.bing.config.LastOrNextClickListener;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayHeartAlteredFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView  tv_day_time;

    private LinearLayout inSleepLayout;
    private TextView     startSleepTime, endSleepTime;

    private LastOrNextClickListener            lastOrNextClickListener;
    private List<HeartCharBean> heartEntries = new ArrayList<>();
    private List<ChartDataBean> dataBeans    = new ArrayList<>();


    @Override
    protected void lazyLoad() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_heart_ate;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);
        inSleepLayout = parentView.findViewById(R.id.in_sleep_layout);
        startSleepTime = parentView.findViewById(R.id.start_sleep_time);
        endSleepTime = parentView.findViewById(R.id.end_sleep_time);



        // Touch callbacks are posted to the text view's queue so the text changes run on the UI
        // thread.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps characters 11 to 15 of the timestamp, the hour and minute when it
                        // is laid out as a ten-character date, a space, then HH:mm:ss. A shorter
                        // string throws StringIndexOutOfBoundsException.
                        tv_day_time.setText(time.substring(11, 16));
                        tv_day_bpm.setText(data);
                    }
                });
            }
        });

    }



    /**
     * Zero means no reading and shows "-". Otherwise the value gets one decimal, e.g. 72.46
     * becomes "72.5"; String.format uses the default locale, so the separator may be a comma.
     */
    public void setDefault(double bmp) {
        if (tv_day_time == null) return;
        tv_day_time.setText("-");
        if (bmp == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(String.format("%.1f", bmp));
        }
    }

    /**
     * Null or empty data is still handed to the chart, then the time label is cleared.
     */
    public void initLineChart(List<ChartDataBean> dataBeans) {
        if (lineChart == null) return;
        lineChart.refreshHeartDayEcharts(dataBeans);
        if (dataBeans == null || dataBeans.size() == 0)
            tv_day_time.setText("");
    }
    /**
     * The guard is on inSleepLayout, so nothing happens before the views are bound; the chart is
     * refreshed before the panel is updated.
     */
    public void initLineChartSleep(List<ChartDataBean> dataBeans, long startSleep, long endSleep) {
        if (inSleepLayout == null) return;
        if (lineChart != null)
            lineChart.refreshHeartDayEchartsSleep(dataBeans);

        // sleep times are given in seconds
        if (startSleep != 0 && endSleep != 0) {
            inSleepLayout.setVisibility(View.VISIBLE);
            startSleepTime.setText(TimeUtils.date2String(new Date(startSleep * 1000), TimeUtils.HH_MM));
            endSleepTime.setText(TimeUtils.date2String(new Date(endSleep * 1000), TimeUtils.HH_MM));
            tv_day_time.setText("");
            // Runs after the label was emptied, so the time label ends as "-" and the value also
            // shows "-".
            setDefault(0);
        } else {
            inSleepLayout.setVisibility(View.GONE);
        }

        // Runs in both branches and empties the time label again when there is no data, overriding
        // the "-" set above.
        if (dataBeans == null || dataBeans.size() == 0)
            tv_day_time.setText("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

}
