package core;

import unnamed.Messages;

/**
 * The category a published project is filed under. {@link #NONE} stands for a project not yet filed; the publish
 * dialog offers the others.
 */
public enum PatchCategory {
    /**
     * NONE comes first and is what a new project starts with.
     */
    NONE,
    GENERAL,
    CORRECTION,
    ENHANCEMENT,
    EXPERIMENTAL;

    /** @return the translated name of the category */
    public String getLabel() {
        // The constant's name is the translation key.
        return Messages.translate(name());
    }
}
