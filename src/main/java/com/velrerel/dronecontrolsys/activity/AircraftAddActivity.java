/*
 * Collects the details of a new aircraft (type, manufacturer, chosen agent, three certificate
 * numbers) plus photos in four image grids, and posts them to the server as one JSON record. Each
 * grid's add button stores that grid in currentImageView and opens one shared picture dialog;
 * after the base class's permission check, the camera or gallery result is uploaded photo by
 * photo, and each server reply is added to whatever grid currentImageView names at that moment.
 * The agent is picked in a separate list screen whose result fills agentId. The title's right
 * button runs submit, which builds the request, validates it and closes the screen on success.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.cloudcentury.ucare.zhuhai.R;
import com.google.gson.Gson;
import com.velrerel.dronecontrolsys.adapter.AircraftImageAdapter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.AircraftImageBean;
import com.velrerel.dronecontrolsys.bean.AircraftUploadBean;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MRealNameInfo;
import com.velrerel.dronecontrolsys.network.EnterpriseAircraftApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.ImageRecyclerView;
import com.velrerel.dronecontrolsys.widget.custom.PicSelectDialog;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.functions.Action1;

public class AircraftAddActivity extends BaseActivity {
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
    @BindView(R.id.title_right_view)
    TextView titleRightView;

    /**
     * One dialog serves all four grids; which grid receives the photo is decided only by
     * currentImageView.
     */
    private PicSelectDialog photoDialog;
    /**
     * Set by the last grid whose add button was tapped and read later inside the upload callbacks,
     * so a reply is added to the grid current when it arrives, not when its upload started.
     */
    private ImageRecyclerView currentImageView;
    /**
     * Stays null until the agent list screen returns data; submit sends it unchanged as the fly
     * id.
     */
    private String agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircraft_add);
        // Binding must follow setContentView so the views exist, and must precede every listener
        // below, which all touch bound fields.
        ButterKnife.bind(this);
        setTitleText("添加通航飞机");
        titleRightView.setText("保存");
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Neither choice opens the picker directly: the permission checks report back through
        // onCameraGranted or onStorageGranted.
        photoDialog = new PicSelectDialog(this, new PicSelectDialog.OnPicSelectListener() {
            @Override
            public void onTakePhoto() {
                checkCameraPermission(AircraftAddActivity.this);
            }

            @Override
            public void onOpenAlbum() {
                checkStoragePermission(AircraftAddActivity.this);
            }
        });

        // Per-grid caps are 1, 2, 1 and 20 images; submit later requires the nationality grid to
        // hold exactly its single image.
        imageNationalityView.setMax(1);
        imageNationalityView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageNationalityView;
                photoDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo mInfo, int position) {
                // Removal is by adapter position only; the passed image info is not used.
                imageNationalityView.removeImage(position);
            }
        });

        imageAirworthinessView.setMax(2);
        imageAirworthinessView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageAirworthinessView;
                photoDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo mInfo, int position) {
                imageAirworthinessView.removeImage(position);
            }
        });

        imageStationView.setMax(1);
        imageStationView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageStationView;
                photoDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo mInfo, int position) {
                imageStationView.removeImage(position);
            }
        });

        imageInsuranceView.setMax(20);
        imageInsuranceView.setCallBack(new AircraftImageAdapter.OnImageActionListener() {
            @Override
            public void onAddClick() {
                currentImageView = imageInsuranceView;
                photoDialog.show();
            }

            @Override
            public void onDeleteClick(MRealNameInfo mInfo, int position) {
                imageInsuranceView.removeImage(position);
            }
        });

        // Request code 0 is not checked later, since onActivityResult accepts any result that
        // carries data.
        agentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AircraftAddActivity.this, MeAgentListShowActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the list screen returns without setting one, leaves the
        // previous agent untouched.
        if (data != null) {
            agentId = data.getStringExtra("agentId");
            // The raw id is shown as the agent's label; no name lookup is done here.
            agentView.setText(agentId);
        }
    }

    @Override
    protected void onCameraGranted() {
        // The shared callback receives the captured photo; the builder also caps selection at 1.
        GalleryFinal.openCamera(1011, new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .setMutiSelectMaxSize(1)
                        .build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int i, List<cn.finalteam.galleryfinal.model.PhotoInfo> list) {
                        // Each photo gets its own loading indicator and upload request, each
                        // hidden by its own reply.
                        for (cn.finalteam.galleryfinal.model.PhotoInfo photo : list) {
                            showLoading();
                            // The file goes up as a multipart part with an empty form field name;
                            // the server reply, not the local file, supplies the stored image
                            // data.
                            EnterpriseAircraftApi.uploadFile(createImagePart("", new File(photo.getPhotoPath()))).subscribe(new Action1<BaseModel>() {
                                @Override
                                public void call(BaseModel result) {
                                    hideLoading();
                                    // resultExt carries the uploaded image record as JSON; it is
                                    // paired with a local MRealNameInfo holding the device path
                                    // and file name, with percent 100 since the upload has already
                                    // finished.
                                    AircraftImageBean ImageData =
                                            DroneDataUtils.fromJson(AircraftImageBean.class, result.getResultExt());
                                    MRealNameInfo aircraftImageData = new MRealNameInfo();
                                    aircraftImageData.imageType = 1;
                                    aircraftImageData.FileUrl = photo.getPhotoPath();
                                    aircraftImageData.FileName = getFileName(photo.getPhotoPath());
                                    aircraftImageData.percent = 100;
                                    // Marks the record as newly added, kept apart from images the
                                    // grid may already hold.
                                    ImageData.setNew(true);
                                    currentImageView.addImage(aircraftImageData, ImageData);
                                }
                            }, new Action1<Throwable>() {
                                // On failure only the indicator is hidden: no message is shown and
                                // the photo is not added to any grid.
                                @Override
                                public void call(Throwable throwable) {
                                    hideLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onHanlderFailure(int i, String s) {
                        SystemUtils.showMessage(AircraftAddActivity.this, s);
                    }
                });
    }

    @Override
    protected void onStorageGranted() {
        // Same flow as the camera path, but choosing from the gallery, again limited to one photo.
        GalleryFinal.openGalleryMuti(1010, new FunctionConfig.Builder()
                        .c(true)
                        .b(true)
                        .setMutiSelectMaxSize(1)
                        .build(),
                new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int i, List<cn.finalteam.galleryfinal.model.PhotoInfo> list) {
                        for (cn.finalteam.galleryfinal.model.PhotoInfo photo : list) {
                            showLoading();
                            EnterpriseAircraftApi.uploadFile(createImagePart("", new File(photo.getPhotoPath()))).subscribe(new Action1<BaseModel>() {
                                @Override
                                public void call(BaseModel result) {
                                    hideLoading();
                                    AircraftImageBean ImageData =
                                            DroneDataUtils.fromJson(AircraftImageBean.class, result.getResultExt());
                                    MRealNameInfo aircraftImageData = new MRealNameInfo();
                                    aircraftImageData.imageType = 1;
                                    aircraftImageData.FileUrl = photo.getPhotoPath();
                                    aircraftImageData.FileName = getFileName(photo.getPhotoPath());
                                    aircraftImageData.percent = 100;
                                    ImageData.setNew(true);
                                    currentImageView.addImage(aircraftImageData, ImageData);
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
                    public void onHanlderFailure(int i, String s) {
                        SystemUtils.showMessage(AircraftAddActivity.this, s);
                    }
                });
    }

    /**
     * Takes the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no slash,
     * lastIndexOf returns -1, so the start is 0 and the whole path comes back.
     */
    private String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Builds a form part whose field name is the given name and whose file name comes from
     * file.getName(), with the file's bytes as the body.
     */
    public static MultipartBody.Part createImagePart(String name, File file) {
        RequestBody image = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), image);
    }

    /**
     * Wraps an already serialized JSON string as the request body for saveAircraft.
     */
    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    /**
     * Reads every field, builds the upload record, checks the required fields, then posts it; the
     * screen stays open unless the server reports success.
     */
    private void submit() {
        Gson gson = new Gson();

        String deviceType = deviceTypeView.getText().toString();
        String deviceManufacturer = deviceManufacturerView.getText().toString();
        // Takes the agent id from the field; it may still be null when no agent was picked.
        String agentId = this.agentId;
        String nationality = nationalityView.getText().toString();
        String airworthiness = airworthinessView.getText().toString();
        String station = stationView.getText().toString();

        AircraftUploadBean aircraftUploadBean = new AircraftUploadBean();
        aircraftUploadBean.setAircraftType(deviceType);
        aircraftUploadBean.setManufacturer(deviceManufacturer);
        aircraftUploadBean.setFlyId(agentId);
        aircraftUploadBean.setAircraftNo(nationality);
        aircraftUploadBean.setAirworthinessCertificate(airworthiness);
        aircraftUploadBean.setRadioStationLicense(station);

        // Each grid's upload list is turned into a JSON string and stored inside the record, so
        // the final body holds JSON text nested within JSON.
        AircraftUploadBean.ImageInfoEntity accessoryInfoEntity = new AircraftUploadBean.ImageInfoEntity();
        accessoryInfoEntity.setUploadImageList(gson.toJson(imageNationalityView.getUploadList()));
        aircraftUploadBean.setAircraftAccessoryInfo(accessoryInfoEntity);

        AircraftUploadBean.ImageInfoEntity airworthinessInfoEntity = new AircraftUploadBean.ImageInfoEntity();
        airworthinessInfoEntity.setUploadImageList(gson.toJson(imageAirworthinessView.getUploadList()));
        aircraftUploadBean.setAirworthinessAccessoryInfo(airworthinessInfoEntity);

        AircraftUploadBean.ImageInfoEntity radioStationInfoEntity = new AircraftUploadBean.ImageInfoEntity();
        radioStationInfoEntity.setUploadImageList(gson.toJson(imageStationView.getUploadList()));
        aircraftUploadBean.setRadioStationAccessoryInfo(radioStationInfoEntity);

        AircraftUploadBean.ImageInfoEntity insuranceInfoEntity = new AircraftUploadBean.ImageInfoEntity();
        insuranceInfoEntity.setUploadImageList(gson.toJson(imageInsuranceView.getUploadList()));
        aircraftUploadBean.setInsuranceAccessoryInfo(insuranceInfoEntity);

        // Checks run only after the record is built; any failure shows a message and returns
        // before anything is sent or loading shown.
        if (TextUtils.isEmpty(deviceType)) {
            showToast("型号不能为空");
            return;
        }
        if (TextUtils.isEmpty(nationality)) {
            showToast("国籍登记号不能为空");
            return;
        }
        // Exactly one image is needed here; since the grid's cap is 1, this amounts to checking
        // that one was uploaded.
        if (imageNationalityView.getUploadList().size() != 1) {
            showToast("请上传国籍登记号相关附件");
            return;
        }

        // The whole record, nested image lists included, is serialized once more into the request
        // body.
        RequestBody body = createJsonBody(gson.toJson(aircraftUploadBean));
        showLoading();
        EnterpriseAircraftApi.saveAircraft(body).subscribe(new Action1<BaseModel>() {
            @Override
            public void call(BaseModel result) {
                // Both branches hide the indicator; only a success result closes the screen, while
                // a failure shows the server's message.
                if (result.isSuccess()) {
                    hideLoading();
                    showToast("添加成功");
                    finish();
                } else {
                    hideLoading();
                    showToast(result.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Network or parsing errors show the exception's message and leave the form filled
                // in for another try.
                hideLoading();
                showToast(throwable.getMessage());
            }
        });
    }
}
