package app.maze;

import com.briteren.maze.models.Point;

/**
 * Receives points one at a time: accepted, rejected, or accepted with a boolean status.
 */
public interface PointSink {
	void accept(Point point);
	void reject(Point point);

    void acceptFlagged(Point point, boolean status);
}
