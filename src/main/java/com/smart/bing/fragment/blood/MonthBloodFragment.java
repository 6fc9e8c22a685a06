/*
 * Shows a month of blood readings as ranges in an EchartView; touching a point shows that entry's
 * day and its range. initLineChart stores the list and, once the chart exists, forwards it with
 * month and maxDay. The touch handler reads from the stored list by index. setDefault writes a
 * summary range, and onDestroy releases the web view.
 */
package com.smart.bing.fragment.blood;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EchartView;

import java.util.List;

public class MonthBloodFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;

    private List<WeekHeartChartBean> data;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_blood;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = parentView.findViewById(R.id.tv_day_bpm);
        lineChart = parentView.findViewById(R.id.line_chat);
        tv_day_time = parentView.findViewById(R.id.tv_day_time);

        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String min, String max) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores touches before any list is stored or past its last index.
                        if (data == null || index > data.size() - 1) return;
                        String time = data.get(index).getTime();
                        // Drops the first five characters and any "00:00:00" so the label holds
                        // only the day part.
                        tv_day_time.setText(time.substring(5).replace("00:00:00", ""));
                        int mi = 0;
                        // "--" counts as zero; any other non-numeric text makes parseInt throw.
                        if (!min.equals("--")) {
                            mi = Integer.parseInt(min);
                        }
                        int ma = 0;
                        if (!max.equals("--")) {
                            ma = Integer.parseInt(max);
                        }
                        // Either value zero shows "-"; otherwise min and min+max are shown, e.g.
                        // "80" and "40" give "80-120".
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
     * Both bounds must be non-zero to show "min-max" as passed, e.g. 70 and 120 give "70-120";
     * otherwise "-".
     */
    public void setDefault(int minData, int maxData) {
        if (tv_day_time == null) return;
        tv_day_time.setText("-");
        if (minData == 0 || maxData == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(minData + "-" + maxData);
        }
    }

    /**
     * The list is kept even when the chart is not yet bound, so later touches can still look it
     * up.
     */
    public void initLineChart(List<WeekHeartChartBean> data, int month, int maxDay) {
        this.data = data;
        if (lineChart != null)
            lineChart.refreshBloodMonthEcharts(data, month, maxDay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemUtils.releaseWebView(lineChart);
    }

}
