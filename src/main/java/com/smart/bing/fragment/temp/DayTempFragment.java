/*
 * Fragment that shows a daily chart in an EchartView plus a readout of one point: value, time, a
 * state label and a ℃ or ℉ unit. finishCreateView binds the views and registers a touch listener
 * that fills the readout from each touched point. setDefault fills the readout from a single
 * value, and initLineChart passes a list to the chart. Both public methods do nothing until
 * finishCreateView has run, because each first checks a view for null.
 */
package com.smart.bing.fragment.temp;

import android.os.Bundle;
import android.text.TextUtils;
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

public class DayTempFragment extends RxBaseLazyFragment {
    TextView tv_day_bpm;
    EchartView lineChart;
    TextView view_temp_state;
    TextView tv_day_time;
    TextView tv_temp_unit;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_temp;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tv_day_bpm = (TextView) parentView.findViewById(R.id_2.tv_day_bpm);
        lineChart = (EchartView) parentView.findViewById(R.id_2.line_chat);
        view_temp_state = (TextView) parentView.findViewById(R.id_2.view_temp_state);
        tv_day_time = (TextView) parentView.findViewById(R.id_2.tv_day_time);
        tv_temp_unit = (TextView) parentView.findViewById(R.id_2.tv_temp_unit);
        lineChart.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, String data) {
                // The UI update is posted to the view's queue so it runs on the main thread, using
                // the callback's captured arguments.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty or "--" data copies that same text into both time and value and
                        // leaves the state label and unit showing whatever they showed before.
                        if (!TextUtils.isEmpty(data) && !data.equals("--")) {
                            double tempData = Double.parseDouble(data);
                            // Thresholds compare the raw value before any unit change: 35.9 gives
                            // pian_di, 36.5 gives normal, 37.0 gives pian_gao.
                            if (tempData < 36) {
                                view_temp_state.setText(getString(R.string.pian_di));
                            } else if (tempData < 37) {
                                view_temp_state.setText(getString(R.string.normal));
                            } else {
                                view_temp_state.setText(getString(R.string.pian_gao));
                            }
                            tv_day_time.setText(IDateUtils.getHourDate(time,0));
                            tv_day_bpm.setText(String.format("%.1f",tempData));
                            // Standard 0 keeps the raw value; any other standard overwrites the
                            // text just set with UnitTools.sheshiToHuaShi's result, which must
                            // parse as a float.
                            int standard = App.getInstance().getUnitSetting().getTemperatureStandard();
                            if (standard == 0){
                                tv_temp_unit.setText("℃");
                            }else {
                                tv_temp_unit.setText("℉");
                                float huashi = Float.parseFloat(UnitTools.sheshiToHuaShi(tempData));
                                tv_day_bpm.setText(String.format("%.1f",huashi));
                            }
                        } else {
                            tv_day_time.setText(data);
                            tv_day_bpm.setText(data);
                        }
                    }
                });
            }
        });


    }
    public void setDefault(float bmp) {
        // Before finishCreateView the views are unset, so a call made then is silently ignored.
        if (tv_day_time==null) return;
        tv_day_time.setText("-");
        // A value of exactly 0 is shown as "-" under either unit setting.
        if (bmp==0){
            tv_day_bpm.setText("-");
        }else {
            tv_day_bpm.setText(String.format("%.1f",bmp));
        }
        int standard = App.getInstance().getUnitSetting().getTemperatureStandard();
        if (standard == 0){
            tv_temp_unit.setText("℃");
        }else{
            tv_temp_unit.setText("℉");
            if (bmp!=0){
                float huashi = Float.parseFloat(UnitTools.sheshiToHuaShi(bmp));
                tv_day_bpm.setText(String.format("%.1f",huashi));
            }
        }
    }

    /**
     * No copy of the list is kept, so data passed before the view is built never reaches the
     * chart.
     */
    public void initLineChart(List<ChartDataBean> heartEntries) {
        if (lineChart != null) {
            lineChart.refreshTempDayEcharts(heartEntries);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The chart is handed to SystemUtils.releaseWebView after the base class teardown.
        SystemUtils.releaseWebView(lineChart);
    }

}
