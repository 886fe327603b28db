// Stand-in for the NewbieGuide library's page: the highlighted views and the page layout.
package com.app.hubert.guide.model;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<View> highLights = new ArrayList<>();
    public int layoutRes;

    public static GuidePage newInstance() { return new GuidePage(); }

    /**
     * Shape, round, padding and relativeGuide are ignored here, unlike NewbieGuide.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        highLights.add(view);
        return this;
    }

    public GuidePage setLayoutRes(int resId, int... clickableIds) {
        layoutRes = resId;
        return this;
    }
}
