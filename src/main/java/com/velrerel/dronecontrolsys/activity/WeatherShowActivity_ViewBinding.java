/*
 * Binds WeatherShowActivity's annotated view fields from its layout and attaches click listeners
 * to the date and time texts, which call onDateClick and onTimeClick. Every lookup is required, so
 * construction fails if an id is missing or has the wrong type. Binding must therefore happen
 * after setContentView, as the activity's onCreate does through ButterKnife.bind. unbind clears
 * the fields and listeners and may be called only once.
 */
package com.velrerel.dronecontrolsys.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cloudcentury.ucare.zhuhai.R;

public class WeatherShowActivity_ViewBinding implements Unbinder {
  private WeatherShowActivity target;

  /**
   * Held so unbind can clear the date click listener; weatherTimeClickView does the same for the
   * time text.
   */
  private View weatherDateClickView;

  private View weatherTimeClickView;

  @UiThread
  public WeatherShowActivity_ViewBinding(WeatherShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherShowActivity_ViewBinding(final WeatherShowActivity target, View source) {
    this.target = target;

    View view;
    // weatherMarkView is bound as a plain View, so its type is not checked.
    target.weatherMarkView = Utils.findRequiredView(source, R.id.weather_mark_view, "field 'weatherMarkView'");
    target.weatherListView = Utils.findRequiredViewAsType(source, R.id.weather_list_view, "field 'weatherListView'", RecyclerView.class);
    // The date text is both a field and a click target, so it is fetched once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.weather_date_view, "field 'weatherDateView' and method 'onDateClick'");
    target.weatherDateView = Utils.castView(view, R.id.weather_date_view, "field 'weatherDateView'", TextView.class);
    weatherDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_time_view, "field 'weatherTimeView' and method 'onTimeClick'");
    target.weatherTimeView = Utils.castView(view, R.id.weather_time_view, "field 'weatherTimeView'", TextView.class);
    weatherTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick(p0);
      }
    });
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_fly_duration, "field 'tvDuration'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.title_right_view, "field 'tvAction'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.title_back_view, "field 'btnBack'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.durationSeekBar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherShowActivity target = this.target;
    // Throwing on a second call keeps unbind from touching the listener views that the first call
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weatherMarkView = null;
    target.weatherListView = null;
    target.weatherDateView = null;
    target.weatherTimeView = null;
    target.tvDuration = null;
    target.tvAction = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.seekBar = null;

    // Removing the listeners drops the anonymous classes, which hold the activity through the
    // final target parameter.
    weatherDateClickView.setOnClickListener(null);
    weatherDateClickView = null;
    weatherTimeClickView.setOnClickListener(null);
    weatherTimeClickView = null;
  }
}
