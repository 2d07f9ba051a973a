package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：按名称创建对象、调用方法、读取字段，可链式调用；
 * 参数类型不完全一致时选用可赋值的同名方法，void 方法返回接收者本身
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    protected ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return reflect(Class.forName(className));
        } catch (ClassNotFoundException | NullPointerException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) throws ReflectException {
        return new ReflectUtils(clazz, clazz);
    }

    public static ReflectUtils reflect(Object object) throws ReflectException {
        if (object == null) {
            throw new ReflectException(new NullPointerException("object"));
        }
        return new ReflectUtils(object.getClass(), object);
    }

    public ReflectUtils newInstance(Object... args) {
        Class<?>[] types = types(args);
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), types)) {
                try {
                    accessible(constructor);
                    return new ReflectUtils(type, constructor.newInstance(args));
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ".<init>"));
    }

    public ReflectUtils field(String name) {
        try {
            Field field = findField(name);
            return reflect(field.get(object));
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils field(String name, Object value) {
        try {
            findField(name).set(object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) throws NoSuchFieldException {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                return accessible(t.getDeclaredField(name));
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    public ReflectUtils method(String name, Object... args) throws ReflectException {
        Class<?>[] types = types(args);
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), types)) {
                    try {
                        accessible(method);
                        Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
                        Object result = method.invoke(target, args);
                        return method.getReturnType() == void.class ? this : reflect(result);
                    } catch (ReflectException e) {
                        // a null result
                        return new ReflectUtils(Object.class, null);
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static Class<?>[] types(Object... args) {
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i] == null ? null : args[i].getClass();
        }
        return types;
    }

    private static boolean matches(Class<?>[] declared, Class<?>[] actual) {
        if (declared.length != actual.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (actual[i] == null) {
                if (declared[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrapper(declared[i]).isAssignableFrom(wrapper(actual[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static <T extends AccessibleObject> T accessible(T accessible) {
        if (accessible instanceof Member && !accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
