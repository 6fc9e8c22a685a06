/*
 * Splits the full card list into the saved shown cards and the rest, matching by id, and shows
 * each list in a four-column grid. Both adapters send taps to move, which transfers one item from
 * one list to the other in place. App is only written when the save button is pressed.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.bing.R;
import com.smart.bing.adapter.AppAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the home cards: a tap moves a card between the shown and the hidden list; saving
 * stores the shown list and tells the home screen to rebuild ("changeAppItem").
 */
public class APPHealthItemActivity extends BaseActivity {

    private final List<AppItem> selectedList = new ArrayList<>();
    private final List<AppItem> unselectedList = new ArrayList<>();
    private AppAdapter selectedAdapter, unselectedAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apphealth_item;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.edit_card), true);
        selectedList.addAll(App.getInstance().getSelectAppItemList());
        for (AppItem item : App.getInstance().getAppItemList()) {
            // Matched by id, so a saved card counts as shown even when it is a different object
            // from the entry in the full list.
            if (selectedList.stream().noneMatch(s -> s.getId().equals(item.getId()))) {
                unselectedList.add(item);
            }
        }
        // The position indexes the list that the tapped adapter shows. For example, tapping
        // position 2 of the shown grid moves its third card to the end of the hidden grid.
        selectedAdapter = new AppAdapter(selectedList, true, position -> move(selectedList, unselectedList, position));
        unselectedAdapter = new AppAdapter(unselectedList, false, position -> move(unselectedList, selectedList, position));
        RecyclerView rvSelected = findViewById(R.id.rv_selected);
        rvSelected.setLayoutManager(new GridLayoutManager(this, 4));
        rvSelected.setAdapter(selectedAdapter);
        RecyclerView rvUnselected = findViewById(R.id.rv_unselected);
        rvUnselected.setLayoutManager(new GridLayoutManager(this, 4));
        rvUnselected.setAdapter(unselectedAdapter);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // A copy is stored, so App does not share the activity's own list.
            App.getInstance().setSelectAppItemList(new ArrayList<>(selectedList));
            setResult(RESULT_OK, new Intent().putExtra("changeAppItem", true));
            finish();
        });
    }

    private void move(List<AppItem> from, List<AppItem> to, int position) {
        to.add(from.remove(position));
        // Both adapters are refreshed because every move changes both lists.
        selectedAdapter.notifyDataSetChanged();
        unselectedAdapter.notifyDataSetChanged();
    }
}
