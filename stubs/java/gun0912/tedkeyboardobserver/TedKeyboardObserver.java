// Stand-in for TedKeyboardObserver (gun0912.tedkeyboardobserver, not served), written from the app's
// calls: reports the soft keyboard shown or hidden, read from the IME part of the window insets that
// reach the activity's window, each time it changes (hidden at the start).
package gun0912.tedkeyboardobserver;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class TedKeyboardObserver {
    public interface OnKeyboardListener {
        void onKeyboardChange(boolean isShow);
    }

    private final View decorView;
    private boolean shown = false;

    public TedKeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
    }

    public void listen(OnKeyboardListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
            if (shown != visible) {
                shown = visible;
                listener.onKeyboardChange(visible);
            }
            return ViewCompat.onApplyWindowInsets(v, insets);
        });
    }
}
