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
 * Shows a week of per-day respiratory ranges in an EchartView chart. The list given to
 * initLineChart goes to the chart and is kept so a touched index can show its date and the range
 * built from the reported min and max. setDefault puts the readout back to placeholders, and
 * onDestroy releases the chart's WebView through SystemUtils.
 */
public class WeekRespiratoryFragment extends RxBaseLazyFragment {
    EchartView lineChart;

    TextView tv_day_bpm, tv_day_time;

    /**
     * Replaced on each initLineChart and read by the touch handler.
     */
    private List<WeekHeartChartBean> data;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_heart;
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
                        // Stays silent until data is set and for indices beyond the last entry.
                        if (data != null && index <= data.size() - 1) {
                            String date = data.get(index).getTime();
                            // Shows the date without its first five characters.
                            tv_day_time.setText(date.substring(5));
                            int minValue = 0;
                            // "--" counts as 0; other text must parse as an integer or parseInt
                            // throws.
                            if (!min.equals("--")) {
                                minValue = Integer.parseInt(min);
                            }
                            int maxValue = 0;
                            if (!max.equals("--")) {
                                maxValue = Integer.parseInt(max);
                            }

                            // Zero in either value shows "-"; otherwise the shown upper bound is
                            // their sum, so min 10 and max 5 show "10-15".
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

        // Shows "--" if either is zero, otherwise the two values exactly as given.
        if (min == 0 || max == 0) {
            tv_day_bpm.setText("--");
        } else {
            tv_day_bpm.setText(min + "-" + max);
        }
    }


    public void initLineChart(List<WeekHeartChartBean> data) {
        this.data = data;
        if (lineChart != null) {
            lineChart.refreshHeartWeekEcharts(data);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }
}
