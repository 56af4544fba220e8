package unnamed;

import geometry.Vector3;

/**
 * One record of a scan: a point read from a line of a point file, with the segment (scan line) it belongs to and
 * its index in that segment (-1 when the file gives none).
 */
public interface LineRecord {

    float getX();

    float getY();

    float getZ();

    int getSegment();

    int getIndex();

    /** @return the record's point */
    default Vector3 getMidpoint() {
        // A new vector is made on each call; changing it does not change the record.
        return new Vector3(getX(), getY(), getZ());
    }
}
