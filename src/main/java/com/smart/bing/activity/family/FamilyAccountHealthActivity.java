/*
 * Shows one family member's health overview by hosting seven health fragments and filling them
 * from server queries for that member's user id. initViews creates the fragments, attaches them in
 * one transaction and gives each the "userId" intent extra. It then starts three async requests:
 * today's sleep, sport over the span TimeUtils gives for now, and today's history records. Each
 * success handler parses the JSON with the app's Gson and pushes the result into the fragment
 * fields. Sport and sleep results are dropped when the app's selected item list has no matching
 * id, and with no positive user id nothing is requested.
 */
package com.smart.bing.activity.family;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.SportResult;
import com.smart.bing.fragment.health.BloodOxygenFragment;
import com.smart.bing.fragment.health.HeartRateFragment;
import com.smart.bing.fragment.health.HeartRateVariabilityFragment;
import com.smart.bing.fragment.health.MainSleepFragment;
import com.smart.bing.fragment.health.MainSportFragment;
import com.smart.bing.fragment.health.PressureFragment;
import com.smart.bing.fragment.health.TempFragment;
import com.smart.bing.model.GoMoreSleepModel;
import com.smart.bing.model.SearchModel;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class FamilyAccountHealthActivity extends BaseActivity {

    private BloodOxygenFragment bloodOxygenFragment;
    private HeartRateFragment heartRateFragment;
    private HeartRateVariabilityFragment heartRateVariabilityFragment;
    private MainSleepFragment mainSleepFragment;
    private MainSportFragment mainSportFragment;
    private PressureFragment pressureFragment;
    private TempFragment tempFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_account_health;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.my_family_account),true);
        bloodOxygenFragment = new BloodOxygenFragment();
        heartRateFragment = new HeartRateFragment();
        pressureFragment = new PressureFragment();
        tempFragment = new TempFragment();
        heartRateVariabilityFragment = new HeartRateVariabilityFragment();
        mainSportFragment = new MainSportFragment();
        mainSleepFragment = new MainSleepFragment();
        initFragmentsView();
        // The extra defaults to 0 when absent. The guard then skips every setFamilyUserId call and
        // all three requests, so the fragments stay without data.
        long userId = getIntent().getLongExtra("userId", 0);
        if (userId > 0) {
            bloodOxygenFragment.setFamilyUserId(userId);
            heartRateFragment.setFamilyUserId(userId);
            heartRateVariabilityFragment.setFamilyUserId(userId);
            pressureFragment.setFamilyUserId(userId);
            tempFragment.setFamilyUserId(userId);
            mainSleepFragment.setFamilyUserId(userId);
            mainSportFragment.setFamilyUserId(userId);
            getSleepDataFromService(userId);
            setSportFragmentView(userId);
            setFragmentView(userId);
        }
    }

    private void initFragmentsView() {
        // Each fragment replaces whatever sits in its container. commit() schedules the
        // transaction rather than running it at once, so the fragments may not be attached when
        // the calls that follow them run.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainerSleep, mainSleepFragment);
        transaction.replace(R.id.fragmentContainerSport, mainSportFragment);
        transaction.replace(R.id.fragmentContainer1, heartRateFragment);
        transaction.replace(R.id.fragmentContainer2, pressureFragment);
        transaction.replace(R.id.fragmentContainer3, bloodOxygenFragment);
        transaction.replace(R.id.fragmentContainer4, tempFragment);
        transaction.replace(R.id.fragmentContainer5, heartRateVariabilityFragment);
        transaction.commit();
    }

    private void setFragmentView(long userId) {
        // One history list feeds five fragments, each getting the same parsed list. The sleep and
        // sport fragments get their data from the other two requests.
        SearchModel.historyWithUserIdToday(userId)
                .subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String data) {
                        Type type = new TypeToken<List<HistoryDataBean>>() {
                        }.getType();
                        List<HistoryDataBean> beanList = App.getInstance().getGson().fromJson(data, type);
                        heartRateFragment.setViews(beanList);
                        pressureFragment.setViews(beanList);
                        bloodOxygenFragment.setViews(beanList);
                        tempFragment.setViews(beanList);
                        heartRateVariabilityFragment.setViews(beanList);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // Failure is left entirely to BaseSubscriber's handling; the fragments are
                        // not updated and keep whatever they already showed.
                        super.onFail(errorCode, message);
                    }
                });
    }

    /**
     * 今天的睡眠
     */
    public void getSleepDataFromService(Long userId) {
        // Formatting today's date and parsing it back drops the time of day; for example, 15:30
        // becomes midnight at the start of that same date in milliseconds.
        String today = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
        long todayM = TimeUtils.string2Milliseconds(today, TimeUtils.YYYY_MM_DD_2);
        // getDaySleepBeginAndEndTime returns a pair for that midnight: index 0 is the start of the
        // sleep window and index 1 its end. It is called twice with the same input.
        long beginTime = TimeUtils.getDaySleepBeginAndEndTime(todayM)[0];
        long endTime = TimeUtils.getDaySleepBeginAndEndTime(todayM)[1];
        GoMoreSleepModel.getSleepDataWithGoMore(beginTime, endTime, userId)
                .subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String data) {
                        Type type = new TypeToken<Sleep2thBean>() {
                        }.getType();
                        Sleep2thBean sleep2thBean;
                        sleep2thBean = App.getInstance().getGson().fromJson(data, type);
                        readSleepData(sleep2thBean);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);
                    }
                });

    }

    public void setSportFragmentView(long userId) {
        // Skips the sport request entirely when no selected app item has this fixed id; the check
        // runs on every call.
        if (App.getInstance().getSelectAppItemList().stream()
                .noneMatch(i -> i.getId().equals("\u8fd0\u52a8"))) {
            return;
        }
        long nowTime = System.currentTimeMillis();
        // The period bounds come back in milliseconds and are divided by 1000 to give seconds for
        // sportInfo; for example, 86,400,000 ms becomes 86,400.
        long startTime = TimeUtils.getFirstDate(nowTime) / 1000;
        long endTime = TimeUtils.getLastDate(nowTime) / 1000;
        SearchModel.sportInfo(startTime, endTime, userId)
                .subscribe(new BaseSubscriber<String>(null, false) {
                    @Override
                    public void onSuccess(String data) {
                        Type sportInfoListType = new TypeToken<SportResult>() {
                        }.getType();
                        SportResult sportResult = App.getInstance().getGson().fromJson(data, sportInfoListType);
                        if (mainSportFragment != null) {
                            String today = TimeUtils.date2String(new Date(), TimeUtils.YYYY_MM_DD_2);
                            // The fragment also receives today's formatted date, this activity and
                            // the member's id, together with the parsed result.
                            mainSportFragment.setViewData(sportResult, today, FamilyAccountHealthActivity.this,userId);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        super.onFail(errorCode, message);
                    }
                });
    }

    public void readSleepData(Sleep2thBean sleep2thBean) {
        // Returning here also skips the VO2 max update below. That value therefore reaches the
        // sport fragment only when the sleep item is selected, whether or not the sport item is.
        if (App.getInstance().getSelectAppItemList().stream()
                .noneMatch(i -> i.getId().equals("\u7761\u7720"))) {
            return;
        }
        if (mainSleepFragment != null) {
            mainSleepFragment.setSleep(sleep2thBean);
        }
        //最大摄氧量
        if (mainSportFragment != null) {
            // The VO2 max value comes from the sleep response, not the sport one, so the sport
            // fragment gets it only once the sleep request succeeds.
            mainSportFragment.setMaxiMalOxygen(sleep2thBean.getVoMax());
        }
    }
}
