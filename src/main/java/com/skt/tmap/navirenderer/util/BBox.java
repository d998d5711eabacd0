/*
 * An axis-aligned rectangle held as four public doubles that callers read and write directly. The
 * extend and union methods treat top as the smaller y and bottom as the larger y, so the box grows
 * toward y increasing downward. A box is usually started from a point, then widened with extend or
 * union.
 */
package com.skt.tmap.navirenderer.util;

public class BBox {
    public BBox(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Starts a zero-size box at one point, so that later extend calls grow it only to points
     * actually added.
     */
    public BBox(double x, double y) {
        this.left = this.right = x;
        this.top = this.bottom = y;
    }

    /**
     * Leaves all four edges at 0.0, so extending this box always includes the origin.
     */
    public BBox() {
    }

    public BBox(BBox bbox) {
        this.left = bbox.left;
        this.top = bbox.top;
        this.right = bbox.right;
        this.bottom = bbox.bottom;
    }

    /**
     * Grows the box just enough to contain (x, y). For example, box (0,0,10,10) extended by
     * (-5,20) becomes (-5,0,10,20).
     */
    public void extend(double x, double y) {
        if (left > x) left = x;
        if (top > y) top = y;

        if (right < x) right = x;
        if (bottom < y) bottom = y;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || (o.getClass() != BBox.class)) {
            return false;
        }
        BBox box = (BBox) o;
        // Compares with ==, so a box holding NaN never equals another box, and -0.0 matches 0.0.
        return left == box.left && top == box.top && right == box.right && bottom == box.bottom;
    }

    /**
     * Moves each side inward by x or y, so the width shrinks by 2x. For example, (0,0,10,10) inset
     * by (2,1) becomes (2,1,8,9).
     */
    public void inset(double x, double y) {
        this.left += x;
        this.top += y;
        this.right -= x;
        this.bottom -= y;
    }

    /**
     * Moves each side outward by ratio times the current size. For example, width 10 with ratioX
     * 0.1 moves left by -1 and right by +1, giving width 12.
     */
    public void insetRatio(double ratioX, double ratioY) {
        double width = this.right - this.left;
        double dw = width * ratioX;

        double height = this.bottom - this.top;
        double dh = height * ratioY;

        left -= dw;
        top -= dh;
        right += dw;
        bottom += dh;
    }

    public void set(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void union(BBox box) {
        if (left > box.left) left = box.left;
        if (top > box.top) top = box.top;
        if (right < box.right) right = box.right;
        if (bottom < box.bottom) bottom = box.bottom;
    }

    public Vector2 midPoint() {
        return new Vector2((this.right + this.left) / 2, (this.bottom + this.top) / 2);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("BBox(");
        buffer.append(left);
        buffer.append(", ");
        buffer.append(top);
        buffer.append(", ");
        buffer.append(right);
        buffer.append(", ");
        buffer.append(bottom);
        buffer.append(")");
        return buffer.toString();
    }

    public double left;
    public double top;
    public double right;
    public double bottom;
}
