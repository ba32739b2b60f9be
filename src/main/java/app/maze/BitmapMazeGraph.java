/*
 * Builds a maze grid whose walls, start and end are read from a bitmap. fitBitmap centres the
 * bitmap on the grid and samples one pixel for each enabled cell it covers. Bit flags in the blue
 * and green channels close edges, and the green and red channels pick the start and end. Start and
 * end are stored on the MazeGridGraphModel, which the accessors read back by casting the graph.
 */
package app.maze;

import app.maze.grid.MazeGraph;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.MazeGridGraphModel;
import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

public class BitmapMazeGraph extends MazeGraph {

    public BitmapMazeGraph(MazeGridGraphModel source) {
        super(source);
    }

    @Override
    public void fitBitmap(BitmapSource source) {
        super.fitBitmap(source);

        Point size = getSize();
        Point startCandidate = null;
        int startLevel = 0;
        Point endCandidate = null;
        int endLevel = 0;
        Point sourceSize = source.getSize();
        // Centring offset: a 10x8 grid with a 6x4 bitmap gives pad (2,2), so grid cell (2,2)
        // samples bitmap pixel (0,0).
        Point pad = size.subtract(sourceSize).divide(2.0F);
		Rect srcRect = Rect.createWithSize(pad, sourceSize);

        // scan every enabled cell covered by the bitmap
        Point firstPoint = null;
        Point lastPoint = null;
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                Point xy = new Point(x, y);
                if(!srcRect.isInside(xy) || !isEnabled(xy)) {
                    continue;
                }
                int color = source.sampleColor(xy.subtract(pad));
				// red marks the end, green the start and the south/west walls, blue the north/east walls
				int endCol = (color & 0x00ff0000) >> 16;
				int startCol = (color & 0x0000ff00) >> 8;
				int walls = color & 0x000000ff;
				// Bit 0x80 closes the north or south edge and bit 0x40 the east or west one. A
				// green value of exactly 0xff is excluded, so 0xc0 closes south and west, while
				// 0xff only marks the start.
				if ((walls & 0x80) != 0) {
					// north closed
					closeEdge(new Edge(xy, new Point(x, y - 1)));
				}
				if ((walls & 0x40) != 0) {
					// east closed
					closeEdge(new Edge(xy, new Point(x + 1, y)));
				}
				if ((startCol & 0x80) != 0 && startCol != 0xff) {
					// south closed
					closeEdge(new Edge(xy, new Point(x, y + 1)));
				}
				if ((startCol & 0x40) != 0 && startCol != 0xff) {
					// west closed
					closeEdge(new Edge(xy, new Point(x - 1, y)));
				}
                // Only the 0xff marker makes a start candidate, as lower green values are walls.
                // The first in scan order is kept.
                if (startCol == 0xff) {
                    if (startCol > startLevel) {
                        startLevel = startCol;
                        startCandidate = xy;
                    }
                }
                // A red value of 0x80 or more makes an end candidate. The strictly greater test
                // keeps the brightest, and among equals the first one scanned.
                if (endCol >= 0x80) {
                    if (endCol > endLevel) {
                        endCandidate = xy;
                        endLevel = endCol;
                    }
                }
                if (firstPoint == null) {
                    firstPoint = new Point(x, y);
                }
                lastPoint = new Point(x, y);
            }
        }

        // fall back to the first and last scanned cells when no marker was found
        setStartPoint(startCandidate == null ? firstPoint : startCandidate);
        setEndPoint(endCandidate == null ? lastPoint : endCandidate);
    }

    @Override
    public Point getGoalPoint() {
        // Both constructors give MazeGraph a MazeGridGraphModel, and these casts depend on that.
        return ((MazeGridGraphModel)getGraph()).getEndPoint();
    }

    @Override
    public Point getStartPoint() {
        return ((MazeGridGraphModel)getGraph()).getStartPoint();
    }

    public void setStartPoint(Point startPoint) {
        ((MazeGridGraphModel)getGraph()).setStartPoint(startPoint);
    }

    @Override
    public String toString() {
        return getGraph().toString();
    }

    /**
     * Starts with the start at the top-left cell and the end at the opposite corner: a 10x8 size
     * puts the end at (9,7).
     */
    public BitmapMazeGraph(Point size) {
        super(new MazeGridGraphModel(), size);
        MazeGridGraphModel grid = (MazeGridGraphModel) getGraph();
        grid.setStartPoint(new Point(0, 0));
        grid.setEndPoint(size.subtract(1, 1));
    }

    public void setEndPoint(Point endPoint) {
        ((MazeGridGraphModel)getGraph()).setEndPoint(endPoint);
    }
}
