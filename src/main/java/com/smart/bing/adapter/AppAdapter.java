/*
 * Shows a list of apps, each row an icon and a name from an AppItem, and reports taps to an
 * OnItemActionListener by row position. The adapter keeps the item list by reference and returns
 * it from getItems. Edits made through that list show up only after the adapter is notified.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.AppItem;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
    private List<AppItem> items;
    private boolean isSelectedList;
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(int position);
    }

    public AppAdapter(List<AppItem> items, boolean isSelectedList, OnItemActionListener listener) {
        this.items = items;
        this.isSelectedList = isSelectedList;
        this.listener = listener;
    }

    public List<AppItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params without adding it to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppItem item = items.get(position);
        holder.bind(item);

        // The position is read when the click happens rather than captured at bind, so the
        // listener gets the row's current place even after inserts or removals. Clicks at
        // NO_POSITION are dropped.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id_2.ivIcon);
            tvName = itemView.findViewById(R.id_2.tvText);
        }

        public void bind(AppItem item) {
            int iconRes = item.getIconRes();

            // 检查资源有效性
            Context context = ivIcon.getContext();
            // An invalid icon id makes getDrawable throw Resources.NotFoundException, and
            // getDrawable can also return null. Both cases fall back to app_stress, so the bind
            // still completes.
            try {
                Drawable drawable = ContextCompat.getDrawable(context, iconRes);
                if (drawable != null) {
                    ivIcon.setImageDrawable(drawable);
                } else {
                    ivIcon.setImageResource(R.mipmap.app_stress);
                }
            } catch (Resources.NotFoundException e) {
                ivIcon.setImageResource(R.mipmap.app_stress); // 捕获异常后使用默认资源
            }
            tvName.setText(item.getName());
        }
    }
}
