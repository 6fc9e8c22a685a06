/*
 * Shows a chat-like list of AudioResponse messages in a RecyclerView, with each row on the left or
 * the right side. Callers pass the backing list in, then append messages with updateData or empty
 * the list with clearData, and both redraw every row. Binding hands each message to its holder,
 * which picks the side by whether a from-message is present.
 */
package com.smart.bing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.bean.AudioResponse;

import java.util.ArrayList;
import java.util.List;

public class AudioResponseAdapter extends RecyclerView.Adapter<AudioResponseAdapter.StrokeHolder> {

    /**
     * Replaced by the constructor's list, which is kept by reference, so the adapter and the
     * caller share one list and updateData and clearData change the caller's list too.
     */
    private List<AudioResponse> dataEntityList   = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public AudioResponseAdapter(List<AudioResponse>dataEntityList) {
        this.dataEntityList = dataEntityList;
    }

    @Override
    public StrokeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so the layout params of the layout's root are not
        // applied.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_audio_response_layout, null);
        StrokeHolder holder = new StrokeHolder(view,onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(StrokeHolder strokeHolder, int position) {
        strokeHolder.setData(dataEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    public AudioResponse getItemBean(int position) {
        return dataEntityList.get(position);
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position and a fresh one is built for each new position.
     */
    @Override
    public int getItemViewType(int position) {
        return  position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends at the end, and a message already in the list is added again; the whole list is
     * redrawn, not just the new row.
     */
    public void updateData(AudioResponse data){
        dataEntityList.add(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        dataEntityList.clear();
        notifyDataSetChanged();
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

        TextView tvAudioInfo;
        TextView tvRight;
        LinearLayout ll_left;
        LinearLayout ll_right;
        OnItemClickListener onItemClick;

        public StrokeHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            tvAudioInfo = (itemView.findViewById(R.id.tv_audio_info));
            tvRight     = itemView.findViewById(R.id.tv_right);
            ll_right    = itemView.findViewById(R.id.ll_right);
            ll_left     = itemView.findViewById(R.id.ll_left);
        }

        /**
         * A from-message that StringUtils finds non-empty wins; otherwise the to-message is shown
         * on the right, whatever its content.
         */
        public void setData(AudioResponse data) {
            // One side is hidden here and the other is made visible, since a holder may be bound
            // again with a message of the other side.
            if(!StringUtils.isEmpty(data.getFromMessage())){
                tvAudioInfo.setText(data.getFromMessage());
                ll_left.setVisibility(View.VISIBLE);
                ll_right.setVisibility(View.GONE);
            }else {
                tvRight.setText(data.getToMessage());
                ll_right.setVisibility(View.VISIBLE);
                ll_left.setVisibility(View.GONE);
            }


        }

        @Override
        public void onClick(View view) {

        }


        @Override
        public boolean onLongClick(View view) {
            // Returning true marks a long press as consumed.
            return true;
        }
    }

}
