/*
 * Computes the pixel geometry of a maze grid drawn on a canvas. The constructor stores canvas
 * size, cell count and gap limits, then layout() derives wall thickness (gap), square cell
 * interior (padding), cell step and total grid size once. The rectangle getters map a cell index
 * to pixel areas, and cellIndexOf maps a pixel position back to a cell index.
 */
package app.maze;

import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;

public class MazeGridLayout implements MazeGeometry {
    private Point gridSize;
    private Point gap;
    private Point padding;
    private Point cellSize;
    private Point pitch;
    private final Point canvasSize;
    private final Point cellCount;
    private final Point maxGap;
    private final Point minGap;
    private final Rect bounds;

    public MazeGridLayout(Point cellCount, Point canvasSize, Point maxGap) {
        // Uses a minimum gap of one pixel on each axis.
        this(cellCount, canvasSize, new Point(1, 1), maxGap);
    }

    @Override
    public Point getCellAt(Point position) {
        Point index = cellIndexOf(position);
        // Returns null for positions whose cell falls outside the cellCount bounds.
        return !bounds.isInside(index) ? null : index;
    }

    @Override
    public Point getPadding() {
        return padding;
    }

    @Override
    public Point getGap() {
        return gap;
    }

    @Override
    public Point getSize() {
        return canvasSize;
    }

    public Point getGridSize() {
        return gridSize;
    }

    /**
     * Integer division truncates toward zero, so negative positions are floored by hand; with
     * cellSize.x 10, x = -1 and x = -10 both give column -1, and x = -11 gives -2.
     */
    public Point cellIndexOf(Point position) {
        int col = position.x / cellSize.x;
        int row = position.y / cellSize.y;
        if (position.x < 0) {
            col = position.x + 1;
            col = col / cellSize.x - 1;
        }
        if (position.y < 0) {
            row = position.y + 1;
            row = row / cellSize.y - 1;
        }
        return new Point(col, row);
    }

    public MazeGridLayout(Point cellCount, Point canvasSize, Point minGap, Point maxGap) {
        this.canvasSize = canvasSize;
        this.cellCount = cellCount;
        this.maxGap = maxGap;
        this.minGap = minGap;
        bounds = Rect.createWithSize(new Point(0, 0), cellCount);
        layout();
    }

    @Override
    public Rect getCellRect(Point position) {
        // Starts at position × (gap + padding), which is position × cellSize, so each cell rect
        // includes the wall on its top and left.
        return Rect.createWithSize(position.multiply(gap).add(position.multiply(padding)), cellSize);
    }

    @Override
    public Rect getRegionRect(Point position) {
        // Offset by one gap and sized to padding, this is the interior area of a cell inside its
        // walls.
        return Rect.createWithSize(position.multiply(gap).add(position.multiply(padding)).add(gap), padding);
    }

    @Override
    public Rect getHorizontalWallRect(Point position) {
        Point cellPos = position.multiply(gap).add(position.multiply(padding));
        // Starts at the cell's top-left corner, spans pitch (a cell plus the following gap) across
        // and is one gap thick.
        return new Rect(cellPos.x, cellPos.y,
                cellPos.x + pitch.x, cellPos.y + gap.y);
    }

    @Override
    public Rect getVerticalWallRect(Point position) {
        Point cellPos = position.multiply(gap).add(position.multiply(padding));
        return new Rect(cellPos.x, cellPos.y, cellPos.x + gap.x,
                cellPos.y + pitch.y);
    }

    @Override
    public Point getCellSize() {
        return cellSize;
    }

    /**
     * A 400×400 canvas with 10×10 cells, minGap 1 and maxGap 4 gives gap 2, padding (400 −
     * 2×11)/10 = 37, cellSize 39, pitch 41 and gridSize 392.
     */
    private void layout() {
        gap = canvasSize
                .divide(cellCount)
                .multiply(0.05f)
                .max(minGap)
                .min(maxGap);
        int paddingWidth = (canvasSize.x - gap.x * (cellCount.x + 1)) / cellCount.x;
        int paddingHeight = (canvasSize.y - gap.y * (cellCount.y + 1)) / cellCount.y;
        // The smaller axis decides, so cells stay square and fit along both dimensions.
        int radialPadding = Math.min(paddingWidth, paddingHeight);
        padding = new Point(radialPadding, radialPadding);
        cellSize = padding.add(gap);
        pitch = cellSize.add(gap);
        gridSize = cellSize
                .multiply(cellCount)
                .add(gap);
    }
}
