/*
 * Singleton comparator that orders values by their own compareTo after passing both through i_2.f.
 * reversed returns the ReverseOrder singleton, so reversing twice gives back this same instance.
 */
package ordering;

import java.util.Comparator;

import o8.i_2;

public final class NaturalOrder implements Comparator<Comparable<? super Object>> {

    public static final NaturalOrder INSTANCE = new NaturalOrder();

    @Override // java.util.Comparator
    public final int compare(Comparable<? super Object> first, Comparable<? super Object> second) {
        Comparable<? super Object> a2 = first;
        Comparable<? super Object> b2 = second;
        i_2.f(a2, "a");
        i_2.f(b2, "b");
        return a2.compareTo(b2);
    }

    @Override // java.util.Comparator
    public final Comparator<Comparable<? super Object>> reversed() {
        return ReverseOrder.INSTANCE;
    }
}
