package i8;

import d8.b_2;

import java.io.Serializable;

import o8.i_2;

/**
 * Read-only indexed view of an array of enum constants: d gives the count and get the element, and
 * an out-of-range index throws IndexOutOfBoundsException. contains, indexOf and lastIndexOf don't
 * scan the array. They look only at the slot equal to the element's ordinal, so they find a
 * constant only when the array is in ordinal order.
 */
public final class a_2<T extends Enum<T>> extends b_2 implements Serializable {
   public final T[] entries;

   public a_2(T[] entries) {
      this.entries = entries;
   }

   @Override
   public final int d() {
      return entries.length;
   }

   @Override
   public final Object get(int index) {
      T[] tArr = this.entries;
      int length = tArr.length;
      if (index < 0 || index >= length) {
         throw new IndexOutOfBoundsException(android.support.v4.media.b_2.d("index: ", index, ", size: ", length));
      }
      return tArr[index];
   }

   @Override
   public final boolean contains(Object element) {
      if (!(element instanceof Enum)) return false;
      Enum<?> element2 = (Enum<?>) element;
      i_2.f(element2, "element");
      int ordinal = element2.ordinal();
      T[] tArr = this.entries;
      i_2.f(tArr, "<this>");
      // Example: for entries {A, B, C}, contains(B) reads slot 1 and compares by identity; a
      // non-enum or an ordinal past the end gives false.
      return (ordinal < 0 || ordinal > tArr.length - 1 ? null : tArr[ordinal]) == element2;
   }

   @Override
   public final int indexOf(Object element) {
      if (!(element instanceof Enum)) return -1;
      Enum<?> element2 = (Enum<?>) element;
      i_2.f(element2, "element");
      int ordinal = element2.ordinal();
      T[] tArr = this.entries;
      i_2.f(tArr, "<this>");
      if ((ordinal < 0 || ordinal > tArr.length - 1 ? null : tArr[ordinal]) == element2)
         return ordinal;
      return -1;
   }

   @Override
   public final int lastIndexOf(Object element) {
      if (!(element instanceof Enum))
         return -1;
      Enum element2 = (Enum) element;
      i_2.f(element2, "element");
      // A constant sits at most in its own ordinal slot, so the last index equals the first.
      return indexOf(element);
   }
}
