package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves (or turns) the transform window's object as one of its axis sliders says: the slider's distance from its
 * middle is the offset along the axis (degrees for the angles).
 */
class SliderChangeListener implements ChangeListener {

    private final TransformFrame frame;
    private final int middle;
    private final Attribute attribute;

    SliderChangeListener(TransformFrame frame, int middle, Attribute attribute) {
        this.frame = frame;
        this.middle = middle;
        this.attribute = attribute;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int value = ((JSlider) e.getSource()).getValue();
        // Offset from the slider's middle; e.g. middle 50 and value 65 give 15.
        double delta = value - middle;
        NodeAnchor anchor = frame.node.getAnchor();
        // Attributes are matched by identity against the anchor's own attribute objects.
        if (attribute == anchor.xAttribute) {
            frame.xValue = value;
            frame.offset.x = delta;
        } else if (attribute == anchor.yAttribute) {
            frame.yValue = value;
            frame.offset.y = delta;
        } else if (attribute == anchor.zAttribute) {
            frame.zValue = value;
            frame.offset.z = delta;
        } else if (attribute == anchor.yawAttribute) {
            frame.yawValue = value;
            // Yaw's degree offset turns into radians: an offset of 90 gives π/2.
            frame.rotation = Math.toRadians(delta);
        } else if (attribute == anchor.pitchAttribute) {
            frame.pitchValue = value;
        } else if (attribute == anchor.rollAttribute) {
            frame.rollValue = value;
        }
        // Applied after every change, so the object follows the slider while it is dragged.
        frame.applyTransform(true, true);
    }
}
