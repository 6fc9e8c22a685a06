/*
 * Fills the home-page sport tile by binding the step, distance, calorie and time views and
 * progress widgets declared in BaseSportFragment. A tap opens the sport history screen. Those
 * inherited fields are assigned in initView, so they stay unset until finishCreateView has run.
 * setMaxiMalOxygen shows or hides the maximal-oxygen row depending on the value, and
 * setFamilyUserId chooses which family member the history screen opens for.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.smart.bing.R;
import com.smart.bing.activity.health.SportHisActivity;
import com.smart.bing.config.Constants;
import com.smart.bing.fragment.sports.BaseSportFragment;
import com.smart.bing.model.MainModel;

public class MainSportFragment extends BaseSportFragment {
    private long familyUserId = 0L;
    private TextView tv_maximal_oxygen;
    private LinearLayout ll_maximal_oxygen;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_sport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        initView();
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void initView() {
        // These fields are declared in the base class; this layout supplies the views they point
        // to.
        tv_distance_unit = parentView.findViewById(R.id.tv_distance_unit);
        tvStepCount = parentView.findViewById(R.id.tv_step_count);
        tvAllCount = parentView.findViewById(R.id.tv_all_count);
        tvDistance = parentView.findViewById(R.id.tv_distance);
        tvGoalDistance = parentView.findViewById(R.id.tv_goal_distance);
        tvKllValue = parentView.findViewById(R.id.tv_kll_value);
        tvAllKll = parentView.findViewById(R.id.tv_all_kll);
        tvRunTime = parentView.findViewById(R.id.tv_run_time);
        tvGoalHour = parentView.findViewById(R.id.tv_goal_hour);
        tvGoalMin = parentView.findViewById(R.id.tv_goal_min);


        timeProgress = parentView.findViewById(R.id.time_progress);
        caloriesProgress = parentView.findViewById(R.id.calories_progress);
        stepProgress = parentView.findViewById(R.id.step_progress);
        viewGoalsState = parentView.findViewById(R.id.view_goals_state);
        tv_maximal_oxygen = parentView.findViewById(R.id.tv_maximal_oxygen);
        ll_maximal_oxygen = parentView.findViewById(R.id.ll_maximal_oxygen);

        parentView.setOnClickListener(v -> {
            // Passes the click label, "LM" and "buttonClick.txt" to ImageSaverUtil before sending
            // the same label to the activity log.
            ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "首页查看运动详情", "LM", "buttonClick.txt", true);
            // The log call is not awaited; the history screen opens regardless of its result.
            MainModel.insertUserActivityLogs("首页查看运动详情").subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                }

                @Override
                public void onSuccess(String s) {

                }
            });
            // familyUserId is whatever setFamilyUserId last set, or 0 by default.
            Bundle bundle = new Bundle();
            bundle.putLong("familyUserId", familyUserId);
            // The current step text is passed as is to the history screen.
            bundle.putString(Constants.EXTRA_DATA, tvStepCount.getText().toString());
            IntentUtils.startActivity(getSupportActivity(), SportHisActivity.class, bundle);
        });


    }

    /**
     * Only positive values show the row; for example, 45 shows "45". Zero or negative hides the
     * row with GONE so it takes no space. There is no null check, so this must come after
     * initView.
     */
    public void setMaxiMalOxygen(int maximalOxygen){
        if (maximalOxygen > 0){
            ll_maximal_oxygen.setVisibility(View.VISIBLE);
            tv_maximal_oxygen.setText(""+maximalOxygen);
        } else {
            ll_maximal_oxygen.setVisibility(View.GONE);
        }
    }
}
