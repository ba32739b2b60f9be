package app.maze;

import com.briteren.maze.models.Point;

/**
 * Receives the maze one point at a time: each cell with whether it is enabled, and each vertical
 * and horizontal wall.
 */
public interface PointSink {
	void acceptHorizontalWall(Point point);
	void acceptVerticalWall(Point point);

    void acceptCell(Point point, boolean enabled);
}
