package i7;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Builds a ValueAdapter for T from gson and token.
 */
public interface AdapterFactory {
  <T> ValueAdapter<T> create(Gson gson, TypeToken<T> token);
}
