package ordering;

import java.util.Comparator;

import o8.i_2;

/**
 * Singleton comparator that swaps the operands: compare(1, 2) runs 2.compareTo(1), which is
 * positive, so larger values sort first. reversed returns NaturalOrder.INSTANCE.
 */
public final class ReverseOrder implements Comparator<Comparable<? super Object>> {

    public static final ReverseOrder INSTANCE = new ReverseOrder();

    @Override // java.util.Comparator
    public final int compare(Comparable<? super Object> first, Comparable<? super Object> second) {
        Comparable<? super Object> a2 = first;
        Comparable<? super Object> b2 = second;
        i_2.f(a2, "a");
        i_2.f(b2, "b");
        return b2.compareTo(a2);
    }

    @Override // java.util.Comparator
    public final Comparator<Comparable<? super Object>> reversed() {
        return NaturalOrder.INSTANCE;
    }
}
