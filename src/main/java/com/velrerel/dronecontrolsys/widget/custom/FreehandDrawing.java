/*
 * A touch-driven shape editor. While editing is false, handleTouch records finger positions into
 * points and traces a live path. On release, finishStroke thins the points by repeated
 * farthest-point splitting, rebuilds the path as straight segments and switches to editing. In
 * editing, a touch is hit-tested against the vertex handles and the midpoint nodes of long edges,
 * so a vertex can be dragged or a new one inserted on an edge; dropping it near anchorPoint
 * deletes it. Every edit goes through setPoints, which rebuilds nodes and path. With closedMode 1
 * the shape is closed and filled, and crossing edges are found, drawn and reported through the
 * callback.
 */
package com.velrerel.dronecontrolsys.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrerel.dronecontrolsys.base.SystemUtils;

import java.util.ArrayList;
import java.util.Stack;

public class FreehandDrawing extends View {
    /**
     * The same paint draws the white disc and the black ring of every vertex handle; onDraw resets
     * its colour and style before each circle.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;
    private float lastX;
    private float lastY;
    private static final boolean ALLOW_SMOOTHING = true; // 光滑处理
    /**
     * Edges longer than this many pixels get a node that is drawn and can be hit; shorter edges
     * get a node that is neither.
     */
    private static final int SMOOTH_DISTANCE = 100;
    private Paint highlightPaint;
    private Paint pointPaint;
    private Paint strokePaint;
    private Paint fillAreaPaint;
    private static final int HIT_TYPE_POINT = 0;
    private static final int HIT_TYPE_EDGE = 1;
    /**
     * Cap on recorded points per stroke; later moves still extend the live path but add no points.
     */
    private static final int MAX_POINTS = 150;
    private static final int STROKE_WIDTH = 36;
    private static final int SIMPLIFY_TOLERANCE = 20;
    private static final int CROSS_TOLERANCE = 20;
    public static final int OUTLINE_WIDTH = 8;
    /**
     * Releasing within this distance of anchorPoint deletes the dragged vertex; moving within it
     * fires onEnterAnchorZone.
     */
    public static final int CLOSE_DISTANCE = 130; // 锚点判定距离
    /**
     * Same value as the 70-pixel radius hitTest uses for vertex and node hits.
     */
    public static final int HIT_RADIUS = 70; // 命中半径
    public static final String FILL_COLOR = "#7fd4edba";// 填充颜色
    public static final String STROKE_COLOR = "#4ec400"; // 描边颜色
    /**
     * Vertices in drawing order; uniqueList, simplify and setPoints replace the list object, so a
     * reference held from before those calls no longer tracks the shape.
     */
    public ArrayList<PointF> points = new ArrayList();
    private ArrayList<PointF> simplifiedPoints = new ArrayList();
    /**
     * One node per edge: node k belongs to the edge from points k to k+1, and in closed mode the
     * last node belongs to the closing edge.
     */
    public ArrayList<StrokeNode> nodes = new ArrayList();
    /**
     * Crossing points between non-adjacent edges, refilled by computeIntersections.
     */
    private ArrayList<PointF> intersections = new ArrayList();
    /**
     * Set true when a stroke ends or setPoints runs and false when a new stroke starts; onDraw
     * draws handles, nodes and crossings only while it is true.
     */
    private Boolean touchReleased = false;
    /**
     * Selects the handleTouch branch: false records a new stroke, true edits the existing
     * vertices.
     */
    public boolean editing = false;
    private DrawingCallback callback;
    /**
     * Taken on ACTION_DOWN in edit mode and reused by the following MOVE and UP events, so they
     * act on the vertex picked at touch-down.
     */
    private HitResult hitResult;
    /**
     * Centre of the delete zone; the constructor replaces this initial value.
     */
    private PointF anchorPoint = new PointF(70, 70); // 临时锚点
    /**
     * 1 closes the shape, adding the closing-edge node, the fill and the intersection checks; any
     * other value leaves an open polyline.
     */
    public int closedMode = 0; //是否封闭 模式
    /**
     * Set true once onLeaveAnchorZone has fired and false while inside the zone, so leaving is
     * reported once per exit while entering is reported on every move inside.
     */
    private boolean inAnchorZone = false; //是否已离开锚点范围并通知

    public static final int NODE_TYPE_MIDPOINT = 0;
    public static final int NODE_TYPE_SMOOTH = 1;
    /**
     * Tracks whether intersections is non-empty; finishStroke and onDraw refresh it.
     */
    private boolean hasIntersections;

    //锚点范围改变回调接口
    public interface DrawingCallback {
        void onEnterAnchorZone();

        void onLeaveAnchorZone();

        /**
         * Called on every frame drawn after release with the current number of crossings, not only
         * when that number changes.
         */
        void onCountChanged(int count);
    }

    //圆点对象点中点对象类
    class HitCandidate {
        /**
         * One hit-test match: an index into points or nodes, as type says, and its distance from
         * the touch.
         */
        public int index;
        public double distance;
        public int type;

        public HitCandidate(int index, double distance, int type) {
            this.index = index;
            this.distance = distance;
            this.type = type;
        }
    }

    //命中结果类
    class HitResult {
        //命中类型
        public int type;
        /**
         * A points index for HIT_TYPE_POINT and a nodes index for HIT_TYPE_EDGE; type -1 marks a
         * miss.
         */
        public int index;

        //type：0边界点，1中心点
        public HitResult(int type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    //中心点类
    public class StrokeNode {
        public PointF point;
        public boolean smooth;
        /**
         * x and y copy the point's coordinates at construction, and onDraw draws the node from
         * them.
         */
        public float x;
        public float y;

        public StrokeNode(PointF point, boolean smooth) {
            this.point = point;
            this.smooth = smooth;
            this.x = point.x;
            this.y = point.y;
        }
    }

    /**
     * Configures the paints and places anchorPoint 24 dp in from the screen width SystemUtils
     * reports and 243 dp down from the top.
     */
    public FreehandDrawing(Context context) {
        super(context);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStrokeWidth((float) STROKE_WIDTH);
        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint.setColor(Color.RED);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setStrokeWidth(5.0F);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointPaint.setColor(Color.BLACK);
        this.pointPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pointPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pointPaint.setStrokeWidth(20.0F);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 描边画笔
        this.strokePaint.setColor(Color.parseColor(STROKE_COLOR));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeWidth((float) OUTLINE_WIDTH);
        this.strokePaint.setDither(true);
        this.fillAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillAreaPaint.setColor(Color.parseColor(FILL_COLOR));
        this.fillAreaPaint.setStyle(Paint.Style.FILL);

        int x = SystemUtils.getScreenWidth(context) - dpToPx(context, 24);
        int y = dpToPx(context, 243);
        //锚点位置
        anchorPoint = new PointF(x, y);
        this.path = new Path();
    }

    /**
     * attrs is ignored here, and the paint argument of the three-argument constructor is ignored
     * too; every constructor ends in the single-argument one.
     */
    public FreehandDrawing(Context context, AttributeSet attrs) {
        this(context);
    }

    public FreehandDrawing(Context context, AttributeSet attrs, Paint paint) {
        this(context, attrs);
    }

    //处理事件
    public boolean handleTouch(MotionEvent event) {
        // Returns true for every event. y is clamped at 0 so no point lies above the view; x is
        // not clamped.
        float x = event.getX();
        float y = event.getY();
        if (y < 0.0F) {
            y = 0.0F;
        }
        if (!this.editing) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    // ACTION_DOWN only starts the path and records no point. A tap without a move
                    // leaves points empty, so finishStroke returns early and edit mode is not
                    // entered.
                    this.touchReleased = false;
                    startStroke(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke();
                    this.touchReleased = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    if (this.points.size() < MAX_POINTS) { //< 150 ，一福地图最多周边点数
                        this.points.add(new PointF(x, y));
                    }
                    // Drops repeated coordinates (PointF equality compares x and y) so a finger
                    // held still adds nothing; this builds a new list on every move.
                    points = uniqueList(this.points);
                    extendStroke(x, y);
                    invalidate();
                    break;
            }
        } else {
            switch (event.getAction()) {
                //编辑图形
                case MotionEvent.ACTION_DOWN://按下
                    // On a vertex hit, the vertex jumps to the finger. On an edge hit, a new
                    // vertex is inserted at index + 1, between the edge's two ends, and the moves
                    // that follow drag it; e.g. node 2 inserts at index 3. A miss has type -1, and
                    // neither branch acts.
                    hitResult = hitTest(x, y);
                    if (hitResult.type == HIT_TYPE_POINT) {
                        points.set(hitResult.index, new PointF(x, y));
                        setPoints(this.points);
                        invalidate();
                    }
                    if (hitResult.type == HIT_TYPE_EDGE) {
                        points.add(hitResult.index + 1, new PointF(x, y));
                        setPoints(this.points);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    callback.onLeaveAnchorZone();
                    // A single remaining vertex cannot form a shape, so drawing starts over.
                    if (this.points.size() == 1) {
                        reset();
                        break;
                    }
                    // Released inside the delete zone, the dragged or newly inserted vertex is
                    // removed; otherwise it is placed at the release point.
                    if (distance(new PointF(x, y), anchorPoint) < CLOSE_DISTANCE) {
                        if (hitResult.type == HIT_TYPE_POINT) {
                            points.remove(hitResult.index);
                            setPoints(this.points);
                            invalidate();
                        } else if (hitResult.type == HIT_TYPE_EDGE) {
                            points.remove(hitResult.index + 1);
                            setPoints(this.points);
                            invalidate();
                        }
                    } else {
                        if (hitResult.type == HIT_TYPE_POINT) {
                            points.set(hitResult.index, new PointF(x, y));
                            setPoints(this.points);
                            invalidate();
                        } else if (hitResult.type == HIT_TYPE_EDGE) {
                            points.set(hitResult.index + 1, new PointF(x, y));
                            setPoints(this.points);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动
                    if (distance(new PointF(x, y), anchorPoint) < CLOSE_DISTANCE) {
                        if (callback != null) {
                            callback.onEnterAnchorZone();
                            inAnchorZone = false;
                        }
                    } else {
                        if (!inAnchorZone && callback != null) {
                            inAnchorZone = true;
                            callback.onLeaveAnchorZone();
                        }
                    }
                    if (hitResult.type == HIT_TYPE_POINT) {
                        points.set(hitResult.index, new PointF(x, y));
                        setPoints(this.points);
                        invalidate();
                    } else if (hitResult.type == HIT_TYPE_EDGE) {
                        points.set(hitResult.index + 1, new PointF(x, y));
                        setPoints(this.points);
                        invalidate();
                    }
                    break;
            }
        }
        return true;
    }

    //开始绘制
    private void startStroke(float startX, float startY) {
        this.path.reset();
        this.path.moveTo(startX, startY);
        this.lastX = startX;
        this.lastY = startY;
    }

    //绘制周边路径
    private void extendStroke(float nextX, float nextY) {
        // The control point is the current pen position, so each quadTo renders as a straight
        // segment to the new point.
        this.path.quadTo(this.lastX, this.lastY, nextX, nextY);
        this.lastX = nextX;
        this.lastY = nextY;
    }

    //绘制完周边
    private void finishStroke() {
        if (this.points.size() == 0) {
            return;
        }
        // With exactly one point, simplify and buildNodes are skipped and the path is only a
        // moveTo.
        if (this.points.size() > 1) {
            this.points = simplify();
            buildNodes(this.points);
        }
        this.path.reset();
        if (this.points.size() > 0) {
            this.path.moveTo(this.points.get(0).x, this.points.get(0).y);
        }
        for (int i = 1; i < this.points.size(); i++) {
            this.path.lineTo(this.points.get(i).x, this.points.get(i).y);
        }
        // Intersections are computed only for closed shapes; hasIntersections records whether any
        // were found.
        if (closedMode == 1) {
            this.path.close();
            computeIntersections();

            if (this.intersections.size() > 0) {
                hasIntersections = true;
            } else {
                hasIntersections = false;
            }
            invalidate();
        }
        // From here on handleTouch edits rather than draws, until reset clears the flag.
        this.editing = true;
    }

    //设置所有描点
    public void setPoints(ArrayList<PointF> pointList) {
        // Needs a non-empty list, since element 0 starts the path. nodes are rebuilt from
        // pointList, and that same list object becomes points.
        buildNodes(pointList);
        this.path.reset();
        this.path.moveTo(pointList.get(0).x, pointList.get(0).y);
        this.touchReleased = true;
        this.points = pointList;
        for (int i = 1; i < pointList.size(); i++) {
            this.path.lineTo(pointList.get(i).x, pointList.get(i).y);
        }
        if (closedMode == 1) {
            // computeIntersections reads points, which was already set to pointList above.
            computeIntersections();
            this.path.close();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first; in closed mode the fill is drawn over it with the same path.
        canvas.drawPath(this.path, this.strokePaint);
        if (closedMode == 1) {
            canvas.drawPath(this.path, this.fillAreaPaint);
        }
        int i;
        if (this.touchReleased && this.points.size() > 0) { //抬起是否触摸屏幕
            for (i = 0; i < this.points.size(); i++) { //绘制当前所有描点形状
                fillPaint.setColor(Color.WHITE);
                fillPaint.setStyle(Paint.Style.FILL);
                // Each handle is a white disc of radius 14 inside a 2-pixel black ring of radius
                // 16.
                canvas.drawCircle(this.points.get(i).x, this.points.get(i).y, 14, fillPaint);
                fillPaint.setColor(Color.BLACK);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(2);
                canvas.drawCircle(this.points.get(i).x, this.points.get(i).y, 16, fillPaint);

            }
            for (i = 0; i < this.nodes.size(); i++) {
                // Only nodes on long edges are drawn, as 20-pixel round dots; these are the same
                // nodes hitTest accepts.
                if (this.nodes.get(i).smooth) {
                    canvas.drawPoint(this.nodes.get(i).x, this.nodes.get(i).y, this.pointPaint);
                }
            }
            //相交
            if (intersections.size() > 0 && !hasIntersections) {
                hasIntersections = true;
            } else {
                if (intersections.size() == 0 && hasIntersections) {
                    hasIntersections = false;
                }

            }
            callback.onCountChanged(intersections.size());
            for (i = 0; i < this.intersections.size(); i++) { //绘制相交点
                // Each crossing is marked with a red ring of radius 50.
                canvas.drawCircle(intersections.get(i).x, intersections.get(i).y, 50, highlightPaint);
            }
        }

    }

    //创建所有中心点
    private void buildNodes(ArrayList<PointF> points) {
        // Node k is the midpoint of points k and k+1 and is marked smooth when that edge exceeds
        // 100 px; e.g. (0,0) and (200,0) give a smooth node at (100,0). Closed mode adds a node
        // for the edge from the last point back to the first, so nodes.size() equals points.size()
        // when closed and is one less otherwise.
        nodes.clear();
        for (int i = 0; i < points.size() - 1; i++) {
            float x = (points.get(i).x + points.get(i + 1).x) / 2;
            float y = (points.get(i).y + points.get(i + 1).y) / 2;
            boolean smooth = false;
            if (distance(points.get(i), points.get(i + 1)) > SMOOTH_DISTANCE) {
                smooth = true;
            }
            this.nodes.add(new StrokeNode(new PointF(x, y), smooth));
        }
        if (closedMode == 1) {
            float x = (points.get(0).x + points.get(points.size() - 1).x) / 2;
            float y = (points.get(0).y + points.get(points.size() - 1).y) / 2;
            boolean smooth = false;
            if (distance(points.get(0), points.get(points.size() - 1)) > SMOOTH_DISTANCE) {
                smooth = true;
            }
            this.nodes.add(new StrokeNode(new PointF(x, y), smooth));
        }
    }

    //简化坐标点
    private ArrayList<PointF> simplify() {
        // A stack replaces recursion. A run of points is split at the point farthest from the
        // chord joining its ends while that distance exceeds 20 px; otherwise the run is reduced
        // to its last point.
        Stack<ArrayList<PointF>> stack = new Stack();
        ArrayList<Double> list = new ArrayList();
        this.simplifiedPoints.clear();
        for (int i = 1; i < this.points.size() - 1; i++) {
            list.add(Double.valueOf(pointLineDistance(this.points.get(0), this.points.get(this.points.size() - 1), this.points.get(i))));
        }
        double max = 0.0;
        if (list.size() > 0) {
            max = ((Double) list.get(0)).doubleValue();
        }
        // This is a point index, not a length: list entry j belongs to point j + 1, so the default
        // 1 means point 1.
        int distance = 1;
        for (int j = 1; j < list.size(); j++) {
            if (((Double) list.get(j)).doubleValue() > max) {
                max = ((Double) list.get(j)).doubleValue();
                distance = j + 1;
            }
        }
        // Example: with 5 points whose farthest interior point is point 3, the runs 0..3 and 3..4
        // are pushed, sharing point 3.
        if (max > 20.0) {
            stack.push(subPoints(0, distance, this.points));
            stack.push(subPoints(distance, this.points.size() - 1, this.points));
            this.simplifiedPoints.add(this.points.get(0));
            ArrayList<PointF> arrayList = new ArrayList();
            // The right run is pushed last and so popped first, which fills simplifiedPoints out
            // of stroke order; retainPoints restores the order at the end.
            while (stack.size() != 0) {
                list.clear();
                arrayList.clear();
                arrayList.addAll(stack.pop());
                // A two-point run adds only its end; its start is added by another run or by the
                // first add above.
                if (arrayList.size() == 2) {
                    this.simplifiedPoints.add(arrayList.get(1));
                } else {
                    for (int k = 1; k < arrayList.size() - 1; k++) {
                        list.add(Double.valueOf(pointLineDistance((PointF) arrayList.get(0), (PointF) arrayList.get(arrayList.size() - 1), (PointF) arrayList.get(k))));
                    }
                    // Runs reaching here have at least three points, so list is not empty.
                    double maxList = ((Double) list.get(0)).doubleValue();
                    int d = 1;
                    for (int z = 1; z < list.size(); z++) {
                        if (((Double) list.get(z)).doubleValue() > maxList) {
                            maxList = ((Double) list.get(z)).doubleValue();
                            d = z + 1;
                        }
                    }
                    if (maxList > 20.0) {
                        stack.push(subPoints(0, d, arrayList));
                        stack.push(subPoints(d, arrayList.size() - 1, arrayList));
                    } else {
                        this.simplifiedPoints.add(arrayList.get(arrayList.size() - 1));
                    }
                }
            }
        } else {
            // No interior point lies farther than 20 px from the chord, so the stroke collapses to
            // its two ends.
            this.simplifiedPoints.add(this.points.get(0));
            this.simplifiedPoints.add(this.points.get(this.points.size() - 1));
        }
        return retainPoints(this.simplifiedPoints);
    }

    //subPoints方法只截取指定区间的坐标点
    private ArrayList<PointF> subPoints(int start, int end, ArrayList<PointF> points) {
        // Returns a copy of elements start..end inclusive, trimming only one side: start 0 drops
        // everything after end, and any other start drops the first start elements. Callers pass
        // either start 0 or end as the last index, so both give the exact range; e.g. (0, 3) on 5
        // points keeps 0..3.
        ArrayList<PointF> list = new ArrayList();
        list.addAll(points);
        int size = points.size();
        if (start == 0) {
            for (int i = end + 1; i < size; i++) {
                // remove(Object) deletes the first equal element, which is the last one only
                // because a recorded stroke's points are distinct after uniqueList.
                list.remove(list.get(list.size() - 1));
            }
        } else {
            for (int k = 0; k < start; k++) {
                list.remove(0);
            }
        }
        return list;
    }

    //按原顺序保留简化后仍存在的坐标点
    private ArrayList<PointF> retainPoints(ArrayList<PointF> reductPoints) {
        // Filters the full points list by membership in the kept set, matching by coordinates, so
        // the kept points come back in stroke order.
        ArrayList<PointF> list = new ArrayList();
        for (int i = 0; i < this.points.size(); i++) {
            if (reductPoints.contains(this.points.get(i))) {
                list.add(this.points.get(i));
            }
        }
        return list;
    }

    /**
     * Perpendicular distance from C to the line through A and B. Heron's formula gives the
     * triangle's area from its three sides, and the height is 2 * area / |AB|. Example: A(0,0),
     * B(4,0), C(2,3) give sides 4, 3.606 and 3.606, a half-perimeter of 5.606, an area of 6 and a
     * distance of 2 * 6 / 4 = 3. A and B must differ, since |AB| is the divisor.
     */
    protected double pointLineDistance(PointF pointA, PointF pointB, PointF pointC) {
        double lineAB = distance(pointA, pointB);
        double lineBC = distance(pointB, pointC);
        double lineAC = distance(pointA, pointC);

        double c = (lineAB + lineBC + lineAC) / 2;
        return 2 * Math.sqrt((c - lineAB) * c * (c - lineBC) * (c - lineAC)) / lineAB;
    }

    //计算两点距离
    public double distance(PointF firstPoint, PointF secondPoint) {
        return Math.sqrt(Math.pow(firstPoint.x - secondPoint.x, 2.0D) + Math.pow(firstPoint.y - secondPoint.y, 2.0D));
    }

    //计算相交的点
    private void computeIntersections() {
        // Tests each pair of non-adjacent edges once, including the closing edge from the last
        // point to the first. Edge 0 and edge n-2 are not tested against the closing edge, since
        // each shares a point with it. For 4 points the pairs are (0-1, 2-3) and (1-2, 3-0).
        int pointCount = this.points.size();
        this.intersections.clear();
        for (int i = 2; i < pointCount - 1; i++) {
            if (canIntersect(this.points.get(0), this.points.get(1), this.points.get(i), this.points.get(i + 1))) {
                addIntersection(this.points.get(0), this.points.get(1), this.points.get(i), this.points.get(i + 1));
            }
        }
        for (int i = 1; i < this.points.size() - 2; i++) {
            // j starts at 2 to skip the adjacent edge, and the bound keeps i + j + 1 inside the
            // list.
            for (int j = 2; j < (this.points.size() - i) - 1; j++) {
                if (canIntersect(this.points.get(i), this.points.get(i + 1), this.points.get(i + j), this.points.get(i + j + 1))) {
                    addIntersection(this.points.get(i), this.points.get(i + 1), this.points.get(i + j), this.points.get(i + j + 1));
                }
            }
            if (canIntersect(this.points.get(i), this.points.get(i + 1), this.points.get(this.points.size() - 1), this.points.get(0))) {
                addIntersection(this.points.get(i), this.points.get(i + 1), this.points.get(this.points.size() - 1), this.points.get(0));
            }
        }
    }

    //计算两条直线的交点并记录
    private void addIntersection(PointF pointA, PointF pointB, PointF pointC, PointF pointD) {
        // Intersects the infinite lines through AB and CD using 2x2 determinants over a shared
        // denominator. Example: A(0,0), B(2,2), C(0,2), D(2,0) give x = -8 / -8 = 1 and y = -8 /
        // -8 = 1, so the crossing is (1,1).
        PointF ptj = new PointF();
        ptj.x = (((pointA.x * pointB.y) - (pointA.y * pointB.x)) * (pointC.x - pointD.x)) - ((pointA.x - pointB.x) * ((pointC.x * pointD.y) - (pointC.y * pointD.x)));
        ptj.x = ptj.x / (((pointA.x - pointB.x) * (pointC.y - pointD.y)) - ((pointA.y - pointB.y) * (pointC.x - pointD.x)));
        ptj.y = (((pointA.x * pointB.y) - (pointA.y * pointB.x)) * (pointC.y - pointD.y)) - ((pointA.y - pointB.y) * ((pointC.x * pointD.y) - (pointC.y * pointD.x)));
        ptj.y = ptj.y / (((pointA.x - pointB.x) * (pointC.y - pointD.y)) - ((pointA.y - pointB.y) * (pointC.x - pointD.x)));
        this.intersections.add(ptj);
    }

    //判断两线段是否相交
    private boolean canIntersect(PointF pointA, PointF pointB, PointF pointC, PointF pointD) {
        // The bounding boxes must overlap. Then C and D must lie on opposite sides of line AB, and
        // A and B on opposite sides of line CD, each checked by the sign of a product of cross
        // values. A zero product passes, so segments that only touch count as crossing.
        if (maxX(pointA, pointB) >= minX(pointC, pointD) && maxX(pointC, pointD) >= minX(pointA, pointB) && maxY(pointA, pointB) >= minY(pointC, pointD)) {
            if (maxY(pointC, pointD) >= minY(pointA, pointB) && (cross(pointC, pointB, pointA) * cross(pointB, pointD, pointA)) >= 0.0f) {
                if (cross(pointA, pointD, pointC) * cross(pointD, pointB, pointC) >= 0.0f) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Cross product of (P - O) and (Q - O); its sign tells which side of line OP the point Q lies
     * on, and zero means the three points are collinear.
     */
    private float cross(PointF pointP, PointF pointQ, PointF pointO) {
        return ((pointP.x - pointO.x) * (pointQ.y - pointO.y)) - ((pointQ.x - pointO.x) * (pointP.y - pointO.y));
    }

    private float maxX(PointF pointA, PointF pointB) {
        return ((pointA.x > pointB.x ? 1 : (pointA.x == pointB.x ? 0 : -1)) > 0 ? pointA.x : pointB.x);
    }

    private float maxY(PointF pointA, PointF pointB) {
        return ((pointA.y > pointB.y ? 1 : (pointA.y == pointB.y ? 0 : -1)) > 0 ? pointA.y : pointB.y);
    }

    private float minX(PointF pointA, PointF pointB) {
        return (pointA.x < pointB.x ? pointA.x : pointB.x);
    }

    private float minY(PointF pointA, PointF pointB) {
        return (pointA.y < pointB.y ? pointA.y : pointB.y);
    }

    //点击周边某个点
    private HitResult hitTest(float eventx, float eventy) {
        // Collects vertices within 70 px and smooth nodes within 70 px, then keeps the nearest.
        // Vertices are listed first and the comparison is strict, so on a tie a vertex beats a
        // node and a lower index beats a higher one. With no candidate the result has type -1.
        ArrayList list = new ArrayList();
        for (int k = 0; k < this.points.size(); k++) {
            double dist = distance(new PointF(eventx, eventy), this.points.get(k));
            if (dist < 70) {
                list.add(new HitCandidate(k, dist, HIT_TYPE_POINT));
            }
        }
        for (int k = 0; k < this.nodes.size(); k++) {
            double dist = distance(new PointF(eventx, eventy), this.nodes.get(k).point);
            if (dist < 70 && this.nodes.get(k).smooth) {
                list.add(new HitCandidate(k, dist, HIT_TYPE_EDGE));
            }
        }
        if (list.size() < 1) {
            return new HitResult(-1, 0);
        }
        if (list.size() == 1) {
            return new HitResult(((HitCandidate) list.get(0)).type, ((HitCandidate) list.get(0)).index);
        }
        double minDistance = ((HitCandidate) list.get(0)).distance;
        HitCandidate bestP = (HitCandidate) list.get(0);
        for (int z = 0; z < list.size(); z++) {
            if (((HitCandidate) list.get(z)).distance < minDistance) {
                minDistance = ((HitCandidate) list.get(z)).distance;
                bestP = (HitCandidate) list.get(z);
            }
        }
        return new HitResult(bestP.type, bestP.index);
    }

    //绘制重置回初始状态
    public void reset() {
        // Unlike clearAll, this also leaves edit mode, so the next touch starts a new stroke.
        this.points.clear();
        this.nodes.clear();
        this.path.reset();
        invalidate();
        this.editing = false;
        this.intersections.clear();
    }

    //清空所有内容
    public void clearAll() {
        this.points.clear();
        this.nodes.clear();
        this.path.reset();
        this.intersections.clear();
        invalidate();
    }

    //设置回调
    public void setCallBack(DrawingCallback callback) {
        this.callback = callback;
    }

    //去掉重复点
    public static ArrayList uniqueList(ArrayList list) {
        // Keeps the first occurrence of each element in its original order, comparing with equals;
        // contains makes this quadratic in the list size.
        ArrayList listNew = new ArrayList();
        for (Object obj : list) {
            if (!listNew.contains(obj)) {
                listNew.add(obj);
            }
        }
        return listNew;
    }

    /**
     * Scales by display density and rounds half away from zero; e.g. 243 dp at density 1.5 gives
     * 364.5 + 0.5, cast down to 365.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F * (dp >= 0 ? 1 : -1));
    }

}
