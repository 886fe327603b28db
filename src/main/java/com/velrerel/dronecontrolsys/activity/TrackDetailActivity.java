/*
 * Plays back a recorded drone flight on an AMap map, with a moving plane marker, a growing track
 * line, a seek bar, per-point speed, height and time readouts, and a share screen. onCreate sets
 * up the map, then loadTrack takes the track from one of three sources: a serialized track in the
 * Intent, a local text file parsed off the main thread by TrackParseTask, or a server request that
 * answers through onSuccess or onError. Every source fills the shared `points` list, and the
 * `progress` index into it is shared by the seek bar, playRunnable and the text getters. Playback
 * is a runnable that reposts itself on the main-thread handler every `interval` ms; each tick
 * calls advancePlayback and refreshes the UI. The play button's tag holds the play state, which
 * the seek bar listener reads to decide whether to pause and resume.
 */
package com.velrerel.dronecontrolsys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.cloudcentury.ucare.zhuhai.R;
import com.velrerel.dronecontrolsys.api.FlyDataBySortieRequest;
import com.velrerel.dronecontrolsys.base.BaseActivity;
import com.velrerel.dronecontrolsys.base.SystemUtils;
import com.velrerel.dronecontrolsys.bean.MTrackSortie;
import com.velrerel.dronecontrolsys.bean.MTrackSortieParams;
import com.velrerel.dronecontrolsys.util.DateUtils;
import com.velrerel.dronecontrolsys.util.DroneDataUtils;
import com.velrerel.dronecontrolsys.util.FileUtils;
import com.velrerel.dronecontrolsys.util.ImageUtils;
import com.velrerel.dronecontrolsys.util.LogUtil;
import com.velrerel.dronecontrolsys.util.MediaScanHelper;
import com.velrerel.dronecontrolsys.util.PermissionUtils;
import com.velrerel.dronecontrolsys.widget.custom.FixedLoadingDialog;
import com.velrerel.dronecontrolsys.widget.custom.IconTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Expects one of the Intent extras "track", "fileId" or "flyId"; when the first two are absent,
 * "flyId" is sent to the server even if it is null.
 */
public class TrackDetailActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, FlyDataBySortieRequest.FlyDataBySortieCallback {

    private static final String TAG = "TrackDetailActivity";

    @ViewInject(R.id.fabAction)
    private IconTextView playButton;

    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;

    @ViewInject(R.id.tvDynamicTime)
    private TextView dynamicTimeView;
    @ViewInject(R.id.tvStaticTime)
    private TextView staticTimeView;
    @ViewInject(R.id.tvDate)
    private TextView dateView;
    @ViewInject(R.id.tvDynamicParams)
    private TextView dynamicParamsView;
    @ViewInject(R.id.linearLayout)
    private LinearLayout infoLayout;
    @ViewInject(R.id.tvSpeed)
    private TextView speedView;
    @ViewInject(R.id.tvShare)
    private ImageView shareButton;
    @ViewInject(R.id.ll_Overview)
    private LinearLayout overviewLayout;
    @ViewInject(R.id.ll_share)
    private LinearLayout shareLayout;

    /**
     * Filled with every track point by buildBounds each time a track is shown.
     */
    private LatLngBounds.Builder boundsBuilder;
    private BitmapDescriptor flightIcon;
    private BitmapDescriptor pointIcon;
    private FixedLoadingDialog loadingDialog;
    /**
     * Track points in playback order; an index into this list is the same number as the seek bar
     * progress and as the index into the trackParams arrays.
     */
    private ArrayList<LatLng> points;
    private AMap map;
    private MapView mapView;
    /**
     * Milliseconds between playback ticks and the marker animation length: 1000 at 1x, and 500 or
     * 250 after changeSpeed.
     */
    private int interval = 1000;
    /**
     * Current point index, kept between 0 and points.size() - 1; advancePlayback increments it and
     * the seek bar listener overwrites it.
     */
    private int progress = 0;
    private ArrayList<Point> screenPoints;
    private Polyline trackLine;
    /**
     * A prefix of `points`, or the whole list; a subList view, so it must not outlive changes to
     * `points`.
     */
    private List<LatLng> drawnPoints;
    private Marker planeMarker;
    /**
     * Multiplier used only by getTimeText.
     */
    private int step = 8;
    /**
     * Holds the two endpoints of the segment being animated; cleared when the user starts
     * dragging.
     */
    private List<LatLng> animPoints;
    /**
     * True only while the user drags the seek bar, so onProgressChanged redraws the path only for
     * user drags and not for the runnable's own setProgress calls.
     */
    private boolean seeking;
    private boolean seekingDrag;
    private MTrackSortieParams trackParams;
    private String shareUrl;
    private String allTime;
    private String startTime;
    private String endTime;
    private String height;
    private String speed;
    private RelativeLayout rootLayout;

    /**
     * Values stored in the play button tag: STATE_IDLE means stopped, and MSG_PAUSE (2) is stored
     * while playing.
     */
    private static final int STATE_IDLE = 1;
    private static final int MSG_PLAY = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_STOP = 3;
    /**
     * Built with the no-argument constructor on the main thread, so messages and the posted
     * runnable run on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    handler.post(playRunnable);
                    break;
                case MSG_PAUSE:
                    removeCallbacks(playRunnable);
                    break;
                // Sent by advancePlayback on reaching the last point: it cancels the pending tick
                // and puts the button back in the idle state, so the next press starts again from
                // point 0.
                case MSG_STOP: {
                    removeCallbacks(playRunnable);
                    playButton.setText(getString(R.string.if_start));
                    playButton.setTag(STATE_IDLE);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * One playback tick. It reschedules itself with the current `interval`, so a speed change
     * takes effect from the next tick, and it stops only when removed from the handler.
     */
    private Runnable playRunnable = new Runnable() {

        @Override
        public void run() {
            // Advances before the UI is refreshed, so the seek bar and texts show the new index;
            // after the last point progress has been reset, so the bar jumps back to 0.
            advancePlayback();
            seekBar.setProgress(progress);
            dateView.setText(getCurrentTime());
            dynamicTimeView.setText(getElapsedTime());
            dynamicParamsView.setText(getSpeedInfo());
            handler.postDelayed(this, interval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detail);
        x.view().inject(this);
        setTitleText("轨迹回放");

        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get the saved state here, before getMap, as the AMap lifecycle
        // requires.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
        }
        // Placeholder camera position and zoom used until a track arrives and showTrack or
        // onSuccess moves the camera to its first point.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9, 116.3)));
        map.moveCamera(CameraUpdateFactory.zoomTo(12));//设置地图缩放级别
        map.getUiSettings().setZoomControlsEnabled(false); //设置是否显示缩放按钮
        map.setOnCameraChangeListener(this);
        map.showBuildings(false);
        map.setOnMarkerClickListener(this);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        loadTrack();
    }


    /**
     * Reads the share strings from the Intent, creates the empty lists every later method uses,
     * starts loading the track, and sets up the plane marker and the seek bar listener. The lists
     * are created before any source is used, so the async paths and the click handlers never see
     * null lists.
     */
    private void loadTrack() {
        loadingDialog = new FixedLoadingDialog(this);
        loadingDialog.show();
        infoLayout.setVisibility(View.GONE);

        shareUrl = getIntent().getStringExtra("shareUrl");
        allTime = getIntent().getStringExtra("allTime");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        height = getIntent().getStringExtra("height");
        speed = getIntent().getStringExtra("speed");


        String fileId = getIntent().getStringExtra("fileId");
        //实例化 BitmapDescriptorFactory
        flightIcon = BitmapDescriptorFactory.fromResource(R.mipmap.flight_path_icon);
        pointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.blue_point);
        screenPoints = new ArrayList<>();
        //绘制轨迹数据：
        points = new ArrayList<>();
        drawnPoints = new ArrayList<>();
        animPoints = new ArrayList<>();
        // Source priority: an in-memory track first, then a cached file, then the network request.
        MTrackSortie track = (MTrackSortie) getIntent().getSerializableExtra("track");
        if (track != null) {
            showTrack(track);
        } else if (fileId != null) {
            LogUtil.logDebugChunked("TrackDetailActivity", fileId);

            // The cached track is expected at <temp dir>/<fileId>.txt.
            String fileName = FileUtils.ensureTempDir() + "/" + fileId + ".txt";
            TrackParseTask parseTask = new TrackParseTask();
            parseTask.execute(fileName);
        } else {
            String flyId = getIntent().getStringExtra("flyId");

            FlyDataBySortieRequest request = new FlyDataBySortieRequest();
            request.setListener(this);
            request.requestFlyDataBySortie(flyId);
        }

        //构建Marker图标
        planeMarker = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.flight_path_icon)));
        // z 2 keeps the plane above the per-point dots but below the track line (2.5) and the
        // start and end markers (3); the 0.5 anchor centres the icon on the point.
        planeMarker.setZIndex(2.0f);
        planeMarker.setAnchor(0.5f, 0.5f);

        playButton.setTag(STATE_IDLE);
        playButton.setText(getString(R.string.if_start));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes too, including playRunnable's setProgress, so
                // `progress` always follows the bar.
                TrackDetailActivity.this.progress = progress;
                if (seeking) {
                    // seekingDrag is true during a drag, so the plane jumps straight to the
                    // dragged point instead of animating.
                    drawPath(seekingDrag);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                seekingDrag = true;
                animPoints.clear();
                // Only the pending tick is removed and the tag is left unchanged, so
                // onStopTrackingTouch can see that playback was running and post it again.
                int state = (Integer) playButton.getTag();
                if (state != STATE_IDLE) {
                    handler.removeCallbacks(playRunnable);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                seekingDrag = false;
                int state = (Integer) playButton.getTag();
                if (state != STATE_IDLE) {
                    handler.post(playRunnable);
                }

            }
        });
    }


    /**
     * Redraws the line from the first point through `progress`. For 10 points: progress 3 gives
     * subList(0, 4), points 0 to 3; progress 8 gives 8 + 2 = 10 <= 10, so subList(0, 9); progress
     * 9 fails the test and uses the whole list. The new polyline is added before the old one is
     * removed, so a line is always on screen.
     */
    private void drawPath(boolean updatePlaneLocation) {
        if (progress + 2 <= points.size()) {
            drawnPoints = points.subList(0, progress + 1);
        } else {
            drawnPoints = points;
        }

        //绘制轨迹
        Polyline polyline = map.addPolyline(new PolylineOptions()
                .addAll(drawnPoints).color(ContextCompat.getColor(this, R.color.blue_02A7EF))
                .width(7).zIndex(2.5f));
        if (trackLine != null) {
            trackLine.remove();
        }
        trackLine = polyline;


        // During normal playback seekingDrag is false and the marker moves only through
        // advancePlayback's animation.
        if (updatePlaneLocation && drawnPoints.size() > 0) {
            //更新标记位置
            planeMarker.setPosition(drawnPoints.get(drawnPoints.size() - 1));
        }
    }

    /**
     * Draws the line up to the current point, then either stops at the last point or animates the
     * marker one segment forward and increments `progress`. It returns early when there are no
     * points, but the runnable keeps rescheduling.
     */
    public void advancePlayback() {
        int prevProgress = progress;
        if (points == null || points.size() <= 0) {
            return;
        }

        // At the start of a run the marker is placed on the first point, and from API 21 the info
        // card is raised above the map.
        if (seekBar.getProgress() == 0) {
            planeMarker.setPosition(points.get(0));
            if (Build.VERSION.SDK_INT >= 21) {
                infoLayout.setZ(100); // Info Card elevation
            }
        }

        // The line is drawn through the point the marker is leaving, so it reaches the marker's
        // target only on the next tick.
        drawPath(seekingDrag);

        // At the last index playback stops and `progress` goes back to 0, ready for a restart.
        if (progress == points.size() - 1) {
            handler.sendEmptyMessage(MSG_STOP);
            progress = 0;
        } else {
            animPoints.clear();
            animPoints.add(points.get(prevProgress));
            animPoints.add(points.get(prevProgress + 1));

            //更新视角.
            float angle = bearingBetween(points.get(prevProgress),
                    points.get(prevProgress + 1));
            planeMarker.setRotateAngle(360 - angle + map.getCameraPosition().bearing);
            //更新标记位置
            TranslateAnimation anim = new TranslateAnimation(points.get(prevProgress + 1));
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(interval);
            planeMarker.setAnimation(anim);
            planeMarker.startAnimation();
            progress++;
        }
    }

    /**
     * Flat-plane heading in degrees from -180 to 180, with 0 meaning north and 90 east; longitude
     * is not scaled by latitude. For example, dLng = -1 and dLat = 1 give atan2(-1, 1) = -45.
     */
    private float bearingBetween(LatLng lastPos, LatLng pos) {
        return (float) (Math.atan2(pos.longitude - lastPos.longitude,
                pos.latitude - lastPos.latitude) / Math.PI * 180);
    }

    /**
     * Used by the Intent and file paths. A null track or empty coordinates only show a toast and
     * dismiss the dialog, which leaves `points` empty. Otherwise it replaces `points`, shows the
     * static and dynamic info, draws the markers, and sets up the seek bar and camera.
     */
    private void showTrack(MTrackSortie track) {
        infoLayout.setVisibility(View.VISIBLE);

        if (track == null || track.geometry.coordinates.size() <= 0) {
            SystemUtils.showToast(this, getString(R.string.no_playback_datas));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else {

            ArrayList<LatLng> pathPoints = new ArrayList<>();
            for (int i = 0; i < track.geometry.coordinates.size(); i++) {
                // Coordinates are stored as [longitude, latitude], so the indices are swapped for
                // LatLng.
                pathPoints.add(new LatLng(track.geometry.coordinates.get(i)[1], track.geometry.coordinates.get(i)[0]));
            }
            points = pathPoints;
            trackParams = track.properties;

            //更新UI
            if (trackParams != null) {
                dynamicParamsView.setText(getSpeedInfo());
                dateView.setText(getCurrentTime());
                dynamicTimeView.setText(getElapsedTime());
                staticTimeView.setText(formatDuration());
            }

            if (points != null && points.size() > 0) {
                buildBounds();
            }

            addMarkers();
        }

        // The bar maximum is the last index, so its range lines up with the indices of `points`.
        if (points != null && points.size() > 0) {
            // The seek bar maximum is the index of the last point.
            seekBar.setMax(points.size() - 1);
            //移动至第一个点
            map.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
            // Zooms in closely on the start point.
            map.moveCamera(CameraUpdateFactory.zoomTo(20));//设置地图缩放级别
        }
    }


    @Event({R.id.fabAction, R.id.iv_back, R.id.ll_Overview, R.id.tvShare, R.id.ll_share,R.id.tvSpeed})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fabAction:
                if (points != null) {
                    togglePlay();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_Overview:
                if (points != null && points.size() > 0) {
                    float zoom = map.getCameraPosition().zoom;
                    // Centres on the plane's current point and keeps the current zoom.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(progress), zoom));

                } else {
                    SystemUtils.showToast(this, getString(R.string.no_playback_datas));
                }
                break;
            case R.id.tvShare:
                // Writing the share image needs storage permission; if it must be asked for,
                // sharing waits for another tap.
                if (PermissionUtils.needsStoragePermission(this)) {
                    PermissionUtils.requestStoragePermission(this);
                } else {
                    shareTrack();
                }
                break;
            case R.id.tvSpeed:
                changeSpeed();
                break;
        }
    }


    /**
     * Adds a blue dot at every point, plus a start icon on the first point and an end icon on the
     * last, both at z 3. A one-point track gets only the start icon. It always dismisses the
     * loading dialog, which makes it the end of a successful load.
     */
    private void addMarkers() {
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                LatLng latClutter = points.get(i);
                map.addMarker(new MarkerOptions().position(latClutter).icon(pointIcon).anchor(0.5f, 0.5f));
                if (i == 0) {
                    map.addMarker(new MarkerOptions().position(points.get(i)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point))).setZIndex(3.0f);
                } else if (i == points.size() - 1) {
                    map.addMarker(new MarkerOptions().position(points.get(i)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point))).setZIndex(3.0f);
                }
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Tag STATE_IDLE starts the ticks and stores MSG_PAUSE; tag MSG_PAUSE removes the pending tick
     * and goes back to idle. Progress is kept, so playback resumes from the same point.
     */
    private void togglePlay() {
        int state = (Integer) playButton.getTag();
        switch (state) {
            case STATE_IDLE:
                playButton.setTag(MSG_PAUSE);
                playButton.setText(getString(R.string.if_stop));
                handler.post(playRunnable);
                break;
            case MSG_PAUSE:
                playButton.setTag(STATE_IDLE);
                playButton.setText(getString(R.string.if_start));
                handler.removeCallbacks(playRunnable);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the multiplier from the second character of the speed label and cycles it 1 → 2 → 4 →
     * 1, keeping the first character. For example, "x2" becomes "x4" and the interval 1000 / 4 =
     * 250 ms. Any other digit keeps the label and resets to 1000 ms, and a non-digit throws
     * NumberFormatException.
     */
    private void changeSpeed() {
        String state = speedView.getText().toString();
        int speed = Integer.parseInt(String.valueOf(state.charAt(1)));
        int times = 1;
        switch (speed) {
            case 1:
                times = 2;
                speedView.setText(state.charAt(0) + "2");
                break;
            case 2:
                times = 4;
                speedView.setText(state.charAt(0) + "4");
                break;
            case 4:
                times = 1;
                speedView.setText(state.charAt(0) + "1");
                break;
        }
        int temp_interval = 1000;
        interval = temp_interval / times;
    }



    /**
     * Empty callbacks required by OnCameraChangeListener.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    /**
     * Builds the bounds again from scratch, so calling it more than once does not add duplicate
     * points.
     */
    private void buildBounds() {
        boundsBuilder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            boundsBuilder.include(p);
        }
    }

    /**
     * Returning true marks every marker click as handled, so the map's default marker reaction
     * does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Server path: the parameter `points` hides the field, so `this.points` is the list created in
     * loadTrack and the coordinates are appended to it, with [longitude, latitude] swapped as in
     * showTrack. The share row is made visible only on this path.
     */
    @Override
    public void onSuccess(ArrayList<double[]> points, MTrackSortieParams params) {
        shareLayout.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        infoLayout.setVisibility(View.VISIBLE);
        if (points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                this.points.add(new LatLng(points.get(i)[1], points.get(i)[0]));
            }
            trackParams = params;
            addMarkers();
            if (this.points != null) {
                seekBar.setMax(this.points.size() - 1);
                //移动至第一个点
                map.moveCamera(CameraUpdateFactory.newLatLng(this.points.get(0)));
                map.moveCamera(CameraUpdateFactory.zoomTo(20));
            }
            if (this.points != null && this.points.size() > 0) {
                buildBounds();
            }
            if (trackParams != null) {
                dynamicParamsView.setText(getSpeedInfo());
                dateView.setText(getCurrentTime());
                dynamicTimeView.setText(getElapsedTime());
                staticTimeView.setText(formatDuration());
            }
        } else {
            SystemUtils.showToast(this, getString(R.string.no_playback_datas));
        }

    }

    @Override
    public void onError(String message) {
        // The dialog is dismissed first so the error toast is not hidden behind it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        SystemUtils.showToast(this, message);
    }


    /**
     * Writes the bundled share image resource to <temp dir>/screenshot_share.png, opens
     * ShareActivity with a title and description built from the Intent strings, and then asks the
     * media scanner to index the file. The decor view's drawing cache is built and destroyed
     * around the write, and an IOException is only printed, so sharing still goes ahead.
     */
    private void shareTrack() {
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.share_ucare);
        String screenshotPath = FileUtils.ensureTempDir() + "/screenshot_share.png";

        File f = new File(screenshotPath);


        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            ImageUtils.saveBitmapToFile(bm,f);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // 销毁缓存信息
        decorView.destroyDrawingCache();

        String describe = startTime + "\n" + endTime + "\n" + height + "  " + speed ;
        String title = "我的轨迹" + "    " + allTime;
        startShareActivity(shareUrl,screenshotPath,title,describe);

        new MediaScanHelper(this).scanFile(screenshotPath, "image/jpeg");

    }


    /**
     * The bundle keys here are the names ShareActivity reads its values by.
     */
    private void startShareActivity(String shareUrl, String imagePath,String title,String describe) {
        Intent intent = new Intent(TrackDetailActivity.this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", shareUrl);
        bundle.putString("share_title", title);
        bundle.putString("share_image_path", imagePath);
        bundle.putString("share_describe", describe);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }


    /**
     * Total flight time as "  HH:MM:SS", treating the difference between the first and last
     * timestamps as seconds. For example, 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and
     * 3725 % 60 = 5 seconds, so "  01:02:05". It returns only the two spaces when either timestamp
     * is 0 or less.
     */
    private String formatDuration() {
        if (trackParams == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("  ");
        long startTimestamp = trackParams.getTimestamp(0);
        long endTimestamp = trackParams.getTimestamp(points.size() - 1);
        long intervalTimestamp = endTimestamp - startTimestamp;
        LogUtil.logDebugChunked(TAG, endTimestamp + " --- " + startTimestamp + "======" + intervalTimestamp);
        if (endTimestamp <= 0 || startTimestamp <= 0) {
            return builder.toString();
        }
        long hours = intervalTimestamp / 3600;
        long minute = (intervalTimestamp - 3600 * hours) / 60;
        long second = intervalTimestamp % 60;
        if (hours < 10) {
            builder.append(0);
        }
        builder.append(hours);
        builder.append(":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute);
        builder.append(":");
        if (second < 10) {
            builder.append(0);
        }
        builder.append(second);
        return builder.toString();
    }

    /**
     * `time` holds epoch seconds, hence the factor of 1000 for Date; it is indexed directly by
     * `progress`, so it must have an entry for every point.
     */
    private String getCurrentTime() {
        if (trackParams == null) {
            return "";
        }
        if (trackParams.time != null) {
            Date date = new Date(trackParams.time[progress] * 1000L);
            String formatTime = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
            return formatTime;
        } else {
            return "";
        }

    }

    /**
     * Time since the first point, as HH:MM:SS. For example, time[0] = 1000 and time[progress] =
     * 4725 give 3725 s, so 62 minutes, which is 1 hour and 2 minutes, plus 5 seconds: "01:02:05".
     */
    private String getElapsedTime() {
        if (trackParams == null) {
            return "";

        }
        if (trackParams.time != null) {
            //当前时间 减起始时间
            Date date1 = new Date(trackParams.time[0] * 1000L);
            Date date2 = new Date(trackParams.time[progress] * 1000L);

            long elapsedTime = (trackParams.time[progress] - trackParams.time[0]);

            long minutes = elapsedTime / 60;
            long hours = minutes / 60;
            long minutes_new = minutes % 60;
            long seconds = elapsedTime % 60;

            return String.format("%02d:%02d:%02d", hours, minutes_new, seconds);
        }
        return "";
    }

    /**
     * Each array that is null or shorter than `progress` counts as 0, so short arrays give zeros
     * instead of throwing. With speed[3] = 4.25 the text shows 4.3 (one decimal place).
     */
    private String getSpeedInfo() {
        if (trackParams == null) {
            return "";
        }
        double speed = trackParams.speed != null && progress < trackParams.speed.length ?
                trackParams.speed[progress] : 0;
        double height = trackParams.height != null && progress < trackParams.height.length ?
                trackParams.height[progress] : 0;
        double alt = trackParams.alt != null && progress < trackParams.alt.length ?
                trackParams.alt[progress] : 0;
        return String.format("速度: %.1f  高度: %.1f  海拔: %.1f",
                speed, height, alt);
    }

    /**
     * A "mm:ss" string counting up (progress) or down ((length - 1) * step + 1 - progress). For
     * example, 10 points, step 8 and progress 5 forward give 9 * 8 + 1 - 5 = 68, so "01:08".
     */
    private String getTimeText(boolean forward) {
        if (points == null) {
            return null;
        }
        int length = points.size();
        int secs = (forward ? (length - 1) * step + 1 - progress : progress) * 1;
        int seconds = secs % 60;
        int minute = secs / 60;
        return (minute < 10 ? "0" + minute : minute) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * Builds an arrowhead at `to`: the angle points back toward `from`, the wing base is 0.00005
     * degrees back along that direction, and each wing is offset 0.000025 degrees perpendicular to
     * it, one each way. The returned order is wing, tip, wing, so a polyline through it draws a V.
     */
    private ArrayList<LatLng> computeArrow(LatLng from, LatLng to) {
        double away = 0.00005;
        double angle = Math.atan2(from.latitude - to.latitude, from.longitude - to.longitude);
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        double longtitude = to.longitude;
        double latitude = to.latitude;
        double longSeg = away * cosa;
        double latSeg = away * sina;
        double longDiff = 0.000025 * sina;
        double latDiff = 0.000025 * cosa;
        double long1 = longtitude + (longSeg + longDiff);
        double lat1 = latitude - (latDiff - latSeg);
        double long2 = longtitude + (longSeg - longDiff);
        double lat2 = latitude + (latSeg + latDiff);
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        points.add(new LatLng(lat2, long2));
        points.add(to);
        points.add(new LatLng(lat1, long1));
        return points;
    }


    /**
     * Reads and parses the cached track file on a background thread; onPostExecute then runs on
     * the main thread, where showTrack may touch the map and views.
     */
    private class TrackParseTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            return parseTrack((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object track) {
            deliverTrack((MTrackSortie) track);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A missing or unreadable file gives an empty string, never null, and that string is still
         * passed to fromJson.
         */
        protected MTrackSortie parseTrack(String... strings) {
            String path = strings[0];
            String content = readTextFile(path);
            MTrackSortie track = null;
            if (content != null) {
                track = DroneDataUtils.fromJson(MTrackSortie.class, content);

            }

            return track;
        }

        /**
         * A null result is handled by showTrack with a "no data" toast.
         */
        protected void deliverTrack(MTrackSortie track) {
            super.onPostExecute(track);
            showTrack(track);
        }
    }

    /**
     * Decodes the file as GBK and joins the lines with no separators, which is harmless for JSON.
     * Any exception is printed, and whatever was read up to then is returned.
     */
    public String readTextFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            File readFile = new File(fileName);
            if (readFile.isFile() && readFile.exists()) {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(readFile), "GBK");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    sb.append(lineTxt);
                }
                read.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView lifecycle calls are forwarded from the matching Activity callbacks, as AMap
        // requires.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so it cannot run against views and a map that are being
        // destroyed.
        handler.removeCallbacks(playRunnable);
        map.removecache();
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the bundle that onCreate later passes back to
        // it.
        mapView.onSaveInstanceState(outState);
    }

}
