/*
 * Adds start and end cells to the grid model and includes them in value equality and hashing. Two
 * mazes with the same walls but different ends therefore compare unequal.
 */
package com.briteren.maze.models;

import java.util.Objects;

/**
 * A grid maze with its start and end cells.
 */
public class MazeGridGraphModel extends GridGraphModel {
    private Point startPoint;
    private Point endPoint;

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals has already required the exact same class, so this cast cannot fail.
        if (!super.equals(obj)) {
            return false;
        }
        MazeGridGraphModel other = (MazeGridGraphModel) obj;
        return Objects.equals(startPoint, other.startPoint) && Objects.equals(endPoint, other.endPoint);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(startPoint, endPoint);
    }
}
