package app.util.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/**
 * Sorts by the key the selector returns, in the reverse of the ComparisonsKt.compareValues
 * order.
 */
public final class DescendingComparator<T> implements Comparator {

    public final Function1<T, Comparable<?>> selector;

    public DescendingComparator(Function1<? super T, ? extends Comparable<?>> this_selector) {
        this.selector = (Function1<T, Comparable<?>>) this_selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Function1 selector = this.selector;
        // The keys are passed in swapped order, which reverses the ascending result.
        return ComparisonsKt.compareValues((Comparable) selector.invoke(obj2), (Comparable) selector.invoke(obj));
    }
}
