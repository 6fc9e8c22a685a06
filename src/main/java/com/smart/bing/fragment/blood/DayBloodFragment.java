/*
 * Shows one day's blood readings in an EchartView and copies the touched point's time and value
 * into two text views. The host sends the day's list with initLineChart, or the list plus sleep
 * start and end in seconds with initLineChartSleep, which also shows or hides a sleep-time panel.
 * setDefault writes a summary value, and onDestroy releases the chart's web view.
 */
package com.smart.bing.fragment.blood;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.Date;
import java.util.List;

public class DayBloodFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;
    private LinearLayout inSleepLayout;
    private TextView startSleepTime, endSleepTime;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_blood;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);
        inSleepLayout = parentView.findViewById(R.id.in_sleep_layout);
        startSleepTime = parentView.findViewById(R.id.start_sleep_time);
        endSleepTime = parentView.findViewById(R.id.end_sleep_time);
        // Updates are posted so they run on the UI thread.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // The time label changes only for a real value; touching an empty point
                        // ("--") keeps the previous time while the value shows "--". Characters 11
                        // to 15 are the hour and minute of a "date time" string.
                        if (!data.equals("--"))
                            tv_day_time.setText(time.substring(11, 16));
                        tv_day_bpm.setText(data);
                    }
                });
            }
        });
    }

    /**
     * Zero shows "-"; other values use one decimal in the default locale, e.g. 97.25 shows "97.3"
     * (half-up rounding).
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
     * Only forwards the list and date to the chart; nothing is stored here.
     */
    public void initLineChart(List<ChartDataBean> heartEntries, String date) {
        if (lineChart != null)
            lineChart.refreshBloodDayEcharts(heartEntries, date);
    }

    /**
     * The chart gets the sleep bounds itself and is refreshed before the view guard, so it updates
     * even if the panel views are not bound.
     */
    public void initLineChartSleep(List<ChartDataBean> dataBeans, long startSleep, long endSleep) {
        if (lineChart != null)
            lineChart.refreshBloodDayEchartsSleep(dataBeans, startSleep, endSleep);

        if (inSleepLayout == null || tv_day_time == null) return;
        // sleep times are given in seconds
        if (startSleep != 0 && endSleep != 0) {
            // Called first, so the empty string set below wins and the time label ends empty, not
            // "-".
            setDefault(0);
            inSleepLayout.setVisibility(View.VISIBLE);
            // Seconds are multiplied by 1000 into milliseconds for Date, e.g. 7200 becomes
            // 7,200,000.
            startSleepTime.setText(TimeUtils.date2String(new Date(startSleep * 1000), TimeUtils.HH_MM));
            endSleepTime.setText(TimeUtils.date2String(new Date(endSleep * 1000), TimeUtils.HH_MM));
            tv_day_time.setText("");
        } else {
            inSleepLayout.setVisibility(View.GONE);
        }
        // Runs in both branches, clearing the time label when there is no data.
        if (dataBeans == null || dataBeans.size() == 0)
            tv_day_time.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

}
