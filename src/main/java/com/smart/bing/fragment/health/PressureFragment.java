/*
 * Shows a stress card holding the latest stress index, a text level for it and a chart of readings
 * spaced at least an hour apart, and opens the stress detail screen on tap. Data is pushed in from
 * outside. setViews takes a history list, picks the value to display and classifies it, then hands
 * a copy to setStressLineData, which sorts it and builds the chart. setYali updates only the
 * number and level. dataBeans is reused across calls and cleared before each chart rebuild.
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
import com.smart.bing.activity.health.StressInfoActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PressureFragment extends RxBaseLazyFragment {

    private LinearLayout lineStress;
    private EchartView stressChat;
    private TextView tvStressIndex,viewState;
    private List<ChartDataBean> stressData,dataBeans = new ArrayList<>();
    public View parentView;
    private long familyUserId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pressure;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        stressData = new ArrayList<>();
        initView();
    }

    private void initView() {
        LinearLayout llTouch = parentView.findViewById(R.id.ll_linear_touch);
        lineStress = (LinearLayout) parentView.findViewById(R.id.line_stress);
        tvStressIndex = (TextView) parentView.findViewById(R.id.tv_stress_index);
        viewState = (TextView) parentView.findViewById(R.id.view_state);
        stressChat = (EchartView) parentView.findViewById(R.id.stress_chat);
        llTouch.setOnClickListener(view -> clickToDetail());
        parentView.setOnClickListener(view -> clickToDetail());

        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = lineStress.getLayoutParams();
        layoutParams.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        layoutParams.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        lineStress.setLayoutParams(layoutParams);
    }

    @Override
    protected void lazyLoad() {
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void clickToDetail() {
        // Each tap first records a user activity log; its response is ignored and failures go to
        // the base subscriber, and the detail screen is opened right after subscribing regardless
        // of the outcome.
        MainModel.insertUserActivityLogs("查看压力详情")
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
        // The detail screen gets familyUserId under the key "familyUserId"; it is 0 unless
        // setFamilyUserId was called.
        bundle.putLong("familyUserId", familyUserId);
        IntentUtils.startActivity(getSupportActivity(), StressInfoActivity.class, bundle);
    }

    public void setViews(List<HistoryDataBean> historyDataBeanList){
        // Working on a copy keeps the caller's list unchanged by the sort and the removals done in
        // setStressLineData.
        List<HistoryDataBean> dataBeans = new ArrayList<>(historyDataBeanList);
        int results = 0;
        // results ends as the last positive stress index in the list's given order, before any
        // sorting, or 0 if there is none.
        for (HistoryDataBean dataBean : dataBeans){
            if (dataBean.getStressIndex()>0){
                results = dataBean.getStressIndex();
            }
        }
        tvStressIndex.setText(String.valueOf(results));

        //0~29代表目前状态很放松；30~59代表目前状态一般；60-79代表目前状态为轻度紧张；80-99代表目前状态为偏高。测量值为0则是指没有测得数据。
        if (results < 30) {
            viewState.setText(R.string.fang_song);
        } else if (30 <= results && results < 60) {
            viewState.setText(R.string.normal);
        } else if (60 <= results && results < 80) {
            viewState.setText(R.string.zhong_deng);
        } else {
            viewState.setText(R.string.pian_gao);
        }
        setStressLineData(dataBeans);
    }

    private void setStressLineData(List<HistoryDataBean> mSleepViewBean) {
        dataBeans.clear();
        //按照时间排序
        mSleepViewBean.sort(new Comparator<HistoryDataBean>() {
            @Override
            public int compare(HistoryDataBean o1, HistoryDataBean o2) {
                // Sorting by ascending time lets the loop below compare each reading only with the
                // last one kept.
                return (int) (o1.getTime() - o2.getTime());
            }
        });

        long beforeTime = 0,minStress = 0,maxStress = 0;
        for (int i = 0; i < mSleepViewBean.size(); i++) {
            HistoryDataBean data = mSleepViewBean.get(i);
            // Readings with an index of 0 or below are neither charted nor removed.
            if (data.getStressIndex() > 0){
                // A positive reading within 60 * 60 time units of the last kept one is removed and
                // i is stepped back so the shifted element is not skipped; beforeTime starts at 0,
                // so the first kept reading needs a time of at least 3600. E.g. times 10000, 12000
                // and 14000 keep 10000, drop 12000 (gap 2000) and keep 14000 (gap 4000 from
                // 10000).
                if (data.getTime() - beforeTime < 60 * 60) {
                    mSleepViewBean.remove(i);
                    i--;
                } else {
                    dataBeans.add(new ChartDataBean(data.getTime(), data.getStressIndex()));
                    beforeTime = data.getTime();

                    long curStress = data.getStressIndex();
                    if (minStress == 0){
                        minStress = curStress;
                    }
                    if (curStress < minStress){
                        minStress = curStress;
                    }

                    if (maxStress == 0){
                        maxStress = curStress;
                    }
                    if (curStress > maxStress){
                        maxStress = curStress;
                    }
                }
            }
        }
        stressChat.refreshAlteredEchart(dataBeans);
    }

    public void setYali(int yali){
        // Returns early when the view has not been built yet, since tvStressIndex is only assigned
        // in initView.
        if (tvStressIndex == null){
            return;
        }
        // Unlike setViews, a value of 0 or below leaves the current number and level untouched.
        if (yali > 0) {
            tvStressIndex.setText(String.valueOf(yali));
            if (yali < 30) {
                viewState.setText(R.string.fang_song);
            } else if (30 <= yali && yali < 60) {
                viewState.setText(R.string.normal);
            } else if (60 <= yali && yali < 80) {
                viewState.setText(R.string.zhong_deng);
            } else {
                viewState.setText(R.string.pian_gao);
            }
        }
    }

}
