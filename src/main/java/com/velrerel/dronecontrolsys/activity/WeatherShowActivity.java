/*
 * Lets the user pick a start date, a start time and a duration, shows the chosen day's forecast in
 * a scrolling list, and returns start and end times to the calling activity. onCreate binds the
 * views, sets up the title bar and calls setupViews, which asks DayWeather for the forecast;
 * onSuccess hands the result to WeatherAdapter. The list is sized to seven rows, and when
 * scrolling stops on a row boundary the fourth visible row is highlighted and its time text
 * becomes the start time. submitResult builds the start from the date and time texts plus duration
 * and finishes with both values as extras, unless the date comparison returns 0.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.adapter.WeatherAdapter;
import com.velrerel.dronecontrolsys.api.DayWeather;
import com.velrerel.dronecontrolsys.application.UCareApplication;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.bean.MForecast7DayWeatherModel;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.widget.custom.ConfirmDialog;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherShowActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, DayWeather.DayWeatherCallback{

	/**
	 * Result code passed to setResult in submitResult, so the caller can tell this screen's result
	 * apart from others.
	 */
	public static int resultCode = 1203;

	@BindView(R.id.weather_mark_view)
	View weatherMarkView;
	@BindView(R.id.weather_list_view)
	RecyclerView weatherListView;
	@BindView(R.id.weather_date_view)
	TextView weatherDateView;
	@BindView(R.id.weather_time_view)
	TextView weatherTimeView;
	@BindView(R.id.tv_fly_duration)
	TextView tvDuration;
	@BindView(R.id.title_right_view)
	TextView tvAction;
	@BindView(R.id.title_text_view)
	TextView tvTitle;
	@BindView(R.id.title_back_view)
	ImageView btnBack;
	@BindView(R.id.durationSeekBar)
	SeekBar seekBar;

	private WeatherAdapter weatherAdapter;
	LinearLayoutManager layoutManager;
	private DayWeather autoLoader;
	private String airSpaceInfo;
	private String cityId;
	/**
	 * Flight duration in minutes that is added to the start time; the seek bar sets it to
	 * 15*(progress+1), and it stays 30 until the bar first reports a change.
	 */
	private int duration = 30;
	private String selectedDate = DateUtils.getCurrentDateMinute();

	/**
	 * Stays false until the first idle state with seven children. That first pass resets the date
	 * and time to the default offset; only later idle states copy the centre row's time.
	 */
	private boolean timeSynced = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_weather);
		ButterKnife.bind(this);
		tvAction.setVisibility(View.VISIBLE);
		tvAction.setText("\u4fdd\u5b58");
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("\u65f6\u95f4");
		tvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitResult();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setupViews();
	}

	private void setupViews(){
		// Neither extra is checked for absence; cityId is passed as is to every forecast request.
		airSpaceInfo = getIntent().getStringExtra("airSpaceInfo");
		cityId = getIntent().getStringExtra("cityId");
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		weatherListView.setLayoutManager(layoutManager);
		weatherAdapter = new WeatherAdapter(this);
		// The adapter starts with a null forecast list until onSuccess supplies data.
		weatherAdapter.setForecasts((ArrayList<MForecast7DayWeatherModel>) null);
		weatherListView.setAdapter(weatherAdapter);
		autoLoader = new DayWeather();
		autoLoader.setCallback(this);
		// The first request uses today's date; picking a date in showDatePicker issues a new
		// request for that date.
		autoLoader.requestDayWeather(cityId, DateUtils.getCurrentDate());

		Calendar calendar = Calendar.getInstance();
		// The default start is now plus 5 minutes when isPersonOnUseType is true and now plus 60
		// otherwise. Calendar.add rolls over, so at 23:30 with the 60-minute offset the views show
		// the next day at 0:30.
		if (UCareApplication.getInstance().getUserInfo().isPersonOnUseType(this)) {
			calendar.add(Calendar.MINUTE, 5);
		}else {
			calendar.add(Calendar.MINUTE, 60);
		}
		int yi = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1.
		int yue = calendar.get(Calendar.MONTH)+1;
		int ri = calendar.get(Calendar.DAY_OF_MONTH);
		int shi = calendar.get(Calendar.HOUR_OF_DAY);
		int fen = calendar.get(Calendar.MINUTE);

		// Month and day are not zero-padded but minutes are (%02d), so hour 9 minute 5 reads 9:05.
		// submitResult joins these two texts with a space and hands that string to DateUtils.
		weatherDateView.setText(String.format("%d-%d-%d", yi, yue, ri));
		weatherTimeView.setText(String.format("%d:%02d", shi, fen));
		seekBar.setOnSeekBarChangeListener(this);

		float itemSize = getResources().getDimension(R.dimen.height_default_small);
		ViewGroup.LayoutParams dimen = weatherListView.getLayoutParams();
		// Fixes the list height at exactly seven rows of height_default_small. The scroll listener
		// relies on this: seven children means rows are aligned with index 3 in the middle, and
		// eight means a partial row is showing.
		dimen.height = (int)Math.ceil(itemSize*7);
		weatherListView.setLayoutParams(dimen);

		weatherAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged () {
				super.onChanged();
				float itemSize = getResources().getDimension(R.dimen.height_default_small);
				// Every data change scrolls the list back by three row heights; for example, a
				// 100-pixel row gives scrollBy(0, -300).
				weatherListView.scrollBy(0,(int)(-3 * itemSize));
			}
		});

		weatherListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only the rows currently laid out are counted, so the count shows whether the
				// list rests on a row boundary (7) or between rows (8).
				int childCount = recyclerView.getChildCount();
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						if(childCount == 7){
							// Index 3 is the middle of the seven visible rows and marks the
							// selected time.
							setTimeTextColor(recyclerView.getChildAt(3),getResources().getColor(R.color.theme_color));
							if(timeSynced){
								TextView textView = recyclerView.getChildAt(3).findViewById(R.id.wea_time);
								weatherTimeView.setText(textView.getText().toString());
							} else {
								Calendar calendar = Calendar.getInstance();
								if (UCareApplication.getInstance().getUserInfo().isPersonOnUseType(WeatherShowActivity.this)) {
									calendar.add(Calendar.MINUTE, 5);
								}else {
									calendar.add(Calendar.MINUTE, 60);
								}
								int yi = calendar.get(Calendar.YEAR);
								int yue = calendar.get(Calendar.MONTH)+1;
								int ri = calendar.get(Calendar.DAY_OF_MONTH);
								int shi = calendar.get(Calendar.HOUR_OF_DAY);
								int fen = calendar.get(Calendar.MINUTE);
								weatherDateView.setText(String.format("%d-%d-%d", yi, yue, ri));
								weatherTimeView.setText(String.format("%d:%02d", shi, fen));
								timeSynced = true;
							}
						}
						if(childCount == 8){
							// snap the list to the nearest item boundary
							int offset = getScrollOffset();
							float itemSize = getResources().getDimension(R.dimen.height_default_small);
							// With a 100-pixel row and offset 250, 250%100=50 is not below 50, so
							// i=2 and the list scrolls by 300-250=50. With offset 240 it scrolls
							// by 200-240=-40. The snap ends in another idle state, where seven
							// children trigger the highlight and time update.
							if(offset%itemSize < itemSize/2){
								int i = offset/(int)itemSize;
								recyclerView.smoothScrollBy(0, Math.round(i*itemSize) - offset);
							} else {
								int i = offset/(int)itemSize;
								recyclerView.smoothScrollBy(0, Math.round((i+1)*itemSize) - offset);
							}
						}
						break;
					case RecyclerView.SCROLL_STATE_DRAGGING:
						// While the user drags, the centre row goes back to the normal text
						// colour; the highlight returns at the next aligned idle state.
						setTimeTextColor(recyclerView.getChildAt(3), getResources().getColor(R.color.theme_text_color));
						break;
					default:
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The confirm button leaves without a result. The cancel button first runs submitResult
		// and then finish, so the screen closes even when submitResult only shows its toast.
		ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				finish();
			}

			@Override
			public void onCancel() {
				submitResult();
				finish();
			}
		});
		dialog.setCancelText("\u4fdd\u5b58");
		dialog.setConfirmText("\u653e\u5f03");
		dialog.setContent("\u662f\u5426\u4fdd\u5b58\u5f53\u524d\u5185\u5bb9\uff1f");
		dialog.setTitle("\u60a8\u786e\u5b9a\u8981\u79bb\u5f00\u5417\uff1f");
		dialog.show();
	}

	private void submitResult(){
		// The end time comes from the texts on screen, not from selectedDate; DateUtils.addMinutes
		// adds duration, so a 10:00 start with duration 45 ends 45 minutes later.
		String end = DateUtils.addMinutes(weatherDateView.getText().toString().trim()+" " + weatherTimeView.getText().toString().trim(),duration);
		int t = DateUtils.compareDateTimeStrict(DateUtils.getCurrentDateMinute(), weatherDateView.getText().toString().trim()+" " + weatherTimeView.getText().toString().trim());
		// A result of 0 from comparing now with the chosen start blocks saving with a toast; any
		// other result returns start and end and closes the screen.
		if (t == 0) {
			Toast.makeText(this, "\u5f00\u59cb\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("start", weatherDateView.getText().toString().trim() + " " + weatherTimeView.getText().toString().trim());
			intent.putExtra("end", end);
			setResult(resultCode, intent);
			finish();
		}
	}

	/**
	 * Estimates the total scroll distance as the first visible position times that row's height,
	 * minus its top. For example, position 2, height 100 and top -30 give 230. This treats every
	 * row as the same height as the first visible one.
	 */
	public int getScrollOffset() {
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItem);
		return firstVisibleItem * firstVisibleItemView.getHeight() - firstVisibleItemView.getTop();
	}

	/**
	 * The row view passed in must contain all five ids; the method is used both to highlight the
	 * centre row and to restore it.
	 */
	private void setTimeTextColor(View view, int color) {
		TextView weaTime = view.findViewById(R.id.wea_time);
		TextView weaWeather = view.findViewById(R.id.wea_weather);
		TextView weaTemperature = view.findViewById(R.id.wea_temperature);
		TextView weaWindGrade = view.findViewById(R.id.wea_windgrade);
		TextView weaSuit4flycond = view.findViewById(R.id.wea_suit4flycond);
		weaTime.setTextColor(color);
		weaWeather.setTextColor(color);
		weaTemperature.setTextColor(color);
		weaWindGrade.setTextColor(color);
		weaSuit4flycond.setTextColor(color);
	}

	@OnClick(R.id.weather_date_view)
	void onDateClick(View view){
		showDatePicker();
	}

	@OnClick(R.id.weather_time_view)
	void onTimeClick(View view){
		showTimePicker();
	}

	/**
	 * Shared by both pickers. Their listeners dismiss through this field, so it always refers to
	 * the dialog built most recently.
	 */
	private TimePickerDialog pickerDialog;
	private void showDatePicker() {
		pickerDialog = new TimePickerDialog(this)
				.setDialogTitle("\u8bf7\u9009\u62e9\u65e5\u671f")
				.setTypeAndRange(512, 2)
				.setListener(new TimePickerDialog.OnTimeSelectListener() {
					@Override
					public void onSelected(String date) {
						// The picked date replaces the date text and starts a new forecast
						// request, so the list refreshes through onSuccess; the time text is left
						// unchanged.
						selectedDate = date;
						weatherDateView.setText(date);
						autoLoader.requestDayWeather(cityId, date);
						pickerDialog.dismiss();
					}

					@Override
					public void onCancel() {
						pickerDialog.dismiss();
					}
				}).build();
		pickerDialog.show();
	}

	private void showTimePicker() {
		pickerDialog = new TimePickerDialog(this)
				.setDialogTitle("\u8bf7\u9009\u62e9\u5f00\u59cb\u65f6\u95f4")
				.setTypeAndRange(1024, 1)
				.setListener(new TimePickerDialog.OnTimeSelectListener() {
					@Override
					public void onSelected(String time) {
						// Only the time text changes; the forecast list is not reloaded and
						// timeSynced is not touched.
						weatherTimeView.setText(time);
						pickerDialog.dismiss();
					}

					@Override
					public void onCancel() {
						pickerDialog.dismiss();
					}
				}).build();
		pickerDialog.show();
	}


	@Override
	public void onSuccess(ArrayList<MForecast7DayWeatherModel> list) {
		// Copies the callback's list into a new one before giving it to the adapter.
		// notifyDataSetChanged then fires the observer that scrolls back three rows.
		ArrayList<MForecast7DayWeatherModel> data = new ArrayList<>();
		data.addAll(list);
		weatherAdapter.setForecasts(data);
		weatherAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String msg) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 gives 15 minutes and progress 3 gives 60; the label shows the number followed
		// by a unit text.
		duration = 15*(progress+1);
		tvDuration.setText(duration+"\u5206\u949f");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
