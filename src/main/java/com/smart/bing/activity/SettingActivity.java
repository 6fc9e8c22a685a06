/*
 * Lets the user choose how often data is collected: every 5, 20 or 30 minutes, coded as types 0, 1
 * and 2. The chosen type is kept in preferences under "STRING_TYPE", sent through
 * LmAPILite.SET_COLLECTION as a period in seconds, and shown by swapping the check icons. On entry
 * the saved type is applied once. A click applies a new type only when BLEUtils reports a token.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.ISystemControlListenerLite;
import com.lm.sdk.utils.BLEUtils;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

public class SettingActivity extends BaseActivity {
    ImageView setting_5_state,setting_20_state,setting_30_state;
    /**
     * Stays true for the apply done on entry, so that call's success callback shows no toast; the
     * first click sets it to false for good.
     */
    boolean isDefault = true;
    private ISystemControlListenerLite listenerLite;
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setting_5_state = findViewById(R.id.setting_5_state);
        setting_20_state = findViewById(R.id.setting_20_state);
        setting_30_state = findViewById(R.id.setting_30_state);
        setToolBarInfo(getRsString(R.string.collection_cycle), true);
        // Restores the saved choice, falling back to 20 minutes (type 1) when nothing is stored.
        setType(PreferencesUtils.getInt("STRING_TYPE", 1), false);
        findViewById(R.id.setting_5_layout).setOnClickListener(listener);
        findViewById(R.id.setting_20_layout).setOnClickListener(listener);
        findViewById(R.id.setting_30_layout).setOnClickListener(listener);

        // Only setCollection reacts; the other callbacks do nothing.
        listenerLite = new ISystemControlListenerLite() {
            @Override
            public void setSerialNum(boolean b) {

            }

            @Override
            public void getSerialNum(String s) {

            }

            @Override
            public void setBlueToolName(boolean b) {

            }

            @Override
            public void readBlueToolName(int i, String s) {

            }

            @Override
            public void setCollection(boolean b) {
                // Toasts success only for changes made by a click.
                if(!isDefault){
                   ToastUtils.show(R.string.operate_successfully);
                }

            }

            @Override
            public void getCollection(int i) {

            }

            @Override
            public void reset() {

            }
        };
    }
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a token the click is refused with a hint to connect first, and neither the
            // preference nor the device changes.
            if (!BLEUtils.isGetToken()) {
                ToastUtils.show(R.string.first_connect);
                return;
            }
            ImageSaverUtil.saveImageToInternalStorage(SettingActivity.this, "采集周期设置", "LM", "buttonClick.txt", true);
            // Cleared before setType so the success callback for this change shows its toast.
            isDefault = false;
            if (view.getId() == R.id.setting_5_layout) {
                setType(0);
            } else if (view.getId() == R.id.setting_20_layout) {
                setType(1);
            } else if (view.getId() == R.id.setting_30_layout) {
                setType(2);
            }
        }
    };

    /**
     * Each case saves the type, sends its period in seconds (minutes × 60, so 20 × 60 = 1200) and
     * checks exactly one of the three icons. A type outside 0–2 changes nothing.
     */
    private void setType(int type, boolean isSend) {
        switch (type) {
            case 0: // 5min
                PreferencesUtils.putInt("STRING_TYPE", 0);
                LmAPILite.SET_COLLECTION(300, listenerLite);
                setting_5_state.setImageResource(R.mipmap.check_short_time);
                setting_20_state.setImageResource(R.mipmap.check_normal_time);
                setting_30_state.setImageResource(R.mipmap.check_normal_time);
                break;
            case 1: //20min
                PreferencesUtils.putInt("STRING_TYPE", 1);
                LmAPILite.SET_COLLECTION(1200, listenerLite);
                setting_5_state.setImageResource(R.mipmap.check_normal_time);
                setting_20_state.setImageResource(R.mipmap.check_short_time);
                setting_30_state.setImageResource(R.mipmap.check_normal_time);
                break;
            case 2: // 30min
                PreferencesUtils.putInt("STRING_TYPE", 2);
                LmAPILite.SET_COLLECTION(1800, listenerLite);
                setting_5_state.setImageResource(R.mipmap.check_normal_time);
                setting_20_state.setImageResource(R.mipmap.check_normal_time);
                setting_30_state.setImageResource(R.mipmap.check_short_time);
                break;
        }
    }

    /**
     * Click path; passes isSend as true.
     */
    private void setType(int type) {
        setType(type, true);
    }
}
