/*
 * RecyclerView adapter that shows a list of TimelineItem as one item_timeline row each, with the
 * item's title in tv_event. The list is kept by reference, so a caller's later changes to it show
 * only after the caller notifies the adapter.
 */
package com.smart.bing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.TimelineItem;

import java.util.List;

/**
 * Home timeline: one row per entry of the day (sleep, runs, walks), showing its title.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ViewHolder> {
    /**
     * Must not be null, because getItemCount calls size on it directly.
     */
    private final List<TimelineItem> itemList;

    public TimelineAdapter(List<TimelineItem> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, since RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvEvent.setText(itemList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEvent;

        ViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once when the holder is made and then reused on every
            // bind.
            tvEvent = itemView.findViewById(R.id.tv_event);
        }
    }
}
