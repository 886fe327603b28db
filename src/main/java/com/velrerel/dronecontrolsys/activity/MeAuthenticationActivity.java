/*
 * Lets a signed-in user enter a real name, a certificate type and a number, attach exactly two
 * photos, and submit them for identity verification. Each picked photo starts uploading at once
 * and is tracked in three shared structures: the photos list the adapter shows, the cancelable
 * upload tasks keyed by local path, and the remote URLs keyed by file name. When the cached user
 * has status "3", the form is prefilled, earlier review remarks are fetched, and earlier server
 * images are loaded as remote entries. Submission needs both photos uploaded and a confirmation,
 * then sends the uploaded URLs. Each network result is applied through a short delayed handler
 * step that closes the loading dialog.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.RealNamePicAdapter;
import com.velrerel.dronecontrolsys.api.AccountImageRequest;
import com.velrerel.dronecontrolsys.api.CertificationRecordRequest;
import com.velrerel.dronecontrolsys.api.DeleteImage;
import com.velrerel.dronecontrolsys.api.RealNameAuthRequest;
import com.velrerel.dronecontrolsys.api.ReportFileUploadRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.FileInfo;
import com.velrerel.dronecontrolsys.bean.MCertifica;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.PersonAuthenticateOverEvent;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.PicSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback.Cancelable;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人认证页
 */

public class MeAuthenticationActivity extends BaseActivity implements RealNamePicAdapter.OnPicActionListener,
        CertificationRecordRequest.CertificationRecordCallback, RealNameAuthRequest.AuthListener, DeleteImage.DeleteImageCallback,
        AccountImageRequest.AccountImageCallback{

    private static final String TAG = "MeAuthenticationActivity->";

    @ViewInject(R.id.tvTitle)
    private TextView titleView;                    // 标题

    @ViewInject(R.id.etPersonalName)
    private EditText nameInput;                    // 真实姓名

    @ViewInject(R.id.etIdcardno)
    private EditText idCardInput;                  // 证件号

    @ViewInject(R.id.tvCertificateType)
    private TextView certificateTypeView;

    @ViewInject(R.id.recyclerviewphoto)
    private RecyclerView photoRecycler;

    @ViewInject(R.id.tvlistview)
    private TextView hintView;

    /**
     * Caps photos in three places: the add button refuses past it, the album picker's multi-select
     * is limited to what remains, and submission requires exactly this many.
     */
    private static final int MAX_PHOTO_COUNT = 2;                               // 最大图片上传数量

    /**
     * Accepts either 15 digits, or 17 digits followed by one more digit or an upper- or lower-case
     * X; it is checked only when the type text is the ID card label.
     */
    public static final String ID_CARD_REGEX = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";          // 正则校验

    private MUserInfo userInfo;

    private RealNamePicAdapter photoAdapter;

    private RealNameAuthRequest submitPresenter;

    private CertificationRecordRequest certificatePresenter;

    /**
     * The type view's tag holds one of these values and is what gets submitted; index 0 is the
     * fallback whenever a label or server code is not recognised.
     */
    private static final String[] CERTIFICATE_TYPES = {"IDCard", "Passport", "MilitaryID"};      // 证件类型接口值,身份证，护照，军官证

    /**
     * The same list object is handed to the adapter, so edits here show after
     * notifyDataSetChanged; local picks have imageType 0 and images loaded from the server have
     * imageType 1.
     */
    private ArrayList<MRealNameInfo> photos;                // 认证照片

    /**
     * Set when the album opens and cleared by its success callback, so results are only added
     * while a pick is pending.
     */
    private boolean pickingPhotos;                          // 是否正在选择图片

    private ArrayMap<String, Cancelable> uploadTasks;       // 存储图片上传任务，用于删除操作，key为图片路径

    /**
     * One flag shared by every upload. Starting an upload and each progress update set it false, and
     * the first success or failure callback sets it true, whichever upload it belongs to.
     */
    private boolean uploadFinished = true;                  // 照片上传操作完成

    /**
     * Server images are put here with an empty value, so they count toward the two-entry submit
     * check but are dropped from the list of URLs actually sent.
     */
    private ArrayMap<String, String> uploadedFileUrls;      // 已上传图片的网络地址，key为图片名，value为地址


    /**
     * Runs the delayed result steps of finishWithDelay; onDestroy clears its queue.
     */
    private Handler handler;

    private TimePickerDialog certificateDialog;                 // 选择证件类型

    /**
     * Created on the first request and reused afterwards; every result path dismisses it through
     * finishWithDelay.
     */
    private SpotsDialog loadingDialog;

    List<String> uploadedFileNames = new ArrayList<>();         // 记录上传图片的名称

    private PicSelectDialog photoPickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_me_auth_personal);
        x.view().inject(this);
        titleView.setText(getString(R.string.authentication_info));
        initViews();
    }

    private void initViews() {
        // When userInfo is null, the form keeps its defaults and no server data is requested.
        userInfo = UCareApplication.getInstance().getUserInfo();
        uploadedFileUrls = new ArrayMap<>();
        handler = new Handler();

        photos = new ArrayList<>();
        photoAdapter = new RealNamePicAdapter(this);
        photoAdapter.setFiles(photos);
        photoAdapter.setOnPicActionListener(this);

        uploadTasks = new ArrayMap<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoAdapter);

        submitPresenter = new RealNameAuthRequest();
        submitPresenter.setListener(this);

        certificatePresenter = new CertificationRecordRequest();
        certificatePresenter.setCallback(this);

        // Defaults to ID card, so a submission has a type tag even when the user picks nothing.
        certificateTypeView.setTag(CERTIFICATE_TYPES[0]);
        certificateTypeView.setText("身份证");

        // Only status "3" prefills the form and loads history and images; any other status leaves
        // a blank form.
        if (userInfo != null && TextUtils.equals("3", userInfo.CertificationStatus)) {
            nameInput.setText(userInfo.AccountRealName);
            // The raw code set here is replaced right below by the matching label.
            certificateTypeView.setText(userInfo.CertificatesType);
            if (!TextUtils.isEmpty(userInfo.CertificatesCode))
                idCardInput.setText(userInfo.CertificatesCode);

            // Server codes map to tags: "2" is military ID, "1" is passport, and any other value,
            // including null, is ID card.
            if (TextUtils.equals(userInfo.CertificatesType, "2")) {
                certificateTypeView.setTag(CERTIFICATE_TYPES[2]);
                certificateTypeView.setText("军官证");
            } else if (TextUtils.equals(userInfo.CertificatesType, "1")) {
                certificateTypeView.setTag(CERTIFICATE_TYPES[1]);
                certificateTypeView.setText("护照");
            } else {
                certificateTypeView.setTag(CERTIFICATE_TYPES[0]);
                certificateTypeView.setText("身份证");
            }

            // Inside this block the condition already holds, so the review record is always
            // requested, followed by the image query that shows the loading dialog.
            if( TextUtils.equals("3",userInfo.CertificationStatus)) {
                certificatePresenter.requestCertificationRecord(userInfo.AccountName);
            }
            queryCertification(userInfo.AccountName);
         }
    }

    @Event(value = {R.id.iv_back, R.id.tvCertificateType, R.id.tvFinish})
    private void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tvCertificateType:     // 证件类型
                showCertificateTypeDialog();
                break;

            case R.id.tvFinish:
                // Built before validation so the confirm dialog can carry it; it holds only real
                // uploaded URLs, not the empty values of server images.
                List<String> fileNames = getUploadedUrls();
                // Checks run in this order and stop at the first failure, each with its own toast;
                // only a passing number check reaches the confirm dialog.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_name));
                } else if (TextUtils.isEmpty(certificateTypeView.getText().toString().trim())) {
                    SystemUtils.showToast(this, "选择证件类型");
                } else if (TextUtils.isEmpty(idCardInput.getText().toString().trim())) {
                    SystemUtils.showToast(this, getString(R.string.please_input_idcardno));
                } else if (photoAdapter.getFiles() == null || photoAdapter.getFiles().size() != MAX_PHOTO_COUNT) {
                    SystemUtils.showToast(this, getString(R.string.please_int_two_picture));
                } else if (!uploadFinished) {
                    SystemUtils.showToast(this, getString(R.string.picture_upload_info));
                } else if (uploadedFileUrls.size() != 2) {
                    SystemUtils.showToast(this, getString(R.string.upload_the_picture_again));
                } else if (TextUtils.equals(certificateTypeView.getText().toString().trim(), "身份证") && Pattern.matches(ID_CARD_REGEX, idCardInput.getText().toString().trim())) {

                    // List.toString yields a bracketed, comma-separated string such as "[urlA,
                    // urlB]", and that string is what the request receives.
                    showConfirmDialog(fileNames.toString());

                } else if (TextUtils.equals(certificateTypeView.getText().toString().trim(), "军官证")) {

                    showConfirmDialog(fileNames.toString());

                } else if (TextUtils.equals(certificateTypeView.getText().toString().trim(), "护照")) {

                    showConfirmDialog(fileNames.toString());

                } else {
                    SystemUtils.showToast(this, getString(R.string.fill_in_the_identification_number_correctly));
                }
                break;
        }
    }

    private void showConfirmDialog(final String fileNames) {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                submitAuthentication(fileNames);
                // The image cache is cleared right after the request is issued, not after its
                // result arrives.
                ImageUtils.clearImageCache();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setContent(getString(R.string.authentication_prompt_info));
        dialog.show();
    }

    /**
     * The result arrives in onSuccess(ArrayList) or onFailure, and both close the dialog shown
     * here through finishWithDelay.
     */
    private void queryCertification(String accountName) {
        AccountImageRequest request = new AccountImageRequest();
        request.setCallback(this);
        request.getImageByAccount(accountName);
        if (loadingDialog == null) {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * 提交认证信息
     */
    private void submitAuthentication(String fileNames) {
        // The request is sent only when userInfo exists.
        if (userInfo == null) {
            SystemUtils.showToast(this, getString(R.string.fail_to_read_user_info));
        } else {
            // Sends the tag value, not the displayed label, as the certificate type.
            submitPresenter.authenticate(nameInput.getText().toString().trim(),
                    certificateTypeView.getTag().toString(), idCardInput.getText().toString().trim(), fileNames);
            if (loadingDialog == null) {
                loadingDialog = SystemUtils.showSpotsDialog(this);
            } else {
                loadingDialog.show();
            }
        }
    }

    /**
     * 获取已上传的图片网络地址
     */
    private List<String> getUploadedUrls() {
        // Example: one server image (empty value) plus one new upload give a map of size 2 but a
        // returned list of one URL.
        List<String> uploadedUrls = new ArrayList<>();
        for (int i = 0; i < uploadedFileUrls.size(); i++ ){
            if (TextUtils.equals(uploadedFileUrls.valueAt(i),"")){

            }else {
                uploadedUrls.add(uploadedFileUrls.valueAt(i));
            }

        }
        return uploadedUrls;
    }


    private void showCertificateTypeDialog() {
        final ArrayList<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.idcard));
        typeList.add(getString(R.string.passport));
        typeList.add(getString(R.string.officers_card));
        // A new dialog is built on every tap and replaces the previous reference.
        certificateDialog = new TimePickerDialog(this).setDialogTitle("选择证件类型")
                .setTypeAndMsgs(256, typeList)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String selectedTime) {
                        certificateTypeView.setText(selectedTime);
                        // Any label other than officers card or passport, including the ID card
                        // label, maps to the IDCard tag.
                        if (TextUtils.equals(selectedTime, getString(R.string.officers_card))) {
                            certificateTypeView.setTag(CERTIFICATE_TYPES[2]);
                        } else if (TextUtils.equals(selectedTime, getString(R.string.passport))) {
                            certificateTypeView.setTag(CERTIFICATE_TYPES[1]);
                        } else {
                            certificateTypeView.setTag(CERTIFICATE_TYPES[0]);
                        }
                        certificateDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        certificateDialog.dismiss();
                    }
                }).build();

        certificateDialog.show();
    }

    private void openCamera() {
        // The camera is opened from onCameraGranted, not here.
        checkCameraPermission(this);
    }

    @Override
    protected void onCameraGranted() {

        // Submission is blocked only once an upload actually starts.
        GalleryFinal.openCamera(1011, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // Each returned photo goes through addPhoto, which rejects duplicates and starts
                // its upload.
                for (PhotoInfo media : resultList) {
                    addPhoto(media.getPhotoPath());
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                SystemUtils.showToast(MeAuthenticationActivity.this, errorMsg);
            }
        });

    }

    private void openAlbum() {
        checkStoragePermission(this);
    }

    @Override
    protected void onStorageGranted() {
        // The selection limit is what still fits: with one photo already added, only one more can
        // be picked.
        pickingPhotos = true;
        GalleryFinal.openGalleryMuti(1010, new FunctionConfig.Builder()
                .c(true).b(true).setMutiSelectMaxSize(MAX_PHOTO_COUNT - photos.size()).build(), new GalleryFinal.OnHanlderResultCallback() {

            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                // 只处理本次选择的结果
                if(pickingPhotos){
                    for (PhotoInfo media : resultList) {
                        addPhoto(media.getPhotoPath());
                    }
                pickingPhotos = false;
                }
                pickingPhotos = false;
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                SystemUtils.showToast(MeAuthenticationActivity.this, errorMsg);
            }

        });
 }

    private void addPhoto(String filePath) {
        // Duplicates are detected by exact local path, so the same image reached through a
        // different path counts as new.
        boolean isExist = false;              // 检测重复
        for (MRealNameInfo photoInfo : photos) {
            if (TextUtils.equals(photoInfo.FileUrl, filePath)) {
                isExist = true;
            }
        }
        if (!isExist) {
            // The upload starts before the entry is in photos; progress and failure callbacks find
            // the entry by its local path.
            uploadPhoto(filePath);
            MRealNameInfo photoInfo = new MRealNameInfo();
            photoInfo.imageType = 0;
            photoInfo.FileUrl = filePath;
            // FileName is the part after the last slash of the local path.
            photoInfo.FileName = fileNameOf(filePath);
            photos.add(photoInfo);
            photoAdapter.setFiles(photos);
            photoAdapter.notifyDataSetChanged();
        } else {
            SystemUtils.showToast(this, "重复照片不能上传");
        }
    }

    /**
     * 根据文件路径上传文件
     *
     * @param fileUrl 文件路径
     */
    private void uploadPhoto(final String fileUrl) {
        // Only a path passing this check is uploaded and tracked; otherwise a toast asks for the
        // picture again, and addPhoto still appends the entry.
        if (FileUtils.isPathNullOrExists(fileUrl)) {
            ReportFileUploadRequest uploadRequest = new ReportFileUploadRequest("https://webapi.uploadhost.example/api/Account/UploadFile");
            Cancelable cancelable = uploadRequest.uploadFile(FileUtils.toFile(fileUrl));
            // A task is tracked, and the shared flag cleared, only when the request returned a
            // cancelable.
            if (cancelable != null) {
                uploadTasks.put(fileUrl, cancelable);
                uploadFinished = false;
            }
            uploadRequest.setCallback(new ReportFileUploadRequest.ReportFileUploadCallback() {
                @Override
                public void onSuccess(FileInfo fileInfo, String remoteUrl) {
                    uploadFinished = true;
                    // Results are keyed by the server's original file name; two uploads with the
                    // same name share one key, leaving a single entry and blocking submission.
                    if (fileInfo != null) {
                        uploadedFileNames.add(fileInfo.OriginalFileName);
                        uploadedFileUrls.put(fileInfo.OriginalFileName, remoteUrl);
                    }
                    // Once the task is removed, deleting this photo later takes the URL-removal
                    // branch in onItemAction instead of cancelling.
                    uploadTasks.remove(fileUrl);
                }

                @Override
                public void onFailure(String fileUrl, String error) {
                    uploadFinished = true;
                    // Only the first photo with the reported path is removed, and the loop ends
                    // right after the removal.
                    for (MRealNameInfo photoInfo : photos) {
                        if (TextUtils.equals(photoInfo.FileUrl, fileUrl)) {
                            photos.remove(photoInfo);
                            break;
                        }
                    }
                    photoAdapter.setFiles(photos);
                    photoAdapter.notifyDataSetChanged();
                    SystemUtils.showToast(MeAuthenticationActivity.this, error);
                }

                @Override
                public void onProgress(String fileUrl, long total, long current, boolean isDownloading) {
                    // The percent is truncated to an integer: 512 of 2048 bytes gives 25.
                    int percent = (int) ((100 * current) / total);
                    for (int i = 0; i < photos.size(); i++) {
                        if (fileUrl.equals(photos.get(i).FileUrl)) {
                            photos.get(i).percent = percent;
                        }
                    }
                    // Every progress tick clears the shared flag and passes it to the adapter's
                    // lock setting.
                    uploadFinished = false;
                    photoAdapter.setLocked(uploadFinished);
                    photoAdapter.notifyDataSetChanged();
                }
            });
        } else {
            SystemUtils.showToast(MeAuthenticationActivity.this, "请重新获取图片");
        }
    }

    private void deleteRemotePhoto(String imageId, String fileUrl) {
        DeleteImage request = new DeleteImage();
        request.setCallback(this);
        request.deleteImage(imageId, fileUrl);
    }

    @Override
    public void onAddClick() {
        // The pick dialog is created once and reused on later taps.
        if (photoPickDialog == null) {
            photoPickDialog = new PicSelectDialog(this, new PicSelectDialog.OnPicSelectListener() {
                @Override
                public void onTakePhoto() {
                    openCamera();
                }

                @Override
                public void onOpenAlbum() {
                    openAlbum();
                }
            });
        }

        if (photos.size() >= MAX_PHOTO_COUNT) {
            SystemUtils.showToast(this, getString(R.string.max_pics_hint));
        } else {
            photoPickDialog.show();
        }
    }

    @Override
    public void onItemAction(MRealNameInfo photoInfo, int position) {
        if (photoInfo.imageType == 0) {        // 本地图片
            // A local photo still uploading has its task cancelled and removed, and the shared
            // flag is set true.
            if (photos.get(position).percent < 100 && uploadTasks.containsKey(photoInfo.FileUrl)) {
                uploadTasks.get(photoInfo.FileUrl).cancel();
                uploadTasks.remove(photoInfo.FileUrl);
                uploadFinished = true;
            } else {
                // Otherwise the URL entry is removed under the file name taken from the local
                // path, which matches the key only when the server's original name equals it.
                uploadedFileUrls.remove(fileNameOf(photoInfo.FileUrl));
            }
        } else if (photoInfo.imageType == 1) { // 远程图片
            // For a server image, a delete request goes out and its URL entry is removed at once;
            // the list entry is removed below, before any response.
            deleteRemotePhoto(photoInfo.ImageId, photoInfo.FileUrl);
            uploadedFileUrls.remove(photoInfo.FileName);
        }
        photoAdapter.removeFile(position);
        photoAdapter.setFiles(photos);
        photoAdapter.notifyDataSetChanged();
    }

    private String fileNameOf(String filePath) {
        int offset = filePath.lastIndexOf("/");
        return filePath.substring(offset + 1);
    }

    @Override
    public void onSuccess(String msg) {
        // Marks the cached user's status as "1", notifies subscribers, and sets result code 30025
        // before the delayed close.
        userInfo.CertificationStatus = "1";
        EventBus.getDefault().post(new PersonAuthenticateOverEvent());
        setResult(30025);
        finishWithDelay(1, msg);
    }

    @Override
    public void onAuthError(String msg) {
        finishWithDelay(3, msg);
    }

    @Override
    public void onSuccess(ArrayList<MRealNameInfo> phots) {
        // Each server image is tagged as remote and given an empty URL entry, so it counts toward
        // the two-photo total; setting the flag true afterwards lets submission proceed.
        for (MRealNameInfo photoInfo : phots) {
            photoInfo.imageType = 1;        // 远程图片
            photos.add(photoInfo);
            uploadedFileUrls.put(photoInfo.FileName, "");
        }
        uploadFinished = true;
        photoAdapter.setFiles(photos);
        photoAdapter.setShowAddButton(true);
        photoAdapter.notifyDataSetChanged();
        finishWithDelay(2, null);
    }

    @Override
    public void onFailure(String msg) {
        finishWithDelay(3, msg);
    }

    @Override
    public void onSuccess(String imageId, String fileUrl) {
        // Removes photos whose path equals the deleted image's fileUrl.
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.equals(fileUrl, photos.get(i).FileUrl)) {
                photos.remove(i);
            }
        }
        photoAdapter.setFiles(photos);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        SystemUtils.showToast(this, msg);
    }

    @Override
    public void onCertificationRecordSuccess(ArrayList<MCertifica> items) {
        // A null list shows the default hint, a non-empty list shows its remarks in red, and an
        // empty list leaves the hint unchanged.
        if (items != null) {
            if (items.size() > 0) {
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    // Items with an empty remark are skipped, and an item whose time fails to
                    // parse is left out; each kept line reads remark, two spaces, formatted time.
                    if (!TextUtils.isEmpty(items.get(i).Remark)) {
                        try {
                            String creatTime = DateUtils.convertIsoDateTo(items.get(i).CreateTime, "yyyy-MM-dd HH:mm:ss");
                            strBuilder.append(items.get(i).Remark);
                            strBuilder.append("  ");
                            strBuilder.append(creatTime);
                            strBuilder.append("\n");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                hintView.setText(strBuilder.toString());
                hintView.setTextColor(ContextCompat.getColor(this, R.color.red_ff5722));
            }
        } else {
            hintView.setText(getString(R.string.careful_authentication));
            hintView.setTextColor(ContextCompat.getColor(this, R.color.text_color_1));
        }
    }

    @Override
    public void onCertificationRecordFailure(String msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses a still-visible loading dialog so it does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
        }
        if (handler != null) {
            // Drops pending finishWithDelay steps so none run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 延迟处理请求结果。
     * @param result 处理类型：1 隐藏加载框、显示成功的Toast然后返回， 2 隐藏加载框， 3 隐藏加载框并显示失败的Toast。
     * @param msg 需要显示的Toast信息
     */
    private void finishWithDelay(final int result, final String msg) {
        final int type = result;
        // Each result runs 300 ms later on the handler; result values other than 1, 2 and 3 do
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        SystemUtils.showToast(MeAuthenticationActivity.this, msg);
                        // Case 1 leaves the page through onBackPressed after the toast.
                        onBackPressed();
                        break;
                    case 2:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 3:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        SystemUtils.showToast(MeAuthenticationActivity.this, msg);
                        break;
                }
            }
        }, 300);
    }
}
