/*
 * Lists recorded audio clips with their text, size and duration, plus a play/stop icon. Two
 * adapter fields drive that icon: playPosition marks the playing row, and playStop forces every
 * row to show the play icon. Icon clicks go to the OnItemClickListener and long presses go to the
 * OnItemLongClickListener, while a second icon passes the clip's text to IChangeWord. The adapter
 * keeps the list passed in by reference, and updateData and clearData change it.
 */
package com.smart.bing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.inter.OnItemLongClickListener;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.StrokeHolder> {

    private List<AudioBean> dataEntityList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onLongClickListener;
    private boolean playStop = false;
    /**
     * -1 means no row is playing, since no position matches it.
     */
    private int playPosition = -1;
    IChangeWord iChangeWord;

    public AudioAdapter(List<AudioBean> dataEntityList) {
        this.dataEntityList = dataEntityList;
    }

    @Override
    public StrokeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_audio_layout, null);
        // The click listener is captured when the holder is created. setOnItemClickListener
        // therefore has to run before rows are first shown, because holders made earlier keep the
        // old listener.
        return new StrokeHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioAdapter.StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
        // Example: with playPosition 2, row 2 shows icon_end and every other row shows icon_start.
        // With playStop true, row 2 also falls back to icon_start. The tag mirrors the image, so
        // the shown icon can be read back from the view.
        if (playPosition == position) {
            holder.ivAudioStart.setImageResource(R.mipmap.icon_end);
            holder.ivAudioStart.setTag(R.mipmap.icon_end);
        } else {
            holder.ivAudioStart.setImageResource(R.mipmap.icon_start);
            holder.ivAudioStart.setTag(R.mipmap.icon_start);
        }
        if (playStop) {
            holder.ivAudioStart.setImageResource(R.mipmap.icon_start);
            holder.ivAudioStart.setTag(R.mipmap.icon_start);
        }
    }


    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    /**
     * Only stores the flag. Rows change on the next bind, such as the one triggered by
     * setPlayPosition's notifyDataSetChanged.
     */
    public void setPlayStop(boolean playStop) {
        this.playStop = playStop;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        notifyDataSetChanged();
    }

    public AudioBean getItemBean(int position) {
        return dataEntityList.get(position);
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvAudioInfo, tvAudioProgress, tv_audio_time;
        ImageView ivAudioStart, ivChangeWord;
        OnItemClickListener onItemClick;

        public StrokeHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            tvAudioInfo = itemView.findViewById(R.id_2.tv_audio_info);
            tvAudioProgress = itemView.findViewById(R.id_2.tv_audio_progress);
            ivAudioStart = itemView.findViewById(R.id_2.iv_audio_start);
            ivChangeWord = itemView.findViewById(R.id_2.iv_change_word);
            tv_audio_time = itemView.findViewById(R.id_2.tv_audio_time);
            // View.inflate with a null parent gives the row no layout params, so these are set
            // here to make the row full width.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            onItemClick = onItemClickListener;
            ivAudioStart.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ivChangeWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iChangeWord != null){
                        iChangeWord.changeWord(dataEntityList.get(getPosition()).getAudioInfo());
                    }
                }
            });
        }

        public void setData(AudioBean resultEntity) {
            tvAudioInfo.setText(resultEntity.getAudioInfo());
            tvAudioProgress.setText(resultEntity.getFileSize());
            // With no played time the row shows only the total; otherwise it shows "played/total",
            // for example "00:12/01:30".
            if (StringUtils.isEmpty(resultEntity.getAlreadyPlayDuration())) {
                tv_audio_time.setText(resultEntity.getTotalDuration());
            } else {
                tv_audio_time.setText(resultEntity.getAlreadyPlayDuration() + "/" + resultEntity.getTotalDuration());
            }
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                onItemClick.onItemClick(dataEntityList.get(getPosition()), getPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (onLongClickListener != null) {
                onLongClickListener.OnLongClickListener(dataEntityList.get(getPosition()), getPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void updateData(AudioBean audioBean) {
        // Duplicates by equals are ignored, so adding the same bean twice keeps one row.
        if (!dataEntityList.contains(audioBean)) {
            dataEntityList.add(audioBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only that row. The index must be in range, or get throws.
     */
    public void updatePalyProgress(int playPosition, String progress) {
        AudioBean audioBean = dataEntityList.get(playPosition);
        audioBean.setAudioProgress(progress);
        notifyItemChanged(playPosition);
    }

    public void clearData() {
        dataEntityList.clear();
        notifyDataSetChanged();
    }


    public void setiChangeWord(IChangeWord iChangeWord) {
        this.iChangeWord = iChangeWord;
    }

    public interface IChangeWord{
        void changeWord(String info);
    }

}
