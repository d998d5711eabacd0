/*
 * Applies the selector to both items and compares the two keys with compareValues, which puts a
 * null key before any non-null one. Keys of unrelated types fail with ClassCastException.
 */
package app.util.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * Sorts by the key the selector returns, in the order ComparisonsKt.compareValues gives.
 */
public final class AscendingComparator<T> implements Comparator {

    public final Function1<T, Comparable<?>> selector;

    public AscendingComparator(Function1<? super T, ? extends Comparable<?>> this_selector) {
        this.selector = (Function1<T, Comparable<?>>) this_selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Function1 selector = this.selector;
        return ComparisonsKt.compareValues((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
    }
}
