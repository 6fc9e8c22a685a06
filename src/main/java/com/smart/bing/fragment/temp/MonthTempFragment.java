/*
 * Fragment that shows a month chart and a readout of the touched point, keeping the chart's list
 * so a touch index can be mapped back to its stored timestamp. initLineChart stores the list and,
 * once the view exists, redraws the chart with the given month and day count. The touch listener
 * set up in finishCreateView reads that list, so the readout's time only appears after
 * initLineChart has been called. setDefault resets the readout to one value with the current unit.
 */
package com.smart.bing.fragment.temp;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.EchartView;

import java.util.List;

public class MonthTempFragment extends RxBaseLazyFragment {

    TextView tv_day_bpm;
    EchartView lineChart;
    TextView tv_day_time;
    TextView view_temp_state;
    TextView tv_temp_unit;
    private List<ChartDataBean> datas;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_month_temp;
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
                // The work is posted to the view's queue so it runs on the main thread.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact text "--" takes the placeholder path; any other text is
                        // parsed as a number.
                        if (data.equals("--")) {
                            tv_day_time.setText(data);
                            tv_day_bpm.setText(data);
                        } else {
                            double tempData = Double.parseDouble(data);
                            // Below 36 gives pian_di, 36 up to but not including 37 gives normal,
                            // 37 and above gives pian_gao; the raw value is compared before any
                            // unit change.
                            if (tempData < 36) {
                                view_temp_state.setText(getString(R.string.pian_di));
                            } else if (tempData < 37) {
                                view_temp_state.setText(getString(R.string.normal));
                            } else {
                                view_temp_state.setText(getString(R.string.pian_gao));
                            }
                            tv_day_bpm.setText(String.format("%.1f",tempData));
                            // Standard 0 keeps the raw value under ℃; any other value replaces it
                            // with UnitTools.sheshiToHuaShi's result shown under ℉.
                            int standard = App.getInstance().getUnitSetting().getTemperatureStandard();
                            if (standard == 0){
                                tv_temp_unit.setText("℃");
                            }else {
                                tv_temp_unit.setText("℉");
                                float huashi = Float.parseFloat(UnitTools.sheshiToHuaShi(tempData));
                                tv_day_bpm.setText(String.format("%.1f",huashi));
                            }

                            // The index is used only if it falls inside the stored list; otherwise
                            // the time text keeps whatever it showed before.
                            if (datas != null && index <= datas.size() - 1) {
                                long time = datas.get(index).getTime();
                                if (time > 0) {
                                    // Stored time is in seconds and is multiplied by 1000 for
                                    // milliseconds, so 60 becomes 60000 before formatting with
                                    // YYYY_MM_DD_2; a time of 0 or less is skipped and the old
                                    // text stays.
                                    tv_day_time.setText(TimeUtils.milliseconds2String(time * 1000, TimeUtils.YYYY_MM_DD_2));
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    public void setDefault(float bmp) {
        // Calls made before the views are bound do nothing.
        if (tv_day_time == null) return;
        tv_day_time.setText("-");
        // 0 shows "-" under either unit setting.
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

    public void initLineChart(List<ChartDataBean> datas, int month, int days) {
        // The list is kept even if the chart is not built yet, and it replaces any earlier list
        // for later touch lookups.
        this.datas = datas;
        if (lineChart != null) {
            lineChart.refreshTempMonthEcharts(datas, month, days);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The chart is released through SystemUtils.releaseWebView after the base class teardown.
        SystemUtils.releaseWebView(lineChart);
    }
}
