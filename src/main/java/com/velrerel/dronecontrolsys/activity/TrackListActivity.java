/*
 * Shows a paged list of flight tracks from the server, filtered by a start date and an end date
 * that the user picks. Both dates are kept only as display text in two TextViews in the form
 * Y年M月D日. loadTracks reads that text back, rewrites it as Y-M-D and sends it with a page number to
 * FlyRecordApi, and showTracks then replaces or extends the adapter's list. The field pageIndex is
 * shared by all of these: pull-down and every date change reset it to 1, pull-up increments it,
 * and a failed load steps it back. Tapping a track opens TrackDetailActivity or a TrackInfoDialog,
 * and playback from the dialog also leads to TrackDetailActivity.
 */
package com.velrerel.dronecontrolsys.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudcentury.ucare.zhuhai.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.velrerel.dronecontrolsys.adapter.TrackCloudAdapter;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.BaseModel;
import com.velrerel.dronecontrolsys.bean.MTrack;
import com.velrerel.dronecontrolsys.network.FlyRecordApi;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.widget.custom.TimePickerDialog;
import com.velrerel.dronecontrolsys.widget.custom.TrackInfoDialog;

import rx.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TrackListActivity extends BaseActivity {

    @BindView(R.id.track_start_time_view)
    TextView trackStartTimeView;
    @BindView(R.id.track_end_time_view)
    TextView trackEndTimeView;
    @BindView(R.id.track_list_view)
    PullToRefreshRecyclerView trackListView;

    private TrackCloudAdapter trackAdapter;

    private RecyclerView recyclerView;
    private TimePickerDialog timePicker;

    /**
     * Number of the most recently requested page, starting at 1. showTracks compares it with 1 to
     * decide between replacing the list and appending to it, so every handler that changes it must
     * do so before calling loadTracks.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_list);
        ButterKnife.bind(this);
        setTitleText("飞行轨迹");
        initTrackList();
    }

    // init list
    private void initTrackList() {
        // init default view
        Calendar calendar = Calendar.getInstance();
        // Builds today's date in the same unpadded Y年M月D日 form that the pickers write, with MONTH
        // raised by one because Calendar counts months from 0. Both views start on today, so the
        // first load asks for a one-day range.
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(Calendar.YEAR)).append("年")
                .append((calendar.get(Calendar.MONTH) + 1)).append("月")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("日");
        trackStartTimeView.setText(sb.toString());
        trackEndTimeView.setText(sb.toString());

        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        // showTracks narrows this to pull-down only once a page comes back empty.
        trackListView.setMode(PullToRefreshBase.Mode.BOTH);
        trackListView.setScrollingWhileRefreshingEnabled(true);
        trackListView.setHasPullUpFriction(false);
        recyclerView = trackListView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        trackAdapter = new TrackCloudAdapter(this);
        trackAdapter.setListener(new TrackCloudAdapter.TrackActionListener() {
            @Override
            public void onPlay(String url, int playTimes) {

                if (url == null) {
                    // 文件为空，提示先下载
                    SystemUtils.showToast(TrackListActivity.this, getString(R.string.please_download_track));
                } else {
                    //播放文件
                    Bundle bundle = new Bundle();
                    // The url is passed on under the key fileId, whereas openTrackDetail sends
                    // flyId and six other keys.
                    bundle.putString("fileId", url);
                    startActivityWithAnim(TrackListActivity.this, TrackDetailActivity.class, bundle);
                }
            }

            @Override
            public void onShare(String shareId, String url, String flytime, String takeoff, String land, String flytimelong, String height, String avgSpeed, String shareJsonsName, String shareJsonsId) {
                showShareDialog(shareId, url, flytime, takeoff, land, flytimelong, height, avgSpeed, shareJsonsName, shareJsonsId);
            }
        });
        recyclerView.setAdapter(trackAdapter);
        // Pull-down sets the page to 1 so that showTracks replaces the list. Pull-up increments
        // the page before loading so that showTracks appends; for example, pages 1 and 2 shown
        // followed by a pull-up requests page 3.
        trackListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex = 1;
                loadTracks(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageIndex++;
                loadTracks(pageIndex);
            }
        });

        // Loads the first page only after the adapter and the listeners are attached, so the reply
        // has somewhere to go.
        loadTracks(pageIndex);
    }

    /**
     * The parameter shadows the field, but every caller passes the field itself. The displayed
     * dates are turned back into request strings by replacing 年 and 月 with '-' and dropping 日, so
     * Y年M月D日 becomes Y-M-D.
     */
    private void loadTracks(int pageIndex) {
        String startDate = trackStartTimeView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
        String endDate = trackEndTimeView.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");

        // Parsing serves only to reject an end date that comes strictly before the start; equal
        // dates pass. If parsing throws, the trace is printed and the request is still sent with
        // the converted strings.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = dateFormat.parse(startDate);
            Date d2 = dateFormat.parse(endDate);
            if (d2.before(d1)) {
                showToast("结束时间早于开始时间，请重新选择");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each of the two callbacks below calls hideLoading, so the indicator is cleared whether
        // the request succeeds or fails.
        showLoading();
        FlyRecordApi.getFlyRecords(startDate, endDate, pageIndex)
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        hideLoading();
                        if (baseModel.isSuccess()) {
                            // ResultExt is parsed as an array of MTrack. showTracks ends the
                            // refresh animation itself, so this branch does not call
                            // onRefreshComplete.
                            ArrayList<MTrack> list = DroneDataUtils.parseJsonArray(MTrack.class, baseModel.ResultExt);
                            showTracks(list);
                        } else {
                            // A reply that is not a success stops the refresh indicator and steps
                            // the page back. The list keeps its current contents.
                            rollbackPage();
                            trackListView.onRefreshComplete(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoading();
                        // A thrown error is handled like an unsuccessful reply, so the page that
                        // failed is requested again on the next pull-up.
                        rollbackPage();
                        trackListView.onRefreshComplete(false);

                    }
                });
    }

    /**
     * Undoes a pull-up's increment but never goes below 1. A failed request for page 3 leaves
     * pageIndex at 2, so the next pull-up asks for page 3 again, while a failed page 1 stays at 1.
     */
    private void rollbackPage() {
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private String getCurrentTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        String time = df.format(new Date());
        return time;
    }

    public void showShareDialog(String flyId, String shareUrl, String shareJsonName, String shareJsonId, String takeoffTime,
                                String landTime, String flyTime, String flyHeight, String averageSpeed,
                                String allTime) {
        TrackInfoDialog trackInfoDialog = new TrackInfoDialog(TrackListActivity.this);
        trackInfoDialog.setExtraInfo1(shareUrl);
        trackInfoDialog.setExtraInfo2(allTime);
        trackInfoDialog.setTitleText(flyId);
        trackInfoDialog.setTypeText(shareJsonName);
        trackInfoDialog.setFlightNo(shareJsonId);
        trackInfoDialog.setTakeOffTime(takeoffTime);
        trackInfoDialog.setLandTime(landTime);
        // Units are added here as text suffixes: minutes for duration, metres for height, and
        // metres per second for speed. The values themselves are shown exactly as received.
        trackInfoDialog.setFlightLength(flyTime + "分钟");
        trackInfoDialog.setFlyHeight(flyHeight + "米");
        trackInfoDialog.setFlySpeed(averageSpeed + "米/秒");
        trackInfoDialog.setExtraInfo3(flyTime + "分钟");
        trackInfoDialog.setExtraInfo4(getString(R.string.time_take_off_) + takeoffTime);
        trackInfoDialog.setExtraInfo5(getString(R.string.time_land_) + landTime);
        trackInfoDialog.setExtraInfo6(getString(R.string.average_height_) + flyHeight + "米");
        trackInfoDialog.setExtraInfo7(getString(R.string.average_speed_) + averageSpeed + "米/秒");

        // Playback chosen in the dialog goes through openTrackDetail, which checks the id before
        // it leaves this screen. Dismissing the dialog does nothing further.
        trackInfoDialog.setListener(new TrackInfoDialog.OnTrackPlaybackListener() {
            @Override
            public void onPlayback(String flyId, String shareUrl, String flyTime, String takeoffTime, String landTime, String flyHeight, String averageSpeed) {
                openTrackDetail(flyId, shareUrl, flyTime, takeoffTime, landTime, flyHeight, averageSpeed);
            }

            @Override
            public void onDismiss() {

            }
        });
        trackInfoDialog.show();
    }

    private void openTrackDetail(String flyId, String shareUrl, String flyTime, String takeoffTime,
                                 String landTime, String flyHeight, String averageSpeed) {
        // A null or empty flyId stops here with a toast and opens nothing.
        if (TextUtils.isEmpty(flyId)) {
            SystemUtils.showToast(this, "获取数据失败");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("flyId", flyId);
            bundle.putString("shareUrl", shareUrl);
            bundle.putString("allTime", flyTime);
            bundle.putString("startTime", takeoffTime);
            bundle.putString("endTime", landTime);
            bundle.putString("height", flyHeight);
            bundle.putString("speed", averageSpeed);
            startActivityWithAnim(this, TrackDetailActivity.class, bundle);
        }
    }

    /**
     * Marks the refresh as successful, trims the sortie times, then replaces the adapter's list
     * (page 1) or appends to it (later pages) and redraws. The list may be null or empty and is
     * still handed to the adapter.
     */
    public void showTracks(ArrayList<MTrack> baseModel) {
        trackListView.onRefreshComplete(true);
        if (baseModel != null && baseModel.size() > 0) {
            // A page that has items restores both pull directions, which also re-enables pull-up
            // after an earlier empty page.
            trackListView.setMode(PullToRefreshBase.Mode.BOTH);
            // 截取起降时间
            for (int i = 0; i < baseModel.size(); i++) {
                if (baseModel.get(i).SortieList != null && baseModel.get(i).SortieList.size() > 0) {
                    for (int j = 0; j < baseModel.get(i).SortieList.size(); j++) {
                        // TakeoffTime and LandTime of each sortie are overwritten in place with
                        // the result of extractTime, so the adapter receives only the reduced
                        // form.
                        baseModel.get(i).SortieList.get(j).TakeoffTime = DroneDataUtils.extractTime(baseModel.get(i).SortieList.get(j).TakeoffTime);
                        baseModel.get(i).SortieList.get(j).LandTime = DroneDataUtils.extractTime(baseModel.get(i).SortieList.get(j).LandTime);
                    }
                }
            }

        } else {
            // An empty or null page turns pull-up off. The "all loaded" toast appears only if the
            // adapter already holds tracks, so an empty first page shows no toast.
            trackListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            // total loaded
            if (trackAdapter.getTracks() != null && trackAdapter.getTracks().size() > 0) {
                SystemUtils.showToast(this, "已全部加载");
            }
        }

        // The field is read here, not the request's argument, so a reply is taken as a first page
        // whenever pageIndex is 1 at the time it arrives.
        if (pageIndex != 1) {
            trackAdapter.addTracks(baseModel);
        } else {
            trackAdapter.setTracks(baseModel);
        }

        trackAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.track_start_time_view)
    public void onStartTimeClicked() {
        // Each tap builds a new picker and keeps it in timePicker so that its own callbacks can
        // dismiss it. The number arguments are passed on to TimePickerDialog as they are.
        timePicker = new TimePickerDialog(this)
                .setDialogTitle("开始时间")
                .setTypeAndRange(512, 1)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        // Expects at least three '-'-separated parts (year, month, day). They are
                        // rewritten into the Y年M月D日 form that loadTracks converts back; fewer
                        // parts would throw ArrayIndexOutOfBoundsException.
                        String[] array = time.split("-");

                        StringBuilder sb = new StringBuilder();
                        sb.append(array[0]).append("年")
                                .append(array[1]).append("月")
                                .append(array[2]).append("日");
                        trackStartTimeView.setText(sb.toString());

                        if (timePicker != null) {
                            timePicker.dismiss();
                        }

                        // reload data
                        pageIndex = 1;
                        loadTracks(pageIndex);
                    }

                    @Override
                    public void onCancel() {
                        if (timePicker != null) {
                            timePicker.dismiss();
                        }
                    }
                })
                .build();
        timePicker.show();
    }

    @OnClick(R.id.track_end_time_view)
    public void onEndTimeClicked() {
        // Works like the start-date picker. If the chosen end falls before the start, loadTracks
        // shows a toast and sends no request, so the list keeps its old contents while pageIndex
        // is already 1.
        timePicker = new TimePickerDialog(this)
                .setDialogTitle("结束时间")
                .setTypeAndRange(512, 1)
                .setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelected(String time) {
                        String[] array = time.split("-");

                        StringBuilder sb = new StringBuilder();
                        sb.append(array[0]).append("年")
                                .append(array[1]).append("月")
                                .append(array[2]).append("日");
                        trackEndTimeView.setText(sb.toString());

                        if (timePicker != null) {
                            timePicker.dismiss();
                        }

                        // reload data
                        pageIndex = 1;
                        loadTracks(pageIndex);
                    }

                    @Override
                    public void onCancel() {
                        if (timePicker != null) {
                            timePicker.dismiss();
                        }
                    }
                })
                .build();
        timePicker.show();
    }

}
