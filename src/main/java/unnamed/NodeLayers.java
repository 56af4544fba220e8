package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The layers of a 3D viewer, one a package shown: what the viewer draws for the package (its highlights).
 */
public class NodeLayers {

    private final Map<PackageBase, NodeLayer> layers = new ConcurrentHashMap<>();

    /** @return the layer of the package (made on first use), or null without a package */
    public NodeLayer getLayer(PackageBase pkg) {
        // computeIfAbsent on a ConcurrentHashMap is atomic, so even when threads ask at once each
        // package gets exactly one layer.
        return pkg == null ? null : layers.computeIfAbsent(pkg, p -> new NodeLayer(p.getRef()));
    }
}
