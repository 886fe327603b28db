/*
 * Lets the user take or pick a new avatar, preview it and upload a compressed copy. The camera and
 * album buttons go through the base class permission checks, which lead to onCameraGranted or
 * onStorageGranted. These open GalleryFinal, store the chosen file path and preview it with Glide.
 * Commit compresses and uploads on a worker thread. PhotoUploadRequest reports back through
 * onSuccess, which saves the server URL, posts PersonAuthenticateOverEvent and finishes with
 * result 30026, or through onFailure, which clears the selection.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.PhotoUploadRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.widget.custom.ShapeImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChsexActivity extends BaseFragmentActivity implements PhotoUploadRequest.PhotoUploadCallback {
    @ViewInject(R.id.iv_user_icon)
    private ShapeImageView userIconView;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    /**
     * This is built once and shared by the camera and album requests.
     */
    private FunctionConfig galleryConfig;
    private ProgressDialog progressDialog;
    private  PhotoUploadRequest avatarUploader;
    /**
     * This is the local path of the last picked image. When it is empty, commit refuses to upload,
     * and onFailure resets it to empty.
     */
    private String selectedPhotoPath;
    /**
     * The caller's current avatar address, used only for the first preview.
     */
    private String photoUri;
    private static final String TAG4 = ChsexActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chsex);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        titleView.setText(R.string.picture_upload);
        avatarUploader = new PhotoUploadRequest();
        avatarUploader.setCallback(this);
        photoUri = getIntent().getStringExtra("photoUri");
        if (!TextUtils.isEmpty(photoUri)) {
            Glide.with(this)
                    .load(photoUri)
                    .placeholder(R.drawable.ic_user)
                    .into(userIconView);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传");
        progressDialog.setCanceledOnTouchOutside(false);

        // 配置gallery
        galleryConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .c(true)
                .i(true)
                .f(true)
                .b(true)
                .build();
    }

    @Event(value = {R.id.iv_back, R.id.btn_takepho, R.id.btn_openAl, R.id.btn_commit})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_takepho:
                takePhoto();
                break;
            case R.id.btn_openAl:
                openAlbum();
                break;
            case R.id.btn_commit:
                // The same toast also blocks a second commit while the progress dialog shows an
                // upload in progress.
                if (TextUtils.isEmpty(selectedPhotoPath) || progressDialog.isShowing()) {
                    SystemUtils.showToast(this, "请选择一张图片");
                    return;
                }
                progressDialog.show();
                compressAndUpload(selectedPhotoPath);
                break;
        }
    }

    private void takePhoto() {
        checkCameraPermission(this);
    }

    private void openAlbum() {
        checkStoragePermission(this);
    }

    /**
     * 用户同意使用摄像头权限回调
     */
    @Override
    protected void onCameraGranted() {
        // The request code is passed back to the callbacks but is not read there.
        GalleryFinal.openCamera(1011, galleryConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                if (null != resultList) {
                    // Only the first result is used, in line with the single-picture limit.
                    selectedPhotoPath = resultList.get(0).getPhotoPath();
                    Glide.with(ChsexActivity.this)
                            .load(selectedPhotoPath)
                            .placeholder(R.drawable.ic_user)
                            .into(userIconView);
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                SystemUtils.showToast(ChsexActivity.this, errorMsg);
            }
        });
    }

    /**
     * 用户同意使用外部存储权限回调
     */
    @Override
    protected void onStorageGranted() {
        GalleryFinal.openGallerySingle(1010, galleryConfig, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                if (null != resultList) {
                    selectedPhotoPath = resultList.get(0).getPhotoPath();
                    Glide.with(ChsexActivity.this)
                            .load(selectedPhotoPath)
                            .placeholder(R.drawable.ic_user)
                            .into(userIconView);
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                SystemUtils.showToast(ChsexActivity.this, errorMsg);
            }
        });
    }

    private void compressAndUpload(final String path) {
        // Compression and upload run off the main thread. The result comes back through onSuccess
        // or onFailure, which also reports a compression error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The image is compressed to 256 by 256 before upload. An IOException is sent
                    // to onFailure on the UI thread, because it touches the dialog and shows a
                    // toast.
                    File compressFile = ImageUtils.compressUserIcon(path, 256, 256);
                    avatarUploader.uploadPhoto(compressFile);
                } catch (final IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onSuccess(String path, String message) {
        progressDialog.dismiss();
        // 上传文件成功, 需要删除临时文件
        FileUtils.deleteFile(FileUtils.ensureTempDir() + "/user_icon_temp.png");
        SystemUtils.showToast(this, message);
        // path is the address of the uploaded picture on the server
        UCareApplication.getInstance().setPhotoUrl(path);

        Intent intent = new Intent();
        // The extra carries the local file path under the key "photoPth", and the caller must read
        // it with that exact spelling.
        intent.putExtra("photoPth", selectedPhotoPath);
        // The event is posted before finish so other subscribers can refresh the avatar.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PersonAuthenticateOverEvent());
        setResult(30026, intent);
        finish();
    }

    @Override
    public void onFailure(String error) {
        progressDialog.dismiss();
        SystemUtils.showToast(this, error);
        // Clearing the path makes the user pick an image again before the next commit.
        selectedPhotoPath = "";
    }
}
