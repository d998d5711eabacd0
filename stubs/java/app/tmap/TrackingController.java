// Stand-in for the map SDK's TrackingController, written from the app's calls: keeps the map centred on the user's position while tracking is on.
package app.tmap;

import android.os.Handler;
import android.os.Looper;

import app.map.overlay.LocationMarkerLayer;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class TrackingController {
    private static final long INTERVAL_MS = 1000;

    private final TMapView mapView;
    private final LocationMarkerLayer iconManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean tracking;

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                return;
            }
            TMapPoint point = mapView.getLocationPoint();
            iconManager.setLocationPosition(point);
            mapView.mapEngine.setMapCenter(new VSMMapPoint(point.getLongitude(), point.getLatitude()), true);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public TrackingController(TMapView mapView, LocationMarkerLayer iconManager) {
        this.mapView = mapView;
        this.iconManager = iconManager;
    }

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            handler.post(follow);
        }
    }

    public void stopTracking() {
        tracking = false;
        handler.removeCallbacks(follow);
    }

    public boolean isTracking() {
        return tracking;
    }
}
