/*
 * Wraps a ValueAdapter so null never reaches it: read calls U and returns null when i0 reports
 * NULL, and write calls y for a null value.
 */
package i7;

public final class NullSafeAdapter extends ValueAdapter<Object> {
  public final ValueAdapter delegate;

  public NullSafeAdapter(ValueAdapter delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object read(q7.a_2 reader) {
    if (reader.i0() == q7.b_2.NULL) { 
      reader.U();
      return null;
    }
    else {
      return delegate.read(reader);
    }
  }

  @Override
  public final void write(q7.c_2 writer, Object value) {
    if (value == null) { 
      writer.y();
    }
    else {
      delegate.write(writer, value);
    }
  }
}
