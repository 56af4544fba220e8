package unnamed;

import geometry.Account;

/**
 * An item of the scene that an {@link ItemEvent2} is about: a target the views show, whose placement can be read
 * for a set of its properties.
 */
public interface TargetItem extends DisplayTarget {

    /**
     * @param properties the properties of the item (its own, or those kept from an earlier time)
     * @return the placement of the item for those properties
     */
    default Account transformFor(PropertyMap properties) {
        // By default an item is placed exactly as computeTransform places it for the given
        // properties.
        return computeTransform(properties);
    }
}
