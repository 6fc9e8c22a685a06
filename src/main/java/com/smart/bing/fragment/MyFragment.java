/*
 * Backs a profile and settings screen: it shows the user's avatar and nickname, a two-column grid
 * of four settings entries, and rows for feedback, privacy, app update, about and a ring file
 * list. finishCreateView binds views through initView, builds the grid and attaches one shared
 * click listener, and onResume then refreshes the header from the user info held by App. The host
 * can push a family request count through setModelList and toggle a new-version badge through
 * updateAppVersionView. Several actions cast the host activity to MainActivity, so the fragment
 * depends on being hosted there.
 */
package com.smart.bing.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.library.utils.ToolsUtils;
import com.smart.bing.R;
import com.smart.bing.activity.AboutActivity;
import com.smart.bing.activity.CommunicationRateTest;
import com.smart.bing.activity.FeedbackActivity;
import com.smart.bing.activity.InfoActivity;
import com.smart.bing.activity.MainActivity;
import com.smart.bing.activity.RingFileListActivity;
import com.smart.bing.activity.TargetActivity;
import com.smart.bing.activity.UserInfoActivity;
import com.smart.bing.activity.WebActivity;
import com.smart.bing.activity.family.FamilyAccountActivity;
import com.smart.bing.adapter.IconTextAdapter;
import com.smart.bing.application.App;
import com.smart.bing.bean.IconTextItem;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends RxBaseLazyFragment {

    private ImageView ivHeader;
    private TextView tvUserName;
    private TextView tvAccountLevel;
    private TextView tvAccountManagement;
    private RecyclerView recyclerView;
    private LinearLayout btHelpFeedback;
    private LinearLayout btPrivacy;
    private LinearLayout llAbout;
    private LinearLayout btAppUpdate;
    private ImageView viewAppNewVersion;
    private TextView tvAppVersion;

    /**
     * Backs the grid adapter; setModelList clears and refills this same list instead of replacing
     * it, so the adapter keeps reading the current entries.
     */
    List<IconTextItem> itemList = new ArrayList<>();
    private IconTextAdapter adapter;
    private String name;
    /**
     * Stored so that a count delivered before the view exists still reaches the family entry when
     * finishCreateView builds the list.
     */
    private int familyRequestCount;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my;
    }

    @Override
    public void finishCreateView(Bundle state) {
        isAlways = true;
        initView();
        // Each entry carries a fixed code string that the click callback matches on; only the
        // family entry takes the request count, so a count of 3 stored earlier by setModelList is
        // shown here.
        itemList.add(new IconTextItem(R.mipmap.icon_kinship,getRsString(R.string.my_family_account),"亲情账户",familyRequestCount));
        itemList.add(new IconTextItem(R.mipmap.icon_personal_information, getRsString(R.string.my_personal_information),"个人信息"));
        itemList.add(new IconTextItem(R.mipmap.icon_goal_setting, getRsString(R.string.target_setting),"目标设置"));
        itemList.add(new IconTextItem(R.mipmap.icon_unit_setting, getRsString(R.string.my_unit_setting),"单位设置"));

        recyclerView.setLayoutManager(new GridLayoutManager(getSupportActivity(), 2));
        // The 20 dp gap is converted to pixels for the current screen density before it is handed
        // to the grid decoration.
        int spacing = SizeUtils.dp2px(getSupportActivity(), 20.0F);
        // The callback receives the tapped position but dispatches on the entry's code string, so
        // changing the order of the entries keeps each action tied to its own entry.
        adapter = new IconTextAdapter(itemList, position -> {
            if ("亲情账户".equals(itemList.get(position).getCode())){
                Bundle bundle = new Bundle();
                // getTvNum carries the pending family request count.
                bundle.putInt("familyRequestNum", itemList.get(position).getTvNum());
                IntentUtils.startActivity(getSupportActivity(), FamilyAccountActivity.class,bundle);
            }
            if ("个人信息".equals(itemList.get(position).getCode())){
                // Before the screen opens, a label and the file name buttonClick.txt are passed to
                // ImageSaverUtil; the target-setting, privacy and update actions pass their own
                // labels the same way.
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去设置个人信息", "LM","buttonClick.txt",true);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAbout", true);
                IntentUtils.startActivity(getSupportActivity(), InfoActivity.class,bundle);
            }
            if ("目标设置".equals(itemList.get(position).getCode())){
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页去目标设置", "LM","buttonClick.txt",true);
                IntentUtils.startActivity(getSupportActivity(), TargetActivity.class);
            }
            if ("单位设置".equals(itemList.get(position).getCode())){
                //弹出弹框设置单位
                unitSettingRadioOptionsDialog();
            }
        });
        adapter.setEnableClickEffect(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                spacing, true,adapter));

        // All six views share a single listener, which picks its action by comparing the clicked
        // view's id.
        parentView.findViewById(R.id.bt_help_feedback).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_privacy).setOnClickListener(listener);
        parentView.findViewById(R.id.bt_app_update).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_about).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_my_header).setOnClickListener(listener);
        parentView.findViewById(R.id.ll_ringFileList).setOnClickListener(listener);

        // App.openPrivacy is read only here, so the privacy row's visibility is fixed when the
        // view is created.
        if (App.openPrivacy) {
            parentView.findViewById(R.id.bt_privacy).setVisibility(View.VISIBLE);
        } else {
            parentView.findViewById(R.id.bt_privacy).setVisibility(View.GONE);
        }
        // Produces the about label, a colon and the version string from ToolsUtils.
        tvAppVersion.setText(getRsString(R.string.about_app) + ":" + ToolsUtils.getVersion(getSupportActivity()));
    }

    public String getName() {
        return name;
    }

    /**
     * This rebuilds the whole list with the family request count on the first item. Before
     * finishCreateView has run, the count is only kept for it.
     */
    public void setModelList(int familyRequestCount) {
        this.familyRequestCount = familyRequestCount;
        if (adapter == null) return;
        itemList.clear();
        itemList.add(new IconTextItem(R.mipmap.icon_kinship,getRsString(R.string.my_family_account),"亲情账户",familyRequestCount));
        itemList.add(new IconTextItem(R.mipmap.icon_personal_information, getRsString(R.string.my_personal_information),"个人信息"));
        itemList.add(new IconTextItem(R.mipmap.icon_goal_setting, getRsString(R.string.target_setting),"目标设置"));
        itemList.add(new IconTextItem(R.mipmap.icon_unit_setting, getRsString(R.string.my_unit_setting),"单位设置"));
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    // 用于记录点击次数的变量
    private int clickCount = 0;

    // 用于延迟处理点击事件的Handler
    private Handler handler = new Handler();

    // 延时操作的Runnable对象，以便能够在需要时取消
    private Runnable clickRunnable;

    /**
     * Created with the fragment, before any view exists; it is attached to views only in
     * finishCreateView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_privacy) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页隐私协议", "LM", "buttonClick.txt", true);
                startActivity(new Intent(getContext(), WebActivity.class).putExtra("type", 2));
            } else if (v.getId() == R.id.bt_app_update) {
                ImageSaverUtil.saveImageToInternalStorage(getSupportActivity(), "设置页app升级", "LM", "buttonClick.txt", true);
                // Both App flags are raised before the check. A null appVersionBean on the host is
                // treated as meaning no newer version, so only a toast appears; otherwise the
                // host's initUpdate handles the update.
                App.showAppUpdateDialog = true;
                App.showUpdateDialog = true;
                // The cast throws ClassCastException if the fragment is hosted by any activity
                // other than MainActivity.
                if (((MainActivity) getSupportActivity()).appVersionBean == null) {
                    ToastUtils.show(getRsString(R.string.already_the_latest_version));
                } else {
                    ((MainActivity) getSupportActivity()).initUpdate();
                }
            } else if (v.getId() == R.id.ll_about) {
                // Each tap cancels the pending task and posts a new one, so the task runs only
                // after 200 ms pass with no further tap. Five quick taps give a count of 5 and
                // open the rate-test screen; a single tap opens About after a 200 ms delay.
                clickCount++;
                if (clickRunnable != null) {
                    handler.removeCallbacks(clickRunnable); // 移除之前的延时任务
                }

                // 创建新的延时任务并延时一段时间后执行
                clickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount >= 5) {
                            IntentUtils.startActivity(getSupportActivity(), CommunicationRateTest.class);
                        } else {
                            IntentUtils.startActivity(getSupportActivity(), AboutActivity.class);
                        }
                        // 无论点击次数是否达到5次，都重置计数器
                        clickCount = 0;
                    }
                };

                // 延时执行点击事件，这里延时时间可以根据需要进行调整
                handler.postDelayed(clickRunnable, 200);
            } else if (v.getId() == R.id.bt_help_feedback) {
                IntentUtils.startActivity(getSupportActivity(), FeedbackActivity.class);
            }else if (v.getId() == R.id.ll_my_header) {
                IntentUtils.startActivity(getSupportActivity(), UserInfoActivity.class);
            }else if (v.getId() == R.id.ll_ringFileList) {
                IntentUtils.startActivity(getSupportActivity(), RingFileListActivity.class);
            }
        }
    };

    /**
     * Opens a dialog with three radio groups set from the saved unit settings; the settings are
     * written back only when the close icon is tapped.
     */
    private void unitSettingRadioOptionsDialog() {
        // 构建对话框
        Dialog dialog = new Dialog(getSupportActivity());
        dialog.setContentView(R.layout.dialog_unit_setting);
        RadioGroup radioGroupTemperature = dialog.findViewById(R.id.radioGroupTemperature);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        RadioButton radioCelsius = dialog.findViewById(R.id.radioCelsius);
        RadioButton radioFahrenheit = dialog.findViewById(R.id.radioFahrenheit);
        RadioGroup radioGroupDistance = dialog.findViewById(R.id.radioGroupDistance);
        RadioButton radioKilometre = dialog.findViewById(R.id.radioKilometre);
        RadioButton radioMile = dialog.findViewById(R.id.radioMile);
        RadioGroup radioGroupWeight = dialog.findViewById(R.id.radioGroupWeight);
        RadioButton radioKilogram = dialog.findViewById(R.id.radioKilogram);
        RadioButton radioPound = dialog.findViewById(R.id.radioPound);

        // A stored value of 0 selects the first option of each pair (Celsius, kilometre,
        // kilogram), and any other value selects the second.
        UnitSettingBean unitSettingBean = App.getInstance().getUnitSetting();
        //显示当前保存的选项
        if (unitSettingBean.getTemperatureStandard() == 0){
            radioCelsius.setChecked(true);
        }else {
            radioFahrenheit.setChecked(true);
        }

        if (unitSettingBean.getDistanceStandard() == 0){
            radioKilometre.setChecked(true);
        }else {
            radioMile.setChecked(true);
        }
        if (unitSettingBean.getWeightStandard() == 0){
            radioKilogram.setChecked(true);
        }else {
            radioPound.setChecked(true);
        }

        ivClose.setOnClickListener(v -> {
            // A fresh bean is built from the three groups, so whatever else the stored setting
            // held is replaced by this new object.
            UnitSettingBean uSetting = new UnitSettingBean();
            int checkedTemperatureId = radioGroupTemperature.getCheckedRadioButtonId();
            // Any checked id other than the first option stores 1, including -1, which RadioGroup
            // returns when nothing is checked.
            uSetting.setTemperatureStandard(checkedTemperatureId==R.id.radioCelsius?0:1);
            int checkedDistanceId = radioGroupDistance.getCheckedRadioButtonId();
            uSetting.setDistanceStandard(checkedDistanceId==R.id.radioKilometre?0:1);
            int checkedWeightId = radioGroupWeight.getCheckedRadioButtonId();
            uSetting.setWeightStandard(checkedWeightId==R.id.radioKilogram?0:1);
            App.getInstance().setUnitSetting(uSetting);
            ((MainActivity)getSupportActivity()).updateViewWhenSettingUpdate();
            dialog.dismiss();
        });
        // 显示对话框
        dialog.show();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so name or avatar changes made in another screen appear when the
        // user comes back.
        resetUserInfo();
    }

    public void resetUserInfo() {
        // onResume can run before finishCreateView has bound the views, and the header is left as
        // it is when App holds no user info.
        if (tvUserName == null) {
            return;
        }
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        tvUserName.setText(userInfo.getNickName());
        setIvHeader(userInfo.getAvatar());

    }

    /**
     * 设置头像
     *
     * @param avatar 头像路径
     */
    private void setIvHeader(String avatar) {
        // Glide ties the request to this fragment's lifecycle, shows the default headshot if
        // loading fails, and crops the image to a circle.
        Glide.with(this)
                .load(avatar)
                .error(R.mipmap.icon_headshot_my)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivHeader);
    }


    public void updateAppVersionView(boolean isShow) {
        if (viewAppNewVersion!=null){
            if (isShow) {
                viewAppNewVersion.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the badge but keeps its space in the layout, so the row does not
                // shift when the badge toggles.
                viewAppNewVersion.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before any field use in finishCreateView, because the grid setup and the version
     * text read the views it binds. It also hides the ring file list row, so that row's click
     * branch only runs if another caller makes it visible.
     */
    private void initView() {
        ivHeader = (ImageView) parentView.findViewById(R.id.iv_header);
        tvUserName = (TextView) parentView.findViewById(R.id.tv_userName);
        tvAccountLevel = (TextView) parentView.findViewById(R.id.tv_accountLevel);
        tvAccountManagement = (TextView) parentView.findViewById(R.id.tv_accountManagement);
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
        btHelpFeedback = (LinearLayout) parentView.findViewById(R.id.bt_help_feedback);
        btPrivacy = (LinearLayout) parentView.findViewById(R.id.bt_privacy);
        llAbout = (LinearLayout) parentView.findViewById(R.id.ll_about);
        btAppUpdate = (LinearLayout) parentView.findViewById(R.id.bt_app_update);
        viewAppNewVersion = (ImageView) parentView.findViewById(R.id.view_app_newVersion);
        tvAppVersion = (TextView) parentView.findViewById(R.id.tv_app_version);
        ((LinearLayout) parentView.findViewById(R.id.ll_ringFileList)).setVisibility(View.GONE);

    }


}
