package unnamed;

import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/**
 * A step a view's camera is moved by: sideways and up or down it moves with its target, forward and backward it
 * comes closer to the target or goes away from it.
 */
public enum MoveDirection {
    MOVE_RIGHT,
    MOVE_LEFT,
    MOVE_UP,
    MOVE_DOWN,
    MOVE_FORWARD,
    MOVE_BACKWARD;

    /** the part of the distance to the target a step moves */
    private static final double STEP = 0.1;

    /** Moves the camera of the view by one step. */
    public void move(BaseView view) {
        Canvas canvas = view.getCanvas();
        double distance = canvas.getDistance();
        if (this == MOVE_FORWARD || this == MOVE_BACKWARD) {
            // Forward scales the distance by 0.9, backward by 1.1; e.g. 10 becomes 9 or 11, so
            // forward never reaches zero.
            canvas.setDistance((float) (distance * (this == MOVE_FORWARD ? 1 - STEP : 1 + STEP)));
            return;
        }
        Vector3d back = new Vector3d();
        Vector3d up = new Vector3d();
        Vector3 eye = new Vector3();
        canvas.getCameraVectors(back, null, up, eye);
        Vector3d shift = new Vector3d();
        if (this == MOVE_UP || this == MOVE_DOWN) {
            shift.set(up);
        } else {
            // Up crossed with back points to the view's right.
            shift.cross(up, back);
        }
        shift.normalize();
        // A step is a tenth of the distance to the target, so it grows and shrinks with the zoom.
        shift.scale(distance * STEP * (this == MOVE_LEFT || this == MOVE_DOWN ? -1 : 1));
        canvas.moveTo(eye.x + shift.x, eye.y + shift.y, eye.z + shift.z, null);
    }
}
