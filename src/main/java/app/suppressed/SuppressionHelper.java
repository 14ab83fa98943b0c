/*
 * Adds one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The method is looked up once, when the nested holder class first loads. If the
 * lookup finds nothing, addSuppressed does nothing. Anything thrown, including the null checks and
 * the InvocationTargetException that wraps a failure inside the reflective call, is rethrown as
 * is, without a throws clause.
 */
package app.suppressed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public class SuppressionHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // Reading this field makes the holder class run its one-time static lookup on first
            // use.
            Method addSuppressedMethod = AddSuppressedMethodHolder.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions of the reflective call without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable leaves unchanged and this
        // method never returns normally.
        throw (T) thrown;
    }

    public static final class AddSuppressedMethodHolder {
        public static final Method addSuppressedMethod;

        static {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Method found = null;
            int arrayLength = methods.length;
            for (int i = 0; i < arrayLength; i++) {
                Method method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // Only the overload with exactly one parameter of type Throwable is accepted.
                    if (parameterTypes.length == 1 && Intrinsics.areEqual(parameterTypes[0], Throwable.class)) {
                        found = method;
                        break;
                    }
                }
            }
            // Stays null if the runtime's Throwable has no public addSuppressed(Throwable).
            addSuppressedMethod = found;

            // looks up getSuppressed; the result is not used
            int methodCount = methods.length;
            for (int j = 0; j < methodCount; j++) {
                if (Intrinsics.areEqual(methods[j].getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }
}
