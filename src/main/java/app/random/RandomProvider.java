/*
 * Picks one shared RandomBase when the class loads: PerThreadRandom when a platform SDK version is
 * known and below 34, and JdkRandom otherwise, including when the version is null. It also keeps a
 * serializable RandomProvider instance in fallback.
 */
package app.random;

import java.io.Serializable;

import app.jdk.JdkRandom;
import app.platform.PlatformVersion;

public abstract class RandomProvider {
    public static final RandomBase random;
    public static final SerializableRandom fallback = new SerializableRandom();

    static {
        // The getClass result is discarded; the line only reads Implementations.instance before
        // random is chosen.
        app.suppressed.Implementations.instance.getClass();
        // Older platform versions use the per-thread implementation
        random = (PlatformVersion.Holder.sdkVersion != null && PlatformVersion.Holder.sdkVersion < 34) ? new PerThreadRandom()
                : new JdkRandom();
    }

    public static final class SerializableRandom extends RandomProvider
            implements Serializable {
        public SerializableRandom() {
        }
    }
}
