/*
 * Connects the view fields of AircraftDetailActivity to the views in its layout, following
 * ButterKnife's Unbinder contract. Construction looks up each field's view by id and assigns it to
 * the activity. unbind later clears those fields and the stored target, and it can succeed only
 * once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.widget.custom.ImageRecyclerView;

public class AircraftDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and held only until unbind. A null value means the bindings have
   * already been cleared.
   */
  private AircraftDetailActivity target;

  @UiThread
  public AircraftDetailActivity_ViewBinding(AircraftDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AircraftDetailActivity_ViewBinding(AircraftDetailActivity target, View source) {
    this.target = target;

    target.titleBackView = Utils.findRequiredViewAsType(source, R.id.title_back_view, "field 'titleBackView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.titleRightView = Utils.findRequiredViewAsType(source, R.id.title_right_view, "field 'titleRightView'", TextView.class);
    target.deviceTypeView = Utils.findRequiredViewAsType(source, R.id.device_type_view, "field 'deviceTypeView'", EditText.class);
    target.deviceManufacturerView = Utils.findRequiredViewAsType(source, R.id.device_manufacturer_view, "field 'deviceManufacturerView'", EditText.class);
    target.agentView = Utils.findRequiredViewAsType(source, R.id.agent_view, "field 'agentView'", TextView.class);
    target.agentLayout = Utils.findRequiredViewAsType(source, R.id.agent_layout, "field 'agentLayout'", LinearLayout.class);
    target.nationalityView = Utils.findRequiredViewAsType(source, R.id.nationality_view, "field 'nationalityView'", EditText.class);
    target.imageNationalityView = Utils.findRequiredViewAsType(source, R.id.image_nationality_view, "field 'imageNationalityView'", ImageRecyclerView.class);
    target.airworthinessView = Utils.findRequiredViewAsType(source, R.id.airworthiness_view, "field 'airworthinessView'", EditText.class);
    target.imageAirworthinessView = Utils.findRequiredViewAsType(source, R.id.image_airworthiness_view, "field 'imageAirworthinessView'", ImageRecyclerView.class);
    target.stationView = Utils.findRequiredViewAsType(source, R.id.station_view, "field 'stationView'", EditText.class);
    target.imageStationView = Utils.findRequiredViewAsType(source, R.id.image_station_view, "field 'imageStationView'", ImageRecyclerView.class);
    target.imageInsuranceView = Utils.findRequiredViewAsType(source, R.id.image_insurance_view, "field 'imageInsuranceView'", ImageRecyclerView.class);
    target.titleRight2View = Utils.findRequiredViewAsType(source, R.id.title_right2_view, "field 'titleRight2View'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AircraftDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBackView = null;
    target.titleTextView = null;
    target.titleRightView = null;
    target.deviceTypeView = null;
    target.deviceManufacturerView = null;
    target.agentView = null;
    target.agentLayout = null;
    target.nationalityView = null;
    target.imageNationalityView = null;
    target.airworthinessView = null;
    target.imageAirworthinessView = null;
    target.stationView = null;
    target.imageStationView = null;
    target.imageInsuranceView = null;
    target.titleRight2View = null;
  }
}
