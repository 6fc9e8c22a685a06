/*
 * Lists devices with the strongest signal first, showing the name, address and signal strength in
 * each row. updateData adds a device only if the list has no equal one, then re-sorts with the
 * adapter's own compare and redraws. At most ten rows are shown, however many devices are stored.
 * getFirst gives the strongest device, and a tap reports the tapped DeviceBean and its index.
 */
package com.smart.bing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.Logger;
import com.smart.bing.R;
import com.smart.bing.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OtaAdapter extends RecyclerView.Adapter<OtaAdapter.StrokeHolder> implements Comparator<DeviceBean> {

    private   List<DeviceBean> dataEntityList   = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @Override
    public StrokeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_ota_bluetooth, null);
        StrokeHolder holder = new StrokeHolder(view,onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(StrokeHolder strokeHolder, int position) {
        strokeHolder.setData(dataEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the rows at ten; the rest stay stored and can still be reached through getItemBean.
        return Math.min(dataEntityList.size(),10);
    }

    public DeviceBean getItemBean(int position) {
        return dataEntityList.get(position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(DeviceBean data){
        // contains uses DeviceBean's equals, so whether a repeat sighting with a new signal is
        // skipped depends on how equals is defined.
        if(!dataEntityList.contains(data)) {
            dataEntityList.add(data);

            // Sorting after each add keeps the list ordered, so the ten rows shown are the ten
            // strongest.
            Collections.sort(dataEntityList,this);

            notifyDataSetChanged();
        }
    }

    public void clearData() {
        dataEntityList.clear();
        notifyDataSetChanged();
    }

    /**
     * After sorting, index 0 holds the strongest signal; returns null when nothing has been added.
     */
    public DeviceBean getFirst(){
        return dataEntityList.size() == 0?null:dataEntityList.get(0);
    }

    // strongest signal first
    @Override
    public int compare(DeviceBean deviceBean, DeviceBean t1) {
        // Example: rssi values of -40 and -70 give -70 - (-40) = -30, a negative result, so the
        // -40 device sorts first.
        return t1.getRssi() - deviceBean.getRssi();
    }

    /**
     * Redraws all rows without changing the list, for when stored beans have changed in place.
     */
    public void updateStatus() {
        notifyDataSetChanged();
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvDeviceName;
        TextView tvDeviceMac;
        TextView tvConnect;
        OnItemClickListener onItemClick;

        public StrokeHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tvDeviceName = (itemView.findViewById(R.id.tv_device_name));
            tvDeviceMac = (itemView.findViewById(R.id.tv_device_mac));
            tvConnect = itemView.findViewById(R.id.img_connect);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
        }

        public void setData(DeviceBean data) {
            Logger.show("#####",data.getDevice().getAddress());
            tvDeviceName.setText(data.getDevice().getName());
            tvDeviceMac.setText(data.getDevice().getAddress());
            // The view with id img_connect is used as a TextView and shows the signal strength as
            // a number.
            tvConnect.setText(String.valueOf(data. getRssi()));
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                onItemClick.onItemClick(dataEntityList.get(getPosition()), getPosition());
            }
        }
    }

}
