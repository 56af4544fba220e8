package unnamed;

import Services.AngleRange;

/** Directions in space turned into pixels of an equirectangular (2:1) panorama. */
public final class DirectionUtil {

    private DirectionUtil() {
    }

    /**
     * @return the pixel (x: column from the azimuth, y: row from the elevation) that direction (x, y, z) falls on in
     * a width × height equirectangular image, z being up
     */
    public static AngleRange toAngles(double x, double y, double z, int width, int height) {
        double azimuth = Math.atan2(y, x);
        double elevation = Math.atan2(z, Math.hypot(x, y));
        // Azimuth −π..π maps to columns 0..width. For example, +x (azimuth 0) lands on column
        // width/2.
        double column = (azimuth + Math.PI) / (2 * Math.PI) * width;
        // Straight up (+π/2) maps to row 0 and straight down to row height.
        double row = (Math.PI / 2 - elevation) / Math.PI * height;
        // Azimuth π or straight down would reach width or height, so both are clamped to the last
        // pixel.
        return new AngleRange(Math.min(column, width - 1), Math.min(row, height - 1));
    }
}
