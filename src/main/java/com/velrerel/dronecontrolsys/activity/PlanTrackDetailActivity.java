/*
 * Replays a recorded flight track on an AMap map with a moving plane marker, a growing trail line,
 * a seek bar and time, speed and height readouts. The track comes from the launching intent as a
 * serialized object, as a JSON file in the temp directory parsed on a background task, or as a
 * JSON string; each becomes the trackPoints list, whose points and start and end markers are drawn
 * once. Playback is a Runnable reposted on a Handler: each tick advances playIndex, redraws the
 * trail up to that index and animates the marker toward the next point. playIndex is shared by the
 * runnable, the seek bar listener and the text getters, and the play button's tag records whether
 * the loop is running.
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
 * 功能:轨迹回放
 */

public class PlanTrackDetailActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener, FlyDataBySortieRequest.FlyDataBySortieCallback {
    private static final String TAG = "TrackDetailActivity";
    @ViewInject(R.id.linearLayout)
    private LinearLayout infoLayout;
    @ViewInject(R.id.tvDynamicParams)
    private TextView dynamicParamsText;
    @ViewInject(R.id.tvDynamicTime)
    private TextView dynamicTimeText;
    @ViewInject(R.id.tvStaticTime)
    private TextView staticTimeText;
    @ViewInject(R.id.tvDate)
    private TextView dateText;
    private LatLngBounds.Builder boundsBuilder;
    @ViewInject(R.id.ll_share)
    private LinearLayout shareLayout;
    @ViewInject(R.id.ll_Overview)
    private LinearLayout overviewLayout;
    @ViewInject(R.id.tvShare)
    private ImageView shareIcon;
    private RelativeLayout containerLayout;
    /**
     * Text extras from the intent, read only by share() to build the shared title and description.
     */
    private String heightText, startTime, endTime, shareUrl, allTime, speedText;
    private MapView mapView;
    private AMap aMap;

    private static final int DEFAULT_SPEED_LEVEL = 1;
    /**
     * Message codes for the handler; MSG_PLAY and MSG_PAUSE are also stored as the play button's
     * tag, where MSG_PLAY means idle (the button offers start) and MSG_PAUSE means the loop is
     * running.
     */
    private static final int MSG_PLAY = 0x01;
    private static final int MSG_PAUSE = 0x02;
    private static final int MSG_FINISH = 0x03;

    private Polyline trackLine;
    private Marker planeMarker;
    private BitmapDescriptor planeIcon, pointIcon;
    /**
     * Points in recorded order, built from [longitude, latitude] pairs; index i matches seek bar
     * progress i and the i-th entry of the trackParams arrays.
     */
    private ArrayList<LatLng> trackPoints;
    private ArrayList<Point> screenPoints;
    /**
     * Prefix of trackPoints currently drawn as the trail; after drawTrack it may be a subList view
     * of trackPoints.
     */
    private List<LatLng> drawnPoints;
    /**
     * The two points of the step being animated; cleared when a drag starts.
     */
    private List<LatLng> segmentPoints;
    //播放按钮
    @ViewInject(R.id.fabAction)
    private IconTextView playButton;
    //进度条
    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;
    @ViewInject(R.id.tvSpeed)
    private TextView speedText2;
    //播放轨迹的时间间隔
    private int playInterval = 1000;
    /**
     * Index of the current track point, from 0 to trackPoints.size() - 1; reset to 0 when playback
     * reaches the end.
     */
    private int playIndex = 0;
    private int samplesPerUnit = 0x08;
    /**
     * Shown while the track loads; dismissed by showLocations, loadTrackPoints, the empty-track
     * path in showTrack or onError.
     */
    private FixedLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detail);
        x.view().inject(this);
        setTitleText("轨迹回放");
        mapView = (MapView) findViewById(R.id.map);
        // MapView has to receive onCreate with the saved state before getMap is used, just as it
        // receives onPause, onResume, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Fixed start position at zoom 12, kept until a track loads and the camera jumps to its
        // first point at zoom 20.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9, 116.3)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.getUiSettings().setZoomControlsEnabled(false);//关闭缩放按钮
        aMap.setOnCameraChangeListener(this);//监听相机

        aMap.showBuildings(false);
        aMap.setOnMarkerClickListener(this);

        // Rotate gesture is off, so the camera bearing used for marker rotation stays at its
        // default unless changed in code.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // Called after the map is set up because loading adds markers and moves the camera.
        loadIntentData();
    }

    private void loadIntentData() {
        loadingDialog = new FixedLoadingDialog(this);
        loadingDialog.show();
        shareIcon.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        shareUrl = getIntent().getStringExtra("shareUrl");
        allTime = getIntent().getStringExtra("allTime");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        heightText = getIntent().getStringExtra("height");
        speedText = getIntent().getStringExtra("speed");
        String fileId = getIntent().getStringExtra("fileId");
        planeIcon = BitmapDescriptorFactory.fromResource(R.mipmap.flight_path_icon);
        pointIcon = BitmapDescriptorFactory.fromResource(R.mipmap.blue_point);

        screenPoints = new ArrayList<Point>();

        trackPoints = new ArrayList<LatLng>();
        drawnPoints = new ArrayList<LatLng>();
        segmentPoints = new ArrayList<LatLng>();

        // Three sources in priority order: a serialized track, then a file named by fileId in the
        // temp directory read off the UI thread, then a JSON string under "entity"; only the file
        // path is asynchronous, so trackPoints may still be empty when the marker below is
        // created.
        MTrackSortie track = (MTrackSortie) getIntent().getSerializableExtra("track");
        if (track != null) {
            showTrack(track);
        } else if (fileId != null) {
            LogUtil.logDebugChunked(TAG, fileId);
            new LoadTrackTask().execute(FileUtils.ensureTempDir() + "/" + fileId + ".txt");
        } else {
            String trackJson = getIntent().getStringExtra("entity");
            MTrackSortie mTrackSortie = DroneDataUtils.fromJson(MTrackSortie.class, trackJson);
            loadTrackPoints(mTrackSortie.geometry.coordinates, mTrackSortie.properties);
        }

        // The plane marker starts with no position; the first playback tick places it on point 0.
        planeMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.flight_path_icon)));
        planeMarker.setZIndex(2f);
        planeMarker.setAnchor(0.5f, 0.5f);

        // Tag MSG_PLAY (masking with 0xFF leaves 1 unchanged) marks idle, so the first button
        // press starts playback.
        playButton.setTag(MSG_PLAY & 0xFF);
        playButton.setText(getString(R.string.if_start));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drag start: stop the loop if it is running (tag not MSG_PLAY) and let drawTrack
                // move the marker straight to the dragged index.
                seeking = true;
                moveMarker = true;
                segmentPoints.clear();
                if ((int) playButton.getTag() != MSG_PLAY) handler.removeCallbacks(playRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress from playRunnable; then seeking is false, nothing is
                // redrawn and playIndex receives the value it already had.
                playIndex = progress;

                if (seeking) {
                    drawTrack(moveMarker);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the loop resumes from the new playIndex, but only if it was running
                // when the drag began.
                seeking = false;
                moveMarker = false;
                if ((int) playButton.getTag() != MSG_PLAY)
                    handler.post(playRunnable);
            }
        });
    }

    // 是否正在拖动进度条、是否移动飞机标记
    private boolean seeking, moveMarker;

    /**
     * Redraws the trail as a single polyline through points 0..playIndex. With 5 points and
     * playIndex 2, 2 + 2 <= 5 so the subList holds indexes 0 to 2; at playIndex 4, 6 > 5 and the
     * whole list is used, which is the same prefix.
     */
    private void drawTrack(boolean moveMarker) {
        // 每次把所有点取出来重新画，比较耗时，应该增量的画，画布不必重绘
        if (playIndex + 2 <= trackPoints.size()) {
            drawnPoints = trackPoints.subList(0, playIndex + 1);
        } else {
            drawnPoints = trackPoints;
        }
        // The new line is added before the old one is removed and only the latest is kept in
        // trackLine, so each call leaves exactly one trail on the map instead of stacking lines.
        Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(drawnPoints)
                .color(ContextCompat.getColor(this, R.color.blue_02A7EF)).width(7f).zIndex(2.5f));
        if (trackLine != null) {
            trackLine.remove();
        }
        trackLine = polyline;
        // True only during a drag; in playback the marker is moved by TranslateAnimation instead.
        if (moveMarker && drawnPoints.size() > 0) {
            planeMarker.setPosition(drawnPoints.get(drawnPoints.size() - 1));
        }
    }

    /**
     * Created on the main thread, so it runs on the UI looper. MSG_FINISH, sent by playNextStep at
     * the last point, cancels the repost playRunnable queued after it and puts the button back to
     * start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY:
                    handler.post(playRunnable);
                    break;

                case MSG_FINISH:
                    removeCallbacks(playRunnable);
                    playButton.setText(getString(R.string.if_start));
                    playButton.setTag(MSG_PLAY & 0xFF);
                    break;

                case MSG_PAUSE:
                    removeCallbacks(playRunnable);
                    break;
            }
        }
    };

    /**
     * One tick: advance, push playIndex to the seek bar, refresh date, elapsed time and speed
     * text, then reschedule after playInterval. The loop ends only through removeCallbacks from
     * pause, drag, finish or onDestroy; at the last point MSG_FINISH is queued before the delayed
     * repost, so it runs first and cancels it.
     */
    private Runnable playRunnable = new Runnable() {

        @Override
        public void run() {
            playNextStep();
            seekBar.setProgress(playIndex);
            dateText.setText(getCurrentTime());
            dynamicTimeText.setText(getElapsedTime());
            dynamicParamsText.setText(getSpeedInfo());
            handler.postDelayed(playRunnable, playInterval);
        }
    };

    /**
     * With playIndex i below the last index it draws the trail to i, turns the marker toward point
     * i + 1, animates it there over playInterval ms and sets playIndex to i + 1; when i is the
     * last index it draws the full trail, sends MSG_FINISH and rewinds to 0, leaving the marker at
     * the end.
     */
    public void playNextStep() {
        int index = playIndex;
        if (trackPoints != null && trackPoints.size() > 0) {
            // On the first tick (progress 0) the marker gets its first position; on Lollipop and
            // later the info panel's elevation is raised so it is drawn above its siblings.
            if (seekBar.getProgress() == 0) {
                planeMarker.setPosition(trackPoints.get(0));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    infoLayout.setZ(100);
                }
            }

            drawTrack(moveMarker);

            if (playIndex == trackPoints.size() - 1) {
                handler.sendEmptyMessage(MSG_FINISH);
                playIndex = 0;
                return;
            }

            segmentPoints.clear();
            segmentPoints.add(trackPoints.get(index));
            segmentPoints.add(trackPoints.get(index + 1));
            float prevBearing = computeBearing(trackPoints.get(index), trackPoints.get(index + 1));

            // Rotation is 360 minus the step's bearing plus the camera bearing; a step due east
            // (bearing 90) on a camera with bearing 0 gives 270.
            float rotate = 360 - prevBearing + aMap.getCameraPosition().bearing;
            planeMarker.setRotateAngle(rotate);

            TranslateAnimation translateAnimation = new TranslateAnimation(trackPoints.get(index + 1));
            translateAnimation.setInterpolator(new LinearInterpolator());
            //设置移动动画执行时间
            translateAnimation.setDuration(playInterval);
            planeMarker.setAnimation(translateAnimation);

            planeMarker.startAnimation();
            playIndex++;
        }
    }

    /**
     * 计算两点之间的方位角(度)
     */
    private float computeBearing(LatLng from, LatLng to) {
        float prevBearing = (float) (Math.atan2(to.longitude - from.longitude, to
                .latitude - from.latitude) / Math.PI * 180);
        return prevBearing;
    }

    /**
     * Receives the serialized extra or the file task's result, which may be null; a null or empty
     * track shows a toast and closes the activity. Coordinates are [longitude, latitude], so index
     * 1 becomes the latitude, and the readouts are filled for index 0.
     */
    private void showTrack(MTrackSortie track) {
        infoLayout.setVisibility(View.VISIBLE);
        if (track == null || track.geometry.coordinates.size() <= 0) {
            SystemUtils.showToast(this, getString(R.string.no_playback_datas));
            if (loadingDialog != null)
                loadingDialog.dismiss();
            finish();
        } else {
            ArrayList<LatLng> points = new ArrayList<>();
            for (int i = 0; i < track.geometry.coordinates.size(); i++) {
                LatLng p = new LatLng(track.geometry.coordinates.get(i)[1],
                        track.geometry.coordinates.get(i)[0]);
                points.add(p);
            }
            trackPoints = points;
            trackParams = track.properties;
            if (trackParams != null) {
                dynamicParamsText.setText(getSpeedInfo());
                dateText.setText(getCurrentTime());
                dynamicTimeText.setText(getElapsedTime());
                staticTimeText.setText(getTotalDuration());
            }
            if (trackPoints != null && trackPoints.size() > 0) {
                buildBounds();
            }

            showLocations();
        }

        // On the empty-track path trackPoints is still the empty list made in loadIntentData, so
        // this block is skipped.
        if (trackPoints != null && trackPoints.size() > 0) {
            // The seek bar max is the last point index, 0 for a single point.
            seekBar.setMax(trackPoints.size() - 1);
            aMap.moveCamera(CameraUpdateFactory.newLatLng(trackPoints.get(0)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    /**
     * xUtils binds this method to clicks on the listed view ids.
     */
    @Event({R.id.iv_back, R.id.fabAction, R.id.tvSpeed, R.id.tvShare, R.id.ll_share, R.id.ll_Overview})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fabAction:
                if (trackPoints != null) {
                    togglePlay();
                }
                break;
            case R.id.ll_Overview:
                if (trackPoints == null || trackPoints.size() <= 0) {
                    SystemUtils.showToast(this, getString(R.string.no_playback_datas));
                } else {
                    // Recentres on the current playback point while keeping the current zoom.
                    float zoom = aMap.getCameraPosition().zoom;
                    LatLng position = trackPoints.get(playIndex);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tvShare:
                // Sharing writes an image file, so storage permission is requested first; when it
                // is missing this press only requests it.
                if (PermissionUtils.needsStoragePermission(this)) {
                    PermissionUtils.requestStoragePermission(this);
                } else {
                    share();
                }
                break;
            case R.id.tvSpeed:
                changeSpeed();
                break;
        }
    }

    // 画出所有轨迹点以及起点、终点标记
    private void showLocations() {
        if (trackPoints != null && trackPoints.size() > 0) {
            for (int i = 0; i < trackPoints.size(); i++) {
                aMap.addMarker(new MarkerOptions().position(trackPoints.get(i)).icon(pointIcon).anchor(0.5f, 0.5f));
                if (i == 0) {
                    aMap.addMarker(new MarkerOptions().position(trackPoints.get(i))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point)))
                            .setZIndex(3f);
                } else if (i == trackPoints.size() - 1) {
                    aMap.addMarker(new MarkerOptions().position(trackPoints.get(i))
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point)))
                            .setZIndex(3f);
                }
            }
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Tag MSG_PLAY (idle) switches to running, shows the stop label and posts a tick at once; tag
     * MSG_PAUSE cancels the queued tick but keeps playIndex, so the next start resumes from the
     * same point.
     */
    private void togglePlay() {
        switch ((int) playButton.getTag()) {
            case MSG_PLAY:
                playButton.setTag(MSG_PAUSE & 0xFF);
                playButton.setText(getString(R.string.if_stop));
                handler.post(playRunnable);
                break;
            case MSG_PAUSE:
                playButton.setTag(MSG_PLAY & 0xFF);
                playButton.setText(getString(R.string.if_start));
                handler.removeCallbacks(playRunnable);
                break;
        }
    }

    /**
     * Cycles the speed 1, 2, 4, 1 from the digit at the label's second character, rewriting that
     * digit and keeping the first; the interval becomes 1000, 500 or 250 ms and applies from the
     * next repost. The second character must be a digit or parseInt throws NumberFormatException;
     * a digit other than 1, 2 or 4 leaves the label as is and resets the interval to 1000.
     */
    private void changeSpeed() {
        String text = speedText2.getText().toString();
        int speed = 1;
        int currentSpeed = Integer.parseInt(String.valueOf(text.charAt(1)));
        switch (currentSpeed) {
            case 1:
                speedText2.setText(text.charAt(0) + "2");
                speed = 2;
                break;
            case 2:
                speedText2.setText(text.charAt(0) + "4");
                speed = 4;
                break;
            case 4:
                speedText2.setText(text.charAt(0) + "1");
                speed = 1;
                break;
        }
        playInterval = 1000 / speed;
    }

    /**
     * Replaces boundsBuilder with one that includes every track point.
     */
    private void buildBounds() {
        boundsBuilder = new LatLngBounds.Builder();
        for (LatLng p : trackPoints) {
            boundsBuilder.include(p);
        }
    }

    /**
     * Returning true consumes marker taps, so the map skips its default marker click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the pending tick so it does not touch views after the activity is destroyed.
        handler.removeCallbacks(playRunnable);
        aMap.removecache();
        if (mapView != null) {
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onError(String errorMsg) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        SystemUtils.showToast(this, errorMsg);
    }

    /**
     * The image saved is decoded from the share_ucare resource and written to screenshot_share.png
     * in the temp directory, replacing any earlier one; an IOException is only printed and sharing
     * still goes ahead with the path. The description is start time and end time on separate
     * lines, then height and speed.
     */
    private void share() {
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap snapShot = BitmapFactory.decodeResource(getResources(), R.mipmap.share_ucare);

        /**
         * 将分享图片保存到文件
         * */
        String photoName = "screenshot_share.png";
        String photoPath = FileUtils.ensureTempDir() + "/" + photoName;
        File file = new File(photoPath);
        try {
            if (!file.exists())
                file.createNewFile();
            ImageUtils.saveBitmapToFile(snapShot, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dView.destroyDrawingCache();

        String describe = startTime + "\n" + endTime + "\n" + heightText + "  " + speedText;
        String title = "我的轨迹" + "    " + allTime;

        startShareActivity(shareUrl, photoPath, title, describe);
        // Asks the media scanner to index the saved file so other apps can find it.
        MediaScanHelper helper = new MediaScanHelper(this);
        helper.scanFile(photoPath, "image/jpeg");
    }

    /**
     * Passes the share data under the bundle keys ShareActivity reads and replaces the default
     * transition with the alpha animations.
     */
    private void startShareActivity(String url, String imagePath, String title, String describe) {
        Intent intent = new Intent(this, ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("share_url", url);
        bundle.putString("share_title", title);
        bundle.putString("share_image_path", imagePath);
        bundle.putString("share_describe", describe);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_share_alpha, R.anim.exit_share_alpha);
    }

    /**
     * Takes the first and last timestamps, splits their difference as seconds and pads each field
     * to two digits after two leading spaces: 3725 gives "  01:02:05". If either timestamp is not
     * positive only the two spaces are returned; hours above 99 print with more digits.
     */
    private String getTotalDuration() {
        if (trackParams == null)
            return "";
        StringBuilder durationBuilder = new StringBuilder();
        durationBuilder.append("  ");
        long firstDate = trackParams.getTimestamp(0);
        long lastDate = trackParams.getTimestamp(trackPoints.size() - 1);
        long totalDuration = lastDate - firstDate;
        LogUtil.logDebugChunked(TAG, lastDate + " --- " + firstDate + "======" + totalDuration);
        if (lastDate > 0 && firstDate > 0) {
            long hour = totalDuration / 3600;
            long minute = (totalDuration - hour * 3600) / 60;
            long second = (totalDuration % 60);
            if (hour < 10)
                durationBuilder.append(0);
            durationBuilder.append(hour);
            durationBuilder.append(":");
            if (minute < 10)
                durationBuilder.append(0);
            durationBuilder.append(minute);
            durationBuilder.append(":");
            if (second < 10)
                durationBuilder.append(0);
            durationBuilder.append(second);
        }
        return durationBuilder.toString();
    }

    /**
     * time holds seconds, so it is multiplied by 1000 to get the milliseconds Date expects; empty
     * when there are no params or no time array.
     */
    private String getCurrentTime() {
        String currentTime = "";
        if (trackParams == null)
            return currentTime;
        if (trackParams.time != null) {
            String dateFormat = "yyyy-MM-dd HH:mm:ss";
            Date currentDate = new Date(trackParams.time[playIndex] * 1000L);
            currentTime = DateUtils.formatDate(currentDate, dateFormat);
        }
        return currentTime;
    }

    /**
     * Seconds since the first sample: 3725 gives hour 3725 / 60 / 60 = 1, minute 62 % 60 = 2,
     * second 5, printed as "01:02:05".
     */
    private String getElapsedTime() {
        String currentElapsedTime = "";
        if (trackParams == null)
            return currentElapsedTime;
        if (trackParams.time != null) {
            Date firstDate = new Date(trackParams.time[0] * 1000L);
            Date currentDate = new Date(trackParams.time[playIndex] * 1000L);
            long elapsedTime = trackParams.time[playIndex] - trackParams.time[0];
            long hour = (elapsedTime / 60) / 60;
            long minute = (elapsedTime / 60) % 60;
            long second = (elapsedTime % 60);
            currentElapsedTime = String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return currentElapsedTime;
    }

    private String getSpeedInfo() {
        StringBuilder infoBuilder = new StringBuilder();
        if (trackParams == null)
            return infoBuilder.toString();

        // Each value falls back to 0 when its array is missing or has no entry at playIndex, and
        // is printed with one decimal.
        double speedValue = trackParams.speed == null || playIndex >= trackParams.speed.length
                ? 0 : trackParams.speed[playIndex];
        double height = trackParams.height == null || playIndex >= trackParams.height.length
                ? 0 : trackParams.height[playIndex];
        double alt = trackParams.alt == null || playIndex >= trackParams.alt.length
                ? 0 : trackParams.alt[playIndex];
        String infoText = String.format("速度: %.1f  高度: %.1f  海拔: %.1f",
                speedValue, height, alt);
        return infoText;
    }

    // 以 mm:ss 格式返回已播放或剩余的时间
    private String getPlayTimeText(boolean remaining) {
        if (trackPoints == null)
            return null;
        int totalSeconds = remaining ? (trackPoints.size() - 1) * samplesPerUnit + 1 - playIndex : playIndex;
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60;
        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":"
                + (second < 10 ? "0" + second : String.valueOf(second));
    }

    private ArrayList<LatLng> computeArrowPoints(LatLng start, LatLng end) {
        ArrayList<LatLng> arrayList = new ArrayList<LatLng>();
        double slope = Math.atan2(start.latitude - end.latitude, start.longitude - end.longitude);
        double param1 = 0.00005;
        double param2 = 0.000025;

        double shift_x_a = param1 * Math.cos(slope);
        double shift_x_b = param2 * Math.sin(slope);
        double shift_y_a = param1 * Math.sin(slope);
        double shift_y_b = param2 * Math.cos(slope);

        double end_x = end.longitude + (shift_x_a + shift_x_b);
        double end_y = end.latitude - (shift_y_b - shift_y_a);

        LatLng corner_a = new LatLng(end.latitude + (shift_y_a + shift_y_b), end.longitude + (shift_x_a - shift_x_b));
        LatLng corner_point = end;
        LatLng corner_b = new LatLng(end_y, end_x);

        arrayList.add(corner_a);
        arrayList.add(corner_point);
        arrayList.add(corner_b);
        return arrayList;
    }

    // 自定义异步任务，解析航点json
    private class LoadTrackTask extends AsyncTask<String, Integer, MTrackSortie> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 读取轨迹文件并解析
        @Override
        protected MTrackSortie doInBackground(String... params) {
            return parseTrack(params);
        }

        @Override
        protected void onPostExecute(MTrackSortie track) {
            super.onPostExecute(track);
            showTrack(track);
        }

        protected MTrackSortie parseTrack(String... params) {
            String filePath = params[0];
            String text = readFileContent(filePath);
            return text != null ? DroneDataUtils.fromJson(MTrackSortie.class, text) : null;
        }
    }

    /**
     * Decodes the file as GBK and joins its lines with no separators, which suits single JSON
     * documents. Returns an empty string when the path is not a regular file, and the lines read
     * so far if reading throws.
     */
    public String readFileContent(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            File f = new File(fileName);
            if (f.isFile() && f.exists()) {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(f), "GBK");
                BufferedReader reader = new BufferedReader(read);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                read.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Per-point arrays (time, speed, height, alt) indexed like trackPoints; when null the readouts
     * stay blank.
     */
    private MTrackSortieParams trackParams;

    /**
     * Used for the "entity" JSON path. Points are appended to the empty list made in
     * loadIntentData; unlike showTrack, empty data leaves the activity open with a toast, and only
     * this path shows the share layout.
     */
    public void loadTrackPoints(ArrayList<double[]> coordinates, MTrackSortieParams trackParams) {
        shareLayout.setVisibility(View.VISIBLE);

        if (loadingDialog != null)
            loadingDialog.dismiss();
        infoLayout.setVisibility(View.VISIBLE);
        if (coordinates.size() <= 0) {
            SystemUtils.showToast(this, getString(R.string.no_playback_datas));
        } else {
            for (int i = 0; i < coordinates.size(); i++) {
                LatLng p = new LatLng(coordinates.get(i)[1], coordinates.get(i)[0]);
                trackPoints.add(p);
            }
            this.trackParams = trackParams;
            showLocations();
            if (trackPoints != null) {
                // Seek bar range ends at the last point index, and the camera starts on the first
                // point at zoom 20.
                seekBar.setMax(trackPoints.size() - 1);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(trackPoints.get(0)));

                aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
            }

            if (trackPoints != null && trackPoints.size() > 0) {
                buildBounds();
            }
            if (this.trackParams != null) {
                dynamicParamsText.setText(getSpeedInfo());
                dateText.setText(getCurrentTime());
                dynamicTimeText.setText(getElapsedTime());
                staticTimeText.setText(getTotalDuration());
            }
        }
    }

    @Override
    public void onSuccess(ArrayList<double[]> coordinates, MTrackSortieParams params) {

    }
}
