/*
 * Shows the details of one past workout, passed in the intent extra EXTRA_DATA as a HisSportBean
 * whose getDataList holds the samples. initViews first computes the average, lowest and highest
 * heart rate, the largest step total and a pace from the samples. A task posted 500 ms later then
 * drops samples without a heart reading from that same list and hands it to the EchartView.
 * Touching the chart replaces the average in tv_day_bpm with the touched value.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.view.EchartView;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SportHisInfoActivity extends BaseActivity{
    EchartView line_chat;
    private TextView tv_day_time,tv_day_bpm, tv_low_heart, tv_high_heart,sport_speed_value;
    private DecimalFormat decimalFormat;
    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_his_info;
    }

    boolean isInit = false;
    @Override
    public void initViews(Bundle savedInstanceState) {
        line_chat = (EchartView) findViewById(R.id.line_chat);
        tv_day_time = (TextView) findViewById(R.id.tv_day_time);
        tv_day_bpm = (TextView) findViewById(R.id.tv_day_bpm);
        tv_low_heart = (TextView) findViewById(R.id.tv_low_heart);
        tv_high_heart = (TextView) findViewById(R.id.tv_high_heart);
        sport_speed_value = (TextView) findViewById(R.id.sport_speed_value);

        Intent intent = getIntent();
        // The extra must be present and hold a HisSportBean with a non-null list, because both are
        // used directly.
        HisSportBean hisSportData = (HisSportBean) intent.getSerializableExtra("EXTRA_DATA");
        List<HisSportBean> itemData = hisSportData.getDataList();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.finish(SportHisInfoActivity.this);
            }
        });
        line_chat.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String time, final String str) {
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_day_bpm.setText(str);
                    }
                });
            }
        });
        line_chat.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes samples whose heart value is zero or below, in place; i-- re-checks the
                // index after the shift, so [70, 0, 0, 90] becomes [70, 90].
                for (int i=0;i<itemData.size();i++){
                    if (itemData.get(i).getHeart()<=0){
                        itemData.remove(i);
                        i--;
                    }
                }
                line_chat.refreshSportHis(itemData);
            }
        }, 500);

        int allHeart = 0;
        int heartCount = 0;
        int maxHeart = 0;
        int minHeart = 0;
        int allstep = 0;
        // This loop runs before the delayed filter above, so it sees every sample. allstep keeps
        // the largest getAllStep value rather than a sum. minHeart and maxHeart use 0 as "not set
        // yet" and are seeded by the first positive reading.
        for (int i = 0; i < itemData.size(); i++) {
            if (itemData.get(i).getAllStep()>allstep){
                allstep = itemData.get(i).getAllStep();
            }
            int heart = itemData.get(i).getHeart();
            if (heart>0){
                allHeart += heart;
                heartCount++;
                if (minHeart == 0){
                    minHeart = heart;
                }
                if (maxHeart == 0){
                    maxHeart = heart ;
                }
                if (heart<minHeart){
                    minHeart = heart;
                }
                if (heart>maxHeart){
                    maxHeart = heart;
                }

            }
        }
        // Zero readings are left out of both the sum and the count. For example, samples 80, 0 and
        // 100 give 180 / 2 = 90. A list with no readings shows "-".
        int aHeart = heartCount > 0 ? allHeart / heartCount : 0;
        if (aHeart==0){
            tv_day_bpm.setText("-");
        }else {
            tv_day_bpm.setText(String.valueOf(aHeart));
        }

        // A bound of 0 means no positive reading was found. The date is set only in the other
        // branch, from the first sample, which may itself have no heart reading.
        if (maxHeart==0||minHeart==0){
            tv_low_heart.setText("-");
            tv_high_heart.setText("-");
        }else {
            String date = DateUtils.longToString(itemData.get(0).getTimeLong() * 1000L, "yyyy-MM-dd");
            tv_day_time.setText(date);
            tv_low_heart.setText(String.valueOf(minHeart));
            tv_high_heart.setText(String.valueOf(maxHeart));
        }

        // The arithmetic stays integer until the 0.58 factor, so allstep times height is divided
        // by 100 with truncation. For 1000 steps and height "170": 170000 / 100 = 1700, times 0.58
        // gives 986.0.
        double space = (allstep* Integer.parseInt(App.getInstance().getInfoBean().getHeight())/100)*0.58;
        long alltime = 0;
        if (itemData.size()>0){
            alltime = itemData.get(itemData.size()-1).getTimeLong()-itemData.get(0).getTimeLong();
        }
        double v = (double) alltime / (double) (60 );
        if (decimalFormat == null){
            decimalFormat = new DecimalFormat("00");
        }
        // Minutes v per space, scaled by 1000 and split into whole minutes and seconds. For 600 s
        // and space 986: v = 10, min ≈ 10.142, min_ = 10, sce ≈ 8.5, shown as 10′09″/km after the
        // "00" format rounds.
        double min = v / space * 1000;
        int min_ = (int) min;
        double sce = (min - min_) * 60;

        if (alltime>0){
            // v1 decides whether pace is shown. With no elapsed time, or when space/10/alltime is
            // 0.01 or less (for instance with zero steps), the text is --km. For 986 over 600 s,
            // v1 ≈ 0.164.
            double v1 = space / 10 / (double)alltime;
            if (v1>0.01){
                Formatter formatter = new Formatter(Locale.US);
                String format = formatter.format("%.2f", v1).toString();
                String[] split = format.split("\\.");
                if (split.length>1){
                    sport_speed_value.setText(split[0]+"′"+split[1]+"″");
                    sport_speed_value.setText(decimalFormat.format(min_)+"′"+decimalFormat.format(sce)+"″/km");
                }else {
                    sport_speed_value.setText("--km");
                }
            }else {
                sport_speed_value.setText("--km");
            }
        }else {
            sport_speed_value.setText("--km");
        }
    }
}
