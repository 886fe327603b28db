/*
 * Walks the device list screens and their side paths against the test server. These cover details
 * and renaming, firmware download for an Agent, the analytics log entry on add, following and
 * unfollowing other users' devices, the Agent shop link and the choice of fly-service centre.
 * list() and openDetails() wait for the pull-to-refresh list to lay out its first row before
 * tapping it, and next() builds whichever screen was started. Screens that return data, such as
 * the text input, are run by hand and their result is handed back with receiveResult.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.activity.AgentBuyActivity;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.FlyServiceActivity;
import com.velrerel.dronecontrolsys.activity.InputTextActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceConcernedActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceDetailsActivity;
import com.velrerel.dronecontrolsys.activity.MeFollowUavInfoActivity;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My devices and their details, following devices, buying an Agent, the fly-service centre. */
public class DeviceListTest extends DeviceTestBase {

    static RecyclerView list(android.app.Activity a, int id) throws Exception {
        // The rows are held by the refreshable RecyclerView inside the pull-to-refresh wrapper.
        RecyclerView list = ((PullToRefreshRecyclerView) a.findViewById(id)).getRefreshableView();
        // Once row 0 has a view holder, the list has loaded data and been laid out, so callers can
        // tap it straight away.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private MeDeviceDetailsActivity openDetails(MeDeviceActivity mine) throws Exception {
        // Write-storage permission is granted before the details screen opens; the firmware test
        // saves a file from that screen.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The click goes to the rl_Dev part of the first row, not to the row itself.
        list(mine, R.id.recyclerviewmedevice).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_Dev).performClick();
        // Starting the screen is asynchronous, so the test waits until an activity has been
        // started before building it.
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        return next(mine, MeDeviceDetailsActivity.class);
    }

    @Test
    public void myDeviceDetailsRenameThroughTheInputScreen() throws Exception {
        login();
        JsonObject drone = device("D500", "0", "航拍机", "1", "");
        MeDeviceActivity mine = Robolectric.buildActivity(MeDeviceActivity.class).setup().get();
        MeDeviceDetailsActivity details = openDetails(mine);
        assertEquals("航拍机", ((TextView) details.findViewById(R.id.tvShowNickName)).getText().toString());

        // Renaming goes through InputTextActivity, which ends with result code 30029.
        click(details, R.id.rl_nick_name);
        Intent started = shadowOf(details).getNextStartedActivity();
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, started).setup().get();
        ((EditText) input.findViewById(R.id.editContent)).setText("航拍机二号");
        click(input, R.id.tvAction);
        // Both the stored DeviceName and the result code are awaited, since the input screen
        // finishes only after the server call.
        waitUntil(() -> "航拍机二号".equals(str(drone, "DeviceName")) && shadowOf(input).getResultCode() == 30029);
        shadowOf(details).receiveResult(started, 30029, shadowOf(input).getResultIntent());
        // Handing the result back updates the label on the details screen.
        assertEquals("航拍机二号", ((TextView) details.findViewById(R.id.tvShowNickName)).getText().toString());
    }

    @Test
    public void agentFirmwareDownloadClosesTheLoadingDialog() throws Exception {
        login();
        JsonObject agent = device("A600", "2", "机载盒子", "1", "AG-600");
        // The agent is given an IMEI, IsUpdate true and a version list naming V2.
        agent.addProperty("IMEI", "860000000123");
        agent.addProperty("IsUpdate", true);
        agent.add("AgentsVersionInfo", JsonParser.parseString(
                "[{\"No\":\"V2\",\"Addr\":\"http://files.example/files/firmware?no=V2\"}]"));
        // This is the firmware content the server holds for version V2.
        row("firmwareFiles", "No", "V2", "Content", ":100000000C9434000C944F000C944F000C944F00A4");
        MeDeviceActivity mine = Robolectric.buildActivity(MeDeviceActivity.class).setup().get();
        MeDeviceDetailsActivity details = openDetails(mine);
        // The latest dialog right after opening is the loading dialog shown during the download.
        Dialog loading = ShadowDialog.getLatestDialog();
        File hex = new File(FileUtils.ensureTempDir() + "/V2.hex");
        // Passes once V2.hex exists in the temp dir and the dialog has closed.
        waitUntil(() -> hex.exists() && !loading.isShowing());
    }

    /** Tapping "add" on my devices is reported to the analytics agent before the choice shows. */
    @Test
    public void addingADeviceIsReportedToAnalytics() throws Exception {
        login();
        MeDeviceActivity mine = Robolectric.buildActivity(MeDeviceActivity.class).setup().get();
        click(mine, R.id.iv_add);
        // Log entries are combined with |=, so one matching message under the tag is enough,
        // whatever else is logged there.
        boolean reported = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("AnalyticsAgent")) {
            reported |= item.msg.equals("MyDevice_Add_Clicked");
        }
        assertTrue(reported);
        // The add-choice dialog still shows after the analytics report.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void followAnotherUsersDeviceAndUnfollowIt() throws Exception {
        login();
        // D900 is a drone and A901 an Agent, both owned by another user.
        row("devices", "DeviceId", "D900", "DeviceType", "0", "DeviceName", "邻居的飞机", "OwnerName", "someone", "DeviceStatus", "1");
        row("devices", "DeviceId", "A901", "DeviceType", "2", "DeviceName", "邻居的盒子", "OwnerName", "someone", "DeviceStatus", "1");
        MeDeviceActivity mine = Robolectric.buildActivity(MeDeviceActivity.class).setup().get();
        click(mine, R.id.tv_concerned_device);
        MeDeviceConcernedActivity follows = next(mine, MeDeviceConcernedActivity.class);

        // X900 matches no device, D900 is a drone and A901 an Agent. Codes starting with A take
        // the second option in the add dialog, and the rest take the first.
        for (String code : new String[]{"X900", "D900", "A901"}) {
            click(follows, R.id.iv_add);
            ShadowDialog.getLatestDialog().findViewById(code.startsWith("A") ? R.id.tvOpt2 : R.id.tvOpt1).performClick();
            Intent started = shadowOf(follows).getNextStartedActivity();
            InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, started).setup().get();
            ((EditText) input.findViewById(R.id.editContent)).setText(code);
            ((EditText) input.findViewById(R.id.editRemarkname)).setText("楼下那架");
            click(input, R.id.tvFinish);
            // The input screen's result, carrying what was typed, is handed back to the follow
            // screen.
            shadowOf(follows).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            // An unknown code is refused with the "关注的设备不存在" (device does not exist) toast.
            if (code.startsWith("X")) waitForToast("关注的设备不存在");
            // Each round waits for the latest dialog to close before the next add.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Only the two real devices end up followed.
        waitUntil(() -> server.store.find("follows", "DeviceId", "D900") != null && server.store.find("follows", "DeviceId", "A901") != null);
        JsonObject follow = server.store.find("follows", "DeviceId", "D900");
        assertEquals("楼下那架", str(follow, "DeviceRemark"));
        assertEquals(me, str(follow, "FollowName"));
        RecyclerView rows = list(follows, R.id.recyclerviewmedevice);
        // Waits until row 0 has its delete icon; row 0 is taken to be the D900 follow.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itvDelete) != null);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the row itself opens the follow info screen, where the remark can be changed.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MeFollowUavInfoActivity info = next(follows, MeFollowUavInfoActivity.class);
        ((EditText) info.findViewById(R.id.tvRemark)).setText("隔壁的测绘机");
        click(info, R.id.tvAction);
        // The remark edit is seen on the follow object found earlier.
        waitUntil(() -> "隔壁的测绘机".equals(str(follow, "DeviceRemark")));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Deleting and confirming removes the follow from the store.
        waitUntil(() -> server.store.find("follows", "DeviceId", "D900") == null);
    }

    @Test
    public void emptyAgentTabLeadsToTheShop() throws Exception {
        login();
        // The shop address is a server parameter stored under AGENT_SHOP_URL.
        row("paramInfos", "ParameterKey", "AGENT_SHOP_URL", "ParameterValue", "https://shop.example/agent");
        FlyDeviceActivity page = Robolectric.buildActivity(FlyDeviceActivity.class).setup().visible().get();
        ((android.support.design.widget.TabLayout) page.findViewById(R.id.device_tab_layout)).getTabAt(1).select();
        // For this account tab 1 is the Agent tab, and with no Agents its empty view links to the
        // shop.
        TextView empty = page.findViewById(R.id.device_empty_view);
        waitUntil(() -> "Agent说明及购买".equals(empty.getText().toString()));
        empty.performClick();
        AgentBuyActivity buy = next(page, AgentBuyActivity.class);
        // AgentBuyActivity finishes on its own, and the test waits for that before reading what it
        // started.
        waitUntil(buy::isFinishing);
        Intent browser = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent carries the configured shop address as its data.
        assertEquals("https://shop.example/agent", browser.getDataString());
    }

    @Test
    public void chooseTheFlyServiceCentre() throws Exception {
        // The account starts with centre c2, so row 1 is checked when the screen opens.
        login().FlyCenterId = "c2";
        row("flyCenters", "FlyCenterId", "c1", "FlyCenterName", "珠海飞行服务站");
        row("flyCenters", "FlyCenterId", "c2", "FlyCenterName", "广州飞行服务站");
        FlyServiceActivity centre = Robolectric.buildActivity(FlyServiceActivity.class).setup().visible().get();
        RecyclerView rows = centre.findViewById(R.id.recyclerView_fly_service);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertTrue(((android.widget.CheckBox) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.checkbox_fly_service)).isChecked());
        // Tapping row 0 chooses c1, and tvAction saves the choice.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(centre, R.id.tvAction);
        waitForToast("保存成功");
        // Saving updates the account on the server.
        assertEquals("c1", str(server.store.find("accounts", "AccountName", me), "FlyCenter"));
        String stored = PrefsUtils.getString(centre, "userInfo", null);
        // The user info kept in preferences is Base64 of UTF-8 JSON, so it is decoded before the
        // centre's name is read.
        JsonObject user = JsonParser.parseString(new String(Base64.decode(stored, Base64.DEFAULT), "UTF-8")).getAsJsonObject();
        assertEquals("珠海飞行服务站", str(user, "FlyCenterName"));
        // The application's in-memory user is updated too, so both copies agree.
        assertEquals("c1", UCareApplication.getInstance().getUserInfo().FlyCenterId);
    }
}
