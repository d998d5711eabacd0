// Stand-in for the map SDK's VsmHelper, written from the app's calls: starts the map engine once per process and reports to one listener.
package app.tmap;

// The stand-in engine has nothing to load, so initialize reports success at once.
import android.content.Context;

public class VsmHelper {

    public interface VsmInitListener {
        void onSuccess();

        void onError(int errorcode, String msg);

        void onProgress(int state, int data);
    }

    private static VsmHelper instance;

    private final Context context;
    private VsmInitListener listener;

    private VsmHelper(Context context) {
        this.context = context;
    }

    public static synchronized void createHelper(Context context) {
        if (instance == null) {
            instance = new VsmHelper(context.getApplicationContext());
        }
    }

    public static synchronized VsmHelper getInstance() {
        return instance;
    }

    public void setListener(VsmInitListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
