/*
 * Offers two buttons that launch the system camera for a photo or a short video. Whatever comes
 * back is written into a timestamped file in the temp directory, and its path is handed back.
 * start() uses 3214 as the request code, and the result is sent with that same code instead of
 * RESULT_OK, so the caller must match on RESULT_CODE.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Takes a photo or a video for a report through the system camera and returns result 3214 with
 * the saved file under "filePath" and its kind under "tpye" (0 photo, 1 video).
 */
public class CameraActivity extends BaseActivity {
    public static final int RESULT_CODE = 3214;
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    @ViewInject(R.id.tvTitle)
    private TextView titleView;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        x.view().inject(this);
        titleView.setText("拍摄");
    }

    @Event({R.id.iv_back, R.id.camera_photo, R.id.camera_video})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.camera_photo:
                capture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
                break;
            case R.id.camera_video:
                // EXTRA_DURATION_LIMIT is in seconds, so recordings stop after 15 seconds.
                capture(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15), REQUEST_VIDEO);
                break;
        }
    }

    private void capture(Intent intent, int requestCode) {
        // With no app to handle the intent, startActivityForResult would throw, so the user gets a
        // toast instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            SystemUtils.showToast(this, "没有可用的相机");
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a reply without data just returns and keeps this screen open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The extension follows the request: a photo taken at millisecond value T is saved as
        // T.jpg, and a video as T.mp4.
        File file = new File(FileUtils.ensureTempDir(), System.currentTimeMillis() + (requestCode == REQUEST_PHOTO ? ".jpg" : ".mp4"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_PHOTO) {
                // The photo arrives as the Bitmap in the reply's data extra and is recompressed as
                // JPEG at quality 90.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // The video is copied from its content Uri in 8192-byte chunks until read returns
                // no more bytes.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException leads here too, so a missing bitmap or stream gives this toast as
            // well; no result is set and the screen stays open.
            SystemUtils.showToast(this, "保存失败");
            return;
        }
        Intent result = new Intent();
        result.putExtra("filePath", file.getAbsolutePath());
        result.putExtra("tpye", requestCode == REQUEST_PHOTO ? 0 : 1);
        setResult(RESULT_CODE, result);
        finish();
    }
}
