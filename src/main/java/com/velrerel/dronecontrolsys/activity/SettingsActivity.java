/*
 * Settings screen: a push-notification switch, navigation rows, sharing, an "about" page and
 * logout. Views are injected and clicks are dispatched by xUtils in onViewClick. Sharing asks
 * AccountApi for a template and forwards it to ShareActivity. "About" goes through an
 * AppUrlRequest presenter, which calls back onAppUrlSuccess with the URL to show. Logout is
 * confirmed in a dialog before the server call, then bus events close the session and the app
 * returns to the login screen.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MShareTemplate;
import com.velrerel.dronecontrolsys.event.AccontLoginEvent;
import com.velrerel.dronecontrolsys.event.ExitEvent;
import com.velrerel.dronecontrolsys.event.LogoutToCloseMainPageEvent;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;

import rx.functions.Action1;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingsActivity extends BaseActivity implements AppUrlRequest.AppUrlCallback {
  /**
   * Created in initPresenter at the end of onCreate; requestAppUrl checks for null in case a click
   * arrives before then.
   */
  private AppUrlRequest presenter;
  @ViewInject(R.id.settings_msg_switch_view)
  private Switch msgSwitch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_settings);
    x.view().inject(this);
    setTitleText("设置");
    // The saved state is applied before the listener is attached, so restoring it does not start
    // or stop push. Without a saved value the switch is on.
    msgSwitch.setChecked(PrefsUtils.getBoolean(this, "isJpushOn", true));
    msgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning push back on first clears pending notifications, then resumes push. Either way
        // the new state is saved under "isJpushOn" for the next launch.
        if (isChecked) {
          JPushInterface.clearAllNotifications(getApplicationContext());
          JPushInterface.resumePush(getApplicationContext());
        } else {
          //设置不接收推送
          JPushInterface.stopPush(getApplicationContext());
        }
        PrefsUtils.putBoolean(SettingsActivity.this, "isJpushOn", isChecked);
      }
    });
    initPresenter();
  }

  void initPresenter() {
    presenter = new AppUrlRequest();
    presenter.setCallback(this);
  }

  // Logout clicks are handled in onViewClick.
  @OnClick(R.id.settings_logout_view)
  public void onLogoutClicked() {
  }

  /**
   * xUtils dispatches clicks on these ids here. The logout id is also handled, which is how logout
   * reaches showLogoutConfirm.
   */
  @Event(value = {R.id.iv_back, R.id.ll_feedback, R.id.ll_share, R.id.ll_service_center, R.id.ll_about,
      R.id.settings_logout_view})
  private void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        onBackPressed();
        break;
      case R.id.ll_feedback:
        startActivityWithAnim(this, FeedBackListActivity.class, null);
        break;
      case R.id.ll_share:
        fetchShareTemplate("APP_SHARE");
        break;
      case R.id.ll_service_center:
        startActivityWithAnim(this, FlyServiceActivity.class, null);
        break;
      case R.id.ll_about:
          // The page URL arrives asynchronously in onAppUrlSuccess; onAppUrlFailure ignores
          // failures, so nothing visible happens then.
          requestAppUrl("SYS_ABOUT_ZHUHAI");
          break;
      case R.id.settings_logout_view:
          showLogoutConfirm();
          break;
      default:
        break;
    }
  }

  private void requestAppUrl(String code) {
      if (presenter == null) {
          return;
      }
      presenter.requestAppUrl(code);
  }

  private void showLogoutConfirm() {
    ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        // The server logout runs only after the user confirms; onCancel does nothing.
        AccountApi.logOut().subscribe(new Action1() {
                    @Override
                    public void call(Object model) {
                        onLogoutSuccess((BaseModel) model);
                    }

                    public void onLogoutSuccess(BaseModel result) {
                        // The events are posted before the user info is cleared because
                        // AccontLoginEvent reads the current Token; reversing the order would read
                        // cleared data.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ExitEvent());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutToCloseMainPageEvent());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AccontLoginEvent(UCareApplication.getInstance().getUserInfo().Token, true));
                        UCareApplication.getInstance().setUserInfo(null);
                        // The saved "userInfo" preference is cleared as well as the in-memory
                        // user.
                        PrefsUtils.putString(SettingsActivity.this, "userInfo", null);
                        startActivityWithAnim(SettingsActivity.this, LoginPasswordActivity.class, null);
                        finish();
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object error) {
                        onLogoutError((Throwable) error);
                    }

                    public void onLogoutError(Throwable error) {
                        showToast(error.getMessage());
                    }
                });
      }

      @Override
      public void onCancel() {

      }
    });
    confirmDialog.setContent(getString(R.string.confirm_exit_user));
    confirmDialog.show();
  }

  /**
   * The two subscriber callbacks only cast and forward: success goes to the activity's
   * handleShareResult, and errors become a toast.
   */
  private void fetchShareTemplate(String name) {
        AccountApi.getShareTemplate(name).subscribe(new Action1() {
            @Override
            public void call(Object result) {
                handleShareResult((BaseModel) result);
            }

            public void handleShareResult(BaseModel result) {
                SettingsActivity.this.handleShareResult(result);
            }
        }, new Action1() {
            @Override
            public void call(Object error) {
                handleShareError((Throwable) error);
            }

            public void handleShareError(Throwable error) {
                showToast(error.getMessage());
            }
        });
    }
    private void handleShareResult(BaseModel result) {
        if (result.isSuccess()) {
            // ResultExt is parsed into an MShareTemplate. A failed result shows the server message
            // and opens nothing.
            openShare(DroneDataUtils.fromJson(MShareTemplate.class, result.ResultExt));
        } else {
            SystemUtils.showToast(this, result.getMsg());
        }
    }

    /**
     * The bundle keys written here are the ones ShareActivity.buildShareContent reads. The fade
     * animations match those ShareActivity uses when it closes.
     */
    private void openShare(MShareTemplate template) {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", template.sLinkurl);
        bundle.putString("share_title", template.sTitle);
        bundle.putString("share_image_path", template.ShareIcon);
        bundle.putString("share_describe", template.sSubtitle);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

    @Override
    public void onAppUrlFailure(String msg) {

    }

    @Override
    public void onAppUrlSuccess(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl",msg);
        bundle.putString("title","关于");
        startActivityWithAnim(this, WebShowActivity.class, bundle);
    }
}
