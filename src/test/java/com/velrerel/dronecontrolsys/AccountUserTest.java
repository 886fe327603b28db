/*
 * Exercises user-centre screens as a user would. Each test makes a server account, opens the
 * screen with open and clicks with click, then waits for the server row, the app's user,
 * preferences or the recorded result to change. Screens that load or save over the network are
 * followed with waitUntil, since replies come on other threads. Photo screens use takePicture to
 * answer the camera request with a real PNG file. Camera, storage and phone-state permissions are
 * granted before each test.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.ChangePhoneActivity;
import com.velrerel.dronecontrolsys.activity.ChsexActivity;
import com.velrerel.dronecontrolsys.activity.LoginPasswordActivity;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.ProvinceCityActivity;
import com.velrerel.dronecontrolsys.activity.SettingsActivity;
import com.velrerel.dronecontrolsys.activity.ShareActivity;
import com.velrerel.dronecontrolsys.activity.UserActivity;
import com.velrerel.dronecontrolsys.activity.UserAttentiveMeActivity;
import com.velrerel.dronecontrolsys.activity.UserChangeIdentityActivity;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.DrawerContentView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User centre, profile edits, photos, logout, settings, share, followers. */
public class AccountUserTest extends AccountTestBase {

    @Before
    public void permissions() {
        // Granted before every test, so the screens find them already held.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private static String started() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void drawerAvatarOpensTheUserCentreOnlyWhenLoggedIn() throws Exception {
        // Logged out first, so the avatar must lead to login.
        app().setUserInfo(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawerContentView drawer = new DrawerContentView(host);
        host.setContentView(drawer);
        drawer.findViewById(R.id.drawer_person_img_view).performClick();
        assertEquals(LoginPasswordActivity.class.getName(), started());

        JsonObject account = account("pw1234", true);
        // Runs what logging in queued on the main thread before the second click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drawer.findViewById(R.id.drawer_person_img_view).performClick();
        assertEquals(UserActivity.class.getName(), started());
        // The nickname is set on the server row only, so the centre shows it only after loading
        // the user from the server.
        account.addProperty("Nickname", "新昵称");
        UserActivity centre = open(UserActivity.class, null);
        waitUntil(() -> "新昵称".equals(text(centre, R.id.user_name_view)));
        // An account with no AccountType shows as a personal user.
        assertEquals("个人用户", text(centre, R.id.user_type_view));
    }

    @Test
    public void enterpriseUserSwitchesToPersonalUse() {
        JsonObject account = account("pw1234", false);
        // AccountType is set before logging in by hand, since account(…, true) would have built
        // the session and the app's user without it.
        account.addProperty("AccountType", 1);
        server.login(account);
        app().setUserInfo(com.velrerel.dronecontrolsys.util.DroneDataUtils.fromJson(
                com.velrerel.dronecontrolsys.bean.MUserInfo.class, account.toString()));
        // With type 1 the user is not on personal use before the switch.
        assertFalse(app().getUserInfo().isPersonOnUseType(app()));
        UserChangeIdentityActivity screen = open(UserChangeIdentityActivity.class, null);
        assertEquals("切换为个人身份", text(screen, R.id.identity_change_button));
        click(screen, R.id.identity_change_button);
        assertTrue(app().getUserInfo().isPersonOnUseType(app()));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        JsonObject account = account("pw1234", true);
        // Read before logout, so its server session can be checked as gone.
        String token = app().getToken();
        // A main screen is opened so the test can check that logout finishes it too.
        MainActivity map = open(MainActivity.class, null);
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.settings_logout_view);
        confirmDialog();
        waitUntil(() -> app().getUserInfo() == null);
        assertFalse(server.store.sessions.containsKey(token));
        // The saved user is removed from preferences, not only from the app's memory.
        assertNull(PrefsUtils.getString(settings, "userInfo", null));
        assertEquals(LoginPasswordActivity.class.getName(), started());
        assertTrue(map.isFinishing());
    }

    @Test
    public void settingsShareAboutAndPushSwitch() throws Exception {
        account("pw1234", true);
        // Share template and about address rows, which the settings screen reads by key.
        JsonObject template = new JsonObject();
        template.addProperty("sKey", "APP_SHARE");
        template.addProperty("sTitle", "无人机飞行服务");
        template.addProperty("sLinkurl", "http://www.service.example/app.html");
        server.store.table("shareTemplates").add(template);
        JsonObject about = new JsonObject();
        about.addProperty("urlType", "SYS_ABOUT_ZHUHAI");
        about.addProperty("url", "http://www.service.example/about.html");
        server.store.table("appUrls").add(about);
        SettingsActivity settings = open(SettingsActivity.class, null);

        click(settings, R.id.settings_msg_switch_view);
        // The push switch starts on (the default here is true), and one click turns it off.
        assertFalse(PrefsUtils.getBoolean(settings, "isJpushOn", true));

        click(settings, R.id.ll_about);
        // The about address comes from the server, so the test waits for the start to be recorded.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("http://www.service.example/about.html", nextStarted().getStringExtra("webUrl"));

        click(settings, R.id.ll_share);
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity sheet = open(ShareActivity.class, share);
        click(sheet, R.id.rl_share_wechat);
        // Sharing from that row shows a success toast and starts a chooser whose wrapped intent
        // carries the template link in its text.
        assertEquals("分享成功", toast());
        Intent chooser = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(chooser.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.service.example/app.html"));
    }

    @Test
    public void regionIsChosenFromProvinceAndCity() throws Exception {
        JsonObject account = account("pw1234", true);
        // One province and one city, linked by ProvinceId 44.
        JsonObject province = new JsonObject();
        province.addProperty("Key", "44");
        province.addProperty("Value", "广东");
        server.store.table("provinces").add(province);
        JsonObject city = new JsonObject();
        city.addProperty("Key", "4404");
        city.addProperty("Value", "珠海");
        city.addProperty("ProvinceId", "44");
        server.store.table("cities").add(city);
        ProvinceCityActivity screen = open(ProvinceCityActivity.class, new Intent().putExtra("key", "Area"));
        ListView list = screen.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() > 0 && "广东".equals(list.getItemAtPosition(0)));
        // Clicking the province replaces the list with its cities.
        shadowOf(list).performItemClick(0);
        waitUntil(() -> "珠海".equals(list.getItemAtPosition(0)));
        shadowOf(list).performItemClick(0);
        waitUntil(screen::isFinishing);
        // The picked names are saved on the server row.
        assertEquals("广东", account.get("Province").getAsString());
        assertEquals("珠海", account.get("City").getAsString());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(30024, shadow.getResultCode());
        // Result code 30024 carries province and city joined by a space.
        assertEquals("广东 珠海", shadow.getResultIntent().getStringExtra("text"));
    }

    /** Answers the camera intent GalleryFinal fired for the screen with a picture. */
    private static String takePicture(Activity screen) throws Exception {
        // Takes the next start-for-result, which must be an image capture.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 40 PNG where the intent asked for output, as a camera would.
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Delivers RESULT_OK with no data, as a camera does when given an output file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return out.getPath();
    }

    @Test
    public void avatarIsTakenWithTheCameraAndUploaded() throws Exception {
        JsonObject account = account("pw1234", true);
        ChsexActivity screen = open(ChsexActivity.class, null);
        // Committing before choosing a picture only toasts.
        click(screen, R.id.btn_commit);
        assertEquals("请选择一张图片", toast());
        click(screen, R.id.btn_takepho);
        String path = takePicture(screen);
        assertTrue(new File(path).isAbsolute());
        click(screen, R.id.btn_commit);
        // The upload shows as PhotoUrl on the server row, and the screen then finishes.
        waitUntil(() -> account.has("PhotoUrl"));
        waitUntil(screen::isFinishing);
        assertEquals(30026, shadowOf(screen).getResultCode());
        assertEquals(path, shadowOf(screen).getResultIntent().getStringExtra("photoPth"));
        // The app's user takes the same PhotoUrl.
        assertEquals(account.get("PhotoUrl").getAsString(), app().getUserInfo().PhotoUrl);
    }

    @Test
    public void avatarIsPickedFromTheAlbumAsACopiedFile() throws Exception {
        account("pw1234", true);
        ChsexActivity screen = open(ChsexActivity.class, null);
        click(screen, R.id.btn_openAl);
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // Compares only the low 16 bits of the request code, where the support library keeps the
        // caller's code when it adds bits of its own.
        assertEquals(1010, album.requestCode & 0xffff);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Three bytes are registered behind the picked content address.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        click(screen, R.id.btn_commit);
        waitUntil(screen::isFinishing);
        File copy = new File(shadowOf(screen).getResultIntent().getStringExtra("photoPth"));
        assertTrue(copy.isAbsolute());
        // The result is a file path, not the content address, and its 3 bytes show the picture was
        // copied.
        assertEquals(3, copy.length());
    }

    @Test
    public void phoneNumberChangeNeedsACodeAndIsKept() throws Exception {
        JsonObject account = account("pw1234", true);
        String newPhone = newPhone();
        ChangePhoneActivity screen = open(ChangePhoneActivity.class, null);
        click(screen, R.id.tv_change_phone);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.etPhone)).setText(newPhone);
        dialog.findViewById(R.id.tvGetCheckCode).performClick();
        ((android.widget.TextView) dialog.findViewById(R.id.etCheckCode)).setText(codeSentTo(newPhone));
        dialog.findViewById(R.id.btnPlayback).performClick();
        waitUntil(() -> newPhone.equals(account.get("MobilePhone").getAsString()));
        waitUntil(() -> newPhone.equals(app().getUserInfo().MobilePhone));
        // The saved user in preferences is Base64, and decoded it holds the new number.
        assertTrue(com.velrerel.dronecontrolsys.util.DroneDataUtils.decodeBase64(
                PrefsUtils.getString(screen, "userInfo", "")).contains(newPhone));
    }

    @Test
    public void realNameIsSubmittedWithTwoUploadedPhotos() throws Exception {
        JsonObject account = account("pw1234", true);
        MeAuthenticationActivity screen = open(MeAuthenticationActivity.class, null);
        click(screen, R.id.tvFinish);
        // Finishing with no name only toasts.
        assertEquals(screen.getString(R.string.please_input_name), toast());
        RecyclerView photos = screen.findViewById(R.id.recyclerviewphoto);
        // Two photo slots: each click opens a picker dialog, take photo starts the camera, and
        // takePicture answers it.
        for (int i = 0; i < 2; i++) {
            // Laid out again each round so the slot's holder is bound.
            photos.measure(0, 0);
            photos.layout(0, 0, 1000, 1000);
            photos.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
            takePicture(screen);
        }
        type(screen, R.id.etPersonalName, "张三");
        click(screen, R.id.tvCertificateType);
        // Confirming the picker as shown sets the type text to 身份证.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("身份证", text(screen, R.id.tvCertificateType));
        type(screen, R.id.etIdcardno, "44040219900101123X");
        // Both photos must be uploaded under this account before submitting; upload rows are
        // matched by AccountName.
        waitUntil(() -> server.store.table("uploads").stream()
                .filter(u -> account.get("AccountName").getAsString().equals(u.get("AccountName").getAsString())).count() == 2);
        // Runs what the uploads queued on the main thread before finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(screen, R.id.tvFinish);
        confirmDialog();
        // After confirming, the server row's status becomes 1 and the real name is stored; the
        // app's user then follows.
        waitUntil(() -> "1".equals(account.get("CertificationStatus").getAsString()));
        assertEquals("张三", account.get("AccountRealName").getAsString());
        waitUntil(() -> "1".equals(app().getUserInfo().CertificationStatus));
    }

    @Test
    public void followersOfMyDeviceAreListedAndRemoved() throws Exception {
        account("pw1234", true);
        // Two followers of device dev-acc, both unread and without auth.
        for (String id : new String[]{"f1", "f2"}) {
            JsonObject f = new JsonObject();
            f.addProperty("DeviceId", "dev-acc");
            f.addProperty("FollowDeviceId", id);
            f.addProperty("FollowName", "关注者" + id);
            f.addProperty("HaveAuth", false);
            server.store.table("follows").add(f);
        }
        UserAttentiveMeActivity screen = open(UserAttentiveMeActivity.class,
                new Intent().putExtra("id", "dev-acc").putExtra("nickname", "我的无人机"));
        // Opening the list marks followers read and sets RESULT_CHANGED.
        waitUntil(() -> shadowOf(screen).getResultCode() == UserAttentiveMeActivity.RESULT_CHANGED);
        assertTrue(server.store.find("follows", "FollowDeviceId", "f1").get("IsRead").getAsBoolean());
        // The pull-to-refresh view wraps the RecyclerView that holds the rows.
        RecyclerView list = ((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView)
                screen.findViewById(R.id.recyclerviewatten)).getRefreshableView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // 2000 px high so both rows get holders.
        list.layout(0, 0, 1000, 2000);
        // Deleting the first row and confirming removes f1 on the server and then from the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete).performClick();
        confirmDialog();
        waitUntil(() -> server.store.find("follows", "FollowDeviceId", "f1") == null);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }
}
