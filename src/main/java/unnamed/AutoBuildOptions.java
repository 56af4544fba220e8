package unnamed;

import geometry.Vector3;
import geometry.Vector3d;

/**
 * The options of an automatic shape build ({@link LayoutBuilder2#renderDocument}), handed in a {@link ScanTask}.
 */
public class AutoBuildOptions {

    /** move both ends of the shape until the scan ends */
    public boolean refine;
    /** turn the shape into a sensor line and fit its segments (implies refine) */
    public boolean segment;
    /** the axis of the shape, when known, given in {@link #directionPack} */
    public Vector3d direction;
    /**
     * The package the direction is given in; it is read together with direction.
     */
    public PackageBase directionPack;
    /** the two ends the shape is cut to, when known */
    public Vector3 startPoint;
    public Vector3 endPoint;
    /**
     * The packages the start and end points are given in, as directionPack is for the direction.
     */
    public PackageBase startPack;
    public PackageBase endPack;
    /** whether the build returns its result text */
    public boolean returnResult;
    /**
     * By default the result is added to the scene, visible, unlocked, printable and not selected.
     */
    public boolean addToScene = true;
    public boolean visible = true;
    public boolean locked;
    public boolean printable = true;
    public boolean selectResult;
}
