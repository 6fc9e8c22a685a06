/*
 * Shows the latest body temperature on a square tile and opens TemperatureActivity when the tile
 * is tapped. The host passes history records to setViews, which takes the last positive reading
 * and scales it to degrees. It then shows a high, normal or low icon based on the Celsius value
 * and, when the unit setting asks for Fahrenheit, rewrites the number and the unit. setTemp
 * updates only the number. Views are bound in finishCreateView through initView, so setViews needs
 * that step to have run first.
 */
package com.smart.bing.fragment.health;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.library.base.RxBaseLazyFragment;
import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.Logger;
import com.lm.sdk.mode.HistoryDataBean;
import com.smart.bing.R;
import com.smart.bing.activity.health.TemperatureActivity;
import com.smart.bing.application.App;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.model.MainModel;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.utils.UnitTools;

import java.util.List;

public class TempFragment extends RxBaseLazyFragment {

    public View parentView;
    private LinearLayout lineTemp;
    private TextView tvTemp,tvTempUnit;
    private ImageView mainTempLow, mainTempHigh, mainTempNormal;
    /**
     * Read when the tile is tapped, so a value set after the view is created still reaches
     * TemperatureActivity; it stays 0 until setFamilyUserId is called.
     */
    private long familyUserId=0;
    /**
     * Fahrenheit text last written to tvTemp and the Celsius value it was converted from, kept
     * across calls to setViews.
     */
    private String shownFahrenheit, shownCelsius;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because initView finds every child view through parentView.
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    protected void lazyLoad() {


    }

    @Override
    public void finishCreateView(Bundle state) {

        initView();

    }

    public void setFamilyUserId(long familyUserId) {
        this.familyUserId = familyUserId;
    }

    private void initView() {
        lineTemp = parentView.findViewById(R.id.line_temp);
        tvTemp = parentView.findViewById(R.id.tv_temp);
        tvTempUnit = parentView.findViewById(R.id.tv_temp_unit);
        mainTempLow = parentView.findViewById(R.id.main_temp_low);
        mainTempNormal = parentView.findViewById(R.id.main_temp_normal);
        mainTempHigh = parentView.findViewById(R.id.main_temp_high);
        // The activity log is sent without waiting for it: both callbacks ignore the result, and
        // the activity starts right away.
        parentView.setOnClickListener(v -> {
            MainModel.insertUserActivityLogs("查看温度详情").subscribe(new BaseSubscriber<String>(null,false) {
                @Override
                public void onFail(int errorCode, String message) {
                    super.onFail(errorCode, message);
                }
                @Override
                public void onSuccess(String data) {
                }
            });
            Bundle bundle = new Bundle();
            bundle.putLong("familyUserId", familyUserId);
            IntentUtils.startActivity(getSupportActivity(), TemperatureActivity.class, bundle);
        });


        DisplayMetrics dm = new DisplayMetrics();
        getSupportActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Makes the tile square, with each side half the screen width minus 20dp; on a 1080px-wide
        // screen where 20dp is 60px, that is 540 - 60 = 480px.
        ViewGroup.LayoutParams imgPar = lineTemp.getLayoutParams();
        imgPar.width = width/2-SizeUtils.dp2px(getSupportActivity(),20);
        imgPar.height = width/2-SizeUtils.dp2px(getSupportActivity(),20);
        lineTemp.setLayoutParams(imgPar);
    }

    public void setViews(List<HistoryDataBean> dataList) {
        // The list must be non-null, and tvTemp and the icons are used without null checks, so
        // this must run after finishCreateView.
        int temp = 0;
        // Keeps the last positive reading in list order, not the largest; zero and negative
        // readings are skipped, so an all-zero list leaves the previous text on screen.
        for (HistoryDataBean historyDataBean : dataList) {
            int temp1 = historyDataBean.getTemperature();
            if( temp1>0){
                temp = temp1;
            }
        }
        float tempsss = temp;
        // Raw values are scaled by size: 36 shows as 36.0, 365 shows as 36.5 after dividing by 10,
        // and 3650 shows as 36.5 after dividing by 100.
        if (tempsss > 0) {
            if (tempsss < 1) {
                tvTemp.setText(String.valueOf(tempsss * 100));
            } else if (tempsss < 100) {
                tvTemp.setText(String.valueOf(tempsss));
            } else if (tempsss < 1000) {
                tvTemp.setText(String.valueOf(tempsss / 10.0f));
            } else {
                tvTemp.setText(String.valueOf(tempsss / 100.0f));
            }
        }
        float  tempi=0;
        // The icon choice reads the displayed text, not temp; empty text or "--" counts as 0,
        // which shows the low icon.
        if (tvTemp.getText()!=null&&tvTemp.getText().length()>0){
            if(tvTemp.getText().toString().equals("--")){
                tempi = 0;
            }else {
                String shown = tvTemp.getText().toString();
                // Keeps the thresholds below in Celsius even when Fahrenheit is on screen.
                tempi = Float.parseFloat(shown.equals(shownFahrenheit) ? shownCelsius : shown);
            }
        }
        Logger.show("temp","温度："+tempi);
        // Above 37 is high, below 36 is low, and 36 to 37 inclusive is normal; for example, 36.5
        // shows the normal icon.
        if (tempi > 37.0f) {
            mainTempHigh.setVisibility(View.VISIBLE);
            mainTempNormal.setVisibility(View.INVISIBLE);
            mainTempLow.setVisibility(View.INVISIBLE);
        } else if (tempi<36) {
            mainTempHigh.setVisibility(View.INVISIBLE);
            mainTempNormal.setVisibility(View.INVISIBLE);
            mainTempLow.setVisibility(View.VISIBLE);
        }else {
            mainTempHigh.setVisibility(View.INVISIBLE);
            mainTempNormal.setVisibility(View.VISIBLE);
            mainTempLow.setVisibility(View.INVISIBLE);
        }

        // The Fahrenheit conversion rewrites the displayed text. If setViews runs again with no
        // new positive reading, the Celsius value behind that text is used instead.
        UnitSettingBean unitSetting = App.getInstance().getUnitSetting();
        try {


            // A setting of 0 keeps Celsius and any other value converts. Any exception here, such
            // as a NumberFormatException from parsing the converted string, is printed and
            // swallowed.
            if (unitSetting.getTemperatureStandard() == 0) {
                //摄氏度
                tvTempUnit.setText("℃");
            } else {
                //华氏度
                tvTempUnit.setText("℉");
                String hp = UnitTools.sheshiToHuaShi(tempi);
                // Saved before tempi is replaced by the Fahrenheit value.
                shownCelsius = String.valueOf(tempi);
                tempi = Float.parseFloat(hp);
                tvTemp.setText(tempi + "");
                // Read back from the view after setText, so a later comparison matches the exact
                // string on screen.
                shownFahrenheit = tvTemp.getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same scaling as setViews but changes only the number: no icons, no unit conversion,
     * and shownFahrenheit is not updated. Does nothing before the view is created.
     */
    public void setTemp(int temp) {
        if(tvTemp==null){
            return;
        }
        if (temp > 0) {
            if (temp < 1) {
                tvTemp.setText(String.valueOf(temp * 100.0f));
            } else if (temp < 100) {
                tvTemp.setText(String.valueOf(temp));
            } else if (temp < 1000) {
                tvTemp.setText(String.valueOf(temp / 10.0f));
            } else {
                tvTemp.setText(String.valueOf(temp / 100.0f));
            }
        }
    }

}
