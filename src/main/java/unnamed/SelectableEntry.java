package unnamed;

/**
 * An entry of the schedule window that can be chosen in its lists and whose properties can be shown: a scheduled
 * element or a camera sequence.
 */
public interface SelectableEntry {

    String getName();

    void setName(String name);

    /**
     * @return the entry's properties, as text
     */
    String describe();
}
