/*
 * Lets a user whose real-name check has passed file a report. The user captures photos or videos
 * through CameraActivity, each file is uploaded as soon as it returns, and then phone, address,
 * description, cached location and the upload replies are submitted. The reports list is shared
 * with the adapter. uploadTasks tracks running uploads by local path, uploadedFiles keeps server
 * replies by file name, and uploadIdle blocks submission while a transfer runs. ReportRequest and
 * AppUrlRequest call back here with the submit result and the help page URL, and leaving with
 * items deletes their local files.
 */
package com.velrerel.dronecontrolsys.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.ReportListAdapter;
import com.velrerel.dronecontrolsys.api.AppUrlRequest;
import com.velrerel.dronecontrolsys.api.ReportFileUploadRequest;
import com.velrerel.dronecontrolsys.api.ReportRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.FileInfo;
import com.velrerel.dronecontrolsys.bean.MReportInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.util.CameraFileUtil;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.custom.ReportResultDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 举报
 */
public class ReportActivity extends BaseFragmentActivity implements ReportListAdapter.OnReportActionListener, AppUrlRequest.AppUrlCallback,
        ReportRequest.ReportCallback {


    /**
     * Used for both the camera and the microphone permission requests in onAddClick.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1;
    @ViewInject(R.id.recyclerviewReport)
    private RecyclerView recyclerView;
    private ReportListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<MReportInfo> reports;
    /**
     * Holds the item built from the latest camera result.
     */
    private MReportInfo pendingReport;
    /**
     * Maps the server's original file name to the JSON returned for that upload; its values become
     * the file list sent with the report.
     */
    private ArrayMap<String, String> uploadedFiles;
    /**
     * Maps a local file path to its running upload so it can be cancelled; an entry is removed on
     * success or when the user deletes that item.
     */
    private ArrayMap<String, Callback.Cancelable> uploadTasks;
    /**
     * False from the start of an upload until its success or failure callback; while it is false
     * the report button only shows a toast.
     */
    private boolean uploadIdle = true;
    private MUserInfo userInfo;
    private ProgressDialog progressDialog;
    private ReportRequest reportPresenter;
    private String lawsTitle = "U-Care";
    AppUrlRequest lawsPresenter;
    @ViewInject(R.id.tvTitle)
    private TextView titleView;
    @ViewInject(R.id.tvAction)
    private TextView actionView;
    @ViewInject(R.id.etPerPhone)
    private EditText phoneView;
    @ViewInject(R.id.etPerReAdress)
    private EditText addressView;
    @ViewInject(R.id.etReportdescribe)
    private EditText descriptionView;
    @ViewInject(R.id.report_max_content)
    private TextView maxContentView;


    //    判断大于200个字，就截取
    private String previousText; // 输入改变之前的内容
    /**
     * Cursor positions read after each edit; selectionStart decides where over-long input is cut.
     */
    private int selectionStart;
    private int selectionEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);
        x.view().inject(this);
        initViews();
    }


    private void initViews() {
        titleView.setText(R.string.report_text);
        actionView.setText("帮助");
        actionView.setVisibility(View.VISIBLE);
        actionView.setTextColor(ContextCompat.getColor(ReportActivity.this, R.color.green1ECADA));
        userInfo = UCareApplication.getInstance().getUserInfo();
        // Certification status must be the string "2"; any other value shows a toast and closes
        // the screen.
        if (!TextUtils.equals(userInfo.CertificationStatus, "2")) {
            SystemUtils.showToast(this, "实名后才能举报");
            finish();
        }

        reportPresenter = new ReportRequest();
        reportPresenter.setCallback(this);
        lawsPresenter = new AppUrlRequest();
        lawsPresenter.setCallback(this);
        reports = new ArrayList<>();
        uploadedFiles = new ArrayMap<>();
        uploadTasks = new ArrayMap<>();
        adapter = new ReportListAdapter(this);
        adapter.setReports(reports);
        adapter.setOnReportActionListener(this);

        //如果有缓存的位置信息，就填上去
        addressView.setText(PrefsUtils.getString(this, "location_address", null));
        // The phone field defaults to the profile's mobile number, or is empty when that is null.
        phoneView.setText(userInfo.MobilePhone != null ? userInfo.MobilePhone : "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal layout, so captured files sit in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        //输入事件监听
        descriptionView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Snapshot of the text before the edit.
                previousText = s + ""; // 输入改变之前的内容
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter shows the current length out of 200, for example "57/200".
                maxContentView.setText(descriptionView.getText().length() + "/200");
                selectionStart = descriptionView.getSelectionStart(); // 获取当前光标位置
                selectionEnd = descriptionView.getSelectionEnd();
                // The test uses the text after this edit. It trims the extra characters just before
                // the cursor, then puts the cursor where the trimmed characters began.
                if (s.length() > 200) {
                    // 如果字数超出限制则删除后面输入的数字,并设置光标位置为修改之前的位置
                    // 这里就是删除你在超过文字
                    int excess = s.length() - 200;
                    // Example: pasting five characters at position 145 of a 198-character text
                    // leaves 203 characters with the cursor at 150; excess is 3, so characters 147
                    // to 149 are deleted and the cursor lands on 147. The max keeps deleteStart
                    // from going below 0 when the cursor is closer to the start than the excess.
                    int deleteStart = Math.max(0, selectionStart - excess);
                    s.delete(deleteStart, deleteStart + excess); // 这里就是把输入的数字删除了
                    int tempSelection = deleteStart;
                    // Setting the text fires this watcher again, but the length is now 200, so the
                    // trim does not repeat.
                    descriptionView.setText(s);
                    descriptionView.setSelection(tempSelection); // 设置光标位置
                }

            }


        });
    }

    @Event({R.id.iv_back, R.id.tvAction, R.id.tvReport})
    private void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tvAction:
                // onAppUrlSuccess reads lawsTitle when the URL response arrives.
                loadLaws("REPORT");
                lawsTitle = "举报说明";
                break;
            case R.id.tvReport:
                // Submission waits while an upload runs. The fields are then checked in the order
                // phone, address, description, and only the first empty one is reported.
                if (uploadIdle) {
                    List<String> fileNames = getUploadedFileNames();
                    if (TextUtils.isEmpty(phoneView.getText().toString().trim()))
                        SystemUtils.showToast(this, getString(R.string.please_fill_in_the_contact_telephone_number));
                    else if (TextUtils.isEmpty(addressView.getText().toString().trim()))
                        SystemUtils.showToast(this, getString(R.string.please_fill_in_the_address));
                    else if (TextUtils.isEmpty(descriptionView.getText().toString().trim()))
                        SystemUtils.showToast(this, getString(R.string.description_cannot_be_empty));
                    else submitReport(fileNames.toString());
                } else SystemUtils.showToast(this, getString(R.string.uploading_files));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cleanup runs only when there are captured items; otherwise the default back behaviour
        // applies.
        if (reports != null && reports.size() > 0) {
            for (int i = 0; i < reports.size(); i++) {
                // Every item's local file is deleted, whether or not it was uploaded.
                FileUtils.deleteFile(reports.get(i).filePath);
                // Only type 1 items below 100% are cancelled; type 1 is the type that gets a video
                // frame as its thumbnail in onActivityResult.
                if (reports.get(i).percent < 100 && reports.get(i).fileType == 1) {
                    // Items without an uploadTasks entry have nothing to cancel.
                    Callback.Cancelable task = uploadTasks.get(reports.get(i).filePath);
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void loadLaws(String laws) {
        lawsPresenter.requestAppUrl(laws);
    }

    /**
     * 提交举报
     */
    private void submitReport(String fileNames) {
        // User info must be loaded and location services turned on; otherwise a toast is shown and
        // no request is sent.
        if (userInfo == null) {
            SystemUtils.showToast(this, getString(R.string.fail_to_read_user_info));
            return;
        }
        if (!PermissionUtils.isLocationEnabled(this)) {
            SystemUtils.showToast(this, getString(R.string.make_sure_to_open_gps));
            return;
        }
        // onSuccess or onFailure below dismisses this dialog.
        showProgressDialog();
        // Province, city and coordinates come from cached location preferences. Province and city
        // default to null, and latitude and longitude default to an empty string.
        reportPresenter.addReport(phoneView.getText().toString().trim(), addressView.getText().toString().trim(), descriptionView.getText().toString().trim(), PrefsUtils.getString(this, "location_province", null), PrefsUtils.getString(this, "location_city", null),
                fileNames, PrefsUtils.getString(this, "location_latitude", ""), PrefsUtils.getString(this, "location_longitude", ""));
    }

    private void showProgressDialog() {
        // Each call makes a new dialog; the field keeps the latest one so the callbacks can
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 获取已上传文件名
     */
    private List<String> getUploadedFileNames() {
        // Copies the values of uploadedFiles. submitReport receives the list's toString form, for
        // example "[a, b]", or "[]" when nothing was uploaded.
        List<String> fileNames = new ArrayList<>();
        Collection<String> datas = uploadedFiles.values();
        for (String fileName : datas) {
            fileNames.add(fileName);
        }
        return fileNames;
    }

    @Override
    public void onAddClick() {
        // The camera opens only when both camera and microphone access are granted.
        if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            CameraActivity.start(ReportActivity.this);
        } else {
            // Each missing permission is requested separately, with the same request code.
            if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onItemAction(MReportInfo report, int position) {
        // An unfinished type 1 item with a live upload has its task cancelled and dropped, and
        // uploadIdle is set back to true so the report can be submitted again.
        if (reports.get(position).percent < 100 && reports.get(position).fileType == 1 && uploadTasks.get(report.filePath) != null) {
            uploadTasks.get(report.filePath).cancel();
            uploadTasks.remove(report.filePath);
            uploadIdle = true;
        } else {
            // Otherwise the uploadedFiles entry keyed by the path's last segment is removed, so
            // that file is no longer sent with the report.
            String fileName = report.filePath.substring(report.filePath.lastIndexOf("/") + 1);
            uploadedFiles.remove(fileName);
        }
        // In both branches the local file is deleted and the row is removed from the adapter.
        FileUtils.deleteFile(report.filePath);
        adapter.removeReport(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with CameraActivity.RESULT_CODE are handled; requestCode is not checked.
        if (resultCode == CameraActivity.RESULT_CODE) {
            String filePath = data.getStringExtra("filePath");
            // The type extra defaults to 2 when absent; type 1 also gets a frame of the video as
            // its bitmap.
            int type = data.getIntExtra("tpye", 2);
            if (filePath != null) {
                // The upload starts before the list item exists; the progress and failure
                // callbacks look items up by path when they arrive.
                uploadFile(filePath);
                String trimmedPath = filePath.trim();
                // The file name is the text after the last "/", so "/sdcard/a/b.mp4" gives
                // "b.mp4".
                String fileName = trimmedPath.substring(trimmedPath.lastIndexOf("/") + 1);
                pendingReport = new MReportInfo();
                pendingReport.filePath = filePath;
                pendingReport.fileName = fileName;
                pendingReport.fileType = type;
                pendingReport.fileSize = CameraFileUtil.getFileSize(FileUtils.toFile(filePath));
                if (type == 1) {
                    pendingReport.bitmap = ImageUtils.getVideoFrame(filePath);
                }
                reports.add(pendingReport);
            }
            adapter.setReports(reports);
            adapter.notifyDataSetChanged();
            // Scrolls to reports.size(), the end of the row, so the new item is visible.
            recyclerView.smoothScrollToPosition(reports.size());
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(final String filePath) {
        // An upload starts only when FileUtils.isPathNullOrExists returns true; otherwise the user
        // is asked to shoot again.
        if (FileUtils.isPathNullOrExists(filePath)) {
            uploadIdle = false;
            ReportFileUploadRequest fileUploadRequest = new ReportFileUploadRequest("http://webapi.droneapp.example/api/Report/UploadFile");
            Callback.Cancelable cancelable = fileUploadRequest.uploadFile(FileUtils.toFile(filePath));
            // A null cancelable is not tracked, so that upload cannot be cancelled later.
            if (cancelable != null) {
                uploadTasks.put(filePath, cancelable);
            }
            fileUploadRequest.setCallback(new ReportFileUploadRequest.ReportFileUploadCallback() {
                @Override
                public void onSuccess(FileInfo file, String jsonData) {
                    // Success clears the busy flag, stores the server JSON under the original file
                    // name and drops the task.
                    uploadIdle = true;
                    adapter.setLocked(uploadIdle);
                    adapter.notifyDataSetChanged();
                    if (file != null) {
                        uploadedFiles.put(file.OriginalFileName, jsonData);
                    }
                    uploadTasks.remove(filePath);
                }

                @Override
                public void onFailure(String filePath, String msg) {
                    uploadIdle = true;
                    // Only the first item with a matching path is removed. The break ends the loop
                    // at once, because continuing a for-each loop after removing from the list can
                    // throw ConcurrentModificationException.
                    for (MReportInfo reportInfo : reports) {
                        if (TextUtils.equals(reportInfo.filePath, filePath)) {
                            reports.remove(reportInfo);
                            break;
                        }
                    }
                    adapter.setReports(reports);
                    adapter.notifyDataSetChanged();
                    SystemUtils.showToast(ReportActivity.this, msg);
                }

                @Override
                public void onProgress(String filePath, long total, long current, boolean isDownloading) {
                    // current is multiplied by 100 before the division, in long arithmetic, so
                    // partial progress is not truncated to 0; for example, 512 of 2048 bytes gives
                    // 25.
                    int percent = (int) ((current * 100) / total);
                    for (int i = 0; i < reports.size(); i++) {
                        if (filePath.equals(reports.get(i).filePath)) {
                            reports.get(i).percent = percent;
                        }
                    }
                    // Each progress tick marks the upload as busy again and passes that to the
                    // adapter.
                    uploadIdle = false;
                    adapter.setReports(reports);
                    adapter.setLocked(uploadIdle);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            SystemUtils.showToast(this, "重新拍摄");
        }
    }

    /**
     * On a failed submission the server message is shown and the progress dialog is closed.
     */
    @Override
    public void onFailure(String msg) {
        SystemUtils.showToast(this, msg);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String jsonData) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The reply is parsed into an MReportInfo and shown in a dialog that back cannot dismiss;
        // its finish listener closes both the dialog and this screen.
        MReportInfo reportInfo = DroneDataUtils.fromJson(MReportInfo.class, jsonData);
        final ReportResultDialog resultDialog = new ReportResultDialog(this, R.style.AlarmReportDialogTheme, reportInfo);
        resultDialog.setCancelable(false);
        resultDialog.show();
        resultDialog.setOnFinishListener(new ReportResultDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                resultDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onAppUrlSuccess(String jsonData) {
        // The reply is used as-is as the page URL, with lawsTitle as the page title.
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", jsonData);
        bundle.putString("title", lawsTitle);
        startActivityWithAnim(this, WebShowActivity.class, bundle);

    }

    /**
     * A failed URL lookup shows nothing and opens no page.
     */
    @Override
    public void onAppUrlFailure(String msg) {
    }
}
