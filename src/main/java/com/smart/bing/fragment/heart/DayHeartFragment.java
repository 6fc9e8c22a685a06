/*
 * Shows one day of heart-rate readings in a chart, with a pair of labels for the time and value of
 * the touched point. The host supplies data through initLineChart, or through initLineChartSleep,
 * which also shows the sleep start and end times. setDefault resets the labels. Views are bound in
 * finishCreateView, and each public method checks a view field first, so calls made earlier do not
 * touch the screen.
 */
package com.smart.bing.fragment.heart;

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

public class DayHeartFragment extends RxBaseLazyFragment {

    EchartView lineChart;

    TextView tv_day_bpm;
    TextView tv_day_time;
    private LinearLayout inSleepLayout;
    private TextView startSleepTime;
    private TextView endSleepTime;

    private List<HeartCharBean> heartEntries = new ArrayList<>();
    private List<ChartDataBean> dataBeans = new ArrayList<>();
    private LastOrNextClickListener lastOrNextClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_heart;
    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);
        inSleepLayout =  parentView.findViewById(R.id.in_sleep_layout);
        startSleepTime =  parentView.findViewById(R.id.start_sleep_time);
        endSleepTime =  parentView.findViewById(R.id.end_sleep_time);
        // Stays hidden until initLineChartSleep receives two non-zero sleep times.
        inSleepLayout.setVisibility(View.GONE);
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, final String time, final String data) {
                // Label updates are posted through the view so they run on its UI thread.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Takes characters 11 through 15 of the touched time string, so the string
                        // must be at least 16 characters long or substring throws.
                        tv_day_time.setText(time.substring(11,16));
                        tv_day_bpm.setText(data);
                    }
                });
            }
        });

    }




    public  void setDefault(double bmp){
        if(tv_day_time==null){
            return;
        }
        tv_day_time.setText("-");
        if (bmp == 0) {
            tv_day_bpm.setText("-");
        }else {
            // Shows one decimal place using the default locale, so 72 becomes "72.0"; exactly 0
            // shows "-".
            tv_day_bpm.setText(String.format("%.1f",bmp));
        }
    }


    public void initLineChart(List<ChartDataBean> chartBeans) {
        if (lineChart != null){
            lineChart.refreshHeartDayEcharts(chartBeans);
        }
        // An empty or null list clears the time label once the view exists.
        if ((chartBeans == null || chartBeans.size() == 0) && tv_day_time != null){
            tv_day_time.setText("");
        }

    }

    /**
     * startTime and endTime are in seconds and are multiplied by 1000 for Date; if either is 0,
     * the sleep range is hidden.
     */
    public void initLineChartSleep(List<ChartDataBean> chartBeans, long startTime, long endTime) {
        if (lineChart != null){
            lineChart.refreshHeartDayEchartsSleep(chartBeans);
        }
        if (inSleepLayout != null) {
            if (startTime == 0 || endTime == 0) {
                inSleepLayout.setVisibility(View.GONE);
            } else {
                // Resets both labels to "-" so an old touched value is not shown next to the new
                // sleep range.
                setDefault(0);
                inSleepLayout.setVisibility(View.VISIBLE);
                startSleepTime.setText(TimeUtils.date2String(new Date(startTime * 1000), TimeUtils.HH_MM));
                endSleepTime.setText(TimeUtils.date2String(new Date(endTime * 1000), TimeUtils.HH_MM));
            }
            // Sits inside the inSleepLayout check, which means finishCreateView has also bound
            // tv_day_time.
            if (chartBeans == null || chartBeans.size() == 0){
                tv_day_time.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the chart to SystemUtils.releaseWebView as the fragment is destroyed.
        SystemUtils.releaseWebView(lineChart);
    }
}
