/*
 * Shows three label pages in a ViewPager2 under a row of three tab buttons, and on commit uploads
 * the FileList folder together with the label of the page being shown. The tab buttons move the
 * pager and restyle the row so that only the chosen tab is highlighted. Commit takes the
 * RingFileLabel that the adapter holds for the current page and turns it into JSON. It then zips
 * the folder off the UI thread, uploads the zip, and sends the file name returned by the server
 * along with the label JSON. Only success of that second call closes the screen.
 */
package com.smart.bing.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.utils.FileUtil;
import com.lm.library.utils.Logger;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.adapter.RingViewPagerAdapter;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.file.RingFileLabel;
import com.smart.bing.fragment.file.SleepLabelFragment;
import com.smart.bing.fragment.file.StepLabelFragment;
import com.smart.bing.fragment.file.WearLabelFragment;
import com.smart.bing.model.FeedbackModel;
import com.smart.bing.utils.FolderCompressor;
import com.lm.sdk.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSystemLabelActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_system_label;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // All view lookups and click wiring happen in initFragment, so the view fields below stay
        // null until initViews has run.
        initFragment();
    }

    private List<Fragment> fragmentList = new ArrayList<>();
    private SleepLabelFragment sleepLabelFragment;
    private StepLabelFragment stepLabelFragment;
    private WearLabelFragment wearLabelFragment;
    /**
     * Built from this activity alone. Commit asks it for getFileLabel(position), so its page
     * indices must line up with the 0, 1 and 2 that the tab branches pass to the pager.
     */
    private RingViewPagerAdapter adapter;

    View radio_day_bg;
    TextView radio_day_txt;
    View radio_week_bg;
    TextView radio_week_txt;
    View radio_month_bg;
    TextView radio_month_txt;
    ViewPager2 viewPage;


    private void initFragment() {
        setToolBarInfo(getRsString(R.string.file_system_label), true);
        radio_day_bg = findViewById(R.id.radio_day_bg);
        radio_day_txt = (TextView) findViewById(R.id.radio_day_txt);
        radio_week_bg = findViewById(R.id.radio_week_bg);
        radio_week_txt = (TextView) findViewById(R.id.radio_week_txt);
        radio_month_bg = findViewById(R.id.radio_month_bg);
        radio_month_txt = (TextView) findViewById(R.id.radio_month_txt);
        viewPage = (ViewPager2) findViewById(R.id.view_page);
        // Fragment存放到集合中

        sleepLabelFragment = new SleepLabelFragment();
        stepLabelFragment = new StepLabelFragment();
        wearLabelFragment = new WearLabelFragment();

        fragmentList.add(sleepLabelFragment);
        fragmentList.add(stepLabelFragment);
        fragmentList.add(wearLabelFragment);

        // 设置适配器
        adapter = new RingViewPagerAdapter(this);
        viewPage.setAdapter(adapter);

        // A single listener serves all five buttons and branches on the clicked view's id.
        findViewById(R.id.radio_day_bg).setOnClickListener(listener);
        findViewById(R.id.radio_week_bg).setOnClickListener(listener);
        findViewById(R.id.radio_month_bg).setOnClickListener(listener);
        findViewById(R.id.view_dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.view_dialog_commit).setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab branch sets DATE_TYPE and the pager index to the same value: day 0, week 1,
            // month 2. It gives the chosen tab the bg_btn_y background and white text, and the
            // other two bg_btn_n with grey #5D5F7A text.
            if (v.getId() == R.id.radio_day_bg) {
                DATE_TYPE = 0;
                // Passing false jumps straight to the page without a smooth-scroll animation.
                viewPage.setCurrentItem(0, false);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_day_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
            } else if (v.getId() == R.id.radio_week_bg) {
                DATE_TYPE = 1;
                viewPage.setCurrentItem(1, false);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_week_txt.setTextColor(Color.parseColor("#ffffff"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_month_txt.setTextColor(Color.parseColor("#5D5F7A"));
            } else if (v.getId() == R.id.radio_month_bg) {
                DATE_TYPE = 2;
                viewPage.setCurrentItem(2, false);
                radio_day_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_day_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_week_bg.setBackgroundResource(R.drawable.bg_btn_n);
                radio_week_txt.setTextColor(Color.parseColor("#5D5F7A"));
                radio_month_bg.setBackgroundResource(R.drawable.bg_btn_y);
                radio_month_txt.setTextColor(Color.parseColor("#ffffff"));
            } else if (v.getId() == R.id.view_dialog_cancel) {
                finish();
            } else if (v.getId() == R.id.view_dialog_commit) {
                // The label is read from whichever page the pager currently shows.
                int currentItem = viewPage.getCurrentItem();
                RingFileLabel fileLabel = adapter.getFileLabel(currentItem);
                Log.i("ringFileLabel", GsonUtils.beanToJson(fileLabel));
                // The label JSON passes through this upload unchanged and is only sent in
                // insertRingFile once the server has returned a file name.
                uploadFileToServer(GsonUtils.beanToJson(fileLabel));
            }
        }
    };

    int DATE_TYPE = 0;

    /**
     * Compresses the FileList folder into FileList.zip on a background thread, because compression
     * does file IO. The upload is then started back on the UI thread. The progress dialog opened
     * here is closed when the upload finishes or fails, or when compression fails.
     */
    private void uploadFileToServer(String lalel) {
        // 指定 ZIP 文件路径
        String outputZipPath = FileUtil.getSDPath(this, "FileList.zip");  // 指定输出ZIP文件的路径
        // The File object points at the zip path before the zip exists. The upload uses it only
        // after compressFolder has returned without throwing.
        File file = new File(outputZipPath);

        // setMessage opens the progress dialog before the worker thread starts, so the dialog is
        // already visible while compression runs.
        setMessage(getRsString(R.string.dfu_updata_state3));
        new Thread(() -> {
            try {
                // 压缩文件夹
                FolderCompressor.compressFolder(FileUtil.getSDPath(this, "FileList"), outputZipPath);

                // 切换回主线程
                runOnUiThread(() -> {
                    // The upload is subscribed from inside runOnUiThread, after compression has
                    // finished on the worker thread.
                    FeedbackModel.upload(file).subscribe(new BaseSubscriber(null, false) {

                        @Override
                        public void onSuccess(String data) {
                            Logger.show(TAG, "上传文件=" + data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // The server reply must be a JSON object with a fileName string.
                                // If it is missing or the reply is not JSON, a JSONException skips
                                // insertRingFile, and the dialog is still closed below.
                                String fileName = jsonObject.getString("fileName");
                                insertRingFile(fileName, lalel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs right after insertRingFile has only started its request,
                            // so the second request carries on with no dialog showing.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            super.onFail(errorCode, errorMessage);
                            dismissProgressDialog();
                        }
                    });

                });
            } catch (IOException e) {
                // If compression fails, nothing is uploaded; the progress dialog opened above is
                // closed and the error is shown.
                e.printStackTrace();
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * Links the uploaded file name to the label JSON on the server. On success it shows a success
     * toast and finishes the activity. On failure only BaseSubscriber's own onFail handling runs,
     * and the screen stays open.
     */
    private void insertRingFile(String path, String label) {
        FeedbackModel.insertRingFileContent(path, label).subscribe(new BaseSubscriber(null, false) {


            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.show(R.string.success);
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                super.onFail(errorCode, errorMessage);
            }
        });
    }

}
