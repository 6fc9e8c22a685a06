/*
 * Shows and edits the user's profile (sex, height, weight, birthday, career) and, when
 * App.openPhysiologicalCycle is set, links to the menstrual cycle settings. Pending values live in
 * infoBean as strings: each picker writes its choice there and to its label, showing kg/cm or
 * converted lb/inch per the unit settings. Save copies infoBean into a UserInfo, stores both in
 * App, and sends them through SearchModel.updateUserInfo. Then it may sync to GoMore and, via
 * setUserInfoSuccess, sets "hasInfo" and leaves. Career choices arrive later: initViews ends by
 * asking the presenter for them, and getCareer fills the list.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ConvertUtils;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.utils.BLEUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopupext.listener.CommonPickerListener;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.CommonPickerPopup;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.smart.bing.R;
import com.smart.bing.activity.menstrualcycle.MenstrualCycleSettingActivity;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.model.SearchModel;
import com.smart.bing.presenter.InfoPresenter;
import com.smart.bing.utils.GoMoreUtils;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.TipsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RequiresPresenter(InfoPresenter.class)
public class InfoActivity extends BaseActivity<InfoPresenter> {
    TextView tvSex;
    TextView tvHeight;
    TextView tvWeight;
    TextView tvBirthday;
    TextView tvCareers;
    private RelativeLayout rl_menstrual;
    TextView btnSave;
    TextView tvMenstrualSettings;

    /**
     * Holds the edited values as display strings; sex is stored as the localized boy/girl text,
     * not as "0"/"1", and is mapped back on save.
     */
    private InfoBean infoBean;
    /**
     * Starts empty, so the career list opens with no items until getCareer has run.
     */
    private String[] careesList = new String[]{};
    /**
     * Read once at construction; initViews refreshes it only when a UserInfo exists, and the
     * weight and height pickers use whichever value is current.
     */
    private UnitSettingBean unitSettingBean = App.getInstance().getUnitSetting();

    @Override
    public int getLayoutId() {
        return R.layout.activity_info;
    }

    /**
     * True when opened with the "isAbout" extra; after saving, decides between simply finishing
     * and going on to MainActivity.
     */
    private boolean isAbout;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.create_personal_information), true);
        tvSex = findViewById(R.id.tv_sex);
        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvCareers = findViewById(R.id.tv_careers);
        btnSave = findViewById(R.id.btn_save);
        tvMenstrualSettings = findViewById(R.id.tv_menstrual_settings);
        rl_menstrual = findViewById(R.id.rl_menstrual);
        // Missing extra defaults to false, which sends the user to MainActivity after saving.
        isAbout = getIntent().getBooleanExtra("isAbout", false);
        if (App.openPhysiologicalCycle) {
            rl_menstrual.setVisibility(View.VISIBLE);
        } else {
            rl_menstrual.setVisibility(View.GONE);
        }
        // infoBean is taken from App and overwritten from UserInfo below; with no UserInfo it
        // keeps App's values and the labels keep the layout's text.
        infoBean = App.getInstance().getInfoBean();
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            String sex = userInfo.getSex();
            // Empty or missing sex counts as "0", which maps to the boy string; any value other
            // than "0" maps to girl.
            if (StringUtils.isEmpty(sex)) {
                sex = "0";
            }
            infoBean.setSex(getString(sex.equals("0") ? R.string.boy : R.string.girl));
            // A stored 0 means unset, so height falls back to "170" and weight to "60". Other
            // values are turned into strings by double concatenation.
            infoBean.setHeight(userInfo.getHeight() == 0d ? "170" : userInfo.getHeight() + "");
            infoBean.setWeight(userInfo.getWeight() == 0d ? "60" : userInfo.getWeight() + "");
            infoBean.setBirthday(userInfo.getBirthday());
            infoBean.setCareer(userInfo.getCareer());

            tvSex.setText(infoBean.getSex() + "");
            unitSettingBean = App.getInstance().getUnitSetting();
            // Weight standard 0 shows the stored value with the kg string; any other standard
            // parses it and converts with UnitTools.qiankeToBang, suffixed "lb".
            if (unitSettingBean.getWeightStandard() == 0) {
                tvWeight.setText(infoBean.getWeight() + getRsString(R.string.kg));
            } else {
                tvWeight.setText(UnitTools.qiankeToBang(Double.parseDouble(infoBean.getWeight())) + "lb");
            }
            // Distance standard 0 shows centimetres; otherwise the value goes through
            // UnitTools.limiToyingCun and gets an "inch" suffix.
            if (unitSettingBean.getDistanceStandard() == 0) {
                tvHeight.setText(infoBean.getHeight() + getRsString(R.string.cm));
            } else {
                tvHeight.setText(UnitTools.limiToyingCun(Double.parseDouble(infoBean.getHeight())) + "inch");
            }
            tvBirthday.setText(infoBean.getBirthday());
            tvCareers.setText(infoBean.getCareer());
        }
        tvSex.setOnClickListener(listener);
        tvHeight.setOnClickListener(listener);
        tvWeight.setOnClickListener(listener);
        tvBirthday.setOnClickListener(listener);
        tvCareers.setOnClickListener(listener);
        btnSave.setOnClickListener(listener);
        tvMenstrualSettings.setOnClickListener(listener);
        // Starts the career request with the device's language code, such as "en"; the result is
        // expected back through getCareer.
        getCurrentLanguage();
    }

    public void getCurrentLanguage() {
        String languageCode = Locale.getDefault().getLanguage();
        getPresenter().getCareerFromService(languageCode);
    }

    /**
     * One handler serves every clickable view and branches on the view id. Each branch first hands
     * a label and "buttonClick.txt" to ImageSaverUtil, then acts.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_sex) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置性别", "LM", "buttonClick.txt", true);
                selectSex();
            } else if (v.getId() == R.id.tv_height) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置身高", "LM", "buttonClick.txt", true);
                selectHeight();
            } else if (v.getId() == R.id.tv_weight) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置体重", "LM", "buttonClick.txt", true);
                selectWeight();
            } else if (v.getId() == R.id.tv_birthday) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置生日", "LM", "buttonClick.txt", true);
                selectBirthday();
            } else if (v.getId() == R.id.tv_careers) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置职业", "LM", "buttonClick.txt", true);
                selectCarees();
            } else if (v.getId() == R.id.tv_menstrual_settings) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "设置生理周期", "LM", "buttonClick.txt", true);
                MenstrualCycleSettingActivity.show(InfoActivity.this);
            } else if (v.getId() == R.id.btn_save) {
                ImageSaverUtil.saveImageToInternalStorage(InfoActivity.this, "保存设置", "LM", "buttonClick.txt", true);
                // The progress dialog stays up until setUserInfoSuccess dismisses it after its 500
                // ms delay.
                showProgressDialog(getRsString(R.string.loading));
                double height = 0d;
                double weight = 0d;
                // Empty strings leave height or weight at 0 instead of failing to parse.
                if (!StringUtils.isEmpty(infoBean.getHeight())) {
                    height = Double.parseDouble(infoBean.getHeight());
                }
                if (!StringUtils.isEmpty(infoBean.getWeight())) {
                    weight = Double.parseDouble(infoBean.getWeight());
                }
                App.getInstance().setInfoBean(infoBean);
                UserInfo userInfo = App.getInstance().getUserInfo();
                if (userInfo == null) {
                    // Without a stored UserInfo a new one is built, so saving works on first use.
                    userInfo = new UserInfo();
                }
                userInfo.setHeight(height);
                userInfo.setWeight(weight);
                userInfo.setBirthday(infoBean.getBirthday());
                userInfo.setCareer(infoBean.getCareer());
                // Maps the localized label back to a code: exactly the boy string gives "0",
                // anything else, including null, gives "1".
                String sex = getString(R.string.boy).equals(infoBean.getSex()) ? "0" : "1";
                userInfo.setSex(sex);
                App.getInstance().setUserInfo(userInfo);
                // The server call takes integers, so decimals are cut off: a weight of 65.7 is
                // sent as 65 while UserInfo keeps 65.7.
                SearchModel.updateUserInfo((int) height, (int) weight, userInfo.getBirthday(), userInfo.getCareer(), userInfo.getSex()).subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String msg) {
                        // GoMore sync runs only when the app enables it and BLEUtils reports a
                        // token; otherwise the flow goes straight to setUserInfoSuccess.
                        if (App.GomoreSupport && BLEUtils.isGetToken()) {
                            // Waits 200 ms before calling GoMoreUtils.gomoreSetUserInfo. A failure
                            // shows a TipsDialog whose confirm button still ends in
                            // setUserInfoSuccess, so the user is only warned.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GoMoreUtils.gomoreSetUserInfo(InfoActivity.this, new GoMoreUtils.IGomoreSetUserInfoListener() {
                                        @Override
                                        public void result(boolean success) {
                                            if (!success) {
                                                TipsDialog dialog = new TipsDialog(InfoActivity.this);
                                                dialog.setCommitClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        setUserInfoSuccess();
                                                    }
                                                });
                                                dialog.setDialogTitle(R.string.hint);
                                                dialog.setDialogMsg(getRsString(R.string.gomore_user_tip));
                                                dialog.show();

                                            } else {
                                                setUserInfoSuccess();
                                            }
                                        }
                                    });

                                }
                            }, 200);
                        } else {
                            setUserInfoSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Even when the update fails, the flow still marks the profile as present
                        // and navigates on; the local UserInfo was already saved above.
                        super.onFail(code, msg);
                        dismissProgressDialog();
                        setUserInfoSuccess();
                    }
                });
            }
        }
    };

    /**
     * After 500 ms it dismisses the progress dialog, stores "hasInfo" = true, then either finishes
     * (isAbout) or opens MainActivity and finishes.
     */
    private void setUserInfoSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                PreferencesUtils.putBoolean("hasInfo", true);
                if (isAbout) {
                    IntentUtils.finish(InfoActivity.this);
                } else {
                    IntentUtils.startActivityAndFinish(InfoActivity.this, MainActivity.class);
                }
            }
        }, 500);
    }

    private void selectBirthday() {
        TimePickerPopup timePickerPopup = new TimePickerPopup(InfoActivity.this)
                .setTimePickerListener(new TimePickerListener() {

                    @Override
                    public void onTimeConfirm(Date date, View view) {
                        // The same YYYY_MM_DD_2 string goes to both the bean and the label, so
                        // what is saved matches what is shown.
                        infoBean.setBirthday(TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2));
                        tvBirthday.setText(TimeUtils.date2String(date, TimeUtils.YYYY_MM_DD_2));
                    }

                    @Override
                    public void onTimeChanged(Date date) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        new XPopup.Builder(InfoActivity.this)
                .asCustom(timePickerPopup)
                .show();
    }

    private void selectWeight() {
        // Builds the choices "10" to "150", 141 entries. An entry equal to the current weight
        // string sets the start position, so "60" gives index 50. With no match the picker starts
        // on "10".
        List<String> weightList = new ArrayList<>();
        String weight = infoBean.getWeight();
        int position = 0;
        for (int i = 10; i <= 150; i++) {
            weightList.add(String.valueOf(i));
            if (weightList.get(i - 10).equals(weight)) {
                position = i - 10;
            }
        }
        CommonPickerPopup popup = new CommonPickerPopup(this);
        popup.setPickerData(weightList)
                .setCurrentItem(position);
        popup.setCommonPickerListener(new CommonPickerListener() {
            @Override
            public void onItemSelected(int position, String s) {
                if (unitSettingBean.getWeightStandard() == 0) {
                    tvWeight.setText(weightList.get(position) + getRsString(R.string.kg));
                } else {
                    // Choices are always in kilograms; only the label is converted, and the bean
                    // keeps the kilogram string.
                    tvWeight.setText(UnitTools.qiankeToBang(Double.parseDouble(weightList.get(position))) + "lb");
                }
                infoBean.setWeight(weightList.get(position));
            }

            @Override
            public void onCancel() {

            }
        });
        new XPopup.Builder(InfoActivity.this)
                .asCustom(popup)
                .show();
    }

    private void selectHeight() {
        // Builds "100" to "220", 121 entries. The current height "170" starts the picker at index
        // 70; with no match it starts at "100".
        List<String> heightList = new ArrayList<>();
        String height = infoBean.getHeight();
        int position = 0;
        for (int i = 100; i <= 220; i++) {
            heightList.add(String.valueOf(i));
            if (heightList.get((i - 100)).equals(height)) {
                position = i - 100;
            }
        }
        CommonPickerPopup popup = new CommonPickerPopup(this);
        popup.setPickerData(heightList)
                .setCurrentItem(position);
        popup.setCommonPickerListener(new CommonPickerListener() {
            @Override
            public void onItemSelected(int position, String s) {
                if (unitSettingBean.getDistanceStandard() == 0) {
                    tvHeight.setText(s + getRsString(R.string.cm));
                } else {
                    // The text is parsed here just for the inch label. If parsing failed the label
                    // would keep its old text, yet the bean below is still updated.
                    try {
                        double d = Double.parseDouble(s);
                        tvHeight.setText(UnitTools.limiToyingCun(d) + "inch");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The bean always keeps the centimetre string, whatever unit the label shows.
                infoBean.setHeight(s);
            }

            @Override
            public void onCancel() {

            }
        });
        new XPopup.Builder(InfoActivity.this)
                .asCustom(popup)
                .show();
    }

    private void selectSex() {
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(this, 400))
                .asBottomList(getString(R.string.select_sex), new String[]{getString(R.string.boy), getString(R.string.girl)},
                        (position, text) -> {
                            // Position 0 is boy and 1 is girl, matching the order of the list
                            // items above.
                            tvSex.setText(getString(position == 0 ? R.string.boy : R.string.girl));
                            infoBean.setSex(getString(position == 0 ? R.string.boy : R.string.girl));
                            // Unlike the other fields, sex is also sent at once through the
                            // presenter with code "0" or "1", before Save is pressed.
                            getPresenter().updateUserSex(position == 0 ? "0" : "1");
                        }).show();
    }

    /**
     * Parses a JSON array of strings, such as ["Teacher","Doctor"], into careesList, replacing any
     * previous choices.
     */
    public void getCareer(String jsonStr) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> list = App.getInstance().getGson().fromJson(jsonStr, type);
        careesList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            careesList[i] = list.get(i);
        }
    }

    /**
     * Shows careesList as a bottom list; the tapped entry becomes both the label text and the
     * bean's career.
     */
    public void selectCarees() {
        new XPopup.Builder(this)
                .isCenterHorizontal(true)
                .maxHeight(ConvertUtils.dp2px(this, 400))
                .asBottomList(getString(R.string.select_career), careesList,
                        (position, text) -> {
                            tvCareers.setText(careesList[position]);
                            infoBean.setCareer(careesList[position]);
                        }).show();
    }
}
