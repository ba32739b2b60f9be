/*
 * Sends a maze's cells and walls to a PointSink. It first reports every cell with its enabled
 * flag, then walks the grid from -1 so that border walls are included. At each position it tests
 * the edge to the right and the edge downward, and a wall is reported when the edge is not open
 * and at least one side is an in-bounds enabled cell.
 */
package app.maze;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.Point;

public class WallPainter {
    private final PointSink painter;
    private final MazeEditor grid;

    public WallPainter(MazeEditor grid, PointSink painter) {
        this.painter = painter;
        this.grid = grid;
    }

    private boolean isEdgeEnabled(Edge edge) {
        return !grid.isOpenEdge(edge) && ((grid.isUsableCell(edge.p0) && grid.isEnabled(edge.p0)) || (grid.isUsableCell(edge.p1) && grid.isEnabled(edge.p1)));
    }

    public void paint() {
        Point size = grid.getSize();
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                Point point = new Point(x, y);
                painter.acceptCell(point, grid.isEnabled(point));
            }
        }

        for (int y = -1; y < size.y; y++) {
            int x = -1;
            while (x < size.x) {
                Point left = new Point(x, y);
                // The pre-increment advances the loop counter, so right is the cell after left and
                // the vertical wall is reported at right's position.
                Point right = new Point(++x, y);

                if (isEdgeEnabled(new Edge(left, right))) {
                    painter.acceptVerticalWall(right);
                }

                // x has already moved on, so x - 1 is left's column and down is the cell directly
                // below left.
                Point down = new Point(x - 1, y + 1);

                if (isEdgeEnabled(new Edge(left, down))) {
                    painter.acceptHorizontalWall(down);
                }
            }
        }
    }
}
