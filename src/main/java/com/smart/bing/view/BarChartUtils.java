/*
 * Static helpers that configure and feed an MPAndroidChart BarChart. initChart sets touch, zoom,
 * legend and no-data behaviour, then sets up the axes through initLineChart, and setXAxis fixes
 * the x range and the visible window. notifyDataSetChanged installs a formatter that maps bar
 * indexes to date labels, then hands the entries to setChartData. setChartData either swaps the
 * values of the existing data set or builds the styled set on first use. NotShowNoDataText clears
 * the data, so the next setChartData call builds a new set.
 */
package com.smart.bing.view;

import android.graphics.Color;
import android.graphics.Matrix;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class BarChartUtils {

    /**
     * Dragging stays on while scaling, pinch zoom and double-tap zoom are off, so users can only
     * pan once setXAxis limits the visible range. The x animation runs for 1500 ms.
     */
    public static BarChart initChart(BarChart chart , boolean showXAxis , boolean showLeftY , boolean showRightY) {
        chart.setDrawGridBackground(false);
        //设置是否有外边框
        chart.setDrawBorders(false);
        //设置可以拖动
        chart.setDragEnabled(true);
        //设置是否可以缩放x轴、y轴,默认是true
        chart.setScaleEnabled(false);
        //设置是否可以触摸
        chart.setTouchEnabled(true);
        //设置动画效果
        chart.animateX(1500);
        //设置双击是否可以放大
        chart.setDoubleTapToZoomEnabled(false);
        //设置是否允许缩放
        chart.setPinchZoom(false);
        //隐藏右下角描述
        Description des = chart.getDescription();
        des.setEnabled(false);
        chart.setDescription(des);

        //关闭拖拽后的惯性滑动
        chart.setDragDecelerationEnabled(false);
        chart.setDragDecelerationFrictionCoef(1f);
        //不绘制柱状阴影
        chart.setDrawBarShadow(false);

        //不显示图例
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(false);

        //没有数据文字显示处理
        chart.setNoDataTextColor(Color.parseColor("#999999"));
        chart.setNoDataText("\u4f60\u8fd8\u6ca1\u6709\u8bb0\u5f55\u6570\u636e") ;

        initLineChart(chart , showXAxis , showLeftY , showRightY) ;

        chart.invalidate();
        return chart;
    }

    /**
     * 对图表进行设置
     * @param lineChart 图表
     */
    public static void initLineChart(BarChart lineChart , boolean showXAxis , boolean showLeftY , boolean showRightY) {

        setXAxisBasic(lineChart , showXAxis);

        setLeftYAxisBasic(lineChart , showLeftY);

        setRightYAxisBasic(lineChart  , showRightY);

    }

    /********************************** X轴相关 **********************************/
    /**
     * 设置图表的X轴
     * @param lineChart
     */
    public static void setXAxisBasic(BarChart lineChart , boolean showXAxis){

        //获取X轴
        XAxis xAxis = lineChart.getXAxis();
        //是否显示X轴
        xAxis.setEnabled(showXAxis);
        //绘制轴线
        xAxis.setDrawAxisLine(true);
        //绘制网格线
        xAxis.setDrawGridLines(false);
        //线网格颜色
        xAxis.setGridColor(Color.GRAY);
        //设置x轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //字体大小
        xAxis.setTextSize(10f);
        //字体颜色
        xAxis.setTextColor(Color.parseColor("#999999"));
        //设置在边缘的时候要不要避免打截
        xAxis.setAvoidFirstLastClipping(true);

        xAxis.enableGridDashedLine(0 , 10 , 0);

    }

    /********************************** y左轴相关 **********************************/
    /**
     * 左Y轴不显示
     * @param lineChart
     */
    public static void setLeftYAxisBasic(BarChart lineChart , boolean isShow){

        //获取左Y轴
        YAxis leftYAxis = lineChart.getAxisLeft() ;

        leftYAxis.setEnabled(false);
    }

    /**
     * //y右轴不显示
     * @param lineChart
     */
    public static void setRightYAxisBasic(BarChart lineChart , boolean isShow){

        //获取右Y轴
        YAxis rightYAxis = lineChart.getAxisRight() ;
        rightYAxis.setEnabled(false);

    }

    /**
     * Resets any scale and viewport translation left from earlier data before applying the new
     * limits, so the window starts unzoomed. The label count is forced across 0..axisMax,
     * granularity 1 keeps labels on whole indexes, and XRange caps how many x units are visible at
     * once. For example, axisMax 30 with XRange 7 shows seven units, and the rest is reached by
     * dragging.
     */
    public static void setXAxis(BarChart chartStep , int labels, float axisMax, int XRange) {

        //重置缩放
        chartStep.setScaleMinima(1f, 1f);
        //重置视口矩阵
        chartStep.getViewPortHandler().refresh(new Matrix(), chartStep, true);

        XAxis xAxis2 = chartStep.getXAxis();
        xAxis2.setLabelCount(labels,true);
        xAxis2.setAxisMinimum(0f);
        xAxis2.setAxisMaximum(axisMax);
        xAxis2.setGranularity(1f);
        xAxis2.setCenterAxisLabels(false);
        chartStep.setVisibleXRangeMaximum(XRange);
        chartStep.setScaleEnabled(false);
        chartStep.setDoubleTapToZoomEnabled(false);
        // x轴移动到某个位置
        chartStep.moveViewToX(-1);

    }

    /**
     * The formatter keeps a reference to datelist rather than a copy, so later changes to that
     * list appear on the next redraw.
     */
    public static void notifyDataSetChanged(BarChart chartStep , List<BarEntry> yValue ,final List<String> datelist) {

        // 自定义x轴显示值
        ValueFormatter formatter2 = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The negative check is needed because the cast truncates toward zero: a value of
                // -0.5 would give index 0 and repeat the first date. A value of 2.7 gives index 2
                // and the label datelist.get(2), while indexes at or past the list size get an
                // empty label.
                if(value < 0){
                    return "" ;
                }
                int index = (int) value ;
                if(index >= datelist.size()){
                    return "" ;
                }
                return datelist.get(index);
            }
        };

         // 给x轴赋值
        chartStep.getXAxis().setValueFormatter(formatter2);

        //重新绘制
        chartStep.invalidate();

        //执行
        setChartData(chartStep , yValue);
    }


    public static void setChartData(BarChart chartStep, List<BarEntry> yValue) {
        // An existing data set keeps its colours and formatter; only its entries are replaced, and
        // the chart recomputes its ranges. This assumes data set 0 is a BarDataSet, as the else
        // branch creates.
        if (chartStep.getData() != null && chartStep.getData().getDataSetCount() > 0) {
            // 更新数据
            ((BarDataSet) chartStep.getData().getDataSetByIndex(0)).setValues(yValue);
            chartStep.getData().notifyDataChanged();
            chartStep.notifyDataSetChanged();
        } else {

            BarDataSet set1;
            // The empty label never shows because initChart disables the legend.
            set1 = new BarDataSet(yValue, "");
            set1.setColors(new int[]{Color.parseColor("#FFCC33")});
            // 顶部值显示
            set1.setDrawValues(true);
            set1.setValueTextColor(Color.RED);
            // 设置顶部文字size
            set1.setValueTextSize(10f);
            // 关闭高亮显示
            set1.setHighlightEnabled(false);
            set1.setHighLightColor(Color.RED);

            // 顶部数值格式
            DecimalFormat mFormat = new DecimalFormat("###,###,##0");
            // The pattern groups digits by threes and has no fraction digits, so a bar value of
            // 12345.6 is drawn as 12,346.
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return mFormat.format(value);
                }

            });
            // 赋值 传入数据
            BarData charthRateData = new BarData(set1);

            // Bar width is in x-axis units, so each bar fills half the gap between neighbouring
            // indexes. setFitBars pads the x range by half a bar so the first and last bars aren't
            // cut off.
            charthRateData.setBarWidth(0.5f);

            chartStep.setFitBars(true);

            chartStep.setData(charthRateData);

            //刷新表格
            chartStep.invalidate();

        }
    }

    /**
     * 清空图表并显示无数据提示
     */
    public static void NotShowNoDataText(final Chart lineChart){

        // clear() drops the data and notifyDataSetChanged recomputes with none, so the chart falls
        // back to the no-data text set below, in the same grey that initChart uses.
        lineChart.clear();
        lineChart.notifyDataSetChanged();

        lineChart.setNoDataTextColor(Color.parseColor("#999999"));
        lineChart.setNoDataText("\u4f60\u8fd8\u6ca1\u6709\u8bb0\u5f55\u6570\u636e") ;

        lineChart.invalidate();
    }


}
