package unnamed;

/**
 * A unit of work the program runs (a start, an import, an export, ...); the front ends are told when one starts.
 */
public class Task {

    private final PropertyMap arguments = new PropertyMap();

    /**
     * @return the arguments the task was given (the object it works on, ...)
     */
    public PropertyMap getArguments() {
        return arguments;
    }
}
