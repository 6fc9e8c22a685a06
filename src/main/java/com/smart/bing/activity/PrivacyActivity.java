package com.smart.bing.activity;

import android.os.Bundle;

import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

/**
 * Privacy consent shown on first start. Agreeing is remembered in "readPrivacy" and goes on like
 * WelcomeActivity does; disagreeing closes the app.
 */
public class PrivacyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initPrivacy(findViewById(R.id.tv_agree), this);
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // The flag is stored before navigating, whichever screen comes next.
            PreferencesUtils.putBoolean("readPrivacy", true);
            // If "hasInfo" is set, the app goes straight to MainActivity. Otherwise it goes to the
            // login screen.
            IntentUtils.startActivityAndFinish(this, PreferencesUtils.getBoolean("hasInfo") ? MainActivity.class : LoginV2Activity.class);
        });
        // Declining only finishes this screen, and "readPrivacy" stays unset.
        findViewById(R.id.btn_deny).setOnClickListener(v -> finish());
    }
}
