/*
 * Holds the text and arc views that subclasses bind, and fills them from one day's SportResult
 * measured against a goal. setViewData is the entry point. With a positive family id it fetches
 * that member's TargetBean and renders only when the response arrives. Otherwise it clears
 * familyTargetBean and renders at once with the app-wide target. Either way it then requests the
 * day's sport history, whose summary goes to setSportInfo. setSportView and setSportInfo both read
 * familyTargetBean and fall back to App's target when it is null.
 */
package com.smart.bing.fragment.sports;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.TargetBean;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.TimeUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.SportResult;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SportUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.ArcSeekBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础类
 */

public class BaseSportFragment extends RxBaseLazyFragment {

    protected TextView tvDistance;
    protected TextView tvRunTime;
    protected TextView tvGoalDistance;
    protected TextView tvGoalHour;
    protected TextView tvGoalMin;
    protected TextView tvKllValue;
    protected TextView tvAllKll;
    protected TextView tvAllDistance;
    protected TextView tvTotalKll;
    protected TextView viewGoalsState;
    protected TextView tvAllCount;
    protected TextView tvStepCount;

    protected ArcSeekBar timeProgress;
    protected ArcSeekBar caloriesProgress;
    protected ArcSeekBar stepProgress;
    /**
     * Goal of the selected family member, set only by setViewData; null makes setSportView and
     * setSportInfo use App.getInstance().getTargetBean() instead.
     */
    private TargetBean familyTargetBean;
    protected String stepCount = "";

    protected TextView tv_distance_unit;

    @Override
    public int getLayoutResId() {
        // No layout of its own; each subclass returns its real layout id.
        return 0;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void finishCreateView(Bundle state) {

    }

    /**
     * The null check covers only four goal views, yet setSportView also writes tv_distance_unit,
     * tvStepCount, tvDistance, tvKllValue, viewGoalsState and the timeProgress and stepProgress
     * rings without checks, so a subclass must bind all of them before calling this.
     */
    public void setViewData(SportResult sportResult, String currentTime, final Activity activity, long currentFamilyId) {
        if (tvGoalHour == null || tvGoalMin == null || tvAllKll == null || tvAllCount == null) {
            return;
        }

        // With a family id, rendering waits for the target response; this onFail callback renders
        // nothing and leaves any earlier familyTargetBean in place.
        if (currentFamilyId > 0) {
            MainModel.getUserTarget(currentFamilyId)
                    .subscribe(new BaseSubscriber(null, false) {
                        @Override
                        public void onSuccess(String result) {
                            Type jsonType = new TypeToken<TargetBean>() {
                            }.getType();
                            TargetBean targetBean = App.getInstance().getGson().fromJson(result, jsonType);
                            familyTargetBean = targetBean;
                            setSportView(sportResult, activity);
                        }

                        @Override
                        public void onFail(int status, String error) {
                            super.onFail(status, error);
                        }
                    });
        } else {
            familyTargetBean = null;
            setSportView(sportResult, activity);
        }

        // Issued without waiting for the target response, so setSportInfo uses whatever
        // familyTargetBean holds when the history result is delivered.
        getSportHisData(currentTime, activity, currentFamilyId);
    }

    private void setSportView(SportResult sportResult, final Activity activity) {
        UnitSettingBean unitSetting = App.getInstance().getUnitSetting();
        TargetBean targetBean = familyTargetBean;
        if (targetBean == null) {
            targetBean = App.getInstance().getTargetBean();
        }

        // The goal hour is shown in minutes, so a 1-hour target reads "/60"; the goal minutes go
        // to a separate label.
        tvGoalHour.setText("/" + (targetBean.getTargetHour() * 60));
        tvGoalMin.setText((targetBean.getTargetMinute()) + "");
        tvAllKll.setText("/" + targetBean.getKllValue() + activity.getString(R.string.kilocalories));
        tvAllCount.setText("/" + (targetBean.getStepCount()) + activity.getString(R.string.step));
        // A nonzero distance standard selects miles; the goal kilometres are converted with
        // UnitTools.kmiToYingLi before display.
        if (unitSetting.getDistanceStandard() != 0) {
            tv_distance_unit.setText("mile");
        } else {
            tv_distance_unit.setText(activity.getString(R.string.km));
        }
        if (tvGoalDistance != null) {
            if (unitSetting.getDistanceStandard() != 0) {
                tvGoalDistance.setText("/" + UnitTools.kmiToYingLi(targetBean.getKm()));
            } else {
                tvGoalDistance.setText("/" + targetBean.getKm());
            }
        }

        // Zero steps is treated as no data. The rings are reset and the labels dashed, and the
        // method returns before any division by target values.
        if (sportResult.getSportSteps() == 0) {
            //步数为0，则未监测到
            tvStepCount.setText("-");
            timeProgress.setProgress(0);
            stepProgress.setProgress(0);
            caloriesProgress.setProgress(0);
            tvDistance.setText(String.format("%.2f", 0d));
            tvKllValue.setText("-");
            viewGoalsState.setText("-");
            return;
        }
        // The total distance is divided by 1000 to give kilometres, so 2500 shows as "2.50" km, or
        // its mile conversion in imperial mode.
        double distance = sportResult.getTotaldistance();
        if (unitSetting.getDistanceStandard() == 0) {
            tvDistance.setText(String.format("%.2f", distance / 1000));
            tv_distance_unit.setText(activity.getString(R.string.km));
        } else {
            tvDistance.setText(String.format("%.2f", UnitTools.kmiToYingLi(distance / 1000)));
            tv_distance_unit.setText("mile");
            tvGoalDistance.setText("/" + UnitTools.kmiToYingLi(targetBean.getKm()));
        }
        double calories = sportResult.getTotalCalories();
        tvStepCount.setText(String.valueOf(sportResult.getSportSteps()));
        //步数
        int stepProgressValue = (int) (((float) sportResult.getSportSteps() / targetBean.getStepCount() * 100));
        stepProgress.setProgress(stepProgressValue);

        //距离
        int distanceProgressValue = (int) (distance / (targetBean.getKm() * 1000) * 100);

        //卡路里
        int caloriesProgressValue = (int) (calories / targetBean.getKllValue() * 100);
        // The calorie percentage drives timeProgress, so 150 kcal against a 300 kcal goal gives 50
        // on that ring.
        timeProgress.setProgress(caloriesProgressValue);

        //累加值
        int value = caloriesProgressValue + stepProgressValue + distanceProgressValue;
        viewGoalsState.setText(value / 3 + "%");

        // The caloriesProgress ring shows the distance percentage, recomputed as a double and
        // drawn only when the ring is bound.
        if (caloriesProgress != null) {
            double v = distance / (targetBean.getKm() * 1000) * 100;
            caloriesProgress.setProgress((int) v);
        }
        // A calorie total of zero or less shows "-"; otherwise it is shown with two decimals.
        if (calories > 0) {
            tvKllValue.setText(String.format("%.2f", calories));
        } else {
            tvKllValue.setText("-");
        }
    }

    /**
     * Shows the formatted history text, then rewrites the goal distance in the current unit with
     * the same target fallback as setSportView.
     */
    public void setSportInfo(String sport, int sportTime) {
        if (tvRunTime != null) {
            tvRunTime.setText(sport);
        }
        TargetBean targetBean = familyTargetBean;
        if (targetBean == null) {
            targetBean = App.getInstance().getTargetBean();
        }
        if (tvGoalDistance != null) {
            if (App.getInstance().getUnitSetting().getDistanceStandard() != 0) {
                tvGoalDistance.setText("/" + UnitTools.kmiToYingLi(targetBean.getKm()));
            } else {
                tvGoalDistance.setText("/" + targetBean.getKm());
            }
        }
    }

    private void getSportHisData(String currentTime, final Activity activity, long currentFamilyId) {
        // currentTime is a date to which midnight and 23:59:59 are appended, then parsed with
        // TimeUtils.YYYY_MM_DD_HH_MM_SS_1; the /1000 turns both bounds into seconds.
        long startTime = TimeUtils.string2Milliseconds(currentTime + " 00:00:00", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        long endTime = TimeUtils.string2Milliseconds(currentTime + " 23:59:59", TimeUtils.YYYY_MM_DD_HH_MM_SS_1) / 1000;
        MainModel.selectSportHistoryList(startTime, endTime, currentFamilyId)
                .subscribe(new BaseSubscriber(null, false) {
                    @Override
                    public void onSuccess(String result) {
                        Type jsonType = new TypeToken<List<HisSportBean>>() {
                        }.getType();
                        // The response is parsed as a list of HisSportBean and summarised by
                        // SportUtils.formatSportData; only its sport text reaches the screen
                        // through setSportInfo.
                        ArrayList<HisSportBean> hisSportBeans = App.getInstance().getGson().fromJson(result, jsonType);
                        SportUtils.SportInfo sportInfo = SportUtils.formatSportData(hisSportBeans, activity);
                        setSportInfo(sportInfo.getSport(), sportInfo.getSportTime());
                    }

                    @Override
                    public void onFail(int status, String error) {
                        super.onFail(status, error);
                    }
                });
    }

    /**
     * Does nothing in this class.
     */
    public void setStep(String step) {

    }
}
