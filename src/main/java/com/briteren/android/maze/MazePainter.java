package com.briteren.android.maze;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.maze.MazeGeometry;
import app.maze.PointSink;

import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

/**
 * Paints maze cells onto a canvas. setCanvas and setPaint must be called before accept or reject.
 */
public class MazePainter implements PointSink {
	private Canvas canvas;
	private Paint paint;
	final private MazeGeometry mazeGraph;
	private int color = 0xff342374;
	/**
	 * Reused for every point to avoid allocating a rect per cell.
	 */
	private final RectF cellRect = new RectF();

	public MazePainter(MazeGeometry mazeGeometry) {
		mazeGraph = mazeGeometry;
	}

	@Override
	public void accept(Point p) {
		paint.setColor(color);
		Rect block = mazeGraph.getBlockRect(p);
		cellRect.set(block.x0, block.y0, block.x1, block.y1);
		canvas.drawRect(cellRect, paint);
	}

	@Override
	public void acceptFlagged(Point p, boolean flag) {
	}

	@Override
	public void reject(Point p) {
		paint.setColor(color);
		// Reject fills the cell bounds, while accept fills the block rect; both use the same
		// color.
		Rect block = mazeGraph.getBoundsOf(p);
		cellRect.set(block.x0, block.y0, block.x1,
				block.y1);
		canvas.drawRect(cellRect, paint);
	}

	public void setCanvas(Canvas canvas) {

		this.canvas = canvas;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
