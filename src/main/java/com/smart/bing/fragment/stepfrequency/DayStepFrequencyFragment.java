/*
 * Day step-frequency page. A touch on the chart shows the point's time and value in two labels.
 * initLineChart draws the data, and setDefault fills the labels when no point is selected.
 * onDestroy hands the chart to SystemUtils.releaseWebView.
 */
package com.smart.bing.fragment.stepfrequency;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.List;

/**
 * 日步频碎片
 */

public class DayStepFrequencyFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    TextView tv_day_time;
    EchartView lineChart;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_step_frequency;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = (TextView) parentView.findViewById(R.id_2.tv_day_bpm);
        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);
        tv_day_time = (TextView) parentView.findViewById(R.id_2.tv_day_time);
        // Both strings are shown as received and the index is ignored; posting through tv_day_bpm
        // keeps the setText calls on the UI thread.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, final String time,final String heart) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_day_time.setText(time);
                        tv_day_bpm.setText(heart);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; lineChart may still be null if the view was never created.
        SystemUtils.releaseWebView(lineChart);
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * The chart is refreshed even for an empty or null list, and in that case the time label is
     * cleared.
     */
    public void initLineChart(List<WeekHeartChartBean> list, String lastHeart) {
        if (lineChart != null) {
            lineChart.refreshDayStepFrequencyEcharts(list, lastHeart);
        }
        if ((list == null || list.size() == 0) && tv_day_time != null) {
            tv_day_time.setText("");
        }
    }

    /**
     * The time label is set to "-"; a frequency of exactly 0 shows "-", and any other value gets
     * one decimal, so 92.46 becomes "92.5".
     */
    public void setDefault(double stepFrequency) {
        if (tv_day_time == null) {
            return;
        }
        tv_day_time.setText("-");
        if (stepFrequency == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(String.format("%.1f", stepFrequency));
        }
    }
}
