/*
 * Shows a chat transcript in a RecyclerView with one row per AudioResponse. Incoming text is
 * rendered as Markdown on the left, and outgoing text goes on the right with an optional PDF
 * button. The adapter keeps the list passed to the constructor by reference, so updateData,
 * clearData and the streaming append method change the caller's list and then notify the
 * RecyclerView. Streamed reply text is merged into the last row through a shared StringBuilder,
 * which getStringBuilder exposes.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.activity.PdfWebActivity;
import com.smart.bing.bean.AudioResponse;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.List;

public class AIResponseAdapter extends RecyclerView.Adapter<AIResponseAdapter.StrokeHolder> {

    private List<AudioResponse> dataEntityList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Scratch buffer for updateDataWhenFromMessageAppend. It is reset on every call, so after an
     * append it holds the merged text of the last row, and after an insert it is empty.
     */
    StringBuilder stringBuilder = new StringBuilder();
    private Markwon markwon;

    public AIResponseAdapter(List<AudioResponse> dataEntityList, Context context) {
        this.dataEntityList = dataEntityList;
        this.mContext = context;
        // Built once and shared by all rows to render the incoming side as Markdown.
        markwon = Markwon.create(context);
    }

    @Override
    public StrokeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_audio_response_layout, null);
        return new StrokeHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull AIResponseAdapter.StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
    }


    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so the RecyclerView reuses a holder only for
        // the position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    public AudioResponse getItemBean(int position) {
        return dataEntityList.get(position);
    }


    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView tvAudioInfo, tvRight;
        LinearLayout ll_right;
        LinearLayout ll_left;
        Button tvPdf;
        OnItemClickListener onItemClick;

        public StrokeHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            tvAudioInfo = itemView.findViewById(R.id_2.tv_audio_info);
            tvRight = itemView.findViewById(R.id_2.tv_right);
            ll_right = itemView.findViewById(R.id_2.ll_right);
            ll_left = itemView.findViewById(R.id_2.ll_left);
            tvPdf = itemView.findViewById(R.id_2.tv_pdf);
        }

        public void setData(AudioResponse resultEntity) {
            // A row with non-empty incoming text shows only the left bubble. Otherwise the
            // outgoing text fills the right bubble.
            if (!StringUtils.isEmpty(resultEntity.getFromMessage())) {
                markwon.setMarkdown(tvAudioInfo, resultEntity.getFromMessage());
                ll_left.setVisibility(View.VISIBLE);
                ll_right.setVisibility(View.GONE);
            } else {
                tvRight.setText(resultEntity.getToMessage());
                ll_left.setVisibility(View.GONE);
                ll_right.setVisibility(View.VISIBLE);
                // The PDF button appears only on outgoing rows that carry a URL. Its click opens
                // PdfWebActivity with that URL under the "EXTRA_DATA" key.
                if (StringUtils.isEmpty(resultEntity.getPdfUrl())) {
                    tvPdf.setVisibility(View.GONE);
                } else {
                    tvPdf.setVisibility(View.VISIBLE);
                    tvPdf.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, PdfWebActivity.class).putExtra("EXTRA_DATA", resultEntity.getPdfUrl())));
                }
            }
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(AudioResponse audioBean) {
        dataEntityList.add(audioBean);
        notifyDataSetChanged();
    }


    /**
     * When needAddLast is true, the bean is appended as a new row; otherwise message is added to
     * the last row's incoming text. Example: last text "Hel" plus message "lo" gives "Hello". If
     * the last text equals the thinking_about placeholder, the placeholder is dropped and the row
     * becomes just "lo". The false branch needs at least one row, because an empty list gives
     * index -1 and get throws.
     */
    public void updateDataWhenFromMessageAppend(AudioResponse audioBean,String message,boolean needAddLast) {
        stringBuilder.setLength(0);
        if(needAddLast){
            dataEntityList.add(audioBean);
            notifyItemInserted(dataEntityList.size()-1);
        }else{
            int index = dataEntityList.size()-1;
            AudioResponse audioResponse = dataEntityList.get(index);
            stringBuilder.setLength(0);
            if(audioResponse.getFromMessage() != null && !audioResponse.getFromMessage().equals(mContext.getString(R.string.thinking_about))){
                stringBuilder.append(audioResponse.getFromMessage());
            }
            stringBuilder.append(message);
            audioResponse.setFromMessage(stringBuilder.toString());
            notifyItemChanged(index);
        }
    }

    public StringBuilder getStringBuilder() {
        return stringBuilder;
    }



    public void clearData() {
        dataEntityList.clear();
        notifyDataSetChanged();
    }


}
