package unnamed;

/**
 * Follows the editions made with a {@link Manipulator}: shows the manipulator's shapes, hears when an edition starts
 * and ends, and receives each change.
 */
public interface EditionListener {

    /** @param shape a shape of the manipulator, to show */
    void addShape(Shape shape);

    /** @param shape a shape of the manipulator, no longer shown */
    void removeShape(Shape shape);

    /** @param event what happened to the edition */
    void handleEvent(EditionEvent event);

    /**
     * @param event what happened to the edition
     * @param data  its details (the manipulator under its key)
     */
    void handleEventData(EditionEvent event, PropertyMap data);

    /**
     * @param mode       how the object is transformed
     * @param properties the change
     */
    void handleEdition(TransformMode mode, PropertyMap properties);
}
