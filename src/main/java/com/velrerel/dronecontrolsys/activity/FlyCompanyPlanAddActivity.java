/*
 * Collects a flight-plan form, prefills it from intent extras and the logged-in user, and submits
 * it through FlyPlanRequest. Tapping a field starts a loader for system parameters, zones,
 * licenses or devices; the loader calls back into this activity, which opens a picker that writes
 * the chosen text into the field. Points, start and end times come back through onActivityResult,
 * and a chosen point also triggers a weather query whose text fills the weather field. Departments
 * and licenses are shown by name, and the approvalDeptIds and licenseIds maps turn those names
 * back into ids only at submit time. validatePlanForm must pass before submitPlan reads the fields
 * into planInfo.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.DeviceListRequest;
import com.velrerel.dronecontrolsys.api.FlyPlanRequest;
import com.velrerel.dronecontrolsys.api.LicenseListRequest;
import com.velrerel.dronecontrolsys.api.SysParamRequest;
import com.velrerel.dronecontrolsys.api.WeatherRequest2;
import com.velrerel.dronecontrolsys.api.ZoneListRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseFragmentActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.CityBean;
import com.velrerel.dronecontrolsys.bean.MCreateFlightInfo;
import com.velrerel.dronecontrolsys.bean.MFlyPlanInfo;
import com.velrerel.dronecontrolsys.bean.MLicense;
import com.velrerel.dronecontrolsys.bean.MLicenseList;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.MZone;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.DeviceSelectDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the callback of each loader and dialog it creates, so every asynchronous result
 * arrives on this one instance.
 */
public class FlyCompanyPlanAddActivity extends BaseFragmentActivity implements GeocodeSearch.OnGeocodeSearchListener,FlyPlanRequest.FlyPlanListener,
        ZoneListRequest.ZoneListCallback,LicenseListRequest.LicenseListCallback,WeatherRequest2.WeatherListener,
        DeviceListRequest.DeviceListListener,DeviceSelectDialog.DeviceSelectListener{
    public static final String KEY_TITLE_NAME="key_title_name";
    public static final int REQUEST_CODE_ADD_PLAN=11011;
    private static final String TAKEOFF_POINT_TITLE="起飞点";
    private static final String LAND_POINT_TITLE="降落点";
    private static final String TAG9="FlyPlanAddActivity";
    /**
     * The land-point code is one above the takeoff code, so onActivityResult can tell which point
     * text to replace.
     */
    private  static final  int REQUEST_TAKEOFF_POINT=43211;
    private static final int REQUEST_LAND_POINT=REQUEST_TAKEOFF_POINT+1;
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.tvAction)
    private TextView actionText;
    @ViewInject(R.id.svBody)
    private ScrollView bodyScroll;//滑动界面

    @ViewInject(R.id.et_PlanDescribe)
    private EditText planDescribeInput;//计划描述
    @ViewInject(R.id.et_plan_driver)
    private EditText driverInput;//飞手选择

    @ViewInject(R.id.tvPlanLevel)
    private TextView planLevelText;//计划等级
    @ViewInject(R.id.tvTypeTask)
    private TextView taskTypeText;//任务类型

    @ViewInject(R.id.tvBeginTime)
    private TextView beginTimeText;//开始时间
    @ViewInject(R.id.tvEndTime)
    private TextView endTimeText;//结束时间

    @ViewInject(R.id.etUnitNumber)
    private EditText phoneInput;//联系人电话

    @ViewInject(R.id.ivCover)
    private TextView coverView;//创建空域
    @ViewInject(R.id.item_add1)
    private LinearLayout addItemLayout;

    /**
     * 地图经纬度
     * */
    @ViewInject(R.id.plan_takeoff_point)
    private TextView takeoffPointText;//起飞点
    @ViewInject(R.id.plan_land_point)
    private TextView landPointText;//降落点
    @ViewInject(R.id.APPROVAL_DEPT_ID)
    private TextView approvalDeptText;;//空域申请部门
    @ViewInject(R.id.AIRCRAFT_IDS)
    private TextView aircraftIdsText;
    @ViewInject(R.id.plan_license_id)
    private TextView licenseText;//执照编号
    @ViewInject(R.id.WEATHER)
    private EditText weatherInput;//天气
    @ViewInject(R.id.tvFinish)
    private TextView finishText;

    @ViewInject(R.id.et_maxHeight)
    private EditText maxHeightInput;//最大飞行高度
    @ViewInject(R.id.et_planName)
    private EditText planNameInput;//计划名称

    @ViewInject(R.id.et_Remark)
    private EditText remarkInput;//备注
    @ViewInject(R.id.tvSave)
    private TextView saveText;//保存

    @ViewInject(R.id.ll_remar)
    private LinearLayout remarkLayout;//备注收起布局

    /**
     * Created in initData; showLoading re-creates it only if this is null.
     */
    private SpotsDialog loadingDialog;
    /**
     * Shared by the option and time pickers, and each new picker replaces it; the listeners close
     * the dialog through this field, and onDestroy closes it too.
     */
    private TimePickerDialog pickerDialog;
    private MUserInfo userInfo;
    /**
     * Parsed from the "flyPlanInfo" extra; when non-null it prefills the form and its Operator
     * picks the code used at submit.
     */
    private MFlyPlanInfo editingPlan;
    /**
     * The object that is sent: AirSpaceEntity is set in initData, PlanId comes from editingPlan,
     * and all other fields are copied from the form in submitPlan.
     */
    private MFlyPlanInfo planInfo;

    @ViewInject(R.id.iv_back)
    private ImageView backImage;

    /**
     * Copied into the airspace payload only when airSpaceType is non-empty.
     */
    private  float circleRadius=0;
    private String airSpaceType="";

    /**
     * Set from a loaded plan as "yyyy-MM-dd HH:mm" or from the weather page result;
     * validatePlanForm only checks that it is non-null.
     */
    private String startTime;//加载开始时间
    /**
     * Set from a loaded plan as received, from the weather page result, or from the end-time
     * picker.
     */
    private String endTime;//结束时间

    /**
     * Without it, tapping the begin-time field does nothing.
     */
    private String cityId;//天气所在城市id

    private DeviceSelectDialog deviceDialog;
    private ArrayList<LatLng> airSpacePoints;

   /**
    * One instance serves both task type and plan level; its listener is replaced on each query, so
    * results go to whichever list was asked for last.
    */
   private SysParamRequest dictLoader;//加载任务类型和计划等级

    private ZoneListRequest zoneLoader;//加载空域申请部门
    /**
     * Maps the department name shown in approvalDeptText to its id; the same name loaded twice
     * keeps the later id.
     */
    private Map<String,String> approvalDeptIds;//记录空域申请部门
   private String zoneName;
   private String zoneId;//空域id

   /* 加载执照列表*/
    private LicenseListRequest licenseLoader;
   /**
    * Maps a license name to its id; filled from a loaded plan and from approved licenses only.
    */
   private Map<String,String> licenseIds;


    private WeatherRequest2 weatherLoader;
    private DeviceListRequest deviceLoader;

    /**空域json*/
    private String airSpaceJson;
    /**计划json*/
    private String flyPlanJson;
    private FlyPlanRequest planSubmitter;

    /**
     * Forwarded unchanged to PickupPointActivity as "entitySpace".
     */
    private String createFlightJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_company_add);
        // Views must be injected before initData, which writes into them; the fields are null
        // until this call.
        x.view().inject(this);
        initData();
        initLoaders();
    }

    /**
     * dictLoader gets no listener here because loadTaskTypes and loadPlanLevels each attach their
     * own.
     */
    private void initLoaders(){
        dictLoader=new SysParamRequest();

        zoneLoader=new ZoneListRequest();//任务申请部门
        zoneLoader.setCallback(this);

        planSubmitter=new FlyPlanRequest();
        planSubmitter.setListener(this);

        licenseLoader=new LicenseListRequest();
        licenseLoader.setListener(this);

        deviceLoader=new DeviceListRequest();//获取我的飞行设备集合
         deviceLoader.setListener(this);

        weatherLoader=new WeatherRequest2();
        weatherLoader.setListener(this);

    }
    /**
     * Order matters: the intent's zone name is set before fillFormFromPlan, so a plan with
     * ApprovalDeptName replaces it, and fillUserDefaults runs first so a plan's DriverName
     * replaces the user's name.
     */
    private void initData(){
        userInfo = UCareApplication.getInstance().getUserInfo();
        approvalDeptIds=new HashMap<>();

        licenseIds=new HashMap<>();//用来存储执照id

        planInfo = new MFlyPlanInfo();//填写信息记录
        airSpacePoints=new ArrayList<>();
        actionText.setText("提交");
        actionText.setVisibility(View.VISIBLE);
        actionText.setTextColor(ContextCompat.getColor(this, R.color.blue_00a8ec));//计划提交
        loadingDialog = SystemUtils.createSpotsDialog(this);//弹窗

        Intent intent = getIntent();
        cityId = intent.getStringExtra("cityId");//天气所在城市的id
        createFlightJson=intent.getStringExtra("MCreateFlightInfo");
        airSpaceJson = intent.getStringExtra("airSpaceInfo");
        flyPlanJson = intent.getStringExtra("flyPlanInfo");//执行计划的信息

        zoneName=intent.getStringExtra("zoneName");//空域名称
        zoneId=intent.getStringExtra("zoneId");//空域id
        // The name is stored with zoneId, which may be null if only the name was passed.
        if(zoneName!=null){
            approvalDeptText.setText(zoneName);//空域申请部门
            approvalDeptIds.put(zoneName,zoneId);
        }
        editingPlan=DroneDataUtils.fromJson(MFlyPlanInfo.class, flyPlanJson);
        // Stays null when the "airSpaceInfo" extra is missing, and validatePlanForm then stops
        // with the create-airspace toast.
        planInfo.AirSpaceEntity = airSpaceJson;//将获取到创建空域的信息添加空域类型

        coverView.setBackgroundColor(ContextCompat.getColor(FlyCompanyPlanAddActivity.this, R.color.black_tran70));
        fillUserDefaults(planInfo);
        fillFormFromPlan(editingPlan);
    }

    /*
    *  向输入框填入已有的执行计划
    * */
    private void fillFormFromPlan(MFlyPlanInfo plan){
        // A null plan leaves the form untouched; each empty field is skipped so the layout's own
        // text stays.
        if(plan!=null){

               if(plan.PlanId!=null){
                   planInfo.PlanId=plan.PlanId;
               }
            if(!TextUtils.isEmpty(plan.PlanDetail)){
                planDescribeInput.setText(plan.PlanDetail);//计划介绍
            }
            if(!TextUtils.isEmpty(plan.PlanLevel)){
                planLevelText.setText(plan.PlanLevel);//计划等级
            }

            if(!TextUtils.isEmpty(plan.TaskType)){
                taskTypeText.setText(plan.TaskType);//任务类型
            }
            try {
                if(!TextUtils.isEmpty(plan.StartTime)) {
                    // The ISO start time is reformatted for display and the same text is kept in
                    // startTime, which is what gets submitted.
                    String startTimeTxt = DateUtils.convertIsoDateTo(plan.StartTime, "yyyy-MM-dd HH:mm");
                    beginTimeText.setText(startTimeTxt);//任务开始时间
                    startTime=startTimeTxt;
                }
                if(!TextUtils.isEmpty(plan.EndTime)){
                    // The end time is stored as received and endTimeText is not updated.
                    endTime=plan.EndTime;
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both points are always written as "(lat,lon)", the format submitPlan and
            // showTimePicker parse back, even when the plan's values are empty.
            takeoffPointText.setText("("+plan.TakeOffLat+","+plan.TakeOffLon+")");//经纬度
            landPointText.setText("("+plan.LandPointLat+","+plan.LandPointLon+")");//降落点经纬度

            if(!TextUtils.isEmpty(plan.PlanName)){
                planNameInput.setText(plan.PlanName);//计划名称

            }
            if(!TextUtils.isEmpty(plan.MaxHeight)){
                maxHeightInput.setText(plan.MaxHeight+"m");
            }
            if(!TextUtils.isEmpty(plan.AircraftIds)){
                aircraftIdsText.setText(plan.AircraftIds);//航空器编号
            }
            if(!TextUtils.isEmpty(plan.Weather)){
                weatherInput.setText(plan.Weather);//天气
            }
            if(!TextUtils.isEmpty(plan.DriverName)){
                driverInput.setText(plan.DriverName);//添加飞手名称
            }
            if(!TextUtils.isEmpty(plan.LicenseName)){//执照
                licenseText.setText(plan.LicenseName);
                // Registers the plan's license so submitPlan can resolve its id without reloading
                // the list.
                licenseIds.put(plan.LicenseName,plan.LicenseId);
            }
            if(!TextUtils.isEmpty(plan.Remark)){//备注
                remarkInput.setText(plan.Remark);
                // The remark block is shown only when there is a remark to display.
                remarkLayout.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(plan.ApprovalDeptName)){
                approvalDeptText.setText(plan.ApprovalDeptName);
                approvalDeptIds.put(plan.ApprovalDeptName,plan.ApprovalDeptId);//空域申请部门id
            }



        }
    }
    /**
     * 填入标题和用户的默认信息
     * */
    private void fillUserDefaults(MFlyPlanInfo dowork) {
        // Fills the driver name whenever user info exists, and the phone only when the phone field
        // is still empty.
        titleText.setText("飞行任务");
        if(userInfo!=null){
            driverInput.setText(userInfo.AccountRealName);// 用户
        }
          if(userInfo!=null){
              if(!TextUtils.isEmpty(userInfo.AccountRealName)&&TextUtils.isEmpty(driverInput.getText().toString().trim())){
                  driverInput.setText(userInfo.AccountRealName);// 用户
              }
              if(!TextUtils.isEmpty(userInfo.MobilePhone)&&TextUtils.isEmpty(phoneInput.getText().toString().trim())){
                  phoneInput.setText(userInfo.MobilePhone);
              }


          }


    }

    /**
     * xUtils routes clicks on all listed ids to this one method, which switches on the view id.
     */
    @Event({R.id.plan_takeoff_point,R.id.iv_back,R.id.plan_land_point,R.id.tvSave,R.id.tvFinish,R.id.tvAction,R.id.AIRCRAFT_IDS,R.id.plan_license_id,R.id.ivCover,R.id.tvPlanLevel,R.id.tvTypeTask,R.id.tvBeginTime,R.id.tvEndTime,R.id.APPROVAL_DEPT_ID})
    private void onViewClick(View view){
        switch (view.getId()){
            case R.id.plan_takeoff_point:
                Bundle bundle=new Bundle();
                bundle.putString("entitySpace",createFlightJson);
                bundle.putString("key_title_name",TAKEOFF_POINT_TITLE);
                // The chosen point returns through onActivityResult with REQUEST_TAKEOFF_POINT.
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_TAKEOFF_POINT,bundle);
                break;
            case R.id.plan_land_point:
                Bundle bundle1=new Bundle();
                bundle1.putString("entitySpace",createFlightJson);
                bundle1.putString("key_title_name",LAND_POINT_TITLE);
                startActivityForResultWithAnim(this, PickupPointActivity.class, REQUEST_LAND_POINT,bundle1);


                maxHeightInput.requestFocus();
                break;
                //起飞点 降落点选择

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.plan_license_id:
                loadLicenses();
                break;
            //执照编号
            case R.id.tvFinish:
            // All three buttons submit through the same validation.
            case R.id.tvSave:
            case R.id.tvAction:
                validatePlanForm();
                break;
            //计划提交

            case R.id.APPROVAL_DEPT_ID:
                loadApprovalDepts();
                break;
            case R.id.AIRCRAFT_IDS://获取我的设备
                // The loading dialog is hidden in onLoaded once the device list arrives.
                showLoading();
                deviceLoader.queryMyDevices();
                break;
           /*
           * 天气选择
           * */
            case R.id.tvBeginTime://并获取天气
                // Opens the weather page, which returns the chosen start and end times through
                // onActivityResult.
                if(cityId!=null){
                    //获取天气
                    Bundle bundle2=new Bundle();
                    bundle2.putString("cityId",cityId);
                    startActivityForResultWithAnim(this, WeatherShowActivity.class, 132,bundle2);
                }
                break;
           /*
           * 结束时间选择
           * */
            case R.id.tvEndTime:
                // Passes false so choosing an end time does not start a weather query.
                showTimePicker("请选择结束时间", 768, endTimeText,false);
                break;
            case R.id.ivCover:
                // Launches airspace creation with the current shape serialized as "airSpaceInfo";
                // with no airSpaceType an empty MCreateFlightInfo is sent.
                MCreateFlightInfo mCreateFlightInfo=new MCreateFlightInfo();
                if(airSpaceType!=null&&!TextUtils.isEmpty(airSpaceType)){
                    mCreateFlightInfo.airSpaceType=airSpaceType;
                    mCreateFlightInfo.pointLists=airSpacePoints;
                    mCreateFlightInfo.CrcularrRadiu=circleRadius;
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("airSpaceInfo", DroneDataUtils.toJson(mCreateFlightInfo));
                startActivityForResultWithAnim(this, CreateFlightActivity.class, 10287,bundle4);
                break;
            case R.id.tvTypeTask://加载任务类型
                loadTaskTypes();
                break;
            case R.id.tvPlanLevel:
                loadPlanLevels();
                break;
            default:
                break;

        }
    }


    private void loadLicenses(){
        showLoading();
        licenseLoader.requestLicenses();
    }

    /**
     * Checks fields in fixed order and shows a toast for the first that fails, then stops;
     * submitPlan runs only when all pass. A point still showing "请输入坐标点" counts as unset, and the
     * aircraft field fails on its placeholder or on empty text. Phone, license, weather and end
     * time are not checked here.
     */
    private void validatePlanForm()
    {
        if(TextUtils.isEmpty(planNameInput.getText().toString().trim())){
            SystemUtils.showToast(this, "请输入飞行计划名称");

        }else if(TextUtils.isEmpty(taskTypeText.getText().toString().trim())){
            SystemUtils.showToast(this, "请选择任务类型");
        }else if(TextUtils.isEmpty(planLevelText.getText().toString().trim())){
            SystemUtils.showToast(this, "请选择计划等级");
        }
        else if(TextUtils.equals(takeoffPointText.getText().toString().trim(),"请输入坐标点")){
            SystemUtils.showToast(this, "请输入起飞点坐标");
        }
        else if(TextUtils.equals(landPointText.getText().toString().trim(),"请输入坐标点")){
            SystemUtils.showToast(this, "请输入降落点坐标");
        }
        else if(TextUtils.isEmpty(maxHeightInput.getText().toString().trim())){
            SystemUtils.showToast(this, "请输入最大飞行高度");
        } else if(startTime==null){
            SystemUtils.showToast(this, "请输入开始时间");

        }
        else if(TextUtils.equals(aircraftIdsText.getText().toString().trim(),"请选择航空器型号")||TextUtils.isEmpty(aircraftIdsText.getText().toString().trim())){
            SystemUtils.showToast(this, "请选择航空器型号");

        }else if(TextUtils.isEmpty(driverInput.getText().toString().trim())){
            SystemUtils.showToast(this, "请填写飞手姓名");
        }
        else if(TextUtils.isEmpty(approvalDeptText.getText().toString().trim())){
            SystemUtils.showToast(this, "请填写审批部门");
        }


        else if(TextUtils.isEmpty(planInfo.AirSpaceEntity)){
            SystemUtils.showToast(this, "请创建空域");

        }

        else{
            submitPlan();
        }

    }

    /**
     * Rebuilds coordinates from the "(lat,lon)" text: for "(22.27,113.57)" the comma is at index
     * 6, so latitude is substring(1,6) = "22.27" and longitude is substring(7,13) = "113.57",
     * dropping the closing parenthesis.
     */
    private void submitPlan(){

        String takePointText=takeoffPointText.getText().toString().trim();
        String landPointRxt=landPointText.getText().toString().trim();

        planInfo.PlanDetail =planDescribeInput.getText().toString().trim();//输入计划执行简介

        planInfo.TaskType=taskTypeText.getText().toString().trim();//任务类型

        planInfo.PlanLevel=planLevelText.getText().toString().trim();//计划等级

        planInfo.TakeOffLat=takePointText.substring(1,takePointText.indexOf(","));
        planInfo.TakeOffLon=takePointText.substring(takePointText.indexOf(",")+1,takePointText.length()-1);//起飞点经纬度

        planInfo.LandPointLat=landPointRxt.substring(1,landPointRxt.indexOf(","));
        planInfo.LandPointLon=landPointRxt.substring(landPointRxt.indexOf(",")+1,landPointRxt.length()-1);//降落点经纬度

        // ApprovalDeptId is looked up by the name that the department field shows.
        planInfo.ApprovalDeptId=approvalDeptIds.get(approvalDeptText.getText().toString().trim());//空域id
      planInfo.ApprovalDeptName=approvalDeptText.getText().toString().trim();
        planInfo.StartTime=startTime;
        planInfo.EndTime=endTime;

        planInfo.Weather=weatherInput.getText().toString().trim();
        planInfo.AircraftIds=aircraftIdsText.getText().toString().trim();

        planInfo.Tel=phoneInput.getText().toString().trim();
        // A name not in licenseIds, such as when no license was chosen, gives a null LicenseId.
        planInfo.LicenseId=licenseIds.get(licenseText.getText().toString().trim());
      // A plan loaded by fillFormFromPlan shows "120m" for a
      // MaxHeight of "120"; the suffix is not sent.
      planInfo.MaxHeight=maxHeightInput.getText().toString().trim().split("m")[0];

        planInfo.PlanName=planNameInput.getText().toString().trim();

        // An empty remark leaves Remark unset instead of sending an empty string.
        if(!TextUtils.isEmpty(remarkInput.getText().toString().trim())){
            planInfo.Remark=remarkInput.getText().toString().trim();
        }




        showLoading();
        // Sends "101" only when editing a plan whose Operator is "101"; every other edit and every
        // new plan uses "104".
        if (editingPlan != null) {
            if(editingPlan.Operator!=null&&editingPlan.Operator.equals("101")){
                planSubmitter.postFlyPlan("101", planInfo);

            }else {
                planSubmitter.postFlyPlan("104", planInfo);
            }
        }
        else {
            // 新增作业
            planSubmitter.postFlyPlan("104", planInfo);
        }


    }


    /**加载任务类型*/
    private void loadTaskTypes() {
        showLoading();
        // The query starts before the listener is attached, and the listener is replaced on every
        // call.
        dictLoader.querySysParams("TASK_TYPE");
        dictLoader.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> licenses) {
                hideLoading();
                ArrayList<String> msgs = new ArrayList<>();
                for (int i = 0; i < licenses.size(); i++) {
                    // Only each entry's Value is shown, so the chosen text is what gets submitted
                    // as TaskType.
                    msgs.add(licenses.get(i).Value);
                }

                showOptionPicker("请选择任务类型", msgs, taskTypeText);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
            }
        });
    }

    /**
     * Writes the chosen option's text into the given view; for departments and licenses that text
     * is later the key into approvalDeptIds or licenseIds.
     */
    private void showOptionPicker(String title,ArrayList<String> msgs,TextView view) {
        pickerDialog = new TimePickerDialog(this).setDialogTitle(title)
                .setTypeAndMsgs(256,msgs)  //设置选择器类型和可选项
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        view.setText(time);
                        pickerDialog.dismiss();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }

                    @Override
                    public void onCancel() {
                        pickerDialog.dismiss();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }
                })
                .build();
        pickerDialog.show();
    }
    /**
     * Writes the chosen time into the given view and copies it into endTime only when that view is
     * endTimeText. With isWeather set, the takeoff text is split like in submitPlan and a weather
     * query is made for that point and time.
     */
    private void showTimePicker(String title, int type, TextView view,boolean isWeather) {

        pickerDialog = new TimePickerDialog(this).setDialogTitle(title)
                .setTypeAndRange(type, 2)  //设置时间选择器类型，和可显示的时间范围
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        //获取时间
                        view.setText(time);
                        if(view==endTimeText){
                            endTime=time;
                        }
                        pickerDialog.hide();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                       if(isWeather){//查询天气
                           if(!TextUtils.isEmpty(takeoffPointText.getText())){

                               String point=takeoffPointText.getText().toString().trim();
                              // 纬度，经度，时间

                               requestWeather(point.substring(1,point.indexOf(",")),point.substring(point.indexOf(",")+1,point.length()-1),time);
                           }

                       }


                    }

                    @Override
                    public void onCancel() {
                        pickerDialog.hide();
                        pickerDialog.dismiss();
                        pickerDialog.cancel();
                    }
                })
                .build();
        pickerDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a picker still open when the activity is destroyed.
        if (pickerDialog != null) {
                pickerDialog.hide();
                pickerDialog.dismiss();
                pickerDialog.cancel();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * 显示加载等待框
     */
    private void showLoading()
    {
        // Reuses the dialog built in initData; a new one is made only if the field is null.
        if (loadingDialog == null)
        {
            loadingDialog = SystemUtils.showSpotsDialog(this);
        }
        else
        {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载等待框
     */
    private void hideLoading()
    {
        // Safe to call before any dialog exists, since a null field is skipped.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }


    /**加载计划等级*/
    private void loadPlanLevels(){//计划等级
        showLoading();
        // Same shared loader as loadTaskTypes; attaching this listener makes the next result fill
        // the plan-level field.
        dictLoader.querySysParams("PLAN_LEVEL");
        dictLoader.setListener(new SysParamRequest.SysParamListener() {
            @Override
            public void onLoaded(ArrayList<MLicense> licenses) {
                hideLoading();
                ArrayList<String> msgs = new ArrayList<>();
                for (int i = 0; i < licenses.size(); i++) {
                    msgs.add(licenses.get(i).Value);
                }

                showOptionPicker("请选择计划等级", msgs, planLevelText);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
            }
        });
    }

    /**加载空域申请部门*/
    private void loadApprovalDepts(){
        showLoading();
        zoneLoader.requestZoneList();
    }

    /*
   * 加载审批部门
   * */
    @Override
    public void onSuccess(ArrayList<MZone> zones) {
        hideLoading();
        ArrayList<String> msgs = new ArrayList<>();
        for (int i = 0; i < zones.size(); i++) {
            msgs.add(zones.get(i).ZoneName);
            approvalDeptIds.put(zones.get(i).ZoneName,zones.get(i).ZoneId);
        }

        showOptionPicker("请选择审批部门", msgs, approvalDeptText);
    }

    @Override
    public void onFailure(String msg) {
        hideLoading();
    }

    /**处理坐标点选择和天气页面的返回结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==PickupPointActivity.PICKUP_RESULT_CODE){
            Bundle bundle=data.getExtras();
            String lat=bundle.getString("latitude");
            String log=bundle.getString("longitude");
            // A new point queries weather for the current begin-time text; requestWeather skips it
            // while that text is still the placeholder.
            requestWeather(lat,log,beginTimeText.getText().toString().trim());
            //获取天气

            if(requestCode==REQUEST_TAKEOFF_POINT){
                takeoffPointText.setText("("+lat+","+log+")");//经纬度
            }else if (requestCode==REQUEST_LAND_POINT){
                landPointText.setText("("+lat+","+log+")");//经纬度
            }

        }else if(resultCode==WeatherShowActivity.resultCode){
            Bundle bundle=data.getExtras();
            // startTime is overwritten even when "start" is absent, and then beginTimeText keeps
            // its old text while validation asks for a start time.
            startTime = bundle.getString("start");

            endTime = bundle.getString("end");
            if(startTime!=null){
                beginTimeText.setText(startTime);
            }

        }



    }
    /*
    * 调用天气
    * */
    private void requestWeather(String lat,String log,String time){
        if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(log)||TextUtils.equals(time,"请选择开始时间")){
            return;
        }
        weatherLoader.queryWeather(log,lat,(time.toString().trim()).replaceAll(" ","T"));
    }

    /*
    * 飞行计划提交成功
    * */
    @Override
    public void onSuccess(String msg) {
        hideLoading();
        SystemUtils.showToast(this, msg.equals("插入成功") || msg.equals("已提交") ? "添加成功" : msg);
        finish();
    }

    @Override
    public void onError(String msg) {
        hideLoading();
        SystemUtils.showToast(this, msg);
    }

    /*
    * 获取执照信息列表
    * */
    @Override
    public void onLicenses(ArrayList<MLicenseList> licenses) {
        hideLoading();
        if(licenses.size()>0){
        ArrayList<String> msgs = new ArrayList<>();
        for (int i = 0; i < licenses.size(); i++) {
            if(licenses.get(i).ApprovalStatus==1){
                msgs.add(licenses.get(i).LicenseName);
               licenseIds.put(licenses.get(i).LicenseName,licenses.get(i).LicenseId);
            }

        }

        if(msgs.size()>0) {
            showOptionPicker("请选择飞行执照", msgs, licenseText);
        }else {
            SystemUtils.showToast(this,"没有以通过认证的执照");
        }

    }else {
            SystemUtils.showToast(this,"没有以通过认证的执照");
        }
    }

    @Override
    public void onLicensesError(String msg) {
        hideLoading();

    }

    /*
    我的设备集合
    * */
    @Override
    public void onLoaded(ArrayList<MMyDeviceInfo> devices) {
        hideLoading();
        if (devices.size() > 0) {
            if (deviceDialog == null) {
                deviceDialog = new DeviceSelectDialog(this, this);
                deviceDialog.setDevices(devices);
                deviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        deviceDialog = null;
                    }
                });

                deviceDialog.show();
            }

        }
        else {
            // toast提示没有设备

            SystemUtils.showToast(this, "你还没有设备");

        }

    }

    //选择我的设备校验
    @Override
    public void onConfirm(String device, String number) {

        // A blank selection leaves the aircraft field unchanged; otherwise the last character of
        // the dialog's string is dropped before it is shown and later submitted as AircraftIds.
        if(!TextUtils.isEmpty(device.trim())){
            String deviceNumber=device.substring(0,device.length()-1);
            aircraftIdsText.setText(deviceNumber);

        }
        // The field is cleared here as well as in the dismiss listener, so onLoaded can open a new
        // dialog next time.
        if (deviceDialog != null)
        {
            deviceDialog.dismiss();
            deviceDialog.cancel();
            deviceDialog = null;
        }

    }
    /*
    * 获取天气信息
    * */
    @Override
    public void onWeatherLoaded(String weatherJson) {
       // The weather response is placed as raw text in the editable field and sent as Weather at
       // submit.
       weatherInput.setText(weatherJson);

        //飞行计划添加天气信息
    }

    /*
    * 逆地理编码
    * */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult != null)
        {
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();

            if (address != null)
            {
                String city = address.getCity();
                String provinceName = address.getProvince();
                String district = address.getDistrict();

                if (provinceName != null && city != null && district != null)
                {

                    /*
                    * 搜索到区域代码
                    * */
                    String id = CityBean.searchDistrictId(stripLastChar(provinceName), stripLastChar(city), stripLastChar(district),CityBean.getCityList());
                    if (id != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("cityId", id);
                        startActivityForResultWithAnim(this, WeatherShowActivity.class, 132,bundle);

                    }


                }

            }
        }
        else
        {
            SystemUtils.showToast(this, "未获取到位置信息");
        }
        hideLoading();

    }

    /**
     * Returns "" for null or empty input instead of throwing, so the district lookup always gets
     * strings.
     */
    private String stripLastChar(String str)
    {
        if (!TextUtils.isEmpty(str))
        {
            return str.substring(0, str.length() - 1);
        }
        return "";
    }
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    @Override
    public void onFailed(String msg) {


    }




}
