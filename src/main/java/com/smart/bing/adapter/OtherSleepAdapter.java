/*
 * Lists Sleep2thBean segments. OtherSleepViewHolder fills each row, and otherLayout handles the
 * click. A null list is replaced by an empty ArrayList, so dataList is never null. updateData
 * replaces the whole list and redraws every row, while addItem and removeItem change the held list
 * in place and send item-level notifications.
 */
package com.smart.bing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.sdk.mode.Sleep2thBean;
import com.smart.bing.R;

import java.util.ArrayList;
import java.util.List;

public class OtherSleepAdapter extends RecyclerView.Adapter<OtherSleepViewHolder> {

    private List<Sleep2thBean> dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Sleep2thBean item);
    }

    public OtherSleepAdapter(List<Sleep2thBean> dataList) {
        // A non-null list is kept by reference, not copied. addItem and removeItem therefore
        // change the caller's list as well.
        this.dataList = (dataList == null) ? new ArrayList<>() : dataList;
    }

    public void updateData(List<Sleep2thBean> newData) {
        this.dataList = (newData == null) ? new ArrayList<>() : newData;
        notifyDataSetChanged();
    }

    public void addItem(Sleep2thBean item) {
        // The held list must accept add. The new row's index is size - 1; for example, size 4
        // after the add gives index 3.
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    public void removeItem(int position) {
        // A position outside 0..size-1 is ignored, with no removal and no notification.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public OtherSleepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_other_sleep, parent, false);
        return new OtherSleepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherSleepViewHolder holder, int position) {
        Sleep2thBean currentItem = dataList.get(position);
        holder.bind(currentItem);

        // The click handler is set again on every bind. It uses the position and item as they were
        // when this row was bound.
        holder.otherLayout.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The listener is read when a click happens, so it can be set before or after rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
