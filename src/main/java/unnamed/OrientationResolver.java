/*
 * Builds an oriented Mesh frame for a DeviceInfo from a mode string and the configuration held by
 * a Canvas. The constructor keeps the canvas content when it is a ConfigStore, along with its
 * three indices. computeOrientation reads the mode and the alternate flag from that store and
 * hands them to orientationFor. orientationFor either builds an axis-based frame, trying
 * computeAlternateFrame and falling back to computeAxisFrame, or copies one of the device's frames
 * and then flips or swaps its axes after tilt checks. The static int cache, set to a four-element
 * array when the class loads, decides between shorter and longer branches of those corrections.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Vector3f;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class OrientationResolver {
    public Canvas body;
    public ConfigStore frame;
    /**
     * These defaults remain when the canvas content is not a ConfigStore.
     */
    public int firstIndex = 1;
    public int secondIndex = 2;
    public int thirdIndex = -1;
    /**
     * orientationFor tests only whether this is null; the static block makes it non-null.
     */
    private static int intCache[];

    public OrientationResolver(Canvas canvas) {
        body = canvas;
        if (body.getContent() instanceof ConfigStore) {
            frame = (ConfigStore) body.getContent();
            firstIndex = frame.getFirstIndex();
            secondIndex = frame.getSecondIndex();
            thirdIndex = frame.getThirdIndex();
        }
    }

    public boolean hasFrame() {
        return frame != null;
    }

    /**
     * Returns null when there is no frame or the frame reports no mode; both branches of the final
     * if make the same orientationFor call.
     */
    public Mesh computeOrientation(DeviceInfo planet) {
        String s = frame != null ? frame.getOrientationMode() : null;
        if (s == null) {
            return null;
        }
        boolean flag = frame != null ? frame.isAlternateFrame() : false;
        if (frame != null) return orientationFor(planet, s, flag);
        else return orientationFor(planet, s, flag);
    }

    /**
     * Places the frame at the device position. When the z axis is exactly vertical, the first axis
     * is x (axisIndex 1) or y and the second is Offsetter.identity(). Otherwise the first axis is
     * z and the second is the negated x axis or the y axis. When the first axis has x exactly +1
     * it is reversed, and in the non-vertical case the second axis reverses with it.
     */
    private static Mesh computeAxisFrame(DeviceInfo planet, int axisIndex)
    {
        if (planet == null) {
            return null;
        }
        Vector3f identity = Offsetter.identity();
        Point3 position = planet.getPosition();
        Plane xAxis = planet.getXAxis();
        Plane yAxis = planet.getYAxis();
        Plane zAxis = planet.getZAxis();
        boolean vertical = false;
        // Uses exact equality, so a y of 0.9999 does not count as vertical here, while
        // computeAlternateFrame accepts anything above 0.999.
        if (Math.abs(zAxis.y) == 1.0D) {
            vertical = true;
        }
        Mesh result = new Mesh();
        result.setPosition((Tuple3d) position);
        Vector3f first;
        Vector3f second;
        switch (axisIndex) {
            case 1: {
                if (vertical) {
                    first = new Vector3f(xAxis);
                    // The two tests together reduce to first.x == 1.0, so an x of -1 is kept as it
                    // is.
                    if (Math.abs(first.x) == 1.0F && first.x == 1.0F) {
                        first.set(-first.x, -first.y, -first.z);
                    }
                    second = identity;
                    break;
                }
                first = new Vector3f(zAxis);
                int sign = 1;
                if (Math.abs(first.x) == 1.0F && first.x == 1.0F) {
                    first.set(-first.x, -first.y, -first.z);
                    sign = -1;
                }
                // For example, with first.x exactly 1 the sign is -1 and the second axis becomes
                // +xAxis instead of -xAxis.
                second = new Vector3f((float) (-sign * xAxis.x),
                        (float) (-sign * xAxis.y),
                        (float) (-sign * xAxis.z));
                break;
            }

            default: {
                if (vertical) {
                    first = new Vector3f(yAxis);
                    if (Math.abs(first.x) == 1.0F && first.x == 1.0F) {
                        first.set(-first.x, -first.y, -first.z);
                    }
                    second = identity;
                    break;
                }
                first = new Vector3f(zAxis);
                int sign = 1;
                if (Math.abs(first.x) == 1.0F && first.x == 1.0F) {
                    first.set(-first.x, -first.y, -first.z);
                    sign = -1;
                }
                second = new Vector3f((float) (sign * yAxis.x),
                        (float) (sign * yAxis.y),
                        (float) (sign * yAxis.z));
                break;
            }
        }
        result.setAxes(first, second, false, false);
        return result;
    }

    /**
     * Selects axes the same way as computeAxisFrame, but from planet.getAlignedFrame(), with 0.999
     * tolerances in place of exact equality, and it passes true, true to setAxes. A missing
     * aligned frame returns null, and orientationFor then falls back to computeAxisFrame.
     */
    private static Mesh computeAlternateFrame(DeviceInfo planet, int axisIndex)
    {
        if (planet == null) {
            return null;
        }
        Vector3f identity = Offsetter.identity();
        Mesh segment = planet.getAlignedFrame();
        if (segment == null) {
            return null;
        }
        Point3 position = segment.getPosition();
        Plane xAxis = segment.getXAxis();
        Plane yAxis = segment.getYAxis();
        Plane zAxis = segment.getZAxis();
        boolean vertical = false;
        double d = 0.999D;
        if (Math.abs(zAxis.y) > d) {
            vertical = true;
        }
        Mesh result = new Mesh();
        result.setPosition((Tuple3d) position);
        Vector3f first;
        Vector3f second;
        switch (axisIndex) {
            case 1: {
                if (vertical) {
                    first = new Vector3f(xAxis);
                    if (Math.abs(first.x) > d && first.x > d) {
                        first.negate();
                    }
                    second = identity;
                    break;
                }
                first = new Vector3f(zAxis);
                int sign = 1;
                if (Math.abs(first.x) > d && first.x > d) {
                    first.negate();
                    sign = -1;
                }
                second = new Vector3f((float) (-sign * xAxis.x),
                        (float) (-sign * xAxis.y),
                        (float) (-sign * xAxis.z));
                break;
            }

            default: {
                if (vertical) {
                    first = new Vector3f(yAxis);
                    if (Math.abs(first.x) > d && first.x > d) {
                        first.negate();
                    }
                    second = identity;
                    break;
                }
                first = new Vector3f(zAxis);
                int sign = 1;
                if (Math.abs(first.x) > d && first.x > d) {
                    first.negate();
                    sign = -1;
                }
                second = new Vector3f((float) (sign * yAxis.x),
                        (float) (sign * yAxis.y),
                        (float) (sign * yAxis.z));
                break;
            }
        }
        result.setAxes(first, second, true, true);
        return result;
    }

    /**
     * Returns null for a null planet or for any mode other than four table entries. The case
     * labels are hash codes, each confirmed with equals, so a string that only shares a hash falls
     * to null.
     */
    public static Mesh orientationFor(DeviceInfo planet, String s,
                                      boolean flag)
    {
        int[] cache = getIntCache();
        if (planet == null) {
            return null;
        }
        boolean axisMode;
        switch (s.hashCode()) {
            case 2030823:
                if (!s.equals(lookupStrings[0])) {
                    return null;
                }
                axisMode = false;
                break;

            case 67167753:
                if (!s.equals(lookupStrings[4])) {
                    return null;
                }
                axisMode = false;
                break;

            case 1771589183:
                if (!s.equals(lookupStrings[1])) {
                    return null;
                }
                axisMode = true;
                break;

            case 1771589184:
                if (!s.equals(lookupStrings[2])) {
                    return null;
                }
                axisMode = true;
                break;

            default:
                return null;
        }
        if (axisMode) {
            // In axis mode the index is 1 only when s equals entry 5, and 2 otherwise.
            int index = s.equals(lookupStrings[5]) ? 1 : 2;
            Mesh result = null;
            // The alternate frame is tried only when flag is set; a null result from it still
            // falls back to computeAxisFrame.
            if (flag) {
                result = computeAlternateFrame(planet, index);
            }
            if (result == null) {
                result = computeAxisFrame(planet, index);
            }
            return result;
        }
        // Index 1 when s equals entry 3, 2 otherwise; it picks which of the device's frames to
        // start from.
        int index = s.equals(lookupStrings[3]) ? 1 : 2;
        Mesh segment = planet.getFrame(index);
        if (segment == null) {
            return null;
        }
        Mesh result = new Mesh();
        // With index 1 and a cache, the copied frame is kept as is. Otherwise the position is set
        // and the axes are rebuilt from the negated x axis and the y axis of a fresh getFrame
        // call, which overwrites the copy when the index is 1.
        if (index == 1) {
            result.copyFrom(segment);
        }
        if (index != 1 || cache == null) {
            result.setPosition((Tuple3f) segment.getPositionF());
            Vector3f segmentX = segment.getXAxisF();
            Vector3f negatedX = new Vector3f(segmentX);
            negatedX.negate();
            result.setAxes(negatedX, planet.getFrame(index).getYAxisF(), false, false);
        }
        double threshold = 0.99D;
        // Tilt corrections run only while the z axis is not near vertical, that is, while its |y|
        // is below 0.99.
        if (Math.abs(result.getZAxisF().y) < threshold) {
            Plane xAxis = new Plane(result.getXAxisF());
            Plane yAxis = new Plane(result.getYAxisF());
            int mode = 0;
            int sign = 0;
            // Mode 1 means the x axis is nearly vertical, with sign recording whether it points up
            // or down. Mode 2 means the y axis is nearly vertical and pointing down; it overrides
            // mode 1 when there is no cache.
            boolean xTilted = Math.abs(xAxis.y) > threshold;
            if (xTilted) {
                mode = 1;
                sign = xAxis.y > 0.0D ? 1 : -1;
            }
            if ((!xTilted || cache == null) && Math.abs(yAxis.y) > threshold && yAxis.y < 0.0D) {
                mode = 2;
            }
            switch (mode) {
                case 1: {
                    Plane first;
                    Plane second;
                    swap: {
                        // With sign 1 and a cache the pair (-y, x) is kept; every other case ends
                        // in (y, -x). For example, x=(0,1,0) and y=(1,0,0) with a cache give first
                        // (-1,0,0) and second (0,1,0).
                        if (sign == 1) {
                            first = new Plane(-yAxis.x, -yAxis.y, -yAxis.z);
                            second = new Plane(xAxis);
                            if (cache != null) {
                                break swap;
                            }
                        }
                        first = new Plane(yAxis);
                        second = new Plane(-xAxis.x, -xAxis.y, -xAxis.z);
                    }
                    result.setAxes(first, second, false, false);
                    // With a cache the swapped axes are returned. Without one the swap is
                    // overwritten by the two original axes, both negated.
                    if (cache != null) {
                        return result;
                    }
                    xAxis.negate();
                    yAxis.negate();
                    result.setAxes(xAxis, yAxis, false, false);
                    break;
                }

                case 2:
                    xAxis.negate();
                    yAxis.negate();
                    result.setAxes(xAxis, yAxis, false, false);
                    break;

                default:
                    break;
            }
            // With a cache the tilted case returns here and skips the final z check.
            if (cache != null) {
                return result;
            }
        }
        Plane xAxis = new Plane(result.getXAxisF());
        Plane yAxis = new Plane(result.getYAxisF());
        // When the y axis has a negative z component, both axes are negated together so that y
        // ends with a non-negative z.
        if (yAxis.z < 0.0D) {
            xAxis.negate();
            yAxis.negate();
            result.setAxes(xAxis, yAxis, false, false);
        }
        return result;
    }

    public static void setIntCache(int i[]) {
        intCache = i;
    }

    public static int[] getIntCache() {
        return intCache;
    }
    /**
     * Six entries, filled by the static block; orientationFor uses indices 0 to 5.
     */
    private static final String lookupStrings[];

    // Decodes the string table: each chunk's length is stored in the char after the previous chunk.
    static {
        String[] strings = new String[6];
        int count = 0;
        // Installs a non-null cache at class load, so orientationFor takes its cache branches
        // unless setIntCache(null) is called.
        setIntCache(new int[4]);
        int key = 22;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 4;
        int position = -1;
        boolean secondBlob = false;
        if (blob.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                char mask;
                // Each char is XORed with the key combined with one of seven masks, picked by its
                // position within the chunk modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 'C';
                        break;

                    case 1:
                        mask = 'x';
                        break;

                    case 2:
                        mask = '\024';
                        break;

                    case 3:
                        mask = '~';
                        break;

                    case 4:
                        mask = '\034';
                        break;

                    case 5:
                        mask = '7';
                        break;

                    default:
                        mask = '!';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Stored in decoding order and interned, so each index counts chunks across both
            // blobs.
            strings[count++] = (new String(chars)).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // After the first blob the loop runs once more over a second blob with a new key and
            // first chunk length, then stops.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            key = 29;
            blob = "";
            blobLength = blob.length();
            chunkLength = 5;
            position = -1;
        }

        lookupStrings = strings;
    }
}
