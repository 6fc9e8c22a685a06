/*
 * A single-choice list: each row shows a string and a radio button, which is checked only on the
 * row at selectedPosition. Tapping a row moves the selection, redraws the old and new rows, and
 * reports the new position to the listener. A selectedPosition of -1 means nothing is selected.
 */
package com.smart.bing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;

import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.ViewHolder> {
    private List<String> items;
    private int selectedPosition;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RadioListAdapter(List<String> items, int selectedPosition, OnItemClickListener listener) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvItemName.setText(items.get(position));
        // The checked state is set on every bind because recycled holders keep their old state.
        holder.radioButton.setChecked(position == selectedPosition);

        // getBindingAdapterPosition is read at click time, so the position is the row's current
        // one, not the one from bind time.
        holder.itemView.setOnClickListener(v -> setSelectedPosition(holder.getBindingAdapterPosition()));
    }

    private void setSelectedPosition(int position) {
        // Tapping the row that is already selected does nothing, and the listener is not called.
        if (position == selectedPosition) return;

        int previousPosition = selectedPosition;
        selectedPosition = position;

        // The -1 check skips redrawing when nothing was selected before. Moving from 2 to 5
        // redraws rows 2 and 5, then calls listener(5).
        if (previousPosition != -1) notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);

        if (listener != null) {
            listener.onItemClick(selectedPosition);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView tvItemName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            tvItemName = itemView.findViewById(R.id.tvItemName);
        }
    }

    public String getSelectedItem() {
        // This returns null while nothing is selected.
        return selectedPosition != -1 ? items.get(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
