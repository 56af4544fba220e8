package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.ClassUtils;

/**
 * Reads values and calls methods by name, through reflection: the way the item views reach what a provider found at
 * run time offers. A name that is empty or not found gives null.
 */
public class Reflector {

    private final String name;
    private final Object source;
    private Method method;

    /**
     * @param name   the name of the method
     * @param source the object it is called on
     */
    public Reflector(String name, Object source) {
        this.name = name;
        this.source = source;
    }

    /**
     * @return the public method of that name without parameters on {@code target}, or null
     */
    public Object findMethod(Object target) {
        // Remembers the result, null included, for the next invoke or invokeWith.
        method = find(target, 0, null);
        return method;
    }

    /**
     * @return the public method of that name with one parameter that takes {@code arg}, on {@code target}, or null
     */
    public Object findMethodFor(Object target, Object arg) {
        method = find(target, 1, arg);
        return method;
    }

    /**
     * @return what the method found last returns when called on the source without arguments, or null
     */
    public Object invoke() {
        // Calls on the source given at construction, not on the target the method was looked up
        // on.
        return call();
    }

    /**
     * @return what the method found last returns when called on the source with {@code arg}, or null
     */
    public Object invokeWith(Object arg) {
        return call(arg);
    }

    private Method find(Object target, int arity, Object arg) {
        if (target == null || name == null || name.isEmpty()) {
            return null;
        }
        // getMethods lists public methods, inherited ones included; the first match in its order
        // wins, and that order is not fixed among overloads.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == arity
                    && (arity == 0 || arg == null
                            || ClassUtils.primitiveToWrapper(m.getParameterTypes()[0]).isInstance(arg))) {
                return m;
            }
        }
        return null;
    }

    private Object call(Object... args) {
        if (method == null || source == null) {
            return null;
        }
        try {
            // An exception thrown by the called method arrives wrapped as
            // InvocationTargetException and ends in null with a warning.
            return method.invoke(source, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.logger.warn("Call of " + name + " failed: " + e);
            return null;
        }
    }

    /**
     * @param key    the name of a property
     * @param target the object
     * @return the value of the property: its getter ({@code getKey}, {@code isKey} or {@code key}), else its field;
     *         null when it has none
     */
    public static Object readProperty(String key, Object target) {
        if (target == null || key == null || key.isEmpty()) {
            return null;
        }
        // Only the first character is capitalized: "name" tries getName, isName, then name.
        String cap = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (String getter : new String[] { "get" + cap, "is" + cap, key }) {
            try {
                // getMethod sees public methods only, inherited ones included; a getter that
                // throws gives null without trying the other forms.
                Method m = target.getClass().getMethod(getter);
                return m.invoke(target);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (IllegalAccessException | InvocationTargetException e) {
                return null;
            }
        }
        // Walks up the class chain for a field of any access; a static field of that name ends the
        // search with null, even when a superclass has an instance field of that name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                if (Modifier.isStatic(f.getModifiers())) {
                    return null;
                }
                // setAccessible can throw a RuntimeException when the class is not open to this
                // code, and the catch below turns that into null.
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** Same as {@link #readProperty}. */
    public static Object lookup(String key, Object target) {
        return readProperty(key, target);
    }
}
