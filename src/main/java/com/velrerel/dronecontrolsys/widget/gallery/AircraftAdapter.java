/*
 * Pages through a list of aircraft as cards in a ViewPager and, from each aircraft's status
 * fields, drives take-off, landing, agent binding, track lookup, detail screens and deletion.
 * aircraftList and cardViews are parallel lists: adding an aircraft reserves a null card slot, and
 * instantiateItem fills it when the page is built. The CardProvider methods read those slots and
 * the elevation captured from the first card. A successful take-off or landing changes the stored
 * status string and calls notifyDataSetChanged, and the pendingRefreshCount counter then makes the
 * pager rebuild its pages so the buttons match the new status.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.AircraftDetailActivity;
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MeAgentListShowActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceDetailsActivity;
import com.velrerel.dronecontrolsys.activity.TrackDetailActivity;
import com.velrerel.dronecontrolsys.activity.UserAttentiveMeActivity;
import com.velrerel.dronecontrolsys.api.DeviceInfoRequest;
import com.velrerel.dronecontrolsys.api.LandRequest;
import com.velrerel.dronecontrolsys.api.TakeOffRequest;
import com.velrerel.dronecontrolsys.bean.AircraftBean;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MMyDeviceInfo;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.network.EnterpriseAircraftApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.AnimationDialog;
import com.velrerel.dronecontrolsys.widget.custom.AnimationLoadingDialog;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.RedPoint;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AircraftAdapter extends PagerAdapter implements CardProvider {

    /**
     * Used for inflating, dialogs, toasts and starting activities. It must be an Activity because
     * the take-off, landing and bind handlers cast it to one.
     */
    private Context context;
    private List<AircraftBean> aircraftList = new ArrayList<>();
    /**
     * Holds one slot per aircraft, at the same index. A slot stays null until that page is
     * instantiated, and getCardView returns null for such positions.
     */
    private List<CardView> cardViews = new ArrayList<>();
    /**
     * Zero until the first card is built. After that it holds that card's elevation for all cards.
     */
    private float cardElevation;
    /**
     * The number of upcoming getItemPosition calls that should still answer POSITION_NONE after a
     * data change.
     */
    private int pendingRefreshCount = 0;

    /**
     * Optional. Each use checks it for null first.
     */
    OnDeviceActionListener listener;

    public AircraftAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a null card slot together with the bean so both lists keep the same length and indices.
     * The pager sees the new page only after notifyDataSetChanged.
     */
    public void addAircraft(AircraftBean bean) {
        cardViews.add(null);
        aircraftList.add(bean);
    }

    /**
     * Empties both lists together. Pages already in the pager stay until it is told to refresh.
     */
    public void clearAircraft() {
        cardViews.clear();
        aircraftList.clear();
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return aircraftList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A fresh view is inflated on every call, so no click listener from an earlier status
        // survives a rebuild.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_device_mine_card, container, false);

        container.addView(view);
        bindCardView(aircraftList.get(position), view);

        DeviceViewHolder holder = new DeviceViewHolder(view);

        final AircraftBean aircraft = aircraftList.get(position);

        holder.titleView.setText(aircraft.getAircraftNo());
        holder.numView.setText(aircraft.getAircraftType());
        holder.useStateView.setVisibility(View.VISIBLE);
        // Use status 0 shows "in use"; any other value shows "disabled".
        if (aircraft.getUseStatus() == 0) {
            holder.useStateView.setText("使用中");
        } else {
            holder.useStateView.setText("停用");
        }
        holder.agentUpgradePoint.setVisibility(View.GONE);
        if (TextUtils.isEmpty(aircraft.getImageUrl())) {
            holder.deviceImageView.setImageResource(R.drawable.bg_aircraft);
        } else {
            Glide.with(context).load(aircraft.getImageUrl()).centerCrop().into(holder.deviceImageView);
        }
        holder.deviceImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAircraftDetail(aircraft);
            }
        });

        // deviceStatus is a string. "0" shows the powered-off icon and a disabled button, "1"
        // enables take-off, and "2" enables landing. Any other value, including null, shows the
        // location icon with a disabled take-off button.
        if (TextUtils.equals("0", aircraft.getDeviceStatus())) {
            holder.deviceStateView.setImageResource(R.drawable.svg_device_state_close);
            holder.flyButton.setEnabled(false);
            holder.flyButton.setText("已关机");
        } else if (TextUtils.equals("1", aircraft.getDeviceStatus())) {
            holder.deviceStateView.setImageResource(R.drawable.svg_device_state_open);
            holder.flyButton.setEnabled(true);
            holder.flyButton.setText("起飞");
            holder.flyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TakeOffRequest request = new TakeOffRequest();
                    request.setCallback(new TakeOffRequest.TakeOffCallback() {
                        // The UI work is posted through runOnUiThread, so it runs on the main
                        // thread whichever thread delivers the callback.
                        @Override
                        public void onSuccess(String devicereportStatus) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AnimationLoadingDialog loadingDialog = new AnimationLoadingDialog(context);
                                    loadingDialog.show();
                                    // This Handler is created on the main thread, so the dismissal
                                    // 2200 ms later also runs there.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                        }
                                    }, 2200);

                                    // position is the one captured when this page was built. If
                                    // the list has since been cleared or shortened, get throws and
                                    // the catch only prints the trace. Otherwise the status
                                    // becomes "2" and every page is rebuilt, so this card now
                                    // shows the landing button.
                                    synchronized (Thread.currentThread()){
                                        try {
                                            aircraftList.get(position).setDeviceStatus("2");
                                            notifyDataSetChanged();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                        // A failed take-off request leaves the screen unchanged.
                        @Override
                        public void onFailure(String CodeMessage) {}
                    });
                    request.takeOff(aircraft.getAircraftNo());
                }
            });
        } else if (TextUtils.equals("2", aircraft.getDeviceStatus())) {
            holder.deviceStateView.setImageResource(R.drawable.svg_device_state_flying);
            holder.flyButton.setEnabled(true);
            holder.flyButton.setText("降落");
            holder.flyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LandRequest request = new LandRequest();
                    request.setListener(new LandRequest.LandListener() {
                        // Mirrors the take-off path. After a 2200 ms dialog the status goes back
                        // to "1" and the pages rebuild with a take-off button.
                        @Override
                        public void onLandSuccess(String CodeMessage) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AnimationDialog loadingDialog = new AnimationDialog(context);
                                    loadingDialog.show();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                        }
                                    }, 2200);

                                    synchronized (Thread.currentThread()){
                                        try {
                                            aircraftList.get(position).setDeviceStatus("1");
                                            notifyDataSetChanged();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        // A landing error leaves the screen unchanged.
                        @Override
                        public void onLandError(String s) {}
                    });
                    request.land(aircraft.getAircraftNo());
                }
            });
        } else {
            holder.deviceStateView.setImageResource(R.drawable.svg_device_state_location);
            holder.flyButton.setEnabled(false);
            holder.flyButton.setText("起飞");
        }

        // A non-empty fly id selects the binding panel, which shows the id and its readings.
        // Tapping its image loads and opens the details for that id.
        if (!TextUtils.isEmpty(aircraft.getFlyId())) {
            showBindingLayout(holder);

            holder.bindingImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFlyInfo(aircraft);
                }
            });
            holder.findButton.setVisibility(View.VISIBLE);
            holder.bindingNumView.setText(aircraft.getFlyId());
            // The satellite count is turned into text by appending an empty string, and the signal
            // value gets a percent sign. An empty power value shows as "0%", and any other power
            // text is shown as stored.
            holder.bindingSatellitesView.setText(aircraft.getGPS_C() + "");
            holder.bindingSignalView.setText(aircraft.getGSM_S() + "%");
            if (TextUtils.isEmpty(aircraft.getPower())) {
                holder.bindingElectView.setText("0%");
            } else {
                holder.bindingElectView.setText(aircraft.getPower());
            }
        } else {
            showUnboundLayout(holder);
            holder.bindingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The aircraft id is stored in a static field of FlyDeviceActivity and passed
                    // to the listener before the agent list opens. The chosen result returns to
                    // the hosting Activity's onActivityResult with request code 61100.
                    FlyDeviceActivity.currentDeviceId = aircraft.getId();
                    if (listener != null) {
                        listener.onBind(aircraft.getId());
                    }
                    ((Activity) context).startActivityForResult(new Intent(context, MeAgentListShowActivity.class), 61100);
                }
            });
            holder.findButton.setVisibility(View.VISIBLE);
        }

        // Deletion is offered only for aircraft without a fly id. A tap is refused with a toast
        // unless the status is exactly "0"; otherwise a confirmation dialog runs deleteDevice when
        // confirmed.
        if (TextUtils.isEmpty(aircraft.getFlyId())) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.equals("0", aircraft.getDeviceStatus())) {
                        Toast.makeText(context, "当前状态不能删除设备", Toast.LENGTH_SHORT).show();
                    } else {
                        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteDevice(aircraft.getId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.setContent(context.getString(R.string.confirm_delete_uav));
                        dialog.show();
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // The track lookup uses the aircraft number, not the fly id.
        holder.findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrack(aircraft.getAircraftNo());
            }
        });

        // The elevation is captured from the first card built, and later cards reuse it. The
        // maximum is set to four times that value, so an elevation of 2 allows the card to be
        // raised up to 8.
        if (cardElevation == 0) {
            cardElevation = holder.cardView.getCardElevation();
        }
        holder.cardView.setMaxCardElevation(cardElevation * 4);

        // Fills the slot reserved by addAircraft so getCardView can reach this card.
        cardViews.set(position, holder.cardView);

        // The view itself is the page's key object, and isViewFromObject compares against it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears only slots from 1 up to the list size. Slot 0 keeps its card reference, and a
        // position beyond the list, as after clearAircraft, is skipped instead of throwing.
        if (position > 0 && position < cardViews.size()) {
            cardViews.set(position, null);
        }
    }

    private void bindCardView(final AircraftBean aircraft, View view) {

    }

    private void showAgentLayout(DeviceViewHolder holder) {
        holder.agentLayout.setVisibility(View.VISIBLE);
        holder.bindingLayout.setVisibility(View.GONE);
        holder.unboundLayout.setVisibility(View.GONE);
        holder.linkImageView.setVisibility(View.GONE);
    }

    /**
     * The three layouts are shown one at a time. The link icon appears only together with the
     * binding layout.
     */
    private void showUnboundLayout(DeviceViewHolder holder) {
        holder.agentLayout.setVisibility(View.GONE);
        holder.bindingLayout.setVisibility(View.GONE);
        holder.unboundLayout.setVisibility(View.VISIBLE);
        holder.linkImageView.setVisibility(View.GONE);
    }

    private void showBindingLayout(DeviceViewHolder holder) {
        holder.agentLayout.setVisibility(View.GONE);
        holder.bindingLayout.setVisibility(View.VISIBLE);
        holder.unboundLayout.setVisibility(View.GONE);
        holder.linkImageView.setVisibility(View.VISIBLE);
    }

    // 查询设备轨迹，有轨迹时打开轨迹详情
    private void loadTrack(String paramsName) {
        // A result whose isSuccess is false is ignored. On success the result's ext payload is
        // parsed as a track, which opens only if it has at least one coordinate; an empty track
        // gives a toast instead. Any error shows the throwable's message in a toast.
        EnterpriseAircraftApi.searchDevice(paramsName)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        if (baseModel.isSuccess()) {
                            MTrackSortie track = DroneDataUtils.fromJson(
                                    MTrackSortie.class,
                                    baseModel.getResultExt()
                            );
                            if (track.geometry.coordinates.size() > 0) {
                                Intent intent = new Intent(context, TrackDetailActivity.class);
                                intent.putExtra("track", track);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "没有轨迹数据，不能查找设备", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks up a card's child views once for each inflated page. A holder is not reused between
     * pages.
     */
    static class DeviceViewHolder {

        TextView titleView; // 无人机名称
        TextView numView; // 无人机型号
        TextView useStateView; // 使用状态
        TextView spareTextView1; // 备用文字
        RedPoint spareRedPoint1; // 备用红点
        RedPoint spareRedPoint2;
        RedPoint agentUpgradePoint; // agent 升级红点
        ImageView deviceImageView;
        ImageView deviceStateView;

        //绑定代理
        TextView bindingButton;
        RelativeLayout unboundLayout;
        ImageView bindingImageView; // 绑定图片
        TextView bindingNumView;
        TextView spareTextView2; // 备用文字
        RedPoint spareRedPoint3; // 备用红点
        TextView bindingSatellitesView;
        TextView bindingSignalView;
        TextView bindingElectView;
        TextView flyButton; // 起飞button

        LinearLayout bindingLayout;

        // Agent 内容
        TextView agentSatellitesView;
        TextView agentSignalView;
        TextView agentElectView;
        LinearLayout agentLayout;
        TextView deleteButton;
        TextView findButton;

        ImageView linkImageView;
        CardView cardView;

        DeviceViewHolder(View itemView) {

            titleView = (TextView) itemView.findViewById(R.id.device_title_view);
            numView = (TextView) itemView.findViewById(R.id.device_num_view);
            useStateView = (TextView) itemView.findViewById(R.id.device_use_state_view);
            agentUpgradePoint = (RedPoint) itemView.findViewById(R.id.agent_upgrade);
            deviceImageView = (ImageView) itemView.findViewById(R.id.device_img_view);
            deviceStateView = (ImageView) itemView.findViewById(R.id.device_state_view);

            bindingButton = (TextView) itemView.findViewById(R.id.device_binding_button);
            unboundLayout = (RelativeLayout) itemView.findViewById(R.id.device_unbound_layout);
            bindingImageView = (ImageView) itemView.findViewById(R.id.device_binding_img_view);
            bindingNumView = (TextView) itemView.findViewById(R.id.device_binding_num_view);
            bindingSatellitesView = (TextView) itemView.findViewById(R.id.binding_satellites_view);
            bindingSignalView = (TextView) itemView.findViewById(R.id.binding_signal_view);
            bindingElectView = (TextView) itemView.findViewById(R.id.binding_elect_view);
            flyButton = (TextView) itemView.findViewById(R.id.device_fly_button);

            bindingLayout = (LinearLayout) itemView.findViewById(R.id.device_binding_layout);

            agentSatellitesView = (TextView) itemView.findViewById(R.id.agent_satellites_view);
            agentSignalView = (TextView) itemView.findViewById(R.id.agent_signal_view);
            agentElectView = (TextView) itemView.findViewById(R.id.agent_elect_view);
            agentLayout = (LinearLayout) itemView.findViewById(R.id.device_agent_layout);
            deleteButton = (TextView) itemView.findViewById(R.id.device_del_button);
            findButton = (TextView) itemView.findViewById(R.id.device_find_button);

            linkImageView = (ImageView) itemView.findViewById(R.id.device_link_view);
            cardView = (CardView) itemView.findViewById(R.id.device_card_view);
        }
    }

    /**
     * Matches instantiateItem, which returns the inflated view as the page key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Sets the counter to the current page count before the base class asks for item positions, so
     * every live page is reported as gone and rebuilt.
     */
    @Override
    public void notifyDataSetChanged() {
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * While the counter is positive, each call uses one unit and returns POSITION_NONE. With three
     * aircraft, the next three calls do so and later calls fall back to the base result,
     * POSITION_UNCHANGED. If the pager holds fewer live pages than the count, the leftover units
     * apply to later calls.
     */
    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    // ==================== 跳转 ====================

    /**
     * 打开用户关注
     */
    private void openUserAttentive(String id, String title) {
        Intent intent = new Intent(context, UserAttentiveMeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("nickname", title);
        context.startActivity(intent);
    }

    /**
     * Only DeviceType "2" gets a title and fly-id label, the Chinese for agent details and device
     * code; other types send empty strings. The whole info object is sent as a JSON string, and
     * its CaacQrCodeUrl is sent as codedContent.
     */
    private void openDeviceDetails(MMyDeviceInfo info) {
        Intent intent = new Intent(context, MeDeviceDetailsActivity.class);

        String title = "";
        String tvFlyId = "";
        if (TextUtils.equals("2", info.DeviceType)) {
            title = "Agent详情";
            tvFlyId = "设备码";
        }

        String infoStr = DroneDataUtils.toJson(info);
        intent.putExtra("title", title);
        intent.putExtra("deviceInfo", infoStr);
        intent.putExtra("tvFlyId", tvFlyId);
        intent.putExtra("codedContent", info.CaacQrCodeUrl);

        context.startActivity(intent);
    }

    /**
     * Passes only the aircraft id, under the key "AircraftId".
     */
    private void openAircraftDetail(AircraftBean bean) {
        Intent intent = new Intent(context, AircraftDetailActivity.class);
        intent.putExtra("AircraftId", bean.getId());
        context.startActivity(intent);
    }

    /**
     * Requests the details by the fly id, not the aircraft number, and opens the details screen
     * when they arrive. An error does nothing.
     */
    private void showFlyInfo(AircraftBean bean) {
        String aircraftNo = bean.getFlyId();
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.setListener(new DeviceInfoRequest.DeviceInfoCallback() {
            @Override
            public void onDeviceInfo(MMyDeviceInfo info) {
                openDeviceDetails(info);
            }

            @Override
            public void onDeviceInfoError(String error) {}
        });
        request.requestDeviceInfo(aircraftNo);
    }

    /**
     * onDeleted runs for any response, whatever its success flag. The error branch calls nothing.
     */
    private void deleteDevice(String id) {
        EnterpriseAircraftApi.deleteAircraft(id)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        if (listener != null) {
                            listener.onDeleted();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void setListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: onDeleted after a delete response, and onBind with the aircraft id
     * just before the agent list opens.
     */
    public interface OnDeviceActionListener {
        void onDeleted();

        void onBind(String id);
    }
}
