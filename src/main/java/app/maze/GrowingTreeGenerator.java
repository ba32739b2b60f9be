package app.maze;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Grows a spanning tree from one random free cell, opening an edge to each newly reached cell.
 */
public class GrowingTreeGenerator implements MazeGenerator {

    private static final Random RANDOM = new Random();
    private Set<Point> finished;
    private transient MazeEditor graph;
    private List<Point> active;
    private Set<Point> frontier;
    private final double branchChance;

    public GrowingTreeGenerator(double branchChance) {
        this.branchChance = branchChance;
    }

    public static GrowingTreeGenerator createDefault() {
        // the growing tree algorithm behaves like the backtracker
        // when the branchchance is zero
        // and behaves like prim's
        // when it's one
        final double defaultBranchChance = 0.05F;
        // About 0.05, so roughly one step in twenty grows from a random active cell instead of the
        // newest one.
        return new GrowingTreeGenerator(defaultBranchChance);
    }

    /**
     * Unvisited neighbors in random order, so taking the first one is a random pick.
     */
    private List<Point> candidatesFor(Point p) {
        Set<Point> neighbors = graph.neighborsOf(p);
        neighbors.removeAll(frontier);
        neighbors.removeAll(finished);

        List<Point> res = new ArrayList<Point>(neighbors);
        Collections.shuffle(res);
        return res;
    }

    private void deactivate(Point p) {
        frontier.remove(p);
        active.remove(p);
        finished.add(p);
    }

    private void activate(Point p) {
        frontier.add(p);
        active.add(p);
    }

    @Override
    public void generate(MazeEditor graph) {
        this.graph = graph;

        Point randomPoint = graph.randomFreeCell();
        frontier = new HashSet<Point>();
        finished = new HashSet<Point>();
        active = new ArrayList<Point>();
        activate(randomPoint);

        // Each pass either activates one new cell or finishes one, so the loop ends once every
        // reachable cell is finished.
        while (frontier.size() > 0) {
            // choose which cell to grow from
            int index;
            // activate and deactivate change frontier and active together, so their sizes always
            // match and either index is valid for active.
            if (RANDOM.nextDouble() < branchChance) {
                // either choose randomly
                index = RANDOM.nextInt(frontier.size());
            } else {
                // or always the last (backtracker behavior)
                index = frontier.size() - 1;
            }

            // grab a cell
            Point current = active.get(index);

            // see if it has any unfinished neighbors we can connect to
            List<Point> candidates = candidatesFor(current);
            if (candidates.size() > 0) {
                // chose one of the neighbors
                Point next = candidates.get(0);

                // open an edge between them
                graph.openEdge(new Edge(current, next));

                // the chosen neighbor is now part of the maze, activate it
                activate(next);
            } else {
                // all neighbors are finished, this cell is finished
                deactivate(current);
            }


        }

    }

}
