/*
 * Lists alarm clocks from AlarmClockBean records, showing the time, repeat type, vibration style
 * and an on/off switch for each row. The switch writes its state back into the caller's list,
 * which the adapter holds by reference. It reports the change through ICheckedChangeListener only
 * when the user pressed it. Row taps go to the OnItemClickListener set through setOnItemClick, and
 * a recycled row has its switch reset before reuse.
 */
package com.smart.bing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.DateUtils;
import com.lm.sdk.mode.AlarmClockBean;
import com.smart.bing.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockRecordsAdapter extends RecyclerView.Adapter<AlarmClockRecordsAdapter.StrokeHolder> {
    private List<AlarmClockBean> dataEntityList = new ArrayList<>();
    private OnItemClickListener onItemClick;
    private StrokeHolder holder;
    private Activity context;
    private ICheckedChangeListener iCheckedChangeListener;

    public AlarmClockRecordsAdapter(List<AlarmClockBean> dataEntityList, Activity context) {
        this.dataEntityList = dataEntityList;
        this.context = context;
    }

    @Override
    public StrokeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.alarm_clock_item, null);
        holder = new StrokeHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
    }


    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    public AlarmClockBean getItemBean(int position) {
        return dataEntityList.get(position);
    }


    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_alarm_time, tv_alarm_type, tv_alarm_delay;
        private SwitchCompat switch_alarm_open;


        public StrokeHolder(@NonNull View itemView) {
            super(itemView);
            tv_alarm_time = itemView.findViewById(R.id_2.tv_alarm_time);
            tv_alarm_type = itemView.findViewById(R.id_2.tv_alarm_type);
            tv_alarm_delay = itemView.findViewById(R.id_2.tv_alarm_delay);
            switch_alarm_open = itemView.findViewById(R.id_2.switch_alarm_open);
            switch_alarm_open.setShowText(false);
            // Layout params are set here because View.inflate with a null parent attaches none.
            // These params make each row fill the list width.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(this);
        }

        public void setData(AlarmClockBean alarmClockBean) {
            // Marks the row as having transient state, which RecyclerView treats as a reason not
            // to recycle it the usual way.
            itemView.setHasTransientState(true);
            // The bean stores the alarm time in seconds. Multiplying by the long 1000L gives
            // milliseconds without int overflow.
            tv_alarm_time.setText(DateUtils.longToString(alarmClockBean.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));
            String type = "";
            // Repeat codes 0, 1 and 2 map to once, repetitive and intelligent workday. Any other
            // code leaves the label empty.
            switch (alarmClockBean.getRepetitiveType()) {
                case 0:
                    type = context.getString(R.string.once);
                    break;
                case 1:
                    type = context.getString(R.string.repetitive);
                    break;
                case 2:
                    type = context.getString(R.string.Intelligent_workday);
                    break;
            }
            tv_alarm_type.setText(type);
            String delay = "";
            // Vibration codes 0, 1 and 2 map to strong, continuous and gradual. Any other code
            // shows an empty label.
            switch (alarmClockBean.getVibrationEffect()) {
                case 0:
                    delay = context.getString(R.string.strong_vibration);
                    break;
                case 1:
                    delay = context.getString(R.string.continuous_vibration);
                    break;
                case 2:
                    delay = context.getString(R.string.gradual_vibration);
                    break;
            }
            tv_alarm_delay.setText(delay);
            // The switch changes only when it differs from the bean, so a row already in the right
            // state fires no listener. At this point the previous bind's listener is still
            // attached, because the new one is set below.
            if (alarmClockBean.getOnOrOff() == 1) {
                if (!switch_alarm_open.isChecked()) switch_alarm_open.setChecked(true);
            } else {
                if (switch_alarm_open.isChecked()) switch_alarm_open.setChecked(false);
            }
            // The listener is replaced on each bind. It looks up the row when the event fires and
            // skips -1, so a holder with no bound row writes nothing.
            switch_alarm_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int i1 = getBindingAdapterPosition();
                    if (i1 != -1) {
                        dataEntityList.get(i1).setOnOrOff(isChecked ? (byte) 1 : 0);
                        // isPressed is true only for a user touch. Programmatic changes from bind
                        // or recycling still update the list but never reach the callback.
                        if (iCheckedChangeListener != null && buttonView.isPressed()) {
                            iCheckedChangeListener.check(i1, isChecked);
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                onItemClick.onItemClick(dataEntityList.get(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

    public void setOnItemClick(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setiCheckedChangeListener(ICheckedChangeListener iCheckedChangeListener) {
        this.iCheckedChangeListener = iCheckedChangeListener;
    }

    public interface ICheckedChangeListener {
        public void check(int p, boolean isChecked);
    }

    @Override
    public void onViewRecycled(@NonNull StrokeHolder holder) {
        super.onViewRecycled(holder);
        holder.switch_alarm_open.setChecked(false);
    }
}
