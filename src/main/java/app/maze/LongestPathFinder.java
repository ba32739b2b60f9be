/*
 * Finds a longest route through a perfect maze by searching twice. It finds the cell farthest from
 * (0,0), then the cell farthest from that one, and returns the path between them. Each search
 * floods the maze depth-first and records each cell's step distance. It then walks back from a
 * farthest cell to the start along decreasing distances. The search state lives in fields that
 * each search resets, so searches on one instance share that state.
 */
package app.maze;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LongestPathFinder {

	private static final Random RANDOM = new Random();
	private HashMap<Point, Integer> distances;
	private Set<Point> finished;
	private List<Point> order;
	private Set<Point> frontier;

	private void visit(Point p, int distance) {
		frontier.add(p);
		order.add(p);
		distances.put(p, distance);
	}

	private boolean isVisited(Point p) {
		return frontier.contains(p) || finished.contains(p);
	}

	private void finish(Point p) {
		frontier.remove(p);
		order.remove(p);
		finished.add(p);
	}

	public List<Point> findLongestPath(MazeEditor perfectMaze) {
        // first pass; arbitrarily choose a start
        Point startPoint = new Point(0, 0);
        List<Point> path1 = searchFrom(perfectMaze, startPoint);

        // second pass; start at the end of first run
        if(path1.size() > 0) {
            path1 = searchFrom(perfectMaze, path1.get(path1.size() - 1));
            Point first = path1.get(0);
            // Orients the result so that the end with the smaller norm() comes first.
            if(path1.get(path1.size() - 1).norm() < first.norm()) {
                path1 = Lists.reverse(path1);
            }

            return path1;
        }
        return null;
	}

	private List<Point> searchFrom(MazeEditor perfectMaze, Point startPoint) {
		frontier = new HashSet<Point>();
		finished = new HashSet<Point>();
		order = new ArrayList<>();
        distances = new HashMap<Point, Integer>();

        // do the flood fill to find the longest path
        visit(startPoint, 0);
		while (frontier.size() > 0) {
			// The last entry in order is the most recently visited cell that is still open, so the
			// fill proceeds depth-first.
			int index = frontier.size() - 1;
			Point current = order.get(index);

			for (Edge next : perfectMaze.edgesAt(current)) {
				Point neighbor = next.getOtherPoint(current);
				if (!isVisited(neighbor)) {
					visit(neighbor, distanceOf(current) + 1);
				}
			}

			finish(current);
		}

		List<Point> possibleEnds = new ArrayList<Point>();
		int max = -1;
		for (Map.Entry<Point, Integer> p : distances.entrySet()) {
			Point point = p.getKey();
			int distance = p.getValue();
			// A new larger distance resets the list, so possibleEnds holds every cell at the
			// maximum distance, and one of them is picked at random.
			if (distance > max) {
				possibleEnds = new ArrayList<Point>();
				max = distance;
			}
			if (distance == max) {
				possibleEnds.add(point);
			}
		}
		Preconditions.checkState(possibleEnds.size() > 0);

		int index = RANDOM.nextInt(possibleEnds.size());
		Point einde = possibleEnds.get(index);
		// reversed  list of points on the route to the end
		List<Point> result = new ArrayList<Point>();
		Point current = einde;
		result.add(current);
		// In a perfect maze, moving to the neighbour with a smaller distance steps back one edge
		// toward the start. The loop repeats this until it reaches startPoint.
		while (!current.equals(startPoint)) {
			List<Edge> edges = perfectMaze.edgesAt(current);
			int distanceOfCurrent = distances.get(current);
			for (Edge possibleRoute : edges) {
				Point neighbor = possibleRoute.getOtherPoint(current);
				if (distances.get(neighbor) < distanceOfCurrent) {
					current = neighbor;
					result.add(current);
					break;
				}
			}
		}
		return Lists.reverse(result);
	}

	private int distanceOf(Point point) {
		return distances.get(point);
	}
}
