/*
 * Builds ObjectConstructor factories that create empty instances of a requested type for JSON
 * deserialization. get tries several sources in order: a registered InstanceCreator keyed by the
 * full generic type, then one keyed by the raw class, then the class's no-argument constructor,
 * then a built-in Collection or Map implementation, and finally UnsafeAllocator. It returns the
 * first that applies. Each factory is returned without being run, and instances are made only when
 * construct() is called, so failures such as a bad EnumSet type or a throwing constructor surface
 * then rather than in get.
 */
package app.json;

import ads.util.XorCodec;

import com.google.gson.reflect.TypeToken;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ConstructorConstructor {
    /**
     * Held by reference as given, so entries the caller adds later are seen by get. Keys are
     * compared with the Type's equals, so a generic type such as List<String> and its raw class
     * List are separate keys.
     */
    private final Map<Type, InstanceCreator<?>> instanceCreators;

    public ConstructorConstructor(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.instanceCreators = instanceCreators;
    }

    /**
     * Never returns null: the unsafe step is the unconditional last fallback, so a type with no
     * other usable path still gets a constructor, which can only fail when construct() runs.
     */
    public <T> ObjectConstructor<T> get(TypeToken<T> typeToken) {
        final Type type = typeToken.getType();
        Class<? super T> rawType = typeToken.getRawType();

        // first try an instance creator
        @SuppressWarnings("unchecked") // types must agree
                final InstanceCreator<T> creator = (InstanceCreator<T>) instanceCreators.get(type);
        // An exact-type creator wins over a raw-class one, so a creator for List<String> takes
        // precedence over one registered for List.
        if (creator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    return creator.createInstance(type);
                }
            };
        }

        // Next try raw type match for instance creators
        @SuppressWarnings("unchecked") // types must agree
                final InstanceCreator<T> typeCreator = (InstanceCreator<T>) instanceCreators.get(rawType);
        if (typeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    // The raw-class creator still receives the full generic type, so it can
                    // inspect type arguments.
                    return typeCreator.createInstance(type);
                }
            };
        }

        // Next try default constructor
        ObjectConstructor<T> defaultConstructor = newDefaultConstructor(rawType);
        // Checked before the collection defaults, so a concrete class such as ArrayList, or a user
        // type with a no-arg constructor, is built as itself; interfaces declare no constructors
        // and fall through.
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        // Next try an implementation constructor
        ObjectConstructor<T> defaultImplementation = newDefaultImplementation(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }

        // finally try unsafe
        return newUnsafeAllocator(type, rawType);
    }

    /**
     * Constructors without args.
     *
     * @param rawType 反射类型
     */
    private <T> ObjectConstructor<T> newDefaultConstructor(Class<? super T> rawType) {
        try {
            // Throws NoSuchMethodException when no zero-argument constructor is declared, which
            // the catch below turns into null so get moves on to the next strategy.
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            // Private or package-private constructors are opened once here, at lookup, rather than
            // on each construct call.
            if (!constructor.isAccessible()) {
                ReflectionHelper.makeAccessible(constructor);
            }
            return new ObjectConstructor<T>() {
                @SuppressWarnings("unchecked") // T is the same raw type as is requested
                @Override
                public T construct() {
                    try {
                        // Constructor.newInstance accepts a null argument array for a
                        // zero-parameter constructor and treats it as no arguments.
                        Object[] args = null;
                        return (T) constructor.newInstance(args);
                    } catch (InstantiationException e) {
                        // Reached for abstract classes, which may declare a no-arg constructor but
                        // cannot be instantiated.
                        throw new RuntimeException(XorCodec.xorToString(new byte[]{}, "") + constructor + XorCodec.xorToString(new byte[]{}, ""), e);
                    } catch (InvocationTargetException e) {
                        // Passes the constructor's own exception as the cause, not the reflection
                        // wrapper around it.
                        throw new RuntimeException(XorCodec.xorToString(new byte[]{}, "") + constructor + XorCodec.xorToString(new byte[]{}, ""),
                                e.getTargetException());
                    } catch (IllegalAccessException e) {
                        // Access was granted when the constructor was looked up, so this case is
                        // treated as impossible.
                        throw new AssertionError(e);
                    }
                }
            };
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Default implementations for collection and map types.
     */
    @SuppressWarnings("unchecked")
    private <T> ObjectConstructor<T> newDefaultImplementation(Type type, Class<? super T> rawType) {
        // Order matters because the types nest: SortedSet and EnumSet are both Sets, so they are
        // tested before the general Set case. Anything that is neither a set nor a queue, such as
        // List or Collection, gets an ArrayList.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new TreeSet<Object>();
                    }
                };
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @SuppressWarnings("rawtypes")
                    @Override
                    public T construct() {
                        // EnumSet.noneOf needs the enum class, so the element type must be a plain
                        // Class argument. EnumSet<Color> yields EnumSet.noneOf(Color.class), while
                        // a raw EnumSet, or a wildcard or type-variable argument, throws
                        // JsonIOException here at construction time.
                        if (type instanceof ParameterizedType) {
                            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                            if (elementType instanceof Class) {
                                return (T) EnumSet.noneOf((Class) elementType);
                            } else {
                                throw new JsonIOException(XorCodec.xorToString(new byte[]{}, "") + type.toString());
                            }
                        } else {
                            throw new JsonIOException(XorCodec.xorToString(new byte[]{}, "") + type.toString());
                        }
                    }
                };
            } else if (Set.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedHashSet<Object>();
                    }
                };
            } else if (Queue.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ArrayDeque<Object>();
                    }
                };
            } else {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ArrayList<Object>();
                    }
                };
            }
        }

        // Sorted and concurrent maps are handled first. After that, a map with a known non-String
        // key type, for example Map<Integer, String>, gets a LinkedHashMap. A String key such as
        // Map<String, Object>, or a raw Map without type arguments, gets a LinkedTreeMap.
        if (Map.class.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is also a ConcurrentMap and a SortedMap, so it is checked
            // first to get a sorted concurrent map rather than a ConcurrentHashMap or TreeMap.
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentSkipListMap<Object, Object>();
                    }
                };
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentHashMap<Object, Object>();
                    }
                };
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new TreeMap<Object, Object>();
                    }
                };
            } else if (type instanceof ParameterizedType && !String.class.isAssignableFrom(
                    TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedHashMap<Object, Object>();
                    }
                };
            } else {
                return new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedTreeMap<String, Object>();
                    }
                };
            }
        }

        // Types that are neither collections nor maps return null here, so get falls back to the
        // unsafe allocator.
        return null;
    }

    /**
     * Allocates through UnsafeAllocator without running any constructor. Constructor bodies and
     * field initializers therefore do not run, and fields start at default values such as null, 0
     * and false.
     */
    private <T> ObjectConstructor<T> newUnsafeAllocator(final Type type, final Class<? super T> rawType) {
        return new ObjectConstructor<T>() {
            private final UnsafeAllocator unsafeAllocator = UnsafeAllocator.INSTANCE;

            @SuppressWarnings("unchecked")
            @Override
            public T construct() {
                try {
                    // Any failure from the allocator is wrapped in a RuntimeException whose
                    // message includes the requested type, with the original exception as cause.
                    return (T) unsafeAllocator.newInstance(rawType);
                } catch (Exception e) {
                    throw new RuntimeException(XorCodec.xorToString(new byte[]{}, "") + type + XorCodec.xorToString(new byte[]{},
                            ""), e);
                }
            }
        };
    }

    @Override
    public String toString() {
        // Describes this object by its registered creators only.
        return instanceCreators.toString();
    }
}
