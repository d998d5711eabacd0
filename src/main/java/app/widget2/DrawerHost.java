/*
 * Contract for setting the gravity of a drawer inside a given ViewGroup.
 */
package app.widget2;

import android.view.ViewGroup;

public interface DrawerHost {
    public abstract void SetDrawerGravity(ViewGroup view, int gravity);
}
