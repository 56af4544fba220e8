package core;

import unnamed.Messages;

/**
 * The patch modes of the demolition features: none, a virtual patch, a demo patch, a high-quality flattening, an
 * augmentation. The patch settings dialog edits the settings of one mode.
 */
public enum DemoFeature {
    DISABLED,
    VIRTUAL,
    DEMO_PATCH,
    DEMO_HQ_FLATTEN,
    AUGMENT;

    /** @return the translated name of the mode */
    public String getDisplayName() {
        // The constant's name is the translation key, so renaming a constant changes the text
        // shown.
        return Messages.translate(name());
    }
}
