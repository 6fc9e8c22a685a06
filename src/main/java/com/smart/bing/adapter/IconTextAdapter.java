/*
 * Shows a list of icon-and-text items with an optional single-selection check mark and a count
 * badge. A tap records the tapped position as the selection and passes it to the
 * OnItemClickListener. When the click effect is enabled, the previously and newly selected rows
 * are then redrawn, so onBindViewHolder moves the check mark. Without a listener, taps neither
 * change the selection nor redraw anything.
 */
package com.smart.bing.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.IconTextItem;

import java.util.List;

public class IconTextAdapter extends RecyclerView.Adapter<IconTextAdapter.ViewHolder> {
    private List<IconTextItem> itemList;
    private OnItemClickListener listener;
    /**
     * While false, onBindViewHolder never changes the check mark and taps do not redraw any rows.
     */
    private boolean enableClickEffect = false;
    /**
     * -1 means nothing is selected; the value is updated on every tap while a listener is set,
     * even with the click effect off.
     */
    private int selectedPosition = -1;

    public IconTextAdapter(List<IconTextItem> itemList, OnItemClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
    }

    /**
     * This does not redraw anything itself, so it takes effect only on rows bound after the call.
     */
    public void setEnableClickEffect(boolean enableClickEffect) {
        this.enableClickEffect = enableClickEffect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IconTextItem item = itemList.get(position);
        // An icon id of -1 marks an item without an icon.
        if (item.getIconResId() != -1) {
            holder.ivIcon.setImageResource(item.getIconResId());
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        holder.tvNum.setVisibility(View.GONE);

        // The badge is hidden by default and shown only for the item whose code equals this fixed
        // label and whose count is positive: a count of 3 shows "3", and 0 keeps it hidden.
        if (item.getCode().equals("亲情账户")){
            if (item.getTvNum() > 0){
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText(""+item.getTvNum());
            }
        }

        holder.tvText.setText(item.getText());

        if (enableClickEffect) {
            if (position == selectedPosition) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setVisibility(View.INVISIBLE);
            }
        }

        // ivCheck is only ever set to VISIBLE or INVISIBLE here, so the text is centred only if
        // the click effect is off and the check view keeps a GONE state from its layout.
        if (holder.ivIcon.getVisibility() == View.GONE && holder.ivCheck.getVisibility() == View.GONE){
            holder.tvText.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvText;
        ImageView ivCheck;
        TextView tvNum;
        LinearLayout llDeviceInfo;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvText = itemView.findViewById(R.id.tvText);
            ivCheck = itemView.findViewById(R.id.iv_check);
            tvNum = itemView.findViewById(R.id.tv_num);
            llDeviceInfo = itemView.findViewById(R.id.ll_device_info);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // The old position is saved before it is overwritten so both rows can be
                    // redrawn; the listener receives the new position before that redraw.
                    int previousPosition = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    listener.onItemClick(selectedPosition);
                    if (enableClickEffect) {
                        // refresh both the old and the new selection
                        notifyItemChanged(previousPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private void setClickView(int position) {
    }

}
