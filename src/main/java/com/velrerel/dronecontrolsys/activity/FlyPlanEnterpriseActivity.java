/*
 * Shows flight plans in three tabs (tomorrow, today and all), each backed by a
 * FlyPlanEnterpriseFragment, and checks the user's verification before allowing a new plan.
 * onCreate builds the dated fragments, the two confirmation dialogs and the URL presenter in that
 * order, and all of these must exist before any click handler runs. Tapping add-plan either
 * finishes with a PlanTypeEvent when the account is already approved, or re-queries the account
 * and shows a dialog whose action opens authentication or a help page. Help pages are fetched by
 * key through AppUrlRequest and opened in WebShowActivity with the title held in webTitle. As a
 * LifecycleListener, it also opens plan details, finishes, or refreshes all three tabs when asked.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.app.hubert.guide.model.RelativeGuide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AccountInfoRequest;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.PlanTypeEvent;
import com.velrerel.dronecontrolsys.fragment.FlyPlanEnterpriseFragment;
import com.velrerel.dronecontrolsys.map.LifecycleListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FlyPlanEnterpriseActivity extends BaseActivity implements LifecycleListener, AppUrlRequest.AppUrlCallback{


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivExtAction)
    ImageView pageShow;
    @BindView(R.id.iv_call_phone)
    ImageView ivCall;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager_view)
    ViewPager pagerView;

    /**
     * Both date strings use the yyyy-MM-dd format. onActivitySave reuses them, so a refresh
     * queries the same day the tab was built with, even after midnight.
     */
    private String tomorrowDate;
    /**
     * Despite its name, this holds today's date, because initViews moves the calendar forward one
     * day and then back one.
     */
    private String yesterdayDate;
    private FlyPlanEnterpriseFragment tomorrowFragment;
    private FlyPlanEnterpriseFragment yesterdayFragment;
    private FlyPlanEnterpriseFragment allFragment;

    /**
     * The order is tomorrow, today, all. TabPagerAdapter indexes both this list and tabTitles by
     * the same position, so the two must keep the same length and order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private static final String[] tabTitles = {"明日计划", "今日计划", "全部计划"};

    /**
     * callDialog is shared. Besides the enterprise checks, showAuthDialog also uses it for the
     * in-progress real-name state.
     */
    private ConfirmDialog callDialog, goDialog;
    private String webTitle;
    private AppUrlRequest presenter;
    /**
     * onPlanAddClick sets this field and verifyUser replaces it. The goDialog action reads it at
     * the moment of the tap.
     */
    private MUserInfo userInfo;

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
        initViews();
        initCallDialog();
        initGoDialog();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new AppUrlRequest();
        presenter.setCallback(this);
    }

    private void initViews() {
        // Example: built on day D, the calendar moves to D+1 for the first tab, then subtracting
        // one day brings it back to D for the second tab.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        tomorrowDate = sdf.format(calendar.getTime());
        tomorrowFragment = findOrCreateFragment(0);
        // Giving the same start and end limits the tab to a single day. The all-plans tab gets no
        // range.
        tomorrowFragment.setDateRange(tomorrowDate, tomorrowDate);
        fragments.add(tomorrowFragment);

        calendar.add(Calendar.DAY_OF_YEAR, -1);
        yesterdayDate = sdf.format(calendar.getTime());
        yesterdayFragment = findOrCreateFragment(1);
        yesterdayFragment.setDateRange(yesterdayDate, yesterdayDate);
        fragments.add(yesterdayFragment);

        allFragment = findOrCreateFragment(2);
        fragments.add(allFragment);

        // With three fragments the limit is 2, so every tab stays attached and none is rebuilt
        // when the user swipes.
        pagerView.setOffscreenPageLimit(fragments.size() - 1);
        // The adapter reads the fragments list, so the list must be filled before setAdapter is
        // called.
        pagerView.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pagerView);

        // first-use guide highlighting the add-plan button
        NewbieGuide.with(this).setLabel("guide4")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight((View) pageShow, HighLight.Shape.ROUND_RECTANGLE, 100, 10, (RelativeGuide) null)
                        .setLayoutRes(R.layout.page_plan_guide, new int[0])).show();
    }

    private FlyPlanEnterpriseFragment findOrCreateFragment(int position) {
        // Reuses the fragment that FragmentPagerAdapter restored for this position, if any.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_view + ":" + position);
        // The tag matches the name FragmentPagerAdapter gives the fragment at this position.
        // Returning the restored instance keeps the fields and the setDateRange calls pointing at
        // the fragment actually on screen. When nothing is found, as on first launch, a new
        // fragment is created.
        if (fragment instanceof FlyPlanEnterpriseFragment) {
            return (FlyPlanEnterpriseFragment) fragment;
        }
        return new FlyPlanEnterpriseFragment();
    }

    private void initCallDialog() {
        // The cancel button carries the contact label and the confirm button carries the dismiss
        // label, so the action lives in onCancel and onConfirm does nothing.
        callDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // No webTitle is set here, so onAppUrlSuccess falls back to its default title for
                // this page.
                requestPage("SYS_ABOUT_ZHUHAI");
            }
        });
        callDialog.setTitle("提示");
        callDialog.setCancelText("联系我们");
        callDialog.setConfirmText("取消");
    }

    private void initGoDialog() {
        goDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // Reads the userInfo field at the moment of the tap; by then verifyUser has
                // replaced it with the freshly loaded account.
                openAuthentication(userInfo);
            }
        });
        goDialog.setTitle("提示");
        goDialog.setCancelText("前往");
        goDialog.setConfirmText("取消");
    }

    public void openAuthentication(MUserInfo userInfo){
        // Without an account there is nothing to pass, so no screen opens.
        if(userInfo == null){
            return;
        }
        // The account is passed as a JSON string under the key userInfo, and the receiving
        // activity must parse it back.
        String s = DroneDataUtils.toJson(userInfo);

        Intent intent = new Intent(this, MeAuthenticationActivity.class);
        intent.putExtra("userInfo",s);
        startActivity(intent);
    }



    /**
     * The result arrives in onAppUrlSuccess; onAppUrlFailure ignores errors.
     */
    private void requestPage(String page) {
        presenter.requestAppUrl(page);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // The bundle must carry the plan as JSON under the key info. A non-empty PlanId together
        // with PlanStatus 6 adds a playback entry before the same bundle is forwarded.
        MFlyPlanInfo planInfo = DroneDataUtils.fromJson(MFlyPlanInfo.class, savedInstanceState.getString("info"));
        if (!TextUtils.isEmpty(planInfo.PlanId) && planInfo.PlanStatus == 6) {
            savedInstanceState.putString("playback", "playback1");
        }
        // Starts the details screen for a result with request code 40119.
        startActivityForResultWithAnim(this, FlyPlanDetailsActivity.class, 40119, savedInstanceState);
    }

    @Override
    public void onActivityRestore(Bundle savedInstanceState) {
        finish();
    }

    @Override
    public void onActivitySave(Bundle savedInstanceState) {
        // Reloads every tab with the same day it was built with. The all-plans tab passes empty
        // strings where the dated tabs pass their day.
        tomorrowFragment.refreshPlans(tomorrowDate, tomorrowDate, "", "");
        yesterdayFragment.refreshPlans(yesterdayDate, yesterdayDate, "", "");
        allFragment.refreshPlans("", "", "", "");
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating one, so the
            // adapter only ever shows fragments that initViews configured.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0, 1 and 2 map to the tomorrow, today and all labels, in the same order
            // the fragments were added.
            return tabTitles[position];
        }
    }

    @OnClick(R.id.ivExtAction)
    void onPlanAddClick(View view) {
        // The account is read from the application on each tap, because verifyUser may have
        // replaced it.
        userInfo = UCareApplication.getInstance().getUserInfo();
        // Personal users are checked on real-name status using goDialog; all other users are
        // checked on enterprise approval using callDialog.
        if (userInfo.isPersonOnUseType(this)) {
            checkCertification(userInfo, goDialog);
        } else {
            checkEnterprise(userInfo);
        }
    }

    /**
     * 验证可使用用户的实名情况
     */
    private void checkCertification(MUserInfo userInfo, ConfirmDialog dialog) {
        // Only status "2" lets the user proceed directly. Every other value triggers a fresh
        // account query before any dialog is shown.
        switch (userInfo.CertificationStatus) {
            case "2":
                finishWithPlanType();
                break;
            default:
                verifyUser(userInfo, dialog, true);
                break;
        }

    }

    /**
     * 验证企业使用用户的认证情况
     */
    private void checkEnterprise(MUserInfo userInfo) {
        // Approval statuses 1 and 2 both let the user proceed. Every other value goes through
        // verifyUser with the contact dialog.
        switch (userInfo.OguApproveStatus) {
            case 1:
                finishWithPlanType();
                break;
            case 2:
                finishWithPlanType();
                break;
            default:
                verifyUser(userInfo,callDialog,false);
                break;
        }
    }

    /**
     * The fresh account is stored in the application and in userInfo, and showAuthDialog decides
     * from it. If the query fails, no dialog appears.
     */
    private void verifyUser (final MUserInfo user,final ConfirmDialog dialog,final boolean isOff){
        AccountInfoRequest infoRequest = new AccountInfoRequest();
        infoRequest.setListener(new AccountInfoRequest.AccountInfoListener() {
            @Override
            public void onLoaded(MUserInfo info) {
                UCareApplication.getInstance().setUserInfo(info);
                userInfo = info;
                showAuthDialog(info,dialog,isOff);

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
        // The query uses the phone number from the userInfo field that onPlanAddClick has just
        // set.
        infoRequest.queryAccountInfo(userInfo.MobilePhone);
    }

    private void showAuthDialog(final MUserInfo userInfo,final ConfirmDialog dialog,final boolean isOff){
        // isOff selects the real-name messages; false selects the enterprise messages.
        if(isOff){
            switch (userInfo.CertificationStatus){
                case "0":
                    dialog.show();
                    // Status "0" uses the dialog that was passed in. From checkCertification that
                    // is goDialog, whose action leads to authentication.
                    dialog.setContent(getResources().getString(R.string.print_qrcode_not_real_name));
                    break;
                case "1":
                    // Status "1" always uses callDialog, whatever dialog was passed, so its action
                    // offers the contact page rather than authentication.
                    callDialog.show();
                    callDialog.setContent(getResources().getString(R.string.print_qrcode_be_in_the_real_name));
                    break;
                default:
                    dialog.show();
                    dialog.setContent(getResources().getString(R.string.print_qrcode_real_name_authentication_failed));
                    break;
            }
        }else{
            // Any nonzero approval status that reaches this point shows the failure text, and zero
            // shows the not-certified text. Both use the passed dialog.
            if (userInfo.OguApproveStatus != 0) {
                dialog.show();
                dialog.setContent("您的企业信息认证失败，请及时联系我们");
            } else {
                dialog.show();
                dialog.setContent("您的企业未认证！");
            }
        }
    }

    private void finishWithPlanType() {
        // Posts PlanTypeEvent(1) before finishing, so subscribers registered elsewhere receive it
        // while this screen closes.
        EventBus.getDefault().post(new PlanTypeEvent(1));
        finish();
    }

    @OnClick(R.id.iv_call_phone)
    void onCallClick(View view) {
        // Consumed and reset by onAppUrlSuccess. A later request made without a title, such as the
        // about page, falls back to 关于我们.
        webTitle = "功能指引";
        requestPage("BOOT_PAGE_ZHUHAI");
    }

    @Override
    public void onAppUrlSuccess(String url) {
        Intent intent = new Intent(this, WebShowActivity.class);
        intent.putExtra("webUrl", url);
        if (TextUtils.isEmpty(webTitle)) {
            intent.putExtra("title", "关于我们");
        } else {
            intent.putExtra("title", webTitle);
        }
        startActivity(intent);
        // Clearing the title after each use keeps it from being applied to the next page that
        // loads successfully.
        webTitle = null;
    }

    /**
     * Leaves webTitle as it was, so a title set before a failed request is used for the next page
     * that does load.
     */
    @Override
    public void onAppUrlFailure(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity this screen started that returns result code 1503 closes this screen
        // through onBackPressed. The request code is not checked, and all other result codes are
        // ignored.
        if (resultCode == 1503) {
            onBackPressed();
        }
    }
}
