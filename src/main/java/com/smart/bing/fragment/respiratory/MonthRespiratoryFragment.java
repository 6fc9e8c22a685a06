package com.smart.bing.fragment.respiratory;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.List;

/**
 * Shows a month of per-day respiratory ranges in an EchartView chart. initLineChart keeps the list
 * and passes it to the chart with the month and day count. A touch maps the chart index back to
 * that list to show the entry's date and a range built from the reported min and max. setDefault
 * resets the readout, and onDestroy releases the chart through SystemUtils.
 */
public class MonthRespiratoryFragment extends RxBaseLazyFragment {
    EchartView lineChart;

    TextView tv_day_bpm, tv_day_time;

    /**
     * Kept so a touched index can be turned back into a date; each initLineChart call replaces it.
     */
    private List<WeekHeartChartBean> data;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_heart;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);

        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, final String min, final String max) {//index从0开始
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Touches are ignored before data arrives and when the index is past the
                        // end of the list.
                        if (data != null && index <= data.size() - 1) {
                            String date = data.get(index).getTime();
                            // Drops the first five characters and removes any "00:00:00" time
                            // part.
                            tv_day_time.setText(date.substring(5).replace("00:00:00", ""));
                            int minValue = 0;
                            // "--" marks a missing value and counts as 0; any other string must be
                            // an integer, or parseInt throws.
                            if (!min.equals("--")) {
                                minValue = Integer.parseInt(min);
                            }
                            int maxValue = 0;
                            if (!max.equals("--")) {
                                maxValue = Integer.parseInt(max);
                            }

                            // If either value is zero it shows "-"; otherwise the upper bound is
                            // min plus max, so min 12 and max 6 show "12-18".
                            if (minValue == 0 || maxValue == 0) {
                                tv_day_bpm.setText("-");
                            } else {
                                tv_day_bpm.setText(minValue + "-" + (maxValue + minValue));
                            }

                        }
                    }
                });
            }
        });
    }

    public void setDefault(int min, int max) {
        if (tv_day_time == null) {
            return;
        }
        tv_day_time.setText("-");

        // A zero in either value shows "--"; otherwise both are shown as given, with no addition.
        if (min == 0 || max == 0) {
            tv_day_bpm.setText("--");
        } else {
            tv_day_bpm.setText(min + "-" + max);
        }
    }


    /**
     * month and maxDay go only to the chart; this class keeps only the list.
     */
    public void initLineChart(List<WeekHeartChartBean> data, int month, int maxDay) {
        this.data = data;
        if (lineChart != null) {
            lineChart.refreshHeartMonthEcharts(data, month, maxDay);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }
}
