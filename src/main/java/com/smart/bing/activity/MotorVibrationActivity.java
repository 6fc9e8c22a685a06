/*
 * Screen for a motor vibration test. Two radio groups pick a duration and a pattern, which are
 * held in time and type, and the start button sends the current pair through LmAPI.SET_MOTOR. The
 * values default to 2 and 1 until a selection changes them.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lm.library.utils.ImageSaverUtil;
import com.lm.sdk.LmAPI;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

public class MotorVibrationActivity extends BaseActivity {
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;
    private Button btn_star;
    /**
     * Duration chosen in the first group: 2, 5 or 10.
     */
    private int time;
    /**
     * Pattern code chosen in the second group: 1, 2 or 3.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_motor_vibration;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.Vibration), true);
        radioGroup1 = findViewById(R.id.radioGroup);
        radioGroup2 = findViewById(R.id.radioGroup2);
        btn_star = findViewById(R.id.btn_star);
        time = 2;
        type = 1;
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ImageSaverUtil.saveImageToInternalStorage(MotorVibrationActivity.this, "振动秒数", "LM", "buttonClick.txt", true);
                RadioButton radioButton = findViewById(checkedId);
                if (radioButton != null) {
                    // The duration is read from the button label, so it depends on the label
                    // containing 2秒, 5秒 or 10秒; a label that matches none leaves time unchanged.
                    String text = radioButton.getText().toString();
                    if (text.contains("2秒")) {
                        time = 2;
                    }
                    if (text.contains("5秒")) {
                        time = 5;
                    }
                    if (text.contains("10秒")) {
                        time = 10;
                    }
                }

            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ImageSaverUtil.saveImageToInternalStorage(MotorVibrationActivity.this, "振动模式", "LM", "buttonClick.txt", true);
                RadioButton radioButton = findViewById(checkedId);
                if (radioButton != null) {
                    String text = radioButton.getText().toString();
                    // Labels must match exactly: 强力振动 gives 1, 持续振动 gives 2 and 渐变振动 gives 3, and
                    // any other label keeps the previous type.
                    if ("强力振动".equals(text)) {
                        type = 1;
                    }
                    if ("持续振动".equals(text)) {
                        type = 2;
                    }
                    if ("渐变振动".equals(text)) {
                        type = 3;
                    }
                }
            }
        });
        // Reads time and type when the button is tapped, so the latest selections are sent;
        // nothing here waits for or checks a reply.
        btn_star.setOnClickListener(view -> LmAPI.SET_MOTOR(time, type));
    }
}
