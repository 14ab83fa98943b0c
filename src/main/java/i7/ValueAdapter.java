package i7;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Write emits value to writer. Read consumes one value from reader and returns it.
 */
public abstract class ValueAdapter<T> {
  public abstract void write(JsonWriter writer, T value) throws IOException;
  public abstract T read(JsonReader reader) throws IOException;
}
