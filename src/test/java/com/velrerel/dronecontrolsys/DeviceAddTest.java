/*
 * Drives the device-adding screens end to end against the test server from DeviceTestBase. Each
 * test logs in, seeds rows, builds an activity with Robolectric, types and taps, then waits for
 * the stored JSON or the result code to change. When a screen starts the QR scanner or the
 * maker/type picker, scanInto and pick run the started activity themselves and hand its result
 * back through receiveResult, so the calling screen sees the same path as on a device. scan turns
 * a bitmap into a camera preview frame, so real QR images can be decoded without a camera.
 */
package com.velrerel.dronecontrolsys;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrerel.dronecontrolsys.activity.AircraftAddActivity;
import com.velrerel.dronecontrolsys.activity.AircraftDetailActivity;
import com.velrerel.dronecontrolsys.activity.MeAgentAddActivity;
import com.velrerel.dronecontrolsys.activity.MeUavAddActivity;
import com.velrerel.dronecontrolsys.activity.MeUavManufacturerActivity;
import com.velrerel.dronecontrolsys.widget.custom.ImageRecyclerView;
import com.velrerel.zxing.CaptureActivity;
import com.velrerel.zxing.QRCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a drone with its registration QR, add an Agent, add and edit an aircraft, the scanner. */
public class DeviceAddTest extends DeviceTestBase {

    /** Feeds the scanner one camera preview frame (NV21) holding the picture's luminance. */
    static void scan(CaptureActivity capture, Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        // Pixels come back row by row, so index i is y*w+x, which is the same order NV21 uses for
        // its luminance plane.
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, w, 0, 0, w, h);
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so a
        // 240x240 code needs 57600 + 28800 = 86400 bytes; the chroma half stays zero.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // The low byte of each ARGB pixel is its blue channel. For the black-and-white QR bitmaps
        // fed here it equals the grey level, so it serves as luminance, and a transparent bitmap
        // gives all zeros.
        for (int i = 0; i < w * h; i++) nv21[i] = (byte) (argb[i] & 0xff);
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // The preview size is set to the bitmap size so that the camera passed with the frame
        // describes the buffer's real width and height.
        params.setPreviewSize(w, h);
        camera.setParameters(params);
        capture.onPreviewFrame(nv21, camera);
    }

    /** Opens the scanner the screen started, feeds it the code and hands its result back. */
    static void scanInto(ShadowActivity from, int requestCode, String code) {
        Intent started = from.getNextStartedActivity();
        // Fails at once if the screen started anything other than the scanner.
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The scanner is built from the very intent the screen started, so any extras it was given
        // reach it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // A null code takes the manual-entry button instead of scanning a frame.
        if (code == null) {
            capture.findViewById(R.id.capture_manual_input).performClick();
        } else {
            scan(capture, QRCodeUtil.createQRImage(code, 240, 240, null));
        }
        ShadowActivity sc = shadowOf(capture);
        // Whatever result code and data the scanner set are delivered to the opener as the answer
        // to the intent it started.
        from.receiveResult(started, sc.getResultCode(), sc.getResultIntent());
    }

    /**
     * Granted before building screens that open the scanner or take photos.
     */
    private static void grantCamera() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void scannerReadsAFrameAndOffersManualEntry() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A 200x200 code decodes on the first frame, and the scanner finishes with result code
        // 40101 and the text under codedContent.
        scan(capture, QRCodeUtil.createQRImage("D2026XYZ", 200, 200, null));
        assertEquals(40101, shadowOf(capture).getResultCode());
        assertEquals("D2026XYZ", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));

        capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan(capture, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)); // no code: keeps scanning
        // Still running after the blank frame, so a failed decode does not close the scanner.
        assertEquals(false, capture.isFinishing());
        capture.findViewById(R.id.capture_manual_input).performClick();
        // Manual entry also answers through codedContent, here with the text "To".
        assertEquals("To", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));

        // the file form, with the logo in the middle, as the device details screen shows it
        String path = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.jpg").getPath();
        Bitmap logo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The opaque red logo has a zero blue channel, so scan reads it as a dark block in the
        // middle of the code.
        logo.eraseColor(0xffff0000);
        // The five-argument form writes the image to path and reports success as a boolean.
        assertTrue(QRCodeUtil.createQRImage("D2026LOGO", 300, 300, logo, path));
        capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Decoding the saved file shows the code survives both the logo and the trip through a
        // file.
        scan(capture, android.graphics.BitmapFactory.decodeFile(path));
        assertEquals("D2026LOGO", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
    }

    @Test
    public void addDroneWithMakerTypeAndScannedRegistrationCode() throws Exception {
        login();
        // These are the maker and type rows the pickers list; the type is linked to the maker
        // through OguId m1.
        row("manufacturers", "Key", "m1", "Value", "大疆");
        row("uavTypes", "Key", "t1", "Value", "Mavic 3", "OguId", "m1");
        grantCamera();
        MeUavAddActivity add = Robolectric.buildActivity(MeUavAddActivity.class).setup().get();
        ShadowActivity sa = shadowOf(add);

        // Submitting before a maker is picked is refused with the select-vendor toast.
        click(add, R.id.tvAction);
        assertEquals(add.getString(R.string.please_select_uav_product_vender), ShadowToast.getTextOfLatestToast());

        // The maker is picked first, then the type; each tap starts the picker, which pick runs
        // and answers.
        click(add, R.id.ll_add_com_name);
        pick(sa, "大疆");
        click(add, R.id.ll_add_uav_type);
        pick(sa, "Mavic 3");
        assertEquals("Mavic 3", ((TextView) add.findViewById(R.id.tvAddUAVType)).getText().toString());

        ((EditText) add.findViewById(R.id.tvAddNickName)).setText("巡检一号");
        // Asking for the registration code checks the SN field first and answers with the SN-empty
        // toast.
        click(add, R.id.ll_get_qrcode);                      // SN still empty
        assertEquals(add.getString(R.string.add_uav_sn_empty_message), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tvAddSn)).setText("SN-778");
        ((EditText) add.findViewById(R.id.et_real_name_num)).setText("UAS-0001");
        click(add, R.id.ll_get_qrcode);
        // The scanned registration link is later stored as CaacQrCodeUrl; the label only confirms
        // that a code was added.
        scanInto(sa, MeUavAddActivity.REQUEST_CAPTURE, "https://uas.caac.example/reg/UAS-0001");
        assertEquals(add.getString(R.string.add_register_qr_code_added),
                ((TextView) add.findViewById(R.id.tvGetQRCodeResult)).getText().toString());

        click(add, R.id.tvAction);
        // Saving is asynchronous, so the test waits for the form to close with result code 50101.
        waitUntil(() -> sa.getResultCode() == 50101);
        // The row is looked up by the nickname typed above. The maker/type choice shows up as the
        // nested UavTypeInfo model.
        JsonObject stored = server.store.find("devices", "DeviceName", "巡检一号");
        assertEquals("SN-778", str(stored, "SnCode"));
        assertEquals("https://uas.caac.example/reg/UAS-0001", str(stored, "CaacQrCodeUrl"));
        assertEquals("Mavic 3", stored.getAsJsonObject("UavTypeInfo").get("UavModelNumber").getAsString());
        // The owner comes from the logged-in account, since no field on the form sets it.
        assertEquals(me, str(stored, "OwnerName"));
    }

    /** Runs the maker/type picker the form started and returns its choice. */
    private void pick(ShadowActivity form, String text) throws Exception {
        Intent started = form.getNextStartedActivity();
        MeUavManufacturerActivity picker = Robolectric.buildActivity(MeUavManufacturerActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.listview);
        // The picker fills its list asynchronously, so the test polls until at least one item
        // exists.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched when their string form contains the text; if several match, the
            // last one wins.
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) at = i;
        }
        // performItemClick needs a view, so the adapter builds one for the chosen position; the
        // click sets the picker's result.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        form.receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addAgentWithScannedKey() throws Exception {
        login();
        grantCamera();
        MeAgentAddActivity add = Robolectric.buildActivity(MeAgentAddActivity.class).setup().get();
        // The scan icon starts the scanner, and the scanned text fills the key field that becomes
        // the device's FlyId.
        click(add, R.id.itvScan);
        scanInto(shadowOf(add), 0, "AG-5521");
        assertEquals("AG-5521", ((TextView) add.findViewById(R.id.etKey)).getText().toString());
        ((EditText) add.findViewById(R.id.etNickname)).setText("机载Agent");
        ((EditText) add.findViewById(R.id.etIMEI)).setText("860000000001");
        click(add, R.id.tvAction);
        // 30101 is the result code the form ends with once the Agent is saved.
        waitUntil(() -> shadowOf(add).getResultCode() == 30101);
        JsonObject agent = server.store.find("devices", "FlyId", "AG-5521");
        // Agents are stored with DeviceType "2".
        assertEquals("2", str(agent, "DeviceType"));
        assertEquals("机载Agent", str(agent, "DeviceName"));
        // No device exists under the manual-entry text, which shows the key came from the scan.
        assertNull(server.store.find("devices", "FlyId", "To"));
    }

    /** Taps the image list's add tile, takes a photo and answers the camera intent GalleryFinal fired. */
    private static void addPhoto(android.app.Activity screen, int imageList) throws Exception {
        RecyclerView images = screen.findViewById(imageList);
        // The add tile is the list's last item; the wait makes sure it is laid out before it is
        // tapped.
        waitUntil(() -> images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1) != null);
        images.findViewHolderForAdapterPosition(images.getAdapter().getItemCount() - 1).itemView.performClick();
        // The tile opens a choice dialog, and taking a photo starts an image-capture intent for
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected to write to the EXTRA_OUTPUT uri, so the test writes a 40x40 PNG
        // there itself before answering.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The answer is RESULT_OK with null data, so the screen has to read the picture from the
        // output file it chose.
        shadowOf(screen).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
    }

    @Test
    public void addAnAircraftWithItsNationalityCertificateThenEditIt() throws Exception {
        login();
        grantCamera();
        AircraftAddActivity add = Robolectric.buildActivity(AircraftAddActivity.class).setup().visible().get();
        ((EditText) add.findViewById(R.id.device_type_view)).setText("运-12");
        ((EditText) add.findViewById(R.id.nationality_view)).setText("B-8866");
        // Saving with only the text fields filled is refused with the toast asking for the
        // nationality attachment.
        add.findViewById(R.id.title_right_view).performClick();
        assertEquals("请上传国籍登记号相关附件", ShadowToast.getTextOfLatestToast());
        addPhoto(add, R.id.image_nationality_view);
        ImageRecyclerView nationality = add.findViewById(R.id.image_nationality_view);
        // The photo must be in the upload list before saving, or the same refusal would come back.
        waitUntil(() -> nationality.getUploadList().size() == 1);
        add.findViewById(R.id.title_right_view).performClick();
        // The save is asynchronous, so the test waits for the "添加成功" (added) toast.
        waitForToast("添加成功");
        JsonObject aircraft = server.store.find("aircraft", "AircraftNo", "B-8866");
        assertEquals(me, str(aircraft, "Owner"));
        // One attachment was added, so the nationality accessory lists exactly one image.
        assertEquals(1, aircraft.getAsJsonObject("AircraftAccessoryInfo").getAsJsonArray("DownloadImageList").size());

        // The details screen is opened by the stored Id.
        Intent open = new Intent().putExtra("AircraftId", str(aircraft, "Id"));
        AircraftDetailActivity detail = Robolectric.buildActivity(AircraftDetailActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), AircraftDetailActivity.class)).setup().visible().get();
        EditText type = detail.findViewById(R.id.device_type_view);
        // The fields fill in only after the details load; until then the type field is empty.
        waitUntil(() -> "运-12".equals(type.getText().toString()));
        TextView edit = detail.findViewById(R.id.title_right_view);
        // The title button reads "编辑" (edit). The first tap unlocks the fields and the second tap
        // saves them.
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        type.setText("运-12E");
        edit.performClick();
        waitForToast("编辑成功");
        // This reads the same object found after adding, so it relies on the server's edit being
        // visible through it.
        assertEquals("运-12E", str(aircraft, "AircraftType"));
        // Editing the type keeps the existing attachment, with no image dropped or duplicated.
        assertEquals(1, aircraft.getAsJsonObject("AircraftAccessoryInfo").getAsJsonArray("DownloadImageList").size());
    }

    @Test
    public void anAircraftWithoutANationalityCertificateGetsOneOnItsDetails() throws Exception {
        login();
        grantCamera();
        // The aircraft is seeded directly, with no attachments.
        JsonObject aircraft = row("aircraft", "Id", "A-1", "AircraftType", "运-5", "AircraftNo", "B-1234", "Owner", me);
        // Each accessory block gets an empty DownloadImageList, so the details screen sees all
        // four lists present but empty.
        for (String k : new String[]{"AircraftAccessoryInfo", "AirworthinessAccessoryInfo", "RadioStationAccessoryInfo", "InsuranceAccessoryInfo"}) {
            JsonObject info = new JsonObject();
            info.add("DownloadImageList", new JsonArray());
            aircraft.add(k, info);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AircraftDetailActivity.class).putExtra("AircraftId", "A-1");
        AircraftDetailActivity detail = Robolectric.buildActivity(AircraftDetailActivity.class, open).setup().visible().get();
        waitUntil(() -> "运-5".equals(((EditText) detail.findViewById(R.id.device_type_view)).getText().toString()));
        // Edit mode is switched on before the nationality list is given a new photo.
        detail.findViewById(R.id.title_right_view).performClick();
        addPhoto(detail, R.id.image_nationality_view);
        ImageRecyclerView nationality = detail.findViewById(R.id.image_nationality_view);
        waitUntil(() -> nationality.getUploadList().size() == 1);
        detail.findViewById(R.id.title_right_view).performClick();
        waitForToast("编辑成功");
        // Saving from the details screen attaches the first nationality image.
        assertEquals(1, aircraft.getAsJsonObject("AircraftAccessoryInfo").getAsJsonArray("DownloadImageList").size());
    }
}
