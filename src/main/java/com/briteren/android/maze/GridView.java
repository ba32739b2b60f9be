/*
 * Draws a maze's walls. setMaze wraps the geometry in a MazePainter with the wall color, builds a
 * WallPainter over the graph and that painter, and requests a redraw. Each onDraw then gives the
 * painter the current canvas and the view's single Paint before asking the WallPainter to paint.
 * Until setMaze is called, the view draws only what View draws by default.
 */
package com.briteren.android.maze;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.maze.MazeGeometry;
import app.maze.grid.MazeGraph;
import app.maze.WallPainter;

public class GridView extends View {

    private Paint paint;
    private MazePainter renderer;
    private WallPainter wallPainter;

    public GridView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
     }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The renderer and wallPainter are assigned together in setMaze, so a non-null renderer
        // means both are ready.
        if (renderer != null) {
            renderer.setCanvas(canvas);
            renderer.setPaint(paint);
            wallPainter.paint();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMaze(MazeGeometry gridDisplayController, MazeGraph mazeGridGraph, int wallColor) {
        this.renderer = new MazePainter(gridDisplayController);
        this.renderer.setColor(wallColor);
        this.wallPainter = new WallPainter(mazeGridGraph, renderer);
        invalidate();
    }

}
