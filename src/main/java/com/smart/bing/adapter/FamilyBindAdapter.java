/*
 * Lists pending family bind requests, each row showing the applicant's name and two action icons.
 * Icon taps are forwarded to an IFamilyAccountListener together with the request and its current
 * row position. The adapter keeps a reference to the caller's list, not a copy, so the caller
 * edits that list and then notifies the adapter. The listener reaches holders only when they are
 * created, so setiFamilyAccountListener must be called before rows are laid out.
 */
package com.smart.bing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.bean.family.FamilyBindRequest;
import com.smart.bing.inter.IFamilyAccountListener;

import java.util.ArrayList;
import java.util.List;

public class FamilyBindAdapter extends RecyclerView.Adapter<FamilyBindAdapter.StrokeHolder> {

    private List<FamilyBindRequest> dataEntityList = new ArrayList<>();
    private IFamilyAccountListener iFamilyAccountListener;
    private Context context;

    public FamilyBindAdapter(List<FamilyBindRequest> entityList) {
        // Replaces the empty default list with the caller's list reference, so the caller's later
        // edits appear after a notify call.
        dataEntityList = entityList;
    }
    @Override
    public FamilyBindAdapter.StrokeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.family_account_item, null);
        // The holder captures the listener field as it is at this moment; a listener set later
        // never reaches holders that already exist.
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

    public FamilyBindRequest getItemBean(int position) {
        return dataEntityList.get(position);
    }

    class StrokeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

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

        public void setData(FamilyBindRequest resultEntity) {
            tvFamilyAccount.setText(resultEntity.getApplicantName());
            // The info line is always hidden in this list, so only the name and the two icons are
            // visible.
            tvFamilyInfo.setVisibility(View.GONE);
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);

            // left icon accepts the request, right icon rejects it
            ivLeft.setImageResource(R.mipmap.tongyi);
            // Both icon handlers are re-registered on every bind and read the position at tap
            // time, so a recycled holder reports the request it currently shows, not the one it
            // was first bound to.
            ivLeft.setOnClickListener(v -> {

                if (iFamilyAccountListener != null){
                    iFamilyAccountListener.leftImageClick(dataEntityList.get(getPosition()), getPosition());
                }
            });


            ivRight.setImageResource(R.mipmap.butongyi);
            ivRight.setOnClickListener(v -> {

                if (iFamilyAccountListener != null){
                    iFamilyAccountListener.rightImageClick(dataEntityList.get(getPosition()), getPosition());
                }
            });
        }




        @Override
        public void onClick(View v) {



        }
    }

    /**
     * Affects only holders created after this call, because each holder stores its own copy of the
     * listener.
     */
    public void setiFamilyAccountListener(IFamilyAccountListener iFamilyAccountListener){
        this.iFamilyAccountListener = iFamilyAccountListener;
    }

}
