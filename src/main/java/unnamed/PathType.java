package unnamed;

/**
 * Where a path chosen in a {@link PathChooserPanel2} lies: below the program's folder, below the project's folder,
 * or anywhere the user typed or picked.
 */
public enum PathType {
    APPLICATION,
    PROJECT,
    /**
     * CUSTOM covers any path not below the program's folder or the project's folder.
     */
    CUSTOM
}
