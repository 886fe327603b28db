/*
 * Static helpers for the camera widget. Two getter/setter pairs keep integer camera choices in
 * preferences through PrefsUtils under fixed keys. Two probes inspect the hardware: one walks the
 * camera list for a front-facing lens, the other scans the system feature list for camera flash.
 * The class holds no state and cannot be instantiated.
 */
package com.velrerel.dronecontrolsys.widget.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.velrerel.dronecontrolsys.util.PrefsUtils;

final class CameraHelper {

    private CameraHelper() {

    }

    /**
     * Returns the stored flash choice, or 0 when none has been saved yet.
     */
    static int getFlashSetting(Context context) {
        return PrefsUtils.getInt(context, "camera_flash", 0);
    }

    static void setFlashSetting(Context context, int which) {
        PrefsUtils.putInt(context, "camera_flash", which);
    }

    /**
     * The caller supplies the default, so an unset value returns whatever fallback is passed in.
     */
    static int getAroundSetting(Context context, int fallback) {
        return PrefsUtils.getInt(context, "camera_around", fallback);
    }

    static void setAroundSetting(Context context, int which) {
        PrefsUtils.putInt(context, "camera_around", which);
    }

    static boolean hasFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        // A single CameraInfo is reused, and each getCameraInfo call overwrites it before facing
        // is read. A device reporting zero cameras skips the loop and gets false.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return true;
        }
        return false;
    }

    static boolean hasFlashFeature(Context context) {
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();

        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                return true;
            }
        }

        return false;
    }
}
