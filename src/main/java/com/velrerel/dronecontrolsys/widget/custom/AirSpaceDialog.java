/*
 * Shows a bottom-anchored, full-width sheet about airspaces: a horizontal list of spaces, the
 * chosen space's name, type, distance and advice button, a horizontal list of its laws, and a list
 * of other entries. setDetails loads the spaces and binds the first one. Picking another space in
 * the space adapter calls onSpaceSelected, which rebinds the detail views. The tags on two text
 * views carry the current type and advice from bindSpaceInfo to the advice button's click handler.
 * Clicks and loaded geojson go out through AirSpaceListener, which must be set before setDetails.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.AreaRegularAdapter;
import com.velrerel.dronecontrolsys.adapter.LawSpaceAdapter;
import com.velrerel.dronecontrolsys.adapter.OtherSpaceAdapter;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MAirSpaceDetails;
import com.velrerel.dronecontrolsys.bean.MLawInfo;
import com.velrerel.dronecontrolsys.bean.MSpaceLawInfo;

import java.util.ArrayList;

/**
 * Acts as its own click, law-click and space-selection listener, so events from the button and
 * from the space and law adapters all arrive here.
 */
public class AirSpaceDialog extends Dialog implements View.OnClickListener, AreaRegularAdapter.LawClickListener,
        LawSpaceAdapter.OnSpaceSelectedListener {
    private Context context;
    private RecyclerView spaceListView, lawListView;
    private TextView nameView, typeView, distanceView;
    private ImageView areaButton;
    private ListView otherListView;
    private LawSpaceAdapter spaceAdapter;
    private OtherSpaceAdapter otherAdapter;
    private AreaRegularAdapter lawAdapter;
    private LinearLayoutManager spaceLayoutManager, lawLayoutManager;
    private AirSpaceListener listener;
    /**
     * Uses the ConfirmDialogStyle theme.
     */
    public AirSpaceDialog(@NonNull Context context) {
        this(context, R.style.ConfirmDialogStyle);
    }

    public AirSpaceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    /**
     * The context is cast to Activity for all three adapters, so a non-Activity context makes the
     * constructor throw ClassCastException.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.airspacet_details, null);
        spaceListView = view.findViewById(R.id.airSpacceList);
        lawListView = view.findViewById(R.id.lawList);
        nameView = view.findViewById(R.id.space_name);
        typeView = view.findViewById(R.id.space_type);
        distanceView = view.findViewById(R.id.distance_aerial);
        areaButton = view.findViewById(R.id.area_at);
        otherListView = view.findViewById(R.id.list_other);

        otherAdapter = new OtherSpaceAdapter((Activity) context);
        otherListView.setAdapter(otherAdapter);

        areaButton.setOnClickListener(this);

        spaceLayoutManager = new LinearLayoutManager(context);
        spaceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        spaceListView.setLayoutManager(spaceLayoutManager);
        spaceAdapter = new LawSpaceAdapter((Activity) context);
        spaceAdapter.setListener(this);
        spaceListView.setAdapter(spaceAdapter);

        lawLayoutManager = new LinearLayoutManager(context);
        lawLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lawListView.setLayoutManager(lawLayoutManager);
        lawAdapter = new AreaRegularAdapter((Activity) context);
        lawAdapter.setLawClickListener(this);
        lawListView.setAdapter(lawAdapter);
        // The content is set before the window is read, so the gravity and width below apply to
        // the inflated sheet.
        setContentView(view);
        Window window = getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the window to the full screen width; with bottom gravity this makes the dialog
        // a bottom sheet.
        layoutParams.width = SystemUtils.getScreenWidth(context);
        window.setAttributes(layoutParams);
    }

    /**
     * Binds the first space, forwards its geojson when it has any, then hands the whole list to
     * the space adapter. details.detailList must not be null, and with an empty list the detail
     * views keep what they showed before. The listener is called directly here, so setListener
     * must come first when the first space carries geojson.
     */
    public void setDetails(MAirSpaceDetails details) {
        ArrayList<MSpaceLawInfo> spaceLawInfoArrayList = details.detailList;
        if (spaceLawInfoArrayList.size() > 0) {
            bindSpaceInfo(spaceLawInfoArrayList.get(0));
            if (!TextUtils.isEmpty(spaceLawInfoArrayList.get(0).geojsonStr)) {
                listener.onGeojsonLoaded(spaceLawInfoArrayList.get(0).geojsonStr);
            }
        }
        spaceAdapter.setData(details.detailList);
        spaceAdapter.notifyDataSetChanged();
    }

    /**
     * Each view is updated only when its field is non-null, so a null field leaves the previous
     * space's value on screen; the advice button is the one thing always reset.
     */
    private void bindSpaceInfo(MSpaceLawInfo info) {
        if (info.name != null) {
            nameView.setText(info.name);
        }
        if (info.type != null) {
            // The type is stored on nameView's tag, and onClick reads it back as the airspace id.
            nameView.setTag(info.type);
            typeView.setText(info.type);
        }
        if (info.distance != null) {
            // "".contains(x) is true only when x is empty, so an empty distance shows "0m" and
            // "120" shows "120m".
            if ("".contains(info.distance)) {
                distanceView.setText("0m");
            } else {
                distanceView.setText(info.distance + "m");
            }
        }
        if (!TextUtils.isEmpty(info.advise)) {
            // The advice rides on typeView's tag for onClick. Empty advice hides the button, so an
            // old tag from an earlier space cannot be clicked.
            typeView.setTag(info.advise);
            areaButton.setVisibility(View.VISIBLE);
        } else {
            areaButton.setVisibility(View.GONE);
        }
        if (info.lawList != null) {
            lawAdapter.setLaws(info.lawList);
            lawAdapter.notifyDataSetChanged();
        }
        if (info.other != null) {
            otherAdapter.setInfos(info.other);
            otherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the same bottom gravity and full screen width to another dialog's window; that
     * dialog must already have a window.
     */
    public void adjustWindow(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = SystemUtils.getScreenWidth(context);
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_at:
                // Both tags are set by bindSpaceInfo and stay null until a space with a type and
                // advice has been bound.
                String advise = (String) typeView.getTag();
                String airSpaceId = (String) nameView.getTag();
                // Needs non-empty advice and a listener; the id can still be null if the bound
                // space had no type.
                if (advise != null && !"".contains(advise) && listener != null) {
                    listener.onAreaClick(advise, airSpaceId);
                }
                break;
        }
    }

    @Override
    public void onSpaceSelected(MSpaceLawInfo info) {
        if (spaceAdapter != null) {
            spaceAdapter.notifyDataSetChanged();
        }
        if (listener != null && !TextUtils.isEmpty(info.geojsonStr)) {
            listener.onGeojsonLoaded(info.geojsonStr);
        }
        if (info != null) {
            bindSpaceInfo(info);
        }
    }

    @Override
    public void onLawClick(MLawInfo info) {
        // Only laws that have an id are opened, and the url passed on can still be null.
        if (info.lawId != null && listener != null) {
            listener.onLawOpen(info.url);
        }
    }

    public void setListener(AirSpaceListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks out of the dialog: clicks on the advice button, law links to open, and the geojson
     * of the space being shown.
     */
    public interface AirSpaceListener {
        void onAreaClick(String advise, String airSpaceId);
        void onLawOpen(String url);
        void onGeojsonLoaded(String geojsonStr);
    }
}
