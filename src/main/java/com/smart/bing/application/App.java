/*
 * Application subclass that, on start, takes the server address from the system property
 * app.baseUrl, starts both ring SDKs, registers the activity lifecycle tracker and routes every
 * BaseSubscriber HTTP error to listeners that screens register here. It keeps one process-wide
 * instance, reachable through getInstance once onCreate has run, along with static flags and the
 * current ring and account. Account, body profile, units, goals and home-card choice are read
 * lazily from PreferencesUtils as Gson JSON on first get and written back on each set, while the
 * per-month calendar marks live only in memory.
 */
package com.smart.bing.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.lm.library.TargetBean;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.http.ServerAPIClient;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.LmAPI;
import com.lm.sdk.LmAPILite;
import com.lm.sdk.mode.BleDeviceInfo;
import com.smart.bing.R;
import com.smart.bing.bean.AppItem;
import com.smart.bing.bean.InfoBean;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.inter.HomeEchartViewListener;
import com.smart.bing.inter.HttpConnectListener;
import com.smart.bing.inter.IRefreshToken;
import com.smart.bing.inter.SleepDataListener;
import com.smart.bing.utils.AppLifecycleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: app-wide flags, the ring and user state shared by the screens, and the SDK set
 * up at start. Profile, goals, units and home cards are kept in PreferencesUtils.
 */
public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static App instance;

    //构建开关
    public static boolean openPrivacy = true;
    public static boolean overseas = false;
    public static boolean openPhysiologicalCycle = true;
    public static boolean wifiTcpOpen = true;
    public static boolean bloodPressureTest = false;
    public static boolean getHistoryDatas = true;

    //服务器地址，由设置 app.baseUrl 给出，以 '/' 结尾
    public static String baseUrl;
    /**
     * Read once when the class loads, and empty when the property is absent.
     */
    public static String companyApiKey = System.getProperty("app.companyApiKey", "");
    //AI 密钥的解密参数，服务器用同一对值加密
    public static final String AES_key = "LmRingAppAesK16!";
    public static final String AES_IV = "LmRingAppAesIv16";
    public static String deepSeekKey = "";

    //戒指与运行状态
    public static String hardwareVersion = "";
    public static String softwareVersion = "";
    public static boolean GomoreSupport = false;
    public static boolean sportModel = false;
    public static boolean isUpdating = false;
    public static boolean showUpdateDialog = true;
    public static boolean showAppUpdateDialog = true;
    public static boolean isMainFirst = true;
    public static boolean connectTimeOut = false;
    public static boolean networkError = false;
    public static String defaultSex = "";
    public static boolean sexFromGirlToBoy = false;
    /**
     * Reached only through isSearchStarCmd and setSearchStarCmd, unlike the public static flags
     * above.
     */
    private static boolean searchStarCmd = false;

    /**
     * These flags belong to the instance, not the class, so callers reach them through
     * getInstance().
     */
    public boolean otaUpdate = false;
    public boolean firstLoad = false;
    public boolean disconnectByTimer = false;
    public boolean uploadHistoryFinish = false;

    /**
     * One Gson shared by load, save and the home-card list, and handed out by getGson.
     */
    private final Gson gson = new Gson();
    /**
     * Held only in memory, so it is null again after the process restarts. getLastAddress reads
     * the stored MAC instead.
     */
    private BleDeviceInfo deviceBean;
    /**
     * These beans cache the stored JSON. Null means not read yet, and each getter fills its field
     * on the first call.
     */
    private UserInfo userInfo;
    private InfoBean infoBean;
    private UnitSettingBean unitSetting;
    private TargetBean targetBean;
    private List<AppItem> selectAppItemList;

    private HttpConnectListener httpConnectListener;
    private IRefreshToken iRefreshToken;
    private SleepDataListener sleepDataListener;
    private HomeEchartViewListener homeEchartViewListener;

    //日历标记缓存，键为 "yyyy-MM"
    private final Map<String, Map<String, Calendar>> dataStep = new HashMap<>();
    /**
     * Like dataStep, each of these maps is returned live by its getter, so callers write into it
     * directly. Nothing here clears them, so they last as long as the process.
     */
    private final Map<String, Map<String, Calendar>> dataTemp = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataBlood = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataHeart = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataHeartAltered = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataSleep = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataStress = new HashMap<>();
    private final Map<String, Map<String, Calendar>> dataSport = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance already works for everything run after this line.
        instance = this;
        // Falls back to the loopback address when app.baseUrl is unset. The value is then copied
        // into ServerAPIClient, so reassigning baseUrl later does not change the client's address.
        baseUrl = System.getProperty("app.baseUrl", "http://127.0.0.1:18080/");
        ServerAPIClient.SERVER_URL = baseUrl;
        //SDK 初始化（含数据库、OTA 与公共库）
        LmAPI.init(this);
        LmAPILite.init(this);
        // Registered during application start, so the manager sees activities created after it.
        registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
        // Replaces BaseSubscriber's static handler. Each callback reads the listener fields at
        // error time, so screens can register or swap listeners later. With no listener set, a
        // network error is dropped.
        BaseSubscriber.onHttpErrorListener = new BaseSubscriber.OnHttpErrorListener() {
            @Override
            public void onErrorListener(Activity activity, Throwable throwable) {
                if (httpConnectListener != null) {
                    httpConnectListener.onErrorListener(activity, throwable);
                }
            }

            @Override
            public void onFailListener(Activity activity, int errCode, String error_msg) {
                // 401: the token is no longer valid; the home screen refreshes it or logs out.
                if (errCode == 401 && iRefreshToken != null) {
                    iRefreshToken.refreshToken();
                } else if (!StringUtils.isEmpty(error_msg)) {
                    ToastUtils.show(error_msg);
                }
            }
        };
    }

    public static boolean isSearchStarCmd() {
        return searchStarCmd;
    }

    public static void setSearchStarCmd(boolean searchStarCmd) {
        App.searchStarCmd = searchStarCmd;
    }

    public Gson getGson() {
        return gson;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // Asked of the system service on every call rather than cached.
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    public BleDeviceInfo getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(BleDeviceInfo deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * MAC of the ring connected last.
     */
    public String getLastAddress() {
        // Read straight from preferences on each call, unlike the cached profile beans.
        return PreferencesUtils.getString("LAST_MAC");
    }

    /**
     * The logged-in account, or null when logged out.
     */
    public UserInfo getUserInfo() {
        // A stored empty string gives null. Because null is also the not-yet-loaded marker, every
        // later call then reads preferences again.
        if (userInfo == null) {
            userInfo = load("userInfo", UserInfo.class);
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // save writes "" for null, which load reads back as null, so passing null clears the
        // stored account as well.
        save("userInfo", userInfo);
    }

    public InfoBean getInfoBean() {
        if (infoBean == null) {
            infoBean = load("infoBean", InfoBean.class);
        }
        // Unlike getUserInfo, this never returns null. With nothing stored, a fresh empty InfoBean
        // is made and kept only in memory until setInfoBean saves one.
        if (infoBean == null) {
            infoBean = new InfoBean();
        }
        return infoBean;
    }

    public void setInfoBean(InfoBean infoBean) {
        this.infoBean = infoBean;
        save("infoBean", infoBean);
    }

    public UnitSettingBean getUnitSetting() {
        if (unitSetting == null) {
            unitSetting = load("unitSetting", UnitSettingBean.class);
        }
        // Same fallback as getInfoBean: a default instance that is not saved until setUnitSetting.
        if (unitSetting == null) {
            unitSetting = new UnitSettingBean();
        }
        return unitSetting;
    }

    public void setUnitSetting(UnitSettingBean unitSetting) {
        this.unitSetting = unitSetting;
        save("unitSetting", unitSetting);
    }

    public TargetBean getTargetBean() {
        if (targetBean == null) {
            targetBean = load("targetBean", TargetBean.class);
        }
        // Same fallback again: a default TargetBean kept in memory until setTargetBean stores one.
        if (targetBean == null) {
            targetBean = new TargetBean();
        }
        return targetBean;
    }

    public void setTargetBean(TargetBean targetBean) {
        this.targetBean = targetBean;
        save("targetBean", targetBean);
    }

    /**
     * Home cards chosen by the user, in display order; all cards until a choice is saved.
     */
    public List<AppItem> getSelectAppItemList() {
        if (selectAppItemList == null) {
            String json = PreferencesUtils.getString("selectAppItemList");
            // Falls back to the full card list when nothing is stored. That fallback is cached but
            // not saved, so the key stays empty until setSelectAppItemList.
            selectAppItemList = StringUtils.isEmpty(json) ? getAppItemList()
                    : gson.fromJson(json, new TypeToken<List<AppItem>>() {
                    }.getType());
        }
        return selectAppItemList;
    }

    /**
     * Every home card; id is the card's fixed label.
     */
    public List<AppItem> getAppItemList() {
        // Builds a new mutable list on every call, so callers may reorder or remove cards without
        // changing the defaults. Each card gets the same string as its id and its name.
        return new ArrayList<>(Arrays.asList(
                new AppItem("AI\u52a9\u624b", "AI\u52a9\u624b", R.mipmap.app_ai),
                new AppItem("\u65f6\u95f4\u7ebf", "\u65f6\u95f4\u7ebf", R.mipmap.app_timeline),
                new AppItem("\u7761\u7720", "\u7761\u7720", R.mipmap.app_sleep),
                new AppItem("\u8fd0\u52a8", "\u8fd0\u52a8", R.mipmap.app_run),
                new AppItem("\u5fc3\u7387", "\u5fc3\u7387", R.mipmap.app_heart),
                new AppItem("\u538b\u529b", "\u538b\u529b", R.mipmap.app_stress),
                new AppItem("\u8840\u6c27", "\u8840\u6c27", R.mipmap.app_blood),
                new AppItem("\u6e29\u5ea6", "\u6e29\u5ea6", R.mipmap.app_temp),
                new AppItem("\u5fc3\u7387\u53d8\u5f02\u6027", "\u5fc3\u7387\u53d8\u5f02\u6027", R.mipmap.app_heart_vali),
                new AppItem("\u751f\u7406\u5468\u671f", "\u751f\u7406\u5468\u671f", R.mipmap.icon_menstrual),
                new AppItem("\u6b65\u9891", "\u6b65\u9891", R.mipmap.step_frech),
                new AppItem("\u547c\u5438\u7387", "\u547c\u5438\u7387", R.mipmap.breathing)));
    }

    public void setSelectAppItemList(List<AppItem> selectAppItemList) {
        this.selectAppItemList = selectAppItemList;
        // Kept in memory and stored as a JSON array under the same key that getSelectAppItemList
        // reads.
        PreferencesUtils.putString("selectAppItemList", gson.toJson(selectAppItemList));
    }

    public Map<String, Map<String, Calendar>> getDataStep() {
        // Returns the live map, not a copy, so screens add and read month entries in place.
        return dataStep;
    }

    public Map<String, Map<String, Calendar>> getDataTemp() {
        return dataTemp;
    }

    public Map<String, Map<String, Calendar>> getDataBlood() {
        return dataBlood;
    }

    public Map<String, Map<String, Calendar>> getDataHeart() {
        return dataHeart;
    }

    public Map<String, Map<String, Calendar>> getDataHeartAltered() {
        return dataHeartAltered;
    }

    public Map<String, Map<String, Calendar>> getDataSleep() {
        return dataSleep;
    }

    public Map<String, Map<String, Calendar>> getDataStress() {
        return dataStress;
    }

    public Map<String, Map<String, Calendar>> getDataSport() {
        return dataSport;
    }

    /**
     * Each setter replaces the single field, so only the most recently registered listener gets
     * callbacks.
     */
    public void setHttpConnectListener(HttpConnectListener httpConnectListener) {
        this.httpConnectListener = httpConnectListener;
    }

    public void setiRefreshToken(IRefreshToken iRefreshToken) {
        this.iRefreshToken = iRefreshToken;
    }

    public void setSleepDataListener(SleepDataListener sleepDataListener) {
        this.sleepDataListener = sleepDataListener;
    }

    public HomeEchartViewListener getHomeEchartViewListener() {
        return homeEchartViewListener;
    }

    public void setHomeEchartViewListener(HomeEchartViewListener homeEchartViewListener) {
        this.homeEchartViewListener = homeEchartViewListener;
    }

    private <B> B load(String key, Class<B> type) {
        // Returns null both when the key is missing and when it holds an empty string, which lets
        // callers treat null as nothing stored.
        String json = PreferencesUtils.getString(key);
        return StringUtils.isEmpty(json) ? null : gson.fromJson(json, type);
    }

    private void save(String key, Object bean) {
        // Null is stored as an empty string rather than removing the key, which matches the empty
        // check in load.
        PreferencesUtils.putString(key, bean == null ? "" : gson.toJson(bean));
    }
}
