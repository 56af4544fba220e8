package app.image;

import java.util.Objects;

/** The key of an image request read from a resource: the resource's locator. */
public class KeyHolder {

    final Locator<?> locator;

    public KeyHolder(Locator<?> locator) {
        // A key always has a locator; a null one fails here rather than at later use.
        this.locator = Objects.requireNonNull(locator);
    }

    /** @return the resource the key locates */
    public Object getResource() {
        return locator.resource;
    }

    @Override
    public String toString() {
        return locator.toString();
    }
}
