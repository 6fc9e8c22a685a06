/*
 * Shows nearby Bluetooth devices in a RecyclerView, one row per BleDeviceInfo, ordered by signal
 * strength with the strongest first. updateData adds a device that the list does not already
 * contain, re-sorts the whole list using this adapter's own compare, and redraws. Each row shows
 * the name, the address, a signal-bar icon picked from RSSI bands, and blue text when the address
 * matches the string stored under "address" in preferences. setOnItemClickListener must run before
 * the RecyclerView creates holders, because each holder copies the listener when it is built.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.Logger;
import com.lm.library.utils.PreferencesUtils;
import com.lm.sdk.mode.BleDeviceInfo;
import com.smart.bing.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.StrokeHolder> implements Comparator<BleDeviceInfo> {

    /**
     * Holds every device passed to updateData, sorted by descending RSSI; it can grow past the ten
     * rows getItemCount exposes, and getItemBean indexes it directly.
     */
    private List<BleDeviceInfo> dataEntityList = new ArrayList<>();
    /**
     * Set in onCreateViewHolder and read by setData for the name label, so it only has a value
     * once the RecyclerView has created a holder.
     */
    private Context context;

    private OnItemClickListener onItemClickListener;

    @Override
    public DeviceAdapter.StrokeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.item_bluetooth_info, null);
        // The listener is copied into the holder here, so holders created before
        // setOnItemClickListener keep a null listener and ignore clicks.
        StrokeHolder holder = new StrokeHolder(view, onItemClickListener);
        return holder;
    }

    @Override

    public void onBindViewHolder(StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        // Because the list is sorted strongest first, this cap shows only the ten strongest
        // devices; with 14 devices stored, the four weakest stay in the list but are not
        // displayed.
        return Math.min(dataEntityList.size(), 10);
    }

    public BleDeviceInfo getItemBean(int position) {
        return dataEntityList.get(position);
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView tvDeviceName;
        TextView tvDeviceMac;
        ImageView tvConnect;
        OnItemClickListener onItemClick;

        public StrokeHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceMac = itemView.findViewById(R.id.tv_device_mac);
            tvConnect = itemView.findViewById(R.id.img_connect);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            this.onItemClick = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        public void setData(BleDeviceInfo resultEntity) {
            Logger.show("#####",resultEntity.getDevice().getAddress());
            String name = resultEntity.getDevice().getName();
            // A device with no name still shows the label and separator, followed by an empty
            // string.
            tvDeviceName.setText(context.getString(com.smart.bing.R.string.blue_name) + "：" + (name == null ? "" : name));
            tvDeviceMac.setText(resultEntity.getDevice().getAddress());
            // Thresholds run from weakest to strongest: -115 gives zero bars and -75 gives four.
            // Anything at -80 or above shows four bars.
            if (resultEntity.getRssi() < -110){
                tvConnect.setImageResource(R.mipmap.icon_signal_zero);
            }else  if (resultEntity.getRssi() < -100){
                tvConnect.setImageResource(R.mipmap.icon_signal_one);
            }else if (resultEntity.getRssi() < -90){
                tvConnect.setImageResource(R.mipmap.icon_signal_two);
            }else if (resultEntity.getRssi() < -80){
                tvConnect.setImageResource(R.mipmap.icon_signal_three);
            }else {
                tvConnect.setImageResource(R.mipmap.icon_signal_four);
            }
            // highlight the device that was connected last
            if (PreferencesUtils.getString("address").equalsIgnoreCase(resultEntity.getDevice().getAddress())){
                tvDeviceName.setTextColor(Color.BLUE);
                tvDeviceMac.setTextColor(Color.BLUE);
            }else {
                tvDeviceName.setTextColor(Color.WHITE);
                tvDeviceMac.setTextColor(Color.WHITE);
            }
        }




        @Override
        public void onClick(View v) {

            if (onItemClick != null){
                // The position is read when the tap happens, so after a re-sort the row reports
                // the device now stored at that index.
                onItemClick.onItemClick(dataEntityList.get(getPosition()), getPosition());
            }

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(BleDeviceInfo deviceBean){
        // Duplicates are found through List.contains, which relies on BleDeviceInfo.equals; when a
        // match exists nothing happens at all, with no sort and no redraw.
        if(!dataEntityList.contains(deviceBean)) {
            dataEntityList.add(deviceBean);
            // Passing this sorts with compare below, so every newly added device triggers a full
            // re-sort before the redraw.
            Collections.sort(dataEntityList,this);
            notifyDataSetChanged();
        }
    }

    public void clearData(){
        dataEntityList.clear();
        notifyDataSetChanged();
    }

    public BleDeviceInfo getFirst(){
        // Returns the device with the strongest signal, or null when nothing has been added since
        // the last clearData.
        return dataEntityList.size()==0?null: dataEntityList.get(0);
    }

    @Override
    public int compare(BleDeviceInfo lhs, BleDeviceInfo rhs) {
        // Subtracting lhs from rhs puts higher RSSI first: lhs -60 and rhs -90 give -30, so lhs
        // sorts ahead.
        return rhs.getRssi() - lhs.getRssi();
    }

    public void updateStatus() {
        // Redraws every row without changing the list, so the highlight colour is checked again
        // against the currently saved address.
        notifyDataSetChanged();
    }
}
