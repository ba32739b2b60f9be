/*
 * Plain data model of a grid maze, compared by value. equals and hashCode read the grid cell by
 * cell and the edge sets by content. The getters hand out the live array and sets, so callers edit
 * the model in place.
 */
package com.briteren.maze.models;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The state of a grid maze: its size, the cells indexed [y][x], the open edges and the edges that
 * are closed for good. Plain fields, so Gson can save and restore it.
 */
public class GridGraphModel {
    public enum Value {
        ENABLED, DISABLED
    }

    private Point size;
    private Value[][] grid;
    /**
     * Both sets start empty and rely on Edge's order-free equality, so adding (b,a) after (a,b)
     * changes nothing.
     */
    private Set<Edge> openEdges = new HashSet<>();
    private Set<Edge> permanentlyClosedEdges = new HashSet<>();

    public Point getSize() {
        return size;
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public Value[][] getGrid() {
        return grid;
    }

    public void setGrid(Value[][] grid) {
        this.grid = grid;
    }

    public Set<Edge> getOpenEdges() {
        return openEdges;
    }

    public Set<Edge> getPermanentlyClosedEdges() {
        return permanentlyClosedEdges;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a GridGraphModel never equals a MazeGridGraphModel
        // even when their cells and edges match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GridGraphModel other = (GridGraphModel) obj;
        // deepEquals compares the cell values row by row, not the identities of the row arrays.
        return Objects.equals(size, other.size) && Arrays.deepEquals(grid, other.grid)
                && openEdges.equals(other.openEdges)
                && permanentlyClosedEdges.equals(other.permanentlyClosedEdges);
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, Arrays.deepHashCode(grid), openEdges, permanentlyClosedEdges);
    }
}
