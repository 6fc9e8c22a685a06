/*
 * Base activity that the app's screens extend for startup recovery, runtime permission requests, a
 * loading popup, location-service prompts and Bluetooth ring connection callbacks. onCreate
 * registers the instance as the LmAPILite command listener, as the App's HTTP listener and as a
 * receiver for location provider changes, and onDestroy removes the command listener and the
 * receiver. Connection callbacks update the shared BLEUtils flags and drive a Handler whose
 * delayed message acts as a connection timeout. They then call empty hooks such as sendFirstCmd
 * and connectTimeOut for subclasses to override. Permission results flow from requestPermission
 * through onRequestPermissionsResult into permissionSuccess or permissionFail.
 */
package com.smart.bing.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lm.library.base.RxBaseActivity;
import com.lm.library.mvp.BasePresenter;
import com.lm.library.utils.ActManager;
import com.lm.library.utils.IntentUtils;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.lmApiInter.IResponseListenerLite;
import com.lm.library.utils.AppUtils;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.Logger;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.smart.bing.R;
import com.smart.bing.activity.WebActivity;
import com.smart.bing.application.App;
import com.smart.bing.config.AppStatusManager;
import com.smart.bing.inter.HttpConnectListener;
import com.smart.bing.utils.MarketUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<T extends BasePresenter> extends RxBaseActivity<T> implements HttpConnectListener, IResponseListenerLite {
    private static boolean cmdListenerInit;  //cmd监听
    public LoadingPopupView basePopupView;
    private ConfirmPopupView confirmPopupView;//普通Dialog
    private AlertDialog dialog;//权限检查dialog
    private BasePopupView popupView;
    /**
     * Holds the code of the latest requestPermission call. It starts at 153 and is overwritten on
     * each request, so onRequestPermissionsResult ignores results for any earlier code.
     */
    private int REQUEST_CODE_PERMISSION = 153;//权限检查标识码
    /**
     * Set true when this class shows the location or permission prompt, and set back to false by
     * those prompts' button handlers; protected so subclasses can read it.
     */
    protected boolean isDialogShowing = false;  //是否有对话框正在显示
    /**
     * Delay in milliseconds before the handler's timeout message fires after a connecting callback
     * with code 1.
     */
    private int ConnectTimeOut = 10000;

    /**
     * Prompts only when ActManager's current activity has the simple name SearchActivity or
     * MainActivity and both the GPS and network providers are off; on any other screen it returns
     * without checking.
     */
    private void checkLocationStatus() {
        if (ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("SearchActivity") ||
                ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("MainActivity")) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGpsEnabled && !isNetworkEnabled) {
                // 显示弹窗提示用户开启定位功能
                if (confirmPopupView != null && confirmPopupView.isShow()) {
                    return;
                }
                // The confirm callback clears isDialogShowing before it opens the system location
                // settings screen.
                confirmPopupView = new XPopup.Builder(this).asConfirm(getRsString(R.string.hint), getRsString(R.string.location_warn), () -> {
                    isDialogShowing=false;
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                });
                confirmPopupView.show();
                isDialogShowing=true;
            }
        }
    }

    /**
     * Re-runs the location check on every provider-change broadcast, so turning location off while
     * the screen is open raises the prompt.
     */
    private BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                checkLocationStatus();
            }
        }
    };

    // 注册广播接收器
    private void registerLocationReceiver() {
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(locationModeReceiver, intentFilter);
    }

    // 取消注册广播接收器
    private void unregisterLocationReceiver() {
        unregisterReceiver(locationModeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An app status of -1 on any screen other than WelcomeActivity relaunches the app from its
        // launch intent; the test relies on toString containing the class name, which the default
        // Object.toString does.
        if (AppStatusManager.getInstance().getAppStatus() == -1
                && !toString().contains("WelcomeActivity")) {
            Log.e("AppStatusManager", "重启应用");
            Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Returning here skips listener and receiver registration for this instance.
            return;
        }
        // Registers this activity for ring command callbacks; onDestroy removes it again.
        LmAPILite.addWLSCmdListener( this,this);
        // Each new activity calls this, so the most recently created one is the one App is handed
        // last.
        App.getInstance().setHttpConnectListener(this);
        registerLocationReceiver();
        // Checks once at start, because the receiver only reacts to later changes.
        checkLocationStatus();
    }

    private void setEdgeToEdge() {
        // Lets content draw behind the system bars; the bars are made transparent, and light-bar
        // appearance is enabled only outside dark mode so bar icons contrast with the background.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        boolean isDarkMode = isDarkTheme();
        controller.setAppearanceLightStatusBars(!isDarkMode);
        controller.setAppearanceLightNavigationBars(!isDarkMode);
    }

    private void setupWindowInsets(View rootView) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pads left, top and right by the system bar insets but sets bottom to 0, so content
            // still runs under the navigation bar; returning the insets lets child views receive
            // them too.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, 0);
            return insets;
        });
    }

    private boolean isDarkTheme() {
        // Masks uiMode down to its night bits before comparing, because uiMode also carries the UI
        // type bits.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LmAPILite.removeWLSCmdListener(this);
        try {
            // Wrapped because on the restart path in onCreate the receiver was never registered,
            // and unregistering an unregistered receiver throws IllegalArgumentException.
            unregisterLocationReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Renders the fixed login consent sentence with two clickable orange terms without underline;
     * tapping them opens WebActivity with extra "type" 1 or 2.
     */
    public void initAgreeText(TextView tv_agree, Activity activity) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        String fullTxt = "登录表示同意用户协议和隐私协议";
        spanStr.append(fullTxt);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange_80));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(activity, WebActivity.class).putExtra("type", 1));
            }
        };
        // Offsets are hard-coded character positions in fullTxt. The sentence has 15 characters: 6
        // to 10 covers the first four-character term and 11 to 15 the second, so any wording
        // change must update both ranges.
        spanStr.setSpan(agreementSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//用户协议
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange_80));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(activity, WebActivity.class).putExtra("type", 2));
            }
        };
        spanStr.setSpan(privacySpan, 11, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//隐私政策
        // Highlight colour 0 is fully transparent, which hides the tap highlight over the links;
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        tv_agree.setHighlightColor(0);
        tv_agree.setText(spanStr);
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Same link setup as initAgreeText, applied to a longer 22-character sentence whose terms sit
     * at characters 12 to 16 and 17 to 21.
     */
    public void initPrivacy(TextView tv_agree, Activity activity) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        String fullTxt = "点击“同意”，即表示同意用户协议和隐私协议。";
        spanStr.append(fullTxt);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange_80));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                startActivity(new Intent(activity, WebActivity.class).putExtra("type", 1));
            }
        };
        spanStr.setSpan(agreementSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//用户协议
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange_80));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(activity, WebActivity.class).putExtra("type", 2));
            }
        };
        spanStr.setSpan(privacySpan, 17, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//隐私政策
        tv_agree.setHighlightColor(0);
        tv_agree.setText(spanStr);
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求权限
     *
     * @param permissions
     * @param req
     */
    public void requestPermission(String[] permissions, int req) {
        // When every permission is already granted the system dialog is skipped and
        // permissionSuccess runs at once; an empty array also counts as fully granted.
        REQUEST_CODE_PERMISSION = req;
        if (checkPermissions(permissions)) {
            permissionSuccess(REQUEST_CODE_PERMISSION);
        } else {
            List<String> needPermissions = getDeniedPermissions(permissions);
            // The request runs asynchronously, and its outcome arrives in
            // onRequestPermissionsResult under the same code.
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检测所有的权限是否都已授权
     *
     * @param permissions
     * @return
     */
    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is also requested again when it is granted but
            // shouldShowRequestPermissionRationale returns true, so the list can contain granted
            // entries.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code stored by the latest requestPermission is handled here; any other code
        // reaches only the superclass.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A cancelled request delivers an empty grant array, and verifyPermissions returns
            // true for an empty array, so that case reaches permissionSuccess.
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                permissionFail(REQUEST_CODE_PERMISSION);
                // The settings prompt follows permissionFail, so subclasses that override
                // permissionFail still get it.
                showTipsDialog();
            }
        }
    }

    /**
     * 确认所有的权限是否都已授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    public void showTipsDialog() {
        // A permission dialog that is already visible is not shown a second time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        isDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_hint)
                .setMessage(R.string.tips_get_permission_err)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isDialogShowing = false;
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogShowing = false;
                        // The positive button opens this app's details page in the system
                        // settings.
                        startAppSettings();
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so the settings screen opens on its own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 权限请求成功
     *
     * @param req
     */
    public void permissionSuccess(int req) {
        // The base version only logs the code; subclasses override it to act on the granted
        // request.
        Logger.show(this.TAG, "获取权限成功=" + req);
    }

    /**
     * 权限请求失败
     *
     * @param req
     */
    public void permissionFail(int req) {
    }


    @Override
    public void backActivity() {
        IntentUtils.finish(this);
    }

    public void showProgressDialog(String dialogText) {
        // If the popup is visible, only its title changes. Otherwise any stale popup is dismissed,
        // and a new loading popup that ignores back presses and outside touches is built and
        // shown.
        if (isShow()) {
            basePopupView.setTitle(dialogText);
        } else {
            dismissProgressDialog();
            basePopupView = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isCenterHorizontal(true)
                    .asLoading(dialogText);
            basePopupView.setFocusable(false);
            basePopupView.show();
        }
    }

    public boolean isShow() {
        return basePopupView != null && basePopupView.isShow();
    }

    public void dismissProgressDialog() {
        // While App.isUpdating is true the loading popup stays up and the reference is kept, so
        // timeout or error paths cannot close it mid-update.
        if (App.isUpdating) {
            return;
        }
        if (basePopupView != null) {
            basePopupView.dismiss();
            basePopupView = null;
        }
    }

    /**
     * Unlike showProgressDialog, a popup that exists but is no longer showing is left alone, and
     * its text is not changed.
     */
    public void setMessage(String dialogText) {
        if (basePopupView == null) {
            basePopupView = new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .isCenterHorizontal(true)
                    .asLoading(dialogText);
            basePopupView.setFocusable(false);
            basePopupView.show();
        } else if (basePopupView.isShow()) {
            basePopupView.setTitle(dialogText);
        }
    }

    @Override
    public void saveData(String data) {

    }

    @Override
    public void timeOut(String cmd) {

    }

    public void sendCmdTimeOut(byte[] data) {
    }

    /**
     * Empty hook that the handler calls when its timeout message fires before a token has been
     * obtained.
     */
    public void connectTimeOut() {
    }


    @Override
    public void lmBleConnecting(int i) {
        // Every connecting callback sets the connecting flag. Only code 1 restarts the timeout,
        // first removing any pending message 10, so the 10000 ms are counted from the latest
        // attempt.
        Logger.show("BaseActivity", "lmBleConnecting:" + i);
        BLEUtils.setConnecting(true);
        if (i == 1) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10,ConnectTimeOut);
        }
    }

    @Override
    public void lmBleConnectionFailed(int i) {
        Logger.show("BaseActivity", "lmBleConnectionFailed:" + i);
        // A failure queues message 10 after 2000 ms without removing an earlier one, and each
        // delivery runs the handler's token check and popup dismissal.
        handler.sendEmptyMessageDelayed(10, 2000);
        // Clearing the token lets the next success callback get past the token guard.
        BLEUtils.setGetToken(false);
        BLEUtils.setConnecting(false);
    }

    @Override
    public void lmBleConnectionSucceeded(int i) {
        BLEUtils.setConnecting(false);
        // Guards run in order: no current activity, a token already held, the search screen in
        // front, or any code other than 7; each one ends the callback before the token is set.
        if (ActManager.getAppManager().currentActivity() == null) {
            return;
        }
        if (BLEUtils.isGetToken()) {
            Logger.show("BaseActivity", "lmBleConnectionSucceeded:" + "已经连接上了，忽略");
            return;
        }
        Logger.show("BaseActivity", "lmBleConnectionSucceeded:" + i);
        if (ActManager.getAppManager().currentActivity().getClass().getSimpleName().equals("SearchActivity")) {
            return;
        }
        Logger.show(TAG, "code=" + i);
        if (i != 7) {
            return;
        }
        // Setting the token here makes later success callbacks return early until a failure clears
        // it.
        BLEUtils.setGetToken(true);
        // Nothing is sent while App.isSearchStarCmd is true. Otherwise sendFirstCmd runs after
        // 2000 ms when App.connectTimeOut is set, and that flag is cleared inside the delayed run;
        // in every other case it runs after 700 ms.
        if (!App.isSearchStarCmd()) {
            if (App.connectTimeOut) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFirstCmd(false);
                        App.connectTimeOut = false;
                    }
                }, 2000);
            }else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendFirstCmd(false);
                    }
                }, 700);
            }
        }
    }
    /**
     * Empty hook run after a successful connection; the success path passes false.
     */
    public void sendFirstCmd(boolean isReConnected) {
    }
    public void locationOpen() {
    }

    public void locationClose() {
    }

    /**
     * Treats every message alike, whatever its what value: connectTimeOut runs only if no token
     * has been obtained, then the loading popup is closed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (!BLEUtils.isGetToken()) {
                connectTimeOut();
            }
            dismissProgressDialog();
            return false;
        }
    });

    /**
     * Builds the update dialog. Its message joins the domestic and overseas texts with a newline,
     * and indexOf takes the first occurrence of each link text, so the market span would land on
     * an earlier copy if the domestic prefix contained that text.
     */
    public void showAlertDialogWithLink(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getRsString(R.string.app_new_version));
        String specialTextMarket = getRsString(R.string.app_market);
        String specialTextGoogle = getRsString(R.string.go_google_play);
        String message = getRsString(R.string.domestic_users) + getRsString(R.string.app_market) + "\n" + getRsString(R.string.overseas_users) + getRsString(R.string.go_google_play);
        SpannableString spannableString = new SpannableString(message);
        int startIndexMarket = message.indexOf(specialTextMarket);
        int endIndexMarket = startIndexMarket + specialTextMarket.length();
        int startIndexGoogle = message.indexOf(specialTextGoogle);
        int endIndexGoogle = startIndexGoogle + specialTextGoogle.length();
        ClickableSpan clickableSpanMarket = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MarketUtils.jumpToMarket(BaseActivity.this, "com.smart.bing");
            }
        };
        spannableString.setSpan(clickableSpanMarket, startIndexMarket, endIndexMarket, 0);

        ClickableSpan clickableSpanGoogle = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(context, "https://play.google.com/store/apps/details?id=com.chiplet.ring");
            }
        };
        spannableString.setSpan(clickableSpanGoogle, startIndexGoogle, endIndexGoogle, 0);

        TextView textView = new TextView(context);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setGravity(Gravity.START);
        textView.setLinkTextColor(Color.BLUE);
        // Converts 16 dp to pixels using the screen density; for example, density 2.75 gives 44
        // pixels. The bottom padding stays 0.
        float density = context.getResources().getDisplayMetrics().density;
        int paddingDp16 = (int) (16 * density);
        Logger.show("YUHU---", "padding = " + paddingDp16);
        textView.setPadding(paddingDp16, paddingDp16, paddingDp16, 0);
        builder.setView(textView);
        builder.setPositiveButton(getRsString(R.string.confirm), (dialog, which) -> {
        });
        builder.setNegativeButton(getRsString(R.string.cancel), (dialog, which) -> {
            // Only cancel clears App.showAppUpdateDialog; confirm just closes the dialog.
            App.showAppUpdateDialog = false;
        });
        builder.create().show();
    }

    private void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void onErrorListener(Activity context, Throwable e) {
        // Closes the loading popup first, unless App.isUpdating, so a failed request does not
        // leave it open. A null message skips the text check, and any exception inside the try is
        // printed rather than propagated.
        dismissProgressDialog();
        String msg = e.getMessage();
        try {
            if (msg != null) {
                if (msg.contains("failed to connect")) {
                    AppUtils.isAppOnForeground(context);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
