/*
 * Maps between grid cells and their drawing rectangles, covering cell size, padding, gaps and the
 * wall rectangles beside each cell.
 */
package app.maze;

import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

public interface MazeGeometry {

	Point getSize();

    Point getCellAt(Point position);
    Rect getCellRect(Point cell);
    Rect getRegionRect(Point point);
    Point getCellSize();
    Point getPadding();
    Rect getHorizontalWallRect(Point cell);
    Point getGap();
    Rect getVerticalWallRect(Point cell);

}
