/*
 * Splits sport records into sessions and totals their duration. A record with state 1 opens a
 * session, and a record with state 2 or 3 closes it. A session whose records run more than 2 hours
 * past its opening record is dropped. Closed sessions shorter than 5 minutes or with fewer than
 * 300 steps are removed. The remaining durations are summed into an hours-and-minutes string plus
 * a seconds count.
 */
package com.smart.bing.utils;

import android.app.Activity;

import com.smart.bing.R;
import com.smart.bing.bean.HisSportBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportUtils {

    public static SportInfo formatSportData(List<HisSportBean> listItem,Activity activity){
        List<HisSportBean> resultList = new ArrayList<>();
        HisSportBean item = null;
        //上次记录的时间，上一条开始记录的时间或者上一次记录的时间
        long lastTime = 0;
        List<HisSportBean> dataList = null;
        for(int i = 0 ; listItem != null &&i < listItem.size() ; i++){
            HisSportBean bean = listItem.get(i);
            // A new state-1 record while a session is open replaces that session without saving
            // it. Records seen before any state 1 are ignored.
            if(bean.getSportState() == 1){
                lastTime = bean.getTimeLong();
                item = new HisSportBean();
                dataList = new ArrayList<>();
                dataList.add(bean);
            }else{
                //记录超过2小时没有新的数据，也进行数据切割
                if (lastTime > 0 && (bean.getTimeLong() - lastTime) > (2 * 60 * 60)){
                    item = null;
                    dataList = null;
                }
                if(dataList != null){
                    dataList.add(bean);
                }
                if(bean.getSportState() == 2 || bean.getSportState() == 3){
                    if(item != null){
                        item.setDataList(dataList);
                        resultList.add(item);
                    }
                    item = null;
                    dataList = null;
                }
            }
        }
        //筛选出符合条件的记录
        //规则：时长大于等于5分钟且运动步数大于等于300即有效
        for(int i = 0 ; i < resultList.size() ; i++){
            List<HisSportBean> list = resultList.get(i).getDataList();
            // After a removal, i-- keeps the loop on the element that shifted into this index.
            if(list.size() == 0){
                resultList.remove(i);
                i--;
            }else{
                HisSportBean firstBean = list.get(0);
                HisSportBean lastBean = list.get(list.size() - 1);
                //时间或步数不满足条件剔除
                if(((lastBean.getTimeLong() - firstBean.getTimeLong()) < (5*60)) || ((lastBean.getAllStep() - firstBean.getAllStep()) < 300)){
                    resultList.remove(i);
                    i--;
                }
            }
        }
        if(resultList.size() == 0){
            // With no valid session, the display string is "-" and the seconds count is 0.
            return new SportInfo("-",0);
        }
        int totalTime = 0;
        for(int i = 0 ; i < resultList.size() ; i++){
            List<HisSportBean> list = resultList.get(i).getDataList();
            // The compound assignment narrows each long difference into the int total.
            totalTime += (list.get(list.size() - 1).getTimeLong() - list.get(0).getTimeLong());
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }
        // For example, 3900 s gives hour "01" and minute "05". Only an exact "00" hour is
        // shortened to "0", so one hour still shows as "01".
        String hour = decimalFormat.format(totalTime / (60 * 60));
        String min = decimalFormat.format((totalTime % (60 * 60)) / 60);
        return new SportInfo(((hour.equals("00") ? "0" : hour)+ activity.getString(R.string.hour_unit)) + min
                + activity.getString(R.string.min_unit), totalTime);
    }

    /**
     * A single formatter is created lazily and reused by all calls.
     */
    private static DecimalFormat decimalFormat;
    private String stepCount;
    /**
     * Carries the formatted total in sport and the same total in seconds in sportTime.
     */
    public static class SportInfo{
        String sport;//运动时间
        int sportTime;//运动秒数

        public SportInfo(String sport, int sportTime) {
            this.sport = sport;
            this.sportTime = sportTime;
        }

        public String getSport() {
            return sport;
        }

        public void setSport(String sport) {
            this.sport = sport;
        }

        public int getSportTime() {
            return sportTime;
        }

        public void setSportTime(int sportTime) {
            this.sportTime = sportTime;
        }
    }

}
