/*
 * Shows the signed-in user's avatar and nickname and lets the user change either, log out, or open
 * account cancellation. One click listener branches on the view id. Avatar taps pass a
 * media-permission check, with an explanation dialog shown before the system prompt, then open the
 * gallery picker. The picked image is downscaled, recompressed to a JPEG in the cache directory
 * and passed to the presenter's uploadAvatar. Nickname edits and logout go to the presenter once a
 * dialog confirms them, and upload, updateNickName and logoutForPhone then refresh the header, the
 * App's cached UserInfo and the views, or restart the app.
 */
package com.smart.bing.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lm.library.mvp.RequiresPresenter;
import com.lm.library.utils.ImageSaverUtil;
import com.lm.library.utils.IntentUtils;
import com.lm.library.utils.PreferencesUtils;
import com.lm.library.utils.ToastUtils;
import com.smart.bing.R;
import com.smart.bing.application.App;
import com.smart.bing.base.BaseActivity;
import com.smart.bing.bean.UserInfo;
import com.smart.bing.presenter.UserInfoPresenter;
import com.smart.bing.utils.SystemUtils;
import com.smart.bing.view.EditDialog;
import com.smart.bing.view.TipsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresPresenter(UserInfoPresenter.class)
public class UserInfoActivity extends BaseActivity<UserInfoPresenter> {


    private static final int REQUEST_PERMISSION_CODE = 100;
    private static final int REQUEST_IMAGE_CAPTURE = 101;
    /**
     * Request code sent with the gallery pick and matched in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_PICK_IMAGE = 102;

    private Uri photoUri;
    private ImageView ivHeader;
    private TextView tvChangeAvatar;
    private TextView tvNickName;
    private TextView tvChangeNickName;
    private Button btnSubmit;
    private TextView tvCancelAccount;
    /**
     * Last text committed in the nickname dialog; updateNickName copies this field, not its own
     * argument, into UserInfo.
     */
    private String nickName;

    /**
     * A single listener serves all five clickable views, so a new clickable view needs both a
     * branch here and a setOnClickListener call in initViews.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_header || v.getId() == R.id.tv_changeAvatar) {
                ImageSaverUtil.saveImageToInternalStorage(UserInfoActivity.this,"用户页面修改头像","LM","buttonClick.txt",true);
                String[] residArray;

                // From Android 13 (TIRAMISU) image reading needs READ_MEDIA_IMAGES, and
                // READ_EXTERNAL_STORAGE below it; checkAndRequestPermissions repeats this choice
                // and the two must stay the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    residArray = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
                } else {
                    residArray = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
                }
                // If the permission is already held the picker opens at once; otherwise the
                // explanation dialog comes first and only its agree button leads to the system
                // request.
                if (XXPermissions.isGranted(UserInfoActivity.this,residArray)) {
                    pickImageFromGallery();
                } else {
                    showPermissionExplanationDialog();
                }
            } else if (v.getId() == R.id.tv_changeNickName) {
                ImageSaverUtil.saveImageToInternalStorage(UserInfoActivity.this,"用户页面修改昵称","LM","buttonClick.txt",true);
                EditDialog editDialog = new EditDialog(UserInfoActivity.this,false);
                editDialog.setDialogTitle(R.string.hint);
                editDialog.setDialogMsg(getRsString(R.string.please_enter)+getRsString(R.string.my_nickName));
                editDialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The input is stored before the empty check so updateNickName can read it
                        // later; an empty entry shows a toast and leaves the dialog open.
                        nickName = editDialog.getInputTxt();
                        if (TextUtils.isEmpty(nickName)){
                            ToastUtils.show(R.string.please_enter);
                        }else {
                            // The dialog is dismissed only after a non-empty name has been sent to
                            // the presenter.
                            getPresenter().updateProfileName(nickName);
                            editDialog.dismiss();
                        }
                    }
                });
                editDialog.show();
            } else if (v.getId() == R.id.btn_submit) {
                ImageSaverUtil.saveImageToInternalStorage(UserInfoActivity.this,"用户页面退出账户","LM","buttonClick.txt",true);
                TipsDialog dialog = new TipsDialog(UserInfoActivity.this);
                dialog.setDialogTitle(R.string.hint);
                dialog.setDialogMsg(R.string.do_you_log_out);
                dialog.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().logoutForPhone();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.tv_cancel_account) {
                ImageSaverUtil.saveImageToInternalStorage(UserInfoActivity.this,"用户页面进入注销页面","LM","buttonClick.txt",true);
                // Account cancellation opens directly, with no confirmation dialog at this step.
                IntentUtils.startActivity(UserInfoActivity.this,CancelUserActivity.class);

            }
        }
    };

    /**
     * Builds the rationale dialog from a custom layout and makes it non-cancelable, so back
     * presses and outside taps cannot close it and the user must press agree or deny.
     */
    private void showPermissionExplanationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_permission_explanation, null);

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(getRsString(R.string.request_images));
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        tvMessage.setText(getRsString(R.string.request_images_description));
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        Button btnAgree = dialogView.findViewById(R.id.btn_agree);
        Button btnDeny = dialogView.findViewById(R.id.btn_deny);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkAndRequestPermissions();
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deny records the refusal under permissionDenied in preferences and does not open
                // the gallery.
                PreferencesUtils.putBoolean("permissionDenied", true);
            }
        });

        dialog.show();
    }

    private void checkAndRequestPermissions() {
        String[] residArray;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            residArray = new String[] { Manifest.permission.READ_MEDIA_IMAGES };
        } else {
            residArray = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
        }
        XXPermissions.with(this)
                .permission(residArray)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the requested set was granted; that case
                        // gets the same error toast as a denial.
                        if (all) {
                            pickImageFromGallery();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.tips_get_permission_err));
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A plain denial and a permanent one (never) give the same toast; no
                        // settings screen is opened.
                        ToastUtils.show(getResources().getString(R.string.tips_get_permission_err));
                    }
                });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.my_account_management),true);
        initView();
        // UserInfo comes from the App singleton; when it is null the header and nickname keep
        // their layout defaults.
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (null!=userInfo){
            setIvHeader(userInfo.getAvatar());
            tvNickName.setText(userInfo.getNickName());
        }

        tvChangeAvatar.setOnClickListener(listener);
        ivHeader.setOnClickListener(listener);
        tvChangeNickName.setOnClickListener(listener);
        btnSubmit.setOnClickListener(listener);
        tvCancelAccount.setOnClickListener(listener);
    }

    private void initView() {
        ivHeader = findViewById(R.id.iv_header);
        tvChangeAvatar = findViewById(R.id.tv_changeAvatar);
        tvNickName = findViewById(R.id.tv_nickName);
        tvChangeNickName = findViewById(R.id.tv_changeNickName);
        tvCancelAccount = findViewById(R.id.tv_cancel_account);
        btnSubmit = findViewById(R.id.btn_submit);
    }

    private void setIvHeader(String url) {
        Glide.with(this)
                .load(url!=null?url.replaceAll("(?<!:)//","/"):"")
                .error(R.mipmap.icon_headshot_my)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivHeader);
    }

    private void pickImageFromGallery() {
        // ACTION_PICK over the external images collection returns a content Uri in the result
        // Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes, and a null Intent or Uri are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
                Uri imageUri = data.getData();

                try {
                    // 读取图片尺寸
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only fills outWidth and outHeight, without allocating pixel
                    // memory, so the scale can be chosen before the full decode.
                    options.inJustDecodeBounds = true;

                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();

                    // 计算缩放比例
                    options.inSampleSize = calculateInSampleSize(options, 800, 800);
                    // inJustDecodeBounds must be switched off again, or the second decode would
                    // also return no bitmap.
                    options.inJustDecodeBounds = false;

                    // 解码缩放后的图片
                    inputStream = getContentResolver().openInputStream(imageUri);
                    // A fresh stream is needed because the bounds pass read and closed the first
                    // one; this decode shrinks each side by inSampleSize.
                    Bitmap compressedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();

                    // 将压缩后的图片保存到文件中
                    File compressedFile = new File(getCacheDir(), "compressed_avatar.jpg");
                    // Each pick overwrites the same compressed_avatar.jpg in the cache directory;
                    // JPEG quality 80 trades detail for a smaller upload.
                    FileOutputStream outputStream = new FileOutputStream(compressedFile);
                    compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    outputStream.close();
                    System.out.println(compressedFile.length());
                    // 使用压缩后的文件作为参数调用上传方法
                    getPresenter().uploadAvatar(compressedFile);

                } catch (Exception e) {
                    // Any IO or decode failure is only printed, so no upload happens and the user
                    // gets no message.
                    e.printStackTrace();
                }

            }
        }
    }

    // 计算压缩比例的辅助方法
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽和高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means decode at full size; the result is always a power of two, because it only ever
        // doubles from 1.
        int inSampleSize = 1;

        // Sampling starts only when either side exceeds its target. For example, 1000x600 against
        // 800x800 enters this branch, but halfHeight 300 fails the loop test at once, so 1 is
        // returned.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 计算最大的inSampleSize值，该值为2的幂，并且能够确保缩放后的图片宽和高都不小于请求的宽和高
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                // Doubling stops before either halved side would drop below its target. For a 4000
                // wide, 3000 high image the halves are 2000 and 1500: 1 becomes 2, then 1500/2=750
                // is below 800 and the loop ends, so 2 is returned and about 2000x1500 is decoded.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void upload(String str){
        try {
            // Expects a JSON object whose imgUrl holds a path relative to App.baseUrl; malformed
            // text or a missing imgUrl raises JSONException, which is rethrown unchecked.
            JSONObject jsonObject = new JSONObject(str);
            str = App.baseUrl+jsonObject.getString("imgUrl");
            setIvHeader(str);
            UserInfo userInfo = App.getInstance().getUserInfo();
            if (null!=userInfo){
                // The cached UserInfo stores the full prefixed URL, the same string shown in the
                // header.
                userInfo.setAvatar(str);
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    public void updateNickName(String str){
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (null!=userInfo){
            // This reads the nickName field set by the dialog's commit handler, so that handler
            // must have run before this call for the new name to appear.
            userInfo.setNickName(nickName);
            tvNickName.setText(userInfo.getNickName());
        }

    }

    public void logoutForPhone(){
        SystemUtils.logoutForPhone(UserInfoActivity.this);
        //完全退出重开
        Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The launch intent for this package starts the app's entry activity after
        // SystemUtils.logoutForPhone has run; FLAG_ACTIVITY_CLEAR_TOP closes the activities above
        // that entry activity if it is already in the task.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartIntent);
    }


}
