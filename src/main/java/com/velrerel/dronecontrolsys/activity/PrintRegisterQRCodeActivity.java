/*
 * Hosts two fragment tabs, PrintRegisterQRCodeFragment and QRCodePrintHistoryFragment, in a
 * ViewPager tied to a TabLayout, and relays fragment requests to activity actions. Fragments call
 * back through LifecycleListener and FragmentActionListener: a Bundle whose "title" is
 * "onBackPressed" closes the screen, and one whose title is "MeAuthenticationActivity" opens that
 * activity before closing. The latest attached fragment that implements StateListener is kept.
 * When MeUavAddActivity returns RESULT_REGISTERED, that fragment is told to fetch the device list.
 * initView must run after ButterKnife.bind, and setupTabs after setupWithViewPager, because the
 * tabs it customises only exist once the pager is attached.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.fragment.PrintRegisterQRCodeFragment;
import com.velrerel.dronecontrolsys.fragment.QRCodePrintHistoryFragment;
import com.velrerel.dronecontrolsys.map.FragmentActionListener;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.map.StateListener;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

public class PrintRegisterQRCodeActivity extends BaseFragmentActivity implements LifecycleListener, FragmentActionListener {

    public static final String SELECT_DEVICES_ACTION = "select_devices_for_print";
    public static final String QRCODE_KEY_EXTRA = "add_qrcode_forprint_qrcode_key";
    public static final String ADD_PRINT_SUCCEED_ACTION = "add_print_qr_code_succeed_broadcast_action";

    /**
     * Request code for both launches of MeUavAddActivity from this screen.
     */
    public static final int ADD_DEVICE_REQUEST_CODE = 1005;
    public static final int ADD_DEVICE_RESULT_CODE = 1006;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.ivExtAction)
    ImageView mIvExtAction;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    @BindView(R.id.msg_tab_layout)
    TabLayout msgTabLayout;

    /**
     * Created once in initView and handed out by getItem. FragmentPagerAdapter calls getItem only
     * when its manager has no fragment stored for that slot.
     */
    PrintRegisterQRCodeFragment qrCodeFragment;
    QRCodePrintHistoryFragment historyFragment;
    private PrintRegisterQRCodeActivity.TabPagerAdapter pagerAdapter;
    /**
     * Stays null until a fragment implementing StateListener attaches. After that it holds the
     * most recent such fragment.
     */
    private StateListener deviceListFragment;

    /**
     * Its length sets the tab count in getCount and the loop bound in setupTabs. getItem maps
     * position 0 to qrCodeFragment and every other position to historyFragment.
     */
    private String[] tabTitles = {"二维码打印", "历史打印记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_qrcode);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        mTvTitle.setText("二维码");
        // Hidden at start, but the listener is still attached. If the button is shown and tapped,
        // it opens MeUavAddActivity with ADD_DEVICE_REQUEST_CODE.
        mIvExtAction.setVisibility(View.GONE);
        mIvExtAction.setColorFilter(R.color.black);
        mIvExtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResultWithAnim(PrintRegisterQRCodeActivity.this, MeUavAddActivity.class, ADD_DEVICE_REQUEST_CODE, null);
            }
        });


        qrCodeFragment = new PrintRegisterQRCodeFragment();
        historyFragment = new QRCodePrintHistoryFragment();

        pagerAdapter = new PrintRegisterQRCodeActivity.TabPagerAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page count, so setupTabs must
        // run after it or getTabAt would have no tabs to return.
        msgTabLayout.setupWithViewPager(mVpContent);
        setupTabs();
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            deviceListFragment = (StateListener) fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        try {
            deviceListFragment = (StateListener) fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentAction(Bundle bundle) {
        // Action bundles from fragments take the same path as onActivityCreate.
        onActivityCreate(bundle);
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        // The log may print null for a missing title. The checks below use an empty-string
        // default, so a missing title does nothing.
        Log.i("PrintQRCode", "callbackFun1 receive msg: " + bundle.getString("title"));
        if (!bundle.getString("title", "").equals("")) {
            if (bundle.getString("title", "").equals("onBackPressed")) {
                onBackPressed();
            } else if (bundle.getString("title", "").equals("MeAuthenticationActivity")) {
                // Opens MeAuthenticationActivity, then closes this screen through onBackPressed.
                startActivityWithAnim(PrintRegisterQRCodeActivity.this,
                        MeAuthenticationActivity.class, null);
                onBackPressed();
            }
        }
    }


    @Override
    public void onActivityRestore(Bundle bundle) {
        // A restore request from a fragment opens MeUavAddActivity and passes the fragment's
        // bundle along.
        startActivityForResultWithAnim(this, MeUavAddActivity.class, ADD_DEVICE_REQUEST_CODE, bundle);
    }

    @Override
    public void onActivitySave(Bundle bundle) {

    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            data.getExtras();
        }
        // Only RESULT_REGISTERED causes a call. The captured StateListener receives a bundle whose
        // "action" is "getDeviceList".
        if (resultCode == MeUavAddActivity.RESULT_REGISTERED) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "getDeviceList");
            deviceListFragment.onRestoreState(bundle);
        }
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return qrCodeFragment;
            } else {
                return historyFragment;
            }
        }


        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    public View getTabView(int i) {
        // Inflated without a parent, so the root's layout params are left for TabLayout to apply
        // when it adds the view.
        View v = LayoutInflater.from(this).inflate(R.layout.item_msg_title, null);
        TextView tv = (TextView) v.findViewById(R.id.msg_item_title_view);
        RedPoint mPoint = (RedPoint) v.findViewById(R.id.msg_title_dot_view);
        // The red dot is hidden for every tab built here.
        mPoint.setVisibility(View.GONE);
        tv.setText(tabTitles[i]);
        return v;
    }

    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            // Index i runs over tabTitles, which matches getCount, so each index has a tab once
            // the pager is attached.
            TabLayout.Tab tab = msgTabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
    }
}
