/*
 * Lets the player trace a path through a maze by touch. Touches are mapped to grid cells through
 * MazeGeometry and accepted only where MazeGraph reports passages. Each accepted touch point is
 * stored in pathPoints and stroked into an off-screen PathCache bitmap, which onDraw copies out
 * before drawing the marker, the start image and the goal image. Entering the goal cell sets
 * finished, which stops further touches, and posts the finished runnable. setMazeGridGraph must be
 * called before setGridDisplayController, because that method resets the path from the graph's
 * start point.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.maze.MazeGeometry;
import app.maze.grid.MazeGraph;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.Point;

import java.util.ArrayList;
import java.util.List;

public class MazePathView extends View implements View.OnTouchListener {

  private MazeGeometry gridDisplay;
  private Paint paint;

  /**
   * Raw touch positions in view pixels, oldest first; the last entry is always headPoint.
   */
  private final List<Point> pathPoints = new ArrayList<>();
  private Point headPoint;
  private MazeGraph mazeGraph;
  /**
   * Grid cell that holds headPoint; moves are checked against the maze from this cell.
   */
  private Point currentPoint;
  private boolean finished;
  private Runnable finishedRunnable;
  private long lastTouchTime;

  /**
   * Geometry padding scaled by cellScale. Half of it is the inset from walls, and its diagonal
   * length is the brush size.
   */
  private Point cellSize;
  private Point markerSize;

  private float brushSize;
  private Bitmap brushBitmap;
  private PathCache pathCache;
  private Drawable marker;
  private Bitmap endBitmap;
  private Bitmap startBitmap;

  private final float cellScale;

  public MazePathView(Context context) {
    this(context, null);
  }

  private void invalidateWithParents() {
    // redraw this view together with its parent and grandparent
    invalidate();
    View parent = (View) getParent();
    if (parent != null ) {
      parent.invalidate();
      View grandparent = (View) parent.getParent();
      if (grandparent != null) {
        grandparent.invalidate();
      }
    }
  }

  private boolean isReady() {
    return mazeGraph != null && gridDisplay != null;
  }

  public List<Point> getPathPoints() {
    return pathPoints;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Order matters: the cached path goes underneath, then the marker, then the start bitmap in
    // the marker's own box.
    pathCache.drawTo(canvas);
    Point pt = toScreenPoint(headPoint);
    // The marker box sits above and to the right of the head, pulled left by 7% and down by 11% of
    // its size. With a 70x70 marker at (100,100), dx=4 and dy=7, giving a box from (96,37) to
    // (166,107).
    int dx = (int) (markerSize.x * 0.07);
    int dy = (int) (markerSize.y * 0.11);
    int left = pt.x - dx;
    int top = pt.y - markerSize.y + dy;
    int right = pt.x + markerSize.x - dx;
    int bottom = pt.y + dy;
    marker.setBounds(left, top, right, bottom);
    marker.draw(canvas);

    Rect r = new Rect(left, top, right, bottom);
    canvas.drawBitmap(startBitmap, null, r, paint);
    Point goal = mazeGraph.getGoalPoint();
    com.briteren.maze.models.Rect goalRect = gridDisplay.getRegionRect(goal);
    Rect r2 = new Rect(goalRect.x0, goalRect.y0, goalRect.x1, goalRect.y1);
    canvas.drawBitmap(endBitmap, null, r2, paint);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (!isReady() || finished)
      return false;
    lastTouchTime = System.currentTimeMillis();
    Point pt = new Point((int) event.getX(), (int) event.getY());
    // A touch at exactly the head position adds nothing and is consumed at once.
    if (pt.equals(headPoint)) {
      return true;
    }
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      tryMoveTo(pt);
      break;
    // When a drag can't be reached directly, it tries an L-shaped route: first through the corner
    // in the head's row, then through the corner in the head's column, continuing to the touch
    // point after reaching a corner.
    case MotionEvent.ACTION_MOVE:
      boolean result = tryMoveTo(pt);
      if (!result) {
        Point target = new Point(pt.x, headPoint.y);
        result = tryMoveTo(target);
        if (result) {
          tryMoveTo(pt);
        }
      }
      if (!result) {
        Point target = new Point(headPoint.x, pt.y);
        result = tryMoveTo(target);
        if (result) {
          tryMoveTo(pt);
        }
      }
      if (!result) {
        tryMoveTo(pt);
      }
      break;
    case MotionEvent.ACTION_UP:
      break;
    default:
    }
    return true;
  }

  public void setFinishedRunnable(Runnable checkWinRunnable) {
    this.finishedRunnable = checkWinRunnable;
  }

  public void setGridDisplayController(MazeGeometry gridDisplay) {
    this.gridDisplay = gridDisplay;
    Point regionSize = gridDisplay.getPadding();
    // With a padding of 40x40 and the default cellScale of 0.25, cellSize is 10x10 and the marker
    // is 28x28.
    this.cellSize = regionSize.multiply(cellScale);
    this.markerSize = regionSize.multiply(0.7f);
    reset();
  }

  public void setMazeGridGraph(MazeGraph g) {
    this.mazeGraph = g;
  }

  public void setPathPoints(List<Point> pts) {
    pathPoints.clear();
    int count = pts.size();
    // An empty list clears the points but leaves headPoint and currentPoint where they were.
    if (count > 0) {
      pathPoints.addAll(pts);
      headPoint = pts.get(count - 1);
      currentPoint = gridDisplay.getCellAt(headPoint);
    }
    pathCache.rebuild();
    invalidateWithParents();
  }

  /**
   * The cache is rebuilt because strokes already drawn keep the color they had when drawn.
   */
  public void setPenColor(int penColor) {
    this.penColor = penColor;
    pathCache.rebuild();
    invalidateWithParents();
  }

  private int penColor;

  public MazePathView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.drawViewStyle);
  }

  /**
   * Returns whether a point was appended. A touch in the current cell, or across a direct passage,
   * is taken as is. A touch in a distant cell of the same row or column walks cell by cell toward
   * it through passages. Any other cell is refused.
   */
  private boolean tryMoveTo(Point pt) {
    Point target = gridDisplay.getCellAt(pt);
    if (target == null)
      return false;
    if (currentPoint.equals(target)) {
      appendSegment(pt, target);
      return true;
    }
    Edge edge = new Edge(currentPoint, target);
    if (mazeGraph.isPassage(edge)) {
      appendSegment(pt, target);
      return true;
    }

    // For example, current (2,3) and target (2,6) give t=(0,3) and a step of (0,1), so the walk
    // checks (2,4), (2,5) and then (2,6).
    Point t = target.subtract(currentPoint);
    if (t.x != 0 && t.y != 0)
      return false;
    Point delta;
    if (t.x == 0) {
      int s = t.y > 0 ? 1 : -1;
      delta = new Point(0, s);
    } else {
      int s = t.x > 0 ? 1 : -1;
      delta = new Point(s, 0);
    }
    Point from = currentPoint;
    Point to = from.add(delta);
    com.briteren.maze.models.Rect reg = gridDisplay.getCellRect(currentPoint);
    Point offset = gridDisplay.getCellSize();
    reg.expand(offset);
    while (!to.equals(target)) {
      Edge e = new Edge(from, to);
      if (!mazeGraph.isPassage(e)) {
        break;
      }
      from = to;
      to = from.add(delta);
      reg = reg.expand(offset);
    }

    // The target is only accepted if every edge up to it is a passage. Otherwise from is the
    // farthest cell reached.
    if (to.equals(target) && mazeGraph.isPassage(new Edge(from, to))) {
      appendSegment(pt, target);
      return true;
    }

    // The move is clipped to where the line from the head to the touch meets the region around the
    // reached cells. A clip that lands back on the head means the path cannot advance.
    pt = reg.getLineIntersectingPoint(headPoint, pt);
    if (pt.equals(headPoint))
      return false;
    appendSegment(pt, from);
    return true;
  }

  private void markFinished() {
    finished = true;
    if (finishedRunnable != null) {
      // Posting defers the runnable until the current touch handling has returned.
      Handler handler = new Handler();
      handler.post(finishedRunnable);
    }
  }

  private void initView() {
    paint = new Paint();
    Resources res = getContext().getResources();
    marker = res.getDrawable(R.drawable.marker);
    brushBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.brush);
    endBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.goal);
    startBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.start);
    pathCache = new PathCache();
    setOnTouchListener(this);
  }

  public MazePathView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawView, defStyle, 0);
    try {
      // Defaults apply when the style supplies no value; the cell scale defaults to 0.25.
      penColor = a.getColor(R.styleable.DrawView_penColor, 0x80cd5607);
      cellScale = a.getFloat(R.styleable.DrawView_cellScale, 0.25f);
    } finally {
      a.recycle();
    }
    initView();
  }

  /**
   * Only points added since the last draw are stroked, so the cost per move stays small.
   */
  private void addPathPoint(Point point) {
    pathPoints.add(point);
    headPoint = point;
    pathCache.drawNewSegments();
  }

  /**
   * Maps a raw point to where it is drawn: it is clamped into its cell's rectangle, shifted by
   * half the grid gap, and pulled in by half of cellSize on each side that has a wall. A null
   * point, or one outside every cell, gives null.
   */
  private Point toScreenPoint(Point point) {
    if (point == null)
      return null;
    Point p = gridDisplay.getCellAt(point);
    if (p == null)
      return null;
    com.briteren.maze.models.Rect r = gridDisplay.getCellRect(p);
    r = r.offset(gridDisplay.getGap().divide(2.0f));
    Point roff = cellSize.divide(2.0f);
    int left = r.x0;
    int top = r.y0;
    int right = r.x1;
    int bottom = r.y1;
    // keep the path half a cell away from walls on each side
    if (mazeGraph.hasWall(new Edge(p, new Point(p.x + 1, p.y)))) {
      right -= roff.x;
    }
    if (mazeGraph.hasWall(new Edge(p, new Point(p.x - 1, p.y)))) {
      left += roff.x;
    }
    if (mazeGraph.hasWall(new Edge(p, new Point(p.x, p.y + 1)))) {
      bottom -= roff.y;
    }
    if (mazeGraph.hasWall(new Edge(p, new Point(p.x, p.y - 1)))) {
      top += roff.y;
    }

    r = new com.briteren.maze.models.Rect(left, top, right, bottom);
    p = r.getNearestInsidePoint(point);

    return p;
  }

  /**
   * Clears the path and starts again at the maze's start cell.
   */
  public void reset() {
    pathPoints.clear();
    // The buffer is recreated before the start point is added, because addPathPoint draws into it
    // straight away.
    pathCache.createBuffer();
    finished = false;
    currentPoint = mazeGraph.getStartPoint();
    com.briteren.maze.models.Rect region = gridDisplay.getRegionRect(currentPoint);
    addPathPoint(region.getCenterPoint());
    // Length of the cellSize vector, for example about 14.1 for a 10x10 cell size.
    brushSize = cellSize.distance(new Point(0, 0));
    invalidateWithParents();
  }

  private void drawBrushDot(Canvas canvas, Paint paint, Point pt) {
    int size = (int) brushSize;
    int r = size / 2;
    int x = pt.x - r;
    int y = pt.y - r;
    Rect rect = new Rect(x, y, x + size, y + size);
    canvas.drawBitmap(brushBitmap, null, rect, paint);
  }

  /**
   * Splits the segment at its midpoint until each piece is no longer than a third of the brush,
   * then dots the end of each piece. With a brush of 30 and a length of 40, this gives four dots
   * 10 apart. The start point is not dotted, because the previous segment already dotted it.
   */
  private void drawBrushStroke(Canvas canvas, Paint paint, Point p0, Point p1) {
    double dist = p0.distance(p1);
    if (dist > (brushSize / 3.0f)) {
      Point mid = p0.add(p1).divide(2.0f);
      drawBrushStroke(canvas, paint, p0, mid);
      drawBrushStroke(canvas, paint, mid, p1);
    } else {
      drawBrushDot(canvas, paint, p1);
    }
  }

  private void appendSegment(Point pt, Point neighbor) {
    // Moves under 2 pixels from the head are dropped, which keeps near-duplicate points out of the
    // path.
    if (pt.distance(headPoint) < 2.0f)
      return;
    // Throws IllegalArgumentException if the point is outside the cell it is filed under.
    com.google.common.base.Preconditions.checkArgument(gridDisplay.getCellRect(neighbor).isInside(pt));
    addPathPoint(pt);
    currentPoint = neighbor;
    invalidateWithParents();
    if (currentPoint.equals(mazeGraph.getGoalPoint())) {
      markFinished();
    }
  }

  /**
   * Off-screen bitmap the size of the grid that keeps the strokes drawn so far. drawnCount counts
   * the points already stroked into it.
   */
  private class PathCache {

    private Canvas canvas;
    private Bitmap bitmap;
    private int drawnCount;

    public void drawTo(Canvas canvas) {
      canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public void rebuild() {
      createBuffer();
      drawnCount = 0;
      drawNewSegments();
    }

    public void drawNewSegments() {
      if (pathPoints.size() > drawnCount) {
        // SRC_IN keeps the brush bitmap's shape and replaces its color with penColor.
        paint.setColorFilter(new PorterDuffColorFilter(penColor, PorterDuff.Mode.SRC_IN));

        // Drawing resumes from the last point already stroked, so new strokes join the old ones.
        // On an empty buffer the first point gets a single dot.
        Point p0 = drawnCount > 0 ? pathPoints.get(drawnCount - 1) : null;
        p0 = toScreenPoint(p0);
        for (int i = drawnCount; i < pathPoints.size(); ++i) {
          Point p1 = pathPoints.get(i);
          p1 = toScreenPoint(p1);
          if (p0 == null)
            drawBrushDot(canvas, paint, p1);
          else
            drawBrushStroke(canvas, paint, p0, p1);
          p0 = p1;
        }
        drawnCount = pathPoints.size();
      }
    }

    public void createBuffer() {
      drawnCount = 0;
      Point pt = gridDisplay.getSize();
      bitmap = Bitmap.createBitmap(pt.x, pt.y, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(bitmap);
    }
  }

  /**
   * True for 400 ms after the last handled touch.
   */
  public boolean isRecentTouch() {
    long t = System.currentTimeMillis();
    return t - lastTouchTime < 400;
  }
}
