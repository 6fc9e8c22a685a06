/*
 * Shows one row per MeasureRecord in a RecyclerView, with the test time, a localized type label
 * and a formatted value. The adapter reads from the list passed to its constructor. Each holder
 * copies the click listener when it is created, so the listener must be set before rows are built
 * for their clicks to reach it. onCreateViewHolder caches the parent's Context, and setData uses
 * that cached Context to load string resources.
 */
package com.smart.bing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.DateUtils;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.bean.MeasureRecord;

import java.util.ArrayList;
import java.util.List;

public class MeasureRecordsAdapter extends RecyclerView.Adapter<MeasureRecordsAdapter.StrokeHolder> {
    private Context context;
    private List<MeasureRecord> dataEntityList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MeasureRecordsAdapter(List<MeasureRecord> dataEntityList) {
        this.dataEntityList = dataEntityList;
    }

    @NonNull
    @Override
    public StrokeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // setData needs this cached Context for its getString calls, so each holder must come from
        // this method before it is bound.
        context = parent.getContext();
        // The view is inflated with a null root, so the XML width and height are dropped. The
        // StrokeHolder constructor sets its layout params instead.
        View inflate = View.inflate(parent.getContext(), R.layout.item_measure_info, null);
        // The listener is copied now. A holder built before setOnItemClickListener is called keeps
        // a null listener, and its clicks are ignored.
        return new StrokeHolder(inflate, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    /**
     * List.get does no range check here, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public MeasureRecord getItemBean(int position) {
        return dataEntityList.get(position);
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvRecordTime;
        private TextView tvRecordType;
        private TextView tvRecordValue;
        OnItemClickListener onItemClick;
        private ImageView imgConnect;

        public StrokeHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            tvRecordTime = itemView.findViewById(R.id.tv_record_time);
            tvRecordType = itemView.findViewById(R.id.tv_record_type);
            tvRecordValue = itemView.findViewById(R.id.tv_record_value);
            imgConnect = itemView.findViewById(R.id.img_connect);
            // The icon starts hidden. setData shows it only for records whose type holds the same
            // substring that maps to electrocardiogram_type.
            imgConnect.setVisibility(View.GONE);
            // This gives a full-width row, which the null-root inflate would not give on its own.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            onItemClick = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        public void setData(MeasureRecord resultEntity) {
            // Both branches set visibility because holders are recycled: a row reused after an ECG
            // record must hide the icon again.
            if (!StringUtils.isEmpty(resultEntity.getTestType()) && resultEntity.getTestType().contains("心电图")) {
                imgConnect.setVisibility(View.VISIBLE);
            } else {
                imgConnect.setVisibility(View.GONE);
            }
            // The stored test time is turned into text such as 2020-01-31 08:05:09, following the
            // pattern given here.
            tvRecordTime.setText(DateUtils.longToString(resultEntity.getTestTime(), "yyyy-MM-dd HH:mm:ss"));
            // The raw type is shown first. The checks below replace it with a localized label when
            // a known substring matches; an unmatched type stays as raw text.
            tvRecordType.setText(resultEntity.getTestType());
            // A null or empty type skips every value and label step below, so only the time and
            // the raw type are set.
            if (!StringUtils.isEmpty(resultEntity.getTestType())) {
                // The record's raw value is the default text. Only the blood-sugar and
                // blood-pressure branches replace it.
                tvRecordValue.setText(resultEntity.getValue());
                // These checks are separate ifs, not else-if. A type that held two markers would
                // end with the label of the later check.
                if (resultEntity.getTestType().contains("血氧")) {
                    tvRecordType.setText(context.getString(R.string.blood_oxygen_type));
                }
                if (resultEntity.getTestType().contains("心率")) {
                    tvRecordType.setText(context.getString(R.string.heart_rate_type));
                }
                if (resultEntity.getTestType().contains("心电图")) {
                    tvRecordType.setText(context.getString(R.string.electrocardiogram_type));
                }
                if (resultEntity.getTestType().contains("温度")) {
                    tvRecordType.setText(context.getString(R.string.temperature_type));
                }
                if (resultEntity.getTestType().contains("血糖")) {
                    tvRecordType.setText(context.getString(R.string.blood_sugar));
                    // A blood sugar of "5.6" is shown as "5.6 mmol/L". A null or empty reading
                    // shows measurement_error instead.
                    if (!StringUtils.isEmpty(resultEntity.getBloodSugar())) {
                        tvRecordValue.setText(resultEntity.getBloodSugar() + " " + "mmol/L");
                    } else {
                        tvRecordValue.setText(context.getString(R.string.measurement_error));
                    }
                }
                if (resultEntity.getTestType().contains("血压")) {
                    tvRecordType.setText(context.getString(R.string.blood_pressure_type));
                    // Only the systolic reading is checked. Systolic "120" and diastolic "80" give
                    // "120/80 mmHg".
                    if (!StringUtils.isEmpty(resultEntity.getSystolicPressure())) {
                        tvRecordValue.setText(resultEntity.getSystolicPressure() + "/" + resultEntity.getDiastolicPressure() + " " + "mmHg");
                    } else {
                        tvRecordValue.setText(context.getString(R.string.measurement_error));
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was given at creation time.
            if (onItemClick != null) {
                // The record is looked up in the current list by the holder's position at the
                // moment of the click.
                onItemClick.onItemClick(dataEntityList.get(getPosition()), getPosition());
            }
        }
    }

    /**
     * Only holders created after this call receive the listener, because onCreateViewHolder passes
     * it on at creation.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
