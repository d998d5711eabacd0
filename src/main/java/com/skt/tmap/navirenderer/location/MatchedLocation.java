/*
 * Location value that also carries an index and a route id, both -1 when built from plain
 * coordinates or a plain VSMLocationData. Equality adds both fields to the base comparison. The
 * parcel format appends them after the base fields, so writeToParcel and the Parcel constructor
 * must keep the same order.
 */
package com.skt.tmap.navirenderer.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.tmap.vsm.location.VSMLocationData;

public class MatchedLocation extends VSMLocationData {
    /**
     * -1 marks a location not tied to a route position.
     */
    private int index;
    private int routeId;

    public MatchedLocation(double lng, double lat, float speed, float heading, int index, int routeId) {
        super(lng, lat, speed, heading);
        this.index = index;
        this.routeId = routeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatchedLocation)) return false;
        MatchedLocation other = (MatchedLocation) o;
        // Two locations at the same coordinates still differ when their index or route id differ.
        return super.equals(o) && this.index == other.index && this.routeId == other.routeId;
    }

    public MatchedLocation(double lng, double lat, float speed, float heading) {
        super(lng, lat, speed, heading);
        this.index = -1;
        this.routeId = -1;
    }

    public MatchedLocation(VSMLocationData location) {
        super(location);
        this.index = -1;
        this.routeId = -1;
    }

    /**
     * Copies the extra fields too, unlike the VSMLocationData constructor, which resets them to
     * -1.
     */
    public MatchedLocation(MatchedLocation location) {
        super(location);
        this.index = location.index;
        this.routeId = location.routeId;
    }

    public MatchedLocation(Parcel p) {
        super(p);
        // Reads in the order writeToParcel writes: base fields first, then index, then routeId.
        this.index = p.readInt();
        this.routeId = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        super.writeToParcel(p, flags);
        p.writeInt(this.index);
        p.writeInt(this.routeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate instances and arrays from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<MatchedLocation> CREATOR = new Parcelable.Creator<MatchedLocation>() {
        public MatchedLocation createFromParcel(Parcel p) {
            return new MatchedLocation(p);
        }

        public MatchedLocation[] newArray(int size) {
            return new MatchedLocation[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public int getRouteId() {
        return routeId;
    }
}
