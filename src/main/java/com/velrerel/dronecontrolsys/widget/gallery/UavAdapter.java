/*
 * Feeds a ViewPager with one card page per device. Each page is built when the pager asks for a
 * position, and its CardView is kept in a list parallel to the device list so callers can fetch it
 * and the shared elevation through CardProvider. Each card is filled according to the device's
 * type and status codes, and its buttons start take-off, landing, deletion, tracking, or the
 * details and agent-list screens. A successful take-off or landing changes the stored status and
 * calls notifyDataSetChanged, which makes getItemPosition report pages as gone so the pager
 * rebuilds them. Deletion is sent to the server and reported through RemoveListener rather than
 * changing the lists here.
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
import com.velrerel.dronecontrolsys.activity.FlyDeviceActivity;
import com.velrerel.dronecontrolsys.activity.MeAgentListShowActivity;
import com.velrerel.dronecontrolsys.activity.MeDeviceDetailsActivity;
import com.velrerel.dronecontrolsys.activity.TrackDetailActivity;
import com.velrerel.dronecontrolsys.activity.UserAttentiveMeActivity;
import com.velrerel.dronecontrolsys.api.DeviceInfoRequest;
import com.velrerel.dronecontrolsys.api.LandRequest;
import com.velrerel.dronecontrolsys.api.TakeOffRequest;
import com.velrerel.dronecontrolsys.api.UavDeleteRequest;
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

public class UavAdapter extends PagerAdapter
        implements  CardProvider{

    /**
     * Countdown set by notifyDataSetChanged to the device count; while it is above zero,
     * getItemPosition reports pages as gone so they are rebuilt.
     */
    private int pendingReloadCount = 0;
    /**
     * Base elevation read from the first card whose layout gives a nonzero value; 0 means it has
     * not been read yet.
     */
    private float cardElevation;
    /**
     * Stays index-aligned with cardViews: addDevice and clearDevices always change both lists
     * together.
     */
    private List<MMyDeviceInfo> devices = new ArrayList();
    private List<CardView> cardViews = new ArrayList();
    /**
     * Cast to Activity for runOnUiThread and startActivityForResult, so it must be an Activity for
     * those buttons to work.
     */
    private Context context;
    public UavAdapter(Context context){
        this.context = context;
    }

    /**
     * Adds a null placeholder so cardViews has a slot at this index, which instantiateItem later
     * fills with set(position, ...).
     */
    public void addDevice(MMyDeviceInfo device){
        cardViews.add(null);
        devices.add(device);
    }


    /**
     * 清除当前显示的设备列表
     */
    public void clearDevices() {
        // Does not notify the pager; callers must call notifyDataSetChanged for the pages to
        // reflect the empty list.
        cardViews.clear();
        devices.clear();
    }

    @Override
    public float getCardElevation() {
        return this.cardElevation;
    }

    /**
     * Returns null for a position whose page has not been built yet or whose entry destroyItem has
     * cleared.
     */
    @Override
    public CardView getCardView(int position) {
        return this.cardViews.get(position);
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.item_device_mine_card, parent, false);
        // The pager expects instantiateItem to add the page to the container itself; the same view
        // is returned as the page key.
        parent.addView(itemView);

        DeviceViewHolder holder = new DeviceViewHolder(itemView);
        // Held final so the click listeners below act on the device this page was built for.
        final MMyDeviceInfo device = this.devices.get(position);
        holder.a.setText(device.getDeviceName());
        holder.b.setText(device.getDeviceId());
        // Type "2" cards show a fixed agent image and an update marker; types "1" and "0" load the
        // model image; any other type leaves the image untouched.
        if(TextUtils.equals("2", device.DeviceType)){
            holder.d.setImageResource(R.mipmap.me_follow_agent);
            if(device.isUpdate()){
                holder.c.setVisibility(View.VISIBLE);
            }else {
                holder.c.setVisibility(View.GONE);
            }
        }else if(TextUtils.equals("1", device.DeviceType)){
            // Without UavTypeInfo there is no image URL, so a bundled placeholder drawable is
            // shown instead.
            if(device.UavTypeInfo != null) {
                Glide.with(this.context).load(device.UavTypeInfo.UavImageUrl).centerCrop().into(holder.d);
            }else {
                holder.d.setImageResource(R.drawable.avatar_bitmap);
            }
            holder.c.setVisibility(View.GONE);

        }else if(TextUtils.equals("0", device.DeviceType)){

            if(device.UavTypeInfo != null) {
                Glide.with(this.context).load(device.UavTypeInfo.UavImageUrl).centerCrop().into(holder.d);
            }else {
                holder.d.setImageResource(R.drawable.avatar_bitmap);
            }
            holder.c.setVisibility(View.GONE);
        }
        // Tapping the image opens the details screen with the device serialized as JSON.
        holder.d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceDetails(device);
            }
        });

        // Status "0" disables the fly button; "1" turns it into take-off; "2" turns it into
        // landing; any other code shows a separate icon and a disabled take-off label.
        if(TextUtils.equals("0", device.DeviceStatus)){
            holder.e.setImageResource(R.drawable.svg_device_state_close);
            holder.m.setEnabled(false);
            holder.m.setText("已关机");
        }else if(TextUtils.equals("1", device.DeviceStatus)){
            holder.e.setImageResource(R.drawable.svg_device_state_open);
            holder.m.setEnabled(true);
            holder.m.setText("起飞");
            //开启起飞指令

            holder.m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TakeOffRequest request = new TakeOffRequest();
                    request.setCallback(new TakeOffRequest.TakeOffCallback() {
                        @Override
                        public void onSuccess(String deviceId) {

                            ((Activity)UavAdapter.this.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs inside runOnUiThread, so the dialog, a Handler bound to
                                    // the main looper, and the adapter change all happen on the
                                    // main thread.
                                    final AnimationLoadingDialog animationLoadingDialog = new AnimationLoadingDialog(UavAdapter.this.context);
                                    animationLoadingDialog.show();
                                    // Hides the loading animation 2200 ms after it appears,
                                    // independent of any further server state.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationLoadingDialog.dismiss();
                                        }
                                    }, 2200);
                                    synchronized (Thread.currentThread()){
                                        try{
                                            // Marks the device as flying locally;
                                            // notifyDataSetChanged forces the page to rebuild, so
                                            // the button now shows landing. If the call throws,
                                            // for example because position is out of range, the
                                            // exception is printed and the status is left
                                            // unchanged.
                                            devices.get(position).setDeviceStatus("2");
                                            notifyDataSetChanged();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        }
                        @Override
                        public void onFailure(String error) {

                        }
                    });
                    // Sends the take-off command for this device id; the UI changes only when the
                    // callback's onSuccess runs.
                    request.takeOff(device.DeviceId);
                }
            });
        }else if(TextUtils.equals("2", device.DeviceStatus)){
            holder.e.setImageResource(R.drawable.svg_device_state_flying);
            holder.m.setEnabled(true);
            holder.m.setText("降落");
            //开启降落指令
            holder.m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the take-off flow, but with the landing animation and a status reset
                    // to "1".
                    LandRequest.LandListener listener = new LandRequest.LandListener() {
                        @Override
                        public void onLandSuccess(String deviceId) {
                            ((Activity)UavAdapter.this.context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AnimationDialog animationDialog = new AnimationDialog(UavAdapter.this.context);
                                    animationDialog.show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animationDialog.dismiss();

                                        }
                                    }, 2200);

                                    synchronized (Thread.currentThread()){
                                        try{
                                            // Setting status "1" and rebuilding the page turns the
                                            // button back into take-off.
                                            devices.get(position).setDeviceStatus("1");
                                            notifyDataSetChanged();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLandError(String error) {

                        }
                    };
                    LandRequest landRequest = new LandRequest();
                    landRequest.setListener(listener);
                    // The listener must be set before land() is called so the result has somewhere
                    // to go.
                    landRequest.land(device.DeviceId);
                }
            });
        }else {
            holder.e.setImageResource(R.drawable.svg_device_state_location);
            holder.m.setEnabled(false);
            holder.m.setText("起飞");
        }

        // Aircraft (type "0") that already have a FlyId get the bound layout; agents (type "2")
        // get the agent layout; everything else gets the unbound layout with a bind button.
        if(TextUtils.equals("0", device.DeviceType) &&
                !TextUtils.isEmpty(device.FlyId)) {
            //显示绑定布局
            showBindingLayout(holder);

            // Despite the method name, this fetches the bound record's info and opens its details
            // screen.
            holder.h.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UavAdapter.this.showBindDialog(device);
                }
            });
            holder.t.setVisibility(View.VISIBLE);
            // Reads the first FlyDataSource entry, so this branch requires that list to be
            // non-null and non-empty.
            holder.i.setText(device.FlyDataSource.get(0).FlyId);
            // Appending an empty string passes text to setText whatever the field's type, so a
            // numeric value is never taken as a resource id.
            holder.j.setText(device.GPS_C + "");
            holder.k.setText(device.GSM_S + "%");
            // An empty power value is shown as "0%"; a non-empty one is shown as-is with no
            // percent sign added, unlike the signal value above.
            if (TextUtils.isEmpty(device.Power)) {
                holder.l.setText("0%");
            }else{
                holder.l.setText(device.Power);
            }

        } else if(TextUtils.equals("2", device.DeviceType)){
            //显示agent
            showAgentLayout(holder);
            holder.o.setText(device.GPS_C + "");
            holder.p.setText(device.GSM_S + "%");
            // The bind line shows either the not-bound text or the bound FlyId after a prefix.
            if (TextUtils.isEmpty(device.getFlyId())) {
                holder.w.setText("未绑定航空器");
            }else {
                holder.w.setText("已绑定：" + device.getFlyId());
            }
            if (TextUtils.isEmpty(device.Power)) {
                holder.q.setText("0%");
            }else{
                holder.q.setText(device.Power);
            }
            holder.t.setVisibility(View.VISIBLE);
        }
        else{
            showUnboundLayout(holder);
            holder.f.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the device id in a static field of FlyDeviceActivity before opening
                    // the agent list, so the id is reachable there after launch.
                    FlyDeviceActivity.currentDeviceId = device.getDeviceId();
                    ((Activity)UavAdapter.this.context).startActivityForResult(new Intent(UavAdapter.this.context, MeAgentListShowActivity.class), 60100);
                }
            });
            holder.t.setVisibility(View.VISIBLE);
        }
        // The delete button appears only for devices without a FlyId; bound devices cannot be
        // deleted from the card.
        if(TextUtils.isEmpty(device.FlyId)){
            holder.s.setVisibility(View.VISIBLE);
            holder.s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除

                    if(TextUtils.equals("2", device.DeviceType) && !TextUtils.equals("0", device.DeviceStatus)){
                        // An agent (type "2") can only be deleted in status "0". For example, an
                        // agent in status "1" gets this toast, while any other type, or an agent
                        // in status "0", gets the confirm dialog.
                        Toast.makeText(UavAdapter.this.context, "当前状态不能删除设备", Toast.LENGTH_SHORT).show();
                    }else {
                        ConfirmDialog confirmDialog = new ConfirmDialog(UavAdapter.this.context, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Deletion runs only after confirmation; the card disappears only
                                // if the RemoveListener reloads the list.
                                UavAdapter.this.deleteDevice(device.getDeviceId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        confirmDialog.setContent(UavAdapter.this.context.getString(R.string.confirm_delete_uav));
                        confirmDialog.show();

                    }
                }
            });

        }else{
            holder.s.setVisibility(View.GONE);
        }
        // Every layout branch above makes this find button visible, and it always starts a track
        // lookup.
        holder.t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UavAdapter.this.trackDevice(device.getDeviceId());
            }
        });

        // The first card with a nonzero elevation fixes the base value, and later cards reuse it,
        // so all cards share one maximum.
        if (this.cardElevation == 0.0F) {
            this.cardElevation = holder.v.getCardElevation();
        }
        // Caps the card's elevation at four times the base; for example, a base of 2 gives a
        // maximum of 8.
        holder.v.setMaxCardElevation(this.cardElevation * 4.0F);
        // Records the built CardView so getCardView can return it for this position.
        this.cardViews.set(position, holder.v);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only positions 1 through size-1 are cleared here; position 0 keeps its entry after its
        // page is removed.
        if(position > 0 &&  position < cardViews.size()){
            this.cardViews.set(position, null);
        }
    }

    /**
     * Each of the three layout helpers shows exactly one of the agent, binding and unbound
     * sections; only the binding layout also shows the link icon.
     */
    private void showAgentLayout(DeviceViewHolder holder) {
        holder.r.setVisibility(View.VISIBLE);
        holder.n.setVisibility(View.GONE);
        holder.g.setVisibility(View.GONE);
        holder.u.setVisibility(View.GONE);

    }

    private void showUnboundLayout(DeviceViewHolder holder) {
        holder.r.setVisibility(View.GONE);
        holder.n.setVisibility(View.GONE);
        holder.g.setVisibility(View.VISIBLE);
        holder.u.setVisibility(View.GONE);
    }

    private void showBindingLayout(DeviceViewHolder holder) {
        holder.r.setVisibility(View.GONE);
        holder.n.setVisibility(View.VISIBLE);
        holder.g.setVisibility(View.GONE);
        holder.u.setVisibility(View.VISIBLE);
    }

    /**
     * Subscribes with a result action and an error action; a response whose isSuccess is false
     * produces no message.
     */
    private void trackDevice(String deviceId) {
        EnterpriseAircraftApi.searchDevice(deviceId).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object result) {
                onTrackLoaded((BaseModel) result);
            }

            public void onTrackLoaded(BaseModel model) {
                if (model.isSuccess()) {
                    // Parses the response's extended result into a track; the track must have
                    // geometry with a coordinate list, or the size check throws.
                    MTrackSortie mTrackSortie = DroneDataUtils.fromJson(MTrackSortie.class, model.getResultExt());
                    // The track screen opens only when at least one coordinate exists; an empty
                    // list shows a toast instead.
                    if(mTrackSortie.geometry.coordinates.size() > 0) {
                        Intent intent = new Intent(UavAdapter.this.context, TrackDetailActivity.class);
                        intent.putExtra("track", mTrackSortie);
                        UavAdapter.this.context.startActivity(intent);
                    }else{
                        Toast.makeText(UavAdapter.this.context, "没有轨迹数据，不能查找设备", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object error) {
                onTrackFailed((Throwable) error);
            }

            public void onTrackFailed(Throwable throwable) {
                // Shows the error's message directly; a throwable without a message gives a toast
                // with no text.
                Toast.makeText(UavAdapter.this.context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindItemView(MMyDeviceInfo info, View view) {

    }



    private void openUserProfile(String flyerId, String flyerName) {
        Intent flyerProfile = new Intent(context, UserAttentiveMeActivity.class);
        flyerProfile.putExtra("id", flyerId);
        flyerProfile.putExtra("nickname", flyerName);
        context.startActivity(flyerProfile);
    }

    /**
     * Agents (type "2") get the agent title and device-code label; types "0", "1" and any other
     * code all get the aircraft title and the "Agent" label.
     */
    private void openDeviceDetails(MMyDeviceInfo deviceInfo) {
        Intent deviceIntent = new Intent(context, MeDeviceDetailsActivity.class);
        String title="", str="";
        if (TextUtils.equals("2", deviceInfo.DeviceType)) {
            title = "Agent详情";
            str = "设备码";

        } else if (TextUtils.equals("0", deviceInfo.DeviceType) || TextUtils.equals("1", deviceInfo.DeviceType)) {
            title = "航空器详情";
            str = "Agent";

        } else {
            title = "航空器详情";
            str = "Agent";
        }

        // Sends the whole record as a JSON string extra so the details screen receives it as a
        // single value.
        String deviceInfoJson = DroneDataUtils.toJson(deviceInfo);
        deviceIntent.putExtra("title", title);
        deviceIntent.putExtra("deviceInfo", deviceInfoJson);
        deviceIntent.putExtra("tvFlyId", str);
        deviceIntent.putExtra("codedContent", deviceInfo.CaacQrCodeUrl);
        context.startActivity(deviceIntent);
    }
    private void showBindDialog(MMyDeviceInfo info) {
        // String concatenation yields a String whatever FlyId holds; a null gives the text "null".
        // Like the card, this needs at least one FlyDataSource entry.
        String flyId = "" + info.FlyDataSource.get(0).FlyId;
        DeviceInfoRequest deviceInfoRequest = new DeviceInfoRequest();
        deviceInfoRequest.setListener(new DeviceInfoRequest.DeviceInfoCallback() {
            @Override
            public void onDeviceInfo(MMyDeviceInfo mMyDeviceInfo) {
                openDeviceDetails(mMyDeviceInfo);
            }

            @Override
            public void onDeviceInfoError(String error) {

            }
        });
        // The details screen opens only when onDeviceInfo is called with the fetched record.
        deviceInfoRequest.requestDeviceInfo(flyId);
    }


    /**
     * Sends the delete request; the adapter's own lists are not changed, and the listener is told
     * only after the server reports success.
     */
    private void deleteDevice(String id){
        UavDeleteRequest deleteRequest = new UavDeleteRequest();
        deleteRequest.setCallback(new UavDeleteRequest.UavDeleteCallback() {
            @Override
            public void onSuccess(String result) {
                // The listener is null until setListener is called; in that case a successful
                // delete produces no callback.
                if(UavAdapter.this.listener != null){
                    UavAdapter.this.listener.onDeviceRemoved();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
        deleteRequest.deleteUav(id);
    }

    @Override
    public void notifyDataSetChanged() {
        this.pendingReloadCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one unit of the countdown; once it reaches zero, the default answer
        // from the base class is used again.
        if (this.pendingReloadCount > 0) {
            this.pendingReloadCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Looks up each sub-view of an inflated card once, so the binding code can reach them through
     * its fields.
     */
    static class DeviceViewHolder{
        TextView a;
        TextView b;
        RedPoint c;
        ImageView d;
        ImageView e;
        TextView f;
        RelativeLayout g;
        ImageView h;
        TextView i;
        TextView j;
        TextView k;
        TextView l;
        TextView m;
        LinearLayout n;
        TextView o;
        TextView p;
        TextView q;
        LinearLayout r;
        TextView s;
        TextView t;
        ImageView u;
        CardView v;
        TextView w;

        DeviceViewHolder(View view) {
            this.a = (TextView) view.findViewById(R.id.device_title_view);
            this.b = (TextView) view.findViewById(R.id.device_num_view);
            this.c = (RedPoint) view.findViewById(R.id.agent_upgrade);
            this.d = (ImageView) view.findViewById(R.id.device_img_view);
            this.e = (ImageView) view.findViewById(R.id.device_state_view);
            this.f = (TextView) view.findViewById(R.id.device_binding_button);
            this.g = (RelativeLayout) view.findViewById(R.id.device_unbound_layout);
            this.h = (ImageView) view.findViewById(R.id.device_binding_img_view);
            this.i = (TextView) view.findViewById(R.id.device_binding_num_view);
            this.j = (TextView) view.findViewById(R.id.binding_satellites_view);
            this.k = (TextView) view.findViewById(R.id.binding_signal_view);
            this.l = (TextView) view.findViewById(R.id.binding_elect_view);
            this.m = (TextView) view.findViewById(R.id.device_fly_button);
            this.n = (LinearLayout) view.findViewById(R.id.device_binding_layout);
            this.o = (TextView) view.findViewById(R.id.agent_satellites_view);
            this.p = (TextView) view.findViewById(R.id.agent_signal_view);
            this.q = (TextView) view.findViewById(R.id.agent_elect_view);
            this.r = (LinearLayout) view.findViewById(R.id.device_agent_layout);
            this.s = (TextView) view.findViewById(R.id.device_del_button);
            this.t = (TextView) view.findViewById(R.id.device_find_button);
            this.u = (ImageView) view.findViewById(R.id.device_link_view);
            this.v = (CardView) view.findViewById(R.id.device_card_view);
            this.w = (TextView) view.findViewById(R.id.bind_device_view);

        }



    }


    /**
     * Notified by deleteDevice after a successful server delete.
     */
    RemoveListener listener;

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }

    /**
     * The receiver is expected to reload devices; the adapter does not remove the card itself.
     */
    public interface RemoveListener{
        public void onDeviceRemoved();
    };
}
