package unnamed;

/**
 * How the renderer culls the nodes of the point cloud against the camera's frustum.
 */
public enum BoundingBoxMode {
    BOUNDING_BOX_INTERSECTS_FRUSTUM, CENTER_IN_FRUSTUM, NONE
}
