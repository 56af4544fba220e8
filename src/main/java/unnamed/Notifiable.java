package unnamed;

/**
 * The kind of a notice the program shows ({@link MessageType} is one), as an {@link ActionRecord} tells it.
 */
public interface Notifiable {
}
