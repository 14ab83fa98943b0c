/*
 * Exception that passes a message, a cause, or both straight to the matching j1_2 superclass
 * constructor.
 */
package i7;

import androidx.datastore.preferences.protobuf.j1_2;

public final class MalformedValueException extends j1_2 {

  public MalformedValueException(String message) {
    super(message);
  }

  public MalformedValueException(String message, Throwable cause) {
    super(message, cause);
  }

  public MalformedValueException(Throwable cause) {
    super(cause);
  }
}
