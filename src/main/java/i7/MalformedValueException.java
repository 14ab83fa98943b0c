package i7;

import com.google.gson.JsonParseException;

/**
 * Adds no state to JsonParseException. It only forwards a message, a cause, or both.
 */
public final class MalformedValueException extends JsonParseException {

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
