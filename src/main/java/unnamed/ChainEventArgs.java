package unnamed;

/**
 * An event of a task chain as its {@link ChainListener}s get it: the values it carries, by key
 * ({@link TaskChain#describeEvent} gives it as text).
 */
public class ChainEventArgs extends ChainEvent {

    public ChainEventArgs(PropertyMap args) {
        super(args);
    }

    /** Same as {@link #getArgs()}. */
    public PropertyMap getProperties() {
        return getArgs();
    }

    /** @return the values the event carries, as text */
    public String getDescription() {
        // Only the values go into the text, without their keys.
        return String.valueOf(getArgs().values());
    }

    /** @return whether the event is kept from the user (none is) */
    public boolean isHidden() {
        // Always false here, so no event of this class is marked hidden.
        return false;
    }
}
