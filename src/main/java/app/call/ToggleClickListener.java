/*
 * When built, captures four toggles, four flags, a dialog, a context and a callback. On each click
 * it forwards all of them, plus the clicked view, to DialogHelper.dispatchUpCustomerPayTypeClick,
 * which does the actual work. Since every field is final, one instance passes the same arguments
 * on every click; only the view differs.
 */
package app.call;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

import app.dialog.AppDialog;
import callback.Callback;

/**
 * Holds every argument for DialogHelper.dispatchUpCustomerPayTypeClick, fixed at construction, and forwards them
 * together with the clicked view.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final Checkable checkable1;
    public final boolean flag1;
    public final Checkable checkable2;
    public final Checkable checkable3;
    public final Checkable checkable4;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final AppDialog callback;
    public final Context context;
    public final Callback listener;

    /**
     * The parameter order matches the field order and the forwarded argument order. Changing it
     * here means changing every constructor call and the forwarding call in onClick.
     */
    public ToggleClickListener(Checkable checkable1, boolean flag1, Checkable checkable2, Checkable checkable3, Checkable checkable4, boolean flag2, boolean flag3, boolean flag4, AppDialog callback, Context context, Callback listener) {
        this.checkable1 = checkable1;
        this.flag1 = flag1;
        this.checkable2 = checkable2;
        this.checkable3 = checkable3;
        this.checkable4 = checkable4;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.callback = callback;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match dispatchUpCustomerPayTypeClick's parameter order, with the clicked view
        // passed last.
        DialogHelper.dispatchUpCustomerPayTypeClick(this.checkable1, this.flag1, this.checkable2, this.checkable3, this.checkable4, this.flag2, this.flag3, this.flag4, this.callback, this.context, this.listener, view);
    }
}
