/*
 * Shows one aircraft record fetched by the id passed in the launching intent, lets the user unlock
 * the form, change its text fields and four attachment image lists, pick an agent on another
 * screen, and post the changes back. onCreate wires the listeners and calls loadAircraft, whose
 * success callback hands the decoded record to bindAircraft; that method fills the views and locks
 * the form. The title's right-hand button unlocks the form on its first press and calls
 * saveAircraft on the next, which validates, posts and reloads. currentImageView is the shared
 * state between the image lists and the camera and gallery callbacks: it decides which list
 * receives each uploaded photo.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.Gson;
import com.velrerel.dronecontrolsys.adapter.AircraftImageAdapter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.AircraftImageBean;
import com.velrerel.dronecontrolsys.bean.AircraftUploadBean;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.bean.UnbindBean;
import com.velrerel.dronecontrolsys.network.EnterpriseAircraftApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ImageRecyclerView;
import com.velrerel.dronecontrolsys.widget.custom.PicSelectDialog;

import rx.functions.Action1;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One layout serves both viewing and editing. The right-hand title text view acts as the edit/save
 * button, and the second right-hand view acts as an unbind button when the record has a flyId.
 */
public class AircraftDetailActivity extends BaseActivity {
    @BindView(R.id.title_back_view)
    ImageView titleBackView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.title_right_view)
    TextView titleRightView;
    @BindView(R.id.device_type_view)
    EditText deviceTypeView;
    @BindView(R.id.device_manufacturer_view)
    EditText deviceManufacturerView;
    @BindView(R.id.agent_view)
    TextView agentView;
    @BindView(R.id.agent_layout)
    LinearLayout agentLayout;
    @BindView(R.id.nationality_view)
    EditText nationalityView;
    @BindView(R.id.image_nationality_view)
    ImageRecyclerView imageNationalityView;
    @BindView(R.id.airworthiness_view)
    EditText airworthinessView;
    @BindView(R.id.image_airworthiness_view)
    ImageRecyclerView imageAirworthinessView;
    @BindView(R.id.station_view)
    EditText stationView;
    @BindView(R.id.image_station_view)
    ImageRecyclerView imageStationView;
    @BindView(R.id.image_insurance_view)
    ImageRecyclerView imageInsuranceView;
    @BindView(R.id.title_right2_view)
    TextView titleRight2View;

    private String extraText;
    /**
     * Built once in onCreate and reused by every image list. Its two choices go through the base
     * class permission checks, which lead to onCameraGranted or onStorageGranted.
     */
    private PicSelectDialog photoSourceDialog;
    /**
     * Read from the launching intent. It is used both to fetch the record and as the id in the
     * save request.
     */
    private String aircraftId;
    /**
     * The image list whose add button was pressed last; upload callbacks add their result here.
     * Every onAddClick sets it before opening the photo dialog, and the callbacks read it when the
     * response arrives, not when the photo was picked.
     */
    private ImageRecyclerView currentImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircraft_add);
        ButterKnife.bind(this);

        setTitleText("通航飞机详情");
        aircraftId = getIntent().getStringExtra("AircraftId");

        titleRightView.setText("编辑");
        // The button's own text is the mode flag. While it reads the edit label, a press unlocks
        // the fields and relabels it; any other text means edit mode, so a press saves.
        // saveAircraft puts the edit label back only after a successful save, so a refused or
        // failed save leaves the form in edit mode.
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("编辑".equals(titleRightView.getText())) {
                    titleRightView.setText("完成");
                    setEditable(true);
                } else {
                    saveAircraft();
                }
            }
        });
        photoSourceDialog = new PicSelectDialog(this, new PicSelectDialog.OnPicSelectListener() {
            @Override
            public void onTakePhoto() {
                checkCameraPermission(AircraftDetailActivity.this);
            }

            @Override
            public void onOpenAlbum() {
                checkStoragePermission(AircraftDetailActivity.this);
            }
        });
        // Request code 0 is never checked on return; onActivityResult accepts an agentId from any
        // returned intent.
        agentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AircraftDetailActivity.this, MeAgentListShowActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // The fetch is asynchronous, so the fields stay empty until bindAircraft runs in the
        // success callback.
        loadAircraft();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String agentId = data.getStringExtra("agentId");
            if (!TextUtils.isEmpty(agentId)) {
                agentView.setText(agentId);
            }
        }
    }

    /**
     * Fills every field and image list from a fetched record and re-creates the image list
     * callbacks. It runs after each load, so it clears each list before refilling it, and it
     * always ends with the form locked.
     */
    private void bindAircraft(final AircraftUploadBean aircraft) {
        // Unbind is offered only when the record carries a flyId. The listener captures this
        // record, so the request uses the id and flyId as they were at load time, not whatever is
        // currently typed.
        if (TextUtils.isEmpty(aircraft.getFlyId())) {
            titleRight2View.setVisibility(View.GONE);
        } else {
            titleRight2View.setVisibility(View.VISIBLE);
            titleRight2View.setText("解绑");
            titleRight2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();
                    UnbindBean bean = new UnbindBean();
                    bean.setDeviceId(aircraft.getId());
                    bean.setKey("DelBind");
                    bean.setValue(aircraft.getFlyId());
                    RequestBody bodyParams = buildJsonBody(gson.toJson(bean));
                    showLoading();
                    // Any response triggers a reload, whose own callbacks hide the loading
                    // indicator shown here. A transport error only hides the indicator and leaves
                    // the view as it was.
                    EnterpriseAircraftApi.updateAircraft(bodyParams).subscribe(new Action1<BaseModel>() {
                        @Override
                        public void call(BaseModel baseModel) {
                            loadAircraft();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoading();
                        }
                    });
                }
            });
        }

        // Locking the form before filling it means every reload returns to view mode, even
        // straight after an edit.
        setEditable(false);

        deviceTypeView.setText(aircraft.getAircraftType());
        deviceManufacturerView.setText(aircraft.getManufacturer());
        agentView.setText(aircraft.getFlyId());
        nationalityView.setText(aircraft.getAircraftNo());
        // Each list has its own cap: one nationality image, two airworthiness images, one radio
        // station image and up to twenty insurance images.
        imageNationalityView.setMax(1);
        imageNationalityView.clearAll();
        // Each image already on the server gets a display entry at 100 percent, and its bean is
        // marked not new. Images uploaded during this session are marked new by the upload
        // callbacks instead.
        for (int i = 0; i < aircraft.getAircraftAccessoryInfo().getDownloadImageList().size(); i++) {
            AircraftImageBean url = aircraft.getAircraftAccessoryInfo().getDownloadImageList().get(i);
            MRealNameInfo image = new MRealNameInfo();
            image.imageType = 1;
            image.FileUrl = url.getFileUrl();
            image.percent = 100;
            url.setNew(false);
            imageNationalityView.addImage(image, url);
        }
        // All four lists get a callback of this shape. Add records this list as the upload target
        // and opens the photo dialog; delete removes the entry at the tapped position from this
        // list only.
        imageNationalityView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageNationalityView;
                photoSourceDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo data, int position) {
                imageNationalityView.removeImage(position);
            }
        });

        airworthinessView.setText(aircraft.getAirworthinessCertificate());
        imageAirworthinessView.setMax(2);
        imageAirworthinessView.clearAll();
        for (int i = 0; i < aircraft.getAirworthinessAccessoryInfo().getDownloadImageList().size(); i++) {
            AircraftImageBean url = aircraft.getAirworthinessAccessoryInfo().getDownloadImageList().get(i);
            MRealNameInfo image = new MRealNameInfo();
            image.imageType = 1;
            image.FileUrl = url.getFileUrl();
            image.percent = 100;
            url.setNew(false);
            imageAirworthinessView.addImage(image, url);
        }
        imageAirworthinessView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageAirworthinessView;
                photoSourceDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo data, int position) {
                imageAirworthinessView.removeImage(position);
            }
        });

        stationView.setText(aircraft.getRadioStationLicense());
        // Same fill-and-wire steps as the nationality list, with a cap of one image.
        imageStationView.setMax(1);
        imageStationView.clearAll();
        for (int i = 0; i < aircraft.getRadioStationAccessoryInfo().getDownloadImageList().size(); i++) {
            AircraftImageBean url = aircraft.getRadioStationAccessoryInfo().getDownloadImageList().get(i);
            MRealNameInfo image = new MRealNameInfo();
            image.imageType = 1;
            image.FileUrl = url.getFileUrl();
            image.percent = 100;
            url.setNew(false);
            imageStationView.addImage(image, url);
        }
        imageStationView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageStationView;
                photoSourceDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo data, int position) {
                imageStationView.removeImage(position);
            }
        });

        // The insurance group has attachments only, with no text field, and allows the most
        // images.
        imageInsuranceView.setMax(20);
        imageInsuranceView.clearAll();
        for (int i = 0; i < aircraft.getInsuranceAccessoryInfo().getDownloadImageList().size(); i++) {
            AircraftImageBean url = aircraft.getInsuranceAccessoryInfo().getDownloadImageList().get(i);
            MRealNameInfo image = new MRealNameInfo();
            image.imageType = 1;
            image.FileUrl = url.getFileUrl();
            image.percent = 100;
            url.setNew(false);
            imageInsuranceView.addImage(image, url);
        }
        imageInsuranceView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageInsuranceView;
                photoSourceDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo data, int position) {
                imageInsuranceView.removeImage(position);
            }
        });
    }

    /**
     * Shows the loading indicator, fetches the record by aircraftId and decodes its resultExt into
     * an AircraftUploadBean for bindAircraft. On failure it hides the indicator and toasts the
     * error message. The unbind and save paths leave their own indicator up and rely on this
     * method's callbacks to hide it.
     */
    private void loadAircraft() {
        showLoading();
        EnterpriseAircraftApi.getAircraftById(aircraftId).subscribe(new Action1<BaseModel>() {
            @Override
            public void call(final BaseModel baseModel) {
                hideLoading();
                AircraftUploadBean bean = DroneDataUtils.fromJson(AircraftUploadBean.class, baseModel.getResultExt());
                bindAircraft(bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Switches only the text inputs, the agent row and the add-picture buttons. The title buttons
     * and the image delete callbacks are not touched here.
     */
    private void setEditable(boolean editable) {
        deviceTypeView.setEnabled(editable);
        deviceManufacturerView.setEnabled(editable);
        agentLayout.setEnabled(editable);
        nationalityView.setEnabled(editable);
        imageNationalityView.setAddPicEnabled(editable);
        airworthinessView.setEnabled(editable);
        imageAirworthinessView.setAddPicEnabled(editable);
        stationView.setEnabled(editable);
        imageStationView.setAddPicEnabled(editable);
        imageInsuranceView.setAddPicEnabled(editable);
    }

    @Override
    protected void onCameraGranted() {
        // The camera path uses request code 1011 and allows at most one photo; the gallery path
        // uses 1010 with the same limit.
        GalleryFinal.openCamera(1011,
                new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .setMutiSelectMaxSize(1).build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        // Each photo is uploaded on its own, with its own loading indicator. The
                        // bean decoded from resultExt describes the server copy, while the display
                        // entry points at the local path and file name. The bean is flagged new so
                        // it is kept apart from images that came with the loaded record.
                        for (final PhotoInfo photoInfo : resultList) {
                            showLoading();
                            EnterpriseAircraftApi.uploadFile(buildFilePart("", new File(photoInfo.getPhotoPath()))).subscribe(new Action1<BaseModel>() {
                                @Override
                                public void call(BaseModel baseModel) {
                                    hideLoading();
                                    AircraftImageBean bean = DroneDataUtils.fromJson(AircraftImageBean.class, baseModel.getResultExt());
                                    MRealNameInfo image = new MRealNameInfo();
                                    image.imageType = 1;
                                    image.FileUrl = photoInfo.getPhotoPath();
                                    image.FileName = getFileName(photoInfo.getPhotoPath());
                                    image.percent = 100;
                                    bean.setNew(true);
                                    currentImageView.addImage(image, bean);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onHanlderFailure(int errorCode, String errorMsg) {
                        SystemUtils.showToast(AircraftDetailActivity.this, errorMsg);
                    }
                });
    }

    @Override
    protected void onStorageGranted() {
        GalleryFinal.openGalleryMuti(1010,
                new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .setMutiSelectMaxSize(1).build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        // Same upload steps as the camera path, applied to the photos picked from
                        // the gallery.
                        for (final PhotoInfo photoInfo : resultList) {
                            showLoading();
                            EnterpriseAircraftApi.uploadFile(buildFilePart("", new File(photoInfo.getPhotoPath()))).subscribe(new Action1<BaseModel>() {
                                @Override
                                public void call(BaseModel baseModel) {
                                    hideLoading();
                                    AircraftImageBean bean = DroneDataUtils.fromJson(AircraftImageBean.class, baseModel.getResultExt());
                                    MRealNameInfo image = new MRealNameInfo();
                                    image.imageType = 1;
                                    image.FileUrl = photoInfo.getPhotoPath();
                                    image.FileName = getFileName(photoInfo.getPhotoPath());
                                    image.percent = 100;
                                    bean.setNew(true);
                                    currentImageView.addImage(image, bean);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onHanlderFailure(int errorCode, String errorMsg) {
                        SystemUtils.showToast(AircraftDetailActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Returns the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". With no slash,
     * lastIndexOf returns -1, the start index becomes 0 and the whole path is returned.
     */
    private String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Wraps a file as a multipart form part named after the file itself. The callers in this class
     * pass an empty part name.
     */
    public static MultipartBody.Part buildFilePart(String paramName, File imgFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), imgFile);
        return MultipartBody.Part.createFormData(paramName, imgFile.getName(), requestBody);
    }

    /**
     * Wraps a JSON string as a request body with a UTF-8 JSON media type. The unbind and save
     * requests both use it.
     */
    public static RequestBody buildJsonBody(String jsonString) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
    }

    /**
     * Gathers the form into an AircraftUploadBean, validates it and posts it; on success it
     * reloads the record. The bean is built before the checks run, so a failed check simply
     * discards it and sends nothing.
     */
    private void saveAircraft() {
        final Gson gson = new Gson();
        String deviceType = deviceTypeView.getText().toString();
        String deviceManufacturer = deviceManufacturerView.getText().toString();
        String agentId = agentView.getText().toString();
        String nationality = nationalityView.getText().toString();
        String airworthiness = airworthinessView.getText().toString();
        String radioStation = stationView.getText().toString();

        AircraftUploadBean bean = new AircraftUploadBean();
        // The id comes from the intent rather than from the loaded record, so a save always
        // targets the record this screen was opened for.
        bean.setId(aircraftId);
        bean.setAircraftType(deviceType);
        bean.setManufacturer(deviceManufacturer);
        bean.setFlyId(agentId);
        bean.setAircraftNo(nationality);
        bean.setAirworthinessCertificate(airworthiness);
        bean.setRadioStationLicense(radioStation);

        // Each attachment group is sent as two JSON strings: one for the list's upload entries and
        // one for its delete list. The group fields therefore hold serialized text nested inside
        // the outer JSON body.
        AircraftUploadBean.ImageInfoEntity image = new AircraftUploadBean.ImageInfoEntity();
        image.setUploadImageList(gson.toJson(imageNationalityView.getUploadList()));
        image.setDeleteImageIds(gson.toJson(imageNationalityView.getDelList()));
        bean.setAircraftAccessoryInfo(image);

        AircraftUploadBean.ImageInfoEntity image1 = new AircraftUploadBean.ImageInfoEntity();
        image1.setUploadImageList(gson.toJson(imageAirworthinessView.getUploadList()));
        image1.setDeleteImageIds(gson.toJson(imageAirworthinessView.getDelList()));
        bean.setAirworthinessAccessoryInfo(image1);

        AircraftUploadBean.ImageInfoEntity image2 = new AircraftUploadBean.ImageInfoEntity();
        image2.setUploadImageList(gson.toJson(imageStationView.getUploadList()));
        image2.setDeleteImageIds(gson.toJson(imageStationView.getDelList()));
        bean.setRadioStationAccessoryInfo(image2);

        AircraftUploadBean.ImageInfoEntity image3 = new AircraftUploadBean.ImageInfoEntity();
        image3.setUploadImageList(gson.toJson(imageInsuranceView.getUploadList()));
        image3.setDeleteImageIds(gson.toJson(imageInsuranceView.getDelList()));
        bean.setInsuranceAccessoryInfo(image3);

        // Type and nationality number are the only required text fields. The first empty one shows
        // its toast and stops the save.
        if (TextUtils.isEmpty(deviceType)) {
            showToast("型号不能为空");
            return;
        }
        if (TextUtils.isEmpty(nationality)) {
            showToast("国籍登记号不能为空");
            return;
        }

        // the number of new nationality attachments may not fall below the number of deleted ones
        if(imageNationalityView.getUploadList().size()-imageNationalityView.getDelList().size()<0){
            showToast("请上传国籍登记号相关附件");
            return;
        }
        // Replacing the single nationality image gives 1 upload and 1 delete, a difference of 0,
        // so it passes, and so does touching nothing (0 and 0). Adding one without deleting gives
        // 1 − 0 = 1 and also passes. Deleting one without a replacement gives 0 − 1 and is refused.
        RequestBody bodyParams = buildJsonBody(gson.toJson(bean));
        showLoading();
        // On success the form returns to view mode and reloads; the indicator shown here stays up
        // until the reload's callback hides it. If the server reports failure, or the request
        // fails, the indicator is hidden and the message is toasted. Edit mode stays on, so the
        // user can correct the form and press save again.
        EnterpriseAircraftApi.saveAircraft(bodyParams).subscribe(new Action1<BaseModel>() {
            @Override
            public void call(final BaseModel response) {
                if (response.isSuccess()) {
                    showToast("编辑成功");
                    titleRightView.setText("编辑");
                    loadAircraft();
                    setEditable(false);
                } else {
                    hideLoading();
                    showToast(response.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }
}
