package unnamed;

/** A message that the program attaches to a node (see {@link AppServices#forEachCommand}). */
public interface Message {
}
