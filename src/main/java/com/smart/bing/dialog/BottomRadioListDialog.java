/*
 * Builds and shows a bottom sheet with a title, a scrollable single-choice list and a confirm
 * button, all in one static call. RadioListAdapter tracks the selection, starting at
 * initialPosition. The row callback passed to it is empty, so nothing is reported until confirm.
 * On confirm the adapter's current position and item go to the OnSelectionListener, if one was
 * given, and the sheet closes.
 */
package com.smart.bing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smart.bing.R;
import com.smart.bing.adapter.RadioListAdapter;

import java.util.List;

/**
 * 底部弹窗
 */
public class BottomRadioListDialog {

    public static void show(Context context, List<String> dataList, String title, int initialPosition, OnSelectionListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);

        View bottomView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_radio_list, null);

        dialog.setContentView(bottomView);

        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

            // With dragging off and the state forced to expanded, the sheet opens fully and cannot
            // be swiped down. The peek height is set from whatever height the sheet reports at
            // this point.
            behavior.setDraggable(false);

            int screenHeight = bottomSheet.getHeight();

            behavior.setPeekHeight(screenHeight);

            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        TextView tvTitle = bottomView.findViewById(R.id.tvTitle);
        RecyclerView recyclerView = bottomView.findViewById(R.id.recyclerView);
        Button btnConfirm = bottomView.findViewById(R.id.btnConfirm);

        tvTitle.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The empty lambda means row taps only change the adapter's selection. The result is read
        // from the adapter when confirm is clicked.
        RadioListAdapter adapter = new RadioListAdapter(dataList, initialPosition, position -> {
        });

        recyclerView.setAdapter(adapter);
        // Scrolls so the preselected row is visible when the list is longer than the sheet.
        recyclerView.scrollToPosition(initialPosition);
        btnConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // A null listener is allowed; the sheet still closes, with no result reported.
                listener.onSelected(adapter.getSelectedPosition(), adapter.getSelectedItem());
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    public interface OnSelectionListener {
        void onSelected(int position, String value);
    }
}
