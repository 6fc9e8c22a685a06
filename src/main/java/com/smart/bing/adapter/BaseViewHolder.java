/*
 * Row holder for BaseAdapter that caches child views by id in a SparseArray, so findViewById runs
 * once per id per holder. setText fills a TextView by its id.
 */
package com.smart.bing.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseAdapter; it looks each child view up once and keeps it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public interface OnItemClickListener<T> {
        void onClick(T data, int position);
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int id) {
        View v = views.get(id);
        // A miss falls back to findViewById. A null result is stored too, but get still returns
        // null for it, so an absent id is searched again on every call.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        // The cast is unchecked, so a view of the wrong type only fails where the caller uses it,
        // e.g. with a ClassCastException in setText.
        return (V) v;
    }

    public void setText(int id, String text) {
        this.<TextView>getView(id).setText(text);
    }
}
