/*
 * Holds one non-null Boolean, Number or String and converts between them on demand. Each
 * constructor rejects null with NullPointerException. equals compares numbers by value across
 * boxed types. Two integral values compare as longs, so Integer 5 equals Long 5. Other number
 * pairs compare as doubles, so Double 1.0 equals Integer 1.
 */
package i7;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class PrimitiveValue extends l_2 {
  public final Serializable value;

  public PrimitiveValue(Boolean bool) {
    value = Objects.requireNonNull(bool);
  }

  public PrimitiveValue(Number number) {
    value = Objects.requireNonNull(number);
  }

  public PrimitiveValue(String string) {
    value = Objects.requireNonNull(string);
  }

  public final boolean getAsBoolean() {
    // A string value goes through Boolean.parseBoolean, so "TRUE" gives true and any other text,
    // such as "yes", gives false.
    return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getAsString());
  }

  public final Number getAsNumber() {
    if (value instanceof Number) {
      return (Number) value;
    }
    if (value instanceof String) {
      return new k7.r_2((String) value);
    }
    // Reached only for a Boolean value.
    throw new UnsupportedOperationException("Primitive is neither a number nor a string");
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    PrimitiveValue other = (PrimitiveValue)obj;
    if (value == null) {
      return other.value == null;
    } else if (isIntegral(this) && isIntegral(other)) {
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    } else if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      // NaN never equals itself under ==, so this extra test makes two NaN values equal.
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    } else {
      return value.equals(other.value);
    }
  }

  public final String getAsString() {
    if (value instanceof String) {
      return (String) value;
    }
    else if (value instanceof Number) {
      return getAsNumber().toString();
    }
    else if (value instanceof Boolean) {
      return ((Boolean) value).toString();
    }
    throw new AssertionError("Unexpected value type: " + value.getClass());
  }

  @Override
  public final int hashCode() {
    if (value == null) {
      return 31;
    }
    if (isIntegral(this)) {
      final long value = getAsNumber().longValue();
      return (int)(value ^ (value >>> 32));
    } else if (value instanceof Number) {
      final long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int)(value ^ (value >>> 32));
    } else {
      return value.hashCode();
    }
  }

  /**
   * Float, Double and other Number types are not integral here, so in equals they take the double
   * comparison.
   */
  public static boolean isIntegral(PrimitiveValue primitive) {
    return primitive.value instanceof Number &&
      (primitive.value instanceof BigInteger || primitive.value instanceof Long || primitive.value instanceof Integer || primitive.value instanceof Short || primitive.value instanceof Byte );
  }
}
