/*
 * Shows a week of heart-rate ranges in an EchartView and, on touch, shows the touched entry's time
 * and range. initLineChart keeps the list and forwards it to the chart. The touch handler reads
 * entries from that stored list by index, so touches read nothing before initLineChart. setDefault
 * writes a summary range, and onDestroy releases the web view.
 */
package com.smart.bing.fragment.altered;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.List;

public class WeekHeartAlteredFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;

    private List<WeekHeartChartBean> data;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_heart_ate;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);

        // Touch results are posted to the text view so they are applied on the UI thread.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String min, String max) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Touches before any data arrives, or with an index past the end of the
                        // list, are dropped.
                        if (data == null) return;
                        if (index > data.size() - 1) return;
                        String time = data.get(index).getTime();
                        // Only the first five characters are dropped; unlike the month view, any
                        // time-of-day part is kept.
                        tv_day_time.setText(time.substring(5));
                        int mi = 0;
                        // "--" is treated as zero; other non-numeric text makes parseInt throw.
                        if (!min.equals("--")) {
                            mi = Integer.parseInt(min);
                        }
                        int ma = 0;
                        if (!max.equals("--")) {
                            ma = Integer.parseInt(max);
                        }
                        // Zero on either side shows "-"; otherwise min and min+max are shown, e.g.
                        // "55" and "40" give "55-95".
                        if (mi == 0 || ma == 0) {
                            tv_day_bpm.setText("-");

                        } else {
                            tv_day_bpm.setText(mi + "-" + (ma + mi));
                        }

                    }
                });
            }
        });
    }


    /**
     * "--" is shown when either bound is zero, else "min-max" exactly as passed.
     */
    public void setDefault(int min, int max) {
        if (tv_day_time == null) return;
        tv_day_time.setText("-");
        if (min == 0 || max == 0) {
            tv_day_bpm.setText("--");
        } else {
            tv_day_bpm.setText(min + "-" + max);
        }
    }

    /**
     * Does nothing, not even storing the list, until finishCreateView has bound the chart.
     */
    public void initLineChart(List<WeekHeartChartBean> data) {
        if (lineChart == null) return;
        this.data = data;
        lineChart.refreshHeartWeekEcharts(data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

}
