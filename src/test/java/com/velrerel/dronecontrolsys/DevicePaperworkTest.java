/*
 * Robolectric tests that drive the device paperwork screens against the test server's in-memory
 * store: registration-QR printing, delivery addresses, the printed-history list and the licence
 * list. Each test seeds rows through the base class helpers. It then builds the activities one by
 * one from the intents the previous screen started. It asserts on view text or on rows the screens
 * wrote back into server.store. Activities built this way are not linked, so results such as a
 * chosen region or a saved address are handed back explicitly with receiveResult.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrerel.dronecontrolsys.activity.AddDeliveryAddressActivity;
import com.velrerel.dronecontrolsys.activity.ApplyForPrintActivity;
import com.velrerel.dronecontrolsys.activity.ChooseDeliveryRegionActivity;
import com.velrerel.dronecontrolsys.activity.MeAuthenticationActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceDetailsActivity;
import com.velrerel.dronecontrolsys.activity.MePaperActivity;
import com.velrerel.dronecontrolsys.activity.MePaperAddActivity;
import com.velrerel.dronecontrolsys.activity.PrintRegisterQRCodeActivity;
import com.velrerel.dronecontrolsys.activity.QRCodePrintedHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration-QR printing with delivery addresses, my licences. */
public class DevicePaperworkTest extends DeviceTestBase {

    /**
     * Finds the list under root by id; when the view is a PullToRefreshRecyclerView wrapper, its
     * inner RecyclerView is used. It waits for three things: an adapter, at least atLeast items,
     * and a bound view holder at position atLeast - 1. So a caller asking for 2 can then read
     * positions 0 and 1 through row. atLeast must be at least 1, since position atLeast - 1 is
     * looked up.
     */
    private static RecyclerView rows(View root, int id, int atLeast) throws Exception {
        View v = root.findViewById(id);
        RecyclerView list = v instanceof RecyclerView ? (RecyclerView) v
                : ((com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView) v).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast
                && list.findViewHolderForAdapterPosition(atLeast - 1) != null);
        return list;
    }

    /**
     * Throws a NullPointerException when the position has no view holder, so it is used only after
     * rows has waited for a large enough list.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a fresh MeDeviceActivity, clicks its print-registration-QR entry and turns the
     * started intent into a visible PrintRegisterQRCodeActivity; each call creates new instances
     * of both screens.
     */
    private PrintRegisterQRCodeActivity openPrinting() {
        MeDeviceActivity mine = Robolectric.buildActivity(MeDeviceActivity.class).setup().get();
        click(mine, R.id.tv_print_register_qrcode);
        Intent i = shadowOf(mine).getNextStartedActivity();
        return Robolectric.buildActivity(PrintRegisterQRCodeActivity.class, i).setup().visible().get();
    }

    @Test
    public void uncertifiedUsersAreSentToRealNameAuthentication() {
        // Certification status "0" must make the printing screen's first page show the
        // not-real-name message.
        login().CertificationStatus = "0";
        PrintRegisterQRCodeActivity printing = openPrinting();
        View page = printing.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(printing.getString(R.string.print_qrcode_not_real_name),
                ((TextView) page.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The go button must both start the authentication screen and finish the printing screen.
        page.findViewById(R.id.but_go).performClick();
        assertEquals(MeAuthenticationActivity.class.getName(),
                shadowOf(printing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(printing.isFinishing());
    }

    @Test
    public void applyForPrintedCodesWithANewDeliveryAddress() throws Exception {
        login();
        // D700 gets a CAAC QR URL and type info, while D701 gets only an SN and a registration
        // code; later steps expect D701 to need a scanned registration URL before it reads as
        // printable.
        JsonObject printable = device("D700", "0", "测绘机", "1", "");
        printable.addProperty("CaacQrCodeUrl", "https://uas.caac.example/reg/UAS-0700");
        printable.add("UavTypeInfo", JsonParser.parseString("{\"UavModelNumber\":\"M300\",\"UavImageUrl\":\"http://files.example/m300.png\"}"));
        JsonObject practice = device("D701", "0", "练习机", "1", "");
        practice.addProperty("SnCode", "SN-701");
        practice.addProperty("RealNameRegisterCode", "UAS-0701");
        // Three region rows chained by ParentId: province 44, city 4404 under it, district 440402
        // under that, with Type 0, 1 and 2 for the levels the region picker walks through.
        row("regions", "Key", "44", "Value", "广东省", "Type", 0, "ParentId", "");
        row("regions", "Key", "4404", "Value", "珠海市", "Type", 1, "ParentId", "44");
        row("regions", "Key", "440402", "Value", "香洲区", "Type", 2, "ParentId", "4404");

        PrintRegisterQRCodeActivity printing = openPrinting();
        View devicesPage = printing.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView devices = rows(devicesPage, R.id.recycler_view, 2);
        // The printable row is located by its state text, not by position: at becomes 0 when the
        // first row reads 可打印 and 1 otherwise, and 1 - at later names the other device.
        int at = ((TextView) row(devices, 0).findViewById(R.id.tv_item_state)).getText().toString().equals("可打印") ? 0 : 1;
        row(devices, at).findViewById(R.id.tv_action).performClick();
        Intent applyIntent = shadowOf(printing).getNextStartedActivity();
        ApplyForPrintActivity apply = Robolectric.buildActivity(ApplyForPrintActivity.class, applyIntent).setup().visible().get();
        // Waits for the application screen to list the one selected device before submitting.
        rows(apply.getWindow().getDecorView(), R.id.apply_device_list, 1);

        // Submitting with no delivery address must raise the no-address toast; finishing is
        // checked only after an address has been chosen.
        click(apply, R.id.apply_submit);
        assertEquals(apply.getString(R.string.apply_print_no_address), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(apply, R.id.apply_add_address);
        Intent addIntent = shadowOf(apply).getNextStartedActivity();
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_recipients)).setText("王工");
        ((EditText) add.findViewById(R.id.et_phone_number)).setText("13800000000");
        ((EditText) add.findViewById(R.id.et_detailed_address)).setText("唐家湾大学路1号");
        click(add, R.id.ll_address);
        Intent regionIntent = shadowOf(add).getNextStartedActivity();
        ChooseDeliveryRegionActivity region = Robolectric.buildActivity(ChooseDeliveryRegionActivity.class, regionIntent).setup().visible().get();
        // Picks the first row at each level in turn, waiting before each click until that row
        // shows the expected name, since the list is reloaded with the children of the previous
        // choice.
        for (String name : new String[]{"广东省", "珠海市", "香洲区"}) {
            RecyclerView list = rows(region.getWindow().getDecorView(), R.id.rv_choose_delivery_region, 1);
            waitUntil(() -> name.equals(((TextView) row(list, 0).findViewById(R.id.tv_region)).getText().toString()));
            row(list, 0).performClick();
        }
        // The picker finishes once the district is chosen; its result code and intent are then
        // handed to the address screen by hand, because separately built activities exchange no
        // results.
        waitUntil(region::isFinishing);
        shadowOf(add).receiveResult(regionIntent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        click(add, R.id.tvAction);
        // Saving is done once the address screen sets RESULT_OK; the stored row is then found by
        // recipient name and must carry the city picked above.
        waitUntil(() -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        JsonObject address = server.store.find("addresses", "Name", "王工");
        assertEquals("珠海市", str(address, "City"));
        // The saved address is passed back to the application screen, whose address text must then
        // contain the detailed street.
        shadowOf(apply).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        TextView chosen = apply.findViewById(R.id.apply_address_text);
        waitUntil(() -> chosen.getText().toString().contains("唐家湾大学路1号"));

        // With an address chosen, submit finishes the screen and stores one application for D700
        // with a QR count of 1, owned by the logged-in account.
        click(apply, R.id.apply_submit);
        waitUntil(apply::isFinishing);
        JsonObject application = server.store.find("qrApplications", "DeviceId", "D700");
        assertEquals(1, application.get("QrCount").getAsInt());
        assertEquals(me, str(application, "Owner"));

        // a device without a registration code gets one on its details page, then becomes printable
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The devices page still belongs to the printing screen, so the same list is re-read after
        // the application screen has finished.
        RecyclerView again = rows(devicesPage, R.id.recycler_view, 2);
        row(again, 1 - at).findViewById(R.id.tv_action).performClick();
        // next is asked for the MeDeviceDetailsActivity that the row click started.
        MeDeviceDetailsActivity details = next(printing, MeDeviceDetailsActivity.class);
        click(details, R.id.fl_register_qrcode);
        // The scanned registration URL must be written to D701's stored CaacQrCodeUrl, after which
        // the printing list must show that row as printable too.
        DeviceAddTest.scanInto(shadowOf(details), 0, "https://uas.caac.example/reg/UAS-0701");
        waitUntil(() -> "https://uas.caac.example/reg/UAS-0701".equals(str(server.store.find("devices", "DeviceId", "D701"), "CaacQrCodeUrl")));
        waitUntil(() -> "可打印".equals(((TextView) row(rows(devicesPage, R.id.recycler_view, 2), 1 - at)
                .findViewById(R.id.tv_item_state)).getText().toString()));

        ((ViewPager) printing.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Page 1 of the pager is the history list; its first row is the D700 application just
        // made, shown by device name with the applying status.
        View historyPage = printing.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView history = rows(historyPage, R.id.recycler_view, 1);
        assertTrue(((TextView) row(history, 0).findViewById(R.id.tv_device_name)).getText().toString().contains("测绘机"));
        assertEquals(printing.getString(R.string.print_qrcode_result_applying),
                ((TextView) row(history, 0).findViewById(R.id.tv_print_result)).getText().toString());
    }

    @Test
    public void theDefaultDeliveryAddressIsMarkedOnTheApplication() throws Exception {
        login();
        row("addresses", "Id", "A1", "AccountName", me, "Name", "王工", "Phone", "13800000000", "Province", "广东省",
                "City", "珠海市", "County", "香洲区", "Street", "", "Address", "唐家湾大学路1号", "IsDefault", true);
        // An empty JSON device list means no device rows are needed, so only the address list is
        // exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForPrintActivity.class)
                .putExtra("select_devices_for_print", "[]");
        ApplyForPrintActivity apply = Robolectric.buildActivity(ApplyForPrintActivity.class, intent).setup().visible().get();
        // The seeded address has IsDefault true, and its row text must begin with the
        // default-address marker.
        RecyclerView addresses = rows(apply.getWindow().getDecorView(), R.id.apply_address_list, 1);
        assertTrue(((TextView) row(addresses, 0).findViewById(R.id.tv_address)).getText().toString().startsWith("[默认地址]"));
    }

    @Test
    public void thePrintedHistoryScreenListsTheApplications() throws Exception {
        login();
        // One application owned by the logged-in account is enough for the history screen to list
        // it by device name.
        row("qrApplications", "OrderId", "O1", "Owner", me, "DeviceName", "测绘机", "QrCount", 1, "QrStatus", 0);
        QRCodePrintedHistoryActivity screen = Robolectric.buildActivity(QRCodePrintedHistoryActivity.class).setup().visible().get();
        RecyclerView history = rows(screen.getWindow().getDecorView(), R.id.recycler_view, 1);
        assertTrue(((TextView) row(history, 0).findViewById(R.id.tv_device_name)).getText().toString().contains("测绘机"));
    }

    @Test
    public void licencesListToggleEditWithNewPhotoAndDelete() throws Exception {
        login();
        // Camera and storage permissions are granted before the edit screen's take-photo step.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The returned row is kept so the fields the screens write back can be watched;
        // ApprovalStatus 2 with an approval opinion is seeded, and IsRecTime starts false so the
        // use button's effect shows.
        JsonObject licence = row("licenses", "LicenseId", "L1", "AccountName", me, "LicenseType", "t1", "LicenseName", "无人机驾驶员执照",
                "LicenseNo", "UAV-001", "Gender", 0, "Birthday", "1990-01-01T00:00:00", "IssueDate", "2020-01-01T00:00:00", "NewValidityTime", "2030-01-01T00:00:00",
                "IssuingAuthority", "民航局", "AccountRealName", "王工", "LicenseLevel", "视距内", "ApprovalStatus", 2, "ApprovalOpinion", "照片不清晰", "IsRecTime", false);
        // One stored picture, which the edit screen shows and the test later deletes.
        licence.add("DownloadImageList", JsonParser.parseString(
                "[{\"ImageId\":\"img1\",\"FileName\":\"a.jpg\",\"FileUrl\":\"http://files.example/a.jpg\"}]"));
        // A licence type row matching LicenseType t1.
        row("licenseTypes", "Key", "t1", "Value", "无人机驾驶员执照", "IssuingOrg", "民航局");

        MePaperActivity papers = Robolectric.buildActivity(MePaperActivity.class).setup().visible().get();
        RecyclerView list = rows(papers.getWindow().getDecorView(), R.id.recyclerviewPaper, 1);
        // The row's id text must end with the licence number.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_paper_id)).getText().toString().endsWith("UAV-001"));
        // The use button must flip IsRecTime to true on the same stored object.
        row(list, 0).findViewById(R.id.paper_use_button).performClick();
        waitUntil(() -> licence.get("IsRecTime").getAsBoolean());

        // Clicking the row itself starts the edit screen for this licence.
        row(list, 0).performClick();
        Intent editIntent = shadowOf(papers).getNextStartedActivity();
        MePaperAddActivity edit = Robolectric.buildActivity(MePaperAddActivity.class, editIntent).setup().visible().get();
        click(edit, R.id.tvAction); // refused licences can be edited
        ((EditText) edit.findViewById(R.id.etIdcardno)).setText("UAV-002");
        // With one stored picture the list must show at least two rows; deleting the first row's
        // picture must empty DownloadImageList in the store.
        RecyclerView pictures = rows(edit.getWindow().getDecorView(), R.id.recyclerviewpaperadd, 2);
        row(pictures, 0).findViewById(R.id.deleteFile).performClick();
        waitUntil(() -> licence.getAsJsonArray("DownloadImageList").size() == 0);

        // After the delete, clicking the last row brings up the dialog whose take-photo and album
        // entries are used below.
        RecyclerView again = rows(edit.getWindow().getDecorView(), R.id.recyclerviewpaperadd, 1);
        row(again, again.getAdapter().getItemCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
        // The camera intent carries the output Uri; a 40 by 40 PNG is written to its path so a
        // file exists there when the result arrives.
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Upload count before the photo; the new upload is then at index uploads, which the final
        // picture check reads.
        int uploads = server.store.table("deviceUploads").size();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> server.store.table("deviceUploads").size() == uploads + 1);
        long until = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > until); // lets the upload reply reach the screen
        RecyclerView withPhoto = rows(edit.getWindow().getDecorView(), R.id.recyclerviewpaperadd, 2);
        // The album path is opened and then cancelled, which must add no picture.
        row(withPhoto, withPhoto.getAdapter().getItemCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_CANCELED, null); // the album closed without a choice
        // Finishing saves the new number, and the only picture left must be the one just uploaded.
        click(edit, R.id.tvFinish);
        waitUntil(() -> "UAV-002".equals(str(licence, "LicenseNo")));
        JsonArray images = licence.getAsJsonArray("DownloadImageList");
        assertEquals(1, images.size());
        assertEquals(str(server.store.table("deviceUploads").get(uploads), "FileUrl"), str(images.get(0).getAsJsonObject(), "FileUrl"));

        // The list screen shows the licence again; deleting it and confirming must remove row L1
        // from the store.
        RecyclerView reloaded = rows(papers.getWindow().getDecorView(), R.id.recyclerviewPaper, 1);
        row(reloaded, 0).findViewById(R.id.paper_del_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> server.store.find("licenses", "LicenseId", "L1") == null);
    }
}
