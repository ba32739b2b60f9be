/*
 * Adapts MazeEditor into the terms the views use. Subclasses decide where the start and goal cells
 * are, and isPassage and hasWall forward unchanged to isOpenEdge and isBlockedEdge, so their
 * meaning always follows the editor's.
 */
package app.maze.grid;

import app.maze.MazeEditor;

import com.briteren.maze.models.Edge;
import com.briteren.maze.models.GridGraphModel;
import com.briteren.maze.models.Point;

/**
 * The maze as the views read it: its start and goal cells, and which edges are passages or walls.
 */
public abstract class MazeGraph extends MazeEditor {

    protected MazeGraph(GridGraphModel originalModel) {
        super(originalModel);
    }

    protected MazeGraph(GridGraphModel originalModel, Point size) {
        super(originalModel, size);
    }

    public abstract Point getStartPoint();

    public abstract Point getGoalPoint();

    public boolean isPassage(Edge edge) {
        return isOpenEdge(edge);
    }

    public boolean hasWall(Edge edge) {
        return isBlockedEdge(edge);
    }
}
