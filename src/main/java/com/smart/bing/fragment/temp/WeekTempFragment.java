/*
 * Fragment that shows a week chart and a readout of the touched point, keeping the chart's list so
 * the touched index can be turned into a time label. initLineChart stores the list and refreshes
 * the chart if the view exists. The touch listener from finishCreateView classifies the value,
 * applies the unit setting and looks up the stored time. setDefault shows one value with "-" as
 * the time. Both it and initLineChart must follow finishCreateView to affect the screen.
 */
package com.smart.bing.fragment.temp;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.EchartView;

import java.util.List;

public class WeekTempFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;
    TextView view_temp_state;
    TextView tv_temp_unit;
    private List<ChartDataBean> datas;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_week_temp;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = (TextView) parentView.findViewById(R.id_2.tv_day_bpm);
        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);
        tv_day_time = (TextView) parentView.findViewById(R.id_2.tv_day_time);
        view_temp_state = (TextView) parentView.findViewById(R.id_2.view_temp_state);
        tv_temp_unit = (TextView) parentView.findViewById(R.id_2.tv_temp_unit);
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String times, String data) {
                // Posting defers the update onto the main thread's queue.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exact "--" is copied to both time and value, while the state label and
                        // unit stay unchanged.
                        if (data.equals("--")) {
                            tv_day_time.setText(data);
                            tv_day_bpm.setText(data);
                        } else {
                            double tempData = Double.parseDouble(data);
                            // The raw value is classified before any unit change: 35.9 is pian_di,
                            // 36.0 is normal, 37.2 is pian_gao.
                            if (tempData < 36) {
                                view_temp_state.setText(getString(R.string.pian_di));
                            } else if (tempData < 37) {
                                view_temp_state.setText(getString(R.string.normal));
                            } else {
                                view_temp_state.setText(getString(R.string.pian_gao));
                            }
                            tv_day_bpm.setText(String.format("%.1f",tempData));

                            // With standard 0 the raw value stays under ℃; otherwise the text is
                            // replaced with UnitTools.sheshiToHuaShi's result, parsed as a float
                            // and shown under ℉.
                            int standard = App.getInstance().getUnitSetting().getTemperatureStandard();
                            if (standard == 0){
                                tv_temp_unit.setText("℃");
                            }else {
                                tv_temp_unit.setText("℉");
                                float huashi = Float.parseFloat(UnitTools.sheshiToHuaShi(tempData));
                                tv_day_bpm.setText(String.format("%.1f",huashi));
                            }

                            // An out-of-range index or a missing list leaves the time text from
                            // the previous touch.
                            if (datas != null && index <= datas.size() - 1) {
                                long time = datas.get(index).getTime();
                                if (time > 0) {
                                    // Seconds are scaled to milliseconds and the same instant is
                                    // formatted twice, with arguments 0 and 1, joined by "-".
                                    tv_day_time.setText(IDateUtils.getHourDate(time * 1000, 0) + "-" + IDateUtils.getHourDate((time) * 1000, 1));
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * bpm 默认值
     */
    public void setDefault(float bmp) {
        // Ignored until finishCreateView has bound the views.
        if (tv_day_time == null) return;
        tv_day_time.setText("-");
        // 0 shows "-" whatever the unit setting; other values are converted when needed.
        if (bmp == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(String.format("%.1f", bmp));
        }
        int standard = App.getInstance().getUnitSetting().getTemperatureStandard();
        if (standard == 0) {
            tv_temp_unit.setText("℃");
        } else {
            tv_temp_unit.setText("℉");
            if (bmp != 0) {
                float huashi = Float.parseFloat(UnitTools.sheshiToHuaShi(bmp));
                tv_day_bpm.setText(String.format("%.1f", huashi));
            }
        }
    }

    public void initLineChart(List<ChartDataBean> datas) {
        // Kept even when the chart view is null, so later touch lookups use the newest list.
        this.datas = datas;
        if (lineChart != null) {
            lineChart.refreshTempWeekEcharts(datas);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseWebView is given the chart after the base class has torn down.
        SystemUtils.releaseWebView(lineChart);
    }

}
