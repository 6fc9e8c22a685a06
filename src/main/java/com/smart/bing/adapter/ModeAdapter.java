/*
 * Lists WeekAndDateBean entries by their week text and draws the selected one in green and the
 * others in black. The selected index is the public position field, which selectPosition changes,
 * and each holder compares it with its own position when bound. A tap passes the tapped bean and
 * its index to the click listener.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.lm.library.utils.WeekAndDateBean;
import com.smart.bing.R;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WeekAndDateBean> weekDays    = new ArrayList<>();
    /**
     * Starts at 6, so the seventh entry shows as selected until selectPosition is called; with
     * fewer than seven entries none is highlighted.
     */
    public int position = 6;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ModeAdapter(Context context,List<WeekAndDateBean> weekDays) {
        this.context = context;
        // Kept by reference, not copied, so changes the caller makes to the list show only after a
        // notify call.
        this.weekDays = weekDays;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_mode_layout, null);
        HolderView holderView = new HolderView(view,onItemClickListener);
        return holderView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        HolderView holder = (HolderView)holders;
        holder.setData(weekDays.get(position));
    }

    @Override
    public int getItemCount() {
        return weekDays.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The same index is ignored; otherwise every row is redrawn so the old selection turns black
     * and the new one green.
     */
    public void selectPosition(int position){
        if(this.position == position){
            return;
        }
        this.position = position;
        notifyDataSetChanged();
    }

    class HolderView extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_mode_name;
        private OnItemClickListener onItemClick;

        public HolderView(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_mode_name = (TextView)itemView.findViewById(R.id.tv_mode_name);
            this.onItemClick = onItemClick;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            itemView.setOnClickListener(this);
        }

        public void setData(WeekAndDateBean bean) {
            tv_mode_name.setText(bean.getWeek());
            // position is the adapter's field, not the bind argument; the else branch resets the
            // colour on holders reused from the selected row.
            if(position == getPosition()){
                tv_mode_name.setTextColor(Color.GREEN);
            }else {
                tv_mode_name.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // getPosition gives the holder's current adapter index, which is used both to
                // fetch the bean and as the reported position.
                onItemClick.onItemClick(weekDays.get(getPosition()), getPosition());
            }
        }
    }


}
