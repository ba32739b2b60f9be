package app.maze;

import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

/**
 * Maps maze cells and points to rectangles, and gives the size, start and end.
 */
public interface MazeGeometry {

	Point getSize();

    Point getNeighbor(Point cur);
    Rect getCellRect(Point cell);
    Rect getRegionRect(Point point);
    Point getMinPoint();
    Point getEndPoint();
    Rect getBlockRect(Point cellPos);
    Point getStartPoint();
    Rect getBoundsOf(Point start);

}
