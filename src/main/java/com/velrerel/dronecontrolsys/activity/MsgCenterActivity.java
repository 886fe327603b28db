package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MsgUnreadCountBean;
import com.velrerel.dronecontrolsys.fragment.MsgFragment;
import com.velrerel.dronecontrolsys.network.PushMessageApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

import rx.functions.Action1;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs: index 0 is system messages and index 1 is personal. tabTitles, getItem and redPoints
 * must keep that order.
 */
public class MsgCenterActivity extends BaseFragmentActivity {

    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.title_right_view)
    TextView titleRightView;
    @BindView(R.id.msg_tab_layout)
    TabLayout msgTabLayout;
    @BindView(R.id.msg_view_pager)
    ViewPager msgViewPager;

    private MsgFragment personalFragment,systemFragment;
    private String[] tabTitles = {"系统消息", "个人消息"};

    private static final String TAG13 = "MsgCenterActivity";

    private List<RedPoint> redPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        ButterKnife.bind(this);

        titleTextView.setText("消息中心");
        titleRightView.setText("管理");
        titleRightView.setVisibility(View.VISIBLE);

        setupViewPager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.theme_text_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts are fetched on every resume, so the dots reflect messages read on other
        // screens.
        PushMessageApi.getClient().subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel model) {
                if (model.isSuccess()){
                    MsgUnreadCountBean msgUnreadCountBean = DroneDataUtils.fromJson(MsgUnreadCountBean.class,model.getResultExt());
                    // redPoints index 1 is the personal tab; index 0 is the system tab.
                    if (msgUnreadCountBean.getPerson() > 0){
                        redPoints.get(1).setVisibility(View.VISIBLE);
                    }else {
                        redPoints.get(1).setVisibility(View.INVISIBLE);
                    }

                    if (msgUnreadCountBean.getSystem() > 0){
                        redPoints.get(0).setVisibility(View.VISIBLE);
                    }else {
                        redPoints.get(0).setVisibility(View.INVISIBLE);
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.d("devlog",throwable.getMessage());
            }
        });
    }

    private void setupViewPager(){
        personalFragment = new MsgFragment();
        personalFragment.setMsgType(1);//个人
        systemFragment = new MsgFragment();
        systemFragment.setMsgType(2);//系统
        FragmentManager fragmentManager = getSupportFragmentManager();
        msgViewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager));
        msgTabLayout.setupWithViewPager(msgViewPager);

        // Posted so the margins are applied after the TabLayout has created its tab views.
        msgTabLayout.post(new Runnable() {
            @Override
            public void run() {
                int mDividerWidth = getResources().getDimensionPixelSize(
                        R.dimen.indicator_padding);
                setTabMargins(msgTabLayout, mDividerWidth, mDividerWidth);
            }
        });

        // Must follow setupWithViewPager, because the tabs exist only after that. It also creates
        // redPoints before onResume reads them.
        setupTabs();

        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 管理: the category list with read/delete; its switchMsg 0/1 matches the tab order.
                Intent intent = new Intent(MsgCenterActivity.this, MsgListActivity.class);
                intent.putExtra("switchMsg", msgViewPager.getCurrentItem());
                startActivity(intent);
            }
        });
    }

    private void setupTabs(){
        // createTabView appends to this list, so call order fixes each dot's index.
        redPoints = new ArrayList<>();
        for (int i =0;i < tabTitles.length;i++){
            msgTabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }


    public void setTabMargins(TabLayout tabLayout, int left, int right) {
        try {
            //拿到tabLayout的mTabStrip属性
            Field slidingTabIndicatorField = tabLayout.getClass().getDeclaredField("mTabStrip");
            slidingTabIndicatorField.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) slidingTabIndicatorField.get(tabLayout);

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //清除原先设置的padding
                tabView.setPadding(0, 0, 0, 0);
                //设置layoutParams
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public View createTabView(int position) {
        // Inflated without a parent; the tab sets the layout params when the view is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.item_msg_title,null);
        TextView textView = (TextView) view.findViewById(R.id.msg_item_title_view);
        textView.setText(tabTitles[position]);
        RedPoint redPoint = (RedPoint) view.findViewById(R.id.msg_title_dot_view);
        redPoint.setVisibility(View.INVISIBLE);
        redPoints.add(redPoint);
        return view;
    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {


        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i){
                case 0:
                    return systemFragment;
                case 1:
                    return personalFragment;
                default:
                    // Any index past 1 falls back to the system fragment. getCount limits indices
                    // to tabTitles.length.
                    return systemFragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }


    }


    @OnClick(R.id.title_back_view)
    public void onBackClicked(){
        finish();
    }

}
