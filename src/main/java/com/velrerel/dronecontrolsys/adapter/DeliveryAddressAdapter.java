/*
 * Binds a list of delivery addresses into rows, in one of two modes fixed at construction. Mode 0
 * hides the edit bar, spaces rows by position and reports a tapped row through the select
 * listener. Mode 1 shows edit, delete and set-default controls and reports them through the action
 * listener. setAddresses must run before the set-default handler fires, since that handler reads
 * the stored list and the id list. The handler changes the default flag on the shared
 * MDeliveryAddress objects themselves, so any holder of the same list sees the new flags.
 */
package com.velrerel.dronecontrolsys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.base.BaseAdapter;
import com.velrerel.dronecontrolsys.base.BaseViewHolder;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MDeliveryAddress;
import com.velrerel.dronecontrolsys.widget.custom.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送地址Adapter
 */
public class DeliveryAddressAdapter extends BaseAdapter<MDeliveryAddress> {
    //用来区分不同页面时对地址的不同操作方
    //其中0表示提交订单页，可以获取将选中的项的实例对象传递给activity
    //1表示地址管理页面，可以进行编辑，删除，设置默认
    private int mode;
    /**
     * Kept for the dp-to-px conversions and color lookups in bindItem.
     */
    private Context context3;
    //保存管理的所有地址
    private List<MDeliveryAddress> addresses;
    /**
     * Ids of the stored addresses, in list order. setAddresses rebuilds this list, and it is
     * handed by reference to onSetDefault, so the listener receives this adapter's own list.
     */
    private List<String> addressIds = new ArrayList<>();

    private OnAddressSelectListener selectListener;

    private OnAddressActionListener actionListener;

    public DeliveryAddressAdapter(Context context, int mode) {
        super(context);
        this.context3 = context;
        this.mode = mode;
    }

    /**
     * Stores the list, passes it to setItems and rebuilds addressIds from it; for example, three
     * addresses give three ids in the same order. The list must not be null, since its size is
     * read. Old ids are cleared first so that repeated calls don't pile up duplicates.
     */
    public void setAddresses(List<MDeliveryAddress> addresses) {
        this.addresses = addresses;
        setItems(addresses);
        addressIds.clear();
        for (int i = 0; i < addresses.size(); i++) {
            addressIds.add(addresses.get(i).getId());
        }
    }

    /**
     * 地址级别的操作监听器
     */
    public interface OnAddressActionListener {
        /**
         * 修改地址信息回调
         * <p>
         *
         * @param address
         */
        void onEdit(MDeliveryAddress address);

        /**
         * 删除地址回调
         * <p>
         *
         * @param address
         */
        void onDelete(MDeliveryAddress address);

        /**
         * 设置默认地址回调
         * List对象包含所有地址实例的ID
         *
         * @param address
         * @param addressIDList 返回一个存放所有地址ID的集合，方便操作
         */
        void onSetDefault(MDeliveryAddress address, List<String> addressIDList);
    }

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.actionListener = listener;
    }

    //地址Item级别的监听器
    public interface OnAddressSelectListener {
        /**
         * 选中地址后的回调
         * <p>
         */
        void onSelect(MDeliveryAddress address);
    }

    //设置地址item监听器
    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, MDeliveryAddress address, int viewType, int position) {
        ((TextView) holder.getView(R.id.tv_recipients)).setText(address.getName());
        ((TextView) holder.getView(R.id.tv_phone_number)).setText(address.getPhone());
        TextView addressContent = (TextView) holder.getView(R.id.tv_address);
        // The full address is the plain concatenation of province, city, county, street and
        // detail, with no separators between them. In mode 0 the first row may replace this text
        // below with a highlighted version.
        addressContent.setText(address.getProvince() + address.getCity() + address.getCounty()
                + address.getStreet() + address.getAddress());

        View view = holder.getItemView();
        // The cast assumes the row sits inside a RecyclerView. The params object is edited in
        // place and set back on the view to change the row's top margin.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        switch (mode) {
            case 0:
                holder.getView(R.id.ll_edit_layout).setVisibility(View.GONE);
                //根据条目类型调整间距和占位视图
                switch (position) {
                    case 0:
                        holder.getView(R.id.placeholder).setVisibility(View.GONE);
                        if (address.getIsDefault()) {
                            // 用Spannable包裹需要设置成默认地址的项，并为其设置颜色高亮
                            SpannableString spannableString = new SpannableString("[默认地址]：" + address.getProvince() + address.getCity() + address.getCounty()
                                    + address.getStreet() + address.getAddress());
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E83A17"));
                            //地址前的“[默认地址]”用红色字体标记，达到突出显示的效果
                            spannableString.setSpan(colorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            addressContent.setText(spannableString);
                        }
                        break;
                    case 1:
                        params.topMargin = SystemUtils.dp2px(context3, 10.0F);
                        view.setLayoutParams(params);
                        holder.getView(R.id.placeholder).setVisibility(View.VISIBLE);
                        break;
                    default:
                        params.topMargin = SystemUtils.dp2px(context3, 0.0F);
                        view.setLayoutParams(params);
                        holder.getView(R.id.placeholder).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                //在管理界面显示删除，编辑，设置默认地址按钮
                holder.getView(R.id.ll_edit_layout).setVisibility(View.VISIBLE);
                //获取各组件的引用
                TextView setDefaultView = (TextView) holder.getView(R.id.tv_default_address);
                RadioButton radioButton = (RadioButton) holder.getView(R.id.rb_set_default_address);
                // Text, color and radio state are set in both branches because a recycled row may
                // still show the state of the address it held before.
                if (address.getIsDefault()) {
                    //默认地址高亮显示
                    setDefaultView.setText(R.string.default_address);
                    setDefaultView.setTextColor(Color.parseColor("#E83A17"));
                    radioButton.setChecked(true);
                } else {
                    //如果地址不为默认地址则设置为普通的颜色
                    setDefaultView.setTextColor(ContextCompat.getColor(context3, R.color.text_color_1));
                    setDefaultView.setText(R.string.set_default_address);
                    radioButton.setChecked(false);
                }
                //地址管理界面的按钮监听器
                holder.getView(R.id.ll_edit_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onEdit(address);
                        }
                    }
                });
                holder.getView(R.id.ll_delete_address).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onDelete(address);
                        }
                    }
                });
                holder.getView(R.id.ll_set_address_default).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //已是默认地址时不做处理
                        if (radioButton.isChecked()) {
                            return;
                        }
                        // Clears the flag on every stored address and then sets it on this one,
                        // which leaves exactly one default in the list. If setAddresses never ran,
                        // addresses is null and this loop throws.
                        for (MDeliveryAddress item : addresses) {
                            item.setIsDefault(false);
                        }
                        address.setIsDefault(true);
                        if (actionListener != null) {
                            actionListener.onSetDefault(address, addressIds);
                        }
                    }
                });
                break;
        }
        //设置Item本身的监听器
        holder.getView(R.id.ll_item_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode) {
                    case 0:
                        // 如果为订单提交界面，则点击子项会把该子项地址指定为订单配送地址
                        if (selectListener != null) {
                            selectListener.onSelect(address);
                        }
                        break;
                    case 1:
                        // 如果为地址管理界面，则点击子项触发编辑回调
                        if (actionListener != null) {
                            actionListener.onEdit(address);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemType(MDeliveryAddress item, int position) {
        // Every row returns the same layout id as its view type, whatever the item or position.
        return R.layout.item_address_list;
    }

    @Override
    public void bindEmpty(EmptyHolder holder) {
        // Sets the message for the empty-state row that the base adapter binds.
        holder.messageView.setText("您还没有常用地址");
    }

}
