/*
 * Shows a week of heart-rate ranges in a chart and labels the touched day with its range.
 * initLineChart keeps the list so the touch callback can map an index to its time.
 * finishCreateView draws a list that arrived before the view existed. setDefault writes a fixed
 * range shown before any touch.
 */
package com.smart.bing.fragment.heart;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.List;

public class WeekHeartFragment extends RxBaseLazyFragment {

    EchartView lineChart;

    TextView tv_day_bpm;
    TextView tv_day_time;
    /**
     * The list the chart is drawn from; touch indexes are looked up in it.
     */
    private List<WeekHeartChartBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_heart;
    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, final String min, final String max) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores touches that arrive before data is set or that point past the
                        // end of the list.
                        if (data != null&&index <=data.size() -1) {
                            String time = data.get(index).getTime();
                            // Drops the first five characters of the time string, which must be at
                            // least five characters long.
                            tv_day_time.setText(time.substring(5));
                            int min1 = 0;
                            // "--" marks a missing value and counts as 0; any other string must be
                            // an integer or parseInt throws.
                            if (!min.equals("--")) {
                                min1 = Integer.parseInt(min);
                            }
                            int max1 = 0;
                            if (!max.equals("--")) {
                                max1 = Integer.parseInt(max);
                            }
                            if (min1 == 0 || max1 == 0) {
                                tv_day_bpm.setText("-");
                            }else {
                                // The second value is added to the first to get the upper bound,
                                // so min "55" and max "30" show as "55-85".
                                tv_day_bpm.setText(min1 + "-" + (max1+min1));
                            }
                        }
                    }
                });
            }
        });
        // Draws a list passed to initLineChart before the view was created, because that call
        // skipped the refresh.
        if (data != null) {
            lineChart.refreshHeartWeekEcharts(data);
        }
    }


    public  void setDefault(int min,int max){
        if(tv_day_time==null){
            return;
        }
        tv_day_time.setText("-");
        // Unlike the touch path, max is shown as given, and a zero shows "--" instead of "-".
        if (min == 0||max == 0) {
            tv_day_bpm.setText("--");
        }else {
            tv_day_bpm.setText(min + "-" + max);
        }
    }


    public void initLineChart(List<WeekHeartChartBean> chartBean) {
        // Stored first, so finishCreateView can draw the list if the chart is not bound yet.
        this.data=chartBean;
        if (lineChart != null){
            lineChart.refreshHeartWeekEcharts(chartBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the chart to SystemUtils.releaseWebView as the fragment is destroyed.
        SystemUtils.releaseWebView(lineChart);
    }
}
