/*
 * Airspace tab that shows a horizontal list of legal-airspace entries above two expandable lists,
 * one of airspace groups and one of points of interest, and reports a tapped shape's bounds to its
 * owner. Data comes in from outside through updateLegalAirspace and setSearchText. Both keep the
 * value in a field and push it into views only when the views exist, and onCreateView replays the
 * kept values once the adapters are built. Adapter callbacks drive the rest: a selection swaps the
 * expandable lists' groups, a link opens a web page, and a geometry tap is parsed from GeoJSON
 * into a LatLngBounds.Builder that is handed to the AirFragmentCallBack given through setCallback.
 */
package com.velrerel.dronecontrolsys.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.activity.WebShowActivity;
import com.velrerel.dronecontrolsys.adapter.AirspaceExpandableAdapter;
import com.velrerel.dronecontrolsys.adapter.CheckItemExpandableAdapter;
import com.velrerel.dronecontrolsys.adapter.LegelAdapter;
import com.velrerel.dronecontrolsys.base.BaseFragment;
import com.velrerel.dronecontrolsys.bean.MAirEntity;
import com.velrerel.dronecontrolsys.bean.MGeoJsonStr;
import com.velrerel.dronecontrolsys.bean.MGeoQueryJson;
import com.velrerel.dronecontrolsys.bean.MJsgzEntity;
import com.velrerel.dronecontrolsys.bean.MLegalAirspace;
import com.velrerel.dronecontrolsys.event.AirFragmentCallBack;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.CustomExpandableListView;

import java.util.ArrayList;

/**
 * 飞行空域
 */

public class TabFlyingAirspaceFragment extends BaseFragment implements LegelAdapter.OnLegalItemListener
        , AirspaceExpandableAdapter.AirspaceGeoCallback, CheckItemExpandableAdapter.CheckItemGeoCallback {

    private static final String TAG = "TabFlyingAirspaceFragment";



    /**
     * These views and adapters stay null until onCreateView runs, which is why updateLegalAirspace
     * and setSearchText check them before use.
     */
    private RecyclerView              recyclerLaw;
    private LinearLayoutManager       layoutManager;
    private LegelAdapter              legelAdapter;
    private LinearLayout              rootLayout;
    private AirspaceExpandableAdapter airspaceAdapter;
    private CustomExpandableListView  spaceList;
    private CheckItemExpandableAdapter poiAdapter;
    private CustomExpandableListView   poiList;
    private TextView                   searchTextView;
    private ScrollView                 slChild;
    /**
     * Latest values handed in from outside, kept so that onCreateView can show them even if they
     * arrived before the view existed.
     */
    private ArrayList<MLegalAirspace>  legal;
    private String                     searchKey;



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout. fragment_flying_airspace, container, false);
        recyclerLaw =  view. findViewById(R.id.recycler_law);
        slChild = view.findViewById(R.id.sl_child);
        searchTextView = view.findViewById(R.id.search_test);
        spaceList = view.findViewById(R.id.list_space);
        poiList = view.findViewById(R.id.list_poi);
        // Passing null removes the default group arrow from both lists.
        spaceList.setGroupIndicator(null);
        poiList.setGroupIndicator(null);
        rootLayout = view.findViewById(R.id. ll_root) ;


        spaceList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener () {

            @Override
            public void onGroupExpand( int groupPosition ) {
            }
        });
        // Adapters exist only after this runs: what was handed in before is shown now.
        initRecyclerView();
        initExpandableLists();
        updateLegalAirspace(legal);
        setSearchText(searchKey);
        return view;
    }
    private void initExpandableLists() {
        airspaceAdapter = new AirspaceExpandableAdapter(getActivity());
        // The fragment receives geometry taps from both expandable adapters through onGeoClick.
        airspaceAdapter.setGeoCallback(this);
        spaceList.setAdapter(airspaceAdapter);

        poiAdapter = new CheckItemExpandableAdapter(getActivity());
        poiAdapter.setGeoCallback(this);
        poiList.setAdapter(poiAdapter);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerLaw.setLayoutManager(layoutManager);
        //设置适配器
        legelAdapter = new LegelAdapter(getActivity());
        // Item events from the legal list come back to this fragment through the listener
        // interface.
        legelAdapter.setListener(this);
        recyclerLaw.setAdapter(legelAdapter);

    }

    /**
     * The whole list goes to the horizontal adapter, while both expandable lists are filled from
     * the first entry only: with three entries, the airSpace and pois of entry 0 are shown. A null
     * or empty list still reaches the horizontal adapter but leaves the expandable lists with
     * their previous groups.
     */
    public void updateLegalAirspace(ArrayList<MLegalAirspace> legal) {
        this.legal = legal;
        if (legelAdapter != null) {
            legelAdapter.setData(legal);
            legelAdapter.notifyDataSetChanged();
        }
        if (legal != null && legal.size() > 0) {
            if (airspaceAdapter != null) {
                airspaceAdapter.setGroups(legal.get(0).airSpace);
                airspaceAdapter.notifyDataSetChanged();
            }
            if (poiAdapter != null && legal.size() > 0) {
                poiAdapter.setGroups(legal.get(0).pois);
                poiAdapter.notifyDataSetChanged();
            }

        }
    }
    /**
     * Before onCreateView the text is kept and shown when the view is made.
     */
    public void setSearchText(String searchKey) {
        // The key is stored even when null, but a null key leaves the text already shown
        // unchanged.
        this.searchKey = searchKey;
        if (searchTextView != null && searchKey != null) {
            searchTextView.setText(searchKey);
        }
    }

    /**
     * A null argument leaves that list's current groups in place; the legal list is only redrawn.
     */
    @Override
    public void onAirspaceSelected(ArrayList<MAirEntity> airspace, ArrayList<MJsgzEntity> poi) {
        if (legelAdapter != null) {
            legelAdapter.notifyDataSetChanged();
        }
        if (airspace != null) {
            airspaceAdapter.setGroups(airspace);
            airspaceAdapter.notifyDataSetChanged();
        }
        if (poi != null) {
            poiAdapter.setGroups(poi);
            poiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUrlSelected(String url) {
        // A null link is ignored; a non-null one opens the web screen with a fixed title.
        if (url != null ){

            Bundle bundle = new Bundle();
            bundle.putString("webUrl",url);
            bundle.putString("title","法律法规");
            startActivityWithAnim(getActivity(), WebShowActivity.class,bundle);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Null until setCallback is called; without it, showGeometryBounds still computes the bounds
     * but does not deliver them.
     */
    AirFragmentCallBack callback = null;

    public void setCallback(AirFragmentCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onGeoClick(String geoJson) {
        parseGeometry(geoJson);
    }

    private void parseGeometry(String geoJson) {
        // Null or empty input does nothing, so no callback fires.
        if (!TextUtils.isEmpty(geoJson)) {
            MGeoJsonStr geoJsonStr = DroneDataUtils.fromJson(MGeoJsonStr.class, geoJson);
            showGeometryBounds(geoJsonStr.geometry);
        }
    }


    /**
     * GeoJSON stores each position as [longitude, latitude], so index 1 goes first into LatLng: a
     * Point with coordinates [113.5, 22.2] becomes LatLng(22.2, 113.5). Each branch casts
     * coordinates to the list depth its type uses, from one level for Point up to four for
     * MultiPolygon, and adds every position to the builder. The builder and boundsType are then
     * passed to the callback.
     */
    public void showGeometryBounds(MGeoQueryJson geometry) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // 1 for a single point, 0 for other known geometries, -2 for an unknown type
        int boundsType = 0;
        String type = geometry.type;
        if (TextUtils.equals("Point", type)) {
            ArrayList<Double> coordinates = (ArrayList<Double>) geometry.coordinates;
            builder.include(new LatLng(coordinates.get(1), coordinates.get(0)));
            boundsType = 1;
        } else if (TextUtils.equals("LineString", type)) {
            ArrayList<ArrayList<Double>> coordinates = (ArrayList<ArrayList<Double>>) geometry.coordinates;
            for (int i= 0; i < coordinates.size(); i++) {
                builder.include(new LatLng(coordinates.get(i).get(1), coordinates.get(i).get(0)));
            }
        } else if (TextUtils.equals("Polygon", type)) {
            // All rings of a polygon are walked, holes included, because every ring's positions
            // are added.
            ArrayList<ArrayList<ArrayList<Double>>> coordinates = (ArrayList<ArrayList<ArrayList<Double>>>) geometry.coordinates;
            for (int i= 0; i < coordinates.size(); i++) {
                for (int j= 0; j < coordinates.get(i).size(); j++) {
                    builder.include(new LatLng(coordinates.get(i).get(j).get(1), coordinates.get(i).get(j).get(0)));
                }
            }
        } else if (TextUtils.equals("MultiPoint", type)) {
            ArrayList<ArrayList<Double>> coordinates = (ArrayList<ArrayList<Double>>) geometry.coordinates;
            for (int i= 0; i < coordinates.size(); i++) {
                builder.include(new LatLng(coordinates.get(i).get(1), coordinates.get(i).get(0)));
            }
        } else if (TextUtils.equals("MultiLineString", type)) {
            ArrayList<ArrayList<ArrayList<Double>>> coordinates = (ArrayList<ArrayList<ArrayList<Double>>>) geometry.coordinates;
            for (int i= 0; i < coordinates.size(); i++) {
                for (int j= 0; j < coordinates.get(i).size(); j++) {
                    builder.include(new LatLng(coordinates.get(i).get(j).get(1), coordinates.get(i).get(j).get(0)));
                }
            }
        } else if (TextUtils.equals("MultiPolygon", type)) {
            ArrayList<ArrayList<ArrayList<ArrayList<Double>>>> coordinates = (ArrayList<ArrayList<ArrayList<ArrayList<Double>>>>) geometry.coordinates;
           // The levels here are polygons, then rings, then positions.
           for (int i=0; i<coordinates.size(); i++) {
               for (int j=0; j<coordinates.get(i).size(); j++) {
                   for (int k=0; k<coordinates.get(i).get(j).size(); k++) {
                       builder.include(new LatLng(coordinates.get(i).get(j).get(k).get(1), coordinates.get(i).get(j).get(k).get(0)));
                   }
               }
           }
        } else {
            // An unknown type adds nothing, so the callback receives an empty builder with -2.
            boundsType = -2;
        }
        if (callback != null) {
            callback.callbackSpace(builder, boundsType);
        }
    }

    public void hideContent() {
        setContentVisibility(View.GONE);
    }
    public void showContent() {
        setContentVisibility(View.VISIBLE);
    }
    /**
     * Only the legal list and the scroll container change visibility. Both views are set in
     * onCreateView, so this needs onCreateView to have run first.
     */
    private void setContentVisibility(int visible) {
        recyclerLaw.setVisibility(visible);
        slChild.setVisibility(visible);
    }
}
