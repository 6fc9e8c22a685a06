/*
 * Shows a month of heart-rate ranges in a chart and labels the touched day with its range.
 * initLineChart keeps the list so the touch callback can look up the time for the touched index.
 * It refreshes the chart only when the view already exists. setDefault writes a fixed range shown
 * before any touch.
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

public class MonthHeartFragment extends RxBaseLazyFragment {

    EchartView lineChart;

    TextView tv_day_bpm;
    TextView tv_day_time;
    /**
     * The list the chart was last drawn from; touch indexes are looked up in it.
     */
    private List<WeekHeartChartBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_heart;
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
                            // Drops the first five characters and removes any "00:00:00" text from
                            // the time.
                            tv_day_time.setText(time.substring(5).replace("00:00:00",""));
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
                                // so min "60" and max "40" show as "60-100".
                                tv_day_bpm.setText(min1 + "-" + (max1+min1));
                            }
                        }
                    }
                });
            }
        });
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


    public void initLineChart(List<WeekHeartChartBean> chartBean, int month, int maxDay) {
        // The list is stored even before the view exists, but the chart is refreshed only when
        // lineChart is already bound.
        this.data=chartBean;
        if (lineChart != null){
            lineChart.refreshHeartMonthEcharts(chartBean,month,maxDay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }
}
