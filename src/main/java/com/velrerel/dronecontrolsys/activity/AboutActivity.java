/*
 * Shows the installed version and flags a newer one using the version model cached in the
 * application object. The menu rows ask the server for a page URL and open it in WebShowActivity,
 * titled by whichever row was tapped last. The upgrade row shows a loading dialog and requests the
 * latest version. Both version callbacks go through handleVersionResult, which waits 300 ms on the
 * main-thread handler before it dismisses the dialog and shows the upgrade dialog or a toast.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.AppVersionRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAppVersionModel;
import com.velrerel.dronecontrolsys.util.AppUpgradeHelper;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.NetUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends BaseFragmentActivity implements AppUrlRequest.AppUrlCallback, AppVersionRequest.AppVersionCallback {

    /**
     * Log tag for the version-check callbacks.
     */
    private static final String TAG2 = "AboutActivity";

    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvMeAlert)
    private TextView meAlertView;
    @ViewInject(R.id.tv_version)
    private TextView versionView;
    @ViewInject(R.id.tv_latest_version_code)
    private TextView latestVersionView;

    /**
     * Each menu click sets this, and onAppUrlSuccess uses it as the title of the web page it
     * opens.
     */
    private String currentTitle = "SkyPilot";

    /**
     * Set to this in onCreate and used as the Context inside callbacks and the delayed Runnable.
     */
    private AboutActivity activity;
    /**
     * Created while the activity is constructed, so the Runnables posted by handleVersionResult
     * run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Created on the first upgrade check and reused by later checks.
     */
    private SpotsDialog loadingDialog;

    /**
     * Fetches a page URL for a type key; results come back through onAppUrlSuccess and
     * onAppUrlFailure.
     */
    private AppUrlRequest versionPresenter;
    /**
     * Fetches the latest published version; results come back through onSuccess and
     * onAppVersionError.
     */
    private AppVersionRequest updatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must be set before initData, which passes it to NetUtils.getVersionCode.
        activity = this;
        // Injection must run before initData, because initData writes to the injected views.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        titleView.setText("关于SkyPilot");
        MAppVersionModel model = UCareApplication.getInstance().getAppVersion();
        int currentCode = NetUtils.getVersionCode(activity);
        // A missing cached model counts as version 0. For example, a cached VersionCode of 12
        // against an installed code of 10 shows the alert and a label such as "v" plus the cached
        // VersionName; a cached 10 against 10 shows neither.
        if ((model != null? model.VersionCode : 0) > currentCode) {
            meAlertView.setVisibility(View.VISIBLE);
            if (model != null) {
                latestVersionView.setVisibility(View.VISIBLE);
                latestVersionView.setText("v" + model.VersionName);
            }
        }
        // If the package lookup fails, the version label is set to this empty string.
        String version = "";
        try {
            version = "V " + SystemUtils.getVersionName(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(version);

        // Both requests are wired to this activity before any click can fire them.
        versionPresenter = new AppUrlRequest();
        versionPresenter.setCallback(this);
        updatePresenter = new AppVersionRequest();
        updatePresenter.setListener(this);
    }

    /**
     * xUtils binds clicks on these ids to this method.
     */
    @Event({R.id.iv_back, R.id.ll_introduce, R.id.ll_about, R.id.ll_question, R.id.ll_app_upgrade})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_about:
                // Each info row sends its own type key and stores the title that onAppUrlSuccess
                // will give the page.
                reportEvent("SYS_ABOUT_ZHUHAI");
                currentTitle = getString(R.string.about_us);
                break;
            case R.id.ll_introduce:
                reportEvent("NEW_FUNCTION");
                currentTitle = getString(R.string.function_introduction);
                break;
            case R.id.ll_question:
                reportEvent("SYS_QA");
                currentTitle = getString(R.string.common_problem);
                break;
            // Unlike the other rows, this one does not change currentTitle.
            case R.id.ll_app_upgrade:
                checkAppUpgrade();
                break;
        }
    }

    private void checkAppUpgrade() {
        showLoading();
        updatePresenter.requestLatestVersion();
    }

    private void reportEvent(String type) {
        versionPresenter.requestAppUrl(type);
    }

    /**
     * A failed URL request shows nothing to the user.
     */
    @Override
    public void onAppUrlFailure(String error) {
    }

    @Override
    public void onAppUrlSuccess(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        bundle.putString("title", currentTitle);

        // WebShowActivity receives the URL under "webUrl" and the page title under "title".
        startActivityWithAnim(this, WebShowActivity.class, bundle);
    }

    @Override
    public void onSuccess(MAppVersionModel mAppVersionModel) {
        // An empty message means handleVersionResult shows no toast, only the upgrade outcome.
        handleVersionResult(mAppVersionModel, "");
        LogUtil.logInfo(TAG2, "onGetLatestVersionSuccess mAppVersionModel: " + mAppVersionModel.toString());
    }

    private void upgradeApp(MAppVersionModel mAppVersionModel) {
        // When the helper accepts the model, the upgrade dialog is shown; otherwise a toast says
        // the app is already the latest version.
        if (AppUpgradeHelper.checkAndShowUpgrade(activity, mAppVersionModel)) {
            AppUpgradeHelper.showUpgradeDialog(activity, mAppVersionModel);
        } else {
            SystemUtils.showToast(activity, "已是最新版本！");
        }
    }

    @Override
    public void onAppVersionError(String error) {
        // A null model skips the upgrade flow, so the user sees only the error text as a toast.
        handleVersionResult(null, error);
        LogUtil.logInfo(TAG2, "onGetLatestVersionFailure msg: " + error);
    }

    /**
     * The first call gets its dialog from SystemUtils.showSpotsDialog; later calls show that same
     * instance again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
            loadingDialog.setMessage(getString(R.string.app_upgrade_check_loading_message));
        } else {
            loadingDialog.show();
        }
    }

    /**
     * Posts the outcome 300 ms later on the main-thread handler. The Runnable dismisses the
     * loading dialog, runs the upgrade flow when a model is present, and toasts msg when it is
     * non-empty.
     */
    private void handleVersionResult(final MAppVersionModel mAppVersionModel, final String msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (mAppVersionModel != null) {
                    upgradeApp(mAppVersionModel);
                }

                if (!TextUtils.isEmpty(msg)) {
                    SystemUtils.showToast(activity, msg);
                }
            }
        }, 300);
    }
}
