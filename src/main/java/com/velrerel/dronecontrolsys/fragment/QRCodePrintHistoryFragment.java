/*
 * Lists the user's QR-code print application history, using the print-registration layout and the
 * same certification dialog. Only certification status "2" creates the history request and loads
 * records. Records arrive through QRCodePrintHistoryCallback. onSuccess swaps historyList and the
 * adapter's records, and both callbacks hide the loading dialog and update the empty view after
 * 300 ms. EventBus events for adding or printing a QR code trigger a reload, and onDestroyView
 * unregisters and drops pending delayed work.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.content.Context;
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
import com.velrerel.dronecontrolsys.adapter.PrintedQRCodeRecordAdapter;
import com.velrerel.dronecontrolsys.api.QRCodePrintHistoryRequest;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MUserInfo;
import com.velrerel.dronecontrolsys.bean.QRCodePrintHistoryRoot;
import com.velrerel.dronecontrolsys.bean.QrCodePrintHistoryEntity;
import com.velrerel.dronecontrolsys.event.DeviceExecuteEvent;
import com.velrerel.dronecontrolsys.map.FragmentActionListener;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.PrefsUtils;
import com.velrerel.dronecontrolsys.widget.spotsdialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QRCodePrintHistoryFragment extends Fragment implements QRCodePrintHistoryRequest.QRCodePrintHistoryCallback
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
	
	/**
	 * 添加打印二维码成功广播
	 */
	public static final String ADD_PRINT_QRCODE_SUCCEED_ACTION="add_print_qr_code_succeed_broadcast_action";
	
	private int pageIndex = 0;
	
	private String certificationStatus = "";
	
	private PrintedQRCodeRecordAdapter adapter;
	
	private Handler handler = new Handler();
	
	/**
	 * Created only for certification status "2"; while it is null, loadHistoryList returns without
	 * requesting anything.
	 */
	private QRCodePrintHistoryRequest historyPresenter;
	
	/**
	 * Replaced by onSuccess; updateEmptyView decides visibility from this field.
	 */
	private List<QrCodePrintHistoryEntity> historyList = new ArrayList<>();
	
	private FragmentActionListener navigator;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the print-registration layout, so the same view ids and certification dialog
		// are present here.
		View view = inflater.inflate(R.layout.fragment_print_register_qrcode, container, false);
		ButterKnife.bind(this, view);
		context = getActivity();
		navigator = (FragmentActionListener) getActivity();
		EventBus.getDefault().register(this);
		initData();
		return view;
	}
	
	private void initData()
	{
		loadUserInfo();
		// The adapter is built before updateCertificationView, so it exists when that method
		// starts the first load.
		initRecyclerView();
		updateCertificationView();
	}
	
	//更新认证视图
	private void updateCertificationView()
	{
		Log.i("wan", "setShowView executed: ");
		//默认先显示认证dialog
		dialogContent.setVisibility(View.VISIBLE);
		// With no user info, the dialog stays visible with the layout's own text.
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
				// The request object exists only for approved users, which gates every later
				// reload.
				historyPresenter = new QRCodePrintHistoryRequest();
				historyPresenter.setListener(this);
				loadHistoryList();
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
			if (!TextUtils.isEmpty(userInfoStr))
			{
				userInfo = DroneDataUtils.fromJson(MUserInfo.class, DroneDataUtils.decodeBase64(userInfoStr));
			}
		}
		
	}
	private void initRecyclerView()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(false);
		
		adapter = new PrintedQRCodeRecordAdapter(getActivity(),historyList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new PrintedQRCodeRecordAdapter.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(View view, int position)
			{
			
			}
		});
	}
	
	@OnClick({R.id.rl_add_device, R.id.tv_go_print, R.id.but_thanks, R.id.but_go, R.id.dialog_content})
	public void onViewClick(View view)
	{
		Bundle bundle = new Bundle();
		// Same routing as the registration screen: the background and but_thanks go back, and
		// but_go depends on certificationStatus.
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
				
				// Status "0" or "3" asks the host to open authentication; "1" finishes the
				// activity; any other status does nothing.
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
	@Subscribe
	public void receiveDeviceExecuteEvent(DeviceExecuteEvent event)
	{
		Log.i("wan", "receiveDeviceExecuteEvent: "+event.toString());
		// Adding or printing a QR code changes the history, so both events reload it; other names
		// are ignored.
		if (event.getExecuteName().equals("addCAACQRCODE"))
		{
			loadHistoryList();
		}
		if (event.getExecuteName().equals("printQRCode"))
		{
			loadHistoryList();
		}
	}
	
	
	
	private void loadHistoryList()
	{
		Log.i("wan", "执行了 getHistoryList: ");
		if (historyPresenter == null)
		{
			return;
		}
		// Shown before sending, so the dialog stays up until a callback hides it.
		showLoading();
		historyPresenter.requestPrintHistory("http://webapi.dronecontrol.example/api/Qr/PrintQrCodeApplyHistory");
	}
	
	@Override
	public void onSuccess(QRCodePrintHistoryRoot qrCodePrintHistoryRoot) {
		Log.i("wan", "onHttpGetSuccess 中: "+qrCodePrintHistoryRoot.getRoot().size());
		// Replaces the field and passes the same list to the adapter, so the list shown and the
		// empty check agree.
		historyList = qrCodePrintHistoryRoot.getRoot();
		adapter.setRecords(historyList);
		adapter.notifyDataSetChanged();
		// A null message means an empty result shows the fixed empty-history text.
		hideLoadingAndRefresh(null);
	}
	
	@Override
	public void onError(String msg)
	{
		// On failure the previous records stay; the message appears only if there were none.
		hideLoadingAndRefresh(msg);
	}
	
	private void showLoading()
	{
		// Built on first use, then the same dialog is re-shown for later loads.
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
		// After 300 ms the dialog is hidden and the views updated; onDestroyView removes this
		// runnable if it has not run yet.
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
		// Example: 0 records with msg null shows the fixed text; 5 records shows the list. Either
		// way the certification dialog is hidden.
		if (historyList.size() == 0)
		{
			rlEmptyContent.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(msg))
			{
				tvNowNoMsg.setText("无打印记录");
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
		// Matches the EventBus registration in onCreateView; this screen registers no broadcast
		// receiver.
		EventBus.getDefault().unregister(this);
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			loadingDialog.cancel();
		}
		//移除延迟方法
		if (handler != null)
		{
			// A null token clears all pending callbacks, including a delayed refresh that would
			// otherwise touch destroyed views.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
