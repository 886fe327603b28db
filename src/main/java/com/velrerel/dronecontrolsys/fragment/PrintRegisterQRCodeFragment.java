/*
 * Shows the signed-in user's devices that can get printed QR labels, but only when the user's
 * certification status is "2". Any other status leaves a dialog on screen with a message and
 * buttons instead. onCreateView binds the views, registers with EventBus and for the add-QR-code
 * broadcast, then reads the user info, sets up the certification view and builds the list. Device
 * loads go through deviceListPresenter. Its onSuccess/onError callbacks update the list and, 300
 * ms later, hide the loading dialog and switch between the list and the empty view. onDestroyView
 * removes the registrations made in onCreateView.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.ApplyForPrintActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceDetailsActivity;
import com.velrerel.dronecontrolsys.adapter.PrintRegisterQRCodeAdapter;
import com.velrerel.dronecontrolsys.api.SimpleRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.event.DeviceExecuteEvent;
import com.velrerel.dronecontrolsys.map.FragmentActionListener;
import com.velrerel.dronecontrolsys.map.StateListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the adapter's item-action listener, as a StateListener whose restore can trigger a
 * reload, and as the ResponseListener for the device-list request.
 */
public class PrintRegisterQRCodeFragment extends Fragment implements PrintRegisterQRCodeAdapter.OnDeviceActionListener, StateListener, SimpleRequest.ResponseListener
{
	
	@BindView(R.id.iv_now_no_msg) ImageView mIvNowNoMsg;
	@BindView(R.id.tv_now_no_msg) TextView tvNowNoMsg;
	@BindView(R.id.rl_empty_content) LinearLayout rlEmptyContent;
	@BindView(R.id.tv_dialog_message) TextView tvDialogMessage;
	@BindView(R.id.but_thanks) Button butThanks;
	@BindView(R.id.but_go)     Button butGo;
	@BindView(R.id.dialog_content) RelativeLayout dialogContent;
	@BindView(R.id.recycler_view)  RecyclerView recyclerView;
	@BindView(R.id.image_add_device) ImageView mImageAddDevice;
	@BindView(R.id.rl_add_device)   RelativeLayout rlAddDevice;
	@BindView(R.id.tv_go_print)     TextView mTvGoPrint;
	
	private static final String LOG_TAG = "PrintRegisterQRCodeActivity";
	
	private Context context;
	
	private SpotsDialog loadingDialog;
	
	private MUserInfo userInfo;
	public static final int REQUEST_CODE_DEVICE_PRINT = 1005;
	public static final int REQUEST_CODE_QRCODE_PRINT = 1006;
	
	/**
	 * Extra key under which applyForPrint passes the chosen devices to ApplyForPrintActivity, as
	 * one JSON string.
	 */
	public static final String SELECT_DEVICES_KEY = "select_devices_for_print";
	public static final String ADD_QRCODE_KEY = "add_qrcode_forprint_qrcode_key";
	/**
	 * 添加打印二维码成功广播
	 */
	public static final String ADD_PRINT_QRCODE_SUCCEED_ACTION="add_print_qr_code_succeed_broadcast_action";
	
	private int pageIndex = 0;
	
	/**
	 * Copied from userInfo in updateCertificationView. It stays "" when no user info was found,
	 * and then but_go matches no branch and does nothing.
	 */
	private String certificationStatus = "";
	
	private PrintRegisterQRCodeAdapter adapter;
	
	/**
	 * Runs the delayed dismiss in hideLoadingAndRefresh; onDestroyView clears everything posted to
	 * it.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Created only for certification status "2". While it is null, loadDeviceList returns at once,
	 * so events, broadcasts and restores do not load anything.
	 */
	private SimpleRequest deviceListPresenter;
	
	/**
	 * Starts as the adapter's own list; onSuccess replaces it with the parsed result, and
	 * updateEmptyView decides visibility from this field.
	 */
	private ArrayList<MMyDeviceInfo> deviceList = new ArrayList<>();
	
	/**
	 * The host activity cast to FragmentActionListener; a host that does not implement it makes
	 * onCreateView throw ClassCastException.
	 */
	private FragmentActionListener navigator;
	
	/**
	 * One final instance, so the object unregistered in onDestroyView is the one registered in
	 * onCreateView.
	 */
	private final PrintQrCodeSucceedReceiver printSucceedReceiver = new PrintQrCodeSucceedReceiver();

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_print_register_qrcode, container, false);
		// Binding comes before initData because initData writes to the bound views.
		ButterKnife.bind(this,view);
		context = getActivity();
		navigator = (FragmentActionListener) getActivity();
		EventBus.getDefault().register(this);
		// Codes typed in by hand (InputTextActivity) are announced only by this broadcast.
		context.registerReceiver(printSucceedReceiver, new IntentFilter(ADD_PRINT_QRCODE_SUCCEED_ACTION));
		// Runs after the registrations, so a reload event arriving during setup is already
		// delivered here.
		initData();
		return view;
	}
	
	@Override
	public void onAttachFragment(Fragment childFragment)
	{
		super.onAttachFragment(childFragment);
		
	}
	
	@Override
	public void onSaveState(Bundle bundle)
	{
		
	}
	
	@Override
	public void onRestoreState(Bundle bundle)
	{
		// Only the "getDeviceList" action reloads; a bundle without "action" reads as "" and is
		// ignored.
		if (!bundle.getString("action", "").equals("") && bundle.getString("action", "").equals("getDeviceList"))
		{
			loadDeviceList();
		}
		
	}
	
	@Subscribe
	public void receiveDeviceExecuteEvent(DeviceExecuteEvent event)
	{
		Log.i("wan", "receiveDeviceExecuteEvent: "+event.toString());
		// Both event names trigger the same reload; any other name is ignored.
		if (event.getExecuteName().equals("addCAACQRCODE"))
		{
			loadDeviceList();
		}
		if (event.getExecuteName().equals("printQRCode"))
		{
			loadDeviceList();
		}
	}
	
	
	private void initData()
	{
		// User info must be loaded first, because updateCertificationView reads userInfo to choose
		// the dialog text or start the load.
		loadUserInfo();
		updateCertificationView();
		initRecyclerView();
	}
	
	//更新认证视图
	private void updateCertificationView()
	{
		//默认先显示认证dialog
		dialogContent.setVisibility(View.VISIBLE);
		// With no user info, the dialog stays visible with whatever text the layout gives it.
		if (userInfo != null)
		{
			certificationStatus = userInfo.CertificationStatus;
			LogUtil.logError(LOG_TAG, "certificationStatus:" + certificationStatus);
			//0：未加入信息
			if (TextUtils.equals(userInfo.CertificationStatus, "0"))
			{
				tvDialogMessage.setText(R.string.print_qrcode_not_real_name);
			} else if (TextUtils.equals(userInfo.CertificationStatus, "2"))//2：审核通过
			{
				//隐藏认证弹窗
				dialogContent.setVisibility(View.GONE);
				// The presenter is created here only, so only an approved user can ever load
				// devices.
				deviceListPresenter = new SimpleRequest();
				deviceListPresenter.setListener(this);
				loadDeviceList();
			} else if (TextUtils.equals(userInfo.CertificationStatus, "1"))//1：审核中
			{
				tvDialogMessage.setText(R.string.print_qrcode_be_in_the_real_name);
				butThanks.setVisibility(View.GONE);
				butGo.setText(R.string.print_qrcode_but_ok);
			} else//其他情况认为是审核未通过
			{
				tvDialogMessage.setText(R.string.print_qrcode_real_name_authentication_failed);
			}
		}
		
	}
	
	//获取用户信息
	private void loadUserInfo()
	{
		//从全局变量获取用户信息
		userInfo = UCareApplication.getInstance().getUserInfo();
		
		//获取不到，则从sp获取用户信息
		if (userInfo == null)
		{
			//从sp获取用户信息
			String userInfoStr = PrefsUtils.getString(context, "userInfo", null);
			// A missing or empty stored value leaves userInfo null.
			if (!TextUtils.isEmpty(userInfoStr))
			{
				// The stored value is Base64 text wrapping the JSON form of MUserInfo, so it is
				// decoded before parsing.
				userInfo = DroneDataUtils.fromJson(MUserInfo.class, DroneDataUtils.decodeBase64(userInfoStr));
			}
		}
		
	}
	
	// 初始化recyclerview;
	private void initRecyclerView()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		
		// The adapter starts on the same list object as deviceList and reports item taps back
		// through onDeviceAction.
		adapter = new PrintRegisterQRCodeAdapter(context, deviceList, this);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	//回调方法，点击 adapter 后回调
	@Override
	public void onDeviceAction(String action, MMyDeviceInfo deviceInfo)
	{
		//去申请标签
		if (action.equals("print_access"))
		{
			// "print_access" applies for printing and "print_deny" opens details; any other action
			// string is ignored.
			applyForPrint(deviceInfo);
		}
		//打开设备详情
		else if (action.equals("print_deny"))
		{
			openDeviceDetails(deviceInfo);
		}
	}
	
	/**
	 * 打开设备详情
	 *
	 * @param deviceInfo
	 */
	private void openDeviceDetails(MMyDeviceInfo deviceInfo)
	{
		// A null device is ignored, so no navigation happens.
		if (deviceInfo != null)
		{
			String title = "";
			String flyType = "";
			// DeviceType "2" gets its own title and id label; "0", "1" and every other value share
			// the aircraft pair.
			if (TextUtils.equals("2", deviceInfo.DeviceType))
			{
				title = "Agent详情";
				flyType = "设备码";
			} else if (TextUtils.equals("0", deviceInfo.DeviceType) || TextUtils
					.equals("1", deviceInfo.DeviceType))
			{
				title = "航空器详情";
				flyType = "Agent";
			} else
			{
				title = "航空器详情";
				flyType = "Agent";
			}
			
			Bundle bundle = new Bundle();
			String deviceInfoStr = DroneDataUtils.toJson(deviceInfo);
			bundle.putString("title", title);
			bundle.putString("deviceInfo", deviceInfoStr);
			bundle.putString("tvFlyId", flyType);
			bundle.putString("editable", "false");
			// The host is told about the bundle before the details activity is started with the
			// same extras.
			navigator.onFragmentAction(bundle);
			//打开设备详情
			openActivity(getActivity(), MeDeviceDetailsActivity.class, bundle);
		}
	}
	
	/**
	 * 申请打印
	 *
	 * @param deviceInfo
	 */
	private void applyForPrint(MMyDeviceInfo deviceInfo)
	{
		//去申请标签
		ArrayList<MMyDeviceInfo> selectedDevices = getSelectedDevices();
		// The tapped device goes after the checked ones, unless it is already among them.
		if (!selectedDevices.contains(deviceInfo))
		{
			selectedDevices.add(deviceInfo);
		}
		Bundle bundle = new Bundle();
		// Example: with A and B checked, tapping C sends [A, B, C]; tapping B sends [A, B].
		bundle.putString(SELECT_DEVICES_KEY, DroneDataUtils.toJson(selectedDevices));
		//打开标签申请界面
		openActivity(getActivity(), ApplyForPrintActivity.class, bundle);
	}
	
	@OnClick({R.id.rl_add_device, R.id.tv_go_print, R.id.but_thanks, R.id.but_go, R.id.dialog_content})
	public void onViewClick(View view)
	{
		Bundle bundle = new Bundle();
		// Tapping the dialog background and tapping but_thanks both ask the host to go back.
		switch (view.getId())
		{
			//Dialog点击
			case R.id.dialog_content:
				bundle.putString("title", "onBackPressed");
				navigator.onFragmentAction(bundle);
				break;
			case R.id.but_thanks:
				bundle.putString("title", "onBackPressed");
				navigator.onFragmentAction(bundle);
				Log.i("wan", "onViewClick: onBackPressed");
				break;
			case R.id.but_go:
				//0：未加入信息
				bundle.putString("userInfo", DroneDataUtils.toJson(userInfo));
				
				// Status "0" or "3" asks the host to open authentication, with userInfo as JSON.
				// Status "1" finishes the activity. Any other status only builds the bundle.
				if (TextUtils.equals("0", certificationStatus) || TextUtils.equals("3", certificationStatus))
				{
					bundle.putString("title", "MeAuthenticationActivity");
					navigator.onFragmentAction(bundle);
				}
				//审核中的状态
				if (TextUtils.equals("1", certificationStatus))
				{
					getActivity().finish();
				}
				
				break;
			case R.id.rl_add_device:
				
				break;
			case R.id.tv_go_print:
				
				break;
		}
		
	}
	
	// 获取所有被选中的列表项
	private ArrayList<MMyDeviceInfo> getSelectedDevices()
	{
		ArrayList<MMyDeviceInfo> selectDevices = new ArrayList<>();
		// The result keeps the adapter's list order and holds only the items whose isSelect is
		// true; with nothing checked it is empty.
		ArrayList<MMyDeviceInfo> deviceList = adapter.getDevices();
		for (int i = 0; i < deviceList.size(); i++)
		{
			if (deviceList.get(i).isSelect)
			{
				selectDevices.add(deviceList.get(i));
			}
			
		}
		return selectDevices;
	}
	
	private void loadDeviceList()
	{
		// Without a presenter (status not "2"), nothing is shown or requested.
		if (deviceListPresenter == null)
		{
			return;
		}
		// The loading dialog is shown before sending, so it covers the screen until onSuccess or
		// onError hides it.
		showLoading();
		deviceListPresenter.sendCommand("http://webapi.dronecontrol.example/api/Device/GetQrDeviceList");
	}
	
	//数据返回
	@Override
	public void onSuccess(String result)
	{
		// Replaces deviceList and hands the same list to the adapter, so the screen and the
		// empty-view check read the same data.
		deviceList = DroneDataUtils.parseJsonArray(MMyDeviceInfo.class,result);
		adapter.setDevices(deviceList);
		adapter.notifyDataSetChanged();
		// A null message makes an empty result show the default empty text.
		hideLoadingAndRefresh(null);
	}
	
	//请求失败
	@Override
	public void onError(String msg)
	{
		// On failure the previous list is kept; the message is shown only if that list is empty.
		hideLoadingAndRefresh(msg);
	}
	
	private void showLoading()
	{
		// The first call builds the dialog through SystemUtils; later calls re-show the same
		// instance.
		if (loadingDialog == null)
		{
			loadingDialog = SystemUtils.showSpotsDialog(getActivity());
		} else
		{
			
			loadingDialog.show();
		}
	}
	
	//让loadingDialog消失
	private void hideLoadingAndRefresh(final String msg)
	{
		// After 300 ms the dialog is dismissed and the views are updated; onDestroyView removes
		// this runnable if it is still pending.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
				}
				updateEmptyView(msg);
			}
		}, 300);
	}
	
	//更新空信息的视图状态及内容
	private void updateEmptyView(String msg)
	{
		// Example: with 0 devices and msg "timeout", the empty panel shows "timeout"; with 3
		// devices the list is shown. Both branches hide the certification dialog.
		if (deviceList.size() == 0)
		{
			rlEmptyContent.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(msg))
			{
				tvNowNoMsg.setText(R.string.print_qrcode_empty_message);
			} else
			{
				tvNowNoMsg.setText(msg);
			}
			recyclerView.setVisibility(View.GONE);
			dialogContent.setVisibility(View.GONE);
		} else
		{
			rlEmptyContent.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			dialogContent.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The dialog is dismissed and cancelled only if it is still showing.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog.cancel();
		}
		//移除延迟方法
		if (handler != null)
		{
			// A null token removes every pending callback and message, including the delayed
			// refresh.
			handler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
		// Unregisters from the activity context saved in onCreateView, the same context it was
		// registered on.
		context.unregisterReceiver(printSucceedReceiver);
	}
	
	protected void openActivity(Context context, Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent(context, cls);
		// Extras are added only when a bundle is given; the activity is launched through the
		// fragment.
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	
	//添加打印二维码成功广播接收器
	private class PrintQrCodeSucceedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent, or one with another action, is ignored; the matching action reloads
			// the list.
			if (intent != null)
			{
				if (TextUtils.equals(ADD_PRINT_QRCODE_SUCCEED_ACTION, intent.getAction()))
				{
					loadDeviceList();
				}
			}
		}
	}
}
