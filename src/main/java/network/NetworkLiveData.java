package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.lifecycle.LiveData;

import app.core2.AppUtils;

/**
 * Whether the device is on a network: true or false, starting from the current state when first
 * observed, then following the system's default network while observed.
 */
public class NetworkLiveData extends LiveData<Boolean> {
    private final Context context;
    private final ConnectivityManager connectivity;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            postValue(true);
        }

        @Override
        public void onLost(Network network) {
            postValue(AppUtils.IsInternetActive(context));
        }
    };

    public NetworkLiveData(Context context) {
        this.context = context;
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void onActive() {
        super.onActive();
        setValue(AppUtils.IsInternetActive(context));
        connectivity.registerDefaultNetworkCallback(callback);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        connectivity.unregisterNetworkCallback(callback);
    }
}
