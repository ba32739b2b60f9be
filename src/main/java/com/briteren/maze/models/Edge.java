/*
 * Value type for a maze edge whose equality and hash ignore endpoint order. An edge built from
 * either of its cells therefore matches the same entry in a hash set.
 */
package com.briteren.maze.models;

/**
 * An undirected edge between two cells: Edge(a, b) equals Edge(b, a) and has the same hash.
 */
public class Edge {
    public final Point p0;
    public final Point p1;

    public Edge(Point p0, Point p1) {
        this.p0 = p0;
        this.p1 = p1;
    }

    public boolean contains(Point p) {
        return p0.equals(p) || p1.equals(p);
    }

    public Point getOtherPoint(Point p) {
        // Returns p0 whenever p is on neither end, so callers must check contains first when that
        // case can arise.
        return p0.equals(p) ? p1 : p0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Edge)) {
            return false;
        }
        Edge other = (Edge) obj;
        return (p0.equals(other.p0) && p1.equals(other.p1))
                || (p0.equals(other.p1) && p1.equals(other.p0));
    }

    @Override
    public int hashCode() {
        // Addition is symmetric, which keeps the hash consistent with the order-free equals.
        return p0.hashCode() + p1.hashCode();
    }
}
