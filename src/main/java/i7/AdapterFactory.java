/*
 * Returns a ValueAdapter for T built from the given h_2 and token.
 */
package i7;

public interface AdapterFactory {
  <T> ValueAdapter<T> create(h_2 gson, p7.a_2<T> token);
}
