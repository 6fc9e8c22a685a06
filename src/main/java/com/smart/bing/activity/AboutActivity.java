/*
 * Sets the toolbar title and shows the about text, a colon and the installed version read through
 * ToolsUtils.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.library.utils.ToolsUtils;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

/**
 * About the app: its installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.about_us), true);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getRsString(R.string.about_app) + ":" + ToolsUtils.getVersion(this));
    }
}
