/*
 * Shows a fixed palette of fifteen colour resources as a list of swatches and outlines the
 * selected one. The selected index lives in the public position field, which selectPosition sets,
 * and each holder compares it with its own position when bound. A tap passes the tapped colour
 * resource id and its index to the click listener; the selection changes only when selectPosition
 * is called.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.inter.OnItemClickListener;
import com.smart.bing.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds colour resource ids, not colour values, and the order here fixes each swatch's index.
     */
    private List<Integer> colorList = new ArrayList<>();
    /**
     * -1 matches no row, so no swatch is outlined until selectPosition is called.
     */
    public int position = -1;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CustomAdapter(Context context) {
        this.context = context;
        colorList.add(R.color.red);
        colorList.add(R.color.cheng);
        colorList.add(R.color.yellow);
        colorList.add(R.color.green);
        colorList.add(R.color.q_blue);
        colorList.add(R.color.blue);
        colorList.add(R.color.zi);
        colorList.add(R.color.jv);
        colorList.add(R.color.pink);
        colorList.add(R.color.white);
        colorList.add(R.color.color_1);
        colorList.add(R.color.color_2);
        colorList.add(R.color.color_3);
        colorList.add(R.color.color_4);
        colorList.add(R.color.color_5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_custom_layout, null);
        HolderView holderView = new HolderView(view,onItemClickListener);
        return holderView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        HolderView holder = (HolderView)holders;
        holder.setData(colorList.get(position));
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }


    /**
     * Must be set before rows are created, because each holder copies the listener in its
     * constructor and a later call does not reach holders already built.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Skips the redraw when the same index is selected again; otherwise every row is redrawn so
     * both the old and the new selection update.
     */
    public void selectPosition(int position){
        if(this.position == position){
            return;
        }
        this.position = position;
        notifyDataSetChanged();
    }

    class HolderView extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_color_bg;
        private RelativeLayout rl_bg;
        private OnItemClickListener onItemClick;

        public HolderView(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_color_bg = (TextView)itemView.findViewById(R.id.tv_color_bg);
            rl_bg       = (RelativeLayout)itemView.findViewById(R.id.rl_bg);
            this.onItemClick = onItemClick;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and wraps
            // its height; they are set here because the view was inflated without a parent.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            itemView.setOnClickListener(this);
        }

        public void setData(Integer bean) {
            // bean is a resource id, so it is resolved to a colour value through the context's
            // resources.
            tv_color_bg.setBackgroundColor(context.getResources().getColor(bean));

            // position here is the adapter's selected index, not the bind argument, and the else
            // branch clears the outline on holders reused from the selected row.
            if(position == getPosition()){
                rl_bg.setBackgroundResource(R.drawable.box_white_line_bg);
            }else {
                rl_bg.setBackgroundResource(R.drawable.box_empty_line_bg);
            }
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // Reports the colour resource id, not the colour value; tapping the third row, for
                // example, gives R.color.yellow and index 2.
                onItemClick.onItemClick(colorList.get(getPosition()), getPosition());
            }
        }
    }


}
