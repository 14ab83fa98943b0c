/*
 * Abstract pair: write takes a q7.c_2 and a T; read returns a T from a q7.a_2.
 */
package i7;

public abstract class ValueAdapter<T> {
  public abstract void write(q7.c_2 writer, T value);
  public abstract T read(q7.a_2 reader);
}
