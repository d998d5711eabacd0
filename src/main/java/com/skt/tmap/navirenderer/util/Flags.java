/*
 * A mutable int bit set in which the caller passes an int mask to set, clear or test.
 */
package com.skt.tmap.navirenderer.util;

public class Flags {

    public void setFlag(int n) {
        setFlag(n, true);
    }

    public void setFlag(int n, boolean doSet) {
        bits = (doSet ? bits | n : bits & ~n);
    }

    public int getInt() {
        return bits;
    }

    public void setInt(int bits) {
        this.bits = bits;
    }

    /**
     * True only if every bit in n is set, so a mask of 0 always tests true.
     */
    public boolean testFlag(int n) {
        return ((bits & n) == n);
    }

    int bits = 0;
}
