/*
 * Fills a sleep summary from a Sleep2thBean: duration, wake count or wake minutes, fall-asleep and
 * wake-up clock times, and score. A tap opens the sleep history screen for the chosen family
 * member. The host sets the family id and calls setSleep. setSleep writes nothing until initView
 * has bound the views, and it ignores a null bean.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;
import com.smart.bing.activity.health.SleepHisActivity;

import java.util.Date;

public class MainSleepFragment extends RxBaseLazyFragment {
    private TextView tvDurationSleep;
    private TextView tvNumberAwakenings;
    private TextView tvRuShui;
    private TextView tvQingXing;
    private TextView tvSleepRating;
    /**
     * Read at tap time and passed to the history screen under the "familyUserId" key.
     */
    private long familyUserId = 0L;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sleep_main;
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
        tvDurationSleep = parentView.findViewById(R.id.tv_duration_sleep);
        tvNumberAwakenings = parentView.findViewById(R.id.tv_number_awakenings);
        tvRuShui = parentView.findViewById(R.id.tv_ru_shui);
        tvQingXing = parentView.findViewById(R.id.tv_qing_xing);
        tvSleepRating = parentView.findViewById(R.id.tv_sleep_rating);

        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("familyUserId", familyUserId);
                IntentUtils.startActivity(getSupportActivity(), SleepHisActivity.class, bundle);
            }
        });
    }

    public void setSleep(Sleep2thBean sleep2thBean) {
        if (sleep2thBean == null) {
            return;
        }

        // Only this view is null-checked; all five are bound together in initView, so its presence
        // stands for the rest.
        if (tvDurationSleep != null) {

            // Zero hours and zero minutes show a dash; otherwise, for example, 7 and 30 show
            // "7h30min".
            if (sleep2thBean.getHours() == 0 && sleep2thBean.getMinutes() == 0) {
                tvDurationSleep.setText("-");
            } else {
                tvDurationSleep.setText(sleep2thBean.getHours() + "h" + sleep2thBean.getMinutes() + "min");
            }

            //睡眠类型为3时显示清醒时长（分钟），否则显示唤醒次数
            if (sleep2thBean.getSleepDataType() == 3) {
                // For example, a waso of 1800 divided by 60 shows 30 with the minute label;
                // integer division drops any remainder.
                tvNumberAwakenings.setText(sleep2thBean.getWaso() / 60 + "(" + getRsString(R.string.minute) + ')');
            } else {
                tvNumberAwakenings.setText(sleep2thBean.getWakeupCount() + "(" + getRsString(R.string.time) + ')');
            }


            long startTime = sleep2thBean.getStartTime();
            long endTime = sleep2thBean.getEndTime();
            // Start and end are multiplied by 1000 for Date, then formatted as hours and minutes.
            // If either is zero or negative, placeholders are shown and the score is blanked.
            if (startTime > 0 && endTime > 0) {
                String startTimeD = TimeUtils.date2String(new Date(startTime * 1000L), TimeUtils.HH_MM);
                String endTimeD = TimeUtils.date2String(new Date(endTime * 1000L), TimeUtils.HH_MM);
                tvRuShui.setText(startTimeD);
                tvQingXing.setText(endTimeD);

                tvSleepRating.setText(sleep2thBean.getScore() + "");
            } else {
                tvRuShui.setText("--");
                tvQingXing.setText("--");
                tvSleepRating.setText("");
            }
            // An empty detail list blanks the score even when both times are valid; the list
            // itself must not be null.
            if (sleep2thBean.getSleepDataBeanList().isEmpty()) {
                tvSleepRating.setText("");
            }
        }
    }

}
