/*
 * Collects a wear test label from four single-choice radio groups and two text fields. initView
 * binds them once, and getWearResult reads the current selections on demand into a 佩戴标签. Each
 * group contributes its checked button's text, or an empty string when nothing is checked, so an
 * unanswered group never blocks the result.
 */
package com.smart.bing.fragment.file;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lm.library.base.RxBaseLazyFragment;
import com.smart.bing.R;
import com.smart.bing.bean.file.佩戴标签;
import com.smart.bing.view.ClearableEditText;

public class WearLabelFragment extends RxBaseLazyFragment {
    /**
     * In getWearResult, group 1 feeds set光强, group 2 set是否运动, group 3 set肤色 and group 4 set测试模式.
     */
    private RadioGroup radioGroupWearLabel1;
    private RadioGroup radioGroupWearLabel2;
    private RadioGroup radioGroupWearLabel3;
    private RadioGroup radioGroupWearLabel4;
    /**
     * Free text stored through set环境温度 exactly as typed, with no parsing or range check.
     */
    private ClearableEditText wearLabel5Hint;
    private ClearableEditText editTestUserHint;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wear_label;
    }

    @Override
    public void finishCreateView(Bundle state) {
        initView();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        radioGroupWearLabel1 = parentView.findViewById(R.id.radioGroup_wear_label1);
        radioGroupWearLabel2 = parentView.findViewById(R.id.radioGroup_wear_label2);
        radioGroupWearLabel3 = parentView.findViewById(R.id.radioGroup_wear_label3);
        radioGroupWearLabel4 = parentView.findViewById(R.id.radioGroup_wear_label4);
        wearLabel5Hint = parentView.findViewById(R.id.wear_label5_hint);
        editTestUserHint = parentView.findViewById(R.id.edit_test_user_hint);
    }

    /**
     * 佩戴
     */
    public 佩戴标签 getWearResult() {

        // Each of the four blocks follows one rule: -1 means no choice and keeps the empty
        // default. The checked id is resolved through parentView rather than the group, so every
        // radio id must be unique in the fragment's view.
        int checkedRadioButtonId1 = radioGroupWearLabel1.getCheckedRadioButtonId();
        String lightIntensity = "";
        if (checkedRadioButtonId1 != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId1);
            lightIntensity = radioButton.getText().toString();
        }

        int checkedRadioButtonId2 = radioGroupWearLabel2.getCheckedRadioButtonId();
        String movementStatus = "";
        if (checkedRadioButtonId2 != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId2);
            movementStatus = radioButton.getText().toString();
        }

        int checkedRadioButtonId3 = radioGroupWearLabel3.getCheckedRadioButtonId();
        String skinTone = "";
        if (checkedRadioButtonId3 != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId3);
            skinTone = radioButton.getText().toString();
        }

        int checkedRadioButtonId4 = radioGroupWearLabel4.getCheckedRadioButtonId();
        String testMode = "";
        if (checkedRadioButtonId4 != -1) {
            RadioButton radioButton = parentView.findViewById(checkedRadioButtonId4);
            testMode = radioButton.getText().toString();
        }


        // Radio texts are stored exactly as displayed, so relabelling a button changes the value
        // this label carries.
        佩戴标签 opticalTestLabel = new 佩戴标签();
        opticalTestLabel.set光强(lightIntensity);
        opticalTestLabel.set是否运动(movementStatus);
        opticalTestLabel.set肤色(skinTone);
        opticalTestLabel.set测试模式(testMode);
        opticalTestLabel.set环境温度(wearLabel5Hint.getText().toString());
        opticalTestLabel.set测试人姓名(editTestUserHint.getText().toString());
        return opticalTestLabel;
    }
}
