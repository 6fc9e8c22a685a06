/*
 * Shows a step-frequency card with the latest positive maximum step rate and a chart of min and
 * max step-rate pairs, and opens the step-frequency detail screen on tap. setViews, called from
 * outside, picks the displayed value. setStepFrequencyViews then sorts the same list and rebuilds
 * the reused dataBeans list for the chart.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.smart.bing.activity.health.StepFrequencyActivity;
import com.smart.bing.bean.WeekHeartChartBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StepFrequencyFragment extends RxBaseLazyFragment {

    private LinearLayout llStepFrequency;
    private EchartView stepChat;
    private TextView tvStressIndex;
    private List<WeekHeartChartBean> dataBeans = new ArrayList<>();
    public View parentView;
    private long familyUserId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_step_frequency;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        LinearLayout llTouch = parentView.findViewById(R.id.ll_linear_touch);
        llStepFrequency = (LinearLayout) parentView.findViewById(R.id.ll_step_frequency);
        // tvStressIndex is bound to tv_step_index and shows the step rate.
        tvStressIndex = (TextView) parentView.findViewById(R.id.tv_step_index);
        stepChat = (EchartView) parentView.findViewById(R.id.line_chat);
        llTouch.setOnClickListener(view -> clickToDetail());
        parentView.setOnClickListener(view -> clickToDetail());

        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = llStepFrequency.getLayoutParams();
        // The card is made square at half the screen width minus 20 dp, e.g. 480 px per side on a
        // 1080 px screen where 20 dp is 60 px.
        layoutParams.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        layoutParams.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        llStepFrequency.setLayoutParams(layoutParams);
    }

    @Override
    protected void lazyLoad() {
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void clickToDetail() {
        // The view action is logged and its result ignored, then the detail screen opens with
        // familyUserId, which is 0 unless setFamilyUserId was called.
        MainModel.insertUserActivityLogs("查看步频详情")
                .subscribe(new BaseSubscriber(null, false) {
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(String json) {
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putLong("familyUserId", familyUserId);
        IntentUtils.startActivity(getSupportActivity(), StepFrequencyActivity.class, bundle);
    }

    public void setViews(List<HistoryDataBean> dataBeans){
        int results = 0;
        // The loop runs over the list in the order given, before setStepFrequencyViews sorts it,
        // so results is the last positive maximum in that order; null and non-positive maxima are
        // skipped, leaving 0 when none qualify.
        for (HistoryDataBean dataBean : dataBeans){
            if (dataBean.getStepRateMax()!= null){
                if (dataBean.getStepRateMax()>0){
                    results = dataBean.getStepRateMax();
                }
            }
        }
        tvStressIndex.setText(String.valueOf(results));
        setStepFrequencyViews(dataBeans);
    }

    private void setStepFrequencyViews(List<HistoryDataBean> data) {
        // Cleared first so each call shows only the current list's points.
        dataBeans.clear();
        // The caller's list is sorted in place, ascending by time.
        data.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                return (int) (o1.getTime() - o2.getTime());
            }
        });

        for (int i = 0; i < data.size(); i++) {
            HistoryDataBean dayListBean = data.get(i);
            // Only entries with a max step rate are charted; each point pairs the min and max as
            // ints with an empty x label, e.g. min 90 and max 120 give the point ("", 90, 120).
            if (dayListBean.getStepRateMax()!= null){
                String xString = "";
                dataBeans.add(new WeekHeartChartBean(xString, dayListBean.getStepRateMin().intValue(),dayListBean.getStepRateMax().intValue()));
            }
        }
        stepChat.refreshMainStepFrequencyEcharts(dataBeans);
    }
}
