package app.util.sort;

import java.util.Comparator;

import function.Selector;

/**
 * Sorts by the key the selector returns, in the reverse of the LocationComparator.compareValues
 * order.
 */
public final class DescendingComparator<T> implements Comparator {

    public final Selector<T, Comparable<?>> selector;

    public DescendingComparator(Selector<? super T, ? extends Comparable<?>> this_selector) {
        this.selector = (Selector<T, Comparable<?>>) this_selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Selector selector = this.selector;
        // The keys are passed in swapped order, which reverses the ascending result.
        return LocationComparator.compareValues((Comparable) selector.invoke(obj2), (Comparable) selector.invoke(obj));
    }
}
