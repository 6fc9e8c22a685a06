/*
 * Lists family-member users, showing each user's name and a hint line, in one of two modes fixed
 * when the adapter is built. In bound-user mode the left icon is an unlock button that calls
 * leftImageClick. Otherwise the icon is only an arrow. Tapping the row calls onItemClick in both
 * modes. The caller's list is kept by reference, and the listener is copied into each holder when
 * it is created, so setiFamilyAccountListener must be called before rows are laid out.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.family.SysUser;
import com.smart.bing.inter.IFamilyAccountListener;

import java.util.ArrayList;
import java.util.List;

public class FamilyRelationAdapter extends RecyclerView.Adapter<FamilyRelationAdapter.StrokeHolder> {

    private List<SysUser> dataEntityList = new ArrayList<>();
    private IFamilyAccountListener iFamilyAccountListener;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same mode.
     */
    private boolean queryBoundUsers;

    public FamilyRelationAdapter(List<SysUser> entityList, boolean queryBoundUsers) {
        // Stores the caller's list reference, so the caller's later edits show up once the adapter
        // is notified.
        dataEntityList = entityList;
        this.queryBoundUsers = queryBoundUsers;
    }
    @Override
    public FamilyRelationAdapter.StrokeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.family_account_item, null);
        // The holder captures the listener as it is now; setting one later does not reach holders
        // that already exist.
        StrokeHolder holder = new StrokeHolder(view, iFamilyAccountListener);
        return holder;
    }

    @Override

    public void onBindViewHolder(StrokeHolder holder, int position) {
        holder.setData(dataEntityList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataEntityList.size();
    }

    public SysUser getItemBean(int position) {
        return dataEntityList.get(position);
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvFamilyAccount, tvFamilyInfo;
        private ImageView ivLeft, ivRight;
        IFamilyAccountListener iFamilyAccountListener;

        public StrokeHolder(View itemView, IFamilyAccountListener listener) {
            super(itemView);
            tvFamilyAccount = itemView.findViewById(R.id.tv_family_account);
            tvFamilyInfo = itemView.findViewById(R.id.tv_family_info);
            ivLeft = itemView.findViewById(R.id.iv_left);
            ivRight = itemView.findViewById(R.id.iv_right);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);

            this.iFamilyAccountListener = listener;
            itemView.setOnClickListener(this);

        }

        public void setData(SysUser resultEntity) {
            // A null entry leaves the name view untouched, so a recycled row can keep the previous
            // user's name.
            if (resultEntity != null) {
                tvFamilyAccount.setText(resultEntity.getUserName());
            }
            ivLeft.setVisibility(View.VISIBLE);

            // bound users get an unlock action, others only link to details
            if (queryBoundUsers) {
                tvFamilyInfo.setText(context.getString(com.smart.bing.R.string.click_unlock));
                ivLeft.setImageResource(R.mipmap.unlock);
                // The handler reads the position at tap time, so a recycled holder passes the user
                // it currently shows.
                ivLeft.setOnClickListener(v -> {
                    if (iFamilyAccountListener != null) {
                        iFamilyAccountListener.leftImageClick(dataEntityList.get(getPosition()), getPosition());
                    }
                });

            } else {
                tvFamilyInfo.setText(context.getString(com.smart.bing.R.string.click_view_details));
                // No icon handler is attached in this mode; because queryBoundUsers never changes,
                // a holder never carries an unlock handler left over from the other mode.
                ivLeft.setImageResource(R.mipmap.icon_right_1);
            }
        }


        @Override
        public void onClick(View v) {
            // Row taps work in both modes, and this is the only action available when
            // queryBoundUsers is false.
            if (iFamilyAccountListener != null) {
                iFamilyAccountListener.onItemClick(dataEntityList.get(getPosition()), getPosition());
            }
        }
    }

    public void setiFamilyAccountListener(IFamilyAccountListener iFamilyAccountListener){
        this.iFamilyAccountListener = iFamilyAccountListener;
    }

}
