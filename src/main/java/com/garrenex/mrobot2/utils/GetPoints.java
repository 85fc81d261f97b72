/*
 * Four ints fixed in the constructor and only read back through the getters, so an instance never
 * changes after it is made.
 */
package com.garrenex.mrobot2.utils;

/**
 * One line segment: start (sx, sy) to end (dx, dy).
 */
public class GetPoints {

    private final int sx;
    private final int sy;
    private final int dx;
    private final int dy;

    public GetPoints(int sx, int sy, int dx, int dy) {
        this.sx = sx;
        this.sy = sy;
        this.dx = dx;
        this.dy = dy;
    }

    public int getSx() {
        return sx;
    }

    public int getSy() {
        return sy;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }
}
