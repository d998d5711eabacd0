/*
 * Process-wide cache of the ten location marker images, kept both as Google Maps BitmapDescriptors
 * and as decoded Bitmaps. Each list is filled on first request and refilled whenever its size is
 * not ten, such as after clear. Each list is guarded by locking on the list itself. Index i holds
 * the image for location_(i + 1).
 */
package app.widget2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.res.Drawables;

import java.util.ArrayList;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class LocationIconCache{
    public static LocationIconCache instance;
    public final ArrayList<BitmapDescriptor> markers = new ArrayList<>();
    public final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Creates the shared instance on the first call, and getInstance returns the same object.
     */
    public static LocationIconCache I(){
        if(instance == null)
            instance = new LocationIconCache();

        return instance;
    }

    public static LocationIconCache getInstance(){
        return I();
    }

    /**
     * Empties both lists under their own locks, one after the other, so the next getter call
     * rebuilds them.
     */
    public void clear(){
        synchronized (markers){
            markers.clear();
        }

        synchronized (bitmaps){
            bitmaps.clear();
        }
    }

    public ArrayList<BitmapDescriptor> getGoogleMyPos(){
        synchronized (markers){
            if(markers.size() != 10){
                markers.clear();

                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_1));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_2));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_3));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_4));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_5));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_6));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_7));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_8));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_9));
                markers.add(BitmapDescriptorFactory.fromResource(Drawables.location_10));
            }

            // Hands out the cached list itself rather than a copy. A caller that modifies it
            // changes what later callers receive, and a later clear empties it for every holder.
            return markers;
        }
    }

    /**
     * The context is used only to decode resources when the list has to be rebuilt. The decoded
     * Bitmaps stay in memory until clear is called.
     */
    public ArrayList<Bitmap> gettmapMyPos(Context context) {
        synchronized (bitmaps){
            if(bitmaps.size() != 10){
                bitmaps.clear();

                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_1));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_2));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_3));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_4));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_5));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_6));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_7));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_8));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_9));
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), Drawables.location_10));
            }

            return bitmaps;
        }
    }
}
