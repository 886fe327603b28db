/*
 * Shows the user's aircraft in up to three tabbed card pagers: aircraft from
 * EnterpriseAircraftApi.getClient(), and the lists from getMyDeviceList(0) and getMyDeviceList(1).
 * The shared field currentTab (-1, 0 or 1) decides which list loadDevices fetches and which add
 * screen the title-bar action opens. onResume, pull-to-refresh, tab selection and the adapters'
 * delete callbacks all end in loadDevices(true). Each load shows one shared progress dialog,
 * parses ResultExt into beans and passes them to a show method, which refills the adapter and
 * switches between the pager layout and the empty layout. Results from the picker and scanner
 * screens arrive in onActivityResult, which sends an update or follow request and then reloads.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrerel.dronecontrolsys.api.FollowUavRequest;
import com.velrerel.dronecontrolsys.api.UpdateDeviceRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.AircraftBean;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.UnbindBean;
import com.velrerel.dronecontrolsys.network.EnterpriseAircraftApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.gallery.AircraftAdapter;
import com.velrerel.dronecontrolsys.widget.gallery.ShadowTransformer;
import com.velrerel.dronecontrolsys.widget.gallery.UavAdapter;
import com.velrerel.dronecontrolsys.widget.indicator.SpringIndicator;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;
import com.velrerel.zxing.CaptureActivity;

import rx.functions.Action1;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 设备列表
 */

public class FlyDeviceActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields in onCreate, after setContentView. Any use of them
     * before that call finds null.
     */
    @BindView(R.id.title_back_view)
    ImageView titleBackView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.title_img_view)
    ImageView titleImgView;
    @BindView(R.id.DeviceRefresh)
    PullToRefreshScrollView mPullRefreshScrollView;
    @BindView(R.id.device_tab_layout)
    TabLayout deviceTabLayout;
    @BindView(R.id.device_me_view_pager)
    ViewPager deviceMeViewPager;
    @BindView(R.id.device_aircraft_view_pager)
    ViewPager deviceAircraftViewPager;
    @BindView(R.id.device_follow_view_pager)
    ViewPager deviceFollowViewPager;
    @BindView(R.id.device_me_indicator)
    SpringIndicator deviceMeIndicator;
    @BindView(R.id.device_aircraft_indicator)
    SpringIndicator deviceAircraftIndicator;
    @BindView(R.id.device_follow_indicator)
    SpringIndicator deviceFollowIndicator;
    @BindView(R.id.device_aircraft_layout)
    LinearLayout deviceAircraftLayout;
    @BindView(R.id.device_me_layout)
    LinearLayout deviceMeLayout;
    @BindView(R.id.device_follow_layout)
    LinearLayout deviceFollowLayout;
    @BindView(R.id.device_empty_view)
    TextView deviceEmptyView;
    @BindView(R.id.device_empty_layout)
    LinearLayout deviceEmptyLayout;

    /**
     * Static, so every instance shares the value and it outlives a single activity.
     * onActivityResult reads it only for request 60100.
     */
    public static String currentDeviceId;

    private AircraftAdapter aircraftAdapter;
    private UavAdapter meAdapter;
    private UavAdapter followAdapter;

    private ShadowTransformer aircraftTransformer;
    private ShadowTransformer meTransformer;
    private ShadowTransformer followTransformer;

    /**
     * -1 selects the aircraft list, 0 the getMyDeviceList(0) list and 1 the getMyDeviceList(1)
     * list. setupTabs sets the starting value and onTabSelected updates it, and both loadDevices
     * and the title-bar switch branch on it.
     */
    private int currentTab = 0;
    /**
     * Indexed by the tab's position before setupTabs removes anything, so this order must match
     * the three tabs declared in the layout.
     */
    private String[] tabTitles = new String[]{"通航飞机", "无人机", "Agent"};
    private static final int REQUEST_BIND_DEVICE = 1;
    /**
     * Created on the first showProgress call and reused after that. hideProgress only dismisses
     * it.
     */
    private SpotsDialog progressDialog;
    /**
     * Set by the aircraft adapter's onBind callback and sent as the device id when a 61100 result
     * arrives. It stays null until a card reports a bind.
     */
    private String selectedDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the current content view.
        setContentView(R.layout.activity_fly_device);
        ButterKnife.bind(this);

        // The action opens an add screen chosen by currentTab. Any value other than -1, 0 or 1
        // matches no case, and nothing opens.
        setTitleBar("航空器管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UCareApplication.getInstance().getUserInfo();
                Intent intent;
                switch (currentTab) {
                    case 0:
                        // 添加无人机
                        intent = new Intent(FlyDeviceActivity.this, MeUavAddActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 添加agent
                        intent = new Intent(FlyDeviceActivity.this, MeAgentAddActivity.class);
                        startActivity(intent);
                        break;
                    case -1:
                        // 添加通航飞机
                        intent = new Intent(FlyDeviceActivity.this, AircraftAddActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // 设置指示条
        setupTabs();
        // 设置不同类型的设备
        setupAircraftPager();
        setupMePager();
        setupFollowPager();
        // These setup calls wire adapters and listeners but fetch nothing. The first load happens
        // in onResume, which also reloads the list whenever an add screen closes.
        setupPullToRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only the list for the current tab. The other two adapters keep whatever they
        // held last.
        loadDevices(true);
    }

    private void setupPullToRefresh() {
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDevices(true);
            }
        });
    }

    private void setupAircraftPager() {
        aircraftAdapter = new AircraftAdapter(this);
        // The transformer is given both the pager and the adapter, and is installed as the page
        // transformer once the adapter is set below.
        aircraftTransformer = new ShadowTransformer(deviceAircraftViewPager, aircraftAdapter);

        // A delete reloads the current tab. A bind only records the device id for a later 61100
        // result.
        aircraftAdapter.setListener(new AircraftAdapter.OnDeviceActionListener() {
            @Override
            public void onDeleted() {
                loadDevices(true);
            }

            @Override
            public void onBind(String deviceId) {
                selectedDeviceId = deviceId;
            }
        });

        // Runs on every notifyDataSetChanged. If the pager still holds more child views than the
        // adapter has items, it drops the surplus before the indicator is rebound. For example,
        // with 3 children and a count of 1, the difference is 2, so two views are removed.
        aircraftAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (aircraftAdapter.getCount() < deviceAircraftViewPager.getChildCount()) {
                    //Remove the views which is less than data
                    int difference = deviceAircraftViewPager.getChildCount() - aircraftAdapter.getCount();
                    for (int i = 0; i < difference; i++) {
                        // Always removes the child at index 0, because each removal shifts the
                        // remaining children down by one.
                        deviceAircraftViewPager.removeView(deviceAircraftViewPager.getChildAt(0));
                    }
                    // Re-measures the pager with unspecified specs after its children changed.
                    deviceAircraftViewPager.measure(0, 0);
                }
                // Rebinding the indicator on each change makes it recount pages from the adapter's
                // current size.
                deviceAircraftIndicator.setViewPager(deviceAircraftViewPager);
            }
        });

        deviceAircraftViewPager.setAdapter(aircraftAdapter);
        deviceAircraftViewPager.setPageTransformer(false, aircraftTransformer);
        // Keeps up to three pages on each side of the current one attached, so neighbouring cards
        // stay built while the user swipes.
        deviceAircraftViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Same wiring as the aircraft pager, except that deletions come through RemoveListener and
     * there is no bind callback. A change to one of the three observers usually needs the same
     * change in the other two.
     */
    private void setupMePager() {
        meAdapter = new UavAdapter(this);
        meTransformer = new ShadowTransformer(deviceMeViewPager, meAdapter);

        meAdapter.setListener(new UavAdapter.RemoveListener() {
            @Override
            public void onDeviceRemoved() {
                loadDevices(true);
            }
        });

        meAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (meAdapter.getCount() < deviceMeViewPager.getChildCount()) {
                    //Remove the views which is less than data
                    int difference = deviceMeViewPager.getChildCount() - meAdapter.getCount();
                    for (int i = 0; i < difference; i++) {
                        deviceMeViewPager.removeView(deviceMeViewPager.getChildAt(0));
                    }
                    deviceMeViewPager.measure(0, 0);
                }
                deviceMeIndicator.setViewPager(deviceMeViewPager);
            }
        });

        deviceMeViewPager.setAdapter(meAdapter);
        deviceMeViewPager.setPageTransformer(false, meTransformer);
        deviceMeViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Identical to setupMePager, applied to the follow views and adapter.
     */
    private void setupFollowPager() {
        followAdapter = new UavAdapter(this);
        followTransformer = new ShadowTransformer(deviceFollowViewPager, followAdapter);

        followAdapter.setListener(new UavAdapter.RemoveListener() {
            @Override
            public void onDeviceRemoved() {
                loadDevices(true);
            }
        });

        followAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (followAdapter.getCount() < deviceFollowViewPager.getChildCount()) {
                    //Remove the views which is less than data
                    int difference = deviceFollowViewPager.getChildCount() - followAdapter.getCount();
                    for (int i = 0; i < difference; i++) {
                        deviceFollowViewPager.removeView(deviceFollowViewPager.getChildAt(0));
                    }
                    deviceFollowViewPager.measure(0, 0);
                }
                deviceFollowIndicator.setViewPager(deviceFollowViewPager);
            }
        });

        deviceFollowViewPager.setAdapter(followAdapter);
        deviceFollowViewPager.setPageTransformer(false, followTransformer);
        deviceFollowViewPager.setOffscreenPageLimit(3);
    }

    private void setupTabs() {
        // The custom views are set while all three tabs still exist, so positions 0 to 2 line up
        // with tabTitles.
        deviceTabLayout.getTabAt(0).setCustomView(createTabView(0));
        deviceTabLayout.getTabAt(1).setCustomView(createTabView(1));
        deviceTabLayout.getTabAt(2).setCustomView(createTabView(2));

        // Users who are not of aviation type lose the aircraft tab. The two tabs left then have
        // positions 0 and 1, which already equal their currentTab values.
        if (!UCareApplication.getInstance().getUserInfo().isAviationType()) {
            deviceTabLayout.removeTabAt(0);
            currentTab = 0;
        } else {
            currentTab = -1;
        }

        // Deferred with post, so the margins are applied on a later UI-thread pass after onCreate
        // has returned.
        deviceTabLayout.post(new Runnable() {
            @Override
            public void run() {
                int dp15 = getResources().getDimensionPixelSize(R.dimen.indicator_padding);
                setTabMargins(deviceTabLayout, dp15, dp15);
            }
        });

        deviceTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // With three tabs, positions shift down by one to match currentTab: tab 0 becomes
                // -1, tab 1 becomes 0 and tab 2 becomes 1. With two tabs the positions are used as
                // they are.
                if (deviceTabLayout.getTabCount() == 3) {
                    position -= 1;
                }
                switch (position) {
                    case 0:
                        currentTab = 0;
                        // Visibility is chosen from the adapter's count before the reload. The
                        // matching show method corrects it once the response arrives, but it only
                        // touches its own layout and the empty layout, so hiding the other layouts
                        // here matters.
                        if (meAdapter.getCount() > 0) {
                            deviceAircraftLayout.setVisibility(View.GONE);
                            deviceMeLayout.setVisibility(View.VISIBLE);
                            deviceFollowLayout.setVisibility(View.GONE);
                            deviceEmptyLayout.setVisibility(View.GONE);

                            loadDevices(true);
                        } else {
                            deviceAircraftLayout.setVisibility(View.GONE);
                            deviceMeLayout.setVisibility(View.GONE);
                            deviceFollowLayout.setVisibility(View.GONE);
                            deviceEmptyLayout.setVisibility(View.VISIBLE);

                            loadDevices(true);
                        }
                        break;
                    case 1:
                        currentTab = 1;
                        if (followAdapter.getCount() > 0) {
                            deviceAircraftLayout.setVisibility(View.GONE);
                            deviceMeLayout.setVisibility(View.GONE);
                            deviceFollowLayout.setVisibility(View.VISIBLE);
                            deviceEmptyLayout.setVisibility(View.GONE);

                            loadDevices(true);
                        } else {
                            deviceAircraftLayout.setVisibility(View.GONE);
                            deviceMeLayout.setVisibility(View.GONE);
                            deviceFollowLayout.setVisibility(View.GONE);
                            deviceEmptyLayout.setVisibility(View.VISIBLE);

                            loadDevices(true);
                        }
                        break;
                    case -1:
                        currentTab = -1;
                        if (aircraftAdapter.getCount() > 0) {
                            deviceAircraftLayout.setVisibility(View.VISIBLE);
                            deviceMeLayout.setVisibility(View.GONE);
                            deviceFollowLayout.setVisibility(View.GONE);
                            deviceEmptyLayout.setVisibility(View.GONE);

                            loadDevices(true);
                        } else {
                            deviceAircraftLayout.setVisibility(View.GONE);
                            deviceMeLayout.setVisibility(View.GONE);
                            deviceFollowLayout.setVisibility(View.GONE);
                            deviceEmptyLayout.setVisibility(View.VISIBLE);

                            loadDevices(true);
                        }
                        break;
                }
            }

            // Unselect and reselect are left empty, so tapping the tab that is already selected
            // triggers no reload.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reaches TabLayout's internal strip through reflection and gives each tab view the same
     * width, zero padding and the given left and right margins. Either reflection failure only
     * prints a stack trace and leaves the tabs as they were.
     */
    private void setTabMargins(TabLayout tabs, int leftDip, int rightDip) {
        // mTabStrip to LinearLayout
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at fields declared on the exact runtime class. A
            // TabLayout subclass, or a library build without mTabStrip, therefore ends in
            // NoSuchFieldException.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            if (tabStrip != null) {
                tabStrip.setAccessible(true);
                LinearLayout ll_tab = (LinearLayout) tabStrip.get(tabs);

                for (int i = 0; i < ll_tab.getChildCount(); i++) {
                    View child = ll_tab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // A width of 0 with weight 1 splits the strip's width equally among all tab
                    // views. The margins are then taken out of each share.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = leftDip;
                    params.rightMargin = rightDip;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private View createTabView(int position) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // until TabLayout attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_device_title, null);
        TextView deviceTitle = (TextView) view.findViewById(R.id.device_item_title_view);
        deviceTitle.setText(tabTitles[position]);
        return view;
    }

    @OnClick(R.id.title_back_view)
    public void onBackClicked() {
        onBackPressed();
    }

    private void loadAircraft() {
        showProgress();
        // Progress is shown before subscribing, and both callbacks hide it again, so each load
        // shows the dialog exactly once.
        EnterpriseAircraftApi.getClient().subscribe(new Action1<BaseModel>() {

            @Override
            public void call(BaseModel result) {
                hideProgress();
                // The flag passed to onRefreshComplete tells the refresh view whether the load
                // succeeded: true when any response arrives, false on an error.
                mPullRefreshScrollView.onRefreshComplete(true);
                // A response that is not isSuccess leaves the adapter and the layouts untouched,
                // so the previous cards stay on screen.
                if (result.isSuccess()) {
                    ArrayList<AircraftBean> mData = DroneDataUtils.parseJsonArray(AircraftBean.class, result.ResultExt);
                    showAircraft(mData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e1) {
                hideProgress();
                mPullRefreshScrollView.onRefreshComplete(false);
            }
        });
    }

    private void loadMeDevices() {
        showProgress();
        // Argument 0 fetches the list shown in the meAdapter pager. loadFollowDevices uses 1 for
        // the other list.
        EnterpriseAircraftApi.getMyDeviceList(0).subscribe(new Action1<BaseModel>() {

            @Override
            public void call(BaseModel result) {
                hideProgress();
                mPullRefreshScrollView.onRefreshComplete(true);
                if (result.isSuccess()) {
                    ArrayList<MMyDeviceInfo> mData = DroneDataUtils.parseJsonArray(MMyDeviceInfo.class, result.ResultExt);
                    showMeDevices(mData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e1) {
                hideProgress();
                mPullRefreshScrollView.onRefreshComplete(false);
            }
        });
    }

    private void loadFollowDevices() {
        showProgress();
        // Same flow as loadMeDevices, with argument 1 and the follow adapter.
        EnterpriseAircraftApi.getMyDeviceList(1).subscribe(new Action1<BaseModel>() {

            @Override
            public void call(BaseModel result) {
                hideProgress();
                mPullRefreshScrollView.onRefreshComplete(true);
                if (result.isSuccess()) {
                    ArrayList<MMyDeviceInfo> mData = DroneDataUtils.parseJsonArray(MMyDeviceInfo.class, result.ResultExt);
                    showFollowDevices(mData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e1) {
                hideProgress();
                mPullRefreshScrollView.onRefreshComplete(false);
            }
        });
    }

    private void showAircraft(ArrayList<AircraftBean> mData) {
        // The adapter is cleared before the null or empty check, so an empty response still
        // removes the old items from the adapter.
        aircraftAdapter.clearAircraft();
        if (mData != null && mData.size() > 0) {
            deviceAircraftLayout.setVisibility(View.VISIBLE);
            deviceEmptyLayout.setVisibility(View.GONE);

            // Items are added one at a time, and only a single notifyDataSetChanged fires
            // afterwards, which also triggers the pager's observer once.
            for (int i = 0; i < mData.size(); i++) {
                aircraftAdapter.addAircraft(mData.get(i));
            }
            aircraftAdapter.notifyDataSetChanged();
        } else {
            deviceAircraftLayout.setVisibility(View.GONE);
            // The empty layout is shared by all three tabs, so each show method writes its own
            // prompt into deviceEmptyView before showing it.
            deviceEmptyView.setText("请添加通航飞机");
            deviceEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMeDevices(ArrayList<MMyDeviceInfo> devices) {
        meAdapter.clearDevices();

        if (devices != null && devices.size() > 0) {
            deviceMeLayout.setVisibility(View.VISIBLE);
            deviceEmptyLayout.setVisibility(View.GONE);

            for (int i = 0; i < devices.size(); i++) {
                meAdapter.addDevice(devices.get(i));
            }
            meAdapter.notifyDataSetChanged();
        } else {
            deviceMeLayout.setVisibility(View.GONE);
            deviceEmptyView.setText("请添加航空器");
            deviceEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showFollowDevices(ArrayList<MMyDeviceInfo> devices) {
        followAdapter.clearDevices();

        if (devices != null && devices.size() > 0) {
            deviceFollowLayout.setVisibility(View.VISIBLE);
            deviceEmptyLayout.setVisibility(View.GONE);

            for (int i = 0; i < devices.size(); i++) {
                followAdapter.addDevice(devices.get(i));
            }
            followAdapter.notifyDataSetChanged();
        } else {
            deviceFollowLayout.setVisibility(View.GONE);
            // onViewClicked compares against this exact text, so changing it here also changes
            // whether the empty view opens AgentBuyActivity.
            deviceEmptyView.setText("Agent说明及购买");
            deviceEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored entirely. The three checks below are independent
        // ifs, not else branches.
        if (data != null) {
            // The drone cards' picker (request 60100). The agent id is written as FlyId of the device
            // named by the static currentDeviceId, which must be set before this result arrives.
            if (requestCode == 60100 && resultCode == MeAgentListShowActivity.RESULT_AGENT_SELECTED) {
                String agentId = data.getStringExtra("agentId");
                if (agentId != null) {
                    UpdateDeviceRequest request = new UpdateDeviceRequest();
                    request.setCallback(new UpdateDeviceRequest.UpdateDeviceCallback() {
                        @Override
                        public void onSuccess(String repair, String mark) {
                            loadDevices(true);
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    });
                    request.updateDevice(currentDeviceId, "FlyId", agentId);
                }
            }
            // Unlike request 60100, no result code is checked here, so any non-null data sends the
            // update. selectedDeviceId comes from the aircraft adapter's last onBind.
            if (requestCode == 61100) {
                String agentId = data.getStringExtra("agentId");
                Gson g = new Gson();
                UnbindBean unbind = new UnbindBean();
                unbind.setDeviceId(selectedDeviceId);
                unbind.setKey("FlyId");
                unbind.setValue(agentId);
                // The bean is serialized with Gson and sent as a JSON body built by
                // createJsonRequestBody.
                RequestBody body = createJsonRequestBody(g.toJson(unbind));
                showLoading();
                EnterpriseAircraftApi.updateAircraft(body)
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel result) {
                                // Reloads on any response without checking isSuccess. Both
                                // callbacks dismiss the loading indicator.
                                loadDevices(true);
                                hideLoading();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e1) {
                                hideLoading();
                            }
                        });
            }
            // REQUEST_BIND_DEVICE results come from the scanner started in onCameraGranted,
            // together with an InputTextActivity result code.
            if (requestCode == REQUEST_BIND_DEVICE && resultCode == InputTextActivity.RESULT_INPUT_OK) {
                Bundle data2 = data.getExtras();
                String content;
                // The non-empty check runs before substring(0, 1), so the first character always
                // exists at that point.
                if (!TextUtils.isEmpty(data2.getString("content"))) {
                    content = data2.getString("content");
                    // Only content that starts with "A" or "D" is sent as a follow request. For
                    // example, "A100" is followed, while "X100" only shows the toast.
                    if (TextUtils.equals("A", content.substring(0, 1))
                            || TextUtils.equals("D", content.substring(0, 1))) {
                        FollowUavRequest request = new FollowUavRequest();
                        request.setCallback(new FollowUavRequest.FollowUavCallback() {
                            @Override
                            public void onFollowSuccess(String id) {
                                loadDevices(true);
                            }

                            @Override
                            public void onFollowFailure(String msg) {
                                showToast(msg);
                            }
                        });
                        // The content and remarkname extras are read again from the bundle and
                        // sent as they are. On success the current tab reloads; on failure the
                        // server message is shown.
                        request.followUav(data2.getString("content"), data2.getString("remarkname"));
                    } else {
                        showToast("关注的设备不存在");
                    }
                }
            }
        }
    }

    /**
     * 将json字符串包装为RequestBody
     *
     * @param json
     * @return RequestBody
     */
    public static RequestBody createJsonRequestBody(String json) {
        // Tags the body as JSON in UTF-8, the content type the update call is sent with.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    @Override
    protected void onCameraGranted() {
        Intent i = new Intent(this, CaptureActivity.class);
        // Opens the QR scanner once camera permission has been granted; its result comes back
        // under request code REQUEST_BIND_DEVICE.
        startActivityForResult(i, REQUEST_BIND_DEVICE);
    }

    /**
     * With refresh true, it fetches from the network for the list that currentTab selects. With
     * false, it only re-notifies that adapter, which re-runs its pager observer without a request.
     * Any currentTab value other than -1 and 0 falls to the follow list.
     */
    private void loadDevices(boolean refresh) {
        if (refresh) {
            if (currentTab == -1) {
                loadAircraft();
            } else if (currentTab == 0) {
                loadMeDevices();
            } else {
                loadFollowDevices();
            }
        } else {
            if (currentTab == -1) {
                aircraftAdapter.notifyDataSetChanged();
            } else if (currentTab == 0) {
                meAdapter.notifyDataSetChanged();
            } else {
                followAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first call creates the dialog through SystemUtils.showSpotsDialog. Later calls re-show
     * the same instance.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = SystemUtils.showSpotsDialog(FlyDeviceActivity.this);
        } else {
            progressDialog.show();
        }
    }

    /**
     * Does nothing before the first showProgress call, because no dialog exists yet.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.device_empty_view)
    public void onViewClicked() {
        // Only the prompt written by showFollowDevices opens AgentBuyActivity. The other empty
        // prompts make a click do nothing.
        if ("Agent说明及购买".equals(deviceEmptyView.getText().toString().trim())) {
            startActivity(new Intent(this, AgentBuyActivity.class));
        }
    }
}
