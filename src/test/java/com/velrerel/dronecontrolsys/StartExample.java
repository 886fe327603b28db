/*
 * Runs the app's launcher activity the way a new user would, for at most five screens, and prints
 * each screen's visible texts. Each step builds the activity from the current intent, advances the
 * looper one second and follows the next started activity. When a screen starts nothing,
 * `pageThroughAndEnter` pages through any ViewPager and taps its visible button to find the next
 * intent. The walk ends early when neither path yields an intent.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (see README): starts the manifest's launcher activity as a new user would, with
 * the stand-in server up, and prints each screen it reaches and the texts it shows. The user allows
 * the permissions asked for, pages through the guide and enters the app.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the first screen, so no runtime permission request
        // interrupts the walk.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of five screens stops the loop if screens keep starting one another.
        for (int screen = 0; screen < 5 && next != null; screen++) {
            // The class comes from the intent's component name. `asSubclass` throws if that class
            // is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // One second of looper time lets delayed starts posted by the screen fire before the
            // next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== screen: " + type.getSimpleName());
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            for (String t : texts) {
                System.out.println("   " + t);
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = pageThroughAndEnter(activity);
            }
        }
    }

    /** On a paged screen (the guide), goes to the last page and taps its button. */
    private static Intent pageThroughAndEnter(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // Moves through every page without animation, so each page's view is created. A pager with
        // one page skips the loop.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            System.out.println("   (swipe to page " + (page + 1) + ")");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The button from the last child is only a default. The scan below replaces it with the
        // last visible button in child order, which need not match page order.
        Button enter = find(pager.getChildAt(pager.getChildCount() - 1), Button.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button b = find(pager.getChildAt(i), Button.class);
            if (b != null && b.getVisibility() == View.VISIBLE) {
                enter = b;
            }
        }
        if (enter == null) {
            return null;
        }
        System.out.println("   (tap \"" + enter.getText() + "\")");
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A hidden match is not returned, but its children are still searched. This differs from
        // `PlanTestBase.find`, which skips hidden subtrees.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are dropped, and the rest are trimmed with newlines turned into spaces,
            // so each prints on one line.
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
