/*
 * Shows a month of per-day sleep values in an EchartView. When a point is touched, it writes that
 * day's label and the two strings the chart reports into the header text views. initLineChart
 * keeps the list so that touch indexes can be mapped back to entries. It must run after view
 * creation for the chart to be drawn.
 */
package com.smart.bing.fragment.sleep;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.view.EchartView;

import java.util.List;

public class MonthSleepFragment extends RxBaseLazyFragment {

    TextView tv_sleep_hour;
    TextView tv_sleep_min;
    TextView tv_day_time;
    EchartView lineChart;

    /**
     * The last list given to initLineChart; touch indexes are positions in it, and it stays null
     * until that call.
     */
    private List<SleepBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month;
    }


    @Override
    public void finishCreateView(Bundle state) {
        tv_sleep_hour = parentView.findViewById(R.id_2.tv_sleep_hour);
        tv_sleep_min = parentView.findViewById(R.id_2.tv_sleep_min);
        tv_day_time = parentView.findViewById(R.id_2.tv_day_time);

        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);


        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String startTime, String endTime) {
                tv_sleep_hour.post(new Runnable() {
                    @Override
                    public void run() {

                        // Ignores touches that arrive before data is set or whose index lies past
                        // the end of the list.
                        if (data == null || index > data.size() - 1) {
                            return;
                        }

                        String dayString = data.get(index).getDayString();

                        // Strips the midnight time text so that only the date part is shown.
                        dayString=dayString.replace("00:00:00","");


                        tv_day_time.setText(dayString);
                        tv_sleep_hour.setText(startTime);
                        tv_sleep_min.setText(endTime);
                    }
                });

            }
        });


    }


    @Override
    protected void lazyLoad() {

    }

    public void setTime(String hour, String min) {
        tv_sleep_hour.setText(hour);
        tv_sleep_min.setText(min);
    }


    /**
     * The list is stored even when the chart is not bound yet, so later touches still resolve, but
     * in that case no drawing happens here.
     */
    public void initLineChart(List<SleepBean> entries, int month, int maxDay) {
        this.data = entries;

        if (lineChart != null) {
            lineChart.refreshSleepMonthEcharts(entries, month, maxDay);
        }

    }
}
