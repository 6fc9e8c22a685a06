/*
 * Fills one sleep-segment row with its start and end clock times in HH:mm form and its duration in
 * hours and minutes.
 */
package com.smart.bing.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.utils.TimeUtils;
import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;

import java.util.Date;

public class OtherSleepViewHolder extends RecyclerView.ViewHolder {
    LinearLayout otherLayout;
    TextView tvAllHour;
    TextView tvAllMin;
    TextView tvOtherHour;
    TextView tvOtherMin;

    public OtherSleepViewHolder(View itemView) {
        super(itemView);
        otherLayout = itemView.findViewById(R.id.other_layout);
        tvAllHour = itemView.findViewById(R.id.tv_all_hour);
        tvAllMin = itemView.findViewById(R.id.tv_all_min);
        tvOtherHour = itemView.findViewById(R.id.tv_other_hour);
        tvOtherMin = itemView.findViewById(R.id.tv_other_min);
    }

    public void bind(Sleep2thBean item) {
        // The start and end times are in seconds. Multiplying by 1000L does the math as long and
        // gives the milliseconds Date needs; for example, 1700000000 becomes 1700000000000.
        tvAllHour.setText(TimeUtils.date2String(new Date(item.getStartTime() * 1000L), TimeUtils.HH_MM));
        tvAllMin.setText(TimeUtils.date2String(new Date(item.getEndTime() * 1000L), TimeUtils.HH_MM));
        // Appending "" turns the number into text. Without it, setText(int) would treat the number
        // as a resource id.
        tvOtherHour.setText(item.getHours() + "");
        tvOtherMin.setText(item.getMinutes() + "");
    }
}
