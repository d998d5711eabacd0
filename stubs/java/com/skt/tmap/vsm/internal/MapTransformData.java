// Stand-in for the map SDK's MapTransformData, written from the app's calls: one gesture transform queued on the renderer (scale, rotation, translation, tilt) or, when needTransform is false, the fling values.
package com.skt.tmap.vsm.internal;

public class MapTransformData {
    public boolean needTransform;
    public float scale = 1f;
    public float scaleCenterX;
    public float scaleCenterY;
    public float rotate;
    public float translateX;
    public float translateY;
    public float startX;
    public float startY;
    public float tiltPercent;
    public float fAmount;
    public float fDegree;
    public float flingScale = 1f;

    public MapTransformData() {
    }

    public MapTransformData(MapTransformData other) {
        set(other);
    }

    /** Takes over every value of other. */
    public void set(MapTransformData other) {
        needTransform = other.needTransform;
        scale = other.scale;
        scaleCenterX = other.scaleCenterX;
        scaleCenterY = other.scaleCenterY;
        rotate = other.rotate;
        translateX = other.translateX;
        translateY = other.translateY;
        startX = other.startX;
        startY = other.startY;
        tiltPercent = other.tiltPercent;
        fAmount = other.fAmount;
        fDegree = other.fDegree;
        flingScale = other.flingScale;
    }
}
