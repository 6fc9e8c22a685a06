/*
 * Shows a month of heart-rate ranges in an EchartView and, on touch, shows the day and range of
 * the touched point. initLineChart stores the list and hands it to the chart along with month and
 * maxDay. The touch handler indexes into that stored list, so touches read nothing until
 * initLineChart has run. setDefault fills in a summary range, and onDestroy releases the chart's
 * web view.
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

public class MonthHeartAlteredFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;

    private List<WeekHeartChartBean> data;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_heart_ate;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);

        // The chart reports an index plus min and max as strings; the time comes from the stored
        // list, not from the chart.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String min, String max) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores touches made before initLineChart and indexes past the end of
                        // the list.
                        if (data == null) return;
                        if (index > data.size() - 1) return;
                        String time = data.get(index).getTime();
                        // Drops the first five characters of the time, then removes any "00:00:00"
                        // part so only the day part remains.
                        tv_day_time.setText(time.substring(5).replace("00:00:00", ""));
                        int mi = 0;
                        // "--" marks a missing value and counts as zero; any other non-numeric
                        // text makes parseInt throw NumberFormatException.
                        if (!min.equals("--")) {
                            mi = Integer.parseInt(min);
                        }
                        int ma = 0;
                        if (!max.equals("--")) {
                            ma = Integer.parseInt(max);
                        }
                        // If either value is zero a single "-" is shown; otherwise min and the sum
                        // are joined, e.g. min "60" and max "30" show "60-90".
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
     * Shows "--" when either bound is zero; otherwise the bounds are shown as given, e.g. 58 and
     * 102 give "58-102".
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
     * The list is stored only once the chart exists, so touch lookups see it only after the view
     * is bound.
     */
    public void initLineChart(List<WeekHeartChartBean> data, int month, int maxDay) {
        if (lineChart == null) return;
        this.data = data;
        lineChart.refreshHeartMonthEcharts(data, month, maxDay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }
}
