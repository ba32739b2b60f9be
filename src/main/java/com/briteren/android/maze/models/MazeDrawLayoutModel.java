/*
 * Field-only snapshot that Gson writes and reads as a whole; nothing here checks that the sizes,
 * the path and the graph agree with each other.
 */
package com.briteren.android.maze.models;

import com.briteren.maze.models.MazeGridGraphModel;
import com.briteren.maze.models.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything that defines the maze MazeDrawLayout shows, saved as JSON.
 */
public class MazeDrawLayoutModel {
	public Point gridSize;
	public Point canvasSize;
	public Point maxEdgeSize;
	public int edgeColor;
	public int penColor;
	public int horizontalSquares;
	public int mazeResourceId;
	/**
	 * The tile of the sheet to stamp, or null to fit the whole bitmap.
	 */
	public Integer mazeIndex;
	/**
	 * Starts empty rather than null, so a fresh model can be appended to at once.
	 */
	public List<Point> pathPoints = new ArrayList<>();
	public MazeGridGraphModel mazeGridGraphModel;
}
