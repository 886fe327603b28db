/*
 * Builds a fixed strip of ten white Button pages for a ViewPager and reports each page selection
 * to the callback, together with the whole page list. The constructor stores its arguments before
 * initTabs runs, because initTabs sizes the pager, creates the buttons in page order, wires each
 * click to a setCurrentItem call and registers this object as the pager's page-change listener.
 * The last three buttons carry the same labels as the first three. Clicks on the four end buttons
 * jump to inner pages without animation. Each page is the Button instance itself, added to and
 * removed from the container directly.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GeoQueryPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
    private Context context;
    private ViewPager viewPager;
    /**
     * Holds the page views in page order, so an index here is a pager position; the buttons are
     * stored as TextView because Button extends it.
     */
    private List<TextView> tabs;
    private OnTabSelectedListener callback;


    public GeoQueryPagerAdapter(Context context, ViewPager viewPager, OnTabSelectedListener callback) {
        this.context = context;
        this.viewPager = viewPager;
        this.callback = callback;
        this.tabs = new ArrayList<>();
        initTabs();
    }

    private void initTabs() {
        // The pager is one third of the screen wide, e.g. 360 px on a 1080 px screen, and its
        // height wraps its content.
        int width = context.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(width/3, LinearLayout.LayoutParams.WRAP_CONTENT);

        viewPager.setLayoutParams(params);

        // the first two and last two pages repeat the ends of the list so the pager can wrap around
        Button tab=new Button(context);
        tab.setText("敏感机构");
        Button tab1=new Button(context);
        tab1.setText("航线");
        Button tab2=new Button(context);
        tab2.setText("航路");
        Button tab3=new Button(context);
        tab3.setText("机场");
        Button tab4=new Button(context);
        tab4.setText("导航点");
        Button tab5=new Button(context);
        tab5.setText("限制区");
        Button tab6=new Button(context);
        tab6.setText("禁飞区");
        Button tab7=new Button(context);
        tab7.setText("敏感机构");
        Button tab8=new Button(context);
        tab8.setText("航线");
        Button tab9=new Button(context);
        tab9.setText("航路");

        tab.setBackgroundColor(Color.WHITE);
        tab1.setBackgroundColor(Color.WHITE);
        tab2.setBackgroundColor(Color.WHITE);
        tab3.setBackgroundColor(Color.WHITE);
        tab4.setBackgroundColor(Color.WHITE);
        tab5.setBackgroundColor(Color.WHITE);
        tab6.setBackgroundColor(Color.WHITE);
        tab7.setBackgroundColor(Color.WHITE);
        tab8.setBackgroundColor(Color.WHITE);
        tab9.setBackgroundColor(Color.WHITE);

        tab.setTextSize(12);
        tab1.setTextSize(12);
        tab2.setTextSize(12);
        tab3.setTextSize(12);
        tab4.setTextSize(12);
        tab5.setTextSize(12);
        tab6.setTextSize(12);
        tab7.setTextSize(12);
        tab8.setTextSize(12);
        tab9.setTextSize(12);

        tab.setTextColor(Color.BLACK);
        tab1.setTextColor(Color.BLACK);
        tab2.setTextColor(Color.BLACK);
        tab3.setTextColor(Color.BLACK);
        tab4.setTextColor(Color.BLACK);
        tab5.setTextColor(Color.BLACK);
        tab6.setTextColor(Color.BLACK);
        tab7.setTextColor(Color.BLACK);
        tab8.setTextColor(Color.BLACK);
        tab9.setTextColor(Color.BLACK);

        // The order of these adds sets page order, from tab at page 0 to tab9 at page 9, which is
        // why getCount returns 10.
        tabs.add(tab);
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
        tabs.add(tab4);
        tabs.add(tab5);
        tabs.add(tab6);
        tabs.add(tab7);
        tabs.add(tab8);
        tabs.add(tab9);

        // Click targets: tab1 (page 1) and tab8 (page 8) jump to page 7, and tab and tab9 (pages 0
        // and 9) jump to page 1, all without animation. Each of tab2 to tab7 scrolls smoothly to
        // the page just before its own, e.g. tab3 on page 3 goes to page 2.
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(7,false);
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });

        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });

        tab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(4);
            }
        });

        tab6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(5);
            }
        });

        tab7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(6);
            }
        });

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1,false);
            }
        });

        tab8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(7,false);
            }
        });

        tab9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1,false);
            }
        });

        // With this registration, every page selection reaches onPageSelected and from there the
        // callback.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same Button that instantiateItem added; isViewFromObject relies on the page
        // object being that view.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each position has a single Button instance, and a view can have only one parent, so a
        // page must be destroyed before it can be instantiated again.
        container.addView(tabs.get(position));
        return tabs.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Hands over the whole list together with the new position; callback is called without a
        // null check, so it must be non-null.
        callback.onTabSelected(tabs, index);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check, which works because instantiateItem returns the added view itself.
        return arg0 == arg1;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(List<TextView> tabs, int position);
    }
}
