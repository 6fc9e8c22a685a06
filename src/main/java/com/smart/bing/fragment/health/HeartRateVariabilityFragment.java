/*
 * Shows a heart-rate-variability tile with a chart and the latest value, and opens the variability
 * history screen for the chosen family member. finishCreateView creates the chart list before
 * initView binds the views, so setViews may only be called after the view is created. setViews
 * rebuilds the chart from history records and shows the most recent positive variability.
 * setHeartVariability lets the host set the displayed value directly.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.IntentUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.activity.health.HeartAlteredHistoryActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.List;

public class HeartRateVariabilityFragment extends RxBaseLazyFragment {
    private EchartView heartAltered;
    private LinearLayout alteredHeartLayout;
    private TextView tv_heart_value;
    public View parentView;
    /**
     * Reused across setViews calls and cleared at the start of each one, so only the current batch
     * is charted.
     */
    private List<ChartDataBean> heartRateEntries;
    private long familyUserId = 0L;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_heart_rate_var;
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
        heartRateEntries = new ArrayList<>();
        initView();
    }

    private void initView() {
        LinearLayout linearTouch = parentView.findViewById(R.id.ll_linear_touch);
        alteredHeartLayout = parentView.findViewById(R.id.altered_heart_layout);
        heartAltered = parentView.findViewById(R.id.heart_altered);
        tv_heart_value = parentView.findViewById(R.id.tv_heart_value);
        parentView.setOnClickListener(v -> {
            clickToDetail();
        });
        // The touch strip goes through clickToDetail, which logs the visit before opening the
        // history screen.
        linearTouch.setOnClickListener(v -> {
            clickToDetail();
        });
        // A tap on the root view opens the history screen directly with the current familyUserId.
        parentView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("familyUserId", familyUserId);
            IntentUtils.startActivity(getSupportActivity(), HeartAlteredHistoryActivity.class, bundle);
        });
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void clickToDetail() {
        // The log request is not awaited, and its result does not affect navigation.
        MainModel.insertUserActivityLogs("查看心率变异性详情").subscribe(new BaseSubscriber(null, false) {
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code,msg);
            }

            @Override
            public void onSuccess(String s) {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putLong("familyUserId", familyUserId);
        IntentUtils.startActivity(getSupportActivity(), HeartAlteredHistoryActivity.class, bundle);
    }

    public void setViews(List<HistoryDataBean> historyDataBeanList) {
        // There is no null check here, so heartRateEntries and heartAltered must already exist
        // when this runs.
        heartRateEntries.clear();

        // Sorts in place by ascending time, so points are chronological and the last positive
        // value found is the latest.
        historyDataBeanList.sort((t1, t2) -> (int) (t1.getTime() - t2.getTime()));
        int currentVar = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean dataBean = historyDataBeanList.get(i);
            // Non-positive variability values are left out. For example, 40, 0, 55 gives two
            // points and shows 55; a batch with no positive value shows 0.
            if (dataBean.getHeartRateVariability() > 0) {
                heartRateEntries.add(new ChartDataBean(dataBean.getTime(), dataBean.getHeartRateVariability()));
            }
            if (dataBean.getHeartRateVariability() > 0) {
                currentVar = dataBean.getHeartRateVariability();
            }
        }
        heartAltered.refreshAlteredEchart(heartRateEntries);
        setHeartVariability(currentVar);

    }

    public void setHeartVariability(int currentVar) {
        if (tv_heart_value != null) {
            // The null check covers calls that arrive before initView.
            tv_heart_value.setText(currentVar + "");
        }
    }
}
