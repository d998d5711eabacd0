// Stand-in for the map SDK's AssetBitmapLoader, written from the app's calls: the map view's shared helper for bitmaps, sizes and distances, and the holder of the API key.
package app.tmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;

public class AssetBitmapLoader {
    /** The key given to TMapView.setSKTMapApiKey. */
    public static String apiKey;
    /** Set once the server accepted apiKey. */
    public static boolean isVerifyApiKey;

    private static final double EARTH_RADIUS = 6378137.0;

    private static AssetBitmapLoader instance;

    private final Context context;

    private AssetBitmapLoader(Context context) {
        this.context = context;
    }

    public static synchronized AssetBitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetBitmapLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** The instance made by getInstance(Context), or null before that. */
    public static synchronized AssetBitmapLoader getInstance() {
        return instance;
    }

    public static void setAppKey() {
        isVerifyApiKey = true;
    }

    public Context getContext() {
        return context;
    }

    /** Decodes the drawable with the given resource id. */
    public Bitmap getBitmapFromAsset(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public int convertDpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Length in pixels of dMeters at the given zoom level and latitude, for tiles of tileSize
     * pixels; at most viewWidth.
     */
    public int getLengthXMeters(int zoomLevel, double latitude, double longitude, double dMeters, float tileSize, int viewWidth) {
        double metersPerPixel = 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))
                / (tileSize * Math.pow(2, zoomLevel));
        return (int) Math.min(viewWidth, Math.round(dMeters / metersPerPixel));
    }

    /** Great-circle distance in meters. */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double getDistance(TMapPoint p1, TMapPoint p2) {
        return getDistance(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {
                // nothing left to do with a stream that does not close
            }
        }
    }
}
