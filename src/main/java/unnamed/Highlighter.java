package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

import geometry.Ray3;

/** The branches a view shows highlighted, and the colour transform they are highlighted with. */
public class Highlighter {

    private final Set<BranchGroup> highlighted = new LinkedHashSet<>();

    /**
     * @param branches the branches highlighted from now on (the others no longer are)
     * @param colorTransform the transform of their colours, or null for their own colours
     */
    public synchronized void highlight(Collection<BranchGroup> branches, Ray3 colorTransform) {
        // Replaces the set rather than adding to it. The set drops duplicates and keeps the order
        // in which branches first appear; a null collection throws.
        highlighted.clear();
        highlighted.addAll(branches);
    }
}
