/*
 * Lets the user add a new license record, or view an existing one and then edit it, with up to
 * four pictures attached. initData picks the mode from an optional "entity" JSON extra: without it
 * the form starts empty for adding; with it the form is filled read-only, and the action button
 * (shown only when ApprovalStatus is 2) switches to editing. Each picked image goes through
 * addImagePath, which starts an upload and tracks it in uploadCalls, uploadedFileNames and the
 * pictureList shared with the adapter; imagesReady blocks submission while uploads report
 * progress. The finish button validates every field and sends an add or update request, whose
 * callbacks show a toast after 300 ms and, on success, set RESULT_SAVED and go back.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.RealNamePicAdapter;
import com.velrerel.dronecontrolsys.api.AddLicenseRequest;
import com.velrerel.dronecontrolsys.api.DeleteImageRequest;
import com.velrerel.dronecontrolsys.api.LicenseTypeListRequest;
import com.velrerel.dronecontrolsys.api.ReportFileUploadRequest;
import com.velrerel.dronecontrolsys.api.UpdateLicense;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.FileInfo;
import com.velrerel.dronecontrolsys.bean.MImageInfo;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.widget.custom.PicSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity of adding and changing user's paper
 */
public class MePaperAddActivity extends BaseActivity implements RealNamePicAdapter.OnPicActionListener, LicenseTypeListRequest.LicenseTypeListCallback, UpdateLicense.UpdateLicenseCallback, AddLicenseRequest.AddLicenseCallback, DeleteImageRequest.DeleteImageCallback {
    /**
     * Pattern used to format the ISO dates of an existing license for the three date fields in
     * fillLicenseForm.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Upper bound on attached pictures: onAddClick refuses to open the picker at this size, the
     * gallery limit is the remaining room, and every count label is shown as "n/4".
     */
    private static final int MAX_PICTURE_COUNT = 4;
    /**
     * Its text holds the license type name and its tag holds the type key; submitLicense reads
     * both, so the two must always be set together.
     */
    @ViewInject(R.id.tvCerfificateType)
    private TextView licenseTypeText;
    @ViewInject(R.id.etIdcardno)
    private EditText licenseNoInput;
    @ViewInject(R.id.tvChsex)
    private TextView genderText;
    @ViewInject(R.id.tvBrithTime)
    private TextView birthTimeText;
    @ViewInject(R.id.tvIssueTime)
    private TextView issueTimeText;
    @ViewInject(R.id.tvBeginTime)
    private TextView beginTimeText;
    @ViewInject(R.id.etIssauthor)
    private TextView issuingAuthorityText;
    @ViewInject(R.id.etName)
    private TextView nameText;
    @ViewInject(R.id.etLevel)
    private TextView levelText;
    @ViewInject(R.id.tvFinish)
    private TextView finishText;
    @ViewInject(R.id.tvAction)
    private TextView actionText;
    @ViewInject(R.id.recyclerviewpaperadd)
    private RecyclerView picRecycler;
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.rl_hint)
    private RelativeLayout hintLayout;
    @ViewInject(R.id.img_num)
    private TextView imageCountText;
    @ViewInject(R.id.iv_sex)
    private ImageView sexIcon;
    @ViewInject(R.id.iv_bri)
    private ImageView briIcon;
    @ViewInject(R.id.iv_issue)
    private ImageView issueIcon;
    @ViewInject(R.id.iv_begin)
    private ImageView beginIcon;
    @ViewInject(R.id.iv_type)
    private ImageView typeIcon;
    /**
     * One field is shared by the date, gender and license-type pickers; each show call replaces
     * it, and every listener dismisses through this field, so it only ever refers to the most
     * recently built dialog.
     */
    private TimePickerDialog pickerDialog;
    private RealNamePicAdapter picAdapter;
    /**
     * Pending uploads keyed by local file path; an entry is removed when its upload succeeds or
     * when the user deletes a picture that is still uploading.
     */
    private ArrayMap<String, Cancelable> uploadCalls;
    /**
     * Indexed by the stored Gender code, so 0 shows 男 and 1 shows 女; submitLicense maps back the
     * same way, 男 to "0" and anything else to "1".
     */
    private String[] genderNames = new String[]{"男", "女"};
    /**
     * Its values become the submitted file list, but its size alone decides whether the submit
     * check passes, so keys with empty values still count.
     */
    private ArrayMap<String, String> uploadedFileNames;
    private PicSelectDialog picSelectDialog;
    private AddLicenseRequest licenseAdder;
    private UpdateLicense licenseUpdater;
    private MUserInfo currentUser;
    private SpotsDialog loadingDialog;
    private LicenseTypeListRequest licenseTypeLoader;
    /**
     * The same list instance is handed to the adapter; imageType 0 marks a local picture added
     * here and 1 marks one already saved on the server.
     */
    private ArrayList<MRealNameInfo> pictureList;
    /**
     * Null means the screen is adding a new license; non-null means it shows, and may update, this
     * record.
     */
    private MLicenseList editingLicense;
    /**
     * False while a gallery pick or an upload in progress is pending; the finish button refuses to
     * submit until an upload callback or the edit action sets it back to true.
     */
    private boolean imagesReady;
    /**
     * Runs the delayed result handling in showResultAndExit; onDestroy clears its queue.
     */
    private Handler handler;
    /**
     * Set as the activity result after a successful add or update, before the delayed back
     * navigation runs.
     */
    public static final int RESULT_SAVED = 1034;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paper);
        // Injection must come after setContentView, so the annotated views exist, and before
        // initData, which uses them straight away.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        // May be null; submitLicense checks it and refuses to send, but the add-mode name prefill
        // just below reads it without a check.
        this.currentUser = UCareApplication.getInstance().getUserInfo();
        this.handler = new Handler();
        // 记录上传成功的图片：原文件名为 key，上传结果为 value
        this.uploadedFileNames = new ArrayMap<>();

        // A JSON form of MLicenseList; its presence alone switches the screen to view/edit mode.
        String entityJson = this.getIntent().getStringExtra("entity");

        if (entityJson != null) {
            this.editingLicense = DroneDataUtils.fromJson(MLicenseList.class, entityJson);
        }

        this.pictureList = new ArrayList<>();
        this.uploadCalls = new ArrayMap<>();

        // The adapter and this activity share pictureList, so later changes to the list show up
        // after notifyDataSetChanged.
        this.picAdapter = new RealNamePicAdapter(this);
        this.picAdapter.setFiles(this.pictureList);
        this.picAdapter.setOnPicActionListener(this);
        LinearLayoutManager managerH = new LinearLayoutManager(this);
        managerH.setOrientation(LinearLayoutManager.HORIZONTAL);

        this.picRecycler.setLayoutManager(managerH);
        this.picRecycler.setAdapter(this.picAdapter);

        // Add mode keeps every field editable and prefills only the user's real name, using an
        // empty string when that name is null.
        if (this.editingLicense == null) {
            // 如果是添加新证件
            this.titleText.setText(this.getString(R.string.paper_add));
            this.nameText.setText((this.currentUser).AccountRealName == null ? "" : this.currentUser.AccountRealName);
        } else {
            // Only a record with ApprovalStatus 2 offers the edit action and the hint; any other
            // status leaves the record read-only.
            if (this.editingLicense.ApprovalStatus != 2) {
                this.actionText.setVisibility(View.INVISIBLE);
                this.hintLayout.setVisibility(View.INVISIBLE);
            } else {
                this.hintLayout.setVisibility(View.VISIBLE);
                this.actionText.setVisibility(View.VISIBLE);
            }

            // Finish stays hidden and the add-picture button is off until the edit action turns
            // them on again.
            this.typeIcon.setVisibility(View.INVISIBLE);
            this.actionText.setText(this.getString(R.string.text_edit));
            this.titleText.setText(this.getString(R.string.paper_details));
            this.finishText.setVisibility(View.GONE);
            this.picAdapter.setShowAddButton(false);
            this.fillLicenseForm();
        }

        // The requests are created once and reused, each reporting back to this activity through
        // its callback interface.
        this.licenseAdder = new AddLicenseRequest();
        this.licenseAdder.setCallback(this);

        this.licenseUpdater = new UpdateLicense();
        this.licenseUpdater.setCallback(this);

        this.licenseTypeLoader = new LicenseTypeListRequest();
        this.licenseTypeLoader.setListener(this);
    }

    /**
     * 填充证件编辑表单
     */
    private void fillLicenseForm() {
        // The type key goes into the tag so that an unchanged record can be resubmitted without
        // choosing a type again.
        this.licenseTypeText.setText(this.editingLicense.LicenseName);
        this.licenseTypeText.setTag(this.editingLicense.LicenseType);
        this.licenseNoInput.setText(this.editingLicense.LicenseNo);
        // The stored code is used directly as the array index, for example Gender 1 shows 女.
        this.genderText.setText(genderNames[this.editingLicense.Gender]);

        // All three conversions share one try, so if the birthday fails to parse, the issue and
        // validity dates stay blank as well.
        try {
            this.birthTimeText.setText(DateUtils.convertIsoDateTo(this.editingLicense.Birthday, DATE_PATTERN));
            this.issueTimeText.setText(DateUtils.convertIsoDateTo(this.editingLicense.IssueDate, DATE_PATTERN));
            this.beginTimeText.setText(DateUtils.convertIsoDateTo(this.editingLicense.NewValidityTime, DATE_PATTERN));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.issuingAuthorityText.setText(this.editingLicense.IssuingAuthority);
        this.nameText.setText(this.editingLicense.AccountRealName);
        this.levelText.setText(this.editingLicense.LicenseLevel);

        //编辑文本输入框设置不可编辑
        this.setFieldsEnabled(false, 0);
        //文本提示图标绘制
        this.setPictureIconsVisible(false);
        //图片绘制
        if (this.editingLicense.DownloadImageList.size() > 0) {
            // Each saved image becomes an imageType 1 entry, and its name is recorded with an
            // empty value: that keeps uploadedFileNames non-empty for the submit check, while
            // collectUploadedFileNames skips it, so only newly uploaded names are sent.
            for (int i = 0; i < this.editingLicense.DownloadImageList.size(); ++i) {
                MImageInfo image = this.editingLicense.DownloadImageList.get(i);
                MRealNameInfo imageRealName = new MRealNameInfo();
                imageRealName.FileName = image.FileName;
                imageRealName.imageType = 1;//已保存图片为1
                imageRealName.FileUrl = image.FileUrl;
                imageRealName.ImageId = image.ImageId;
                this.pictureList.add(imageRealName);
                this.uploadedFileNames.put(image.FileName, "");
            }

            // Saved images need no upload, so submission is not blocked on their account.
            this.imagesReady = true;
            this.picAdapter.setFiles(this.pictureList);
            // For example, three saved images give the label "3/4".
            this.imageCountText.setText(this.pictureList.size() + "/" + MAX_PICTURE_COUNT);
            this.picAdapter.setShowAddButton(false);
            this.picAdapter.notifyDataSetChanged();
        } else {
            // The form is still filled in; only the toast tells the user that the record has no
            // pictures.
            SystemUtils.showToast(this, this.getString(R.string.users_no_photos));
        }
    }

    /**
     * 设置文本框是否可编辑
     *
     * @param enabled  可编辑 true/不可 false
     * @param isAction 0,查看/1,编辑
     */
    private void setFieldsEnabled(boolean enabled, int isAction) {
        // isAction 1 (editing) always locks the type field and shows the hint, 0 (viewing) makes
        // the type field follow enabled and hides the hint, and any other value leaves both alone;
        // the remaining fields always follow enabled.
        if (isAction == 1) {
            this.licenseTypeText.setEnabled(false);
            this.hintLayout.setVisibility(View.VISIBLE);
        } else if (isAction == 0) {
            this.licenseTypeText.setEnabled(enabled);
            this.hintLayout.setVisibility(View.GONE);
        }

        this.licenseNoInput.setEnabled(enabled);
        this.genderText.setEnabled(enabled);
        this.birthTimeText.setEnabled(enabled);
        this.issueTimeText.setEnabled(enabled);
        this.beginTimeText.setEnabled(enabled);
        this.issuingAuthorityText.setEnabled(enabled);
        this.nameText.setEnabled(enabled);
        this.levelText.setEnabled(enabled);
    }

    /**
     * 设置图标是否显示
     *
     * @param isVisible true 显示|false 不显示
     */
    private void setPictureIconsVisible(boolean isVisible) {
        // The icons are hidden while a record is only viewed and shown once the edit action
        // enables the fields.
        if (isVisible) {
            this.sexIcon.setVisibility(View.VISIBLE);
            this.briIcon.setVisibility(View.VISIBLE);
            this.issueIcon.setVisibility(View.VISIBLE);
            this.beginIcon.setVisibility(View.VISIBLE);
        } else {
            this.sexIcon.setVisibility(View.INVISIBLE);
            this.briIcon.setVisibility(View.INVISIBLE);
            this.issueIcon.setVisibility(View.INVISIBLE);
            this.beginIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * xUtils binds this one method to clicks on all of the listed views, and the switch picks the
     * action by view id.
     */
    @Event({R.id.tvAction, R.id.tvCerfificateType, R.id.tvChsex, R.id.tvBrithTime, R.id.tvIssueTime, R.id.tvBeginTime, R.id.tvFinish, R.id.iv_back})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvFinish:
                // The names are gathered before validation, so the list holds only non-empty
                // upload results at the time of the click.
                List<String> fileNames = this.collectUploadedFileNames();

                try {
                    // Checks stop at the first empty field and toast its prompt; the order is
                    // type, authority, number, gender, birth, issue, validity, name, level.
                    if (TextUtils.isEmpty(this.licenseTypeText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.select_license_type_name));
                        return;
                    }

                    if (TextUtils.isEmpty(this.issuingAuthorityText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.input_Issuing_authority));
                        return;
                    }

                    if (TextUtils.isEmpty(this.licenseNoInput.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.input_license_number));
                        return;
                    }

                    if (TextUtils.isEmpty(this.genderText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.select_gender));
                        return;
                    }

                    if (TextUtils.isEmpty(this.birthTimeText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.select_date_of_birth));
                        return;
                    }

                    if (TextUtils.isEmpty(this.issueTimeText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.select_date_of_issue));
                        return;
                    }

                    if (TextUtils.isEmpty(this.beginTimeText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.select_validity_of_license));
                        return;
                    }

                    if (TextUtils.isEmpty(this.nameText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.input_your_name));
                        return;
                    }

                    if (TextUtils.isEmpty(this.levelText.getText().toString().trim())) {
                        SystemUtils.showToast(this, this.getString(R.string.input_license_level));
                        return;
                    }

                    // Checks the adapter's list, which is the same list as pictureList.
                    if (this.picAdapter.getFiles() == null || this.picAdapter.getFiles().size() == 0) {
                        SystemUtils.showToast(this, this.getString(R.string.please_select_paper_picture));
                        return;
                    }

                    // A birth date later than the issue date is rejected, and equal dates pass; a
                    // date that fails to parse goes to the catch and returns without a message.
                    if (DateUtils.parseDate(this.birthTimeText.getText().toString()).getTime() > DateUtils.parseDate(this.issueTimeText.getText().toString()).getTime()) {
                        SystemUtils.showToast(this, this.getString(R.string.date_of_issue_and_date_of_birth));
                        return;
                    }

                    // Blocks submission while any upload is still reporting progress or a gallery
                    // pick has not yet finished.
                    if (!this.imagesReady) {
                        SystemUtils.showToast(this, this.getString(R.string.picture_upload_info));
                        return;
                    }

                    // Size counts the empty-valued keys of saved images too, so in edit mode this
                    // only fails when no pictures are left at all.
                    if (this.uploadedFileNames.size() == 0) {
                        SystemUtils.showToast(this, "请重新上传图片");
                        return;
                    }

                    // The list is sent in ArrayList.toString form, for example two names a.jpg and
                    // b.jpg are sent as "[a.jpg, b.jpg]".
                    this.submitLicense(fileNames.toString());
                    ImageUtils.clearImageCache();
                } catch (ParseException e) {
                    return;
                }

            default:
                break;
            case R.id.tvCerfificateType:
                this.requestLicenseTypes();
                break;
            case R.id.tvChsex:
                this.showGenderPicker();
                break;
            case R.id.tvIssueTime:
                this.showIssueDatePicker();
                break;
            case R.id.tvBrithTime:
                this.showBirthDatePicker();
                break;
            case R.id.tvBeginTime:
                this.showValidityDatePicker();
                break;
            // Switches a viewed record to editing: every field except the license type becomes
            // editable, because setFieldsEnabled with isAction 1 keeps the type locked.
            case R.id.tvAction:
                this.finishText.setVisibility(View.VISIBLE);
                this.picAdapter.setShowAddButton(true);
                this.picAdapter.notifyDataSetChanged();
                this.imagesReady = true;
                this.setFieldsEnabled(true, 1);
                this.setPictureIconsVisible(true);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 弹出生日日期选择框
     */
    private void showBirthDatePicker() {
        // Writes the picked date string straight into the field; the finish handler later parses
        // it back with DateUtils.parseDate.
        this.pickerDialog = (new TimePickerDialog(this))
                .setDialogTitle("请选择出生日期")
                .setTypeAndRange(512, 0)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        MePaperAddActivity.this.birthTimeText.setText(time);
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }
                }).build();
        this.pickerDialog.show();
    }

    /**
     * 弹出签发日期选择框
     */
    private void showIssueDatePicker() {
        // Same pattern as the birth picker, only with a different title and target field.
        this.pickerDialog = (new TimePickerDialog(this))
                .setDialogTitle("请选择日期")
                .setTypeAndRange(512, 0)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        MePaperAddActivity.this.issueTimeText.setText(time);
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }
                }).build();
        this.pickerDialog.show();
    }

    /**
     * 弹出证件有效期选择框
     */
    private void showValidityDatePicker() {
        // Differs from the other date pickers in its title, the second setTypeAndRange argument
        // and its target field.
        this.pickerDialog = (new TimePickerDialog(this))
                .setDialogTitle("请选择证件有效日期")
                .setTypeAndRange(512, 2)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        MePaperAddActivity.this.beginTimeText.setText(time);
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }
                }).build();
        this.pickerDialog.show();
    }

    /**
     * 提交证件信息
     */
    private void submitLicense(String fileNames) {
        // Without a current user nothing is sent and no loading dialog appears.
        if (this.currentUser == null) {
            SystemUtils.showToast(this, this.getString(R.string.fail_to_read_user_info));
        } else {
            if (this.editingLicense == null) {
                // Add mode sends the type name and the tag key, the gender mapped to "0" or "1",
                // the date strings as the user picked them, and the joined file names.
                this.licenseAdder.addLicense(this.licenseTypeText.getText().toString().trim(),
                        this.licenseTypeText.getTag().toString().trim(),
                        this.licenseNoInput.getText().toString().trim(),
                        TextUtils.equals(this.genderText.getText().toString().trim(), "男") ? "0" : "1",
                        this.birthTimeText.getText().toString().trim(),
                        this.issueTimeText.getText().toString().trim(),
                        this.beginTimeText.getText().toString().trim(),
                        this.issuingAuthorityText.getText().toString().trim(),
                        this.nameText.getText().toString().trim(),
                        this.levelText.getText().toString().trim(),
                        fileNames.trim());
            } else {
                // Update mode sends the same values, led by the existing LicenseId.
                this.licenseUpdater.updateLicense(this.editingLicense.LicenseId,
                        this.licenseTypeText.getText().toString().trim(),
                        this.licenseTypeText.getTag().toString().trim(),
                        this.licenseNoInput.getText().toString().trim(),
                        TextUtils.equals(this.genderText.getText().toString().trim(), "男") ? "0" : "1",
                        this.birthTimeText.getText().toString().trim(),
                        this.issueTimeText.getText().toString().trim(),
                        this.beginTimeText.getText().toString().trim(),
                        this.issuingAuthorityText.getText().toString().trim(),
                        this.nameText.getText().toString().trim(),
                        this.levelText.getText().toString().trim(),
                        fileNames.trim());
            }
            // The loading dialog is created on first use and shown again later; the result
            // callbacks dismiss it through showResultAndExit.
            if (this.loadingDialog == null) {
                this.loadingDialog = SystemUtils.showSpotsDialog(this);
            } else {
                this.loadingDialog.show();
            }
        }
    }

    /**
     * 收集当前添加成功的图片名
     *
     * @return 具体图片名称的列表
     */
    private List<String> collectUploadedFileNames() {
        // Skips empty values, which are the placeholders written for saved images in
        // fillLicenseForm.
        List<String> fileNames = new ArrayList<>();

        for (String fileName : this.uploadedFileNames.values()) {
            if (!TextUtils.isEmpty(fileName)) {
                fileNames.add(fileName);
            }
        }

        return fileNames;
    }

    /**
     * 请求证件类型列表
     */
    private void requestLicenseTypes() {
        // The loading dialog stays up until onLicenseTypes dismisses it, or until the error path's
        // delayed handler does.
        if (this.loadingDialog == null) {
            this.loadingDialog = SystemUtils.showSpotsDialog(this);
        } else {
            this.loadingDialog.show();
        }

        this.licenseTypeLoader.requestLicenseTypes();
    }

    /**
     * Uses the list form of the same dialog class through setTypeAndMsgs; the picked label is
     * written as is, and submitLicense relies on it being exactly 男 or 女.
     */
    private void showGenderPicker() {
        ArrayList<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");
        this.pickerDialog = (new TimePickerDialog(this))
                .setDialogTitle(this.getString(R.string.select_gender))
                .setTypeAndMsgs(256, genders)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String gender) {
                        MePaperAddActivity.this.genderText.setText(gender);
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }
                }).build();
        this.pickerDialog.show();
    }

    private void checkCameraPermission(){
        // Hands the check to the base class with this activity; the capture itself starts in
        // onCameraGranted.
        this.checkCameraPermission(this);
    }

    /**
     * 摄像头权限获取后
     */
    @Override
    protected void onCameraGranted(){
        // Each captured photo goes through addImagePath, which checks for duplicates and starts
        // its upload; unlike the gallery path, imagesReady is not cleared here, and only
        // onProgress clears it.
        GalleryFinal.openCamera(
                1011,

                new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .build(),

                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        for (PhotoInfo photo : resultList) {
                            MePaperAddActivity.this.addImagePath(photo.getPhotoPath());
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        SystemUtils.showToast(MePaperAddActivity.this, errorMsg);
                    }
                }
        );
    }

    private void checkStoragePermission(){
        this.checkStoragePermission(this);
    }

    /**
     * (相册权限)获取成功
     */
    @Override
    protected void onStorageGranted(){
        // The multi-select limit is the room left, for example one picture already present allows
        // three more.
        GalleryFinal.openGalleryMuti(
                1010,

                new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .setMutiSelectMaxSize(MAX_PICTURE_COUNT - this.pictureList.size())
                        .build(),

                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        // Cleared before the new paths are added, so finish is blocked until an
                        // upload callback sets it again.
                        MePaperAddActivity.this.imagesReady = false;
                        for (PhotoInfo photo : resultList) {
                            MePaperAddActivity.this.addImagePath(photo.getPhotoPath());
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        SystemUtils.showToast(MePaperAddActivity.this, errorMsg);
                    }
                }
        );
    }

    /**
     * 上传图片
     *
     * @param filePath 图片路径
     */
    private void uploadImage(String filePath) {
        // A path that fails the FileUtils check gets only a toast asking for the image again, and
        // no list entry is touched here.
        if (FileUtils.isPathNullOrExists(filePath)) {
            ReportFileUploadRequest picUpload = new ReportFileUploadRequest("http://webapi.service.example/api/License/UploadFile");
            Cancelable c = picUpload.uploadFile(FileUtils.toFile(filePath));
            if (c != null) {
                // A call is only tracked when uploadFile returns a non-null handle, so
                // onItemAction can only cancel uploads that were tracked.
                this.uploadCalls.put(filePath, c);
            }

            // The callbacks are attached to this request object only after uploadFile has been
            // called on it.
            picUpload.setCallback(new ReportFileUploadRequest.ReportFileUploadCallback() {
                @Override
                public void onSuccess(FileInfo fileInfo, String response) {
                    MePaperAddActivity.this.imagesReady = true;
                    if (fileInfo != null) {
                        // Records server-side result under the original file name reported back;
                        // without fileInfo the upload leaves no trace in uploadedFileNames.
                        MePaperAddActivity.this.uploadedFileNames.put(fileInfo.OriginalFileName, response);
                    }

                    MePaperAddActivity.this.uploadCalls.remove(filePath);
                }

                @Override
                public void onFailure(String filePath, String message) {
                    // A failed upload drops the first picture whose local path matches, refreshes
                    // the count and shows the server message.
                    MePaperAddActivity.this.imagesReady = true;
                    for (MRealNameInfo realNameInfo : MePaperAddActivity.this.pictureList) {
                        if (TextUtils.equals(realNameInfo.FileUrl, filePath)) {
                            MePaperAddActivity.this.pictureList.remove(realNameInfo);
                            break;
                        }
                    }

                    MePaperAddActivity.this.picAdapter.setFiles(MePaperAddActivity.this.pictureList);
                    MePaperAddActivity.this.picAdapter.notifyDataSetChanged();
                    MePaperAddActivity.this.imageCountText.setText(MePaperAddActivity.this.pictureList.size() + "/" + MAX_PICTURE_COUNT);
                    SystemUtils.showToast(MePaperAddActivity.this, message);
                }

                @Override
                public void onProgress(String filePath, long totalSize, long uploadedSize, boolean isUploading) {
                    // For example 512 of 2048 bytes gives 25; the percent is copied to every entry
                    // whose local path matches.
                    int percent = (int) (uploadedSize * 100L / totalSize);

                    for (int i = 0; i < MePaperAddActivity.this.pictureList.size(); ++i) {
                        if (filePath.equals(MePaperAddActivity.this.pictureList.get(i).FileUrl)) {
                            MePaperAddActivity.this.pictureList.get(i).percent = percent;
                        }
                    }

                    // Any progress report blocks submission, and the same false value is passed to
                    // the adapter's setLocked.
                    MePaperAddActivity.this.imagesReady = false;
                    MePaperAddActivity.this.picAdapter.setLocked(MePaperAddActivity.this.imagesReady);
                    MePaperAddActivity.this.picAdapter.notifyDataSetChanged();
                }
            });
        } else {
            SystemUtils.showToast(this, "请重新获取图片");
        }

    }

    /**
     * 将选中的图片添加进列表
     *
     * @param imagePath 图片路径
     */
    private void addImagePath(String imagePath) {
        // Duplicates are found by full local path, so the same image reached by two different
        // paths counts as two pictures.
        boolean isRepeat = false;

        for (MRealNameInfo realNameInfo : this.pictureList) {
            if (TextUtils.equals(realNameInfo.FileUrl, imagePath)) {
                isRepeat = true;
            }
        }

        if (!isRepeat) {
            // The upload starts before the entry is added to the list; the entry holds the local
            // path as FileUrl, which the upload callbacks and onItemAction later match on.
            this.uploadImage(imagePath);
            MRealNameInfo realNameInfo1 = new MRealNameInfo();
            // The name shown is the last path segment of the local file.
            realNameInfo1.imageType = 0;//未保存图片为0
            realNameInfo1.FileUrl = imagePath;
            realNameInfo1.FileName = this.extractFileName(imagePath);
            this.pictureList.add(realNameInfo1);
            this.imageCountText.setText(this.pictureList.size() + "/" + MAX_PICTURE_COUNT);
            this.picAdapter.setFiles(this.pictureList);
            this.picAdapter.notifyDataSetChanged();
        } else {
            SystemUtils.showToast(this, "重复照片不能上传");
        }

    }

    /**
     * 从 URL 中析取文件名
     *
     * @param url 文件 url
     * @return 文件名
     */
    private String extractFileName(String url) {
        // Takes everything after the last slash, for example "/sdcard/DCIM/a.jpg" gives "a.jpg"; a
        // string without a slash comes back whole, because -1 plus 1 is 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 删除远程图片
     *
     * @param imageId  图片id
     * @param imageUrl 图片所在地址
     */
    private void deleteRemoteImage(String imageId, String imageUrl) {
        // A new request is made for each deletion, and its result arrives in the two-argument
        // onSuccess or in onError.
        DeleteImageRequest imgDeleter = new DeleteImageRequest();
        imgDeleter.setCallback(this);
        imgDeleter.deleteImage(imageId, imageUrl);
    }

    @Override
    public void onAddClick() {
        // The selection dialog is built once and reused, its two choices leading to the camera and
        // storage permission checks.
        if (this.picSelectDialog == null) {
            this.picSelectDialog = new PicSelectDialog(this, new PicSelectDialog.OnPicSelectListener() {
                @Override
                public void onTakePhoto() {
                    MePaperAddActivity.this.checkCameraPermission();
                }

                @Override
                public void onOpenAlbum() {
                    MePaperAddActivity.this.checkStoragePermission();
                }
            });
        }

        // At four or more pictures the dialog is not shown and a toast states the limit.
        if (this.pictureList.size() >= MAX_PICTURE_COUNT) {
            SystemUtils.showToast(this, "最多上传4张图片");
        } else {
            this.picSelectDialog.show();
        }

    }

    @Override
    public void onItemAction(MRealNameInfo info, int position) {
        // A local picture still below 100 percent has its tracked upload cancelled and is counted
        // as no longer blocking; a finished one has its name taken out of uploadedFileNames; a
        // saved picture is deleted on the server.
        if (info.imageType == 0) {
            // 说明是本地新添加的，而非远程已有的
            if (this.pictureList.get(position).percent < 100 && this.uploadCalls.size() > 0) {
                //图片上传的网络请求还未完成，取消网络请求
                this.uploadCalls.get(info.FileUrl).cancel();
                // Dropping the cancelled call keeps later deletions from finding it again.
                this.uploadCalls.remove(info.FileUrl);
                this.imagesReady = true;
            } else {
                //图片上传已经完成，从列表中直接删除
                String fileName = this.extractFileName(info.FileUrl);
                // The key removed is the last segment of the local path, while onSuccess of the
                // upload stores names under the original file name reported by the server.
                this.uploadedFileNames.remove(fileName);
            }
        } else if (info.imageType == 1) {
            //已经保存录入了的数据，向服务器发送请求删除
            this.deleteRemoteImage(info.ImageId, info.FileUrl);
        }

        // The item is removed through the adapter first; the count label is then read from
        // pictureList.
        this.picAdapter.removeFile(position);
        this.picAdapter.setFiles(this.pictureList);
        this.imageCountText.setText(this.pictureList.size() + "/" + MAX_PICTURE_COUNT);
        this.picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String message) {
        // setResult runs at once while the toast and back navigation wait 300 ms, so the result is
        // already set when the activity closes.
        this.showResultAndExit(3, message);
        this.setResult(RESULT_SAVED);
    }

    @Override
    public void onFailure(String message) {
        this.showResultAndExit(2, message);
    }

    /**
     * 从列表中移除对应地址的图片
     */
    @Override
    public void onSuccess(String fileName, String message) {
        // Matches the second argument against each picture's FileUrl; the fileName argument is not
        // used.
        for (int i = 0; i < this.pictureList.size(); ++i) {
            if (TextUtils.equals(message, this.pictureList.get(i).FileUrl)) {
                this.pictureList.remove(i);
            }
        }

        this.picAdapter.setFiles(this.pictureList);
        this.picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMsg) {
        // Shows the error only; the picture is already gone from the list by then.
        SystemUtils.showToast(this, errorMsg);
    }

    /**
     * 获取证件类型列表回调函数
     */
    @Override
    public void onLicenseTypes(ArrayList<MLicense> licenseList) {
        // Dismisses the dialog shown by requestLicenseTypes before building the picker.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        // The picker shows each type's Value, and the map turns the picked Value back into its Key
        // at index 0 and IssuingOrg at index 1; when two types share a Value, the later one wins.
        final ArrayList<String> licenseTypes = new ArrayList<>();
        final ArrayMap<String, List<String>> licenseInfoMap = new ArrayMap<>();

        for (int i = 0; i < licenseList.size(); ++i) {
            licenseTypes.add(licenseList.get(i).Value);
            List<String> licenseDetail = new ArrayList<>();
            licenseDetail.add(licenseList.get(i).Key);
            licenseDetail.add(licenseList.get(i).IssuingOrg);
            licenseInfoMap.put(licenseList.get(i).Value, licenseDetail);
        }

        this.pickerDialog = (new TimePickerDialog(this))
                .setDialogTitle(this.getString(R.string.please_select_paper_type))
                .setTypeAndMsgs(256, licenseTypes)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        MePaperAddActivity.this.licenseTypeText.setText(time);
                        // Picking a type also fills the issuing authority, for example a type with
                        // IssuingOrg X writes X and stores its Key as the tag.
                        MePaperAddActivity.this.issuingAuthorityText.setText(licenseInfoMap.get(time).get(1));
                        MePaperAddActivity.this.licenseTypeText.setTag(licenseInfoMap.get(time).get(0));
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MePaperAddActivity.this.pickerDialog.dismiss();
                    }
                }).build();
        this.pickerDialog.show();
    }

    @Override
    public void onLicenseTypesError(String message) {
        // Only a toast is shown; the activity stays open.
        this.showResultAndExit(2, message);
    }

    @Override
    public void onUpdateLicenseSuccess(String message) {
        // Same ordering as the add success path: the result is set before the delayed back
        // navigation runs.
        this.showResultAndExit(3, message);
        this.setResult(RESULT_SAVED);
    }

    @Override
    public void onUpdateLicenseError(String message) {
        this.showResultAndExit(2, message);
    }

    @Override
    protected void onDestroy() {
        // Removing the handler's callbacks drops any pending showResultAndExit runnable, so no
        // toast or back navigation runs after destruction.
        super.onDestroy();

        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog.cancel();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Code 2 dismisses the loading dialog and shows the hint; code 3 does the same and then goes
     * back; any other code does nothing.
     */
    private void showResultAndExit(final int resultCode, final String hint) {
        // The 300 ms delay runs the result handling on the main thread through the shared handler,
        // whose queue onDestroy clears.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case 2:
                        if (MePaperAddActivity.this.loadingDialog != null) {
                            MePaperAddActivity.this.loadingDialog.dismiss();
                        }
                        SystemUtils.showToast(MePaperAddActivity.this, hint);
                        break;
                    case 3:
                        if (MePaperAddActivity.this.loadingDialog != null) {
                            MePaperAddActivity.this.loadingDialog.dismiss();
                        }
                        SystemUtils.showToast(MePaperAddActivity.this, hint);
                        MePaperAddActivity.this.onBackPressed();
                }

            }
        }, 300L);
    }
}
