package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads a value of an object by an expression: dot-separated member names ("Foo.Bar.Fizz"), each a method
 * without parameters (name, getName or isName) or a public field, read one after the other. The tables read
 * their cells so, and the menus ask an object's member that takes the context ({@link #check}, {@link #read(Object)}).
 */
public class CellValueReader {

    private final String expression;
    private final Object root;
    private Method method;

    /**
     * @param expression the member names, separated by dots
     * @param root       the object read
     */
    public CellValueReader(String expression, Object root) {
        // A null expression becomes empty: read() then fails on the empty member name, and check()
        // finds nothing.
        this.expression = expression == null ? "" : expression;
        this.root = root;
    }

    /**
     * @return the value the expression reads from the object
     * @throws IllegalArgumentException when a member is not found
     * @throws ReflectiveOperationException when a member can't be read
     */
    public Object read() throws ReflectiveOperationException {
        Object value = root;
        // Example: "a.b" reads member a of the root, then member b of that value.
        for (String name : expression.split("\\.")) {
            // A null partway along ends the read with null instead of failing.
            if (value == null) {
                return null;
            }
            value = readMember(value, name.trim());
        }
        return value;
    }

    /**
     * Finds the method of the target the expression names that takes the argument.
     *
     * @return the method, or null when the target has none
     */
    public Method check(Object target, Object argument) {
        // Cleared first, so a failed check leaves read(Object) returning null.
        method = null;
        if (target == null || expression.isEmpty()) {
            return null;
        }
        // Only public methods, inherited ones included, are searched; the first one-parameter
        // method with the name wins, and this order is not defined.
        for (Method candidate : target.getClass().getMethods()) {
            Class<?>[] types = candidate.getParameterTypes();
            if (candidate.getName().equals(expression) && types.length == 1
                    && (argument == null || types[0].isInstance(argument))) {
                method = candidate;
                break;
            }
        }
        return method;
    }

    /**
     * Calls the method {@link #check} found on the object read, with the argument.
     *
     * @return what it returns, or null when none was found or it failed
     */
    public Object read(Object argument) {
        if (method == null) {
            return null;
        }
        try {
            // The method is called on the root, not on the target given to check.
            return method.invoke(root, argument);
        } catch (ReflectiveOperationException | RuntimeException exc) {
            Log.logger.error(exc.toString());
            return null;
        }
    }

    /**
     * @return the value the expression reads from the object, or null when it can't be read
     */
    public static Object read(String expression, Object root) {
        try {
            return new CellValueReader(expression, root).read();
        } catch (ReflectiveOperationException | RuntimeException exc) {
            // Any failure, including a missing member, reads as null.
            return null;
        }
    }

    /** Same as {@link #read(String, Object)}. */
    public static Object readValue(String expression, Object root) {
        return read(expression, root);
    }

    private static Object readMember(Object target, String name) throws ReflectiveOperationException {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("empty member name");
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // Tried in this order; example: "size" tries size(), then getSize(), then isSize().
        for (String candidate : new String[] { name, "get" + cap, "is" + cap }) {
            try {
                Method found = target.getClass().getMethod(candidate);
                return found.invoke(target);
            } catch (NoSuchMethodException exc) {
                // try the next form
            }
        }
        try {
            // A public field is only looked for after all three method forms are missing.
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (NoSuchFieldException exc) {
            throw new IllegalArgumentException("no member " + name + " in " + target.getClass().getSimpleName());
        }
    }
}
