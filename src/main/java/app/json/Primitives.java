/*
 * Maps the nine primitive classes, including void, to their wrapper classes and back. It uses two
 * read-only lookup tables filled once when the class loads. wrap and unwrap return the input
 * unchanged when it has no counterpart.
 */
package app.json;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Primitives {
    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Primitives() {
        throw new UnsupportedOperationException();
    }

    /**
     * Writing both directions in one call keeps the two tables exact inverses of each other.
     */
    private static void addPair(Map<Class<?>, Class<?>> forward, Map<Class<?>, Class<?>> backward, Class<?> key, Class<?> value) {
        forward.put(key, value);
        backward.put(value, key);
    }

    /**
     * Unlike the other lookups, this does no null check; a null type simply returns false.
     */
    public static boolean isPrimitive(Type type) {
        return primitiveToWrapper.containsKey(type);
    }

    public static boolean isWrapperType(Type type) {
        return wrapperToPrimitive.containsKey($Gson$Preconditions.checkNotNull(type));
    }

    public static <T> Class<T> wrap(Class<T> type) {
        // For example, wrap(int.class) gives Integer.class, while wrap(String.class) finds no
        // entry and returns String.class unchanged.
        Class<T> wrapped = (Class) primitiveToWrapper.get($Gson$Preconditions.checkNotNull(type));
        return wrapped == null ? type : wrapped;
    }

    public static <T> Class<T> unwrap(Class<T> type) {
        Class<T> unwrapped = (Class) wrapperToPrimitive.get($Gson$Preconditions.checkNotNull(type));
        return unwrapped == null ? type : unwrapped;
    }

    static {
        Map<Class<?>, Class<?>> primToWrap = new HashMap(16);
        Map<Class<?>, Class<?>> wrapToPrim = new HashMap(16);
        addPair(primToWrap, wrapToPrim, Boolean.TYPE, Boolean.class);
        addPair(primToWrap, wrapToPrim, Byte.TYPE, Byte.class);
        addPair(primToWrap, wrapToPrim, Character.TYPE, Character.class);
        addPair(primToWrap, wrapToPrim, Double.TYPE, Double.class);
        addPair(primToWrap, wrapToPrim, Float.TYPE, Float.class);
        addPair(primToWrap, wrapToPrim, Integer.TYPE, Integer.class);
        addPair(primToWrap, wrapToPrim, Long.TYPE, Long.class);
        addPair(primToWrap, wrapToPrim, Short.TYPE, Short.class);
        addPair(primToWrap, wrapToPrim, Void.TYPE, Void.class);
        // Wrapped read-only after filling, so the tables cannot change after class initialization.
        primitiveToWrapper = Collections.unmodifiableMap(primToWrap);
        wrapperToPrimitive = Collections.unmodifiableMap(wrapToPrim);
    }
}
