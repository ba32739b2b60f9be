/*
 * Immutable half-open rectangle used for pixel and grid regions, with width and height fixed at
 * construction. The helpers clamp points into the last inside row and column, or cut a segment
 * short at the border.
 */
package com.briteren.maze.models;

/**
 * A rectangle (x0, y0, x1, y1) whose right and bottom edges are exclusive, so Rect(0,0,10,5) holds
 * the points with x in 0..9 and y in 0..4, and has w 10, h 5.
 */
public class Rect {
    public final int x0;
    public final int y0;
    public final int x1;
    public final int y1;
    public final int w;
    public final int h;

    public Rect(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.w = x1 - x0;
        this.h = y1 - y0;
    }

    public static Rect createWithSize(Point topLeft, Point size) {
        return new Rect(topLeft.x, topLeft.y, topLeft.x + size.x, topLeft.y + size.y);
    }

    public boolean isInside(Point p) {
        return p.x >= x0 && p.x < x1 && p.y >= y0 && p.y < y1;
    }

    public Rect offset(Point delta) {
        return new Rect(x0 + delta.x, y0 + delta.y, x1 + delta.x, y1 + delta.y);
    }

    /**
     * A new Rect grown by the offset on every side; this one is left unchanged.
     */
    public Rect expand(Point offset) {
        return new Rect(x0 - offset.x, y0 - offset.y, x1 + offset.x, y1 + offset.y);
    }

    public Point getNearestInsidePoint(Point p) {
        // Clamps each axis to its last inside value: in Rect(0,0,10,5), the point (12,-3) becomes
        // (9,0).
        return new Point(Math.max(x0, Math.min(x1 - 1, p.x)), Math.max(y0, Math.min(y1 - 1, p.y)));
    }

    public Point getCenterPoint() {
        // Integer midpoint, rounded toward zero: Rect(0,0,5,5) gives (2,2).
        return new Point((x0 + x1) / 2, (y0 + y1) / 2);
    }

    /**
     * For a inside, the last point of the segment from a to b that is still inside. Each axis is
     * truncated toward a, so the result never leaves the rectangle.
     */
    public Point getLineIntersectingPoint(Point a, Point b) {
        if (isInside(b)) {
            return b;
        }
        // Takes the smaller of the two axis fractions, so the first border the segment reaches
        // wins. In Rect(0,0,10,10) with a=(5,5) and b=(15,5), t is min(0.4,1)=0.4, giving
        // (5+4,5)=(9,5).
        double t = Math.min(limit(a.x, b.x, x0, x1), limit(a.y, b.y, y0, y1));
        return a.add((int) ((b.x - a.x) * t), (int) ((b.y - a.y) * t));
    }

    /**
     * Gives the fraction of the step from 'from' toward 'to' that lands on high-1 when 'to' passes
     * the exclusive high edge, or on low when 'to' falls below low. It gives 1 when 'to' is within
     * range.
     */
    private static double limit(int from, int to, int low, int high) {
        if (to >= high) {
            return (double) (high - 1 - from) / (to - from);
        }
        if (to < low) {
            return (double) (low - from) / (to - from);
        }
        return 1;
    }
}
