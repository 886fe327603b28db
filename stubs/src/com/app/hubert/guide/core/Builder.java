// Stand-in for the NewbieGuide library's builder: a guide is shown once per label (remembered in preferences)
// as a dimmed overlay over the activity's content showing each page's layout; a tap shows the next page,
// and after the last one the overlay goes away.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.app.hubert.guide.model.GuidePage;
import java.util.ArrayList;
import java.util.List;

public class Builder {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) { this.activity = activity; }

    public Builder setLabel(String label) { this.label = label; return this; }

    public Builder addGuidePage(GuidePage page) { pages.add(page); return this; }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
        if (pages.isEmpty() || prefs.getBoolean(label, false)) return;
        prefs.edit().putBoolean(label, true).apply();
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB0000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            int index = 0;

            @Override
            public void onClick(View v) {
                if (++index < pages.size()) showPage(overlay, index);
                else content.removeView(overlay);
            }
        });
        showPage(overlay, 0);
        content.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Highlights are never drawn here; NewbieGuide cuts lit areas for them out of the dimmed
     * background.
     */
    private void showPage(FrameLayout overlay, int index) {
        overlay.removeAllViews();
        if (pages.get(index).layoutRes != 0) {
            LayoutInflater.from(activity).inflate(pages.get(index).layoutRes, overlay, true);
        }
    }
}
