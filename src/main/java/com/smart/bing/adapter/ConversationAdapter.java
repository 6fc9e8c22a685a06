/*
 * Shows past chat sessions grouped under date headers in one RecyclerView. setGroupedConversations
 * flattens the map into a single list in which each String key is followed by its LomoAiSession
 * entries. Each element's class decides whether its position is a header or a session row. Tapping
 * a session row hands that session to the OnItemClickListener.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.deepseek.LomoAiSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Object> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(LomoAiSession conversation);
    }

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setGroupedConversations(Map<String, List<LomoAiSession>> groupedConversations) {
        items.clear();
        // Groups follow the map's own iteration order. Example: a key with two sessions followed
        // by a key with one session gives [key, s1, s2, key2, s3], so positions 0 and 3 are
        // headers.
        for (Map.Entry<String, List<LomoAiSession>> entry : groupedConversations.entrySet()) {
            items.add(entry.getKey()); // Add header
            items.addAll(entry.getValue()); // Add items
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a String is cast to LomoAiSession at bind, so the list must hold
        // only those two kinds.
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_conversation_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_conversation, parent, false);
            return new ConversationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((String) items.get(position));
        } else if (holder instanceof ConversationViewHolder) {
            LomoAiSession conversation = (LomoAiSession) items.get(position);
            ((ConversationViewHolder) holder).bind(conversation);
            // The listener captures the session bound here, so a click reports the object shown at
            // the last bind.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(conversation);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id_2.headerTitle);
        }

        /**
         * The three fixed group keys map to the yesterday, Within_7_days and Within_30_days
         * strings. Any other key shows the today string.
         */
        void bind(String title) {
            String current = context.getString(R.string.today);
            if (title.equals("昨天")) {
                current = context.getString(R.string.yesterday);
            }
            if (title.equals("7天内")) {
                current = context.getString(R.string.Within_7_days);
            }
            if (title.equals("30天内")) {
                current = context.getString(R.string.Within_30_days);
            }
            titleView.setText(current);
        }
    }

    class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView previewView;

        ConversationViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id_2.conversationPreview);
        }

        void bind(LomoAiSession conversation) {
            previewView.setText(conversation.getSessionPreview());
        }
    }
}
