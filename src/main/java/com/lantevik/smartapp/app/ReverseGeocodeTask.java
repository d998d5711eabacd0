/*
 * Reverse-geocodes the current map centre for CallSearchMapActivity. It shows the loading state
 * first. In the background it converts the centre to integer microdegrees and asks
 * AppManager.coord2address for an address. It then copies any address found into the activity's
 * selected location and refreshes its labels.
 */
package com.lantevik.smartapp.app;

import app.tmap.TMapPoint;
import app.rallator.LocationKeys;
import app.task.BackgroundTask2;

import io.reactivex.disposables.CompositeDisposable;

import com.lantevik.smartapp.util.AppManager;

import app.core2.Logger;
import app.core2.Params;

public class ReverseGeocodeTask extends BackgroundTask2<Void, Params> {
    private final CallSearchMapActivity activity;

    public ReverseGeocodeTask(CallSearchMapActivity activity, CompositeDisposable disposable) {
        super(disposable);

        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        CallSearchMapActivity.startLoading(activity);
    }

    @Override
    public Params doInBackground(Void... voids) {
        Params location = null;
        try {
            // The centre is read when the background step runs, so it reflects the map after the
            // debounce; a latitude of 37.25 becomes nPosY 37250000.
            TMapPoint center = CallSearchMapActivity.getMapView(activity).getCenterPoint();
            int nPosX = (int) (center.getLongitude() * 1e6);
            int nPosY = (int) (center.getLatitude() * 1e6);
            location = AppManager.getInstance().coord2address(activity, nPosX, nPosY);
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            // Any failure yields null, which keeps the previous selection; the views are refreshed
            // either way.
            return location;
        }
    }

    @Override
    public void onPostExecute(Params location) {
        try {
            CallSearchMapActivity.stopLoading(activity);
            if (location != null) {
                LocationKeys.clear(CallSearchMapActivity.getSelectedLocation(activity));
                CallSearchMapActivity.getSelectedLocation(activity).Set(location);
            }
            CallSearchMapActivity.refreshLocationViews(activity);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
