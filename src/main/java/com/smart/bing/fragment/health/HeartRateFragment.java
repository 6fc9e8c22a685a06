/*
 * Shows a heart-rate tile with a small trend chart and the latest value, and opens the heart-rate
 * history screen for the chosen family member. Taps on the root view or the touch strip both go
 * through clickToDetail. That method logs the visit and launches the screen with the familyUserId
 * held at that moment. setViews turns history records into chart points and a current value, and
 * setHeart lets the host push a live reading; neither does anything until initView has bound the
 * views.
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
import com.smart.bing.activity.health.HeartHistoryActivity;
import com.smart.bing.bean.ChartDataBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.EchartView;

import java.util.ArrayList;
import java.util.List;

public class HeartRateFragment extends RxBaseLazyFragment {
    private EchartView lineChat;
    private LinearLayout lineHeart;
    private TextView tv_heart_value;
    public View parentView;
    private List<ChartDataBean> heartData;
    private long familyUserId = 0L;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_heart_rate;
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

    private void initView() {
        LinearLayout linearTouch = parentView.findViewById(R.id.ll_linear_touch);
        lineHeart = parentView.findViewById(R.id.line_heart);
        lineChat = parentView.findViewById(R.id.line_chat);
        tv_heart_value = parentView.findViewById(R.id.tv_heart_value);
        parentView.setOnClickListener(v -> {
            clickToDetail();
        });
        linearTouch.setOnClickListener(v -> {
            clickToDetail();
        });
        // 手机宽度高度
        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        ViewGroup.LayoutParams param = lineHeart.getLayoutParams(); //取控件当前的布局参数
        // Same square sizing as the blood-oxygen tile: half the screen width minus 20dp on both
        // sides.
        param.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);// 宽度
        param.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        lineHeart.setLayoutParams(param); //使设置好的布局参数应用到控件
    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    /**
     * The log request is not awaited; navigation starts at once, whatever its outcome.
     */
    private void clickToDetail() {
        MainModel.insertUserActivityLogs("查看心率详情").subscribe(new BaseSubscriber(null, false) {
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
        IntentUtils.startActivity(getSupportActivity(), HeartHistoryActivity.class, bundle);
    }

    public void setViews(List<HistoryDataBean> historyDataBeanList) {
        // Returns early when called before the view is created, because the chart would still be
        // null.
        if (lineChat == null) {
            return;
        }

        // A new list on each call, so the chart receives only the points from this batch.
        heartData = new ArrayList<>();

        // Sorts the caller's list in place by ascending time, so chart points run left to right
        // and the last positive rate found is the most recent.
        historyDataBeanList.sort((t1, t2) -> (int) (t1.getTime() - t2.getTime()));
        int currentHeart = 0;
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean dataBean = historyDataBeanList.get(i);
            // Records with a zero or negative rate are skipped for both the chart and the current
            // value. For example, rates 72, 0, 80 chart two points and show 80.
            if (dataBean.getHeartRate() > 0) {
                heartData.add(new ChartDataBean(dataBean.getTime(), dataBean.getHeartRate()));
            }
            if (dataBean.getHeartRate() > 0) {
                currentHeart = dataBean.getHeartRate();
            }
        }

        lineChat.refreshEchart(heartData);
        // With no positive rate in the batch, the text shows 0.
        setHeart(currentHeart);
    }

    //设置当前心率
    public void setHeart(int heart) {
        if (tv_heart_value != null) {
            tv_heart_value.setText(heart + "");
        }
    }
}
