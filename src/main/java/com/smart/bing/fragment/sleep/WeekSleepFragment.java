/*
 * Shows a week of per-day sleep values in an EchartView and mirrors a touched point into the
 * header. The header gets the day label from the stored list plus the start and end strings the
 * chart passes. initWeekChart must run after view creation for the chart to draw.
 */
package com.smart.bing.fragment.sleep;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.SleepBean;
import com.smart.bing.view.EchartView;

import java.util.List;

public class WeekSleepFragment extends RxBaseLazyFragment {


    TextView tv_sleep_hour;
    TextView tv_sleep_min;
    TextView tv_day_time;
    EchartView week_chat;
    /**
     * List from initWeekChart, indexed by the chart's touch index; null until that call.
     */
    private List<SleepBean> data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_sleep;
    }


    @Override
    public void finishCreateView(Bundle state) {
        tv_sleep_hour = parentView.findViewById(R.id_2.tv_sleep_hour);
        tv_sleep_min = parentView.findViewById(R.id_2.tv_sleep_min);
        tv_day_time = parentView.findViewById(R.id_2.tv_day_time);
        week_chat = (EchartView) parentView.findViewById(R.id_2.week_chat);


        week_chat.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String startTime, String endTime) {

                tv_sleep_hour.post(new Runnable() {
                    @Override
                    public void run() {

                        // Skips touches that arrive before data is set or that point past the end
                        // of the list.
                        if (data == null || index > data.size() - 1) {
                            return;
                        }

                        String dayString = data.get(index).getDayString();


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


    /**
     * Data is stored even while week_chat is still null, so later touches resolve, but the chart
     * is only refreshed once it is bound.
     */
    public void initWeekChart(List<SleepBean> entries) {
        this.data = entries;
        if (week_chat != null)
            week_chat.refreshSleepWeekEcharts(entries);
    }


}
