package unnamed;

import geometry.Point3;

/** Finds the scan of the project at a place. */
public final class ModelFinder {

    private ModelFinder() {
    }

    /** @return the scan of the project nearest to the point, or null when the project has none */
    public static Model find(Point3 point) {
        Model nearest = null;
        // Starts at the largest double so the first scan always wins; on a tie the earlier scan is
        // kept.
        double best = Double.MAX_VALUE;
        for (Model scan : Workspace.getProject().getChildren()) {
            double d = scan.getLocation().distance(point);
            if (d < best) {
                best = d;
                nearest = scan;
            }
        }
        return nearest;
    }
}
