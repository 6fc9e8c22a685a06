/*
 * Day sports page. It supplies its layout and, in finishCreateView, binds every view field that
 * BaseSportFragment renders into. This lets setViewData pass its null check and lets setSportView
 * write its unchecked views. Data arrives only through the inherited methods; lazyLoad does
 * nothing.
 */
package com.smart.bing.fragment.sports;

import android.os.Bundle;
import android.widget.TextView;

import com.smart.bing.R;
import com.smart.bing.view.ArcSeekBar;

public class DayFragmentForSports extends BaseSportFragment {


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_day_for_sports;
    }

    @Override
    public void finishCreateView(Bundle state) {
        initView();
    }

    private void initView() {
        // Every field that setSportView writes without a null check must be found in
        // fragment_day_for_sports, or its setText or setProgress call throws a
        // NullPointerException.
        tv_distance_unit = (TextView) parentView.findViewById(R.id_2.tv_distance_unit);
        //运动时间
        tvRunTime = (TextView) parentView.findViewById(R.id_2.tv_run_time);
        //目标时间小时
        tvGoalHour = (TextView) parentView.findViewById(R.id_2.tv_goal_hour);
        //目标时间分钟
        tvGoalMin = (TextView) parentView.findViewById(R.id_2.tv_goal_min);
        //运动距离
        tvDistance = (TextView) parentView.findViewById(R.id_2.tv_distance);
        //目标距离
        tvGoalDistance = (TextView) parentView.findViewById(R.id_2.tv_goal_distance);
        //运动卡路里
        tvKllValue = (TextView) parentView.findViewById(R.id_2.tv_kll_value);

        //总卡路里
        tvAllKll = (TextView) parentView.findViewById(R.id_2.tv_all_kll);
        //时间进度条
        timeProgress = (ArcSeekBar) parentView.findViewById(R.id_2.time_progress);
        //卡路里进度条
        caloriesProgress = (ArcSeekBar) parentView.findViewById(R.id_2.calories_progress);
        // The step ring takes the step percentage computed in setSportView.
        stepProgress = (ArcSeekBar) parentView.findViewById(R.id_2.step_progress);
        //运动目标完成率
        viewGoalsState = (TextView) parentView.findViewById(R.id_2.view_goals_state);
        tvAllDistance = (TextView) parentView.findViewById(R.id_2.tv_all_distance);
        //卡路里
        tvTotalKll = (TextView) parentView.findViewById(R.id_2.tv_total_kll);
        //步数
        tvStepCount = (TextView) parentView.findViewById(R.id_2.tv_step_count);
        // tvAllCount is one of the four views that setViewData checks before rendering anything.
        tvAllCount = (TextView) parentView.findViewById(R.id_2.tv_all_count);
    }

    @Override
    protected void lazyLoad() {
    }
}
