package i7;

/**
 * A strategy for reading {@link Number} values.
 */
public interface NumberReader {
  /**
   * Reads one number from reader. Which Number subtype comes back depends on the strategy.
   */
  Number readNumber(q7.a_2 reader);
}
