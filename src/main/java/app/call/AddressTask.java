package app.call;

import app.tmap.TMapPoint;

import android.view.animation.AnimationUtils;

import app.res.AnimRes;

import io.reactivex.disposables.CompositeDisposable;

import com.lantevik.smartapp.util.AppManager;

import app.core2.Logger;
import app.core2.Params;

/**
 * Looks up the address of the owner's map centre and writes the result into the owner's dataStore.
 */
public class AddressTask extends app.task.BackgroundTask2<Void, Params> {

    private final LocationConfirmFragment owner;

    public AddressTask(LocationConfirmFragment owner, CompositeDisposable disposable) {
        super(disposable);
        this.owner = owner;
    }

    /**
     * Looks up the address of the map's centre point.
     *
     * @param params The parameters of the task, not used here.
     * @return The address data, or null if the lookup failed.
     */
    @Override
    public Params doInBackground(Void... params) {
        // owner.lock is held for the whole lookup, so pollTask waits until it returns.
        synchronized (owner.lock) {
            try {
                TMapPoint centerPoint = owner.tMapView.getCenterPoint();
                // Truncated to integer micro-degrees toward zero. For example, longitude
                // 127.0276543 becomes 127027654.
                int nCoordX = (int) (centerPoint.getLongitude() * 1e6);
                int nCoordY = (int) (centerPoint.getLatitude() * 1e6);
                return AppManager.getInstance().coord2address(owner.getContext(), nCoordX, nCoordY);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
            return null;
        }
    }

    /**
     * Stores the looked-up address and refreshes the shown location.
     *
     * @param d The value returned by doInBackground().
     */
    @Override
    public void onPostExecute(Params d) {
        synchronized (owner.lock) {
            try {
                owner.refreshIcon.clearAnimation();
                // A failed lookup keeps the previous data. Only the text is redrawn and the map is
                // not moved.
                if (d != null) {
                    owner.dataStore.clear();
                    owner.dataStore.Set(d);
                }
                owner.showSavedLocation(false);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }

    @Override
    public void onPreExecute() {
        synchronized (owner.lock) {
            try {
                if (owner.loadingAnimation == null) {
                    owner.loadingAnimation = AnimationUtils.loadAnimation(owner.getContext(), AnimRes.route_loading);
                }
                owner.refreshIcon.clearAnimation();
                owner.refreshIcon.startAnimation(owner.loadingAnimation);
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }
}
