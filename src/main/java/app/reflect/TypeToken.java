/*
 * Holds a generic type in canonical form, with its raw class and a hash computed once. The type
 * comes either from the type argument of a direct TypeToken superclass or from an explicit Type.
 * Equality compares the canonical types through TypeUtils.typesEqual, and hashCode returns the
 * stored hash, so tokens that are equal under typesEqual must have canonicalized to types with
 * equal hashCodes.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import app.typeutil.TypeUtils;

public final class TypeToken<T> {

    public final Class<? super T> rawType;

    public final Type type;
    public final int hash;

    public TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A superclass that is not parameterized is rejected, with a separate message when it is
        // TypeToken itself, which means the type argument was left out.
        if (!(superclass instanceof ParameterizedType)) {
            if (superclass == TypeToken.class) {
                throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
            }
            throw new IllegalStateException("Must only create direct subclasses of TypeToken");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        Type typeArgument = parameterized.getRawType();
        // A parameterized superclass other than TypeToken means the class is not a direct
        // subclass, and it is rejected the same way.
        if (typeArgument != TypeToken.class) {
            throw new IllegalStateException("Must only create direct subclasses of TypeToken");
        }
        typeArgument = parameterized.getActualTypeArguments()[0];
        // For a superclass of TypeToken<List<String>>, type becomes List<String> and rawType
        // becomes List.
        this.type = TypeUtils.canonicalize(typeArgument);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * A null type fails at requireNonNull with a NullPointerException before any field is set.
     */
    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = TypeUtils.canonicalize(type);
        this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TypeToken && TypeUtils.typesEqual(this.type, ((TypeToken<?>) obj).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(this.type);
    }
}
