/*
 * Shows one day of respiratory values in an EchartView chart, with text views for the touched
 * point's time and value and a sleep-interval row that stays hidden unless start and end times are
 * given. The owner pushes data through initLineChart or initLineChartSleep, and setDefault resets
 * the readout; each checks for null views, since the views are bound only in finishCreateView.
 * Chart touches update the readout on the UI thread, and onDestroy hands the chart to
 * SystemUtils.releaseWebView.
 */
package com.smart.bing.fragment.respiratory;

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

public class DayRespiratoryFragment extends RxBaseLazyFragment {

    EchartView lineChart;

    TextView tv_day_bpm;

    TextView tv_day_time;

    private LinearLayout inSleepLayout;
    private TextView startSleepTime,endSleepTime;


    private LastOrNextClickListener lastOrNextClickListener;

    private List<HeartCharBean> heartEntries = new ArrayList<>();
    private List<ChartDataBean> dataBeans = new ArrayList<>();

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_respiratory;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);
        inSleepLayout = parentView.findViewById(R.id.in_sleep_layout);
        startSleepTime = parentView.findViewById(R.id.start_sleep_time);
        endSleepTime = parentView.findViewById(R.id.end_sleep_time);
        // Hidden by default; initLineChartSleep shows it only when both sleep times are non-zero.
        inSleepLayout.setVisibility(View.GONE);

        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, final String time, final String data) {//index从0开始
                // Posting through tv_day_bpm runs the update on the UI thread, whatever thread the
                // chart reports from.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the five characters at indices 11 to 15, which is the hour and
                        // minute for a "yyyy-MM-dd HH:mm:ss" time.
                        String t = time.substring(11, 16);
                        tv_day_time.setText(t);
                        tv_day_bpm.setText(data);
                    }
                });
            }
        });
    }
    public void setDefault(double bmp) {
        // The views are null until finishCreateView, so an early call does nothing.
        if(tv_day_time==null){
            return;
        }
        tv_day_time.setText("-");
        // Zero means no reading and shows "-"; any other value gets one decimal, so 16.0 shows
        // "16.0".
        if (bmp == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(String.format("%.1f",bmp));
        }
    }
    public void initLineChart(List<ChartDataBean> dataBeans) {
        if (lineChart!=null){
            lineChart.refreshHeartDayEcharts(dataBeans);
        }

        // The chart is refreshed even with a null or empty list, and then the time text is
        // cleared.
        if(dataBeans==null || dataBeans.size()==0){
            if (tv_day_time!=null){
                tv_day_time.setText("");
            }
        }
    }


    public void initLineChartSleep(List<ChartDataBean> dataBeans,long startTime,long endTime) {
        if (lineChart!=null){
            lineChart.refreshHeartDayEchartsSleep(dataBeans);
        }
        if (inSleepLayout!=null){
            // A zero in either bound means there is no sleep interval, so the row is hidden.
            if (startTime==0 || endTime==0){
                inSleepLayout.setVisibility(View.GONE);
            }else{
                // Resets the readout to "-" before the sleep times are shown.
                setDefault(0);
                inSleepLayout.setVisibility(View.VISIBLE);
                // The times are in seconds, so they are multiplied by 1000 to make milliseconds
                // for Date.
                startSleepTime.setText(TimeUtils.date2String(new Date(startTime*1000),TimeUtils.HH_MM));
                endSleepTime.setText(TimeUtils.date2String(new Date(endTime*1000),TimeUtils.HH_MM));
            }

            if(dataBeans==null || dataBeans.size()==0){
                tv_day_time.setText("");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

}
