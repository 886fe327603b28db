/*
 * Covers launch: StartActivity's permission requests, its 600 ms delay before moving on, the
 * choice between guide pages and the main map, and the guide pages themselves. The new_user_boot
 * preference links them: the guide's enter button sets it, and the start screen reads it to skip
 * the guide. Looper time is advanced by hand, so the delay is checked to the millisecond.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.BootPageActivity;
import com.velrerel.dronecontrolsys.activity.StartActivity;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch (permissions, 600 ms, first launch or not) and the guide pages. */
public class InfraStartTest extends AppTestBase {

    /**
     * One-permission arrays and a matching denied result, passed to onRequestPermissionsResult as
     * the system would.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * With both permissions granted nothing is asked; nothing is started at 599 ms, and one more
     * millisecond reaches the 600 ms mark.
     */
    private Intent launchWithPermissions() {
        shadowOf(app()).grantPermissions(LOCATION[0], STORAGE[0]);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertNull(shadowOf(start).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // the start-up ad request answers first
        for (long end = System.currentTimeMillis() + 5000; !start.isFinishing() && System.currentTimeMillis() < end; ) shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensGuidePagesElseTheMainMap() {
        // The first launch runs with new_user_boot unset and opens the guide; after it is set true
        // the second launch opens MainActivity.
        assertEquals(BootPageActivity.class.getName(), launchWithPermissions().getComponent().getClassName());

        PrefsUtils.putBoolean(app(), "new_user_boot", true);
        assertEquals(MainActivity.class.getName(), launchWithPermissions().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionAsksToConfirm_cancelAsksAgain_confirmGoesOn() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = c.get();
        ShadowActivity shadow = shadowOf(start);
        // With nothing granted, setup() makes the start screen ask for location first.
        assertEquals(PermissionUtils.REQUEST_CODE_LOCATION, shadow.getLastRequestedPermission().requestCode);

        // Denying location shows a confirm dialog; cancel closes it and asks for location again,
        // while confirm moves on to the storage request.
        start.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_LOCATION, LOCATION, DENIED);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("部分功能可能无法正常使用，确定继续吗？",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PermissionUtils.REQUEST_CODE_LOCATION, shadow.getLastRequestedPermission().requestCode);

        start.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_LOCATION, LOCATION, DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(PermissionUtils.REQUEST_CODE_STORAGE, shadow.getLastRequestedPermission().requestCode);

        // Confirming past the storage denial goes on with launch, which after 600 ms opens the
        // guide because new_user_boot is unset.
        start.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_STORAGE, STORAGE, DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(BootPageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Pages to the end and taps the enter button, the one shown on the last page. */
    private static void enterFromLastPage(ViewPager pager) {
        // A ViewPager keeps neighbouring pages as children too, so after jumping to the last page
        // the loop looks for the child whose enter button is visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.btn_boot_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
                return;
            }
        }
        throw new AssertionError("no enter button on the last page");
    }

    @Test
    public void guidePagesEnterTheMainMapOnce_helpOnlyShowsThem() {
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        ViewPager pager = boot.findViewById(R.id.boot_pager);
        // The guide has three pages.
        int pages = pager.getAdapter().getCount();
        assertEquals(3, pages);
        enterFromLastPage(pager);
        assertTrue(PrefsUtils.getBoolean(boot, "new_user_boot", false));
        assertEquals(MainActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boot.isFinishing());

        // The flag is reset, then the guide is opened with the guide extra 2: entering must close
        // it without starting anything and leave new_user_boot false.
        PrefsUtils.putBoolean(app(), "new_user_boot", false);
        Intent help = new Intent(app(), BootPageActivity.class).putExtra("guide", 2);
        BootPageActivity again = Robolectric.buildActivity(BootPageActivity.class, help).setup().get();
        ViewPager pager2 = again.findViewById(R.id.boot_pager);
        enterFromLastPage(pager2);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(PrefsUtils.getBoolean(again, "new_user_boot", false));
    }

    /** The outside patch is fetched at a start that may write storage, and then marked done. */
    @Test
    public void hotPatchIsFetchedOnceWhenStorageMayBeWritten() {
        // onCreate runs again on the existing application with storage granted; the patch
        // preference goes from unset to an empty string, which the test takes as the done mark.
        com.velrerel.dronecontrolsys.application.UCareApplication app =
                com.velrerel.dronecontrolsys.application.UCareApplication.getInstance();
        assertNull(PrefsUtils.getString(app, "ucare_out_apatch", null));
        shadowOf(app).grantPermissions(STORAGE);
        app.onCreate();
        assertEquals("", PrefsUtils.getString(app, "ucare_out_apatch", null));
    }
}
