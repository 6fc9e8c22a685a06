/*
 * Shows one sport-history record passed in through the intent: average, lowest and highest heart
 * rate, the record's date, a heart-rate chart and a pace. The figures are computed synchronously
 * in initViews from the full sample list. The chart is filled 500 ms later from the same list
 * after samples without a heart reading have been removed from it. Touching the chart puts the
 * touched value in place of the average.
 */
package com.smart.bing.activity.health;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.library.utils.DateUtils;
import com.lm.library.utils.IntentUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.HisSportBean;
import com.smart.bing.bean.UnitSettingBean;
import com.smart.bing.utils.UnitTools;
import com.smart.bing.view.EchartView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SportHisInfoActivity extends BaseActivity {

    EchartView line_chat;

    private TextView tv_day_time,
            tv_day_bpm,
            tv_high_heart,
            tv_low_heart,
            sport_speed_value;

    boolean isInit = false;

    /**
     * Starts empty, so when no extra is passed every figure falls back to a dash.
     */
    List<HisSportBean> itemData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_sport_his_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        line_chat = findViewById(R.id.line_chat);
        tv_day_time = findViewById(R.id.tv_day_time);
        tv_day_bpm = findViewById(R.id.tv_day_bpm);
        tv_low_heart = findViewById(R.id.tv_low_heart);
        tv_high_heart = findViewById(R.id.tv_high_heart);
        sport_speed_value = findViewById(R.id.sport_speed_value);

        // The extra must be a HisSportBean; any other Serializable makes the cast throw.
        Serializable serializable = getIntent().getSerializableExtra("EXTRA_DATA");
        if (serializable != null) {
            itemData = ((HisSportBean) serializable).getDataList();

        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.finish(SportHisInfoActivity.this);
            }
        });
        line_chat.setTouchDataListener(new EchartView.TouchDataListener() {
            @Override
            public void onTouchData(int index, String xData, String yData) {
                // post queues the text change on the view's UI thread, whatever thread the chart's
                // callback arrives on.
                tv_day_bpm.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_day_bpm.setText(yData);
                    }
                });
            }
        });

        // The delayed block removes items from itemData in place. That happens only after the
        // statistics below have already read the full list, zero readings included.
        line_chat.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < itemData.size(); i++) {
                    int heart = itemData.get(i).getHeart();
                    if (heart <= 0) {
                        itemData.remove(i);
                        // Removing shifts the next item into index i, so stepping back rechecks
                        // it. For example, [80, 0, 0, 90] removes both zeros and leaves [80, 90].
                        i--;
                    }
                }
                line_chat.refreshSportHis(itemData);
            }
        }, 500);

        // The largest getAllStep value across the samples serves as the step count for the
        // distance estimate.
        int maxStep = 0;
        int allHeart = 0;
        int heartCount = 0;
        int lowHeart = 0;
        int highHeart = 0;
        for (int i = 0; i < itemData.size(); i++) {
            if (itemData.get(i).getAllStep() > maxStep) {
                maxStep = itemData.get(i).getAllStep();
            }

            int heart = itemData.get(i).getHeart();

            if (heart > 0) {
                allHeart += heart;
                heartCount++;
                // A zero min or max means no valid reading has been seen yet, so the first
                // positive heart value seeds both. For example, 80, 0 and 100 give low 80 and high
                // 100.
                if (lowHeart == 0) {
                    lowHeart = heart;
                }
                if (highHeart == 0) {
                    highHeart = heart;
                }

                if (heart < lowHeart) {
                    lowHeart = heart;
                }

                if (heart > highHeart) {
                    highHeart = heart;
                }
            }
        }

        int heart = 0;
        if (heartCount > 0) {
            // The average divides by the valid readings only, skipping the zero readings. For example, heart
            // values 80, 0 and 100 give 180 / 2 = 90.
            heart = allHeart / heartCount;
        }
        if (heart == 0) {
            tv_day_bpm.setText("-");
        } else {
            tv_day_bpm.setText(String.valueOf(heart));
        }

        if (highHeart == 0 || lowHeart == 0) {
            tv_low_heart.setText("-");
            tv_high_heart.setText("-");
        } else {

            // The date comes from the first sample, even if that sample has no heart reading.
            // getTimeLong is multiplied by 1000, so it is read as seconds.
            String longToString = DateUtils.longToString(itemData.get(0).getTimeLong() * 1000L, "yyyy-MM-dd");
            tv_day_time.setText(longToString);

            tv_low_heart.setText(String.valueOf(lowHeart));
            tv_high_heart.setText(String.valueOf(highHeart));
        }


        // Distance is steps times height / 100 times 0.58. For example, 1000 steps at height "170"
        // gives 986. A height string that is not a number makes parseDouble throw.
        double mi = (maxStep * Double.parseDouble(App.getInstance().getInfoBean().getHeight()) / 100 * 0.58);
        long timeDiff = 0;
        if (itemData.size() > 0) {
            timeDiff = itemData.get(itemData.size() - 1).getTimeLong() - itemData.get(0).getTimeLong();
        }

        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("00");
        }

        double time = timeDiff;
        // Pace is minutes per 1000 distance units. For example, 600 s over 986 gives 10 / 986 *
        // 1000, about 10.142.
        double speedDouble = time / 60 / mi * 1000;

        UnitSettingBean unitSetting = App.getInstance().getUnitSetting();
        if (unitSetting.getDistanceStandard() != 0) {
            // A non-zero distance standard swaps in the UnitTools.kmiToYingLi conversion of mi /
            // 1000, and the label below becomes /mile.
            double speedLi = time / 60 / UnitTools.kmiToYingLi(mi / 1000);
            speedDouble = speedLi;
        }

        int speedInt = (int) speedDouble;
        // The fractional minutes become seconds. For 10.142, speedInt is 10 and speedSec is about
        // 8.52.
        double speedSec = 60 * (speedDouble - speedInt);
        if (timeDiff > 0) {
            // This value only gates whether a pace is shown. For example, 986 / 10 / 600 is about
            // 0.164, which is above 0.01.
            double speed = mi / 10 / time;
            if (speed > 0.01) {
                Formatter formatter = new Formatter(Locale.US);
                String formatSpeed = formatter.format("%.2f", speed).toString();
                String[] strings = formatSpeed.split("\\.");
                if (strings.length > 1) {
                    sport_speed_value.setText(strings[0] + "′" + strings[1] + "″");
                    if (unitSetting.getDistanceStandard() == 0) {
                        // With the "00" pattern, the example pace is shown as 10′09″/km.
                        sport_speed_value.setText(decimalFormat.format(speedInt) + "′" + decimalFormat.format(speedSec) + "″" + "/km");
                    } else {
                        sport_speed_value.setText(decimalFormat.format(speedInt) + "′" + decimalFormat.format(speedSec) + "″" + "/mile");
                    }
                } else {
                    if (unitSetting.getDistanceStandard() == 0) {
                        sport_speed_value.setText("--/km");
                    } else {
                        sport_speed_value.setText("--/mile");
                    }
                }
            } else {
                if (unitSetting.getDistanceStandard() == 0) {
                    sport_speed_value.setText("--/km");
                } else {
                    sport_speed_value.setText("--/mile");
                }
            }
        } else {
            if (unitSetting.getDistanceStandard() == 0) {
                sport_speed_value.setText("--/km");
            } else {
                sport_speed_value.setText("--/mile");
            }
        }
    }

    /**
     * Created on first use in initViews and reused after that.
     */
    private DecimalFormat decimalFormat;


}
