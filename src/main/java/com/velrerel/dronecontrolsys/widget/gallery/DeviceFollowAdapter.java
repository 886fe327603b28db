/*
 * Shows one card per followed device in a ViewPager and turns the card buttons into remark edits,
 * unfollow requests and detail callbacks. Each card shows a title (the remark if set, otherwise
 * the device name), the device id, an access icon, the owner and a device picture. The cardViews
 * list is kept the same length as followInfos. Each slot holds the card that is currently inflated
 * for that position, or null, so getCardView can look cards up by index. After a successful remark
 * update or unfollow request, the adapter reports through the listener rather than changing its
 * own lists. Its notifyDataSetChanged and getItemPosition overrides make the pager rebuild every
 * page.
 */
package com.velrerel.dronecontrolsys.widget.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.DeleteMyFollowRequest;
import com.velrerel.dronecontrolsys.api.UpdateUavRemark;
import com.velrerel.dronecontrolsys.bean.MFollowInfo;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.InputTextDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceFollowAdapter extends PagerAdapter implements CardProvider {
    /**
     * Parallel to cardViews: index i of both lists always refers to the same followed device.
     */
    private List<MFollowInfo> followInfos = new ArrayList<MFollowInfo>();
    private List<CardView> cardViews = new ArrayList<CardView>();
    private Context context;
    /**
     * Stays 0 until the first card is inflated, and is then taken from that card's layout value.
     */
    private float cardElevation;

    // Number of pages still to be reported as changed after notifyDataSetChanged()
    private int staleCount = 0;

    /**
     * May be null; each call site checks before using it.
     */
    FollowListener listener;

    public DeviceFollowAdapter(Context context) {
        this.context = context;
    }

    /**
     * The null placeholder keeps cardViews as long as followInfos, so cardViews.set(position, ...)
     * in instantiateItem does not throw IndexOutOfBoundsException.
     */
    public void addFollowInfo(final MFollowInfo info) {
        cardViews.add(null);
        followInfos.add(info);
    }

    /**
     * Both lists are emptied together to stay parallel; the pager only learns of this once
     * notifyDataSetChanged is called.
     */
    public void clear() {
        cardViews.clear();
        followInfos.clear();
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a position whose page is not instantiated at the moment.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return followInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with attachToRoot false and then adding the view by hand means this view is
        // the page key that isViewFromObject compares against.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_device_follow_card, container, false);

        container.addView(view);
        final ViewHolder holder = new ViewHolder(view);
        final MFollowInfo info = followInfos.get(position);

        // A non-empty remark wins; a null or empty remark falls back to the device name. For
        // example, remark "" with DeviceName "A1" shows "A1". Without DeviceInfo the layout's
        // default text stays.
        if (info.DeviceRemark != null) {
            if (!TextUtils.equals("", info.DeviceRemark)) {
                holder.titleView.setText(info.DeviceRemark);
            } else {
                if (info.DeviceInfo != null) {
                    holder.titleView.setText(info.DeviceInfo.DeviceName);
                }
            }
        } else {
            if (info.DeviceInfo != null) {
                holder.titleView.setText(info.DeviceInfo.DeviceName);
            }
        }

        holder.numView.setText(info.DeviceId);
        if (info.HaveAuth) {
            holder.seeView.setImageResource(R.drawable.svg_device_enable_see);
        } else {
            holder.seeView.setImageResource(R.drawable.svg_device_unable_see);
        }
        holder.ownerView.setText("拥有者：" + info.OwnerName);
        if (info.DeviceInfo != null) {
            // Device type "2" gets a bundled image; any other type loads its type image URL
            // through Glide, and there is no image when UavTypeInfo is null.
            if (TextUtils.equals("2", info.DeviceInfo.DeviceType)) {
                holder.imageView.setImageResource(R.mipmap.me_follow_agent);
            } else {
                if (info.DeviceInfo.UavTypeInfo != null) {
                    Glide.with(context).load(info.DeviceInfo.UavTypeInfo.UavImageUrl)
                            .centerCrop()
                            .into(holder.imageView);
                }
            }
        }
        holder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputTextDialog dialog = new InputTextDialog(context);
                dialog.setTitle("更改备注");

                dialog.setOnConfirmListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The cast relies on the confirm listener being handed the InputTextDialog
                        // itself.
                        InputTextDialog dialog = (InputTextDialog) dialogInterface;
                        updateRemark(info.FollowDeviceId, dialog.getInputText());
                    }
                });
                dialog.show();
            }

        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnfollow(info.FollowDeviceId);
            }


        });
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDetailClick(info);
                }
            }
        });

        // Later cards reuse the first card's elevation as the shared base. Max elevation is four
        // times that, because ShadowTransformer raises a card to base + 3 × base; for example,
        // base 2 can reach 8.
        if (cardElevation == 0) {
            cardElevation = holder.cardView.getCardElevation();
        }
        holder.cardView.setMaxCardElevation(cardElevation * 4);
        // Publishes the card so transformer lookups by position can find it.
        cardViews.set(position, holder.cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The lists may already have been cleared or shortened before the pager destroys its old
        // pages.
        if (position < cardViews.size()) {
            cardViews.set(position, null);
        }
    }

    private void confirmUnfollow(final String followDeviceId) {
        // Cancelling does nothing; only confirming sends the unfollow request.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteFollow(followDeviceId);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.setContent(context.getString(R.string.confirm_never_concern_uav));
        confirmDialog.show();
    }

    private void deleteFollow(final String followDeviceId) {
        DeleteMyFollowRequest request = new DeleteMyFollowRequest();
        // onError is empty, so a failed request leaves the card and the listener untouched.
        request.setCallback(new DeleteMyFollowRequest.DeleteMyFollowCallback() {

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onFollowChanged(true);
                }
            }
        });
        request.deleteMyFollow(followDeviceId);
    }

    private void updateRemark(String followDeviceId, String remark) {
        UpdateUavRemark updateUavRemark = new UpdateUavRemark();
        // Same pattern as deleteFollow: a success asks the listener to refresh, and an error is
        // dropped.
        updateUavRemark.setCallback(new UpdateUavRemark.UpdateUavRemarkCallback() {

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onFollowChanged(true);
                }
            }


        });
        updateUavRemark.updateRemark(followDeviceId, remark);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    static class ViewHolder {
        TextView titleView;
        ImageView editView;
        TextView numView;
        ImageView seeView;
        ImageView imageView;
        TextView ownerView;
        TextView detailButton;
        TextView deleteButton;
        CardView cardView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.device_title_view);
            editView = (ImageView) view.findViewById(R.id.device_edit_view);
            numView = (TextView) view.findViewById(R.id.device_num_view);
            seeView = (ImageView) view.findViewById(R.id.device_see_view);
            imageView = (ImageView) view.findViewById(R.id.device_img_view);
            ownerView = (TextView) view.findViewById(R.id.device_owner_view);

            detailButton = (TextView) view.findViewById(R.id.device_detail_button);

            deleteButton = (TextView) view
                    .findViewById(R.id.device_del_button);

            cardView = (CardView) view.findViewById(R.id.device_card_view);

        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms getItemPosition to answer POSITION_NONE for the next getCount() queries, so the
        // pager destroys and reinstantiates every page. With 3 items, the first 3 queries return
        // POSITION_NONE and later ones use the default.
        staleCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (staleCount > 0) {
            staleCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }


    /**
     * Within this adapter only onFollowChanged and onDetailClick are invoked.
     */
    public interface FollowListener {
        void onLoadFinished();

        void onFollowChanged(boolean isRefresh);

        void onDataRefresh();

        void onDetailClick(MFollowInfo info);
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }
}
