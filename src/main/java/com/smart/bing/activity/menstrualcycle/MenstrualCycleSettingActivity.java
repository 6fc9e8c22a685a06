/*
 * Edits two lengths with wheel-picker popups: the period length (3–15 days) and the cycle length
 * (17–59 days). The fields periodLength and cycleLength start at 7 and 30. They are replaced by
 * the values loaded through the presenter at start-up, and again by each picker selection. Both
 * pickers use these fields to preselect their current value. On submit, maintain copies the fields
 * into the app-wide InfoBean and asks the presenter to save them, and the update callback toasts
 * and closes the screen.
 */
package com.smart.bing.activity.menstrualcycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.CommonPickerListener;
import com.lxj.xpopupext.popup.CommonPickerPopup;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.presenter.MenstrualCyclePresenter;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

/**
 * 月经设置
 */
@RequiresPresenter(MenstrualCyclePresenter.class)
public class MenstrualCycleSettingActivity extends BaseActivity<MenstrualCyclePresenter> {
    /**
     * Default cycle length, used until the loaded value arrives. It also picks the picker's
     * starting row.
     */
    private int cycleLength = 30;
    /**
     * Default period length, with the same role as cycleLength.
     */
    private int periodLength = 7;
    private TextView tv_menses_length;//经期长度
    private TextView tv_cycle_len;//周期长度

    public static void show(Context context) {
        context.startActivity(new Intent(context, MenstrualCycleSettingActivity.class));
    }

    private Button btn_submit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_menstrual_cycle_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.menstrual_settings), true);
        btn_submit = findViewById(R.id.btn_submit);
        tv_menses_length = findViewById(R.id.tv_menses_length);
        tv_cycle_len = findViewById(R.id.tv_cycle_len);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maintain();
            }
        });
        tv_menses_length.setOnClickListener(view -> selectMensesLengt());
        tv_cycle_len.setOnClickListener(view -> selectCycleLen());

        // Requests the stored lengths. getUserPeriodLengthAndCycleLength(String) parses them into
        // the fields and labels, replacing the defaults.
        getPresenter().getUserPeriodLengthAndCycleLength();
    }

    /**
     * 经期长度选择（3-15）
     */
    private void selectMensesLengt() {
        // Fallback row 2 holds the value 5 (2 + 3). It is used when periodLength falls outside
        // 3–15.
        int position = 2;
        // Row i holds i + 3, so 13 rows cover 3 to 15. With periodLength 7, the loop sets position
        // to 4.
        String options[] = new String[13];

        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i + 3);
            if (periodLength == Integer.parseInt(options[i])) {
                position = i;

            }
        }
        // position is reassigned in the loop and so is not effectively final. This copy is what
        // the picker receives.
        int finalPosition = position;
        CommonPickerPopup commonPickerPopup = new CommonPickerPopup(this);
        commonPickerPopup.setPickerData(Arrays.asList(options)).setCurrentItem(finalPosition);
        commonPickerPopup
                .setCommonPickerListener(new CommonPickerListener() {
                    @Override
                    public void onItemSelected(int position, String str) {
                        // options[position] is the chosen value. Storing it in periodLength means
                        // the next opening of the picker starts on this row and submit sends this
                        // value.
                        tv_menses_length.setText(options[position] + getRsString(R.string.day1));
                        periodLength = Integer.parseInt(options[position]);
                    }

                    @Override
                    public void onCancel() {


                    }
                });
        new XPopup.Builder(this)
                .asCustom(commonPickerPopup)
                .show();
    }

    /**
     * 周期长度选择（17-59）
     */
    private void selectCycleLen() {
        // Fallback row 11 holds the value 28 (11 + 17). It is used when cycleLength falls outside
        // 17–59.
        int position = 11;
        // Row i holds i + 17, so 43 rows cover 17 to 59. The default cycleLength of 30 lands on
        // row 13.
        String options[] = new String[43];

        for (int i = 0; i < options.length; i++) {
            options[i] = String.valueOf(i + 17);
            if (cycleLength == Integer.parseInt(options[i])) {
                position = i;
            }
        }
        int finalPosition = position;
        CommonPickerPopup commonPickerPopup = new CommonPickerPopup(this);
        commonPickerPopup.setPickerData(Arrays.asList(options)).setCurrentItem(finalPosition);
        commonPickerPopup
                .setCommonPickerListener(new CommonPickerListener() {
                    @Override
                    public void onItemSelected(int position, String str) {
                        tv_cycle_len.setText(options[position] + getRsString(R.string.day1));
                        // Storing the value in cycleLength makes submit and the next opening of
                        // the picker use it.
                        cycleLength = Integer.parseInt(options[position]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        new XPopup.Builder(this)
                .asCustom(commonPickerPopup)
                .show();
    }

    /**
     * 更新经期和周期长度
     */
    public void updateUserPeriodLengthAndCycleLength(String data) {
        // The response data is ignored. A toast confirms the save and the screen closes.
        ToastUtils.show(getRsString(R.string.success));
        finish();
    }

    /**
     * 获取经期和周期长度
     */
    public void getUserPeriodLengthAndCycleLength(String data) {
        // The JSON is expected to be an object with integer entries periodLength and cycleLength.
        // If a key is missing, get returns null, and unboxing into the int field throws a
        // NullPointerException.
        Type type = new TypeToken<Map<String, Integer>>() {
        }.getType();
        Map<String, Integer> stringObjectMap = App.getInstance().getGson().fromJson(data, type);
        periodLength = stringObjectMap.get("periodLength");
        cycleLength = stringObjectMap.get("cycleLength");
        tv_menses_length.setText(periodLength + getRsString(R.string.day1));
        tv_cycle_len.setText(cycleLength + getRsString(R.string.day1));
    }

    /**
     * The cached InfoBean is updated and stored back before the presenter call, so the rest of the
     * app sees the new lengths even before the save completes.
     */
    private void maintain() {
        InfoBean infoBean = App.getInstance().getInfoBean();
        infoBean.setCycleLength(cycleLength);
        infoBean.setPeriodLength(periodLength);
        App.getInstance().setInfoBean(infoBean);
        getPresenter().updateUserPeriodLengthAndCycleLength(periodLength, cycleLength);
    }
}
