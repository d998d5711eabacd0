package app.util.sort;

import java.util.Comparator;

import function.Selector;

/**
 * Sorts by the key the selector returns, in the order LocationComparator.compareValues gives.
 */
public final class AscendingComparator<T> implements Comparator {

    public final Selector<T, Comparable<?>> selector;

    public AscendingComparator(Selector<? super T, ? extends Comparable<?>> this_selector) {
        this.selector = (Selector<T, Comparable<?>>) this_selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Selector selector = this.selector;
        return LocationComparator.compareValues((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
    }
}
