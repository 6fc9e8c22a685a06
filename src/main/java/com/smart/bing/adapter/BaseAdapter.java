/*
 * Generic RecyclerView adapter over a list of T. Every row inflates the single layout from
 * getItemLayoutId, and onBindViewHolder passes each item to the subclass's bindData before wiring
 * a row tap to the optional click listener. setData swaps in a whole new list and redraws every
 * row, and a null list counts as empty.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter for one row layout: subclasses give the layout and fill a row from its item; a tap
 * on a row goes to the item click listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Rows are inflated with this context, not the parent's, so it must be able to inflate the
     * layout.
     */
    protected Context context;
    protected List<T> data;
    private BaseViewHolder.OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Runs on every bind, before the tap handler is set. position is the index at bind time and
     * may be stale by the time of a later tap.
     */
    public abstract void bindData(BaseViewHolder holder, T data, int position);

    public abstract int getItemLayoutId();

    public void setData(List<T> data) {
        this.data = data;
        // No diff is computed, so every row is rebound. Without this call the list would keep
        // showing rows of the old data.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = data.get(position);
        bindData(holder, item, position);
        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // The item is the one captured at bind, while the position is asked for again and can be
        // -1 if the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so setData(null) empties the view and onBindViewHolder is
        // never reached with it.
        return data == null ? 0 : data.size();
    }
}
