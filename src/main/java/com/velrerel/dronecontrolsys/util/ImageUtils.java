/*
 * Shows images in ImageViews through the xUtils image manager using one of three static
 * ImageOptions presets, and provides Bitmap helpers. The helpers cover sampled decoding, PNG
 * output to files or Base64, video frame grabs and HTTP download. calculateInSampleSize supplies
 * the decode factor for decodeBitmapScaled and compressUserIcon after a bounds-only decode pass.
 * compressImageFile and compressUserIcon write to fixed file names under
 * FileUtils.ensureTempDir(), so each call overwrites the previous result.
 */
package com.velrerel.dronecontrolsys.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.cloudcentury.ucare.zhuhai.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {

  /**
   * Center-crops the image, shows a placeholder while loading and an avatar bitmap on failure.
   * Most display methods and both preload methods use this preset.
   */
  private static ImageOptions defaultOptions = new ImageOptions.Builder()
          .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
          .setLoadingDrawableId(R.mipmap.img_placeholder)
          .setFailureDrawableId(R.drawable.avatar_bitmap).build();

  /**
   * Sets no loading or failure drawables; only the scale types are configured.
   */
  private static ImageOptions matrixOptions = new ImageOptions.Builder()
          .setPlaceholderScaleType(ImageView.ScaleType.MATRIX)
          .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

  /**
   * Uses the same drawable for both loading and failure.
   */
  private static ImageOptions fallbackOptions = new ImageOptions.Builder()
          .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
          .setLoadingDrawableId(R.mipmap.moren)
          .setFailureDrawableId(R.mipmap.moren).build();

  public static void displayImage(ImageView view, String path) {
    x.image().bind(view, path, defaultOptions);
  }

  public static void displayImageMatrix(ImageView view, String path) {
    x.image().bind(view, path, matrixOptions);
  }

  public static void displayImageFallback(ImageView view, String path) {
    x.image().bind(view, path, fallbackOptions);
  }

  public static void displayAssetImage(ImageView view, String path) {
    x.image().bind(view, "assets://" + path, defaultOptions);
  }

  public static void displayFileImage(ImageView view, String path) {
    // path must be a file system path; "file:" is prepended, e.g. "/sdcard/a.png" becomes
    // "file:/sdcard/a.png".
    x.image().bind(view, "file:" + path, defaultOptions);
  }

  public static void displayImageWithOptions(ImageView view, String path, ImageOptions options) {
    // A null options falls back to defaultOptions through displayFileImage; both branches add the
    // "file:" prefix.
    if (options == null) {
      displayFileImage(view, path);
      return;
    }
    x.image().bind(view, "file:" + path, options);
  }

  /**
   * getFrameAtTime() with no argument lets the retriever choose a representative frame. Only
   * IllegalArgumentException is caught; other exceptions still pass through the finally block.
   */
  public static Bitmap getVideoFrame(String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(path);
      return retriever.getFrameAtTime();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } finally {
      // Released in finally so the native retriever is freed on success and on a rejected path
      // alike. A rejected path returns null. (release() declares IOException since API 29.)
      try {
        retriever.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static void displayImageWithCallback(ImageView view, String path,
                                              Callback.CommonCallback<Drawable> callback) {
    // Uses ImageOptions.DEFAULT instead of the presets here, and the caller's callback receives
    // the load result.
    x.image().bind(view, path, ImageOptions.DEFAULT, callback);
  }

  public static void clearImageCache() {
    x.image().clearMemCache();
  }

  /**
   * Files of at most 1 MiB (1,048,576 bytes) are returned unchanged, including a missing file,
   * whose length() is 0. Larger files are decoded with sampling and re-encoded as PNG into a temp
   * file.
   */
  public static File compressImageFile(String path) throws IOException {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    File f = new File(path);
    if (f.length() <= 1024 * 1024) {
      return f;
    }
    Bitmap bitmap = decodeSampledBitmap(path);
    File tmperFile = new File(FileUtils.ensureTempDir() + "/upload_temp.png");
    if (!tmperFile.exists()) {
      tmperFile.createNewFile();
    }
    saveBitmapToFile(bitmap, tmperFile);
    return tmperFile;
  }

  /**
   * The sample factor depends only on file size in bytes: under 2 MiB gives 2, under 4 MiB gives
   * 4, under 8 MiB gives 8, otherwise 16. A 3 MiB file therefore decodes every 4th pixel on each
   * axis, 1/16 of the pixels.
   */
  public static Bitmap decodeSampledBitmap(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    File f = new File(path);
    long fileSize = f.length();
    options.inSampleSize = 16;
    if (fileSize < 1024 * 1024 * 2) {
      options.inSampleSize = 2;
    } else if (fileSize < 1024 * 1024 * 4) {
      options.inSampleSize = 4;
    } else if (fileSize < 1024 * 1024 * 8) {
      options.inSampleSize = 8;
    }
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Returns null if the connection fails or the stream does not decode as an image.
   */
  public static Bitmap downloadBitmap(String url) {
    URL myFileUrl = null;
    Bitmap bitmap = null;
    try {
      myFileUrl = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    try {
      HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * A null bitmap or file makes this a no-op. PNG is lossless, so the encoder ignores the quality
   * value 90; the image is encoded into memory first and then written in one call.
   */
  public static void saveBitmapToFile(Bitmap bm, File pFile) throws IOException {
    if (bm == null || pFile == null) {
      return;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
    FileOutputStream fos = new FileOutputStream(pFile);
    fos.write(baos.toByteArray());
    fos.flush();
    fos.close();
  }

  /**
   * The first decode has inJustDecodeBounds set, so it only fills outWidth and outHeight without
   * allocating pixels. Those sizes drive the sample factor for the real decode.
   */
  public static Bitmap decodeBitmapScaled(String path, int reqWidth, int reqHeight) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Same two-pass decode as decodeBitmapScaled, then the result is saved as PNG to a fixed temp
   * file name.
   */
  public static final File compressUserIcon(String path, final int reqWidth, final int reqHeight)
          throws IOException {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    File tmpFile = new File(FileUtils.ensureTempDir() + "/user_icon_temp.png");
    if (!tmpFile.exists()) {
      tmpFile.createNewFile();
    }
    saveBitmapToFile(bitmap, tmpFile);
    return tmpFile;
  }

  /**
   * Takes the smaller of the rounded height and width ratios, so the decoded image stays near the
   * requested size on the tighter side. For a 4000×3000 image and a 1000×1000 request, the ratios
   * are 4 and 3, giving 3, which BitmapFactory rounds down to the power of two 2. An image already
   * within the bounds gets 1.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                          int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      final int heightRatio = Math.round((float) height / (float) reqHeight);
      final int widthRatio = Math.round((float) width / (float) reqWidth);
      inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }
    return inSampleSize;
  }

  public static String encodeBitmapToBase64(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] byteFormat = baos.toByteArray();
    // Base64.DEFAULT inserts line breaks into long output; decodeBase64Bitmap decodes with the
    // same flag.
    return Base64.encodeToString(byteFormat, Base64.DEFAULT);
  }

  /**
   * Returns null if the decoded bytes are not an image.
   */
  public static Bitmap decodeBase64Bitmap(String base64String) {
    byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
    return bitmap;
  }

  public static Bitmap getBitmapFromUri(ContentResolver cr, Uri uri) throws IOException {
    return MediaStore.Images.Media.getBitmap(cr, uri);
  }

  /**
   * Keeps characters 1–6 after a new "#" and moves the last two to the front, so "#11223344"
   * becomes "#44112233". The input needs at least 7 characters for the substrings.
   */
  public static String convertColorString(String str) {
    String s = str.substring(1, 7);
    String t = str.substring(str.length() - 2, str.length());
    return "#" + t + s;
  }

  public static void loadDrawableImage(String comAvatar) {
    // A one-element array lets the anonymous callback assign to a captured final local.
    final Drawable[] drawable = {null};
    x.image().loadDrawable(comAvatar, defaultOptions, new Callback.CommonCallback<Drawable>() {
      @Override
      public void onSuccess(Drawable result) {
        drawable[0] = result;
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {
      }

      @Override
      public void onFinished() {
      }
    });
  }

  public static void cacheImageFile(String comAvatar) {
    // Loads the image as a file through the loader with defaultOptions; every callback is empty
    // except onCache, which returns true.
    x.image().loadFile(comAvatar, defaultOptions, new Callback.CacheCallback<File>() {
      @Override
      public boolean onCache(File result) {
        return true;
      }

      @Override
      public void onSuccess(File result) {

      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override
      public void onCancelled(Callback.CancelledException cex) {

      }

      @Override
      public void onFinished() {

      }
    });
  }
}
