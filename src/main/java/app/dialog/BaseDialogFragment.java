package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import callback.Callback;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's dialog fragments: an OK and a cancel callback, the background work of the
 * dialog (disposed with its view), and a window size set before the dialog starts (0 or less
 * wraps the content, a gravity of 0 keeps it centred).
 */
public class BaseDialogFragment extends DialogFragment {
    public Callback okListener = null;
    public Callback cancelListener = null;
    public CompositeDisposable disposables = null;

    private int windowWidth = 0;
    private int windowHeight = 0;
    private int windowGravity = 0;

    public void setDialogRunnable(Callback okListener, Callback cancelListener) {
        this.okListener = okListener;
        this.cancelListener = cancelListener;
    }

    public CompositeDisposable disposable() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    public void setWindowSize(int width, int height, int gravity) {
        this.windowWidth = width;
        this.windowHeight = height;
        this.windowGravity = gravity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(windowWidth > 0 ? windowWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    windowHeight > 0 ? windowHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            if (windowGravity != 0) {
                window.setGravity(windowGravity);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
