/*
 * Week step-frequency page. It keeps the list from initLineChart in data so that a chart touch can
 * turn its index into an entry's time. Each touch shows that time and a range built from the
 * touched min and max. setDefault shows placeholders, and onDestroy passes the chart to
 * SystemUtils.releaseWebView.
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
 * 步频碎片
 */

public class WeekStepFrequencyFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    TextView tv_day_time;
    EchartView lineChart;
    /**
     * The list most recently given to initLineChart; the touch handler reads times from it by
     * index.
     */
    private List<WeekHeartChartBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_frequency;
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
                        // Touches with no stored list, or with an index beyond its last element,
                        // are ignored.
                        if (data == null || index > data.size() - 1) {
                            return;
                        }
                        String time = data.get(index).getTime();
                        // Only the first five characters of the time are removed; unlike the month
                        // page, "00:00:00" is kept.
                        tv_day_time.setText(time.substring(5));

                        int minInt = 0, maxInt = 0;
                        // A "--" value counts as 0; other strings are parsed as integers.
                        if (!min.equals("--")) {
                            minInt = Integer.parseInt(min);
                        }
                        if (!max.equals("--")) {
                            maxInt = Integer.parseInt(max);
                        }
                        // The shown upper bound is max plus min, so min "55" with max "20" reads
                        // "55-75"; a zero on either side shows "-".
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

    public void initLineChart(List<WeekHeartChartBean> list) {
        // The list is kept even when lineChart is not yet bound.
        this.data = list;
        if (lineChart != null) {
            lineChart.refreshHeartWeekEcharts(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

    /**
     * If either value is 0 the label shows "--"; otherwise it shows "min-max" exactly as passed.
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
