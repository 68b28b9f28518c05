/*
 * Picks how to instantiate a type during Gson deserialization and returns an ObjectConstructor
 * that makes a fresh instance on each construct call. createInstanceCreator tries, in order: a
 * registered InstanceCreator for the exact type, one for the raw class, the class's no-argument
 * constructor, a default collection or map implementation, and finally UnsafeAllocator, which
 * skips constructors. Each of the middle helpers returns null when it does not apply, so the next
 * is tried. Only the unsafe fallback returns without a null case.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;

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
    public final ReflectionAccessor reflectionAccessor = ReflectionAccessor.getInstance();
    /**
     * Registered creators keyed by Type; looked up first with the full generic type and then with
     * the raw class.
     */
    public final Map<Type, InstanceCreator<?>> instanceCreators;

    public ConstructorConstructor(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.instanceCreators = instanceCreators;
    }

    public <T> ObjectConstructor<T> createInstanceCreator(TypeToken<T> typeToken) {
        final Type type = typeToken.getType();
        final Class<? super T> rawType = typeToken.getRawType();
        // The exact generic type is checked first, so a creator registered for a parameterized
        // type wins over one registered for its raw class.
        final InstanceCreator typeCreator = this.instanceCreators.get(type);
        if (typeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    return (T) typeCreator.createInstance(type);
                }
            };
        }
        final InstanceCreator rawTypeCreator = this.instanceCreators.get(rawType);
        if (rawTypeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    // The full type, not the raw class, is passed even though this creator was
                    // found by raw class.
                    return (T) rawTypeCreator.createInstance(type);
                }
            };
        }
        ObjectConstructor defaultConstructor = this.newDefaultConstructor(rawType);
        if (defaultConstructor != null) {
            return defaultConstructor;
        }
        ObjectConstructor defaultImplementation = this.newDefaultImplementationConstructor(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }
        return this.newUnsafeAllocator(type, rawType);
    }

    /**
     * Looks up the declared no-argument constructor of any visibility and makes it accessible
     * once, when the constructor is chosen, so each construct call only invokes it. Returns null
     * when the class has no such constructor, which sends the caller on to the next strategy.
     */
    public final <T> ObjectConstructor<T> newDefaultConstructor(Class<? super T> rawType) {
        try {
            final Constructor constructor = rawType.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                this.reflectionAccessor.makeAccessible(constructor);
            }
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    final String suffix = StringDecoder._se_v1("").intern();
                    final String prefix = StringDecoder._se_v1("").intern();
                    try {
                        // An exception thrown inside the constructor is rethrown with the target
                        // exception unwrapped as cause. An abstract class gives
                        // InstantiationException, which is wrapped the same way. An access failure
                        // becomes AssertionError.
                        return (T) constructor.newInstance(null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw new RuntimeException(prefix + String.valueOf(constructor) + suffix, e.getTargetException());
                    } catch (java.lang.InstantiationException e) {
                        throw new RuntimeException(prefix + String.valueOf(constructor) + suffix, e);
                    }
                }
            };
        } catch (final NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Maps collection and map interfaces to concrete defaults. The checks run from most to least
     * specific: a SortedSet would also match Set, and a ConcurrentNavigableMap would also match
     * ConcurrentMap and SortedMap, so reordering changes the result. Returns null for types that
     * are neither Collection nor Map.
     */
    public final <T> ObjectConstructor<T> newDefaultImplementationConstructor(final Type type, Class<? super T> rawType) {
        Object constructor;
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new TreeSet<>();
                    }
                };
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        final String message = StringDecoder._se_v1("").intern();
                        // EnumSet.noneOf needs the element class. A raw EnumSet, or one whose type
                        // argument is not a plain Class (such as a wildcard), fails with
                        // JsonIOException when construct is called, not when this constructor is
                        // chosen.
                        if (!(type instanceof ParameterizedType)) {
                            throw new JsonIOException(message + type.toString());
                        }
                        final Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
                        if (!(elementType instanceof Class)) {
                            throw new JsonIOException(message + type.toString());
                        }
                        return (T) EnumSet.noneOf((Class) elementType);
                    }
                };
            } else if (Set.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedHashSet<>();
                    }
                };
            } else if (Queue.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ArrayDeque<>();
                    }
                };
            } else {
                // Any other Collection, including List and plain Collection, gets an ArrayList.
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ArrayList<>();
                    }
                };
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentSkipListMap<>();
                    }
                };
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new ConcurrentHashMap<>();

                    }
                };
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new TreeMap<>();
                    }
                };
            } else if (type instanceof ParameterizedType && !(String.class.isAssignableFrom(TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType()))) {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedHashMap<>();
                    }
                };
            } else {
                constructor = new ObjectConstructor<T>() {
                    @Override
                    public T construct() {
                        return (T) new LinkedTreeMap<>();
                    }
                };
            }
        } else {
            constructor = null;
        }

        return (ObjectConstructor<T>) constructor;
    }

    /**
     * Last resort that creates instances without running any constructor, so fields keep Java
     * defaults (0, false, null) and field initializers are skipped. One allocator is created per
     * returned ObjectConstructor. Any allocation failure surfaces only at construct time, as a
     * RuntimeException whose message includes the type.
     */
    public final <T> ObjectConstructor<T> newUnsafeAllocator(final Type type, final Class<? super T> rawType) {
        return new ObjectConstructor<T>() {
            public final UnsafeAllocator allocator = UnsafeAllocator.create();

            @Override
            public T construct() {
                try {
                    return (T) this.allocator.newInstance(rawType);
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern(), e);
                }
            }
        };
    }

    @Override
    public String toString() {
        return this.instanceCreators.toString();
    }
}
