/*
 * Shows a user-chosen row of colour swatches drawn from a fixed palette of sixteen colour
 * resources. The shown list, customList, holds palette indexes rather than colours. The caller
 * supplies it through updateColorList and can change one entry through setItemColor, and after
 * either call every row is redrawn. Binding and taps both resolve an entry through the palette, so
 * a tap reports the swatch's colour resource id together with its row index.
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

public class CustomColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Palette of colour resource ids; the order fixes each colour's index, from 0 for red to 15
     * for text_gray.
     */
    private List<Integer> colorList = new ArrayList<>();
    /**
     * Starts empty, so no rows show until updateColorList is called.
     */
    private List<Integer> customList= new ArrayList<>();
    public int position = -1;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CustomColorAdapter(Context context) {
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
        colorList.add(R.color.text_gray);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_custom_color_layout, null);
        HolderView holderView = new HolderView(view,onItemClickListener);
        return holderView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        // For example, with customList [2, 0] row 0 shows yellow and row 1 shows red; an entry
        // outside 0 to 15 throws IndexOutOfBoundsException when bound.
        HolderView holder = (HolderView)holders;
        // customList holds indexes into colorList
        holder.setData(colorList.get(customList.get(position)));
    }

    @Override
    public int getItemCount() {
        return customList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The reference is replaced and the new list is kept without copying, so later changes to it
     * by the caller show up here too.
     */
    public void updateColorList(List<Integer>colorList) {
        this.customList = colorList;
        // Prints the new size to standard output.
        System.out.println("大小="+this.customList.size());
        notifyDataSetChanged();

    }

    /**
     * color is a palette index, not a colour resource or value, and must lie in 0 to 15; position
     * must be an existing row, or List.set throws.
     */
    public void setItemColor(int position ,int color){
        customList.set(position,color);
        notifyDataSetChanged();
    }

    public void selectPosition(int position){
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not announced to the RecyclerView.
     */
    public List<Integer> getCustomList(){
        return customList;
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
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, set here because the row was inflated
            // without a parent.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            itemView.setOnClickListener(this);
        }

        public void setData(Integer bean) {
            // bean arrives already resolved from the palette as a colour resource id and is turned
            // into a colour value here.
            tv_color_bg.setBackgroundColor(context.getResources().getColor(bean));
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // This looks up colorList through customList, so the reported colour is the one shown.
                onItemClick.onItemClick(colorList.get(customList.get(getPosition())), getPosition());
            }
        }
    }


}
