// Stand-in for Play services location (LocationServices, served but not able to run under Robolectric:
// with no Google Play services on the device every call fails with API_UNAVAILABLE), written from
// the app's calls: a Robolectric shadow whose FusedLocationProviderClient reads the Android
// LocationManager that Robolectric serves (last known fix, GPS updates on the caller's looper), and
// whose SettingsClient answers from that LocationManager's GPS and network providers, asking for the
// location settings screen when one is off. Register it in robolectric.properties (shadows=).
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric shadow that answers from Android's LocationManager, not Play services; any client
 * method other than those handled throws UnsupportedOperationException.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return proxy(FusedLocationProviderClient.class, (method, args) -> {
            switch (method.getName()) {
                case "getLastLocation": {
                    // Unlike the fused provider, this returns the last GPS fix, or the last
                    // network fix when there is none.
                    Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    return Tasks.forResult(last != null ? last : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                }
                case "requestLocationUpdates":
                    if (args.length == 3 && args[1] instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) args[1];
                        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                        listeners.put(callback, listener);
                        // Always uses GPS with no minimum distance; beyond the interval, the
                        // request's other settings are ignored, unlike the real client.
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ((LocationRequest) args[0]).getIntervalMillis(), 0f, listener, (Looper) args[2]);
                        return Tasks.forResult(null);
                    }
                    return null;
                case "removeLocationUpdates":
                    if (args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) {
                            manager.removeUpdates(listener);
                        }
                        return Tasks.forResult(null);
                    }
                    return null;
                default:
                    return null;
            }
        });
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return proxy(SettingsClient.class, (method, args) -> {
            if (!method.getName().equals("checkLocationSettings")) {
                return null;
            }
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The real client checks against what the settings request needs; this stub needs both
            // GPS and network enabled whatever was asked.
            if (gps && network) {
                LocationSettingsStates states = new LocationSettingsStates(true, true, false, true, true, false);
                return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
            }
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location settings", settings)));
        });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return getSettingsClient((Context) activity);
    }

    interface Handler {
        /** Returns null for a method the app does not call; that call then fails. */
        Object invoke(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        InvocationHandler invocation = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return type.getSimpleName() + " from LocationManager";
                }
            }
            Object result = handler.invoke(method, args == null ? new Object[0] : args);
            if (result == null) {
                throw new UnsupportedOperationException("not in the stand-in: " + method);
            }
            return result;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, invocation);
    }
}
