/*
 * Reports a location computed by a LocationInterpolator from the fraction of a duration elapsed
 * since setInterpolator was called. Both methods lock the instance, so the interpolator, start
 * time and duration are always read as one set.
 */
package com.skt.tmap.navirenderer.location;

import com.skt.tmap.vsm.location.VSMLocationData;
import com.skt.tmap.vsm.location.VSMLocationProvider;

public class SimpleLocationProvider implements VSMLocationProvider {
    private LocationInterpolator interpolator;
    private long startNanos;
    private long durationMs;

    @Override
    public VSMLocationData getLocation() {
        synchronized (this) {
            VSMLocationData result = null;

            if (this.interpolator != null) {
                long currentNanos = System.nanoTime();
                long deltaNanos = currentNanos - this.startNanos;
                double deltaMs = (deltaNanos / 1000000.0);
                // Not clamped: 1500 ms into a 1000 ms run, getPosition receives 1.5. A zero
                // duration always passes 1.0.
                float delta = this.durationMs == 0 ? 1.0f : (float) (deltaMs / this.durationMs);
                result = this.interpolator.getPosition(delta);
            }

            return result;
        }
    }

    public void setInterpolator(LocationInterpolator interpolator, long durationMs) {
        synchronized (this) {
            this.interpolator = interpolator;
            this.durationMs = durationMs;
            this.startNanos = System.nanoTime();
        }
    }
}
