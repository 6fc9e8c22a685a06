/*
 * Displays one day's sleep. Raw history records are merged into typed time segments, drawn in an
 * EchartView, and summarised as a start and end clock time. Callers must let finishCreateView bind
 * the views first. They then call initSleepChat or initSleepChatGomore; each builds the segment
 * list, calls setSleepTime, switches between the chart and the no-sleep message, and refreshes the
 * chart. setSleepTime passes its times on to an optional DaySleepListener, and chart touches write
 * the touched segment's date and times into the header views.
 */
package com.smart.bing.fragment.sleep;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.bean.SleepChartBean;
import com.smart.bing.view.EchartView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaySleepFragment extends RxBaseLazyFragment {

    TextView tv_sleep_hour;
    TextView tv_sleep_min;
    TextView start_sleep_time;
    TextView end_sleep_time;


    TextView tv_day_time;

    EchartView sleepChatView;

    View main_scale;

    TextView tv_sleep_not;
    View in_sleep_layout;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_sleep;
    }

    @Override
    public void finishCreateView(Bundle state) {
        isRefreshAlways(true);
        tv_sleep_hour = parentView.findViewById(R.id_2.tv_sleep_hour);
        tv_sleep_min = parentView.findViewById(R.id_2.tv_sleep_min);
        start_sleep_time = parentView.findViewById(R.id_2.start_sleep_time);
        end_sleep_time = parentView.findViewById(R.id_2.end_sleep_time);

        tv_day_time = parentView.findViewById(R.id_2.tv_day_time);
        sleepChatView = parentView.findViewById(R.id_2.echarts_view);
        main_scale = parentView.findViewById(R.id_2.main_scale);
        tv_sleep_not = parentView.findViewById(R.id_2.tv_sleep_not);
        in_sleep_layout = parentView.findViewById(R.id_2.in_sleep_layout);
        // The date label starts at today's date until a chart touch or setTime replaces it.
        tv_day_time.setText(getCurrentDate());

        sleepChatView.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String startTime, String endTime) {
                // Posting through the view runs the text updates on the UI thread, whatever thread
                // delivers the touch.
                tv_sleep_hour.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assumes strings laid out as yyyy-MM-dd HH:mm. Characters 0–10 are the
                        // date plus the separating space, and 11–15 are the hour:minute part. A
                        // string shorter than 16 characters throws
                        // StringIndexOutOfBoundsException.
                        tv_day_time.setText(startTime.substring(0, 11));
                        tv_sleep_hour.setText(startTime.substring(11, 16));
                        tv_sleep_min.setText(endTime.substring(11, 16));
                    }
                });
            }
        });
    }


    @Override
    protected void lazyLoad() {

    }

    public void setTime(String time) {
        tv_day_time.setText(time);

    }

    /**
     * Formats today's date in the device's default time zone as yyyy-MM-dd.
     */
    public String getCurrentDate() {
        String localDate = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        return localDate;
    }

    /**
     * The views must already be bound. A zero in either argument means no sleep: all four text
     * views show "--" and the listener receives (0, 0). Otherwise startTime is read as epoch
     * seconds and endTime as epoch milliseconds, each is shown as hour:minute, and both raw values
     * go to the listener unchanged.
     */
    public void setSleepTime(long startTime, long endTime) {
        if (startTime == 0 || endTime == 0) {
            start_sleep_time.setText("--");
            end_sleep_time.setText("--");

            tv_sleep_hour.setText("--");
            tv_sleep_min.setText("--");



            if (daySleepListener != null) {
                daySleepListener.sleepTime(0,0);
            }



        } else {
            String time = TimeUtils.date2String(new Date(startTime * 1000), TimeUtils.HH_MM);
            start_sleep_time.setText(time);

            String time1 = TimeUtils.date2String(new Date(endTime), TimeUtils.HH_MM);
            end_sleep_time.setText(time1);


            if (daySleepListener != null) {
                daySleepListener.sleepTime(startTime,endTime);
            }
        }
    }

    /**
     * Optional receiver of the times from setSleepTime; while null, nobody is notified.
     */
    DaySleepListener daySleepListener;

    public interface DaySleepListener {
        void sleepTime(long sm, long em);
    }

    public void setDaySleepListener(DaySleepListener daySleepListener) {
        this.daySleepListener = daySleepListener;
    }


    /**
     * Builds chart segments from records in time order, with getTime in epoch seconds. Records
     * before the first one whose type is above 1 are skipped. Each type change ends the current
     * segment at the previous record and, if the gap is under 90 minutes, opens a new one there.
     * Example: records at 0 s type 2, 60 s type 2, 120 s type 3 and 180 s type 3 give type 2 from
     * 0 to 60 s and type 3 from 60 s to endTimeData.
     */
    public void initSleepChat(long showStartTime, long endTimeData, List<HistoryDataBean> historyDataBeanList) {
        List<SleepChartBean> entries = new ArrayList<>();
        //第一步 对 数据  按照时间片合并合并
        //缺失大于90分钟，就断开
        int k = 0;
        // sa is the type of the open segment, or 0 while none is open. k counts records seen, so
        // it equals i + 1 inside the loop. et is the end value later passed to setSleepTime.
        int sa = 0;
        long et = 0;

        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean historyDataBean = historyDataBeanList.get(i);
            String timeTag = DateUtils.longToString(historyDataBean.getTime() * 1000, "yyyy-MM-dd HH:mm");
            k++;
            // Captured before this record can add a segment, so the long-gap check below only
            // applies once a segment existed before this record.
            boolean hadSegment = !entries.isEmpty();
            if (sa == 0) {
                if (historyDataBean.getSleepType() > 1) {
                    et = historyDataBean.getTime();
                    SleepChartBean sleepChartBean = new SleepChartBean(historyDataBean.getSleepType(), timeTag, timeTag);
                    sa = historyDataBean.getSleepType();
                    entries.add(sleepChartBean);
                }
            } else if (sa != historyDataBean.getSleepType()) {
                // timeTag now holds the previous record's time, which both closes the old segment
                // and starts the new one, so adjacent segments share a boundary.
                timeTag = DateUtils.longToString(historyDataBeanList.get(i - 1).getTime() * 1000, "yyyy-MM-dd HH:mm");
                et = historyDataBean.getTime();
                entries.get(entries.size() - 1).setEndTime(timeTag);

                long td = historyDataBean.getTime() - historyDataBeanList.get(i - 1).getTime();
                sa = historyDataBean.getSleepType();

                // A gap under 5400 s continues the night with a new segment; otherwise sa still
                // switches to the new type but no segment is opened.
                if (td < 90 * 60) {
                    SleepChartBean sleepChartBean = new SleepChartBean(historyDataBean.getSleepType(), timeTag, timeTag);
                    entries.add(sleepChartBean);
                }
            }
            if (i > 0 && hadSegment) {
                // A gap over 90 minutes after a segment stops the scan. The last segment keeps its
                // end, takes the previous record's type, and all later records are ignored.
                if (historyDataBean.getTime() - historyDataBeanList.get(i - 1).getTime() > 90 * 60) {
                    String sts = DateUtils.longToString(DateUtils.stringToLong(entries.get(entries.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                    entries.get(entries.size() - 1).setEndTime(sts);
                    entries.get(entries.size() - 1).setSleepType(historyDataBeanList.get(i - 1).getSleepType());

                    et = DateUtils.stringToLong(entries.get(entries.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm");

                    break;
                }
            }
            if (entries.size() > 0) {
                // On the last record, the final segment's end and type are taken from that record.
                if (k == historyDataBeanList.size()) {
                    et = historyDataBean.getTime();
                    entries.get(entries.size() - 1).setEndTime(timeTag);
                    entries.get(entries.size() - 1).setSleepType(historyDataBean.getSleepType());
                    et = DateUtils.stringToLong(entries.get(entries.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm");

                    break;
                }
            }
        }
        // Whatever end the loop chose, the last segment is stretched to endTimeData, which is read
        // as epoch seconds.
        if (!entries.isEmpty()) {
            entries.get(entries.size() - 1).setEndTime(DateUtils.longToString(endTimeData * 1000, "yyyy-MM-dd HH:mm"));
        }
        setSleepTime(showStartTime, et);
        // A non-empty list shows the chart, summary and scale; an empty list hides them and shows
        // the no-sleep message instead.
        if (entries.size() > 0) {
            sleepChatView.setVisibility(View.VISIBLE);
            in_sleep_layout.setVisibility(View.VISIBLE);
            tv_sleep_not.setVisibility(View.GONE);
            main_scale.setVisibility(View.VISIBLE);
        } else {
            sleepChatView.setVisibility(View.INVISIBLE);
            in_sleep_layout.setVisibility(View.GONE);
            main_scale.setVisibility(View.INVISIBLE);
            tv_sleep_not.setText(getRsString(R.string.no_sleep_log));
            tv_sleep_not.setVisibility(View.VISIBLE);
        }

        // The chart is refreshed with the list even when it is empty.
        sleepChatView.refreshSleepDayEcharts(entries);
    }


    /**
     * Alternative segmentation for records in time order. A run continues only while each record
     * is exactly 60 s after the previous one and has the run's type; any other gap or a type
     * change closes the run. Every type, including 0 and 1, is kept, and the scan never stops
     * early. Example: 0 s, 60 s and 120 s of type 2 followed by 180 s of type 3 give type 2 from 0
     * to 120 s and type 3 from 180 to 180 s.
     */
    public void initSleepChatGomore(long showStartTime, long endTimeData, List<HistoryDataBean> historyDataBeanList) {
        List<SleepChartBean> entries = new ArrayList<>();
        //相邻记录间隔60秒且睡眠类型相同时合并为一段

        if (historyDataBeanList != null && !historyDataBeanList.isEmpty()) {
            int sleepType = historyDataBeanList.get(0).getSleepType();
            long startTime = historyDataBeanList.get(0).getTime();
            long endTime = historyDataBeanList.get(0).getTime();
            for (int i = 1; i < historyDataBeanList.size(); i++) {
                HistoryDataBean currentDataBean = historyDataBeanList.get(i);
                HistoryDataBean previousDataBean = historyDataBeanList.get(i - 1);

                // Exact equality is required, so a gap of 59 or 61 s splits the run even when the
                // type matches.
                boolean isConsecutive = currentDataBean.getTime() == previousDataBean.getTime() + 60;
                boolean isSameSleepType = currentDataBean.getSleepType() == sleepType;

                if (isConsecutive && isSameSleepType) {
                    endTime = currentDataBean.getTime();
                } else {
                    String start = com.lm.sdk.library.utils.DateUtils.longToString(startTime * 1000, "yyyy-MM-dd HH:mm:ss");
                    String end = com.lm.sdk.library.utils.DateUtils.longToString(endTime * 1000, "yyyy-MM-dd HH:mm:ss");

                    SleepChartBean sleepChartBean = new SleepChartBean(sleepType, start, end);
                    entries.add(sleepChartBean);

                    sleepType = currentDataBean.getSleepType();
                    startTime = currentDataBean.getTime();
                    endTime = currentDataBean.getTime();
                }
            }
            // Flushes the run still open when the loop ends; with a single record this is the only
            // segment, with equal start and end.
            String start = com.lm.sdk.library.utils.DateUtils.longToString(startTime * 1000, "yyyy-MM-dd HH:mm:ss");
            String end = com.lm.sdk.library.utils.DateUtils.longToString(endTime * 1000, "yyyy-MM-dd HH:mm:ss");

            SleepChartBean sleepChartBean = new SleepChartBean(sleepType, start, end);
            entries.add(sleepChartBean);
        }
        // endTimeData is multiplied to milliseconds here because setSleepTime reads its end
        // argument in that unit.
        setSleepTime(showStartTime, endTimeData * 1000);
        if (entries.size() > 0) {
            sleepChatView.setVisibility(View.VISIBLE);
            in_sleep_layout.setVisibility(View.VISIBLE);

            tv_sleep_not.setVisibility(View.GONE);
            main_scale.setVisibility(View.VISIBLE);
        } else {
            sleepChatView.setVisibility(View.INVISIBLE);
            in_sleep_layout.setVisibility(View.GONE);

            main_scale.setVisibility(View.INVISIBLE);
            tv_sleep_not.setText("暂无睡眠");

            tv_sleep_not.setVisibility(View.VISIBLE);
        }

        sleepChatView.refreshSleepDayEcharts(entries);

    }


    /**
     * Maps sleep type codes 1 to 4 to display labels; any other code keeps the default label.
     */
    String getName(int stateType) {
        String strName = "无效数据";

        switch (stateType) {
            case 1:
                strName = "清醒";
                break;
            case 2:
                strName = "浅睡";
                break;
            case 3:
                strName = "深睡";
                break;
            case 4:
                strName = "眼动期";
                break;
        }

        return strName;
    }


}
