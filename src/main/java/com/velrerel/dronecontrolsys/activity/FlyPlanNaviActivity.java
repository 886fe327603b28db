/*
 * Shows flight plans in three swipeable tabs (tomorrow, today and all), each a
 * FlyPlanUaviFragment, and checks certification before adding a new plan. A click on ivExtAction
 * reads the cached user from UCareApplication. A personal user passes when CertificationStatus is
 * "2", and an enterprise user passes when OguApproveStatus is 1 or 2; a pass posts
 * PlanTypeEvent(0) and finishes. Otherwise verifyRealName fetches the account again, stores it,
 * and showAuthDialog opens goDialog (leads to MeAuthenticationActivity) or contactDialog (requests
 * a URL). URL lookups share one AppUrlRequest whose success callback opens WebShowActivity, titled
 * from webTitle.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MAviationPlanInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.fragment.FlyPlanUaviFragment;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the LifecycleListener that opens plan details and reloads the tabs, and as the
 * AppUrlCallback for every URL request made here.
 */
public class FlyPlanNaviActivity extends BaseActivity implements LifecycleListener, AppUrlRequest.AppUrlCallback {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager_view)
    ViewPager pagerView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ivExtAction)
    ImageView pageShow;


    /**
     * The three fragments are kept as fields so that onActivitySave can reload each one with its
     * own range.
     */
    private FlyPlanUaviFragment todayFragment;
    private FlyPlanUaviFragment tomorrowFragment;
    private FlyPlanUaviFragment allFragment;

    /**
     * Both dates are in yyyy-MM-dd form, set once in setupTabs and reused by onActivitySave, so
     * they stay fixed for the life of this activity.
     */
    private String todayDate;
    private String tomorrowDate;

    /**
     * The order must match the order in which setupTabs adds fragments, because getPageTitle
     * indexes this array by pager position.
     */
    private static final String[] tabTitles = new String[]{"明日计划", "今日计划", "全部计划"};

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Set on each add click and replaced by the refreshed account in verifyRealName; goDialog's
     * action passes it to openAuthentication.
     */
    private MUserInfo userInfo;
    private ConfirmDialog goDialog;

    private AppUrlRequest planPresenter;
    private ConfirmDialog contactDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_plan);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("飞行计划");
        setupTabs();
        showGoDialog();
        showContactDialog();
        // planPresenter is created last, but it is only used from clicks and dialog buttons, which
        // cannot fire during onCreate.
        initPresenter();
    }

    private void setupTabs() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // One Calendar is moved forward a day and then back, so both dates come from the same
        // instant; add on DAY_OF_YEAR carries across month and year ends.
        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        //明天
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Read after the +1 day shift, so this is tomorrow's date.
        tomorrowDate = currentFormat.format(calendar.getTime());
        tomorrowFragment = new FlyPlanUaviFragment();
        // The same start and end restrict this tab to a single day.
        tomorrowFragment.setDateRange(tomorrowDate, tomorrowDate);
        fragments.add(tomorrowFragment);
        //今天
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // The -1 day shift has returned the calendar to today.
        todayDate = currentFormat.format(calendar.getTime());
        todayFragment = new FlyPlanUaviFragment();
        todayFragment.setDateRange(todayDate, todayDate);
        fragments.add(todayFragment);
        //全部
        allFragment = new FlyPlanUaviFragment();
        // The "all" fragment gets no date range, unlike the other two.
        fragments.add(allFragment);

        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so the
        // fragment fields stay attached while swiping.
        pagerView.setOffscreenPageLimit(2);
        PagerAdapter pagerAdapter = new NaviPagerAdapter(getSupportFragmentManager());
        pagerView.setAdapter(pagerAdapter);
        // The tabs take their labels from getPageTitle. NewbieGuide then highlights pageShow with
        // a rounded rectangle under the label "guide4", using the page_plan_guide layout.
        tabLayout.setupWithViewPager(pagerView);
    /*演示功能指引*/
        NewbieGuide.with(this)
                .setLabel("guide4")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(pageShow, HighLight.Shape.ROUND_RECTANGLE, 100, 10, null)
                        .setLayoutRes(R.layout.page_plan_guide)
                )
                //建立完毕展现
                .show();
    }

    private void showGoDialog() {
        // The buttons are swapped: the cancel button, labelled "前往" ("go"), opens authentication
        // for userInfo, while the confirm button, labelled "取消" ("cancel"), does nothing.
        goDialog = new ConfirmDialog(this,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        openAuthentication(userInfo);
                    }
                });
        goDialog.setTitle("提示");
        goDialog.setCancelText("前往");
        goDialog.setConfirmText("取消");
    }

    /**
     * As with goDialog, the cancel button ("联系我们") is the action. It requests the SYS_ABOUT URL,
     * and the result arrives in onAppUrlSuccess.
     */
    private void showContactDialog() {
        contactDialog = new ConfirmDialog(this,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        requestByKey("SYS_ABOUT");
                    }
                });
        contactDialog.setTitle("提示");
        contactDialog.setCancelText("联系我们");
        contactDialog.setConfirmText("取消");
    }


    /**
     * The key is passed on unchanged; the answer comes back through onAppUrlSuccess or
     * onAppUrlFailure because initPresenter registers this activity as the callback.
     */
    private void requestByKey(String sysAbout) {
        planPresenter.requestAppUrl(sysAbout);
    }

    private void initPresenter() {
        planPresenter = new AppUrlRequest();
        planPresenter.setCallback(this);
    }

    @Override
    public void onActivityCreate(Bundle extras) {
        // Extras must hold the plan as JSON under "info". A plan that has a PlanId and a
        // PlanStatus of 6 gets the flag "playback1" before FlyUaviPlanDetailsActivity opens with
        // request code 1490.
        MAviationPlanInfo info = DroneDataUtils.fromJson(MAviationPlanInfo.class, extras.getString("info"));
        if (!TextUtils.isEmpty(info.PlanId) && info.PlanStatus == 6) {
            extras.putString("playback", "playback1");
        }
        startActivityForResultWithAnim(this, FlyUaviPlanDetailsActivity.class, 1490, extras);

    }

    @Override
    public void onActivitySave(Bundle outState) {
        // Each dated tab reloads with its stored single-day range; the "all" tab gets empty
        // strings for every argument, matching its lack of a date range.
        tomorrowFragment.loadPlans(tomorrowDate, tomorrowDate, "", "");
        todayFragment.loadPlans(todayDate, todayDate, "", "");
        allFragment.loadPlans("", "", "", "");
    }

    @Override
    public void onAppUrlSuccess(String info) {
        Intent intent = new Intent(this, WebShowActivity.class);
        intent.putExtra("webUrl", info);
        // Contact requests leave webTitle null, so they fall back to "关于我们" ("about us"); the
        // function-guide click sets its own title first.
        if (TextUtils.isEmpty(webTitle)) {
            intent.putExtra("title", "关于我们");
        } else {
            intent.putExtra("title", webTitle);
        }
        startActivity(intent);
        // Clearing the title here means a later contact request does not reuse "功能指引".
        webTitle = null;
    }

    @Override
    public void onAppUrlFailure(String error) {

    }


    @Override
    public void onActivityRestore(Bundle savedInstanceState) {
        // A restored instance closes itself rather than rebuilding its tabs.
        finish();
    }


    @OnClick(R.id.ivExtAction)
    void onPlanAddClick(View view) {
        //权限检查
        userInfo = UCareApplication.getInstance().getUserInfo();
        // isPersonOnUseType selects the personal check; every other user goes through the
        // enterprise check.
        if (userInfo.isPersonOnUseType(this)) {
            checkCertification(userInfo, goDialog);
        } else {//  企业
            checkEnterpriseStatus(userInfo);
        }
    }


    public void openAuthentication(MUserInfo mUserInfo) {
        if (mUserInfo == null) {
            return;
        }
        String userInfo = DroneDataUtils.toJson(mUserInfo);
        Intent intent = new Intent(this, MeAuthenticationActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

    private void postPlanTypeAndFinish() {
        // Subscribers on the default EventBus receive plan type 0 before this screen closes.
        EventBus.getDefault().post(new PlanTypeEvent(0));
        finish();
    }

    private void checkCertification(MUserInfo mUserInfo, ConfirmDialog dialog) {
        String certificationStatus = mUserInfo.CertificationStatus;
        // Only the string "2" passes at once; any other status triggers a fresh account lookup
        // before a dialog appears.
        switch (certificationStatus) {
            case "2":
                postPlanTypeAndFinish();
                break;
            default:
                verifyRealName(mUserInfo, dialog, true);
                break;
        }
    }

    private void checkEnterpriseStatus(MUserInfo mUserInfo) {
        // Statuses 1 and 2 both pass; all other values, including 0, fetch the account again.
        switch (mUserInfo.OguApproveStatus) {
            case 1:
                postPlanTypeAndFinish();
                break;
            case 2:
                postPlanTypeAndFinish();
                break;
            default://失败和未提交都重新去请求一次后台
                // The enterprise path always hands over contactDialog, so both enterprise messages
                // in showAuthDialog end in the "contact us" request.
                verifyRealName(mUserInfo, contactDialog, false);
                break;
        }
    }


    /**
     * The query uses the MobilePhone of the field userInfo, which is set in onPlanAddClick.
     * Nothing is shown if the query fails.
     */
    private void verifyRealName(final MUserInfo mUserInfo, final ConfirmDialog dialog, final boolean person) {
        AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
        accountInfoRequest.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo loadedInfo) {
                // The refreshed account replaces both the application-wide copy and this field, so
                // goDialog's action opens authentication with current data.
                UCareApplication.getInstance().setUserInfo(loadedInfo);
                FlyPlanNaviActivity.this.userInfo = loadedInfo;
                showAuthDialog(loadedInfo, dialog, person);
            }

            @Override
            public void onError(String error) {
            }
        });
        accountInfoRequest.queryAccountInfo(userInfo.MobilePhone);
    }

    /**
     * For a personal user, status "0" (not real-name verified) and any status other than "1" show
     * the given dialog, while "1" (verification in progress) always uses contactDialog. For an
     * enterprise user, status 0 means not certified and any other value means failed. Each branch
     * calls show before setContent.
     */
    private void showAuthDialog(MUserInfo mUserInfo, ConfirmDialog dialog, boolean person) {
        if (person) {
            switch (mUserInfo.CertificationStatus) {
                case "0":
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_not_real_name));
                    break;
                case "1":
                    contactDialog.show();
                    contactDialog.setContent(getResources().getString(R.string.print_qrcode_be_in_the_real_name));
                    break;
                default:
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_real_name_authentication_failed));
                    break;
            }
        } else {
            if (mUserInfo.OguApproveStatus == 0) {
                dialog.show();
                dialog.setContent("您的企业未认证！");
            } else {
                dialog.show();
                dialog.setContent("您的企业信息认证失败，请及时联系我们");
            }
        }
    }

    /**
     * Set only by onCallClick and cleared in onAppUrlSuccess.
     */
    private String webTitle;

    /**
     * webTitle must be set before the request, because onAppUrlSuccess reads it when the URL returns.
     */
    @OnClick(R.id.iv_call_phone)
    void onCallClick(View v) {
        webTitle = "功能指引";
        requestByKey("BOOT_PAGE_ZHUHAI");
    }

    /**
     * Serves the prebuilt fragments from the list rather than creating new ones, so the fields and
     * the pages refer to the same objects.
     */
    private class NaviPagerAdapter extends FragmentPagerAdapter {

        public NaviPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            //此方法用来显示tab上的名字
            return tabTitles[position];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1503 from an activity started here makes this screen go back as well.
        if (resultCode == 1503) {
            onBackPressed();
        }
    }

}
