/*
 * Provides two reflection helpers. The first reduces a Type to its raw Class by unwrapping
 * parameterized types. The second tests whether a class is a primitive, String or one of the boxed
 * wrapper types, Void included.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type related utility functions.
 */
public final class TypeUtils {

    /**
     * Loops until a Class is reached, e.g. List<String> unwraps once to List. Any other kind of
     * Type, such as a type variable, wildcard or generic array type, throws
     * IllegalArgumentException.
     */
    public static Class<?> toRawClass(Type type) {
        while (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
        return (Class<?>) type;
    }

    /**
     * Matches by exact class equality, so subclasses never count. void.class passes through
     * isPrimitive and Void.class through its own check.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return true;
        }
        if (clazz.equals(String.class)) {
            return true;
        }
        if (clazz.equals(Integer.class)) {
            return true;
        }
        if (clazz.equals(Long.class)) {
            return true;
        }
        if (clazz.equals(Double.class)) {
            return true;
        }
        if (clazz.equals(Float.class)) {
            return true;
        }
        if (clazz.equals(Boolean.class)) {
            return true;
        }
        if (clazz.equals(Short.class)) {
            return true;
        }
        if (clazz.equals(Character.class)) {
            return true;
        }
        if (clazz.equals(Byte.class)) {
            return true;
        }
        if (clazz.equals(Void.class)) {
            return true;
        }
        return false;
    }

}
