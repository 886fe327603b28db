/*
 * Shows "我的飞行" ("my flights") as three tabs: not executed, executed and abandoned. Each tab is a
 * FlyPlanPersonFragment whose "flag" argument equals its tab index. The tabs get custom views with
 * a title and a hidden red dot. As LifecycleListener, onActivityCreate opens FlyPlanAddActivity
 * and marks the extras with "playback2" when the executed tab is showing.
 */
package com.velrerel.dronecontrolsys.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.map.StateListener;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.fragment.FlyPlanPersonFragment;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

public class FlyPlanPersonActivity extends BaseFragmentActivity implements LifecycleListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvAction)
    TextView mTvAction;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    @BindView(R.id.msg_tab_layout)
    TabLayout msgTabLayout;
    /**
     * The tab count, the tab labels and the flag values all follow this order, so index 1 is the
     * executed tab that onActivityCreate checks.
     */
    private String[] statusTitles = new String[]{"未执行", "已执行", "放弃执行"};
    private PersonPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_plan_person);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mTvTitle.setText("我的飞行");
        pagerAdapter = new PersonPagerAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(pagerAdapter);
        msgTabLayout.setupWithViewPager(mVpContent);
        // Must run after setupWithViewPager, which creates one tab per adapter page; before that,
        // getTabAt finds no tabs.
        setupTabs();
    }

    @Override
    public void onActivityCreate(Bundle extras) {
        //进入添加
        if (mVpContent.getCurrentItem() == 1) {
            // Only the second tab (index 1, "已执行", executed) adds the playback marker.
            extras.putString("playback", "playback2");
        }
        // Starts FlyPlanAddActivity with request code 40119, carrying the caller's extras.
        startActivityForResultWithAnim(this, FlyPlanAddActivity.class, 40119, extras);
    }

    @Override
    public void onActivityRestore(Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySave(Bundle outState) {

    }

    class PersonPagerAdapter extends FragmentPagerAdapter {

        public PersonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // A new fragment is built on each call; FragmentPagerAdapter calls getItem only for a
            // position that has no fragment yet. Position 0 maps to flag 0, 1 to 1 and anything
            // higher to 2.
            FlyPlanPersonFragment fragment = new FlyPlanPersonFragment();
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("flag", 0);
            } else if (position == 1) {
                bundle.putInt("flag", 1);
            } else {
                bundle.putInt("flag", 2);
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Three titles give three pages, so positions above 2 do not occur.
            return statusTitles.length;
        }

    }

    private StateListener currentFragment;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            // A fragment that is not a StateListener throws here; the exception is printed and the
            // previous value is kept.
            currentFragment = (StateListener) fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }

    public View getTabView(int position) {
        // The view is inflated with no parent and then handed to the tab, which takes ownership of
        // it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_msg_title, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.msg_item_title_view);
        RedPoint redPoint = (RedPoint) view.findViewById(R.id.msg_title_dot_view);
        redPoint.setVisibility(View.GONE);
        tvTitle.setText(statusTitles[position]);
        return view;
    }


    private void setupTabs() {
        for (int i = 0; i < statusTitles.length; i++) {
            // A tab exists for every index because the adapter's count is also
            // statusTitles.length.
            TabLayout.Tab tabAt = msgTabLayout.getTabAt(i);
            View tabView = getTabView(i);
            tabAt.setCustomView(tabView);
        }
    }


}
