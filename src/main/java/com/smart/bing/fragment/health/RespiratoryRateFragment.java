/*
 * Shows a breathing-rate card with the latest positive rate and a chart of all reported rates, and
 * opens the respiratory detail screen on tap. setViews, called from outside, builds the chart
 * points from a history list and passes the shown number to setHeart. The card layout and click
 * handling are set up in initView once the view is inflated.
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
import com.smart.bing.activity.health.RespiratoryRateActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.List;

public class RespiratoryRateFragment extends RxBaseLazyFragment {

    private LinearLayout lineHeart;
    private EchartView lineChat;
    private TextView tv_heart_value;
    private List<ChartDataBean> heartData;
    public View parentView;
    private long familyUserId = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_respiratory;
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
        lineHeart = (LinearLayout) parentView.findViewById(R.id.line_heart);
        lineChat = (EchartView) parentView.findViewById(R.id.line_chat);
        tv_heart_value = (TextView) parentView.findViewById(R.id.tv_heart_value);

        parentView.setOnClickListener(view -> clickToDetail());
        llTouch.setOnClickListener(view -> clickToDetail());

        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = lineHeart.getLayoutParams();
        // The card is made square at half the screen width minus 20 dp.
        layoutParams.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        layoutParams.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        lineHeart.setLayoutParams(layoutParams);
    }

    @Override
    protected void lazyLoad() {
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void clickToDetail() {
        // The activity log result is ignored; the screen opens with familyUserId, which is 0
        // unless setFamilyUserId ran first.
        MainModel.insertUserActivityLogs("查看呼吸率详情")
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
        IntentUtils.startActivity(getSupportActivity(), RespiratoryRateActivity.class, bundle);
    }

    public void setViews(List<HistoryDataBean> dataBeans){
        // A fresh list per call keeps points from an earlier call out of the chart.
        heartData = new ArrayList<>();
        // The caller's list is sorted in place by ascending time, so the chart points come out in
        // time order.
        dataBeans.sort((o1, o2) -> (int) (o1.getTime() - o2.getTime()));
        int results = 0;
        for (int i = 0; i < dataBeans.size(); i++) {
            HistoryDataBean data = dataBeans.get(i);
            // Entries with a null rate are left out of the chart, and rates of 0 are charted but
            // never become the displayed value; e.g. rates 14, 0 and 16 chart three points and
            // show 16.
            if (data.getBreathingRate()!= null){
                heartData.add(new ChartDataBean(data.getTime(), data.getBreathingRate().intValue()));
                if (data.getBreathingRate()>0){
                    results = data.getBreathingRate();
                }
            }
        }
        lineChat.refreshEchart(heartData);

        setHeart(results);
    }

    public void setHeart(int heart){
        // Skips the update when called before initView has bound the text view.
        if (tv_heart_value != null){
            tv_heart_value.setText(""+heart);
        }
    }

}
