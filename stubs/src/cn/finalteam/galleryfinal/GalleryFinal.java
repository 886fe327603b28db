// Small working replacement for GalleryFinal's cn.finalteam.galleryfinal.GalleryFinal (library not served).
// Photos are taken or picked through the system's own intents (ACTION_IMAGE_CAPTURE, ACTION_GET_CONTENT); the result
// comes back to a headless fragment added to the activity on top, which hands the callback absolute file paths
// (picked content is copied into the app's cache) and the caller's request code unchanged, on the main thread.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;
    private static Activity topActivity;

    /** Keeps the config and follows which activity is on top. */
    public static void init(CoreConfig config) {
        coreConfig = config;
        // Activities are followed only when the config's context is an Application, so without
        // that topActivity stays null and every open call in this stub fails at once, while
        // GalleryFinal starts its own screens from the config's context.
        if (config.context instanceof Application) {
            ((Application) config.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { topActivity = a; }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
            });
        }
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config == null ? 1 : config.getMaxSize(), callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        openCamera(requestCode, null, callback);
    }

    /** With a function config. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // The config goes unused in this stub, so the photo comes straight from the system camera
        // without the crop or edit steps GalleryFinal can add.
        Activity activity = topActivity;
        if (activity == null) {
            callback.onHanlderFailure(requestCode, "相机不可用");
            return;
        }
        File photo = new File(cacheDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        start(activity, intent, requestCode, 1, photo.getAbsolutePath(), callback);
    }

    private static void pick(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        Activity activity = topActivity;
        if (activity == null) {
            callback.onHanlderFailure(requestCode, "相册不可用");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize > 1);
        start(activity, intent, requestCode, maxSize, null, callback);
    }

    private static void start(Activity activity, Intent intent, int requestCode, int maxSize, String cameraPath,
                              OnHanlderResultCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.requestCode = requestCode;
        fragment.maxSize = maxSize;
        fragment.cameraPath = cameraPath;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "galleryfinal" + requestCode).commitNow();
        fragment.startActivityForResult(intent, requestCode);
    }

    static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File photos = new File(dir, "galleryfinal");
        photos.mkdirs();
        return photos;
    }

    /** Receives the system screen's answer for the activity on top and hands it to the callback. */
    public static class ResultFragment extends Fragment {
        int requestCode;
        int maxSize;
        String cameraPath;
        OnHanlderResultCallback callback;

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null || code != requestCode) {
                return;
            }
            List<PhotoInfo> photos = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                if (cameraPath != null) {
                    if (new File(cameraPath).length() > 0) {
                        photos.add(new PhotoInfo(cameraPath));
                    }
                } else if (data != null) {
                    List<Uri> uris = new ArrayList<>();
                    ClipData clip = data.getClipData();
                    for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                    if (uris.isEmpty() && data.getData() != null) {
                        uris.add(data.getData());
                    }
                    // The system picker sets no upper limit, so photos past maxSize are silently
                    // dropped here, whereas GalleryFinal's own screen stops the selection at the
                    // limit.
                    for (Uri uri : uris.subList(0, Math.min(maxSize, uris.size()))) {
                        String path = copyToCache(activity, uri);
                        if (path != null) {
                            photos.add(new PhotoInfo(path));
                        }
                    }
                }
            }
            if (photos.isEmpty()) {
                callback.onHanlderFailure(requestCode, resultCode == Activity.RESULT_OK ? "图片读取失败" : "已取消");
            } else {
                callback.onHanlderSuccess(requestCode, photos);
            }
        }

        private static String copyToCache(Context context, Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File out = new File(cacheDir(context), "PICK_" + System.nanoTime() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
                return out.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
