package unnamed;

import geometry.Account;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A set of keyframes kept for one target of the scene (the keyframe editor, {@link ItemListDialog2}): the
 * keyframes in playing order, the target's properties when the set was made, the placement the keyframes are given
 * relative to, and the camera sequence last built from them.
 */
public class Shared implements JsonSerializable {

    /**
     * Never null: setKeyframes and fromJson always put a list here, empty when there is none.
     */
    private List<Keyframe> keyframes = new ArrayList<>();
    private DisplayTarget target;
    private PropertyMap properties;
    private Account baseTransform;
    private CameraSequence sequence;

    /** @return the number of keyframes */
    public int size() {
        return keyframes.size();
    }

    /**
     * @return the keyframe at {@code index}, or null when there is none there
     */
    public Keyframe getKeyframe(int index) {
        return index >= 0 && index < keyframes.size() ? keyframes.get(index) : null;
    }

    /** @return the keyframes in playing order (the set's own list) */
    public List<Keyframe> getKeyframes() {
        // The live list, not a copy: changing it changes the set.
        return keyframes;
    }

    /** @param keyframes the keyframes in playing order (copied) */
    public void setKeyframes(List<Keyframe> keyframes) {
        // Copied, so later changes to the caller's list do not reach the set; null gives an empty
        // set.
        this.keyframes = keyframes == null ? new ArrayList<>() : new ArrayList<>(keyframes);
    }

    public void addKeyframe(Keyframe keyframe) {
        keyframes.add(keyframe);
    }

    /**
     * @param index where the keyframe goes (past the end: at the end)
     */
    public void insertKeyframe(int index, Keyframe keyframe) {
        // The index is clamped to 0..size: a negative index inserts at the front and one past the
        // end appends.
        keyframes.add(Math.max(0, Math.min(index, keyframes.size())), keyframe);
    }

    /**
     * @return the keyframe removed, or null when there is none at {@code index}
     */
    public Keyframe removeKeyframe(int index) {
        return index >= 0 && index < keyframes.size() ? keyframes.remove(index) : null;
    }

    /**
     * @return the frame keyframe {@code index} is reached at: the durations of the keyframes before it added up
     */
    public int getFrameValue(int index) {
        int frame = 0;
        // With durations 10, 20 and 30, indexes 0, 1 and 2 give frames 0, 10 and 30; an index past
        // the end gives the total, 60.
        for (int i = 0; i < index && i < keyframes.size(); i++) {
            frame += keyframes.get(i).getDuration();
        }
        return frame;
    }

    public DisplayTarget getTarget() {
        return target;
    }

    public void setTarget(DisplayTarget target) {
        this.target = target;
    }

    /** @return the target's properties when the set was made (or last moved), or null */
    public PropertyMap getProperties() {
        return properties;
    }

    public void setProperties(PropertyMap properties) {
        this.properties = properties;
    }

    public void setBaseTransform(Account baseTransform) {
        this.baseTransform = baseTransform;
    }

    /** @return the camera sequence last built from the set, or null */
    public CameraSequence getSequence() {
        return sequence;
    }

    /**
     * Builds the camera sequence that plays the keyframes: one schedule node a keyframe.
     *
     * @return the sequence (kept as the set's), or null when the set has no keyframe
     */
    public CameraSequence buildSequence() {
        if (keyframes.isEmpty()) {
            return null;
        }
        // With no target the sequence gets an empty name.
        CameraSequence built = new CameraSequence(target == null ? "" : target.getName());
        for (int i = 0; i < keyframes.size(); i++) {
            // The nodes are named 1, 2, 3 and so on, in playing order.
            built.getNodes().add(new ScheduleNode(String.valueOf(i + 1), null, null));
        }
        // Kept only once built; an empty set returns null above and leaves the earlier sequence in
        // place.
        sequence = built;
        return built;
    }

    /**
     * Draws the path of the keyframes in a view: a mark at each keyframe's place, joined in playing order; the
     * current keyframe is drawn larger.
     *
     * @param current the index of the current keyframe, or -1
     */
    public void paint(Graphics2D g2, ViewType viewType, BaseView view, int current) {
        Canvas canvas = view == null ? null : view.getCanvas();
        // Without a graphics context or a canvas with a view, nothing is drawn.
        if (g2 == null || canvas == null || canvas.getView() == null) {
            return;
        }
        Transform3D toPlate = new Transform3D();
        canvas.getVworldToImagePlate(toPlate);
        Point2d previous = null;
        // The caller's colour is put back after drawing.
        Color oldColor = g2.getColor();
        g2.setStroke(new BasicStroke(2f));
        for (int i = 0; i < keyframes.size(); i++) {
            Account pose = keyframes.get(i).getTransform();
            if (pose == null) {
                // A keyframe with no pose is skipped, and the line then joins its neighbours
                // directly.
                continue;
            }
            // The base placement comes first in the array given to combine, then the keyframe's
            // pose.
            Account placed = baseTransform == null ? pose : Transforms.combine(new Account[]{baseTransform, pose});
            Vector3d place = new Vector3d();
            // Only the translation is used: the mark sits at the keyframe's position, whatever its
            // rotation.
            placed.get(place);
            Point3d onPlate = new Point3d(place);
            // World coordinates go to the image plate first, then to pixels.
            toPlate.transform(onPlate);
            Point2d pixel = new Point2d();
            canvas.getPixelLocationFromImagePlate(onPlate, pixel);
            g2.setColor(i == current ? AppearanceStyles.yellowColor : AppearanceStyles.whiteColor);
            if (previous != null) {
                g2.drawLine((int) previous.x, (int) previous.y, (int) pixel.x, (int) pixel.y);
            }
            // The current keyframe gets radius 6 and the others 4, so marks are 12 or 8 pixels
            // across.
            int r = i == current ? 6 : 4;
            g2.fillOval((int) pixel.x - r, (int) pixel.y - r, 2 * r, 2 * r);
            previous = pixel;
        }
        g2.setColor(oldColor);
    }

    @Override
    public boolean fromJson(JsonObject json) {
        if (json == null) {
            return false;
        }
        // The old keyframes are dropped even when the JSON holds none; array entries that are not
        // objects are skipped.
        keyframes = new ArrayList<>();
        JsonArray frames = json.getJsonArray("keyframes");
        if (frames != null) {
            for (JsonValue value : frames) {
                if (value instanceof JsonObject frame) {
                    keyframes.add(new Keyframe(frame));
                }
            }
        }
        JsonArray base = json.getJsonArray("base");
        // The base is read only from exactly 16 numbers, row by row: index i goes to row i / 4,
        // column i % 4, so index 6 is row 1, column 2; otherwise the earlier base stays.
        if (base != null && base.size() == 16) {
            baseTransform = new Account();
            for (int i = 0; i < 16; i++) {
                baseTransform.setElement(i / 4, i % 4, base.getJsonNumber(i).doubleValue());
            }
        }
        return true;
    }

    @Override
    public boolean toJson(JsonObjectBuilder builder) {
        // The target is written by name only; fromJson does not read it back.
        builder.add("target", target == null ? "" : String.valueOf(target.getName()));
        JsonArrayBuilder frames = Json.createArrayBuilder();
        for (Keyframe keyframe : keyframes) {
            JsonObjectBuilder frame = Json.createObjectBuilder();
            keyframe.toJson(frame);
            frames.add(frame);
        }
        builder.add("keyframes", frames);
        // No base is written when there is none, and reading such JSON back leaves the reader's
        // base as it was.
        if (baseTransform != null) {
            JsonArrayBuilder base = Json.createArrayBuilder();
            for (int i = 0; i < 16; i++) {
                base.add(baseTransform.getElement(i / 4, i % 4));
            }
            builder.add("base", base);
        }
        return true;
    }
}
