/*
 * Turns time-ordered sleep history samples, with times in seconds, into chart segments. Each
 * segment has a sleep type and start and end strings at minute precision. getViewDatas starts at
 * the first sample whose type is above 1 and opens a new segment whenever the type changes. It
 * stops at the first gap over 90 minutes once a segment exists, or at the last sample. getTips
 * builds the summary text from a score band and from how late sleep began.
 */
package com.smart.bing.utils;

import android.app.Activity;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.bean.SleepChartBean;
import com.smart.bing.bean.SleepViewsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepDatasUtil {
    /**
     * An empty list, or one where no sample has a type above 1, yields no segments and an endTime
     * of 0.
     */
    public static SleepViewsData getViewDatas(List<HistoryDataBean> historyDataBeanList) {
        SleepViewsData result = new SleepViewsData();
        int sleepType = 0;
        List<SleepChartBean> beanList = new ArrayList<>();
        long endTime = 0;
        int dataNum = 0;
        // 5400 seconds, compared directly with sample times, which are in seconds because they are
        // multiplied by 1000 before formatting.
        long length = 90*60L;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bean = historyDataBeanList.get(i);
            String s = DateUtils.longToString(bean.getTime() * 1000L, "yyyy-MM-dd HH:mm");
            dataNum ++;
            // Until the first segment opens, samples of type 0 or 1 are skipped.
            if(sleepType == 0){
                if(bean.getSleepType() > 1){
                    sleepType = bean.getSleepType();
                    beanList.add(new SleepChartBean(sleepType, s,s));
                }
            }else{
                // On a type change, the open segment ends at the previous sample's time and the
                // new one starts at that same time. The new segment is added only if the step from
                // the previous sample is under 90 minutes.
                if(sleepType != bean.getSleepType()){
                    s = DateUtils.longToString(historyDataBeanList.get(i - 1).getTime() * 1000L, "yyyy-MM-dd HH:mm");
                    beanList.get(beanList.size() - 1).setEndTime(s);
                    long l3 = bean.getTime() - historyDataBeanList.get(i - 1).getTime();
                    sleepType =  bean.getSleepType();
                    if (l3 < length){
                        beanList.add(new SleepChartBean(sleepType, s,s));
                    }
                }
            }
            if(i > 0){
                long l = bean.getTime() - historyDataBeanList.get(i - 1).getTime();
                if (l > length && beanList.size() > 0){
                    // Applies only once a segment exists; a long gap before any deep-sleep sample
                    // is passed over.
                    s = DateUtils.longToString(DateUtils.stringToLong(beanList.get(beanList.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                    beanList.get(beanList.size() - 1).setEndTime(s);
                    beanList.get(beanList.size() - 1).setSleepType(historyDataBeanList.get(i - 1).getSleepType());
                    endTime = DateUtils.stringToLong(beanList.get(beanList.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm");
                    break;
                }
            }
            if(beanList.size() > 0){
                // dataNum equals the list size only at the last sample. That sample's time and
                // type close the final segment.
                if(dataNum == historyDataBeanList.size()){
                    beanList.get(beanList.size() - 1).setEndTime(s);
                    beanList.get(beanList.size() - 1).setSleepType(bean.getSleepType());
                    endTime = DateUtils.stringToLong(beanList.get(beanList.size() - 1).getEndTime(), "yyyy-MM-dd HH:mm");
                    break;
                }
            }
        }
        result.setSleepChartBeans(beanList);
        result.setEndTime(endTime);
        return result;
    }

    /**得出睡眠的title*/
    public static String getTips(Activity activity, int sleepEfficiency, long sleepStart, String wakeUpTime){
        // With a null activity the result is an empty string.
        String sb = "";
        if(activity != null){
            sb = activity.getString(R.string.sleep_score_msg);
            // Bands: above 95 is type1, 86 to 95 is type2, 76 to 85 is type3, and 75 or less is
            // type4. For example, a score of 85 gets type3.
            if (sleepEfficiency > 95) {//95分以上
                sb = sb  + activity.getString(R.string.sleep_score_type1);
            } else if (sleepEfficiency > 85) {//85-95分
                sb = sb + activity.getString(R.string.sleep_score_type2);
            } else if (sleepEfficiency > 75) {//75-85分
                sb = sb + activity.getString(R.string.sleep_score_type3);
            } else {//75分以下
                sb = sb  + activity.getString(R.string.sleep_score_type4);
            }

           // Nothing is added when sleepStart falls before get11Long. Otherwise it lands in one of
           // three ranges: up to get12Long, up to get02Long, or beyond. All three are computed
           // from wakeUpTime, and sleepStart in seconds is shown as HH:mm.
           if (sleepStart >= IDateUtils.get11Long(wakeUpTime)) {//睡得太晚
                if (sleepStart < IDateUtils.get12Long(wakeUpTime)) {
                    sb = sb  + String.format(activity.getString(R.string.sleep_score_msg1), TimeUtils.date2String(new Date(sleepStart * 1000), TimeUtils.HH_MM));
                } else if (sleepStart < IDateUtils.get02Long(wakeUpTime)) {
                    sb = sb  + String.format(activity.getString(R.string.sleep_score_msg2), TimeUtils.date2String(new Date(sleepStart * 1000), TimeUtils.HH_MM));
                } else {
                    sb = sb  + String.format(activity.getString(R.string.sleep_score_msg3), TimeUtils.date2String(new Date(sleepStart * 1000), TimeUtils.HH_MM));
                }
            }
            sb = sb + activity.getString(R.string.sleep_score_msg_1);
        }
        return sb;
    }
}
