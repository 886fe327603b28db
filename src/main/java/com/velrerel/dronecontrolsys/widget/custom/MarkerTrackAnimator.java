/*
 * Moves a single AMap marker along a path one segment per step, redraws the travelled trail as a
 * polyline, and reports the target index and the remaining distance to listeners. setPath stores
 * the points, computes each segment's length and places or creates the marker at the first point.
 * startMoving then runs a chain of steps: each step draws the trail, schedules the next step on a
 * fresh Timer after stepDuration, and starts a linear translate animation toward the next point.
 * currentIndex, remainingLength, timer and cancelled are shared between the caller's thread and
 * the timer threads. setPath must run before startMoving, stop pauses the chain, and destroy
 * releases the map objects.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MarkerTrackAnimator {

    /**
     * Called from the worker or Timer thread, not the main thread, with the index of the point the
     * marker is heading to.
     */
    public interface OnIndexChangedListener {
        public void onIndexChanged(int index);
    }

    /**
     * Receives the path length in metres still left once the current segment is done, clamped at
     * zero; it is also called off the main thread.
     */
    public interface OnDistanceChangedListener {
        public void onDistanceChanged(double distance);
    }

    private OnIndexChangedListener indexListener;
    private OnDistanceChangedListener distanceListener;

    private Polyline polyline;

    private LinkedList<LatLng> points = new LinkedList<>(); // 位置点集合
    private LinkedList<Double> segmentLengths = new LinkedList<>(); // 所有线段距离

    private AMap map;
    private Marker marker = null;
    /**
     * Index into both points and segmentLengths. Because setPath removes the first point,
     * points.get(i) is the end of segment i.
     */
    private int currentIndex = 0;
    private BitmapDescriptor icon;
    /**
     * Set when the marker was created without an icon, so that a later setPath on the same marker
     * applies one once it exists.
     */
    private boolean iconPending = false;
    private Thread moveThread = null;
    private long stepDuration = 1000; // 每段延时

    private TranslateAnimation moveAnimation;
    private Timer timer = null;
    /**
     * Volatile because stop writes it on the caller's thread while TimerTasks read it on timer
     * threads.
     */
    volatile boolean cancelled = false;

    private double totalLength = 0;
    /**
     * Counts down from totalLength by one segment per step.
     */
    private double remainingLength = 0;

    /**
     * Endpoints of the final segment, used by moveToEnd. They are only updated when a path has two
     * or more points.
     */
    private LatLng lastPoint;
    private LatLng secondLastPoint;

    private List<LatLng> visiblePoints = new ArrayList<>();

    private long cycleDuration = 1000 * 10; // 默认整个周期10秒

    public MarkerTrackAnimator(AMap map) {
        this.map = map;
    }

    public void setIndexListener(OnIndexChangedListener indexListener) {
        this.indexListener = indexListener;
    }

    public void setSinglePoint(LatLng point) {
        if (point == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(point);
        setPath(points);
    }

    public void setStepDuration(long duration) {
        stepDuration = duration;
    }

    /**
     * The list must be non-null and non-empty, because removeFirst below throws
     * NoSuchElementException on an empty list.
     */
    public void setPath(List<LatLng> points) {
        this.points.clear();
        for (LatLng latLng : points) {
            this.points.add(latLng);
        }

        if (points.size() > 1) {
            lastPoint = points.get(points.size() - 1);
            secondLastPoint = points.get(points.size() - 2);
        }

        segmentLengths.clear();
        totalLength = 0;
        // For a path A, B, C this gives segmentLengths [AB, BC]. After removeFirst, points is [B,
        // C], so both lists hold n - 1 entries and share indices.
        for (int i = 0; i < points.size() - 1; i++) {
            double d = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
            segmentLengths.add(d);
            totalLength += d;
        }
        remainingLength = totalLength;

        // The first point is only used to position the marker; it never becomes a step target.
        LatLng firstPoint = this.points.removeFirst();
        if (marker != null) {
            marker.setPosition(firstPoint);
            updateIcon();
        } else {
            if (icon == null) {
                iconPending = true;
            }
            // The 0.5/0.5 anchor centres the icon on the location, so rotation turns it about that
            // point.
            marker = this.map.addMarker(new MarkerOptions()
                    .belowMaskLayer(true)
                    .position(firstPoint)
                    .icon(icon)
                    .title("")
                    .anchor(0.5f, 0.5f));
        }
    }

    private void updateIcon() {
        if (iconPending) {
            if (icon == null) {
                iconPending = true;
            } else {
                marker.setIcon(icon);
                iconPending = false;
            }
        }
    }

    public void setCycleDuration(long duration) {
        cycleDuration = duration;
    }

    private void drawTrail() {
        // With four points: index 1 gives subList(0, 2), index 2 gives subList(0, 3), and index 3
        // gives all four. The trail starts at the path's second point.
        if (currentIndex + 2 <= points.size()) {
            visiblePoints = points.subList(0, currentIndex + 1);
        } else {
            visiblePoints = points;
        }

        // The new line is added before the old one is removed, so a trail stays on the map between
        // steps.
        Polyline newPolyline = this.map.addPolyline(new PolylineOptions()
                .addAll(visiblePoints).width(7).zIndex(2.5f));
        if (polyline != null) {
            polyline.remove();
        }
        polyline = newPolyline;
    }

    public void startMoving() {
        // There is nothing to animate when the path held only one point or was cleared by destroy.
        if (points.size() < 1) {
            return;
        }
        cancelled = false;
        remainingLength = totalLength;
        // Resumes from a saved index. For segments [100, 200] at index 1, remainingLength starts
        // at 200, and the step then subtracts 200 to reach 0.
        for (int i = 0; i < currentIndex && i < segmentLengths.size(); i++) {
            remainingLength -= segmentLengths.get(i);
        }
        // An older thread still inside step sees this interrupt at the check below and clears the
        // animation instead of starting one.
        if (moveThread != null) {
            moveThread.interrupt();
        }
        // Only the first step runs on this thread. Each later step runs on the thread of a new
        // Timer created by the step before it.
        moveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                step();
            }

            private void step() {
                try {
                    if (points.size() < 1) {
                        moveToEnd();
                        return;
                    }

                    // The segment is subtracted before the move, so the reported value is what
                    // remains once the marker reaches endPoint.
                    double segLen = segmentLengths.get(currentIndex);
                    remainingLength -= segLen;
                    if (distanceListener != null) {
                        if (remainingLength < 0) {
                            remainingLength = 0;
                        }
                        distanceListener.onDistanceChanged(remainingLength);
                    }

                    drawTrail();
                    // This is the marker's current position, which may be mid-animation if the
                    // previous move has not finished.
                    final LatLng startPoint = marker.getPosition();
                    final LatLng endPoint = points.get(currentIndex);

                    if (timer != null) {
                        timer.cancel();
                    }
                    // The previous timer is cancelled first, so only one next step is ever
                    // pending. Scheduling before the animation starts makes steps fire every
                    // stepDuration.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            if (points.size() > 0) {
                                // Advancing only here means a manual setCurrentIndex takes effect
                                // on the next startMoving.
                                currentIndex++;
                                step();
                            } else {
                                moveToEnd();
                            }
                        }
                    }, stepDuration);

                    // Heading due east gives a bearing of 90, so the rotate angle is 270 plus the
                    // camera bearing; due north gives 360.
                    float rotateAngle = calculateBearing(startPoint, endPoint);
                    marker.setRotateAngle(360 - rotateAngle + map.getCameraPosition().bearing);
                    moveAnimation = new TranslateAnimation(endPoint);
                    moveAnimation.setInterpolator(new LinearInterpolator());
                    // Matching the timer delay makes each animation end as the next step begins.
                    moveAnimation.setDuration(stepDuration);
                    if (indexListener != null) {
                        indexListener.onIndexChanged(currentIndex);
                    }

                    // Thread.interrupted also clears the flag. A cancelled step may still schedule
                    // its timer; the task then ends the chain.
                    if (cancelled || Thread.interrupted()) {
                        marker.setAnimation(null);
                    } else {
                        marker.setAnimation(moveAnimation);
                        marker.startAnimation();
                    }
                } catch (Throwable t) {
                    // An exception thrown before the timer is scheduled ends the chain; one thrown
                    // after it leaves the next step scheduled.
                    t.printStackTrace();
                }
            }
        });
        moveThread.start();
    }

    /**
     * Reached only when points is empty. It snaps the marker to the final point and turns it along
     * the last segment.
     */
    private void moveToEnd() {
        float rotateAngle = calculateBearing(secondLastPoint, lastPoint);
        marker.setRotateAngle(360 - rotateAngle + map.getCameraPosition().bearing);
        marker.setPosition(lastPoint);
    }

    /**
     * Treats longitude and latitude differences as flat offsets and returns degrees clockwise from
     * north in the range -180 to 180; due west, for example, is -90.
     */
    private float calculateBearing(LatLng p1, LatLng p2) {
        double lat1 = p1.latitude;
        double lat2 = p2.latitude;
        double long1 = p1.longitude;
        double long2 = p2.longitude;
        double a = long2 - long1;
        a = Math.atan2(a, lat2 - lat1);
        a = a / Math.PI * 180;
        return (float) a;
    }

    /**
     * currentIndex and the path are kept, so startMoving resumes from the same segment.
     */
    public void stop() {
        cancelled = true;
        if (marker != null) {
            marker.setAnimation(null);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (moveThread != null) {
            moveThread.interrupt();
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public LatLng getPosition() {
        if (marker == null) {
            return null;
        }
        return marker.getPosition();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The index must stay below segmentLengths.size() for a step to find its segment.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Afterwards the path is empty, so startMoving returns at once and the next setPath creates a
     * new marker.
     */
    public void destroy() {
        stop();
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (marker != null) {
            marker.destroy();
            marker = null;
        }
        points.clear();
        segmentLengths.clear();
    }

    /**
     * The previous descriptor is recycled before being replaced, so a caller must not reuse it.
     */
    public void setIcon(BitmapDescriptor desc) {
        if (icon != null) {
            icon.recycle();
        }
        icon = desc;
        if (marker != null) {
            marker.setIcon(icon);
        }
    }

    public void setRotation(float rotation) {
        if (marker != null) {
            // Unlike the rotation set during steps, the camera bearing is not added here.
            marker.setRotateAngle(360 - rotation);
        }
    }

    public void setVisible(boolean visible) {
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    public void setDistanceListener(OnDistanceChangedListener distanceListener) {
        this.distanceListener = distanceListener;
    }
}
