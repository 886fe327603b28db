/*
 * Robolectric tests that drive the account screens against the mock server and store that
 * AccountTestBase supplies. Each test opens an activity, types into views and clicks. Synchronous
 * checks are read at once from the toast, while server replies are awaited with waitUntil. The
 * test then checks the app's user, the stored records, or the next started intent.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.LoginCodeActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.PortraitEditAcivity;
import com.velrerel.dronecontrolsys.activity.Register1Activity;
import com.velrerel.dronecontrolsys.activity.ResetPwd1Activity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.network.AccountApi;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and code login, 401, registration with its checks, password reset, user agreement. */
public class AccountLoginTest extends AccountTestBase {

    @Before
    public void permissions() {
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Each test starts logged out. Tests that need a user create one through account.
        app().setUserInfo(null);
    }

    @Test
    public void passwordLoginChecksInputThenStoresTheUser() throws Exception {
        JsonObject account = account("secret1", false);
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        // Input checks fire in order: empty phone, then empty password. Both toasts appear at
        // once, while the wrong-password toast comes only after the server replies, hence
        // waitUntil.
        click(screen, R.id.login_send_view);
        assertEquals("手机号/用户名不能为空", toast());
        type(screen, R.id.login_phone_view, account.get("MobilePhone").getAsString());
        click(screen, R.id.login_send_view);
        assertEquals("密码不能为空", toast());
        type(screen, R.id.login_password_view, "wrong!");
        click(screen, R.id.login_send_view);
        waitUntil(() -> "用户名或密码错误".equals(toast()));

        type(screen, R.id.login_password_view, "secret1");
        click(screen, R.id.login_send_view);
        waitUntil(() -> app().isUserLogin());
        assertEquals(account.get("AccountName").getAsString(), app().getUserInfo().AccountName);
        assertEquals("secret1", app().getUserInfo().PassWord);
        // The last login request is checked because an earlier one failed. The body is cloned so
        // reading it does not use up the recorded buffer, and it must carry the push registration
        // ID as PushNO.
        java.util.List<okhttp3.mockwebserver.RecordedRequest> logins = server.requestsTo("/api/Account/Login");
        assertTrue(logins.get(logins.size() - 1).getBody().clone().readUtf8()
                .contains("PushNO=" + cn.jpush.android.api.JPushInterface.getRegistrationID(screen)));
        // The logged-in user is also saved in the preferences file under "userInfo".
        assertNotNull(PrefsUtils.getString(screen, "userInfo", null));
        // A successful login opens MainActivity and finishes the login screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codeLoginCountsDownAndSendsNewPhonesToRegistration() throws Exception {
        String phone = newPhone();
        LoginCodeActivity screen = open(LoginCodeActivity.class, null);
        // A five-digit number is rejected before any code is requested.
        type(screen, R.id.login_phone_view, "12345");
        click(screen, R.id.login_code_view);
        assertEquals("请输入有效的手机号", toast());
        type(screen, R.id.login_phone_view, phone);
        click(screen, R.id.login_code_view);
        // The countdown starts at 120 s on click. Idling the main looper for one second moves it
        // to 119, so the timer runs on that looper.
        assertEquals("重新发送(120秒)", text(screen, R.id.login_code_view));
        String code = codeSentTo(phone);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新发送(119秒)", text(screen, R.id.login_code_view));
        // A second request during the countdown is refused with a toast.
        click(screen, R.id.login_code_view);
        assertEquals("请稍后再请求验证码", toast());

        type(screen, R.id.login_confirm_view, code);
        click(screen, R.id.login_send_view);
        // A phone with no account brings up a dialog, and confirming it starts the registration
        // screen.
        confirmDialog();
        Intent register = nextStarted();
        assertEquals(Register1Activity.class.getName(), register.getComponent().getClassName());
        // the registration screen takes the phone and code over
        Register1Activity reg = open(Register1Activity.class, register);
        assertEquals(phone, text(reg, R.id.etPhone));
        assertEquals(code, text(reg, R.id.etCheckCode));
    }

    @Test
    public void codeLoginOfARegisteredPhoneLogsIn() throws Exception {
        JsonObject account = account("pw1234", false);
        String phone = account.get("MobilePhone").getAsString();
        LoginCodeActivity screen = open(LoginCodeActivity.class, null);
        type(screen, R.id.login_phone_view, phone);
        click(screen, R.id.login_code_view);
        type(screen, R.id.login_confirm_view, codeSentTo(phone));
        click(screen, R.id.login_send_view);
        waitUntil(() -> app().isUserLogin());
        assertEquals(account.get("AccountName").getAsString(), app().getUserInfo().AccountName);
    }

    @Test
    public void unauthorizedReplyOpensThePasswordLogin() throws Exception {
        account("pw1234", true);
        app().getUserInfo().Token = "expired";
        // Any request through the client with a bad token must open the password login and clear
        // the token. Empty handlers are enough just to fire the request.
        AccountApi.getClient().subscribe(m -> { }, t -> { });
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil(() -> app().getToken() == null);
    }

    @Test
    public void registrationChecksInputThenCreatesTheAccount() throws Exception {
        String phone = newPhone();
        // The GPS last-known location is what registration sends, and its longitude is checked in
        // the stored record below.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.27);
        here.setLongitude(113.57);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Register1Activity screen = open(Register1Activity.class, null);
        type(screen, R.id.etPhone, phone);
        click(screen, R.id.tvGetCheckCode);
        String code = codeSentTo(phone);
        waitUntil(() -> text(screen, R.id.tvGetCheckCode).startsWith("重新发送("));

        // A name like "9pilot" is rejected, while "pilot" plus the phone's digits from index 5 on
        // passes and stays unique per phone.
        type(screen, R.id.register_name_view, "9pilot");
        click(screen, R.id.btnReg);
        assertEquals(screen.getString(R.string.please_input_username), toast());
        type(screen, R.id.register_name_view, "pilot" + phone.substring(5));
        // Five characters fail the length check, while six pass. A mismatched repeat is caught
        // next, and the code is filled in last.
        type(screen, R.id.register_password_view, "12345");
        click(screen, R.id.btnReg);
        assertEquals(screen.getString(R.string.input_password_length), toast());
        type(screen, R.id.register_password_view, "123456");
        type(screen, R.id.register_again_view, "123457");
        click(screen, R.id.btnReg);
        assertEquals(screen.getString(R.string.different_two_password), toast());
        type(screen, R.id.register_again_view, "123456");
        type(screen, R.id.etCheckCode, code);
        click(screen, R.id.btnReg);

        waitUntil(() -> app().isUserLogin());
        // The server record must hold the typed name and password and the device longitude, as
        // text.
        JsonObject stored = server.store.find("accounts", "MobilePhone", phone);
        assertEquals("pilot" + phone.substring(5), stored.get("AccountName").getAsString());
        assertEquals("123456", stored.get("PassWord").getAsString());
        assertEquals("113.57", stored.get("Longitude").getAsString());
        // after registration the user sets a nickname and picture
        assertEquals(PortraitEditAcivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void portraitEditSavesTheNickname() throws Exception {
        JsonObject account = account("pw1234", true);
        PortraitEditAcivity screen = open(PortraitEditAcivity.class, null);
        // Sixteen characters are rejected as too long, while two are accepted.
        type(screen, R.id.et_first_nick, "一二三四五六七八九十一二三四五六");
        click(screen, R.id.btn_portrait_commit);
        assertEquals(screen.getString(R.string.Nickname_not_be_too_long), toast());
        type(screen, R.id.et_first_nick, "小飞");
        click(screen, R.id.btn_portrait_commit);
        // The test waits on the same account object it got back, so the mock server must update
        // that object for the wait to end.
        waitUntil(() -> account.has("Nickname"));
        assertEquals("小飞", account.get("Nickname").getAsString());
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        JsonObject account = account("oldpw1", false);
        String phone = account.get("MobilePhone").getAsString();
        // The reset screen opens with isShowPhone false, and the phone is typed into
        // reset_phone_view.
        ResetPwd1Activity screen = open(ResetPwd1Activity.class,
                new Intent().putExtra("isShowPhone", false));
        type(screen, R.id.reset_phone_view, phone);
        click(screen, R.id.reset_code_view);
        type(screen, R.id.reset_confirm_view, codeSentTo(phone));
        type(screen, R.id.reset_password_view, "newpw1");
        type(screen, R.id.reset_again_view, "newpw2");
        click(screen, R.id.reset_next_view);
        // The mismatch toast is read at once, with no server wait.
        assertEquals(screen.getString(R.string.different_two_password), toast());
        type(screen, R.id.reset_again_view, "newpw1");
        click(screen, R.id.reset_next_view);
        // The server must hold the new password, the screen must finish, and no user may remain
        // logged in.
        waitUntil(() -> "newpw1".equals(account.get("PassWord").getAsString()));
        waitUntil(screen::isFinishing);
        assertNull(app().getUserInfo());
    }

    @Test
    public void agreementOpensTheServerPage() throws Exception {
        JsonObject url = new JsonObject();
        // A USER_PACT entry in the appUrls table supplies the address. Clicking the agreement must
        // open WebShowActivity with that address as webUrl and the agreement title.
        url.addProperty("urlType", "USER_PACT");
        url.addProperty("url", "http://www.service.example/pact.html");
        server.store.table("appUrls").add(url);
        LoginPasswordActivity screen = open(LoginPasswordActivity.class, null);
        click(screen, R.id.login_agreement_view);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.service.example/pact.html", web.getStringExtra("webUrl"));
        assertEquals("用户协议", web.getStringExtra("title"));
    }
}
