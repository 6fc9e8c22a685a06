/*
 * Shows one month of daily menstrual and temperature items: a header with the month's first and
 * last dates and weekdays, a chart, the tapped or first day's temperature, and the predicted next
 * start and ovulation dates. currentTime is the shared date cursor. The previous and next buttons
 * and the bottom calendar dialog move it, and each move calls monthHeartData. monthHeartData works
 * out the month's bounds, sets month and days, clears the list and asks the presenter to load that
 * range. loadMenstrual parses the returned JSON, keeps only days up to today, fills the labels and
 * redraws the chart. onResume reloads the current month each time the screen returns to the
 * foreground.
 */
package com.smart.bing.activity.menstrualcycle;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.MenstrualBean;
import com.smart.bing.bean.MenstrualItem;
import com.smart.bing.model.MenstrualModel;
import com.smart.bing.presenter.MenstrualDetailPresenter;
import com.smart.bing.utils.IDateUtils;
import com.smart.bing.view.BottomCalendarDialog;
import com.smart.bing.view.EchartView;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 月经详情
 */
@RequiresPresenter(MenstrualDetailPresenter.class)
public class MenstrualDetailActivity extends BaseActivity<MenstrualDetailPresenter> {
    /**
     * Items currently charted. A chart touch index is used directly as an index into this list.
     * monthHeartData clears it and loadMenstrual replaces it.
     */
    private List<MenstrualItem> menstrualBeans = new ArrayList<>();
    ImageView iv_date, iv_back;
    TextView tv_day_time, tv_day_day, tv_average_heart, tv_nextStart, tv_ovulationDate;
    /**
     * Number of days in the displayed month, set by monthHeartData and passed to the chart.
     */
    int days = 30;
    /**
     * Displayed month, 1-based, passed to the chart together with days.
     */
    int month = 1;
    View temp_layout, view_menstrual_record, view_menstrual_setting;
    boolean isInit = false;
    EchartView line_chatMonth;
    /**
     * Date cursor in TimeUtils.YYYY_MM_DD_2 format. Only its year and month matter to
     * monthHeartData.
     */
    String currentTime;
    TextView view_tips_state, view_state;
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.view_LastDay) {
                //上一月
                // Steps back to the first day of the previous month.
                currentTime = stepMonth(currentTime, -1);
                monthHeartData(currentTime);
            } else if (v.getId() == R.id.view_NextDay) {
                //下一月
                // Steps forward to the first day of the next month.
                currentTime = stepMonth(currentTime, 1);
                monthHeartData(currentTime);
            } else if (v.getId() == R.id.iv_back) {
                //返回
                IntentUtils.finish(MenstrualDetailActivity.this);
            } else if (v.getId() == R.id.iv_date) {
                //日期
                BottomCalendarDialog dialog = new BottomCalendarDialog(MenstrualDetailActivity.this, BottomCalendarDialog.DataType.HEART);
                dialog.show();
                dialog.setOnTimerSelectedListener(new BottomCalendarDialog.TimerSelectedListener() {
                    @Override
                    public void selectedTimer(String timer) {
                        // The dialog's string becomes the cursor. monthHeartData parses it with
                        // YYYY_MM_DD_2, so it must be in that format.
                        currentTime = timer;
                        monthHeartData(currentTime);
                    }
                });
            }
        }
    };
    int DATE_TYPE = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_menstrual_detail2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        iv_date = findViewById(R.id.iv_date);
        iv_back = findViewById(R.id.iv_back);
        tv_average_heart = findViewById(R.id.tv_average_heart);
        view_menstrual_record = findViewById(R.id.view_menstrual_record);
        view_menstrual_setting = findViewById(R.id.view_menstrual_setting);
        line_chatMonth = findViewById(R.id.line_chatMonth);
        tv_day_time = findViewById(R.id.tv_day_time);
        view_tips_state = findViewById(R.id.view_tips_state);
        view_state = findViewById(R.id.view_state);
        temp_layout = findViewById(R.id.temp_layout);
        tv_day_day = findViewById(R.id.tv_day_day);
        tv_nextStart = findViewById(R.id.tv_nextStart);
        tv_ovulationDate = findViewById(R.id.tv_ovulationDate);
        initFragment();

        findViewById(R.id.view_LastDay).setOnClickListener(listener);
        findViewById(R.id.view_NextDay).setOnClickListener(listener);
        findViewById(R.id.iv_back).setOnClickListener(listener);
        findViewById(R.id.iv_date).setOnClickListener(listener);

        view_tips_state.setText(getString(R.string.temp_day));
        DATE_TYPE = 2;

        // Opens the settings screen. onResume reloads the month when the user comes back.
        view_menstrual_setting.setOnClickListener(view -> MenstrualCycleSettingActivity.show(this));

        view_menstrual_record.setOnClickListener(view -> {
            // Fetches the record list on every tap in order to route the user: an empty list opens
            // CompleteInformationActivity to enter a first record, and any records open the record
            // list.
            MenstrualModel.selectRingMenstrualList().subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String data) {
                    // Appends the raw response, prefixed with a label, to serviceDatas.txt in
                    // internal storage through ImageSaverUtil.
                    ImageSaverUtil.saveImageToInternalStorage(App.getInstance(), "selectRingMenstrualList:" + data, "LM", "serviceDatas.txt", true);
                    Type type = new TypeToken<List<MenstrualBean>>() {
                    }.getType();
                    // This local list shadows the field, so the charted data is not touched.
                    List<MenstrualBean> menstrualBeans = App.getInstance().getGson().fromJson(data, type);
                    if (menstrualBeans.isEmpty()) {
                        CompleteInformationActivity.show(MenstrualDetailActivity.this);
                    } else {
                        MenstrualRecordActivity.show(MenstrualDetailActivity.this);
                    }
                }

                @Override
                public void onFail(int statusCode, String message) {
                    super.onFail(statusCode, message);
                }
            });
        });
    }

    private void initFragment() {
        // The cursor starts on today, so the first load shows the current month.
        currentTime = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        line_chatMonth.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String xData, String yData) {
                // Posting to a view runs the label update on the main thread.
                tv_average_heart.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores indexes past the end of the list. This happens, for example,
                        // when a touch arrives after monthHeartData cleared the list and before
                        // loadMenstrual refilled it.
                        if (null == menstrualBeans || index > menstrualBeans.size() - 1) return;
                        String dayDate = menstrualBeans.get(index).getDayDate();
                        tv_day_time.setText(dayDate);
                        double temperature = menstrualBeans.get(index).getTemperature();
                        // A temperature of zero or below counts as no reading and shows "--".
                        if (temperature > 0) {
                            tv_average_heart.setText(String.format("%.2f", temperature) + "℃");
                        } else {
                            tv_average_heart.setText("--");
                        }
                    }
                });
            }
        });
    }


    /**
     * Pins the day to 1 before adding months, so the result is always the first of the target
     * month. For example, a cursor on day 31 moved back one month becomes day 1 of the previous
     * month.
     */
    private String stepMonth(String time, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, amount);
        return TimeUtils.date2String(cal.getTime(), TimeUtils.YYYY_MM_DD_2);
    }

    // 1.需要获取当前的月份，通过月份获取最大天数

    private void monthHeartData(String time) {
        String firstDate, lastDate;
        StringBuilder stringBuffer = new StringBuilder();
        Calendar cal = null;
        long beginTime, endTime;
        if (StringUtils.isEmpty(time)) {
            cal = Calendar.getInstance();
            //设置为当月第一天
            cal.set(Calendar.DAY_OF_MONTH, 1);
            //获取某月第一天
            Date firstDayOfMonth = cal.getTime();
            //设置日历中月份的最大天数
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //获取某月最后一天
            Date lastDayOfMonth = cal.getTime();

            firstDate = TimeUtils.date2String(firstDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            lastDate = TimeUtils.date2String(lastDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            stringBuffer.append(firstDate);
            // The header reads "first，weekday - last，weekday".
            stringBuffer.append("，" + TimeUtils.getDayOfWeek(firstDate));
            stringBuffer.append(" - ");
            stringBuffer.append(lastDate);
            stringBuffer.append("，" + TimeUtils.getDayOfWeek(lastDate));

            // Calendar.MONTH is zero-based, so 1 is added. A MONTH value of 1 becomes month 2, and
            // TimeUtils.getDay gets that 1-based month.
            days = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            month = cal.get(Calendar.MONTH) + 1;

            // The range is passed as epoch milliseconds parsed from the first and last date
            // strings.
            beginTime = TimeUtils.string2Milliseconds(firstDate, TimeUtils.YYYY_MM_DD_2);
            endTime = TimeUtils.string2Milliseconds(lastDate, TimeUtils.YYYY_MM_DD_2);
        } else {
            cal = Calendar.getInstance();
            cal.setTime(TimeUtils.string2Date(time, TimeUtils.YYYY_MM_DD_2));
            //设置为当月第一天
            cal.set(Calendar.DAY_OF_MONTH, 1);
            //获取某月第一天
            Date firstDayOfMonth = cal.getTime();
            //设置日历中月份的最大天数
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            //获取某月最后一天
            Date lastDayOfMonth = cal.getTime();

            firstDate = TimeUtils.date2String(firstDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            lastDate = TimeUtils.date2String(lastDayOfMonth, TimeUtils.YYYY_MM_DD_2);
            stringBuffer.append(firstDate);
            stringBuffer.append("，" + TimeUtils.getDayOfWeek(firstDate));
            stringBuffer.append(" - ");
            stringBuffer.append(lastDate);
            stringBuffer.append("，" + TimeUtils.getDayOfWeek(lastDate));

            days = TimeUtils.getDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            month = cal.get(Calendar.MONTH) + 1;

            beginTime = TimeUtils.string2Milliseconds(firstDate, TimeUtils.YYYY_MM_DD_2);
            endTime = TimeUtils.string2Milliseconds(lastDate, TimeUtils.YYYY_MM_DD_2);
        }
        // Clearing before the request keeps chart touches from reading the previous month's items
        // while the new month loads.
        menstrualBeans.clear();
        tv_day_day.setText(stringBuffer.toString());
        getPresenter().loadMenstrual(beginTime, endTime);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (line_chatMonth != null) {
            // The reload waits for the chart's post and then a further 500 ms. It runs on every
            // resume, so changes made in the settings or record screens show up on return.
            line_chatMonth.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            monthHeartData(currentTime);
                        }
                    }, 500);


                }
            });
        }
    }

    public void setDefault(int average) {
        // An average of 0 is shown as "-" rather than as a number.
        if (average == 0) {
            tv_average_heart.setText("-");
        } else {
            tv_average_heart.setText(String.valueOf(average));
        }
    }

    public void loadMenstrual(String data) {
        Type type = new TypeToken<List<MenstrualItem>>() {
        }.getType();
        // Each item's dayDate must be in yyyy-MM-dd format, or LocalDate.parse throws.
        List<MenstrualItem> menstrualBeansTemp = App.getInstance().getGson().fromJson(data, type);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        menstrualBeans = menstrualBeansTemp.stream().filter(menstrualSDO -> {
            LocalDate parse = LocalDate.parse(menstrualSDO.getDayDate(), formatter);
            // isBefore(tomorrow) keeps today and earlier days only. Predicted future days are
            // dropped from the list and the chart.
            return parse.isBefore(LocalDate.now().plusDays(1));
        }).collect(Collectors.toList());

        if (!menstrualBeans.isEmpty()) {
            // The first kept item supplies the initial day, the temperature and both predicted
            // dates.
            MenstrualItem menstrualItem = menstrualBeans.get(0);
            String dayDate = menstrualBeans.get(0).getDayDate();
            tv_day_time.setText(dayDate);
            double temperature = menstrualBeans.get(0).getTemperature();
            // Unlike the touch path, a missing reading shows here as "--℃".
            tv_average_heart.setText((temperature > 0 ? String.format("%.2f", temperature) : "--") + "℃");
            //下次月经开始日期
            tv_nextStart.setText(getRsString(R.string.predict_start_date_next_menstrual) + ":    " + menstrualItem.getNextStart());
            //下次排卵日期
            tv_ovulationDate.setText(getRsString(R.string.predicting_next_ovulation) + ":    " + menstrualItem.getOvulationDate());
        }
        // The chart is redrawn even when the filtered list is empty, which clears the previous
        // month's plot.
        line_chatMonth.refreshMenstrualMonthEcharts(menstrualBeans, month, days);
    }
}
