/*
 * Shows a blood-oxygen summary tile whose square card opens the detailed blood-oxygen screen for
 * the chosen family member. The host calls setFamilyUserId before any tap so the id travels in the
 * launch Bundle. It calls setViews with history records, or setQ2 with a live reading, to update
 * the figures. initView runs from finishCreateView and binds the views both update methods write
 * to, so those methods only work after the view exists.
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
import com.smart.bing.activity.health.BloodOxygenActivity;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.ArcSeekBar;

import java.util.List;

public class BloodOxygenFragment extends RxBaseLazyFragment {
    private LinearLayout lineQ2;
    public View parentView;
    private ArcSeekBar arcSeekBar;
    private TextView tvBloodOxygen;
    private TextView tvBloodOxygenState;
    /**
     * Zero until setFamilyUserId is called; the value held at tap time is what the detail screen
     * receives.
     */
    private long familyUserId = 0L;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_blood_oxygen;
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
        lineQ2 = parentView.findViewById(R.id.line_q2);
        arcSeekBar = parentView.findViewById(R.id.arcSeekBar);
        tvBloodOxygen = parentView.findViewById(R.id.tv_bloodOxygen);
        tvBloodOxygenState = parentView.findViewById(R.id.tv_bloodOxygen_state);
        lineQ2.setOnClickListener(v -> {
            // The activity-log request is fire-and-forget. Success is ignored, failures go to the
            // base subscriber's default handling, and navigation below runs without waiting for
            // either.
            MainModel.insertUserActivityLogs("查看血氧详情").subscribe(new BaseSubscriber(null, false) {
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
            IntentUtils.startActivity(getSupportActivity(), BloodOxygenActivity.class, bundle);
        });
        // 手机宽度高度
        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        ViewGroup.LayoutParams param = lineQ2.getLayoutParams(); //取控件当前的布局参数
        // The card side is half the screen width minus 20dp. For example, a 1080px screen at
        // density 3 gives 540 − 60 = 480px, used for both width and height so the card stays
        // square.
        param.width = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);// 宽度
        param.height = screenWidth / 2 - SizeUtils.dp2px(getSupportActivity(), 20);
        lineQ2.setLayoutParams(param); //使设置好的布局参数应用到控件
    }

    public void setViews(List<HistoryDataBean> historyDataBeanList) {
        int maxBloodOxygen = 0;
        int MaxStep = 0;
        // Finds the highest blood-oxygen value across all records, which drives the arc and the
        // status text.
        for (HistoryDataBean dataBean : historyDataBeanList) {
            int q2 = dataBean.getBloodOxygen();
            if (q2 > maxBloodOxygen) {
                maxBloodOxygen = q2;
            }
            int stepCount = dataBean.getStepCount();
            if (MaxStep < stepCount) {
                MaxStep = stepCount;
            }
        }

        tvBloodOxygen.setText(String.valueOf(maxBloodOxygen));
        arcSeekBar.setProgress(maxBloodOxygen);
        // The threshold is strictly above 90, so a peak of exactly 90 reads as low; an empty list
        // leaves 0, which also shows as low.
        if (maxBloodOxygen > 90) {
            tvBloodOxygenState.setText(R.string.normal);
        } else {
            tvBloodOxygenState.setText(R.string.oxygen_low);
        }

        // Sorts the caller's list in place by ascending time, so the loop below ends on the latest
        // reading.
        historyDataBeanList.sort((t1, t2) -> (int) (t1.getTime() - t2.getTime()));
        int currentStepCount = 0;
        // Keeps the last positive blood-oxygen value in time order. For example, readings 97, 0,
        // 95 leave 95, which replaces the peak in the text while the arc and status still show the
        // peak.
        for (int i = 0; i < historyDataBeanList.size(); i++) {
            HistoryDataBean bloodOxygenBean = historyDataBeanList.get(i);
            if (bloodOxygenBean.getBloodOxygen() > 0) {
                currentStepCount = bloodOxygenBean.getBloodOxygen();
            }
        }
        if (currentStepCount > 0) {
            tvBloodOxygen.setText(String.valueOf(currentStepCount));
        }
    }

    //设置当前血氧
    public void setQ2(int q2) {
        // Covers calls that arrive before initView has bound the text view; non-positive readings
        // are ignored, so the last shown value stays.
        if (tvBloodOxygen == null) {
            return;
        }
        if (q2 > 0) {
            tvBloodOxygen.setText(String.valueOf(q2));
        }
    }
}
