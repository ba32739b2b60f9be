/*
 * Exercises the maze logic without Android. It checks that generated mazes form a spanning tree of
 * the enabled cells, compares the longest-path finder against a brute-force search, and pins the
 * grid layout's arithmetic to worked numbers. It also checks the walls the painter reports, reads
 * maze shapes from an in-memory bitmap, and round-trips a graph through Gson. distancesFrom is
 * shared with GameTest.
 */
package app.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.GridGraphModel;
import com.briteren.maze.models.MazeGridGraphModel;
import com.briteren.maze.models.Point;
import com.briteren.maze.models.Rect;
import com.google.gson.Gson;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class MazeLogicTest {

    /** Distances through open edges from one cell. */
    public static Map<Point, Integer> distancesFrom(MazeEditor maze, Point from) {
        // Breadth-first search over the edges edgesAt returns, so each cell gets its fewest-steps
        // distance when first seen. Unreachable cells are absent, and the map size counts the
        // reachable cells.
        Map<Point, Integer> distance = new HashMap<>();
        Deque<Point> queue = new ArrayDeque<>(List.of(from));
        distance.put(from, 0);
        while (!queue.isEmpty()) {
            Point p = queue.poll();
            for (Edge e : maze.edgesAt(p)) {
                Point next = e.getOtherPoint(p);
                // putIfAbsent returns null only on a cell's first visit, so each cell is queued
                // once and keeps its first, smallest distance.
                if (distance.putIfAbsent(next, distance.get(p) + 1) == null) {
                    queue.add(next);
                }
            }
        }
        return distance;
    }

    static int enabledCells(MazeEditor maze) {
        int n = 0;
        for (int y = 0; y < maze.getSize().y; y++) {
            for (int x = 0; x < maze.getSize().x; x++) {
                n += maze.isEnabled(new Point(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void generatedMazeIsPerfectAndKeepsOutOfDisabledCellsAndClosedEdges() {
        BitmapMazeGraph plain = new BitmapMazeGraph(new Point(7, 5));
        GrowingTreeGenerator.createDefault().generate(plain);
        // All 7x5=35 cells are reachable through 34 open edges, one fewer than the cells, which
        // makes a tree: connected and without loops.
        assertEquals(35, distancesFrom(plain, new Point(3, 2)).size());
        assertEquals(34, plain.getOpenEdges().size());

        BitmapMazeGraph shaped = new BitmapMazeGraph(new Point(6, 6));
        // With two cells disabled, 34 of the 36 cells remain. The closed edges cut column 0 off
        // from column 1 in rows 0 to 4, so only row 5 can join them.
        shaped.setCell(2, 2, GridGraphModel.Value.DISABLED);
        shaped.setCell(3, 2, GridGraphModel.Value.DISABLED);
        Set<Edge> closed = new HashSet<>();
        for (int y = 0; y < 5; y++) {
            closed.add(new Edge(new Point(0, y), new Point(1, y)));
        }
        closed.forEach(shaped::closeEdge);
        GrowingTreeGenerator.createDefault().generate(shaped);
        // 34 reachable cells joined by 33 open edges: again a tree.
        assertEquals(34, distancesFrom(shaped, new Point(5, 5)).size());
        assertEquals(33, shaped.getOpenEdges().size());
        for (Edge e : shaped.getOpenEdges()) {
            assertTrue(e.toString(), shaped.isEnabled(e.p0) && shaped.isEnabled(e.p1));
            assertFalse(closed.contains(e));
            // A Manhattan length of 1 means every passage joins neighbouring cells.
            assertEquals(1, Math.abs(e.p0.x - e.p1.x) + Math.abs(e.p0.y - e.p1.y));
        }
    }

    @Test
    public void longestPathRunsThroughOpenEdgesFromTheEndNearerTheOrigin() {
        BitmapMazeGraph maze = new BitmapMazeGraph(new Point(6, 8));
        GrowingTreeGenerator.createDefault().generate(maze);
        List<Point> path = new LongestPathFinder().findLongestPath(maze);
        for (int i = 1; i < path.size(); i++) {
            assertTrue(maze.isOpenEdge(new Edge(path.get(i - 1), path.get(i))));
        }
        // No point appears twice, so the path is simple.
        assertEquals(path.size(), new HashSet<>(path).size());
        Point first = path.get(0);
        Point last = path.get(path.size() - 1);
        // Of the two ends, the path starts at the one no farther from (0,0).
        assertTrue(first.norm() <= last.norm());
        // Brute force: run a BFS from every reachable cell and keep the largest distance seen,
        // which is the maze's diameter in steps.
        int longest = 0;
        for (Point p : distancesFrom(maze, first).keySet()) {
            longest = Math.max(longest, distancesFrom(maze, p).values().stream().max(Integer::compare).get());
        }
        // A path of n points has n-1 steps, which ties the finder to that diameter.
        assertEquals(longest, path.size() - 1);
    }

    @Test
    public void gridLayoutGivesTheNumbersOfItsExample() {
        MazeGridLayout layout = new MazeGridLayout(new Point(10, 10), new Point(1000, 1000), new Point(8, 8));
        // The expected values fit cell = padding + gap (94+5=99) and grid = ten cells plus one gap
        // (10*99+5=995).
        assertEquals(new Point(5, 5), layout.getGap());
        assertEquals(new Point(94, 94), layout.getPadding());
        assertEquals(new Point(99, 99), layout.getCellSize());
        assertEquals(new Point(995, 995), layout.getGridSize());
        Rect block = layout.getHorizontalWallRect(new Point(1, 2));
        // Horizontal wall (1,2) starts at (1*99, 2*99)=(99,198), spans one cell plus a gap across
        // and is one gap high.
        assertEquals(Arrays.asList(99, 198, 104, 5), Arrays.asList(block.x0, block.y0, block.w, block.h));
        // The point (296,301) falls in column 296/99=2 and row 301/99=3.
        assertEquals(new Point(2, 3), layout.getCellAt(new Point(296, 301)));

        MazeGridLayout tens = new MazeGridLayout(new Point(10, 10), new Point(110, 110), new Point(8, 8));
        // Negative pixels must round down, not toward zero: -1 maps to index -1, where Java's -1/n
        // would give 0.
        assertEquals(new Point(-1, -1), tens.cellIndexOf(new Point(-1, -10)));
        assertEquals(new Point(-2, 0), tens.cellIndexOf(new Point(-11, 9)));
        // getCellAt gives null for a point left of the grid and for one at y=100, which this
        // layout puts outside.
        assertNull(tens.getCellAt(new Point(-1, 5)));
        assertNull(tens.getCellAt(new Point(50, 100)));
    }

    @Test
    public void wallPainterReportsEveryWallOfATwoByTwoMaze() {
        BitmapMazeGraph maze = new BitmapMazeGraph(new Point(2, 2));
        maze.openEdge(new Edge(new Point(0, 0), new Point(1, 0)));
        List<Point> vertical = new ArrayList<>();
        List<Point> horizontal = new ArrayList<>();
        List<Point> cells = new ArrayList<>();
        new WallPainter(maze, new PointSink() {
            public void acceptHorizontalWall(Point p) { horizontal.add(p); }
            public void acceptVerticalWall(Point p) { vertical.add(p); }
            public void acceptCell(Point p, boolean enabled) { if (enabled) cells.add(p); }
        }).paint();
        assertEquals(4, cells.size());
        // Vertical walls are listed row by row, with x running 0..2; (1,0) is absent because that
        // wall is the open passage.
        assertEquals(Arrays.asList(new Point(0, 0), new Point(2, 0), new Point(0, 1), new Point(1, 1),
                new Point(2, 1)), vertical);
        // There is no vertical passage, so all six horizontal walls, for y in 0..2, are reported.
        assertEquals(Arrays.asList(new Point(0, 0), new Point(1, 0), new Point(0, 1), new Point(1, 1),
                new Point(0, 2), new Point(1, 2)), horizontal);
    }

    /** Pixels in an array; drawInto crops and scales to the nearest pixel. */
    static class Pixels implements MazeEditor.BitmapSource {
        /**
         * Stored rows first as argb[y][x]; drawInto swaps in a new array, so later reads see the
         * scaled image.
         */
        int[][] argb;

        Pixels(int[][] argb) {
            this.argb = argb;
        }

        public int sampleColor(Point p) {
            return argb[p.y][p.x];
        }

        public Point getSize() {
            return new Point(argb[0].length, argb.length);
        }

        public void drawInto(Rect region, Point size) {
            int[][] scaled = new int[size.y][size.x];
            for (int y = 0; y < size.y; y++) {
                for (int x = 0; x < size.x; x++) {
                    // Nearest-neighbour scaling with integer math: output column x reads source
                    // column region.x0 + x*w/size.x. A region 4 wide scaled to 2 reads columns x0
                    // and x0+2.
                    scaled[y][x] = argb[region.y0 + y * region.h / size.y][region.x0 + x * region.w / size.x];
                }
            }
            argb = scaled;
        }
    }

    @Test
    public void stampedTileSetsCellsWallsAndEndsFromItsColours() {
        int o = 0xff000000;
        // The sheet is four rows by eight columns, and tile 1 covers columns 4..7. Every mark
        // below sits at tile column = sheet column - 4.
        int[][] sheet = new int[4][8];
        for (int[] row : sheet) {
            Arrays.fill(row, 4, 8, o | 0x203010);
            Arrays.fill(row, 1, 4, o);
        }
        sheet[1][5] = 0;                 // tile 1: cell (1,1) transparent
        sheet[0][4] = o | 0x80;          // north wall of (0,0)
        sheet[2][6] = o | 0x40;          // east wall of (2,2)
        sheet[3][4] = o | 0xc000;        // south and west walls of (0,3)
        sheet[0][7] = o | 0xff00;        // the start mark, closing no walls
        sheet[3][7] = o | 0x900000;      // the end

        BitmapMazeGraph tile = new BitmapMazeGraph(new Point(4, 4));
        tile.stampBitmap(new Pixels(sheet), 1);
        assertFalse(tile.isEnabled(new Point(1, 1)));
        // 16 cells less the one transparent pixel.
        assertEquals(15, enabledCells(tile));
        // Walls on the tile's border are kept as edges to cells outside it, such as (0,-1) and
        // (-1,3).
        assertEquals(new HashSet<>(Arrays.asList(
                new Edge(new Point(0, 0), new Point(0, -1)), new Edge(new Point(2, 2), new Point(3, 2)),
                new Edge(new Point(0, 3), new Point(0, 4)), new Edge(new Point(0, 3), new Point(-1, 3)))),
                tile.getGraph().getPermanentlyClosedEdges());
        // The ends come from the marked pixels sheet[0][7] and sheet[3][7], shifted four columns
        // left.
        assertEquals(new Point(3, 0), tile.getStartPoint());
        assertEquals(new Point(3, 3), tile.getGoalPoint());

        // tile 0, three columns wide and centred at column 0, has no marks: its first and last cells are the ends
        BitmapMazeGraph plain = new BitmapMazeGraph(new Point(4, 4));
        plain.stampBitmap(new Pixels(sheet), 0);
        // 12 is three enabled columns times four rows; with no marks, no edges are closed.
        assertEquals(12, enabledCells(plain));
        assertTrue(plain.getGraph().getPermanentlyClosedEdges().isEmpty());
        assertEquals(new Point(0, 0), plain.getStartPoint());
        assertEquals(new Point(2, 3), plain.getGoalPoint());
    }

    @Test
    public void graphSurvivesAGsonRoundTrip() {
        BitmapMazeGraph maze = new BitmapMazeGraph(new Point(5, 7));
        maze.setCell(4, 6, GridGraphModel.Value.DISABLED);
        maze.closeEdge(new Edge(new Point(0, 0), new Point(0, 1)));
        GrowingTreeGenerator.createDefault().generate(maze);
        String json = new Gson().toJson(maze.getGraph());
        // Read back as MazeGridGraphModel so the start and end fields are restored too, since
        // Gson's JSON carries no type of its own.
        BitmapMazeGraph copy = new BitmapMazeGraph(new Gson().fromJson(json, MazeGridGraphModel.class));
        // Expects equal values and equal hashes after the round trip, so no field of the graph may
        // be lost in JSON.
        assertEquals(maze, copy);
        assertEquals(maze.hashCode(), copy.hashCode());
        assertEquals(new Point(4, 6), copy.getGoalPoint());
    }
}
