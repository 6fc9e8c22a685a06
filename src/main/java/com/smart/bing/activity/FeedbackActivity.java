/*
 * Collects a user's problem report: a two-column grid picks a category, a text box holds the
 * description, and a checkbox asks whether the user wants a follow-up. On submit, the local
 * history records are written out through ImageSaverUtil and the LM folder is zipped on a
 * background thread. The zip is then handed to the presenter for upload. upload takes fileName
 * from the upload response and asks the presenter to send the feedback, and feedback confirms and
 * closes the screen, so calls run submit, upload, then feedback.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lm.library.http.BaseSubscriber;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.FileUtil;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.Logger;
import com.lm.library.utils.StringUtils;
import com.lm.library.utils.ToastUtils;
import com.lm.sdk.DataApi;
import com.smart.bing.R;
import com.smart.bing.adapter.IconTextAdapter;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.IconTextItem;
import com.smart.bing.model.MainModel;
import com.smart.bing.presenter.FeedbackPresenter;
import com.smart.bing.utils.FolderCompressor;
import com.smart.bing.utils.SizeUtils;
import com.smart.bing.view.GridSpacingItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresPresenter(FeedbackPresenter.class)
public class FeedbackActivity extends BaseActivity<FeedbackPresenter> {
    private RecyclerView recyclerView;
    List<IconTextItem> itemList = new ArrayList<>();
    /**
     * Category code of the last tapped grid item; it stays null until an item is tapped.
     */
    private String feedbackType;
    private String content;
    private TextView tv_content;
    private CheckBox checkBox;
    /**
     * Set to 1 if the follow-up checkbox is checked when the upload response arrives, otherwise 0.
     */
    private int receivedFollow;
    private String fileName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.feedback), true);
        tv_content=findViewById(R.id.tv_content);
        recyclerView = findViewById(R.id.recyclerView);
        checkBox = findViewById(R.id.checkBox);
        itemList.add(new IconTextItem(-1, getRsString(R.string.bluetooth_connectivity), "蓝牙连接"));
        itemList.add(new IconTextItem(-1, getRsString(R.string.heart_rate_test), "心率测量"));
        itemList.add(new IconTextItem(-1,getRsString( R.string.inaccurate_data), "数据不准"));
        itemList.add(new IconTextItem(-1, getRsString(R.string.step_counting_error), "计步误差"));
        itemList.add(new IconTextItem(-1,getRsString( R.string.sleep_error), "睡眠错误"));
        itemList.add(new IconTextItem(-1,getRsString( R.string.binding_problem), "绑定问题"));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // 设置间距为 20dp
        int offset = SizeUtils.dp2px(this, 20);
        // 创建适配器
        IconTextAdapter adapter = new IconTextAdapter(itemList, position -> {
        // Keeps the tapped item's code; tapping another item replaces it.
        feedbackType=itemList.get(position).getCode();
        });
        adapter.setEnableClickEffect(true); // 开启点击效果
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, offset, true,adapter));
        findViewById(R.id.btn_submit).setOnClickListener(view -> {
            ImageSaverUtil.saveImageToInternalStorage(this, "问题反馈","LM","buttonClick.txt",true);
            content=tv_content.getText().toString().trim();
            // Empty or whitespace-only text stops the submit with a toast before any file work
            // begins.
            if (StringUtils.isEmpty(content)) {
                ToastUtils.show(getRsString(R.string.printf_feed));
                return;
            }
            // The local history is serialized with Gson and saved through ImageSaverUtil under LM
            // before the LM folder is zipped.
            List list = DataApi.instance.queryHistoryAllData();
            ImageSaverUtil.saveImageToInternalStorage(App.getInstance(), "本地数据库数据:"+ App.getInstance().getGson().toJson(list), "LM","LocalHistoryDatas.txt",false);
            String fileDest = FileUtil.getSDPath(this, "LM.zip");
            File file = new File(fileDest);
            setMessage("压缩文件中");
            // 在后台线程执行文件夹压缩操作
            new Thread(() -> {
                try {
                    FolderCompressor.compressFolder(FileUtil.getSDPath(this,"LM"), fileDest);
                    runOnUiThread(() -> {
                        // 压缩完成后更新UI并调用上传方法
                        dismissProgressDialog();
                        getPresenter().upload(file);
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        // 隐藏进度条
                        dismissProgressDialog();
                    });
                }
            }).start();
        });
    }

    public void upload(String data) {
        Logger.show(TAG, "上传文件=" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The response must carry fileName, which is sent with the feedback. A missing key or
            // invalid JSON is rethrown as a RuntimeException.
            fileName=jsonObject.getString("fileName");
            receivedFollow = checkBox.isChecked()?1:0;
            // The activity-log request runs separately: its result neither delays nor changes the
            // feedback request below.
            MainModel.insertUserActivityLogs("提交问题反馈").subscribe(new BaseSubscriber(null, false){
                @Override
                public void onFail(int code, String message) {
                    super.onFail(code, message);
                }

                @Override
                public void onSuccess(String response) {

                }
            });
            getPresenter().feedback(content, fileName, feedbackType, receivedFollow);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    public void feedback(String data) {
        // Hides the progress dialog, confirms with a toast and closes the screen.
        dismissProgressDialog();
        ToastUtils.show(getRsString(R.string.feedback_OK));
        finish();
    }
}
