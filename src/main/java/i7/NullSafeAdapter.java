package i7;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NullSafeAdapter extends ValueAdapter<Object> {
  public final ValueAdapter delegate;

  public NullSafeAdapter(ValueAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object read(JsonReader reader) throws IOException {
    // A NULL token is consumed here and never reaches delegate. Null values are likewise written
    // without calling delegate, so delegate need not handle null.
    if (reader.peek() == JsonToken.NULL) { 
      reader.nextNull();
      return null;
    }
    else {
      return delegate.read(reader);
    }
  }

  @Override
  public final void write(JsonWriter writer, Object value) throws IOException {
    if (value == null) { 
      writer.nullValue();
    }
    else {
      delegate.write(writer, value);
    }
  }
}
