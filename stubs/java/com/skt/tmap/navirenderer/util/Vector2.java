// Stand-in for the map SDK's Vector2, written from the app's calls: a 2D vector of doubles.
package com.skt.tmap.navirenderer.util;

public class Vector2 {
    public final double x;
    public final double y;

    public Vector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 minus(Vector2 other) {
        return new Vector2(x - other.x, y - other.y);
    }

    public double dot(Vector2 other) {
        return x * other.x + y * other.y;
    }
}
