/*
 * Lets the user cancel their account. The submit button opens a confirmation dialog, and
 * confirming records the tap and asks the CancelUserPresent presenter to cancel the user.
 * cancelUserResult then logs the phone out and relaunches the app's entry activity.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.presenter.CancelUserPresent;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.TipsDialog;

@RequiresPresenter(CancelUserPresent.class)
public class CancelUserActivity extends BaseActivity<CancelUserPresent>
{

    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_cancel_user;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        setToolBarInfo(getRsString(R.string.my_cancel_account), true);
        // The dialog is built on every tap, so each press shows a fresh confirmation with the
        // cancel-account message.
        btnSubmit = findViewById(R.id_2.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipsDialog tipsDialog = new TipsDialog(CancelUserActivity.this);
                tipsDialog.setDialogTitle(R.string.hint);
                tipsDialog.setDialogMsg(R.string.my_cancel_account_sure);
                tipsDialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Records the confirm tap through ImageSaverUtil under buttonClick.txt
                        // before the cancel request goes to the presenter.
                        ImageSaverUtil.saveImageToInternalStorage(CancelUserActivity.this,"注销用户","LM","buttonClick.txt",true);
                        getPresenter().cancelUser();
                        // The dialog is dismissed only after the request has been handed to the
                        // presenter.
                        tipsDialog.dismiss();
                    }
                });
                tipsDialog.show();

            }
        });
    }

    /**
     * Runs once cancellation has been reported, and the info text is not read. Logout happens
     * first. Then the package's launch intent is started with FLAG_ACTIVITY_CLEAR_TOP, so
     * activities above an existing instance of the entry activity are cleared from the task.
     */
    public void cancelUserResult(String info)
    {
        SystemUtils.logoutForPhone(CancelUserActivity.this);;
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
