/*
 * Immutable integer vector used both for cells and for pixel sizes. Every arithmetic helper works
 * componentwise and returns a new Point, and equality is by coordinates, so Points work as map and
 * set keys.
 */
package com.briteren.maze.models;

import java.util.Random;

/**
 * An integer point or size. Every operation returns a new Point; scaling by a float truncates
 * toward zero, so (100,100).multiply(0.05f) is (5,5) and (10,10).divide(2f) is (5,5).
 */
public class Point {
    /**
     * Unseeded and shared by every createRandom call, so generated points differ from run to run.
     */
    private static final Random RANDOM = new Random();
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A point inside [0,size.x) x [0,size.y).
     */
    public static Point createRandom(Point size) {
        // Random.nextInt throws IllegalArgumentException when a size component is zero or
        // negative.
        return new Point(RANDOM.nextInt(size.x), RANDOM.nextInt(size.y));
    }

    public Point add(Point other) {
        return add(other.x, other.y);
    }

    public Point add(int dx, int dy) {
        return new Point(x + dx, y + dy);
    }

    public Point subtract(Point other) {
        return subtract(other.x, other.y);
    }

    public Point subtract(int dx, int dy) {
        return new Point(x - dx, y - dy);
    }

    public Point multiply(Point other) {
        return new Point(x * other.x, y * other.y);
    }

    public Point multiply(float factor) {
        // The cast truncates toward zero for negatives too: (-7,3).multiply(0.5f) is (-3,1).
        return new Point((int) (x * factor), (int) (y * factor));
    }

    public Point divide(Point other) {
        // A zero component throws ArithmeticException, and negatives truncate toward zero: (-7,0)
        // divided by (2,1) is (-3,0).
        return new Point(x / other.x, y / other.y);
    }

    public Point divide(float divisor) {
        // Dividing by 0f yields an infinity, which the cast turns into Integer.MAX_VALUE or
        // MIN_VALUE; a zero component gives NaN, which casts to 0.
        return new Point((int) (x / divisor), (int) (y / divisor));
    }

    public Point max(Point other) {
        return new Point(Math.max(x, other.x), Math.max(y, other.y));
    }

    public Point min(Point other) {
        return new Point(Math.min(x, other.x), Math.min(y, other.y));
    }

    /**
     * The distance from the origin.
     */
    public float norm() {
        // The squares are taken in double, so large coordinates cannot overflow int.
        return (float) Math.sqrt((double) x * x + (double) y * y);
    }

    public float distance(Point other) {
        return subtract(other).norm();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }
        Point other = (Point) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
