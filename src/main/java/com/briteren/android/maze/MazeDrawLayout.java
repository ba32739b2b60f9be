/*
 * Stacks a grid view under a path view and drives the maze they show. A new maze gets a fresh pair
 * of colors, a grid sized from horizontalSquares, and a graph built from an optional bitmap
 * resource and then carved by the generator; for a plain maze the two ends of the longest path
 * become start and end. Saved state is a JSON copy of the model, including the drawn path and the
 * graph, kept in SavedStateStore under this class's simple name. restoreState loads that copy and
 * sets a flag, so the next continueOrNewMaze shows it instead of a new maze. When the path view
 * reports completion, a shrink animation plays and then the success callback or a new maze runs.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.maze.BitmapMazeGraph;
import app.maze.ColorSampler;
import app.maze.GrowingTreeGenerator;
import app.maze.LongestPathFinder;
import app.maze.MazeEditor;
import app.maze.MazeGridLayout;

import com.briteren.android.maze.models.MazeDrawLayoutModel;
import com.briteren.maze.models.MazeGridGraphModel;
import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom compound view that stacks a grid canvas and a drawing canvas. This
 * view is responsible for the arrangement of these 2 underlying views and
 * saving/restoring state.
 */
@SuppressWarnings("all")
public class MazeDrawLayout extends RelativeLayout {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(MazeDrawLayout.class);
    private GridView gridView;
    private MazePathView pathView;
    /**
     * this boolean will track the need to switch the view to a pre-existing
     * maze.
     */
    private boolean continueFromSaved;
    /**
     * Runs after the finish animation in place of newMaze when set.
     */
    private Runnable successRunnable;
    /**
     * The graph shared by both child views; createMazeGraph and loadFromJson replace it.
     */
    private BitmapMazeGraph mazeGraph;
    /**
     * all fields that define this maze including the display result
     */
    private MazeDrawLayoutModel model = new MazeDrawLayoutModel();

    public MazeDrawLayout(Context context) {
        this(context, null);
    }


    /**
     * The path view is added after the grid view, so it draws above the grid.
     */
    private void initViews(final Context context) {
        LOG.debug("init");
        LayoutParams fullParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridView = new GridView(getContext());
        addView(gridView, fullParams);
        pathView = new MazePathView(getContext());
        addView(pathView, fullParams);
        pathView.setFinishedRunnable(new Runnable() {

            @Override
            public void run() {
                // Nothing changes until the animation ends; then the success callback runs, or
                // another maze starts if there is none.
                Animation animHide = AnimationUtils.loadAnimation(context,
                        R.anim.rotate_shrink_center);
                startAnimation(animHide);
                animHide.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (successRunnable == null) {
                            newMaze();
                        } else {
                            successRunnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a graph of gridSize cells. With a bitmap resource set (non-zero id), the image is
     * stamped at mazeIndex when an index is given, or fitted across the whole grid otherwise.
     */
    private void createMazeGraph() {
        mazeGraph = new BitmapMazeGraph(
                model.gridSize);
        if (model.mazeResourceId != 0) {
            Bitmap bmp = BitmapFactory.decodeResource(getContext()
                    .getResources(), model.mazeResourceId);
            if (model.mazeIndex != null) {
                mazeGraph.stampBitmap(new BitmapMazeSource(bmp),
                        model.mazeIndex);
            } else {
                mazeGraph.fitBitmap(new BitmapMazeSource(bmp));
            }
        }
    }


    /**
     * Pushes the current graph, colors and path into both children. The grid layout is rebuilt
     * from gridSize, canvasSize and maxEdgeSize, so canvasSize must already come from onMeasure or
     * from the loaded model.
     */
    private void applyMazeToViews() {
        MazeGridLayout grid = new MazeGridLayout(
                model.gridSize, model.canvasSize,
                model.maxEdgeSize);
        gridView.setMaze(grid, mazeGraph, model.edgeColor);
        pathView.setMazeGridGraph(mazeGraph);
        pathView.setGridDisplayController(grid);
        pathView.setPathPoints(model.pathPoints);
        pathView.setPenColor(model.penColor);
    }

    /**
     * Reads the saved JSON and then removes it from the store, so a second restore with no save in
     * between finds nothing and keeps the current model.
     */
    public void restoreState(Context context) {
        String savedState = SavedStateStore.getSavedState(context,
                MazeDrawLayout.class.getSimpleName());
        if (savedState != null) {
            loadFromJson(savedState);
            SavedStateStore.putSavedState(context,
                    MazeDrawLayout.class.getSimpleName(), null);
        }
    }

    public void saveState(Context context) {
        SavedStateStore.putSavedState(context,
                MazeDrawLayout.class.getSimpleName(), serializeState());
    }

    /**
     * The model is updated in place with the current path and graph, so it still holds them after
     * this returns. The cast requires getGraph to return a MazeGridGraphModel.
     */
    public String serializeState() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // the drawn path and the graph are copied into the model before
        // serializing.
        model.pathPoints = pathView.getPathPoints();
        model.mazeGridGraphModel = (MazeGridGraphModel) mazeGraph.getGraph();
        return gson.toJson(model);
    }

    /**
     * Sizes the view to the grid rather than to the space offered. The grid is horizontalSquares
     * wide and 3/2 as tall in integer math: 6 gives 6 by 9 cells and 5 gives 5 by 7.
     * MazeGridLayout fits that into the spec sizes, and the result is kept as canvasSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Point wrapSize = new Point(viewWidth, viewHeight);
        Point gridSize = new Point(
                model.horizontalSquares, model.horizontalSquares * 3 / 2);
        MazeGridLayout layout = new MazeGridLayout(gridSize,
                wrapSize, model.maxEdgeSize);
        model.canvasSize = layout.getGridSize();
        setMeasuredDimension(model.canvasSize.x,
                model.canvasSize.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the maze can only be shown once the view has a size.
        continueOrNewMaze();
    }

    /**
     * Only updates the model; the new size takes effect at the next measure and the next newMaze.
     */
    public void setHorizontalSquares(int size) {
        if (size != model.horizontalSquares) {
            LOG.debug("setHorizontalSquares: {}", size);
            model.horizontalSquares = size;
        }
    }

    /**
     * Any value set here is non-null, so when a resource id is set, createMazeGraph stamps at this
     * index instead of fitting.
     */
    public void setMazeIndex(int index) {
        model.mazeIndex = index;
    }


    /**
     * 0 means no bitmap; newMaze then picks start and end from the longest path.
     */
    public void setMazeResourceId(int id) {
        model.mazeResourceId = id;
    }

    /**
     * Callback run when the finish animation ends. Without one, a new maze is
     * started.
     *
     * @param runnable
     */
    public void setSuccessRunnable(Runnable runnable) {
        successRunnable = runnable;
    }

    public MazeDrawLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mazeDrawLayoutStyle);
    }

    public MazeDrawLayout(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.MazeDrawLayout,
                        defStyleAttr, 0);

        // The defaults apply when neither attrs nor the theme style give a value.
        try {
            // read the sizes, colors and maze settings from the styled
            // attributes
            int maxEdge = styledAttributes
                    .getDimensionPixelSize(
                            R.styleable.MazeDrawLayout_maxEdgeSize, 2);
            model.maxEdgeSize = new Point(maxEdge, maxEdge);
            model.edgeColor = styledAttributes
                    .getColor(
                            R.styleable.MazeDrawLayout_edgeColor,
                            0xff342374);
            model.penColor = styledAttributes
                    .getColor(
                            R.styleable.MazeDrawLayout_penColor,
                            0x80CD5607);
            model.mazeResourceId = styledAttributes
                    .getResourceId(
                            R.styleable.MazeDrawLayout_mazeResourceId,
                            0);
            int mazeIndex = styledAttributes
                    .getInteger(
                            R.styleable.MazeDrawLayout_mazeIndex,
                            -1);
            // -1 means no index was given and is stored as null, which makes createMazeGraph fit
            // the bitmap instead of stamping it.
            model.mazeIndex = mazeIndex == -1 ? null
                    : mazeIndex;
            model.horizontalSquares = styledAttributes
                    .getInteger(
                            R.styleable.MazeDrawLayout_horizontalSquares,
                            6);
        } finally {
            // The TypedArray is recycled in finally so that it is released even if a read throws.
            styledAttributes.recycle();
        }
        initViews(context);
    }

    /**
     * Drops the stored maze and resets to a plain maze, so the next continueOrNewMaze generates a
     * new one. mazeIndex becomes 0, not null.
     */
    public void clearSavedState(Context context) {
        LOG.debug("clearSavedState");
        SavedStateStore.putSavedState(context,
                MazeDrawLayout.class.getSimpleName(), null);
        continueFromSaved = false;
        setMazeResourceId(0);
        setMazeIndex(0);
    }

    /**
     * Generates a new maze with new colors and an empty path.
     */
    public void newMaze() {
        // Each new maze replaces both colors, including any that came from styled attributes, with
        // a distinct pair.
        ColorSampler sampler = new ColorSampler();
        int[] pair = sampler.pickDistinctPair();
        model.edgeColor = pair[0];
        model.penColor = pair[1];
        // Same 3/2 proportion as onMeasure, so the graph matches the measured canvas.
        model.gridSize = new Point(
                model.horizontalSquares, model.horizontalSquares * 3 / 2);
        // always clear path
        model.pathPoints = new ArrayList<>();
        LOG.debug("newMaze, gridSize: {}", model.gridSize);
        createMazeGraph();
        GrowingTreeGenerator generator = GrowingTreeGenerator
                .createDefault();
        generator.generate(mazeGraph);
        // Bitmap mazes keep the endpoints that the image gives them. A plain maze uses the first
        // and last points of the longest path, so the route runs as long as possible.
        if (model.mazeResourceId == 0) {
            LongestPathFinder finder = new LongestPathFinder();
            List<Point> longestPath = finder.findLongestPath(mazeGraph);
            int length = longestPath.size();
            mazeGraph.setStartPoint(longestPath.get(0));
            mazeGraph.setEndPoint(longestPath.get(length - 1));
        }
        applyMazeToViews();
        // Resets the path view so that drawing starts fresh on the new maze.
        startPathDrawing();
    }

    /**
     * Adapts an Android Bitmap for MazeEditor. drawInto replaces the held bitmap with the bounds
     * region scaled to desiredSize. Later getSize and sampleColor calls then read the scaled copy.
     */
    private static final class BitmapMazeSource implements MazeEditor.BitmapSource {
        /**
         * Replaced by drawInto, so it is not final.
         */
        private Bitmap bitmap;

        @Override
        public void drawInto(Rect bounds, Point desiredSize) {
            // Scales the bounds region into a new ARGB bitmap of desiredSize; for example, a 200
            // by 300 region drawn into 6 by 9 shrinks it to 6 by 9 pixels.
            Bitmap bmp = Bitmap.createBitmap(desiredSize.x,
                    desiredSize.y, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, new android.graphics.Rect(bounds.x0,
                            bounds.y0, bounds.x1, bounds.y1),
                    new android.graphics.Rect(0, 0, desiredSize.x,
                            desiredSize.y), null);
            bitmap = bmp;
        }

        private BitmapMazeSource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int sampleColor(Point pt) {
            // pt must lie inside getSize, or getPixel throws.
            return bitmap.getPixel(pt.x, pt.y);
        }

        @Override
        public Point getSize() {
            return new Point(bitmap.getWidth(),
                    bitmap.getHeight());
        }
    }

    public boolean isRecentTouch() {
        return pathView.isRecentTouch();
    }

    /**
     * Does nothing until the view has a width, because the grid layout needs a measured canvas;
     * onSizeChanged calls it again once a size exists. The flag is cleared afterwards, so only the
     * first call after a restore keeps the saved maze.
     */
    public void continueOrNewMaze() {
        LOG.debug("continueOrNewMaze {} ", continueFromSaved);
        if (getWidth() == 0) {
            return;
        }
        if (continueFromSaved) {
            applyMazeToViews();
        } else {
            newMaze();
        }
        continueFromSaved = false;
    }

    public void startPathDrawing() {
        pathView.reset();
    }

    /**
     * Replaces the whole model and graph from the JSON. If parsing throws, the flag stays unset
     * and the next continueOrNewMaze generates a new maze.
     */
    private void loadFromJson(String json) {
        LOG.debug("loading from json: {}", json);
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            model = gson.fromJson(json, MazeDrawLayoutModel.class);
            mazeGraph = new BitmapMazeGraph(
                    model.mazeGridGraphModel);
            continueFromSaved = true;
        } catch (Exception e) {
            LOG.debug("failed to load from json");
        }
    }
}
