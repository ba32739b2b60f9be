/*
 * Edits a grid maze held in a GridGraphModel: a row-major array of ENABLED or DISABLED cells, a
 * set of open edges and a set of permanently closed edges. Resizing clears both edge sets and
 * re-enables every cell. Stamping a bitmap crops it to its opaque pixels, scales it to fit the
 * grid and centers it, then disables each cell that falls outside the image or under a mostly
 * transparent pixel. Neighbor queries respect bounds, disabled cells and closed edges, while
 * blocked-edge checks look only at the open set. All edits act directly on the held model, which
 * getGraph exposes.
 */
package app.maze;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.GridGraphModel;
import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MazeEditor {
    /**
     * Each constructor replaces this default with the model it is given.
     */
    private GridGraphModel graph = new GridGraphModel();

    /**
     * Keeps the model's existing grid and edges untouched; the two-argument constructor resizes
     * and resets instead.
     */
    protected MazeEditor(GridGraphModel originalModel) {
        this.graph = originalModel;
    }

    private void resetGrid() {
        graph.getOpenEdges().clear();
        graph.getPermanentlyClosedEdges().clear();
        // The grid is indexed [row][column], so its first dimension is the height getSize().y.
        GridGraphModel.Value[][] inits = new GridGraphModel.Value[getSize().y][getSize().x];
        for (int y = 0; y < getSize().y; y++) {
            for (int x = 0; x < getSize().x; x++) {
                inits[y][x] = GridGraphModel.Value.ENABLED;
            }
        }
        graph.setGrid(inits);
    }

    public void closeEdge(Edge edge) {
        graph.getPermanentlyClosedEdges().add(edge);
    }

    public void openEdge(Edge edge) {
        graph.getOpenEdges().add(edge);
    }

    /**
     * Makes up to 21 random draws (one, then 20 retries) and falls back to a row-major scan;
     * returns null only when no enabled cell exists.
     */
    public Point randomFreeCell() {
        Point size = getSize();
        int maxTries = 20;
        Point position = Point.createRandom(size);

        while (!isUsableCell(position) && maxTries > 0) {
            position = Point.createRandom(size);
            maxTries--;
        }

        // Rechecked because the loop above also exits when the tries run out on an unusable cell.
        if (isUsableCell(position)) {
            return position;
        }

        // Random tries failed: scan the grid row by row
        for (int row = 0; row < size.y; row++) {
            for (int col = 0; col < size.x; col++) {
                Point currentPoint = new Point(col, row);
                if (isUsableCell(currentPoint)) {
                    return currentPoint;
                }
            }
        }
        return null;
    }

    public Point getSize() {
        return graph.getSize();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MazeEditor other = (MazeEditor) obj;
        if (graph == null) {
            return other.graph == null;
        } else {
            return graph.equals(other.graph);
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (graph == null ? 0 : graph.hashCode());
        return result;
    }

    /**
     * Finds the smallest rectangle holding every pixel with alpha of at least 128; right and
     * bottom are one past the last such pixel, so opaque pixels only at (2,3) and (5,4) give
     * Rect(2, 3, 6, 5).
     */
    private Rect boundingBox(BitmapSource bitmap) {
        Point bitmapSize = bitmap.getSize();
        int maxY = 0;
        int maxX = 0;

        int left = bitmapSize.x;
        int top = bitmapSize.y;

        for (int y = 0; y < bitmapSize.y; y++) {
            for (int x = 0; x < bitmapSize.x; x++) {
                Point point = new Point(x, y);
                int color = bitmap.sampleColor(point);
                // The shift is arithmetic, so the final & 255 is needed to keep alpha in 0..255.
                int alpha = (color & 0xFF000000) >> 24 & 255;

                if (alpha >= 128) {
                    if (point.x < left) left = point.x;
                    if (point.x > maxX) maxX = point.x;
                    if (point.y < top) top = point.y;
                    if (point.y > maxY) maxY = point.y;
                }
            }
        }

        return new Rect(left, top, maxX + 1, maxY + 1);
    }

    /**
     * Treats the bitmap as a sheet of grid-sized tiles numbered row by row; with a 10×10 grid and
     * a 30×20 bitmap, xMultiple is 3 and backIndex 4 picks column 1, row 1, so the tile starts at
     * (10, 10).
     */
    public void stampBitmap(BitmapSource bitmap, int backIndex) {
        Point gridSize = getSize();
        Point bitmapSize = bitmap.getSize();

        // Throws IllegalArgumentException when either bitmap dimension is not a whole multiple of
        // the grid's.
        Preconditions.checkArgument(
                bitmapSize.x % gridSize.x == 0 && bitmapSize.y % gridSize.y == 0,
                "bitmaps width/height should be multiple of grid width/height: %s %s",
                bitmapSize,
                gridSize);

        int xMultiple = bitmapSize.x / gridSize.x;
        int col = backIndex % xMultiple;
        int row = backIndex / xMultiple;

        Point regionTopLeft = new Point(col, row).multiply(gridSize);

        bitmap.drawInto(
                Rect.createWithSize(regionTopLeft, gridSize),
                gridSize);

        fitBitmap(bitmap);
    }

    /**
     * The bounds checks come first so that isEnabled never indexes outside the grid array.
     */
    public boolean isUsableCell(Point loc) {
        Point size = graph.getSize();
        return loc.x >= 0 && loc.x < size.x &&
                loc.y >= 0 && loc.y < size.y &&
                isEnabled(loc);
    }

    protected MazeEditor(GridGraphModel originalModel, Point size) {
        graph = originalModel;
        // Resizing resets the given model, clearing its edges and re-enabling all cells.
        resize(size);
    }

    public boolean isOpenEdge(Edge edge) {
        return graph.getOpenEdges().contains(edge);
    }

    public boolean isClosedEdge(Edge edge) {
        return graph.getPermanentlyClosedEdges().contains(edge);
    }

    public final GridGraphModel getGraph() {
        return graph;
    }

    /**
     * Depends only on the open set, so an edge that is neither opened nor permanently closed still
     * counts as blocked.
     */
    public boolean isBlockedEdge(Edge edge) {
        return !isOpenEdge(edge);
    }

    public void resize(Point size) {
        graph.setSize(size);
        resetGrid();
    }

    /**
     * Tests the four orthogonal neighbors, above and below and then left and right; a neighbor is
     * kept if it is in bounds and enabled and the edge to it is not permanently closed, whether or
     * not that edge is open.
     */
    public Set<Point> neighborsOf(Point loc) {
        Set<Point> candidates = new HashSet<>();

        int dy = -1;
        while (dy <= 1) {
            Point neighbor = loc.add(0, dy);
            Edge connect = new Edge(loc, neighbor);
            if (isUsableCell(neighbor) && !isClosedEdge(connect)) {
                candidates.add(neighbor);
            }
            dy += 2;
        }

        int dx = -1;
        while (dx <= 1) {
            Point neighbor = loc.add(dx, 0);
            Edge connect = new Edge(loc, neighbor);
            if (isUsableCell(neighbor) && !isClosedEdge(connect)) {
                candidates.add(neighbor);
            }
            dx += 2;
        }

        return candidates;
    }

    public boolean isEnabled(Point loc) {
        GridGraphModel.Value[][] grid = graph.getGrid();
        // Throws ArrayIndexOutOfBoundsException for points outside the grid; use isUsableCell when
        // a point may lie outside.
        return grid[loc.y][loc.x] != GridGraphModel.Value.DISABLED;
    }

    public Set<Edge> getOpenEdges() {
        return graph.getOpenEdges();
    }

    /**
     * Linear scan over every open edge, so its cost grows with the size of the open set.
     */
    public List<Edge> edgesAt(Point loc) {
        List<Edge> result = new ArrayList<>();

        for (Edge edge : getOpenEdges()) {
            if (edge.contains(loc)) {
                result.add(edge);
            }
        }

        return result;
    }

    public void setCell(int col, int row, GridGraphModel.Value value) {
        GridGraphModel.Value[][] grid = graph.getGrid();
        // The arguments come as column then row, but the array is indexed row first.
        grid[row][col] = value;
    }

    /**
     * Colors are ARGB ints with alpha in the top byte. drawInto re-renders the given region at
     * targetSize, and fitBitmap relies on getSize reporting that new size afterwards.
     */
    public interface BitmapSource {
        int sampleColor(Point coord);

        Point getSize();

        void drawInto(Rect region, Point targetSize);
    }

    public void fitBitmap(BitmapSource bitmap) {
        Point gridSize = getSize();
        Rect cropRegion = boundingBox(bitmap);

        // Fit to the grid width, or to the grid height if that would be too tall
        int targetWidth = gridSize.x;
        // Grid 20×10 with an 8×8 crop: width 20 gives height 20, which is more than 10, so the fit
        // becomes 10×10.
        int targetHeight = targetWidth * cropRegion.h / cropRegion.w;
        if (targetHeight > gridSize.y) {
            targetWidth = cropRegion.w * gridSize.y / cropRegion.h;
            targetHeight = gridSize.y;
        }

        bitmap.drawInto(
                cropRegion,
                new Point(targetWidth, targetHeight));

        Point newBitmapSize = bitmap.getSize();

        // Integer rounding in the fit can leave the redrawn bitmap larger than the grid; that case
        // is rejected here.
        if (gridSize.x < newBitmapSize.x || gridSize.y < newBitmapSize.y) {
            throw new RuntimeException("bitmap size bad: " + newBitmapSize + " gridSize: " + gridSize);
        }

        // Centers the image; in the 20×10 example the 10×10 image starts at (5, 0).
        Point topLeft = gridSize.subtract(newBitmapSize).divide(2f);
        Rect imageRegion = Rect.createWithSize(topLeft, newBitmapSize);

        for (int row = 0; row < gridSize.y; row++) {
            for (int col = 0; col < gridSize.x; col++) {
                Point cell = new Point(col, row);

                if (imageRegion.isInside(cell)) {
                    // Subtracting topLeft converts grid cells into the bitmap's own pixel
                    // coordinates.
                    int color = bitmap.sampleColor(cell.subtract(topLeft));
                    int alpha = (color & 0xff000000) >> 24 & 0xff;
                    if (alpha < 128) {
                        setCell(col, row, GridGraphModel.Value.DISABLED);
                    }
                } else {
                    setCell(col, row, GridGraphModel.Value.DISABLED);
                }
            }
        }
    }
}
