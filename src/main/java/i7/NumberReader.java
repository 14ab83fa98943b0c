package i7;

import com.google.gson.stream.JsonReader;

/**
 * A strategy for reading {@link Number} values.
 */
public interface NumberReader {
  /**
   * Reads one number from reader. Which Number subtype comes back depends on the strategy.
   */
  Number readNumber(JsonReader reader);
}
