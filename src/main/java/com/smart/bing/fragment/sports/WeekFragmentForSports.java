/*
 * Week sports chart page. It binds a count label and an EchartView, and mirrors the touched
 * point's text into the label. Chart data is supplied through initLineChart once the view has been
 * created.
 */
package com.smart.bing.fragment.sports;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.view.EchartView;

import java.util.List;

public class WeekFragmentForSports extends RxBaseLazyFragment {

    EchartView lineChart;
    TextView tv_count_day;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_for_sports;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_count_day = (TextView) parentView.findViewById(R.id_2.tv_count_day);
        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);

        // The update is posted through the label, so setText runs on the UI thread; only the data
        // string is used.
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(final int index, String date, final String data) {
                tv_count_day.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_count_day.setText(data);
                    }
                });
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Ignored until finishCreateView has bound lineChart; temporary is passed to
     * refreshSportWeekEcharts unchanged.
     */
    public void initLineChart(List<ChartDataBean> list , int temporary) {
        if (lineChart != null) {
            lineChart.refreshSportWeekEcharts(list,temporary);
        }
    }
}
