/*
 * Receives wall and cell callbacks as a PointSink and paints each wall as a filled rectangle whose
 * bounds come from the maze geometry. Cell callbacks draw nothing. Both kinds of wall use one
 * color, which is applied to the paint before every draw.
 */
package com.briteren.android.maze;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.maze.MazeGeometry;
import app.maze.PointSink;

import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

/**
 * Paints the maze walls onto a canvas. setCanvas and setPaint must be called first.
 */
public class MazePainter implements PointSink {
	private Canvas canvas;
	private Paint paint;
	final private MazeGeometry geometry;
	private int color = 0xff342374;
	/**
	 * Reused for every wall instead of allocating a rectangle per draw.
	 */
	private final RectF cellRect = new RectF();

	public MazePainter(MazeGeometry mazeGeometry) {
		geometry = mazeGeometry;
	}

	@Override
	public void acceptHorizontalWall(Point p) {
		paint.setColor(color);
		Rect block = geometry.getHorizontalWallRect(p);
		cellRect.set(block.x0, block.y0, block.x1, block.y1);
		canvas.drawRect(cellRect, paint);
	}

	@Override
	public void acceptCell(Point p, boolean enabled) {
	}

	@Override
	public void acceptVerticalWall(Point p) {
		paint.setColor(color);
		// Vertical and horizontal walls use the same color.
		Rect block = geometry.getVerticalWallRect(p);
		cellRect.set(block.x0, block.y0, block.x1,
				block.y1);
		canvas.drawRect(cellRect, paint);
	}

	public void setCanvas(Canvas canvas) {

		this.canvas = canvas;
	}

	public void setColor(int color) {
		// Takes effect from the next wall drawn.
		this.color = color;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
