/*
 * Holds one Params record plus a list of location Params. Readers get the enabled locations
 * through SmartAppUtil while holding the list's lock, and the set methods replace the contents.
 * Writers hold the store's own monitor and also lock the list while rewriting it.
 */
package com.lantevik.smartapp.util;

import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

public class LocationStore {
    public final Params rcp = new Params();
    public final ArrayList<Params> locations = new ArrayList<>();

    public ArrayList<Params> getEnabledLocations() {
        synchronized (locations) {
            return SmartAppUtil.enabledLocations(locations);
        }
    }

    public final boolean isEnabledLocations() {
        synchronized (locations) {
            return SmartAppUtil.isEnableLocations(locations);
        }
    }

    /**
     * Copies only the parts that differ by equals. Each location goes into a new Params object, so
     * this list never shares entries with the source's list.
     */
    public synchronized void set(LocationStore source) {
        try {
            if(!this.rcp.equals(source.rcp)) {
                rcp.clear();
                rcp.Set(source.rcp);
            }

            if(!this.locations.equals(source.locations)) {
                synchronized (locations) {
                    locations.clear();
                    for(Params location : source.locations) {
                        Params params = new Params();
                        params.Set(location);
                        locations.add(params);
                    }
                }
            }
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Replaces both parts unconditionally, locking each one while it is rewritten.
     */
    public synchronized void set(Params rcp, ArrayList<Params> locations) {
        synchronized (this.rcp) {
            this.rcp.clear();
            this.rcp.Set(rcp);
        }
        synchronized (this.locations) {
            this.locations.clear();
            for(Params location : locations) {
                Params params = new Params();
                params.Set(location);
                this.locations.add(params);
            }
        }
    }
}
