/*
 * Asks the presenter for the measurement list as soon as the screen opens, under a progress
 * dialog. measureRecordsList fills the list when the JSON arrives. Each reply replaces the earlier
 * records, and the empty view shows whenever the parsed list is null or empty. A tap opens
 * PdfWebActivity only for electrocardiogram records that carry a file path.
 */
package com.smart.bing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.StringUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.MeasureRecordsAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.MeasureRecord;
import com.smart.bing.presenter.MeasureRecordsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * History of spot measurements from the server; an ECG row opens its PDF report.
 */
@RequiresPresenter(MeasureRecordsPresenter.class)
public class MeasureRecordsActivity extends BaseActivity<MeasureRecordsPresenter> {

    private final List<MeasureRecord> records = new ArrayList<>();
    private MeasureRecordsAdapter adapter;
    private View llEmpty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_measure_records;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.history_measurement_records), true);
        llEmpty = findViewById(R.id.ll_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeasureRecordsAdapter(records);
        adapter.setOnItemClickListener((item, position) -> {
            MeasureRecord record = (MeasureRecord) item;
            // The test type must contain the Chinese word for electrocardiogram. Any other record,
            // or one without a file path, ignores the tap.
            if (!StringUtils.isEmpty(record.getTestType()) && record.getTestType().contains("心电图")
                    && !StringUtils.isEmpty(record.getFilePath())) {
                // The path may be relative; PdfWebActivity then prefixes App.baseUrl.
                startActivity(new Intent(this, PdfWebActivity.class).putExtra("EXTRA_DATA", record.getFilePath()));
            }
        });
        recyclerView.setAdapter(adapter);
        showProgressDialog(getRsString(R.string.loading));
        getPresenter().selectMeasureRecordsList();
    }

    public void measureRecordsList(String data) {
        dismissProgressDialog();
        records.clear();
        // The TypeToken keeps the element type, so Gson builds MeasureRecord objects rather than
        // maps. A null parse leaves the list empty.
        List<MeasureRecord> list = App.getInstance().getGson().fromJson(data, new TypeToken<List<MeasureRecord>>() {
        }.getType());
        if (list != null) {
            records.addAll(list);
        }
        adapter.notifyDataSetChanged();
        llEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
