/*
 * Month step-frequency page. initLineChart stores the list in data and draws it, so a chart touch
 * can map its index back to an entry's time. Each touch shows that time and a range built from the
 * touched min and max strings. setDefault fills the labels when nothing is touched, and onDestroy
 * releases the chart through SystemUtils.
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
 *步频折线图
 */

public class MonthStepFrequencyFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    TextView tv_day_time;
    EchartView lineChart;
    /**
     * The list from the last initLineChart call; touch callbacks index into it.
     */
    private List<WeekHeartChartBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_frequency;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = (TextView) parentView.findViewById(R.id_2.tv_day_bpm);
        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);
        tv_day_time = (TextView) parentView.findViewById(R.id_2.tv_day_time);
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, final String min,final String max) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Touches that arrive before any data, or with an index past the end of
                        // the list, change nothing.
                        if (data == null || index > data.size() - 1) {
                            return;
                        }
                        String time = data.get(index).getTime();
                        // Drops the first five characters of the entry time and removes any
                        // "00:00:00", so a midnight timestamp shows only the remaining date text.
                        tv_day_time.setText(time.substring(5).replace("00:00:00", ""));
                        int minInt = 0, maxInt = 0;
                        // The "--" placeholder counts as 0; any other string must parse as an
                        // integer.
                        if (!min.equals("--")) {
                            minInt = Integer.parseInt(min);
                        }
                        if (!max.equals("--")) {
                            maxInt = Integer.parseInt(max);
                        }
                        // The upper figure is max plus min, so min "60" with max "30" shows
                        // "60-90"; if either is 0, "-" is shown.
                        if (minInt != 0 && maxInt != 0) {
                            tv_day_bpm.setText(minInt + "-" + (maxInt + minInt));
                        } else {
                            tv_day_bpm.setText("-");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    public void initLineChart(List<WeekHeartChartBean> list,int temporary, int maxDay) {
        // Stored even when lineChart is unbound, so later touches still resolve their times.
        this.data = list;
        if (lineChart != null) {
            lineChart.refreshHeartMonthEcharts(list,temporary, maxDay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

    /**
     * If either value is 0 the label shows "--"; otherwise it shows min and max as given, without
     * the summing that touches apply.
     */
    public void setDefault(int min, int max) {
        if (tv_day_time == null) {
            return;
        }
        tv_day_time.setText("-");
        if (min == 0 || max == 0) {
            tv_day_bpm.setText("--");
        } else {
            tv_day_bpm.setText(min + "-" + max);
        }
    }
}
