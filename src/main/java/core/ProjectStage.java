package core;

import unnamed.Messages;

/**
 * Where a project stands on its way to publication: being designed, compiled (its output made), published (the
 * output copied to its destination).
 */
public enum ProjectStage {
    /**
     * The stages are listed in the order a project passes through them. Each name is also its
     * translation key.
     */
    DESIGN,
    COMPILED,
    PUBLISHED;

    /** @return the translated name of the stage */
    public String getLabel() {
        return Messages.translate(name());
    }
}
