/*
 * Describes a preference store that gives all entries as one map or a single value per typed key,
 * where each key carries only a name.
 */
package app.datastore;

import java.util.Map;

import o8.i_2;

public abstract class Preferences {
    public abstract Map<Key<?>, Object> asMap();

    public abstract <T> T get(Key<T> key);

    public static final class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }

        @Override
        public final boolean equals(Object other) {
            // Any object that is not a Key, null included, is unequal without reaching the name
            // comparison.
            boolean z = other instanceof Key;
            return z && i_2.a(this.name, ((Key) other).name);
        }

        @Override
        public final int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public final String toString() {
            return this.name;
        }
    }

    public static final class Pair<T> {
    }
}
