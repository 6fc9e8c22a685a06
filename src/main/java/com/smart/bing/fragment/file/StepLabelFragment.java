/*
 * Collects a step-count test label. initView binds a scene radio group and three text fields, and
 * getStepResult reads them into a 计步标签 on demand, keeping no other state.
 */
package com.smart.bing.fragment.file;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.file.计步标签;
import com.smart.bing.view.ClearableEditText;

/**
 * 计步
 */
public class StepLabelFragment extends RxBaseLazyFragment {
    /**
     * Single-choice scene; the checked button's displayed text is what gets stored.
     */
    private RadioGroup radioGroup;
    private ClearableEditText testDeviceHint; // 测试设备
    private ClearableEditText testDeviceStepHint; // 测试设备步数
    private ClearableEditText editTestUserHint; // 测试人姓名

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_step_label;
    }

    @Override
    public void finishCreateView(Bundle state) {
        initView();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        radioGroup = parentView.findViewById(R.id.radioGroup);
        testDeviceHint = parentView.findViewById(R.id.test_device_hint);
        testDeviceStepHint = parentView.findViewById(R.id.test_device_step_hint);
        editTestUserHint = parentView.findViewById(R.id.edit_test_user_hint);
    }

    public 计步标签 getStepResult() {
        // No selection (-1) leaves the scene empty, and the checked id is resolved across the
        // whole fragment view. Text fields are copied as typed, so the step count stays text and
        // is never parsed.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String scene = "";
        if (checkedRadioButtonId != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId);
            scene = radioButton.getText().toString();
        }
        计步标签 stepTestLabel = new 计步标签();
        stepTestLabel.set场景(scene);
        stepTestLabel.set测试设备(testDeviceHint.getText().toString());
        stepTestLabel.set测试设备的步数(testDeviceStepHint.getText().toString());
        stepTestLabel.set测试人姓名(editTestUserHint.getText().toString());
        return stepTestLabel;
    }
}
