/*
 * Shows the user's goals (step count, Kll value, target hour, target minute and km) from the
 * app-wide TargetBean and lets each be changed by picking from a fixed bottom list. Each row opens
 * its own XPopup list, and a pick updates the text view, writes the value into the bean, sets its
 * change flag and stores it back on App. When the screen pauses with the flag set,
 * MainModel.saveUserTarget uploads the bean, and the success callback does nothing with the
 * response.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.library.TargetBean;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.model.MainModel;

/**
 * Extends BaseActivity without a presenter type argument or RequiresPresenter annotation; all data
 * goes through App and MainModel.
 */
public class TargetActivity extends BaseActivity {
    /**
     * The rl_ rows are the tap targets, and each tv_ view beside them shows the matching goal
     * value.
     */
    RelativeLayout rl_step_count;
    RelativeLayout rl_kll_value;
    RelativeLayout rl_h_value;
    RelativeLayout rl_m_value;
    RelativeLayout rl_distance_sport;
    TextView tv_step_count;
    TextView tv_kll_value;
    TextView tv_h_value;
    TextView tv_m_value;
    TextView tv_distance_value;
    private TargetBean targetBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_target;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        rl_step_count = findViewById(R.id.rl_step_count);
        rl_kll_value = findViewById(R.id.rl_kll_value);
        rl_h_value = findViewById(R.id.rl_h_value);
        rl_m_value = findViewById(R.id.rl_m_value);
        rl_distance_sport = findViewById(R.id.rl_distance_sport);

        tv_step_count = findViewById(R.id.tv_step_count);
        tv_kll_value = findViewById(R.id.tv_kll_value);
        tv_h_value = findViewById(R.id.tv_h_value);
        tv_m_value = findViewById(R.id.tv_m_value);
        tv_distance_value = findViewById(R.id.tv_distance_value);

        setToolBarInfo(getRsString(R.string.target_setting), true);

        // The same TargetBean instance is edited in place and then stored back after every
        // selection; onPause also sends an edit to the server.
        targetBean = App.getInstance().getTargetBean();

        // Appending "" turns each numeric getter into a string, because passing an int to setText
        // would be read as a string resource id.
        tv_step_count.setText(targetBean.getStepCount() + "");
        tv_kll_value.setText(targetBean.getKllValue() + "");
        tv_h_value.setText(targetBean.getTargetHour() + "");
        tv_m_value.setText(targetBean.getTargetMinute() + "");
        tv_distance_value.setText(targetBean.getKm() + "");

        // All five rows share one listener that dispatches on the row id.
        findViewById(R.id.rl_step_count).setOnClickListener(listener);
        findViewById(R.id.rl_kll_value).setOnClickListener(listener);
        findViewById(R.id.rl_h_value).setOnClickListener(listener);
        findViewById(R.id.rl_m_value).setOnClickListener(listener);
        findViewById(R.id.rl_distance_sport).setOnClickListener(listener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // MainActivity reloads the goals from the server on each start, so an edit is saved there too.
        if (targetBean.isChange()) {
            // The upload runs only when some pick set the change flag. Its onSuccess ignores the
            // response, and errors fall to BaseSubscriber's default handling.
            MainModel.saveUserTarget(targetBean).subscribe(new BaseSubscriber(null, false) {
                @Override
                public void onSuccess(String json) {
                }
            });
        }
    }

    View.OnClickListener listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs before the id dispatch, so it fires on every row tap whichever goal is chosen,
            // always with the same fixed arguments.
            ImageSaverUtil.saveImageToInternalStorage(TargetActivity.this, "目标设置", "LM", "buttonClick.txt", true);
            if (view.getId() == R.id.rl_step_count) {//设置步数
                setStepCount();
            } else if (view.getId() == R.id.rl_kll_value) {//设置卡路里
                setKllValue();
            } else if (view.getId() == R.id.rl_h_value) {//设置目标小时
                setHourValue();
            } else if (view.getId() == R.id.rl_m_value) {//设置目标分钟
                setMinuteValue();
            } else if (view.getId() == R.id.rl_distance_sport) {//设置距离
                setDistanceValue();
            }
        }
    };


    /**
     * Offers 0 through 59 minutes; each entry is its own index, so position 15 stores 15.
     */
    private void setMinuteValue() {
        final String[] counts = new String[60];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = i + "";
        }
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(TargetActivity.this, 400))
                .asBottomList(getString(R.string.set_target_min), counts, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_m_value.setText(counts[position]);

                        // Parsing the shown string rather than using position keeps the stored
                        // value identical to the label; setting the change flag is what makes
                        // onPause upload the edit.
                        targetBean.setTargetMinute(Integer.parseInt(counts[position]));
                        targetBean.setChange(true);
                        App.getInstance().setTargetBean(targetBean);
                    }
                }).show();
    }

    /**
     * 11 entries give hours 0 through 10, so a target hour above 10 cannot be picked here.
     */
    private void setHourValue() {
        final String[] counts = new String[11];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = i + "";
        }
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(TargetActivity.this, 400))
                .asBottomList(getString(R.string.set_target_hour), counts, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_h_value.setText(counts[position]);

                        targetBean.setTargetHour(Integer.parseInt(counts[position]));
                        targetBean.setChange(true);
                        App.getInstance().setTargetBean(targetBean);
                    }
                }).show();
    }

    /**
     * 30 entries from 100 to 3000 in steps of 100: position 0 gives 100 and position 4 gives 500.
     */
    private void setKllValue() {
        final String[] counts = new String[30];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = (100 + i * 100) + "";
        }
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(TargetActivity.this, 400))
                .asBottomList(getString(R.string.set_target_kll), counts, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_kll_value.setText(counts[position]);

                        targetBean.setKllValue(Integer.parseInt(counts[position]));
                        targetBean.setChange(true);
                        App.getInstance().setTargetBean(targetBean);
                    }
                }).show();
    }

    /**
     * 20 entries from 1 to 20, offset by one from the position: position 0 stores 1 and position
     * 19 stores 20.
     */
    private void setDistanceValue() {
        final String[] counts = new String[20];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = (i + 1) + "";
        }
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(TargetActivity.this, 400))
                .asBottomList(getString(R.string.set_target_distance), counts, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_distance_value.setText(counts[position]);

                        targetBean.setKm(Integer.parseInt(counts[position]));
                        targetBean.setChange(true);
                        App.getInstance().setTargetBean(targetBean);
                    }
                }).show();
    }

    /**
     * 32 entries from 4000 to 35000 in steps of 1000: position 6 gives 4000 + 6 × 1000 = 10000.
     */
    private void setStepCount() {
        final String[] counts = new String[32];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = (4000 + i * 1000) + "";
        }
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(TargetActivity.this, 400))
                .asBottomList(getString(R.string.set_target_step), counts, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        tv_step_count.setText(counts[position]);
                        targetBean.setStepCount(Integer.parseInt(counts[position]));
                        targetBean.setChange(true);
                        App.getInstance().setTargetBean(targetBean);
                    }
                }).show();
    }
}
