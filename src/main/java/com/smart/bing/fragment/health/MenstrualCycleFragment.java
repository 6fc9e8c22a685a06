/*
 * Shows a card with the average body temperature from this week's cycle entries and a chart of
 * those entries, and opens the cycle detail screen when tapped. After the view is inflated,
 * initView binds the widgets, sizes the card and calls loadMenstrual. loadMenstrual asks
 * MenstrualModel for the week's range, drops entries dated after today and passes the rest to
 * setMenstrual. setMenstrual fills the temperature text, the chart and the unit label, converting
 * the shown value when the unit setting is not 0.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.activity.menstrualcycle.MenstrualDetailActivity;
import com.smart.bing.application.App;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.bean.MenstrualItem;
import com.smart.bing.model.MenstrualModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.EchartView;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class MenstrualCycleFragment extends RxBaseLazyFragment {

    private LinearLayout lineHeart;
    private EchartView lineChat;
    private TextView tv_heart_value,tvTempUnit;
    private List<ChartDataBean> heartData;
    public View parentView;
    private long familyUserId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_menstrual_cycle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up every widget through parentView, so it only works after this has run.
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        LinearLayout llTouch = parentView.findViewById(R.id.ll_linear_touch);
        lineHeart = (LinearLayout) parentView.findViewById(R.id.line_heart);
        lineChat = (EchartView) parentView.findViewById(R.id.line_chat);
        tv_heart_value = (TextView) parentView.findViewById(R.id.tv_heart_value);
        tvTempUnit = (TextView) parentView.findViewById(R.id.tv_temp_unit);
        // Both the whole card and the inner touch area open the detail screen, so a tap anywhere
        // on the card navigates.
        parentView.setOnClickListener(view -> clickToDetail());
        llTouch.setOnClickListener(view -> clickToDetail());

        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = lineHeart.getLayoutParams();
        // The card is made square at half the screen width minus 20 dp; for example, on a 1080 px
        // wide screen where 20 dp is 60 px, each side is 540 - 60 = 480 px.
        layoutParams.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        layoutParams.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        lineHeart.setLayoutParams(layoutParams);

        // Data is requested here, as soon as the view is built, since lazyLoad does nothing.
        loadMenstrual();
    }

    @Override
    protected void lazyLoad() {
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void clickToDetail() {
        IntentUtils.startActivity(getSupportActivity(), MenstrualDetailActivity.class);
    }

    public void loadMenstrual() {
        String curDate = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        List<String> dates = TimeUtils.getThisWeekDays(curDate);
        // The first and last dates of the week list bound the request; both are parsed with the
        // same pattern and turned into milliseconds for MenstrualModel.
        String dateFrom = dates.get(0);
        String dateEnd = dates.get(dates.size()-1);
        long timeFrom = TimeUtils.string2Milliseconds(dateFrom, TimeUtils.YYYY_MM_DD_2);
        long timeEnd = TimeUtils.string2Milliseconds(dateEnd, TimeUtils.YYYY_MM_DD_2);

        MenstrualModel.loadMenstrual(timeFrom, timeEnd).subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onSuccess(String json) {
                Type type = new TypeToken<List<MenstrualItem>>(){}.getType();
                // The response body is read as a JSON array of MenstrualItem using the app's
                // shared Gson instance.
                List<MenstrualItem> menstruals = App.getInstance().getGson().fromJson(json, type);
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

                // keep only entries up to and including today
                List<MenstrualItem> collect1 = menstruals.stream().filter((value) -> {
                    LocalDate dayDate = LocalDate.parse(value.getDayDate(), formatter);
                    // Comparing against tomorrow with isBefore keeps today itself; LocalDate.parse
                    // throws if a dayDate is not in yyyy-MM-dd form.
                    LocalDate tomorrow = LocalDate.now().plusDays(1);
                    return dayDate.isBefore(tomorrow);
                }).collect(Collectors.toList());

                Logger.show("loadMenstrual", json);
                setMenstrual(collect1);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
            }
        });
    }

    public void setMenstrual(List<MenstrualItem> menstruals){
        // Entries with a temperature of 0 or below are left out of the mean, and orElse(0) gives 0
        // when none remain; e.g. 36.5, 0 and 36.7 average to 36.6 and show as 36.60.
        Double curTemp = menstruals.stream().filter(item -> item.getTemperature() > 0).mapToDouble(MenstrualItem::getTemperature).average().orElse(0);
        String curTempStr = String.format("%.2f", curTemp);
        tv_heart_value.setText(""+curTempStr); //平均温度

        // The chart still gets every filtered entry, including those without a temperature.
        lineChat.refreshMenstrualEcharts(menstruals);

        if (App.getInstance().getUnitSetting().getTemperatureStandard() == 0){
            tvTempUnit.setText("℃");
        }else {
            tvTempUnit.setText("℉");
            // In the other unit the Celsius mean is converted by UnitTools and re-parsed as a
            // double, so this text replaces the two-decimal value set above and no longer uses
            // that format.
            String tem = ""+Double.parseDouble(UnitTools.sheshiToHuaShi(curTemp));
            tv_heart_value.setText(""+tem);
        }
    }

}
