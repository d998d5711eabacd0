/*
 * Plays back a fixed array of locations over a set duration. Each getLocation call returns the
 * entry whose position in the array matches the elapsed fraction of that duration. setLocationData
 * restarts the clock, and both methods lock the instance so a reader never sees a mix of old and
 * new fields.
 */
package com.skt.tmap.navirenderer.location;

import com.skt.tmap.vsm.location.VSMLocationData;
import com.skt.tmap.vsm.location.VSMLocationProvider;

public class ArrayLocationProvider<T extends VSMLocationData> implements VSMLocationProvider {
    private T[] locations;
    private long startNanos;
    private long durationMs;

    @Override
    public VSMLocationData getLocation() {
        synchronized (this) {
            T result = null;

            if (this.locations != null) {
                long currentNanos = System.nanoTime();
                long deltaNanos = currentNanos - this.startNanos;
                float delta = this.durationMs == 0 ? 1.0f : (float) (deltaNanos / 1000000.0 / this.durationMs);
                // Picks an entry without interpolating: 5 locations over 1000 ms at 600 ms give
                // delta 0.6 and index (int)(4 × 0.6) = 2. Past the duration, or with a duration of
                // 0, the last entry is returned.
                int index = delta <= 0.0f ? 0 : (delta >= 1.0f ? (this.locations.length - 1) : (int)((this.locations.length - 1) * delta));
                result = this.locations[index];
            }

            return result;
        }
    }

    public void setLocationData(T[] locations, long durationMs) {
        synchronized (this) {
            this.locations = locations;
            this.startNanos = System.nanoTime();
            this.durationMs = durationMs;
        }
    }
}
