package app.call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core2.Logger;

/**
 * Keeps weak references to shown dialogs, dialog fragments, popup windows and toasts so they can be dismissed
 * individually or all together.
 */
public class DialogManager {
    /**
     * Weak references mean tracking never keeps a dialog alive. Cleared entries are purged on
     * every add and remove.
     */
    public final ArrayList<WeakReference<Object>> dialogRefs = new ArrayList<>();

    /**
     * Matches by equals and never matches a cleared entry. It takes no lock itself; add calls it
     * while holding dialogRefs.
     */
    public final boolean contains(Object value) {
        boolean result = false;
        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            List<WeakReference<Object>> list = (List) dialogRefs;
            for (WeakReference<Object> weakReference : list) {
                Object targetRef = weakReference.get();
                if ((targetRef != null) && targetRef.equals(value)) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return (result);
    }

    /**
     * Shows the given dialog and starts tracking it.
     *
     * @param value The dialog reference.
     */
    public void add(Object value) {
        synchronized (dialogRefs) {
            try {
                // Remove all weak refs that are cleared.
                purgeCleared();

                // Null is ignored, but only after the purge has run.
                if (value == null) {
                    return;
                }

                // Make sure the dialog is visible.
                if (value instanceof Dialog) {
                    ((Dialog) value).show();
                } else if (value instanceof Toast) {
                    ((Toast) value).show();
                }

                // Add the value to the list of items.
                if (contains(value) == false) {
                    // An object already tracked is shown again but stored only once.
                    dialogRefs.add(new WeakReference<>(value));
                }
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }

    /**
     * Returns the first index whose live referent equals value, or -1. It takes no lock; remove
     * calls it while holding dialogRefs.
     */
    public final int indexOf(Object value) {
        int result = -1;
        try {
            // Look in the list.
            int count = dialogRefs.size();
            for (int index = 0; index < count; index++) {
                WeakReference<?> weakValue = dialogRefs.get(index);
                if (weakValue != null) {
                    Object targetRef = weakValue.get();
                    if ((targetRef != null) && targetRef.equals(value)) {
                        result = index;
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return (result);
    }

    /**
     * Purge all references that have been cleared so that they are no longer in the data structure.
     */
    public final void purgeCleared() {
        try {
            // Make sure the null entries are removed.
            dialogRefs.removeAll(Collections.singleton(null));

            // Clear the references without a valid value.
            ArrayList<WeakReference<Object>> cleared = new ArrayList<>();
            // Cleared entries are collected first and removed afterwards, because removing inside
            // the loop would break the iteration.
            for (WeakReference<Object> weakValue : dialogRefs) {
                if ((weakValue != null) && (weakValue.get() == null)) {
                    cleared.add(weakValue);
                }
            }

            // Remove all of the cleared items.
            if (cleared.size() > 0) {
                dialogRefs.removeAll(cleared);
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    /**
     * Dismisses all of the dialogs being tracked.
     */
    public void clear() {
        // Every live referent is dismissed, then the whole list is emptied. Objects of other types
        // are forgotten without any action.
        synchronized (dialogRefs) {
            try {
                // Make sure the null entries are removed.
                dialogRefs.removeAll(Collections.singleton(null));

                // Iterate over all of the items and dismiss them.
                for (WeakReference<Object> targetRef : dialogRefs) {
                    if (targetRef == null) {
                        continue;
                    }
                    Object dialogRaw = targetRef.get();
                    if (dialogRaw == null) {
                        continue;
                    }
                    // DialogFragment is checked before the generic DialogInterface. Toasts are
                    // cancelled rather than dismissed.
                    if (dialogRaw instanceof DialogFragment) {
                        ((DialogFragment) dialogRaw).dismiss();
                    } else if (dialogRaw instanceof Dialog) {
                        ((Dialog) dialogRaw).dismiss();
                    } else if (dialogRaw instanceof PopupWindow) {
                        ((PopupWindow) dialogRaw).dismiss();
                    } else if (dialogRaw instanceof Toast) {
                        ((Toast) dialogRaw).cancel();
                    } else if (dialogRaw instanceof DialogInterface) {
                        ((DialogInterface) dialogRaw).dismiss();
                    }
                }

                // Clear the entire list.
                dialogRefs.clear();
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }

    /**
     * Removes the given dialog from being tracked.
     *
     * @param value The dialog reference.
     */
    public void remove(Object value) {
        synchronized (dialogRefs) {
            try {
                // Remove all weak refs that are cleared.
                purgeCleared();

                if (value == null) {
                    return;
                }

                // The value is dismissed even if it was never tracked. The lookup happens
                // afterwards.
                if (value instanceof DialogFragment) {
                    ((DialogFragment) value).dismiss();
                } else if (value instanceof Dialog) {
                    ((Dialog) value).dismiss();
                } else if (value instanceof PopupWindow) {
                    ((PopupWindow) value).dismiss();
                } else if (value instanceof Toast) {
                    ((Toast) value).cancel();
                } else if (value instanceof DialogInterface) {
                    ((DialogInterface) value).dismiss();
                }

                // Remove the item from the list.
                int index = indexOf(value);
                // An untracked value yields -1 and leaves the list unchanged.
                if (index >= 0) {
                    dialogRefs.remove(index);
                }
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }
}
