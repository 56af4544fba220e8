package unnamed;

/**
 * An entry of the list that {@link Workspace#listEntries()} gives: an obfuscation leftover (the list is null on the
 * normal path).
 */
public class WorkspaceEntry {
}
