/*
 * Builds each row of the sport history list from one HisSportBean whose inner list holds timed
 * samples with cumulative step totals. The first sample's timestamp gives the start time, and the
 * largest step total combined with the user's height gives the distance. The first and last
 * timestamps give the duration, from which a pace per km or per mile is derived. The unit comes
 * from the app's unit setting: distance standard 0 means kilometres and any other value means
 * miles.
 */
package com.smart.bing.adapter;

import android.content.Context;

import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.utils.UnitTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class HisSportAdapter extends BaseAdapter<HisSportBean> {

    /**
     * Created on first use and reused for every later row to pad hours, minutes, seconds and pace
     * parts to two digits.
     */
    private DecimalFormat format;

    public HisSportAdapter(Context context) {
        super(context, new ArrayList<>());
    }


    @Override
    public void bindData(BaseViewHolder holder, HisSportBean data, int position) {

        List<HisSportBean> dataList = data.getDataList();

        // With no samples nothing is written, so a recycled row keeps the values it showed before.
        if (!dataList.isEmpty()) {
            // Sample timestamps are in seconds, so they are multiplied by 1000 for the
            // millisecond-based formatter.
            String time = com.lm.library.utils.TimeUtils.milliseconds2String(dataList.get(0).getTimeLong() * 1000L, TimeUtils.YYYY_MM_DD_HH_MM_SS_1);

            holder.setText(R.id.item_time, time);

            int startStep = dataList.get(0).getAllStep();
            int endStep = dataList.get(dataList.size() - 1).getAllStep();

            // Distance uses the highest step total among the samples: totals 1200, 4800 and 4700
            // give 4800.
            int max = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getAllStep() > max) {
                    max = dataList.get(i).getAllStep();
                }
            }

            // distance in metres: steps * stride, stride estimated as 0.58 of body height (cm)
            double distance = max * Double.parseDouble(App.getInstance().getInfoBean().getHeight()) / 100 * 0.58;

            UnitSettingBean set = App.getInstance().getUnitSetting();

            if(set.getDistanceStandard() == 0 ) {
                holder.setText(R.id.item_km, new Formatter().format( "%.2f", distance / 1000).toString() + "km");
            }else{
                // Metres are first turned into km and then converted to miles by UnitTools.
                holder.setText(R.id.item_km, new Formatter().format( "%.2f", UnitTools.kmiToYingLi(distance / 1000)).toString() + "mile");
            }
            long time1 = 0, time2 = 0;
            if (dataList.size() > 0) {
                time1 = dataList.get(0).getTimeLong();
                time2 = dataList.get(dataList.size() - 1).getTimeLong();
            }
            // Duration in seconds from the first sample to the last; 3725 s is shown below as
            // 01:02:05, because 3725/3600 = 1, 125/60 = 2 and the remainder is 5.
            long totalTime = time2 - time1;

            if (format == null) {
                format = new DecimalFormat("00");
            }
            String hour = format.format(totalTime / 3600);
            String minute = format.format(totalTime % 3600 / 60);
            String second = format.format(totalTime % 60);

            double min = totalTime / 60.0;
            double speed = min;
            int speedMin = 0;
            double speedSecond = 0;
            if(set.getDistanceStandard() == 0 ) {
                // Minutes per km: 3725 s is 62.08 min over 9860 m, giving 6.30, which splits into
                // 6 minutes and 0.30*60 ≈ 17.8 seconds, printed as 06′18″ by the "00" formatter.
                speed = min / distance * 1000;
                speedMin = (int) speed;
                speedSecond = (speed-(double)speedMin)*60;
            }else{
                // The distance is already in miles here, so there is no factor of 1000 as in the
                // km branch.
                speed = min / UnitTools.kmiToYingLi(distance / 1000);
                speedMin = (int) speed;
                speedSecond = (speed-(double)speedMin)*60;
            }

            holder.setText(R.id.item_useTime, hour + ":" + minute + ":" + second);
            if(totalTime > 0) {
                // speed is overwritten here but speedMin and speedSecond keep the pace computed
                // above; this value only decides whether the pace is shown. It exceeds 0.01 when
                // the average is over 0.1 m per second; the example gives 9860/10/3725 ≈ 0.26, so
                // the pace appears. With zero distance the earlier pace is infinite or NaN, and
                // this check shows dashes instead.
                speed = distance/10/totalTime;
                if(speed > 0.01) {
                    String format1 = new Formatter(Locale.US).format("%.2f", speed).toString();
                    // Formatting with %.2f in Locale.US always gives a dot separator, which this
                    // split matches.
                    if (format1.split("\\.").length > 1) {
                        if (set.getDistanceStandard() == 0) {
                            holder.setText(R.id.item_speed, format.format(speedMin) + "′" + format.format(speedSecond) + "″/km");
                        } else {
                            holder.setText(R.id.item_speed, format.format(speedMin) + "′" + format.format(speedSecond) + "″/mile");
                        }
                    } else {
                        if(set.getDistanceStandard() == 0 ) {
                            holder.setText(R.id.item_speed, "--/km");
                        }else{
                            holder.setText(R.id.item_speed, "--/mile");
                        }
                    }
                }else{
                    if(set.getDistanceStandard() == 0 ) {
                        holder.setText(R.id.item_speed, "--/km");
                    }else{
                        holder.setText(R.id.item_speed, "--/mile");
                    }
                }
            }else{
                // A single sample or equal first and last timestamps give zero duration, so the
                // pace is shown as dashes.
                if(set.getDistanceStandard() == 0 ) {
                    holder.setText(R.id.item_speed, "--/km");
                }else{
                    holder.setText(R.id.item_speed, "--/mile");
                }
            }




        }
    }

    /**
     * Layout inflated by BaseAdapter for every row that bindData fills.
     */
    @Override
    public int getItemLayoutId() {
        return R.layout.item_his_sport;
    }
}
