/*
 * Draws a latitude/longitude grid over an AMap view: eleven lines in each direction, with a
 * checkerboard of degree-minute-second labels where they cross. refresh reads the screen size and
 * projects the screen corners and centre to coordinates. It passes the visible latitude span to
 * updateGrid, which picks a spacing in seconds of arc and snaps the centre down to a multiple of
 * it. buildGrid widens that anchor by five spacings each way and redraws only if the spacing
 * changed or the screen has moved past the last grid's corners. When it redraws, it replaces every
 * stored polyline and text overlay. The inner DmsCoordinate holds an angle as degree, minute and
 * second parts, keeps its decimal value and label in step, and moves by whole spacings.
 */
package com.velrerel.dronecontrolsys.gismap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.velrerel.dronecontrolsys.base.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A single instance can be refreshed repeatedly; it keeps handles to its own overlays so each
 * rebuild or clear can remove them from the map before anything new is added.
 */
public class LatLngGrid {
    /**
     * Lines per direction. buildGrid centres them on the anchor, so they span five spacings on
     * each side, and the label loops place 11 labels in each of 11 rows to match.
     */
    private static final int GRID_DIVISIONS = 11;

    /**
     * 上下左右标注的颜色,字体，大小
     */
    private static final int RED = 0xffff0000;
    /**
     * RED colours the longitude labels, which are rotated by 90°, and BLUE the unrotated latitude
     * labels; both are drawn on BACKGROUND_COLOR at zIndex 6.
     */
    private static final int BLUE = 0xff0000ff;
    private static final int BACKGROUND_COLOR = Color.parseColor("#f0eff5");
    private static final int FONT_SIZE = 22;

    private Context context;
    private AMap map;
    /**
     * Read once in the constructor and reused for every screen-to-coordinate conversion in refresh
     * and isViewChanged.
     */
    private Projection projection;

    /**
     * 4个点经纬度坐标
     */
    private LatLng topLeft, topRight, bottomLeft, bottomRight;

    /**
     * Screen size in pixels, set by refresh; isViewChanged reprojects the screen corners from
     * these values during the same refresh.
     */
    public int screenWidth, screenHeight;
    //存放多个直线对象
    private ArrayList<Polyline> verticalLines = new ArrayList<Polyline>();
    /**
     * These four lists hold only the grid's own overlays and are the only handles used to remove
     * them later. horizontalLines gets the constant-longitude lines from the first loop in
     * buildGrid, and verticalLines the constant-latitude ones.
     */
    private ArrayList<Polyline> horizontalLines = new ArrayList<Polyline>();
    //存放所有的经纬度坐标
    private ArrayList<Text> rotatedLabels = new ArrayList<Text>();
    /**
     * rotatedLabels holds the longitude labels and plainLabels the latitude labels; after a build
     * they hold 61 and 60 entries, one label for each of the 121 line crossings.
     */
    private ArrayList<Text> plainLabels = new ArrayList<Text>();

    /**
     * Spacing of the grid now on the map, in seconds of arc. A value of 0 means nothing is drawn,
     * which makes isViewChanged return true before it reads the corner fields.
     */
    public double spacing = 0;

    /**
     * Takes the map whose overlays this object adds and removes; nothing is drawn until refresh is
     * called.
     */
    public LatLngGrid(Context context, AMap map) {
        this.context = context;
        this.map = map;

        this.projection = map.getProjection();
    }

    /**
     * The corners are pixels (0,0) and (width,height), so heightAmount is the visible latitude
     * span in degrees; the longitude span plays no part. For example, a view from 40.2° down to
     * 39.8° gives 0.4 and falls in the 5' band. The centre point, not a corner, becomes the
     * snapping anchor.
     */
    public void refresh() {
        screenWidth = SystemUtils.getScreenWidth(context);
        screenHeight = SystemUtils.getScreenHeight(context);

        Point topLeftScreenPos = new Point(0, 0);
        Point bottomRightScreenPos = new Point(screenWidth, screenHeight);
        Point centralScreenPos = new Point(screenWidth / 2, screenHeight / 2);

        LatLng topLeft = projection.fromScreenLocation(topLeftScreenPos);
        LatLng bottomRight = projection.fromScreenLocation(bottomRightScreenPos);
        LatLng centralPoint = projection.fromScreenLocation(centralScreenPos);

        double heightAmount = Math.abs(topLeft.latitude - bottomRight.latitude);
        updateGrid(heightAmount, centralPoint);
    }

    /**
     * Picks a spacing band from heightAmount and snaps the centre to it. Spacing is in seconds of
     * arc: 10 * 3600 is 10°, 30 * 60 is 30' and 30 is 30". In each band, ten spacings cover at
     * least the band's upper height; for example, 20' for (1, 2] gives 200', about 3.33°. Java's %
     * keeps the sign of the dividend, so snapping truncates toward zero: 116.4 becomes 110 in the
     * 10° band and -116.4 becomes -110.
     */
    private void updateGrid(double heightAmount, LatLng centralPoint) {
        double cLo = centralPoint.longitude;
        double cLa = centralPoint.latitude;
        double cLo_min = 0;
        double cLa_min = 0;
        double cLo_sec = 0;
        double cLa_sec = 0;

        double spacing = 2 * 3600;

        // Above 70° of visible latitude no grid is drawn. Every overlay is removed and
        // this.spacing is reset to 0, so the next build below that span redraws unconditionally.
        if (heightAmount > 70) {
            int length = horizontalLines.size();
            if (length > 0) {
                for (int i = 0; i < horizontalLines.size(); i++) {
                    // remove it from view;
                    horizontalLines.get(i).remove();
                }
            }
            length = verticalLines.size();
            if (length > 0) {
                for (int i = 0; i < verticalLines.size(); i++) {
                    // remove it from view;
                    verticalLines.get(i).remove();
                }
            }
            length = rotatedLabels.size();
            if (length > 0) {
                for (int i = 0; i < rotatedLabels.size(); i++) {
                    rotatedLabels.get(i).remove();
                }
            }
            length = plainLabels.size();
            if (length > 0) {
                for (int i = 0; i < plainLabels.size(); i++) {
                    plainLabels.get(i).remove();
                }
            }
            horizontalLines.clear();
            verticalLines.clear();
            rotatedLabels.clear();
            plainLabels.clear();
            this.spacing = 0;
            return;
        } else if (30 < heightAmount && heightAmount <= 70) {
            // In the degree bands, minutes and seconds stay 0 and the anchor is a whole multiple
            // of the spacing in degrees.
            cLo = cLo - (cLo % 10);
            cLa = cLa - (cLa % 10);
            spacing = 10 * 3600;
        } else if (12 < heightAmount && heightAmount <= 30) {
            cLo = cLo - (cLo % 5);
            cLa = cLa - (cLa % 5);
            spacing = 5 * 3600;
        } else if (6 < heightAmount && heightAmount <= 12) {
            cLo = cLo - (cLo % 2);
            cLa = cLa - (cLa % 2);
            spacing = 2 * 3600;
        } else if (3 < heightAmount && heightAmount <= 6) {
            cLo = cLo - (cLo % 1);
            cLa = cLa - (cLa % 1);
            spacing = 3600;
        } else if (2 < heightAmount && heightAmount <= 3) {
            // The minute bands keep whole degrees and snap the minutes within that degree. For the
            // 30' band, 116.4 gives 116 degrees and 24 minutes, which snaps down to 0, so the
            // anchor is 116° 0' 0".
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 30);
            cLa_min = cLa_min - (cLa_min % 30);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 30 * 60;
        } else if (1 < heightAmount && heightAmount <= 2) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 20);
            cLa_min = cLa_min - (cLa_min % 20);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 20 * 60;
        } else if (0.5 < heightAmount && heightAmount <= 1) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 10);
            cLa_min = cLa_min - (cLa_min % 10);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 10 * 60;
        } else if (0.2 < heightAmount && heightAmount <= 0.5) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 5);
            cLa_min = cLa_min - (cLa_min % 5);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 5 * 60;
        } else if (0.1 < heightAmount && heightAmount <= 0.2) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 2);
            cLa_min = cLa_min - (cLa_min % 2);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 2 * 60;
        } else if (0.05 < heightAmount && heightAmount <= 0.1) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 60;
        } else if (0.0334 < heightAmount && heightAmount <= 0.05) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            // The seconds bands also keep the seconds left after whole degrees and whole minutes,
            // computed from the unsnapped value. For example, 116.4125 gives 116° and 24.75',
            // floored to 24'; then (0.4125 − 0.4) × 3600 = 45", which snaps to 30" in this band.
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 30);
            cLa_sec = cLa_sec - (cLa_sec % 30);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 30;
        } else if (0.01667 < heightAmount && heightAmount <= 0.0334) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 20);
            cLa_sec = cLa_sec - (cLa_sec % 20);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 20;
        } else if (0.008334 < heightAmount && heightAmount <= 0.01667) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 10);
            cLa_sec = cLa_sec - (cLa_sec % 10);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 10;
        } else if (0.003334 < heightAmount && heightAmount <= 0.008334) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 5);
            cLa_sec = cLa_sec - (cLa_sec % 5);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 5;
        } else if (0.001667 < heightAmount && heightAmount <= 0.003334) {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 2);
            cLa_sec = cLa_sec - (cLa_sec % 2);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 2;
        } else {
            double cLo_deg = cLo - (cLo % 1);
            double cLa_deg = cLa - (cLa % 1);
            cLo_min = (cLo % 1) * 60;
            cLa_min = (cLa % 1) * 60;
            cLo_min = cLo_min - (cLo_min % 1);
            cLa_min = cLa_min - (cLa_min % 1);
            cLo_sec = (cLo - cLo_deg - cLo_min / 60) * 3600;
            cLa_sec = (cLa - cLa_deg - cLa_min / 60) * 3600;
            cLo_sec = cLo_sec - (cLo_sec % 1);
            cLa_sec = cLa_sec - (cLa_sec % 1);
            cLo = cLo_deg;
            cLa = cLa_deg;
            spacing = 1;
        }

        // The first value carries the longitude anchor and the second the latitude anchor,
        // whatever their names suggest; buildGrid reads them that way.
        DmsCoordinate topLeftDms = new DmsCoordinate(cLo, cLo_min, cLo_sec);
        DmsCoordinate bottomRightDms = new DmsCoordinate(cLa, cLa_min, cLa_sec);
        buildGrid(topLeftDms, bottomRightDms, spacing);
    }

    /**
     * Every working coordinate here is a fresh copy of an anchor, because add and subtract change
     * a DmsCoordinate in place; stepping one copy must not shift the anchors or the other copies.
     */
    private void buildGrid(DmsCoordinate topLeftDms, DmsCoordinate bottomRightDms, double spacing) {
        // variables for line positioning;
        DmsCoordinate leftMostDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate rightMostDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate topMostDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);
        DmsCoordinate bottomMostDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);
        // The grid's extremes lie five spacings west, east, north and south of the anchors. With a
        // 30' spacing on 116° 0', they come to 113° 30' and 118° 30'.
        leftMostDms.subtract(5 * spacing);
        rightMostDms.add(5 * spacing);
        topMostDms.add(5 * spacing);
        bottomMostDms.subtract(5 * spacing);

        // current positions of the lines and of the labels;
        DmsCoordinate lineLonDms = new DmsCoordinate(leftMostDms.degrees, leftMostDms.minutes,
                leftMostDms.seconds);
        DmsCoordinate labelLonDms = new DmsCoordinate(leftMostDms.degrees, leftMostDms.minutes,
                leftMostDms.seconds);
        DmsCoordinate lineLatDms = new DmsCoordinate(topMostDms.degrees, topMostDms.minutes,
                topMostDms.seconds);
        DmsCoordinate labelLatDms = new DmsCoordinate(topMostDms.degrees, topMostDms.minutes,
                topMostDms.seconds);

        // corners of the area covered by the grid;
        DmsCoordinate topLeftLonDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate topRightLonDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate bottomLeftLonDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate bottomRightLonDms = new DmsCoordinate(topLeftDms.degrees, topLeftDms.minutes,
                topLeftDms.seconds);
        DmsCoordinate topLeftLatDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);
        DmsCoordinate topRightLatDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);
        DmsCoordinate bottomLeftLatDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);
        DmsCoordinate bottomRightLatDms = new DmsCoordinate(bottomRightDms.degrees,
                bottomRightDms.minutes, bottomRightDms.seconds);

        // These corners equal the extremes above; they become the fields that isViewChanged
        // compares the screen corners against.
        topLeftLatDms.add(5 * spacing);
        topLeftLonDms.subtract(5 * spacing);
        topRightLatDms.add(5 * spacing);
        topRightLonDms.add(5 * spacing);
        bottomLeftLatDms.subtract(5 * spacing);
        bottomLeftLonDms.subtract(5 * spacing);
        bottomRightLatDms.subtract(5 * spacing);
        bottomRightLonDms.add(5 * spacing);

        // Nothing is redrawn while the screen stays inside the last grid's corners at the same
        // spacing. The corner fields are set only after this check; setting them earlier would
        // make the test compare against a grid not yet drawn.
        if (!isViewChanged(spacing))
            return;

        this.topLeft = new LatLng(topLeftLatDms.decimal, topLeftLonDms.decimal);
        this.topRight = new LatLng(topRightLatDms.decimal, topRightLonDms.decimal);
        this.bottomLeft = new LatLng(bottomLeftLatDms.decimal, bottomLeftLonDms.decimal);
        this.bottomRight = new LatLng(bottomRightLatDms.decimal, bottomRightLonDms.decimal);

        // Recorded before drawing so that the next refresh compares against this spacing; clear()
        // then removes the previous grid's overlays.
        this.spacing = spacing;

        clear();

        // Lines of constant longitude, stepped east one spacing at a time from leftMostDms, each
        // running from topMostDms to bottomMostDms; the eleventh lies at rightMostDms.
        for (int i = 0; i < GRID_DIVISIONS; i++) {
            PolylineOptions pOpt = new PolylineOptions();
            pOpt.color(0xff000000);
            pOpt.width(4);
            pOpt.add(new LatLng(topMostDms.decimal, lineLonDms.decimal));
            pOpt.add(new LatLng(bottomMostDms.decimal, lineLonDms.decimal));

            Polyline cLine = map.addPolyline(pOpt);
            horizontalLines.add(cLine); // add to list for removal purposes;
            lineLonDms.add(spacing);
        }
        // Lines of constant latitude, stepped south one spacing at a time from topMostDms, each
        // spanning leftMostDms to rightMostDms.
        for (int i = 0; i < GRID_DIVISIONS; i++) {
            PolylineOptions pOpt = new PolylineOptions();
            pOpt.color(0xff000000);
            pOpt.width(4);
            pOpt.add(new LatLng(lineLatDms.decimal, leftMostDms.decimal));
            pOpt.add(new LatLng(lineLatDms.decimal, rightMostDms.decimal));

            Polyline cLine = map.addPolyline(pOpt);
            verticalLines.add(cLine);
            lineLatDms.subtract(spacing);
        }
        // The labels form a checkerboard over the 11 × 11 crossings. The crossing in row r
        // (counted from the north) and column c (from the west) gets a red rotated longitude label
        // when r + c is even and a blue latitude label when it is odd. Each pass of this loop
        // fills two rows, and the loop after it fills the last row.
        for (int i = 0; i < 5; i++) {  // 递增经纬度
            for (int j = 0; j < 5; j++) {
                TextOptions options = new TextOptions();
                // Position and text both come from labelLonDms before it advances, so each label
                // shows the longitude of its own column.
                options.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                        .text(labelLonDms.label)
                        .typeface(Typeface.MONOSPACE)
                        .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                        .fontSize(FONT_SIZE).fontColor(RED).rotate(90);
                Text label = map.addText(options);
                rotatedLabels.add(label);
                // labelLonDms moves one column after every label, so after the inner loop it
                // stands at column 10 for the closing longitude label.
                labelLonDms.add(spacing);
                TextOptions options2 = new TextOptions();
                options2.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                        .text(labelLatDms.label)
                        .typeface(Typeface.MONOSPACE)
                        .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                        .fontSize(FONT_SIZE).fontColor(BLUE);
                Text label2 = map.addText(options2);
                plainLabels.add(label2);
                labelLonDms.add(spacing);
            }
            TextOptions options = new TextOptions();
            options.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                    .text(labelLonDms.label)
                    .typeface(Typeface.MONOSPACE)
                    .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                    .fontSize(FONT_SIZE).fontColor(RED).rotate(90);
            Text label = map.addText(options);
            rotatedLabels.add(label);
            // Odd rows restart at the western edge from a fresh copy and begin with a latitude
            // label in column 0.
            DmsCoordinate currentLabelDms = new DmsCoordinate(leftMostDms.degrees,
                    leftMostDms.minutes, leftMostDms.seconds);
            // Moving one spacing south here puts the odd row directly below the even row just
            // labelled.
            labelLatDms.subtract(spacing);
            for (int k = 0; k < 5; k++) {
                TextOptions options3 = new TextOptions();
                options3.position(new LatLng(labelLatDms.decimal, currentLabelDms.decimal))
                        .text(labelLatDms.label)
                        .typeface(Typeface.MONOSPACE)
                        .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                        .fontSize(FONT_SIZE).fontColor(BLUE);
                Text label2 = map.addText(options3);
                plainLabels.add(label2);
                currentLabelDms.add(spacing);

                TextOptions options2 = new TextOptions();
                options2.position(new LatLng(labelLatDms.decimal, currentLabelDms.decimal))
                        .text(currentLabelDms.label)
                        .typeface(Typeface.MONOSPACE)
                        .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                        .fontSize(FONT_SIZE).fontColor(RED).rotate(90);
                Text label3 = map.addText(options2);
                rotatedLabels.add(label3);
                currentLabelDms.add(spacing);
            }
            TextOptions options2 = new TextOptions();
            options2.position(new LatLng(labelLatDms.decimal, currentLabelDms.decimal))
                    .text(labelLatDms.label)
                    .typeface(Typeface.MONOSPACE)
                    .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                    .fontSize(FONT_SIZE).fontColor(BLUE);
            Text label2 = map.addText(options2);
            plainLabels.add(label2);
            // Resets to the western edge for the next even row; labelLatDms then moves one more
            // row south.
            labelLonDms = new DmsCoordinate(leftMostDms.degrees, leftMostDms.minutes,
                    leftMostDms.seconds);
            labelLatDms.subtract(spacing);
        }
        // Row 10, the southern edge, follows the even-row pattern: longitude labels at columns 0,
        // 2, …, 10 with latitude labels between them.
        for (int i = 0; i < 5; i++) {
            TextOptions options = new TextOptions();
            options.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                    .text(labelLonDms.label)
                    .typeface(Typeface.MONOSPACE)
                    .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                    .fontSize(FONT_SIZE).fontColor(RED).rotate(90);
            Text label = map.addText(options);
            rotatedLabels.add(label);
            labelLonDms.add(spacing);

            TextOptions options2 = new TextOptions();
            options2.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                    .text(labelLatDms.label)
                    .typeface(Typeface.MONOSPACE)
                    .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                    .fontSize(FONT_SIZE).fontColor(BLUE);
            Text label2 = map.addText(options2);
            plainLabels.add(label2);
            labelLonDms.add(spacing);
        }
        TextOptions options = new TextOptions();
        options.position(new LatLng(labelLatDms.decimal, labelLonDms.decimal))
                .text(labelLonDms.label)
                .typeface(Typeface.MONOSPACE)
                .zIndex(6).backgroundColor(BACKGROUND_COLOR)
                .fontSize(FONT_SIZE).fontColor(RED).rotate(90);
        Text label = map.addText(options);
        rotatedLabels.add(label);
    }

    /**
     * Removes every grid overlay from the map and empties the lists. It leaves this.spacing and
     * the corner fields unchanged.
     */
    public void clear() {
        int length = horizontalLines.size();
        if (length > 0) {
            for (int i = 0; i < horizontalLines.size(); i++) {
                // remove it from view;
                horizontalLines.get(i).remove();
            }
        }
        length = verticalLines.size();
        if (length > 0) {
            for (int i = 0; i < verticalLines.size(); i++) {
                // remove it from view;
                verticalLines.get(i).remove();
            }
        }
        length = rotatedLabels.size();
        if (length > 0) {
            for (int i = 0; i < rotatedLabels.size(); i++) {
                rotatedLabels.get(i).remove();
            }
        }
        length = plainLabels.size();
        if (length > 0) {
            for (int i = 0; i < plainLabels.size(); i++) {
                plainLabels.get(i).remove();
            }
        }
        horizontalLines.clear();
        verticalLines.clear();
        rotatedLabels.clear();
        plainLabels.clear();
        return;
    }

    /**
     * Holds an angle as degree, minute and second parts. The constructor, add and subtract all end
     * by calling update, so decimal and label always match the parts they were last set from.
     */
    private class DmsCoordinate {
        double degrees = 0.0;
        double minutes = 0.0;
        double seconds = 0.0;

        /**
         * 经纬度存储解码格式
         */
        public double decimal;
        public String label = "";

        DmsCoordinate(double degrees, double minutes, double seconds) {
            this.degrees = degrees;
            this.minutes = minutes;
            this.seconds = seconds;
            update();
        }

        void update() {
            // For example, 113° 30' 15" gives 113 + 0.5 + 0.0041667, about 113.504167.
            this.decimal = this.degrees + this.minutes / 60 + this.seconds / 3600;
            this.label = "";
            // The pattern "#00.##" prints at least two integer digits and at most two decimals, so
            // 5° 0' 30" becomes 05° 00' 30".
            DecimalFormat df = new DecimalFormat("#00.##");
            this.label = this.label + df.format(this.degrees) + "°";
            this.label = this.label + " " + df.format(this.minutes) + "'";
            this.label = this.label + " " + df.format(this.seconds) + "\"";
        }

        /**
         * Scratch value written and read within a single add or subtract call.
         */
        private double remainder;

        /**
         * Steps by a spacing in seconds of arc: first whole degrees, then whole minutes, then the
         * leftover seconds, with at most one carry per field. For example, 116° 50' 0" plus 1800
         * reaches 80 minutes, which carries to 117° 20' 0". A carry trades 60 of one unit for 1 of
         * the next larger, so it leaves decimal unchanged.
         */
        void add(double spacing) {
            this.degrees += Math.floor(spacing / 3600);
            this.remainder = spacing % 3600;
            this.minutes += Math.floor(this.remainder / 60);
            this.remainder = this.remainder % 60;
            this.seconds += this.remainder;
            if (this.seconds >= 60) {
                this.seconds = this.seconds - 60;
                this.minutes += 1;
            }
            if (this.minutes >= 60) {
                this.minutes = this.minutes - 60;
                this.degrees += 1;
            }
            update();
        }

        /**
         * Mirrors add, borrowing once from the next larger field when seconds or minutes go
         * negative. For example, 116° 0' 0" minus 9000 (five 30' spacings) gives 114° and -30',
         * which borrows to 113° 30' 0".
         */
        void subtract(double spacing) {
            this.degrees -= Math.floor(spacing / 3600);
            this.remainder = spacing % 3600;
            this.minutes -= Math.floor(this.remainder / 60);
            this.remainder = this.remainder % 60;
            this.seconds -= this.remainder;
            if (this.seconds < 0) {
                this.seconds = this.seconds + 60;
                this.minutes -= 1;
            }
            if (this.minutes < 0) {
                this.minutes = this.minutes + 60;
                this.degrees -= 1;
            }
            update();
        }
    }

    /**
     * A redraw is needed when nothing is drawn (spacing 0), when the band changed, or when any
     * current screen corner lies beyond the matching corner of the last grid. The first test
     * short-circuits before the corner fields are read, since they are null until the first build.
     * Spacing values come from fixed literals, so exact comparison matches within one band.
     */
    private boolean isViewChanged(double spacing) {
        return this.spacing == 0
                || this.spacing != spacing
                || isOutOfBounds(projection.fromScreenLocation(new Point(0, 0)), topLeft,
                "top_left")
                || isOutOfBounds(projection.fromScreenLocation(new Point(screenWidth, 0)),
                topRight, "top_right")
                || isOutOfBounds(projection.fromScreenLocation(new Point(0, screenHeight)),
                bottomLeft, "bottom_left")
                || isOutOfBounds(
                projection.fromScreenLocation(new Point(screenWidth, screenHeight)),
                bottomRight, "bottom_right");
    }

    /**
     * Tests whether one screen corner has passed the stored grid corner in its outward directions:
     * north or west for top_left, north or east for top_right, south or west for bottom_left, and
     * south or east for bottom_right. Any other id returns false.
     */
    private boolean isOutOfBounds(LatLng currentPos, LatLng lastPos, String id) {
        switch (id) {
            case "top_left":
                if (currentPos.latitude > lastPos.latitude
                        || currentPos.longitude < lastPos.longitude) {
                    return true;
                }
                break;

            case "top_right":
                if (currentPos.latitude > lastPos.latitude
                        || currentPos.longitude > lastPos.longitude) {
                    return true;
                }
                break;

            case "bottom_left":

                if (currentPos.latitude < lastPos.latitude
                        || currentPos.longitude < lastPos.longitude) {
                    return true;
                }
                break;

            case "bottom_right":
                if (currentPos.latitude < lastPos.latitude
                        || currentPos.longitude > lastPos.longitude) {
                    return true;
                }
                break;
        }
        return false;
    }

}
